// Stand-in for Esperandro (de.alrador.esperandro), which no registry serves: the file mode of a
// preferences file.
package de.alrador.esperandro;

import android.content.Context;

public enum SharedPreferenceMode {
    PRIVATE(Context.MODE_PRIVATE);

    private final int mode;

    SharedPreferenceMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
