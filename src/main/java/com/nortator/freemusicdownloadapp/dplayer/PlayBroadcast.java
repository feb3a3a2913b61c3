/*
 * Starts the shared player if it is not playing, then shows pause in the notification and relabels
 * the activity's toggle to Pause. A player that is already playing is left untouched.
 */
package com.nortator.freemusicdownloadapp.dplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.Button;

import com.nortator.freemusicdownloadapp.R;

public class PlayBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MediaPlayer mp = PlayerActivity.mediaPlayer;
        if(!mp.isPlaying()){
            mp.start();
            NotificationGenerator.updateNotificationOnPlay();
            // Reached from the notification's play button and directly from IncomingCallBroadcast,
            // and both need PlayerActivity as the context.
            Button btnPlay = ((PlayerActivity)PlayerActivity.context).findViewById(R.id.btnTogglePlay);
            btnPlay.setText("Pause");

        }

    }
}
