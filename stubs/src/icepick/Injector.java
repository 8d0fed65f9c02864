// Stand-in for Icepick (icepick), which no registry serves: the base of the generated $$Icicle
// classes and the helper that puts values into the state Bundle under prefixed keys.
package icepick;

import android.os.Bundle;

import java.io.Serializable;

public class Injector {
    public static class Object<T> extends Injector {
        public void restore(T target, Bundle state) {
        }

        public void save(T target, Bundle state) {
        }
    }

    public static class Helper {
        private final String prefix;

        public Helper(String prefix) {
            this.prefix = prefix;
        }

        public boolean getBoolean(Bundle state, String key) {
            return state.getBoolean(prefix + key);
        }

        public void putBoolean(Bundle state, String key, boolean value) {
            state.putBoolean(prefix + key, value);
        }

        public java.lang.Object getSerializable(Bundle state, String key) {
            return state.getSerializable(prefix + key);
        }

        public void putSerializable(Bundle state, String key, java.lang.Object value) {
            state.putSerializable(prefix + key, (Serializable) value);
        }
    }
}
