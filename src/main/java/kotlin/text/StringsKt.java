/*
 * Forwards each static string helper, with arguments unchanged and in order, to the same-named
 * static on StringsKt__StringsJVMKt or StringsKt__StringsKt and returns its result. It extends
 * StringsKt___StringsKt, so that class's public statics are reachable through this name as well.
 */
package kotlin.text;

import java.util.List;

public final class StringsKt extends StringsKt___StringsKt {
    /**
     * f, d and a go to StringsKt__StringsJVMKt, and the other four go to StringsKt__StringsKt.
     */
    public static boolean f(String str, String prefix, boolean ignoreCase, int n, Object obj) {
        return StringsKt__StringsJVMKt.f(str, prefix, ignoreCase, n, obj);
    }

    public static String d(String str, String oldValue, String newValue, boolean ignoreCase, int n, Object obj) {
        return StringsKt__StringsJVMKt.d(str, oldValue, newValue, ignoreCase, n, obj);
    }

    public static CharSequence E(CharSequence charSequence) {
        return StringsKt__StringsKt.E(charSequence);
    }

    public static String D(String str, char oldChar, String newValue, int i, Object obj) {
        return StringsKt__StringsKt.D(str, oldChar, newValue, i, obj);
    }

    /**
     * Returns a raw List, so callers get unchecked element types.
     */
    public static List A(CharSequence charSequence, String[] delimiters, boolean ignoreCase, int i, int n, Object obj) {
        return StringsKt__StringsKt.A(charSequence, delimiters, ignoreCase, i, n, obj);
    }

    public static int n(CharSequence charSequence, char c, int startIndex, boolean ignoreCase, int n, Object obj) {
        return StringsKt__StringsKt.n(charSequence, c, startIndex, ignoreCase, n, obj);
    }

    public static boolean a(String str, String other, boolean ignoreCase) {
        return StringsKt__StringsJVMKt.a(str, other, ignoreCase);
    }
}
