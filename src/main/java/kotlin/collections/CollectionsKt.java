/*
 * Exposes static collection helpers that each forward their arguments, unchanged and in order, to
 * a same-named static method on one of five helper classes and return its result. Five of them
 * target CollectionsKt___CollectionsKt, which this class also extends, so that class's public
 * statics are reachable through this name too.
 */
package kotlin.collections;

import java.util.List;

public final class CollectionsKt extends CollectionsKt___CollectionsKt {
    public static <T> T o(Iterable<? extends T> iterable) {
        return CollectionsKt___CollectionsKt.o(iterable);
    }

    public static <T> T m(List<? extends T> list) {
        return CollectionsKt___CollectionsKt.m(list);
    }

    public static <T> List<T> i(Iterable<? extends T> iterable) {
        return CollectionsKt___CollectionsKt.i(iterable);
    }

    public static <T> boolean h(Iterable<? extends T> iterable, T element) {
        return CollectionsKt___CollectionsKt.h(iterable, element);
    }

    /**
     * Returns nothing; it is the only call routed to CollectionsKt__MutableCollectionsJVMKt.
     */
    public static <T extends Comparable<? super T>> void g(List<T> list) {
        CollectionsKt__MutableCollectionsJVMKt.g(list);
    }

    public static <T> List<T> q(Iterable<? extends T> iterable, int n) {
        return CollectionsKt___CollectionsKt.q(iterable, n);
    }

    public static <T> List<T> b() {
        return CollectionsKt__CollectionsKt.b();
    }

    public static <T> List<T> c(T... elements) {
        return CollectionsKt__CollectionsKt.c(elements);
    }

    public static <T> int f(Iterable<? extends T> iterable, int defaultValue) {
        return CollectionsKt__IterablesKt.f(iterable, defaultValue);
    }

    public static void e() {
        CollectionsKt__CollectionsKt.e();
        // Never returns normally, because if the delegate returns, throw null raises a
        // NullPointerException.
        throw null;
    }

    public static <T> List<T> a(T element) {
        return CollectionsKt__CollectionsJVMKt.a(element);
    }
}
