/*
 * ChildrenProvider that casts each node to ChildItem and passes it, with the flag fixed at
 * construction, to ChildrenResolver.flaggedChildrenOf; other node types throw ClassCastException.
 */
package app.reactive;

import ow.ChildItem;

public class FlaggedChildrenMapper implements qy.Traversal.ChildrenProvider {

    public final boolean flag;


    public FlaggedChildrenMapper(boolean flag) {
        this.flag = flag;
    }


    @Override
    public Iterable getChildren(Object any) {
        return ChildrenResolver.flaggedChildrenOf(flag, (ChildItem) any);
    }
}
