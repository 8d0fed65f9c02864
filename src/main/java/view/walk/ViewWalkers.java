/*
 * Wires one ChildViewWalker under a RootViewWalker, so the root walker hands the child walker to
 * the visitor for each root.
 */
package view.walk;

public class ViewWalkers {
    public final RootViewWalker rootWalker;
    public final ChildViewWalker childWalker;

    public ViewWalkers() {
        this.childWalker = new ChildViewWalker();
        this.rootWalker = new RootViewWalker(this.childWalker);
    }
    public ViewWalker getRootWalker() {
        return this.rootWalker;
    }
    public ViewWalker getChildWalker() {
        return this.childWalker;
    }
}
