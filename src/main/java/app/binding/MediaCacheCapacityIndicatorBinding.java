/*
 * Binds a storage indicator view under a ConstraintLayout root: a linear progress bar and two text
 * labels, one for free space and one for cache usage. inflate inflates the layout detached,
 * attaches it only on request, and passes it to bind. bind requires each of the three ids and
 * otherwise throws with the first missing one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import jp.solveren.melrotia.R;

public final class MediaCacheCapacityIndicatorBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearProgressIndicator capacityIndicator;

  @NonNull
  public final TextView freeSpace;

  @NonNull
  public final TextView mediaCacheUsageVolume;

  /**
   * The two TextView parameters must stay in this order, free space then usage volume, because the
   * compiler cannot catch a swap.
   */
  public MediaCacheCapacityIndicatorBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearProgressIndicator capacityIndicator, @NonNull TextView freeSpace,
      @NonNull TextView mediaCacheUsageVolume) {
    this.rootView = rootView;
    this.capacityIndicator = capacityIndicator;
    this.freeSpace = freeSpace;
    this.mediaCacheUsageVolume = mediaCacheUsageVolume;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaCacheCapacityIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so parent only provides layout params.
    View root = inflater.inflate(R.layout.media_cache_capacity_indicator_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaCacheCapacityIndicatorBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // Checks the progress indicator, free space and usage volume ids in that order.
    missingId: {
      id = R.id.capacity_indicator;
      LinearProgressIndicator capacityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (capacityIndicator == null) {
        break missingId;
      }

      id = R.id.free_space;
      TextView freeSpace = ViewBindings.findChildViewById(rootView, id);
      if (freeSpace == null) {
        break missingId;
      }

      id = R.id.media_cache_usage_volume;
      TextView mediaCacheUsageVolume = ViewBindings.findChildViewById(rootView, id);
      if (mediaCacheUsageVolume == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout.
      return new MediaCacheCapacityIndicatorBinding((ConstraintLayout) rootView, capacityIndicator,
          freeSpace, mediaCacheUsageVolume);
    }
    // The message names the missing view by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
