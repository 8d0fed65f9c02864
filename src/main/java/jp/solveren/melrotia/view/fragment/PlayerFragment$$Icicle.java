/*
 * Copies the fragment's playingToolbarVisibility flag into and out of a Bundle under a key
 * prefixed by this class name; restore skips a null bundle and reads the flag before the
 * superclass runs, while save writes it after.
 */
package jp.solveren.melrotia.view.fragment;

import android.os.Bundle;

import icepick.Injector;

public class PlayerFragment$$Icicle<T extends PlayerFragment> extends Injector.Object<T> {
  private static final Injector.Helper HELPER = new Injector.Helper("jp.solveren.melrotia.view.fragment.PlayerFragment$$Icicle.");
  @Override
  public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.playingToolbarVisibility = HELPER.getBoolean(state, "playingToolbarVisibility");
    super.restore(target, state);
  }

  @Override
  public void save(T target, Bundle state) {
    super.save(target, state);
    HELPER.putBoolean(state, "playingToolbarVisibility", target.playingToolbarVisibility);
  }
}
