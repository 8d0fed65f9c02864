/*
 * Looks up the PlayerView child with id playerView and stores it in PlayerPanelLayout.playerView;
 * reset clears that reference again.
 */
package jp.solveren.melrotia.view.customview;

import butterknife.ButterKnife;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.view.PlayerView;

public class PlayerPanelLayout$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final jp.solveren.melrotia.view.customview.PlayerPanelLayout target, Object source) {
    target.playerView = (PlayerView) finder.findRequiredView(source, R.id.playerView, "field 'playerView'");
  }

  public static void reset(jp.solveren.melrotia.view.customview.PlayerPanelLayout target) {
    target.playerView = null;
  }
}
