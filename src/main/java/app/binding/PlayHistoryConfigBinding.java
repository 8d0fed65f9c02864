/*
 * Binds the bottom_sheet_play_history_config layout, rooted at a LinearLayout, to three TextView
 * entries for deleting all history and for hiding or showing ads. inflate builds the tree and
 * passes it to bind. bind looks the entries up in that order and throws on the first missing one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;

public final class PlayHistoryConfigBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView historyConfigDeleteAll;

  @NonNull
  public final TextView historyConfigHideAd;

  @NonNull
  public final TextView historyConfigShowAd;

  public PlayHistoryConfigBinding(@NonNull LinearLayout rootView,
      @NonNull TextView historyConfigDeleteAll, @NonNull TextView historyConfigHideAd,
      @NonNull TextView historyConfigShowAd) {
    this.rootView = rootView;
    this.historyConfigDeleteAll = historyConfigDeleteAll;
    this.historyConfigHideAd = historyConfigHideAd;
    this.historyConfigShowAd = historyConfigShowAd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayHistoryConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build layout params; the add below happens only when attachToParent
    // is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.bottom_sheet_play_history_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayHistoryConfigBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.history_config_delete_all;
      TextView historyConfigDeleteAll = ViewBindings.findChildViewById(rootView, id);
      if (historyConfigDeleteAll == null) {
        break missingId;
      }

      id = R.id.history_config_hide_ad;
      TextView historyConfigHideAd = ViewBindings.findChildViewById(rootView, id);
      if (historyConfigHideAd == null) {
        break missingId;
      }

      id = R.id.history_config_show_ad;
      TextView historyConfigShowAd = ViewBindings.findChildViewById(rootView, id);
      if (historyConfigShowAd == null) {
        break missingId;
      }

      // Requires a LinearLayout root; any other type throws ClassCastException once all three
      // entries are found.
      return new PlayHistoryConfigBinding((LinearLayout) rootView, historyConfigDeleteAll,
          historyConfigHideAd, historyConfigShowAd);
    }
    // Example: with hide_ad absent, delete_all is found first, id stays
    // R.id.history_config_hide_ad, and show_ad is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
