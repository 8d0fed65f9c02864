package jp.solveren.melrotia.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Finds the Activity behind a view's context, which Mortar and Flow wrap several times.
 */
public class ContextUtils {

    /**
     * The Activity the context wraps, or null when there is none.
     */
    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * The Activity behind the context when there is one, else the context itself.
     */
    public static Context resolveContext(Context context) {
        Activity activity = findActivity(context);
        return activity != null ? activity : context;
    }
}
