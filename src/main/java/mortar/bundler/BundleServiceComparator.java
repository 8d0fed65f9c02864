package mortar.bundler;

import java.util.Comparator;

/**
 * Orders services by the number of elements in their scope path,
 * falling back to string comparison of the elements for paths of equal length.
 */
class BundleServiceComparator implements Comparator<BundleService> {
  @Override public int compare(BundleService b1, BundleService b2) {
    // The value from b.j() is split on ">>>", so "x>>>y" has two elements and sorts after any
    // one-element path.
    String[] s1 = b1.b.j().split(">>>");
    String[] s2 = b2.b.j().split(">>>");
    if (s1.length != s2.length) {
      return Integer.compare(s1.length, s2.length);
    }
    for (int i = 0; i < s1.length; i++) {
      int comp = s1[i].compareTo(s2[i]);
      if (comp != 0) {
        return comp;
      }
    }

    return 0;
  }
}
