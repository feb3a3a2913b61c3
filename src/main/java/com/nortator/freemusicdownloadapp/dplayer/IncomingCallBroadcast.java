package com.nortator.freemusicdownloadapp.dplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class IncomingCallBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            // Any exception here, including one from a missing state extra, is swallowed by the
            // catch below.
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {

            }
            else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {

            }
            else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {

            }
        }
        catch (Exception e){}
    }
}
