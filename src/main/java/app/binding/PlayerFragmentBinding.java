/*
 * Binds the fragment_player layout, whose root is a PlayerTopConstraintLayout, to one field for
 * each required child: mini player controls, ad views, background layers, playback and playlist
 * controls, and top buttons. Five of those children are included layouts, and bind wraps each one
 * in its own nested binding as soon as it is found. inflate creates the tree detached and calls
 * bind. bind walks 42 ids in a fixed order and throws at the first missing view, so a binding from
 * either factory has every field set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.common.coaching.CoachingBalloonView;
import jp.solveren.melrotia.ui.player.AdCompanionView;
import jp.solveren.melrotia.ui.player.MarqueeTextView;
import jp.solveren.melrotia.ui.player.PlayerMotionLayout;
import jp.solveren.melrotia.ui.player.PlayerTopConstraintLayout;

public final class PlayerFragmentBinding implements ViewBinding {
  /**
   * Typed as the custom root class, so getRoot returns a PlayerTopConstraintLayout and callers
   * need no cast.
   */
  public final PlayerTopConstraintLayout rootView;

  /**
   * A nested MiniPlayerBinding over the view with id mini_player_ad_container.
   * miniPlayerMediaContainer wraps a different view with the same binding type, so the two must
   * not be used in place of each other.
   */
  public final MiniPlayerBinding miniPlayerAdContainer;

  public final FrameLayout miniPlayerGestureArea;

  public final MiniPlayerBinding miniPlayerMediaContainer;

  public final ImageView miniPlayerPauseButton;

  public final ImageView miniPlayerPlayButton;

  public final FrameLayout miniPlayerPlayButtonWrapper;

  public final FrameLayout miniPlayerTapArea;

  public final FrameLayout playerAdBackground;

  public final AdCompanionView playerAdCompanionContainer;

  /**
   * A nested binding over the view with id player_ad_container, found and bound in the same pass
   * as the plain views.
   */
  public final PlayerAdSeekBarBinding playerAdContainer;

  public final ImageView playerAdGuideIcon;

  public final TextView playerAdGuideText;

  public final ImageView playerAdThumbnail;

  public final CardView playerAdThumbnailCard;

  public final ImageView playerBackgroundBlur;

  public final FrameLayout playerBackgroundGradient;

  /**
   * A Space draws nothing, but bind still requires it, like every other child here.
   */
  public final Space playerCenterLine;

  public final ImageView playerCloseButton;

  public final LinearLayout playerContainer;

  public final ConstraintLayout playerController;

  public final ConstraintLayout playerDefaultView;

  public final ImageView playerInfoButton;

  /**
   * A nested LoadingProgressBinding; the loading layout's inner views are reached through it, not
   * through fields of this class.
   */
  public final LoadingProgressBinding playerLoading;

  public final PlayerMediaSeekBarBinding playerMediaContainer;

  public final ConstraintLayout playerMiniPlayer;

  public final PlayerMotionLayout playerMotionLayout;

  public final ImageView playerNextButton;

  public final ImageView playerNicoButton;

  public final CoachingBalloonView playerSolveRenAppCoachingView;

  public final FrameLayout playerPlayButtonWrapper;

  public final ToggleButton playerPlayToggleButton;

  public final ConstraintLayout playerPlaylistContainer;

  public final TextView playerPlaylistLabel;

  public final MarqueeTextView playerPlaylistTitle;

  public final MaterialButton playerEvvoTraLeadButton;

  public final ImageView playerPreviousButton;

  public final ImageView playerRepeatButton;

  public final ImageView playerShareButton;

  public final ToggleButton playerShuffleToggleButton;

  /**
   * Only the RecyclerView itself is bound here; none of its item views are fields of this class.
   */
  public final RecyclerView playerThumbnailViews;

  public final LinearLayout playerTopButtonContainer;

  public final ConstraintLayout playerTopIconWrapper;

  /**
   * Takes 43 references in field order and stores them without checks. Adding or removing a view
   * means changing the field, this parameter list, the lookup in bind and the final constructor
   * call together.
   */
  public PlayerFragmentBinding(PlayerTopConstraintLayout rootView,
      MiniPlayerBinding miniPlayerAdContainer, FrameLayout miniPlayerGestureArea,
      MiniPlayerBinding miniPlayerMediaContainer, ImageView miniPlayerPauseButton,
      ImageView miniPlayerPlayButton, FrameLayout miniPlayerPlayButtonWrapper,
      FrameLayout miniPlayerTapArea, FrameLayout playerAdBackground,
      AdCompanionView playerAdCompanionContainer, PlayerAdSeekBarBinding playerAdContainer,
      ImageView playerAdGuideIcon, TextView playerAdGuideText, ImageView playerAdThumbnail,
      CardView playerAdThumbnailCard, ImageView playerBackgroundBlur,
      FrameLayout playerBackgroundGradient, Space playerCenterLine, ImageView playerCloseButton,
      LinearLayout playerContainer, ConstraintLayout playerController,
      ConstraintLayout playerDefaultView, ImageView playerInfoButton,
      LoadingProgressBinding playerLoading, PlayerMediaSeekBarBinding playerMediaContainer,
      ConstraintLayout playerMiniPlayer, PlayerMotionLayout playerMotionLayout,
      ImageView playerNextButton, ImageView playerNicoButton,
      CoachingBalloonView playerSolveRenAppCoachingView, FrameLayout playerPlayButtonWrapper,
      ToggleButton playerPlayToggleButton, ConstraintLayout playerPlaylistContainer,
      TextView playerPlaylistLabel, MarqueeTextView playerPlaylistTitle,
      MaterialButton playerEvvoTraLeadButton, ImageView playerPreviousButton,
      ImageView playerRepeatButton, ImageView playerShareButton,
      ToggleButton playerShuffleToggleButton, RecyclerView playerThumbnailViews,
      LinearLayout playerTopButtonContainer, ConstraintLayout playerTopIconWrapper) {
    this.rootView = rootView;
    this.miniPlayerAdContainer = miniPlayerAdContainer;
    this.miniPlayerGestureArea = miniPlayerGestureArea;
    this.miniPlayerMediaContainer = miniPlayerMediaContainer;
    this.miniPlayerPauseButton = miniPlayerPauseButton;
    this.miniPlayerPlayButton = miniPlayerPlayButton;
    this.miniPlayerPlayButtonWrapper = miniPlayerPlayButtonWrapper;
    this.miniPlayerTapArea = miniPlayerTapArea;
    this.playerAdBackground = playerAdBackground;
    this.playerAdCompanionContainer = playerAdCompanionContainer;
    this.playerAdContainer = playerAdContainer;
    this.playerAdGuideIcon = playerAdGuideIcon;
    this.playerAdGuideText = playerAdGuideText;
    this.playerAdThumbnail = playerAdThumbnail;
    this.playerAdThumbnailCard = playerAdThumbnailCard;
    this.playerBackgroundBlur = playerBackgroundBlur;
    this.playerBackgroundGradient = playerBackgroundGradient;
    this.playerCenterLine = playerCenterLine;
    this.playerCloseButton = playerCloseButton;
    this.playerContainer = playerContainer;
    this.playerController = playerController;
    this.playerDefaultView = playerDefaultView;
    this.playerInfoButton = playerInfoButton;
    this.playerLoading = playerLoading;
    this.playerMediaContainer = playerMediaContainer;
    this.playerMiniPlayer = playerMiniPlayer;
    this.playerMotionLayout = playerMotionLayout;
    this.playerNextButton = playerNextButton;
    this.playerNicoButton = playerNicoButton;
    this.playerSolveRenAppCoachingView = playerSolveRenAppCoachingView;
    this.playerPlayButtonWrapper = playerPlayButtonWrapper;
    this.playerPlayToggleButton = playerPlayToggleButton;
    this.playerPlaylistContainer = playerPlaylistContainer;
    this.playerPlaylistLabel = playerPlaylistLabel;
    this.playerPlaylistTitle = playerPlaylistTitle;
    this.playerEvvoTraLeadButton = playerEvvoTraLeadButton;
    this.playerPreviousButton = playerPreviousButton;
    this.playerRepeatButton = playerRepeatButton;
    this.playerShareButton = playerShareButton;
    this.playerShuffleToggleButton = playerShuffleToggleButton;
    this.playerThumbnailViews = playerThumbnailViews;
    this.playerTopButtonContainer = playerTopButtonContainer;
    this.playerTopIconWrapper = playerTopIconWrapper;
  }

  @Override
  public PlayerTopConstraintLayout getRoot() {
    // The covariant return type lets code holding this class get the custom root directly, while
    // the ViewBinding interface still sees a View.
    return rootView;
  }

  public static PlayerFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the root detached even when parent is given; parent then only supplies
    // layout params, and it must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step sets id, looks up one view under rootView and breaks out of missingId on null.
   * Included layouts are bound by their own bind right after their lookup. Because the walk stops
   * at the first null, one call reports only one missing id, even if several views are absent.
   */
  public static PlayerFragmentBinding bind(View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.mini_player_ad_container;
      View miniPlayerAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (miniPlayerAdContainer == null) {
        break missingId;
      }
      // Any exception from MiniPlayerBinding.bind propagates from here unchanged, before the
      // remaining lookups run, so this method's own message is not produced in that case.
      MiniPlayerBinding binding_miniPlayerAdContainer = MiniPlayerBinding.bind(miniPlayerAdContainer);

      id = R.id.mini_player_gesture_area;
      FrameLayout miniPlayerGestureArea = ViewBindings.findChildViewById(rootView, id);
      if (miniPlayerGestureArea == null) {
        break missingId;
      }

      id = R.id.mini_player_media_container;
      View miniPlayerMediaContainer = ViewBindings.findChildViewById(rootView, id);
      if (miniPlayerMediaContainer == null) {
        break missingId;
      }
      // A second, independent MiniPlayerBinding, built from a different view than
      // binding_miniPlayerAdContainer because the two lookups use different ids.
      MiniPlayerBinding binding_miniPlayerMediaContainer = MiniPlayerBinding.bind(miniPlayerMediaContainer);

      id = R.id.mini_player_pause_button;
      ImageView miniPlayerPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (miniPlayerPauseButton == null) {
        break missingId;
      }

      id = R.id.mini_player_play_button;
      ImageView miniPlayerPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (miniPlayerPlayButton == null) {
        break missingId;
      }

      id = R.id.mini_player_play_button_wrapper;
      FrameLayout miniPlayerPlayButtonWrapper = ViewBindings.findChildViewById(rootView, id);
      if (miniPlayerPlayButtonWrapper == null) {
        break missingId;
      }

      id = R.id.mini_player_tap_area;
      FrameLayout miniPlayerTapArea = ViewBindings.findChildViewById(rootView, id);
      if (miniPlayerTapArea == null) {
        break missingId;
      }

      id = R.id.player_ad_background;
      FrameLayout playerAdBackground = ViewBindings.findChildViewById(rootView, id);
      if (playerAdBackground == null) {
        break missingId;
      }

      id = R.id.player_ad_companion_container;
      // findChildViewById is generic, so this assignment casts; a view with this id but of another
      // class raises ClassCastException, not the missing-view message.
      AdCompanionView playerAdCompanionContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerAdCompanionContainer == null) {
        break missingId;
      }

      id = R.id.player_ad_container;
      View playerAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerAdContainer == null) {
        break missingId;
      }
      // The nested seek bar binding is built here, in the middle of the walk, so a failure inside
      // it stops the lookups that follow.
      PlayerAdSeekBarBinding binding_playerAdContainer = PlayerAdSeekBarBinding.bind(playerAdContainer);

      id = R.id.player_ad_guide_icon;
      ImageView playerAdGuideIcon = ViewBindings.findChildViewById(rootView, id);
      if (playerAdGuideIcon == null) {
        break missingId;
      }

      id = R.id.player_ad_guide_text;
      TextView playerAdGuideText = ViewBindings.findChildViewById(rootView, id);
      if (playerAdGuideText == null) {
        break missingId;
      }

      id = R.id.player_ad_thumbnail;
      ImageView playerAdThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (playerAdThumbnail == null) {
        break missingId;
      }

      id = R.id.player_ad_thumbnail_card;
      CardView playerAdThumbnailCard = ViewBindings.findChildViewById(rootView, id);
      if (playerAdThumbnailCard == null) {
        break missingId;
      }

      id = R.id.player_background_blur;
      ImageView playerBackgroundBlur = ViewBindings.findChildViewById(rootView, id);
      if (playerBackgroundBlur == null) {
        break missingId;
      }

      id = R.id.player_background_gradient;
      FrameLayout playerBackgroundGradient = ViewBindings.findChildViewById(rootView, id);
      if (playerBackgroundGradient == null) {
        break missingId;
      }

      id = R.id.player_center_line;
      Space playerCenterLine = ViewBindings.findChildViewById(rootView, id);
      if (playerCenterLine == null) {
        break missingId;
      }

      id = R.id.player_close_button;
      ImageView playerCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (playerCloseButton == null) {
        break missingId;
      }

      id = R.id.player_container;
      LinearLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.player_controller;
      ConstraintLayout playerController = ViewBindings.findChildViewById(rootView, id);
      if (playerController == null) {
        break missingId;
      }

      id = R.id.player_default_view;
      ConstraintLayout playerDefaultView = ViewBindings.findChildViewById(rootView, id);
      if (playerDefaultView == null) {
        break missingId;
      }

      id = R.id.player_info_button;
      ImageView playerInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (playerInfoButton == null) {
        break missingId;
      }

      id = R.id.player_loading;
      View playerLoading = ViewBindings.findChildViewById(rootView, id);
      if (playerLoading == null) {
        break missingId;
      }
      // Bound right after its lookup, like the other included layouts; the raw View is not kept.
      LoadingProgressBinding binding_playerLoading = LoadingProgressBinding.bind(playerLoading);

      id = R.id.player_media_container;
      View playerMediaContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerMediaContainer == null) {
        break missingId;
      }
      // The media container uses PlayerMediaSeekBarBinding, while player_ad_container uses
      // PlayerAdSeekBarBinding, so each container is wrapped by its own binding type.
      PlayerMediaSeekBarBinding binding_playerMediaContainer = PlayerMediaSeekBarBinding.bind(playerMediaContainer);

      id = R.id.player_mini_player;
      ConstraintLayout playerMiniPlayer = ViewBindings.findChildViewById(rootView, id);
      if (playerMiniPlayer == null) {
        break missingId;
      }

      id = R.id.player_motion_layout;
      PlayerMotionLayout playerMotionLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerMotionLayout == null) {
        break missingId;
      }

      id = R.id.player_next_button;
      ImageView playerNextButton = ViewBindings.findChildViewById(rootView, id);
      if (playerNextButton == null) {
        break missingId;
      }

      id = R.id.player_nico_button;
      ImageView playerNicoButton = ViewBindings.findChildViewById(rootView, id);
      if (playerNicoButton == null) {
        break missingId;
      }

      // The field is named playerSolveRenAppCoachingView, but it is filled from the id
      // player_nico_video_app_coaching_view, so search the layout by that id.
      id = R.id.player_nico_video_app_coaching_view;
      CoachingBalloonView playerSolveRenAppCoachingView = ViewBindings.findChildViewById(rootView, id);
      if (playerSolveRenAppCoachingView == null) {
        break missingId;
      }

      id = R.id.player_play_button_wrapper;
      FrameLayout playerPlayButtonWrapper = ViewBindings.findChildViewById(rootView, id);
      if (playerPlayButtonWrapper == null) {
        break missingId;
      }

      id = R.id.player_play_toggle_button;
      ToggleButton playerPlayToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (playerPlayToggleButton == null) {
        break missingId;
      }

      id = R.id.player_playlist_container;
      ConstraintLayout playerPlaylistContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerPlaylistContainer == null) {
        break missingId;
      }

      id = R.id.player_playlist_label;
      TextView playerPlaylistLabel = ViewBindings.findChildViewById(rootView, id);
      if (playerPlaylistLabel == null) {
        break missingId;
      }

      id = R.id.player_playlist_title;
      MarqueeTextView playerPlaylistTitle = ViewBindings.findChildViewById(rootView, id);
      if (playerPlaylistTitle == null) {
        break missingId;
      }

      // Likewise, playerEvvoTraLeadButton is filled from the id player_premium_merit_lead_button.
      id = R.id.player_premium_merit_lead_button;
      MaterialButton playerEvvoTraLeadButton = ViewBindings.findChildViewById(rootView, id);
      if (playerEvvoTraLeadButton == null) {
        break missingId;
      }

      id = R.id.player_previous_button;
      ImageView playerPreviousButton = ViewBindings.findChildViewById(rootView, id);
      if (playerPreviousButton == null) {
        break missingId;
      }

      id = R.id.player_repeat_button;
      ImageView playerRepeatButton = ViewBindings.findChildViewById(rootView, id);
      if (playerRepeatButton == null) {
        break missingId;
      }

      id = R.id.player_share_button;
      ImageView playerShareButton = ViewBindings.findChildViewById(rootView, id);
      if (playerShareButton == null) {
        break missingId;
      }

      id = R.id.player_shuffle_toggle_button;
      ToggleButton playerShuffleToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (playerShuffleToggleButton == null) {
        break missingId;
      }

      id = R.id.player_thumbnail_views;
      RecyclerView playerThumbnailViews = ViewBindings.findChildViewById(rootView, id);
      if (playerThumbnailViews == null) {
        break missingId;
      }

      id = R.id.player_top_button_container;
      LinearLayout playerTopButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerTopButtonContainer == null) {
        break missingId;
      }

      id = R.id.player_top_icon_wrapper;
      ConstraintLayout playerTopIconWrapper = ViewBindings.findChildViewById(rootView, id);
      if (playerTopIconWrapper == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. With twelve ImageView parameters
      // and several FrameLayout and ConstraintLayout ones, swapping two arguments of the same type
      // would still compile but put views in the wrong fields. The cast also requires the inflated
      // root to be a PlayerTopConstraintLayout.
      return new PlayerFragmentBinding((PlayerTopConstraintLayout) rootView,
          binding_miniPlayerAdContainer, miniPlayerGestureArea, binding_miniPlayerMediaContainer,
          miniPlayerPauseButton, miniPlayerPlayButton, miniPlayerPlayButtonWrapper,
          miniPlayerTapArea, playerAdBackground, playerAdCompanionContainer,
          binding_playerAdContainer, playerAdGuideIcon, playerAdGuideText, playerAdThumbnail,
          playerAdThumbnailCard, playerBackgroundBlur, playerBackgroundGradient, playerCenterLine,
          playerCloseButton, playerContainer, playerController, playerDefaultView, playerInfoButton,
          binding_playerLoading, binding_playerMediaContainer, playerMiniPlayer, playerMotionLayout,
          playerNextButton, playerNicoButton, playerSolveRenAppCoachingView,
          playerPlayButtonWrapper, playerPlayToggleButton, playerPlaylistContainer,
          playerPlaylistLabel, playerPlaylistTitle, playerEvvoTraLeadButton,
          playerPreviousButton, playerRepeatButton, playerShareButton, playerShuffleToggleButton,
          playerThumbnailViews, playerTopButtonContainer, playerTopIconWrapper);
    }
    // id holds the lookup that failed. For example, a missing close button gives
    // "jp.solveren.melrotia:id/player_close_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
