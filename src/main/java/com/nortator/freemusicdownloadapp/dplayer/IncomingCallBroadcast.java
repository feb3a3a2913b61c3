/*
 * Pauses playback when a call rings or is answered, and resumes it when the phone goes idle, but
 * only if the call did the pausing. The state comes as a string extra, and any exception, such as
 * one from a missing extra, is caught and ignored.
 */
package com.nortator.freemusicdownloadapp.dplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class IncomingCallBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                pauseForCall(context);
            }
            else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                pauseForCall(context);
            }
            else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                // Resumes only what the call paused.
                if (pausedByCall) {
                    pausedByCall = false;
                    // Calls the play receiver directly, so the shared player starts and both the
                    // notification and the activity button change to their playing state.
                    new PlayBroadcast().onReceive(context, intent);
                }
            }
        }
        catch (Exception e){}
    }

    /** Each broadcast gets a new receiver, so the flag is static. */
    static boolean pausedByCall;

    /**
     * Sets the flag only if something was playing, so a song the user had already paused stays
     * paused after the call.
     */
    private static void pauseForCall(Context context) {
        if (PlayerActivity.mediaPlayer.isPlaying()) {
            new PauseBroadcast().onReceive(context, null);
            pausedByCall = true;
        }
    }
}
