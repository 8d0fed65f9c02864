/*
 * Binds one tag item built from the media_detail_tag_item layout: the root doubles as the
 * container, and one text view holds the tag. Both inflate overloads lead to bind. bind first
 * casts the root, then requires the tag text child and throws with its resource name if the child
 * is absent.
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

import jp.solveren.melrotia.R;

/** View binding for media_detail_tag_item layout. */
public final class MediaDetailTagItemBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  /**
   * The same object as rootView; bind assigns the root itself here rather than finding a child.
   */
  @NonNull public final ConstraintLayout container;

  @NonNull public final TextView tagText;

  public MediaDetailTagItemBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container,
      @NonNull TextView tagText) {
    this.rootView = rootView;
    this.container = container;
    this.tagText = tagText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaDetailTagItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaDetailTagItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.media_detail_tag_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaDetailTagItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // This cast comes before the lookup, so a root of the wrong type throws ClassCastException
      // before the tag text is checked.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.media_detail_tag_text;
      TextView tagText = ViewBindings.findChildViewById(rootView, id);
      if (tagText == null) {
        break missingId;
      }

      return new MediaDetailTagItemBinding((ConstraintLayout) rootView, container, tagText);
    }
    // Only one lookup can fail here, so id is always the tag text id when this line runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
