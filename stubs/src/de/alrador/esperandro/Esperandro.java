// Stand-in for Esperandro (de.alrador.esperandro), which no registry serves: hands out the
// generated "<Interface>$$Impl" preferences class of an interface, and the
// serializer for values stored as strings (GsonSerializer unless one is set).
package de.alrador.esperandro;

import android.content.Context;

import de.alrador.esperandro.serialization.GsonSerializer;
import de.alrador.esperandro.serialization.Serializer;

public final class Esperandro {
    private static Serializer serializer;

    private Esperandro() {
    }

    public static <T> T getPreferences(Class<T> preferenceClass, Context context) {
        try {
            return preferenceClass.cast(Class.forName(preferenceClass.getName() + "$$Impl", true,
                    preferenceClass.getClassLoader()).getConstructor(Context.class).newInstance(context));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unable to create " + preferenceClass.getName() + "$$Impl", e);
        }
    }

    public static synchronized Serializer getSerializer() {
        if (serializer == null) {
            serializer = new GsonSerializer();
        }
        return serializer;
    }

    public static synchronized void setSerializer(Serializer value) {
        serializer = value;
    }
}
