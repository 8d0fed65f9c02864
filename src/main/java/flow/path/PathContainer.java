package flow.path;

import android.view.View;
import android.view.ViewGroup;

import flow.Direction;
import flow.Flow;
import flow.Traversal;
import flow.TraversalCallback;
import flow.ViewState;

/**
 * Swaps between different paths in a container view.
 */
public abstract class PathContainer {
  // View tag key under which the container's TraversalState is stored.
  private final int a;

  protected PathContainer(int tagKey) {
    this.a = tagKey;
  }

  /**
   * Creates the state on first use and stores it as a tag on the container view. Later traversals
   * on the same view reuse that state.
   */
  private TraversalState a(ViewGroup containerView) {
    TraversalState result = (TraversalState) containerView.getTag(a);
    if (result == null) {
      result = new TraversalState();
      containerView.setTag(a, result);
    }
    return result;
  }

  /**
   * Moves the container to the traversal's destination path and hands the work to
   * {@link #c(ViewGroup, TraversalState, Direction, TraversalCallback)}.
   */
  public final void b(PathContainerView pathView, Traversal traversal,
      TraversalCallback callback) {

    View currentChild = pathView.getCurrentChild();
    Path path = (Path) traversal.a.q();
    ViewState state = traversal.a.f();
    ViewGroup containerView = pathView.getContainerView();

    TraversalState traverseTo = a(containerView);

    // Short-circuit out if our current child was created for an equal path.
    if (currentChild != null) {
      Path path2 = traverseTo.c;
      // If a child is present but the state holds no current path, this throws
      // NullPointerException and does not replace the child.
      Preconditions.b(path2, "Container view has child %s with no path",
          currentChild.toString());
      if (path2.equals(path)) {
        // Completes the traversal at once: the state is not shifted and c() is not called.
        callback.a();
        return;
      }
    }

    // Shifts the state before c() runs, so c() sees the old path as previous and the new path as
    // current.
    traverseTo.e(path, state);

    c(containerView, traverseTo, traversal.b, callback);
  }

  /**
   * Called by {@link #b(PathContainerView, Traversal, TraversalCallback)} once the
   * traversal is to be carried out.
   */
  protected abstract void c(ViewGroup containerView, TraversalState traversalState,
      Direction direction, TraversalCallback callback);

  /**
   * Holds the current and previous path with their view states.
   */
  public static final class TraversalState {
    // previous path and view state
    private Path a;
    private ViewState b;

    // current path and view state
    private Path c;
    private ViewState d;

    protected TraversalState() {
    }

    /**
     * Returns null until e() has been called twice, because the first call copies the empty
     * current slot into previous.
     */
    public Path b() {
      return a;
    }

    public void c(View root) {
      // Throws NullPointerException before the first e() call, because the current view state is
      // not set yet.
      d.restore(root);
    }

    public void d(View root) {
      // After only one e() call the previous view state is still null, so this throws
      // NullPointerException.
      b.save(root);
    }

    /**
     * Moves the current path and view state to the previous slots and stores the given ones as
     * current.
     */
    public void e(Path newEntry, ViewState newViewState) {
      this.a = c;
      this.b = d;

      this.c = newEntry;
      this.d = newViewState;
    }

    public Path f() {
      return c;
    }

  }
}
