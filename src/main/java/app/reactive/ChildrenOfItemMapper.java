/*
 * Shared, stateless ChildrenProvider that casts each node to ItemWithChildren and returns
 * ChildrenResolver.childrenOf for it; any other node type throws ClassCastException.
 */
package app.reactive;

import ow.ItemWithChildren;

public class ChildrenOfItemMapper implements qy.Traversal.ChildrenProvider {

    public static final ChildrenOfItemMapper INSTANCE = new ChildrenOfItemMapper();

    @Override
    public Iterable getChildren(Object any) {
        return ChildrenResolver.childrenOf((ItemWithChildren) any);
    }
}
