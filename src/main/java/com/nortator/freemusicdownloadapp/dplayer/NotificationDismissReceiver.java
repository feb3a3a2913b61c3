/*
 * Handles the notification's delete intent by pausing and stopping the shared player, then closing
 * the player screen, with any exception ignored.
 */
package com.nortator.freemusicdownloadapp.dplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

public class NotificationDismissReceiver extends BroadcastReceiver {
    /**
     * Read once when this receiver is created, so a player assigned to PlayerActivity later is not
     * seen by this instance.
     */
    MediaPlayer mP = PlayerActivity.mediaPlayer;
    @Override
    public void onReceive(Context context, Intent intent) {
        if(mP!=null){
            try{
                mP.pause();
                mP.stop();
                PlayerActivity.closeActivity();
            }catch (Exception e){}
        }
    }
}
