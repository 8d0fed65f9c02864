// Stand-in for Mortar's Dagger 2 support (mortar.dagger2support), which no registry serves: a
// scope keeps its Dagger component as the service SERVICE_NAME; getDaggerComponent finds it
// through the context's getSystemService chain, createComponent builds one through the generated
// Dagger<Component> builder, giving each module to the builder method named after it.
package mortar.dagger2support;

import android.content.Context;

import java.lang.reflect.Method;

public final class DaggerService {
    public static final String SERVICE_NAME = DaggerService.class.getName();

    private DaggerService() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T getDaggerComponent(Context context) {
        return (T) context.getSystemService(SERVICE_NAME);
    }

    public static <T> T createComponent(Class<T> componentClass, Object... modules) {
        String name = componentClass.getName();
        String pkg = componentClass.getPackage() == null ? "" : componentClass.getPackage().getName() + ".";
        String simple = name.substring(pkg.length()).replace('$', '_');
        try {
            Class<?> generated = Class.forName(pkg + "Dagger" + simple, true, componentClass.getClassLoader());
            Object builder = generated.getMethod("builder").invoke(null);
            for (Object module : modules) {
                Method setter = builderMethodFor(builder.getClass(), module.getClass());
                setter.invoke(builder, module);
            }
            return componentClass.cast(builder.getClass().getMethod("build").invoke(builder));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unable to create " + name + " through its Dagger builder", e);
        }
    }

    private static Method builderMethodFor(Class<?> builderClass, Class<?> moduleClass) throws NoSuchMethodException {
        for (Method m : builderClass.getMethods()) {
            Class<?>[] params = m.getParameterTypes();
            if (params.length == 1 && params[0].isAssignableFrom(moduleClass) && m.getReturnType() == builderClass) {
                return m;
            }
        }
        throw new NoSuchMethodException(builderClass.getName() + " has no method for " + moduleClass.getName());
    }
}
