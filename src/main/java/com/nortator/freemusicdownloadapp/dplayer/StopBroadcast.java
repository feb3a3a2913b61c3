package com.nortator.freemusicdownloadapp.dplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

/**
 * The notification's stop button: ends playback, removes the notification and closes the player.
 */
public class StopBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MediaPlayer mp = PlayerActivity.mediaPlayer;
        if (mp != null) {
            mp.stop();
        }
        NotificationGenerator.dismissNotification();
        PlayerActivity.closeActivity();
    }
}
