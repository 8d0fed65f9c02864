/*
 * Copies the fragment's music and viewModels fields to and from a Bundle as Serializable values,
 * under the keys "music" and "viewModels", through a helper built with this class's name. save
 * writes the parent's state first and then both fields. restore does nothing on a null Bundle,
 * reads both fields, and then lets the parent restore.
 */
package jp.solveren.melrotia.view.fragment;

import android.os.Bundle;

import icepick.Injector;

import java.util.ArrayList;

import jp.solveren.melrotia.model.local.Music;
import jp.solveren.melrotia.viewmodel.AddPlaylistViewModel;

public class AddToPlaylistDialogFragment$$Icicle<T extends jp.solveren.melrotia.view.fragment.AddToPlaylistDialogFragment> extends Injector.Object<T> {
  private static final Injector.Helper HELPER = new Injector.Helper("jp.solveren.melrotia.view.fragment.AddToPlaylistDialogFragment$$Icicle.");



  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.music = (Music) HELPER.getSerializable(state, "music");
    target.viewModels = (ArrayList<AddPlaylistViewModel>) HELPER.getSerializable(state, "viewModels");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    HELPER.putSerializable(state, "music", target.music);
    HELPER.putSerializable(state, "viewModels", target.viewModels);
  }

}
