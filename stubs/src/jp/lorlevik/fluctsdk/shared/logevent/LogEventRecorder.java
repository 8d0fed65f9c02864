// Stand-in for the lorlevik ad SDK (jp.lorlevik.fluctsdk), which no registry serves: only the members the AdMob
// mediation adapters (jp/lorlevik/mediation/gma) call. It loads no ad and reports that to its listener.
// One per process; the stand-in keeps and sends no log event.
package jp.lorlevik.fluctsdk.shared.logevent;

import android.content.Context;

public final class LogEventRecorder {
    private static LogEventRecorder instance;

    private LogEventRecorder() {
    }

    public static synchronized LogEventRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new LogEventRecorder();
        }
        return instance;
    }
}
