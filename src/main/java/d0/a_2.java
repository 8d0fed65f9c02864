/*
 * Directed graph over nodes of type T, stored as a map from each node to its list of outgoing
 * targets, where a node without edges maps to null. Edge lists are taken from, and handed back to,
 * a pool object built with size 10 through f() and k(). i() returns a depth-first order in which
 * each node comes after every node its edges lead to. It throws on a cycle and reuses one result
 * list across calls.
 */
package d0;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import s.g_2;

import s0.e_2;
import s0.f_2;

public final class a_2<T> {
    public final g_2<T, ArrayList<T>> b = new g_2<>();
    public final e_2<ArrayList<T>> a = new f_2<>(10);
    public final ArrayList<T> c = new ArrayList<>();
    public final HashSet<T> d = new HashSet<>();

    public void b(T node) {
        // Adding an existing node keeps its edges. A new node starts with a null list, so no
        // pooled list is taken until its first edge.
        if (!this.b.containsKey(node)) {
            this.b.put(node, null);
        }
    }

    public void a(T first, T second) {
        // Both ends must already be added with b. Duplicate edges are kept, so adding a to b twice
        // stores b twice.
        if (!this.b.containsKey(first) || !this.b.containsKey(second)) {
            throw new IllegalArgumentException("All nodes must be present in the graph before being added as an edge");
        }
        ArrayList<T> edges = this.b.get(first);
        if (edges == null) {
            edges = f();
            this.b.put(first, edges);
        }
        edges.add(second);
    }

    /**
     * Every edge list is returned to the pool before the map is cleared, so later f() calls can
     * reuse it.
     */
    public void c() {
        int i = 0;
        int size = this.b.size();
        while (i < size) {
            ArrayList<T> edges = this.b.m(i);
            if (edges != null) {
                k(edges);
            }
            i++;
        }
        this.b.clear();
    }

    public boolean d(T node) {
        return this.b.containsKey(node);
    }

    /**
     * Returns the stored list itself, so changes to it change the graph; it is null for a node
     * without edges.
     */
    public List g(T node) {
        return this.b.get(node);
    }

    // Nodes with an edge to the given node, or null if there are none
    public List<T> h(T node) {
        ArrayList<T> result = null;
        int size = this.b.size();
        for (int i = 0; i < size; i++) {
            ArrayList<T> edges = this.b.m(i);
            if (edges != null && edges.contains(node)) {
                if (result == null) {
                    result = new ArrayList<>();
                }
                result.add(this.b.i(i));
            }
        }
        return result;
    }

    public ArrayList<T> i() {
        int i;
        this.c.clear();
        this.d.clear();
        // Example: with edges a to b and b to c, visiting a adds c, b, a in that order. The later
        // visits of b and c add nothing.
        for (i = 0; i < this.b.size(); i++) {
            e(this.b.i(i), this.c, this.d);
        }
        return this.c;
    }

    // Depth-first visit; visiting holds the nodes on the current path to detect cycles
    public final void e(T node, ArrayList<T> sorted, HashSet<T> visiting) {
        if (!sorted.contains(node)) {
            if (visiting.contains(node)) {
                throw new RuntimeException("This graph contains cyclic dependencies");
            }
            visiting.add(node);
            ArrayList<T> edges = this.b.get(node);
            if (edges != null) {
                for (int i = 0; i < edges.size(); i++) {
                    e(edges.get(i), sorted, visiting);
                }
            }
            visiting.remove(node);
            sorted.add(node);
        }
    }

    public boolean j(T node) {
        for (int i = 0; i < this.b.size(); i++) {
            ArrayList<T> edges = this.b.m(i);
            if (edges != null && edges.contains(node)) {
                return true;
            }
        }
        return false;
    }

    public final void k(ArrayList<T> list) {
        list.clear();
        this.a.a(list);
    }

    public final ArrayList<T> f() {
        ArrayList<T> list = this.a.b();
        return list == null ? new ArrayList<>() : list;
    }
}
