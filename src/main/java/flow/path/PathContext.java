package flow.path;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A context wrapper that holds a context for each element of a {@link Path} and exposes itself
 * through {@link Context#getSystemService(String)}.
 */
public final class PathContext extends ContextWrapper {
    private final Path a;
    private final Map<Path, Context> b;

    /**
     * Requires one context per path element. For a non-root path, leafContext must be the very
     * instance mapped to the last element.
     */
    PathContext(Context leafContext, Path path, Map<Path, Context> contextsByPath) {
        super(leafContext);
        Preconditions.a(leafContext != null, "Leaf context may not be null.");
        // d() passes a one-entry map, so for ROOT this check requires ROOT.elements() to contain
        // exactly one element.
        Preconditions.a(path.elements().size() == contextsByPath.size(),
                "Path and context map are not the same size, path has %d elements and there are %d contexts",
                path.elements().size(), contextsByPath.size());
        if (!path.isRoot()) {
            Preconditions.a((leafContext == contextsByPath.get(path.elements()
                    .get(path.elements().size() - 1))), "For a non-root Path, baseContext must be Path leaf's context.");
        }
        this.a = path;
        this.b = contextsByPath;
    }

    /**
     * Initializes the contexts for the next path, reusing contexts from the current path that have
     * the same hierarchy as the new one.
     */
    public static PathContext a(PathContext oldPathContext, Path newPath,
                                PathContextFactory factory) {
        // This is an identity comparison, so only the ROOT instance itself is rejected here.
        if (newPath == Path.ROOT) {
            throw new IllegalArgumentException("Path is empty.");
        }

        List<Path> newPathElements = newPath.elements();
        // Insertion order runs from root to leaf, matching the order of the path elements.
        Map<Path, Context> newContextMap = new LinkedHashMap<Path, Context>();
        // If the very first elements differ, the factory receives null as the parent.
        Context lastCreatedContext = null;

        Iterator<Path> newPathIter = newPathElements.iterator();
        Iterator<Path> oldPathIter = oldPathContext.a.elements().iterator();

        // Walks the hierarchy, looking for where the contexts diverge. Store already
        // created contexts for reuse, create new ones as necessary.
        while (newPathIter.hasNext() && oldPathIter.hasNext()) {
            Path newPathElm = newPathIter.next();
            // Example: with old path [A,B,C] and new path [A,B,D,E], the contexts of A and B are
            // reused, D is created from B's context and E from D's.
            if (!oldPathIter.next().equals(newPathElm)) {
                lastCreatedContext = factory.b(newPathElm, lastCreatedContext);
                newContextMap.put(newPathElm, lastCreatedContext);
                // Stops at the first mismatch, so every later element gets a fresh context even if
                // it matches the old path again.
                break;
            }
            // The new element equals the old one, so it is used as the key into the old map.
            lastCreatedContext = oldPathContext.b.get(newPathElm);

            newContextMap.put(newPathElm, lastCreatedContext);
        }

        // Create contexts for all remaining elements in the new path.
        while (newPathIter.hasNext()) {
            Path nextPathElm = newPathIter.next();
            lastCreatedContext = factory.b(nextPathElm, lastCreatedContext);
            newContextMap.put(nextPathElm, lastCreatedContext);
        }

        // When the new path is a prefix of the old one, the leaf is a reused context. Old contexts
        // beyond the new path are not released here.
        return new PathContext(lastCreatedContext, newPath, newContextMap);
    }

    /**
     * Retrieves the current path context from the given {@link Context}.
     */
    public static PathContext c(Context context) {
        // Found through the getSystemService chain, so it works from any context that wraps a
        // PathContext. Throws NullPointerException if none is found.
        Object pathContext = context.getSystemService("PATH_CONTEXT");
        Preconditions.b(pathContext, "Expected to find a PathContext but did not.");
        return (PathContext) pathContext;
    }

    public static PathContext d(Context context) {
        Path emptyPath = Path.ROOT;
        return new PathContext(context, emptyPath, Collections.singletonMap(emptyPath, context));
    }

    /**
     * Passes the contexts of this path's elements, from the first element where this path and
     * {@code otherPathContext}'s path diverge onward, to {@link PathContextFactory#a(Context)}.
     */
    public void b(PathContext otherPathContext, PathContextFactory factory) {
        // Example: with this path [A,B,C] and other path [A,D], the contexts of B and C are passed.
        // If this path is a prefix of the other, nothing is passed.
        Iterator<Path> thisPathIter = a.elements().iterator();
        Iterator<Path> otherPathIter = otherPathContext.a.elements().iterator();

        while (thisPathIter.hasNext() && otherPathIter.hasNext()) {
            Path thisPathElm = thisPathIter.next();
            if (!thisPathElm.equals(otherPathIter.next())) {
                factory.a(b.get(thisPathElm));
                break;
            }
        }
        while (thisPathIter.hasNext()) {
            factory.a(b.get(thisPathIter.next()));
        }
    }

    @Override
    public Object getSystemService(String name) {
        // Answers the lookup used by c(). A wrapper whose base chain reaches this instance is
        // answered with this instance.
        if ("PATH_CONTEXT".equals(name)) {
            return this;
        }
        return super.getSystemService(name);
    }
}
