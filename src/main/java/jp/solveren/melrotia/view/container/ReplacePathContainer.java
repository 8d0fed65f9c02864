/*
 * Builds the view for each Flow path by inflating the layout resource given in the path class's
 * @Layout annotation, then puts it into the container. The old child is swapped out either at once
 * or with a 250 ms cross-fade. The overridden c method picks the earlier PathContext, inflates
 * under a new context and hands the old and new views to the traversal state. swapWithFade
 * finishes the animated case. In both branches previousContext.b is called with the new context
 * and callback.a() runs only after the swap is complete, so in the fade case the traversal is not
 * finished until the animation ends.
 */
package jp.solveren.melrotia.view.container;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import flow.Direction;
import flow.Flow;
import flow.TraversalCallback;
import flow.path.Path;
import flow.path.PathContainer;
import flow.path.PathContext;
import flow.path.PathContextFactory;

import java.util.LinkedHashMap;
import java.util.Map;

import jp.solveren.melrotia.flow.Layout;
import jp.solveren.melrotia.util.ViewUtils;

/**
 * Flowによる画面遷移で用いるレイアウトの構築や表示を行う{@link PathContainer}の実装。
 * 新しい画面へ遷移する際に、古い画面との間にエフェクトを挟む実装となっている。
 */

public class ReplacePathContainer extends PathContainer {
    /**
     * Cache from path class to layout resource id, filled lazily by getLayoutId. It is static, so
     * all container instances share it and repeated lookups skip reading the annotation.
     */
    private static final Map<Class, Integer> layoutIds = new LinkedHashMap<>();

    private final PathContextFactory contextFactory;

    public ReplacePathContainer(int tagKey, PathContextFactory contextFactory) {
        super(tagKey);

        this.contextFactory = contextFactory;
    }

    // 新しい画面のViewを構築し、古い画面があればフェードで切り替える
    @Override
    protected void c(ViewGroup containerView, TraversalState traversalState, Direction direction, TraversalCallback callback) {
        // The first child is the screen currently shown, so its context is the base for the new
        // one; an empty container falls back to its own context.
        PathContext previousContext = containerView.getChildCount() > 0 ? PathContext.c(containerView.getChildAt(0).getContext()) :
                PathContext.d(containerView.getContext());
        Path newPath = traversalState.f();
        PathContext newContext = PathContext.a(previousContext, newPath, contextFactory);

        int layoutId = getLayoutId(newPath);
        // Cloning the inflater into newContext makes the inflated views carry the new path's
        // context, which the next traversal reads back from child 0.
        LayoutInflater inflater = LayoutInflater.from(newContext).cloneInContext(newContext);
        // attachToRoot is false, so the view is added by hand below, after the old view has been
        // handed to the traversal state.
        ViewGroup newView = (ViewGroup) inflater.inflate(layoutId, containerView, false);

        View oldView = null;
        // When traversalState.b() is null, oldView stays null and the branch below swaps without a
        // fade.
        if (traversalState.b() != null) {
            oldView = containerView.getChildAt(0);
            traversalState.d(oldView);
        }

        traversalState.c(newView);

        // REPLACE traversals and the no-old-view case skip the fade: all children are removed, the
        // new view is added, and the callback runs right away.
        if (oldView == null || direction == Direction.REPLACE) {
            containerView.removeAllViews();
            containerView.addView(newView);
            previousContext.b(newContext, contextFactory);
            callback.a();
        } else {
            // Starting at alpha 0 keeps the new screen hidden until the fade begins. It is added
            // last, so it draws above the old view.
            newView.setAlpha(0);
            containerView.addView(newView);

            View finalOldView = oldView;
            // The fade is deferred to the layout listener registered on the new view. The
            // effectively final copy of oldView is needed because the lambda captures it.
            ViewUtils.addLayoutListener(newView, (newView1, x, y) -> swapWithFade(finalOldView, containerView, previousContext, newContext, callback, newView1, x, y));
        }
    }

    private void swapWithFade(View finalOldView,
                              ViewGroup containerView,
                              PathContext previousContext,
                              PathContext newContext,
                              TraversalCallback callback,
                              View newView,
                              int x,
                              int y) {
        // Cross-fades the old view from 1 to 0 while the new view goes from 0 to 1, both over 250
        // ms. At the end only the old view is removed; the new view stays at alpha 1.
        ObjectAnimator oldViewAnimator = ObjectAnimator.ofFloat(finalOldView, "alpha", 1.0f, 0.0f);
        ObjectAnimator newViewAnimator = ObjectAnimator.ofFloat(newView, "alpha", 0.0f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(oldViewAnimator, newViewAnimator);
        animatorSet.setDuration(250);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                containerView.removeView(finalOldView);
                previousContext.b(newContext, contextFactory);
                callback.a();
            }
        });
        animatorSet.start();
    }

    protected int getLayoutId(Path path) {
        Class<? extends Path> clazz = path.getClass();
        Integer layoutId = layoutIds.get(clazz);
        if (layoutId == null) {
            Layout layout = clazz.getAnnotation(Layout.class);
            if (layout == null) {
                throw new IllegalArgumentException(
                        String.format("@%s annotation not found on class %s", Layout.class
                                .getSimpleName(), clazz.getName()));
            }

            layoutId = layout.value();
            layoutIds.put(clazz, layoutId);
        }

        return layoutId;
    }
}
