/*
 * Provides typed access to a ranking screen whose root is a CoordinatorLayout holding a TabLayout,
 * a Toolbar, a FrameLayout, a ViewPager2 and an included layout. inflate builds the tree from
 * R.layout.fragment_ranking and hands it to bind. bind resolves each child by id, wraps the
 * included view in its own binding, and throws if any child is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import jp.solveren.melrotia.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentRankingBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Holds the binding built from the included view, not the view itself.
   */
  @NonNull
  public final CommonBlankOrErrorStateBinding blankOrErrorState;

  @NonNull
  public final TabLayout tagTabs;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final FrameLayout topError;

  @NonNull
  public final ViewPager2 viewPager;

  public FragmentRankingBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CommonBlankOrErrorStateBinding blankOrErrorState, @NonNull TabLayout tagTabs,
      @NonNull Toolbar toolbar, @NonNull FrameLayout topError, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.blankOrErrorState = blankOrErrorState;
    this.tagTabs = tagTabs;
    this.toolbar = toolbar;
    this.topError = topError;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRankingBinding inflate(@NonNull LayoutInflater inflater) {
    // Overload with no parent: the inflated root gets no layout params from a parent and is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRankingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the inflated CoordinatorLayout, which bind
    // requires; attaching, when requested, happens after inflation through addView on the non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_ranking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRankingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ranking_blank_or_error_state;
      View blankOrErrorState = ViewBindings.findChildViewById(rootView, id);
      if (blankOrErrorState == null) {
        break missingId;
      }
      // The nested binding is built as soon as its view is found, before the remaining lookups. If
      // a later view is missing, the exception is still thrown and this binding is dropped.
      CommonBlankOrErrorStateBinding blankOrErrorStateBinding = CommonBlankOrErrorStateBinding.bind(blankOrErrorState);

      id = R.id.ranking_tag_tab;
      TabLayout tagTabs = ViewBindings.findChildViewById(rootView, id);
      if (tagTabs == null) {
        break missingId;
      }

      id = R.id.ranking_toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.ranking_top_error;
      FrameLayout topError = ViewBindings.findChildViewById(rootView, id);
      if (topError == null) {
        break missingId;
      }

      id = R.id.ranking_view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast requires the layout's top-level element to be a CoordinatorLayout. It runs only
      // after all five lookups succeed, so a wrong root type surfaces here as ClassCastException.
      return new FragmentRankingBinding((CoordinatorLayout) rootView, blankOrErrorStateBinding,
          tagTabs, toolbar, topError, viewPager);
    }
    String missingId = "Missing required view with ID: ";
    throw new NullPointerException(missingId.concat(rootView.getResources().getResourceName(id)));
  }
}
