/*
 * Binds the cache setting screen built from the fragment_cache_setting layout. It gives typed
 * fields for the toolbar container, capacity indicator, delete-all button, capacity views,
 * progress frame and wifi-only switch item. Both inflate overloads end in bind, which looks the
 * eight children up one by one. bind stops at the first absent one and names it in a
 * NullPointerException. The constructor is reached only when all eight lookups succeed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.setting.SettingItemView;
import jp.solveren.melrotia.ui.setting.SettingSwitchableItemView;
import jp.solveren.melrotia.ui.setting.cache.MediaCacheCapacityIndicatorView;

/** View binding for fragment_cache_setting layout. */
public final class MediaCacheSettingBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final MediaCacheCapacityIndicatorView capacityIndicator;

  @NonNull public final FrameLayout toolbarContainer;

  @NonNull public final ConstraintLayout capacityContainer;

  @NonNull public final SettingItemView capacityItem;

  @NonNull public final TextView capacityText;

  @NonNull public final MaterialButton deleteAllButton;

  @NonNull public final FrameLayout progress;

  @NonNull public final SettingSwitchableItemView wifiOnly;

  /**
   * Parameter order follows the lookup order in bind, not the order the fields are declared in, so
   * a direct caller must match this list.
   */
  public MediaCacheSettingBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull FrameLayout toolbarContainer,
      @NonNull MediaCacheCapacityIndicatorView capacityIndicator,
      @NonNull MaterialButton deleteAllButton,
      @NonNull ConstraintLayout capacityContainer,
      @NonNull SettingItemView capacityItem,
      @NonNull TextView capacityText,
      @NonNull FrameLayout progress,
      @NonNull SettingSwitchableItemView wifiOnly) {
    this.rootView = rootView;
    this.toolbarContainer = toolbarContainer;
    this.capacityIndicator = capacityIndicator;
    this.deleteAllButton = deleteAllButton;
    this.capacityContainer = capacityContainer;
    this.capacityItem = capacityItem;
    this.capacityText = capacityText;
    this.progress = progress;
    this.wifiOnly = wifiOnly;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent: the root is left unattached and gets no layout params
   * from a parent.
   */
  @NonNull
  public static MediaCacheSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaCacheSettingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always off in the inflate call itself, and a parent is added only when
    // attachToParent asks for it, so the root is never added twice.
    View root = inflater.inflate(R.layout.fragment_cache_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaCacheSettingBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.common_setting_toolbar_container;
      FrameLayout toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }

      id = R.id.media_cache_capacity_indicator;
      // The lookup's result type is inferred from the variable, so a view under this id of another
      // class would fail with ClassCastException rather than come back null.
      MediaCacheCapacityIndicatorView capacityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (capacityIndicator == null) {
        break missingId;
      }

      id = R.id.setting_cache_all_delete_button;
      MaterialButton deleteAllButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteAllButton == null) {
        break missingId;
      }

      id = R.id.setting_cache_capacity_container;
      ConstraintLayout capacityContainer = ViewBindings.findChildViewById(rootView, id);
      if (capacityContainer == null) {
        break missingId;
      }

      id = R.id.setting_cache_capacity_item;
      SettingItemView capacityItem = ViewBindings.findChildViewById(rootView, id);
      if (capacityItem == null) {
        break missingId;
      }

      id = R.id.setting_cache_capacity_text;
      TextView capacityText = ViewBindings.findChildViewById(rootView, id);
      if (capacityText == null) {
        break missingId;
      }

      id = R.id.setting_cache_progress;
      FrameLayout progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.setting_cache_wifi_only;
      SettingSwitchableItemView wifiOnly = ViewBindings.findChildViewById(rootView, id);
      if (wifiOnly == null) {
        break missingId;
      }

      // Reaching this point means all eight lookups returned views; the root must also be a
      // ConstraintLayout for this cast to succeed.
      return new MediaCacheSettingBinding((ConstraintLayout) rootView, toolbarContainer,
          capacityIndicator, deleteAllButton, capacityContainer, capacityItem, capacityText,
          progress, wifiOnly);
    }
    // id holds the last id tried, which is the one that failed; for example, if the progress frame
    // were absent, its name is reported and the wifi-only lookup never runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
