// Stand-in for Icepick (icepick), which no registry serves: finds the generated
// "<class>$$Icicle" of a target (or of its nearest superclass that has one) and lets it save or
// restore the target's @State fields.
package icepick;

import android.os.Bundle;

public final class Icepick {
    private Icepick() {
    }

    public static <T> void saveInstanceState(T target, Bundle state) {
        Injector.Object<T> injector = injectorFor(target.getClass());
        if (injector != null) {
            injector.save(target, state);
        }
    }

    public static <T> void restoreInstanceState(T target, Bundle state) {
        Injector.Object<T> injector = injectorFor(target.getClass());
        if (injector != null) {
            injector.restore(target, state);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> Injector.Object<T> injectorFor(Class<?> cls) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return (Injector.Object<T>) Class.forName(c.getName() + "$$Icicle", true, c.getClassLoader())
                        .getDeclaredConstructor().newInstance();
            } catch (ClassNotFoundException e) {
                // try the superclass
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Unable to create " + c.getName() + "$$Icicle", e);
            }
        }
        return null;
    }
}
