/*
 * Single-method interface that maps an nx.b_2 descriptor reference to a g_2.
 */
package cy;

public interface h_2 {
    g_2 a(nx.b_2 descriptorRef);
}
