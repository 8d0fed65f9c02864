/*
 * Turns media-button key broadcasts into service intents for MusicPlaybackService. onReceive acts
 * only on key-down events, and only while that service is in ActivityManager's list of running
 * services. It then maps the key code to an intent. Most keys get an action string scoped to this
 * app's package, and the next key uses MusicPlaybackService.createSkipIntent. The chosen intent is
 * passed to startService.
 */
package jp.solveren.melrotia.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import java.util.List;

import timber.log.Timber;

/**
 * マルチメディアボタン押下を処理する Receiver.
 * <p>
 * このクラスを使用する際には AndroidManifest.xml に追記すること。
 * </p>
 */
public class MediaButtonEventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Dropping ACTION_UP means one press and release sends one command, not two.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        // The running-service check comes before the key switch, so no key starts the service when
        // it is not already running.
        if (!isMusicServiceRunning(context)) {
            Timber.d("MusicPlaybackService is not running.");
            return;
        }
        // Key codes not listed below fall through, and nothing is started for them.
        switch (event.getKeyCode()) {
            // The headset hook and the play/pause key both send the same toggle action.
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                context.startService(createMediaIntent(context, "jp.solveren.melrotia.service.MusicPlaybackService.ACTION_PLAYPAUSE"));
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                context.startService(createMediaIntent(context, "jp.solveren.melrotia.service.MusicPlaybackService.ACTION_PLAY"));
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                context.startService(createMediaIntent(context, "jp.solveren.melrotia.service.MusicPlaybackService.ACTION_PAUSE"));
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                context.startService(createMediaIntent(context, "jp.solveren.melrotia.service.MusicPlaybackService.ACTION_STOP"));
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                // Next goes through createSkipIntent with false instead of a plain action intent.
                context.startService(MusicPlaybackService.createSkipIntent(context, false));
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                // Previous sends the rewind action. There is no separate previous action.
                context.startService(createMediaIntent(context, "jp.solveren.melrotia.service.MusicPlaybackService.ACTION_REWIND"));
                break;
        }
    }

    private Intent createMediaIntent(Context context, String action) {
        Intent intent = new Intent(action);
        // Setting the package restricts this implicit action intent to components in this app.
        intent.setPackage(context.getPackageName());
        return intent;
    }

    private boolean isMusicServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for the whole list, so the search below is not cut short.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo service : services) {
            // Matching is by fully qualified class name, and the method returns at the first hit.
            if (MusicPlaybackService.class.getName().equals(service.service.getClassName()))
                return true;

        }
        return false;
    }
}
