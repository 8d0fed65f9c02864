package flow.path;

import android.content.Context;

/**
 * PathContext calls b() from root to leaf, passing the context that was returned for the previous
 * element as the parent.
 */
public interface PathContextFactory {
    /**
     * Creates a {@link Context} for the given {@code path}, based on the {@code parent} context.
     */
    Context b(Path path, Context parent);

    /**
     * Called with a context that is no longer part of the current path.
     */
    void a(Context context);
}
