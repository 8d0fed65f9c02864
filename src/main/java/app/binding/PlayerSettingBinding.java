/*
 * Binds the player settings screen layout to typed fields. The layout is a ConstraintLayout root
 * with a toolbar container, four switchable setting rows, and a loudness correction slider with
 * volume down and up icons inside its own container. The one-argument inflate delegates to the
 * three-argument one with no parent; that version inflates fragment_player_setting and passes the
 * root to bind. bind looks the nine children up by id in constructor order and builds the binding
 * only when every one is found. The first absent id becomes a NullPointerException carrying its
 * resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.slider.Slider;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.setting.SettingSwitchableItemView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PlayerSettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout commonSettingToolbarContainer;

  @NonNull
  public final SettingSwitchableItemView crossFadePlay;

  @NonNull
  public final SettingSwitchableItemView enableMobilePlay;

  @NonNull
  public final Slider loudnessCorrectionSlider;

  @NonNull
  public final ImageView loudnessCorrectionSliderVolumeDown;

  @NonNull
  public final ImageView loudnessCorrectionSliderVolumeUp;

  @NonNull
  public final ConstraintLayout loudnessSliderContainer;

  @NonNull
  public final SettingSwitchableItemView normalization;

  @NonNull
  public final SettingSwitchableItemView recommendedAutoPlay;

  /**
   * Assigns the views as passed, with no null checks. Use bind or inflate to get a binding whose
   * views were confirmed to exist.
   */
  public PlayerSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout commonSettingToolbarContainer,
      @NonNull SettingSwitchableItemView crossFadePlay,
      @NonNull SettingSwitchableItemView enableMobilePlay, @NonNull Slider loudnessCorrectionSlider,
      @NonNull ImageView loudnessCorrectionSliderVolumeDown,
      @NonNull ImageView loudnessCorrectionSliderVolumeUp,
      @NonNull ConstraintLayout loudnessSliderContainer,
      @NonNull SettingSwitchableItemView normalization,
      @NonNull SettingSwitchableItemView recommendedAutoPlay) {
    this.rootView = rootView;
    this.commonSettingToolbarContainer = commonSettingToolbarContainer;
    this.crossFadePlay = crossFadePlay;
    this.enableMobilePlay = enableMobilePlay;
    this.loudnessCorrectionSlider = loudnessCorrectionSlider;
    this.loudnessCorrectionSliderVolumeDown = loudnessCorrectionSliderVolumeDown;
    this.loudnessCorrectionSliderVolumeUp = loudnessCorrectionSliderVolumeUp;
    this.loudnessSliderContainer = loudnessSliderContainer;
    this.normalization = normalization;
    this.recommendedAutoPlay = recommendedAutoPlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the root's layout_ attributes get no parent to produce layout parameters
   * from. With attach false, nothing is added anywhere, so the caller decides where the view goes.
   */
  @NonNull
  public static PlayerSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when parent is given, so parent only shapes the root's layout
    // parameters. The addView below does the attaching, and a true attachToParent with a null
    // parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.fragment_player_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerSettingBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Lookups stop at the first miss. For example, if the normalization row is missing, the seven
    // earlier lookups succeed and id is setting_player_normalization at the break. The recommended
    // auto play lookup then never runs.
    missingId: {
      id = R.id.common_setting_toolbar_container;
      FrameLayout commonSettingToolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (commonSettingToolbarContainer == null) {
        break missingId;
      }

      id = R.id.setting_player_cross_fade_play;
      SettingSwitchableItemView crossFadePlay = ViewBindings.findChildViewById(rootView, id);
      if (crossFadePlay == null) {
        break missingId;
      }

      id = R.id.setting_player_enable_mobile_play;
      SettingSwitchableItemView enableMobilePlay = ViewBindings.findChildViewById(rootView, id);
      if (enableMobilePlay == null) {
        break missingId;
      }

      id = R.id.setting_player_loudness_correction_slider;
      // A view with this id that is not a Material Slider fails with ClassCastException at this
      // assignment instead of counting as missing.
      Slider loudnessCorrectionSlider = ViewBindings.findChildViewById(rootView, id);
      if (loudnessCorrectionSlider == null) {
        break missingId;
      }

      id = R.id.setting_player_loudness_correction_slider_volume_down;
      ImageView loudnessCorrectionSliderVolumeDown = ViewBindings.findChildViewById(rootView, id);
      if (loudnessCorrectionSliderVolumeDown == null) {
        break missingId;
      }

      id = R.id.setting_player_loudness_correction_slider_volume_up;
      ImageView loudnessCorrectionSliderVolumeUp = ViewBindings.findChildViewById(rootView, id);
      if (loudnessCorrectionSliderVolumeUp == null) {
        break missingId;
      }

      id = R.id.setting_player_loudness_slider_container;
      ConstraintLayout loudnessSliderContainer = ViewBindings.findChildViewById(rootView, id);
      if (loudnessSliderContainer == null) {
        break missingId;
      }

      id = R.id.setting_player_normalization;
      SettingSwitchableItemView normalization = ViewBindings.findChildViewById(rootView, id);
      if (normalization == null) {
        break missingId;
      }

      id = R.id.setting_player_recommended_auto_play;
      SettingSwitchableItemView recommendedAutoPlay = ViewBindings.findChildViewById(rootView, id);
      if (recommendedAutoPlay == null) {
        break missingId;
      }

      // The root cast comes after all nine lookups. A root of the wrong class with every child
      // present fails here with ClassCastException.
      return new PlayerSettingBinding((ConstraintLayout) rootView, commonSettingToolbarContainer,
          crossFadePlay, enableMobilePlay, loudnessCorrectionSlider,
          loudnessCorrectionSliderVolumeDown, loudnessCorrectionSliderVolumeUp,
          loudnessSliderContainer, normalization, recommendedAutoPlay);
    }
    // getResourceName gives the package:id/name form for the message. An id unknown to the view's
    // resources would throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
