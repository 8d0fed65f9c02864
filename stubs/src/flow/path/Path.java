// Stand-in for Flow's path (flow.path), which no registry serves: a screen key. Its elements run
// from ROOT to the path itself; ROOT's elements are ROOT alone.
package flow.path;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class Path {
    public static final Path ROOT = new Path() {
    };

    public final boolean isRoot() {
        return this == ROOT;
    }

    public List<Path> elements() {
        if (isRoot()) {
            return Collections.singletonList(ROOT);
        }
        return Arrays.asList(ROOT, this);
    }
}
