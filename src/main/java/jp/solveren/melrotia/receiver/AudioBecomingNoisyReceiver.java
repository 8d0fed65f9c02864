package jp.solveren.melrotia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import jp.solveren.melrotia.service.MusicPlaybackService;

/**
 * Pauses playback when the headphones are unplugged, so the music does not go on through the
 * speaker.
 */
public class AudioBecomingNoisyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            MusicPlaybackService.pauseService(context);
        }
    }
}
