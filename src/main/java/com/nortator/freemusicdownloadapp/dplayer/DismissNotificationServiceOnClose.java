/*
 * Cancels the player notification and stops itself when the app's task is removed from recents.
 */
package com.nortator.freemusicdownloadapp.dplayer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DismissNotificationServiceOnClose extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        // Needs NotificationGenerator.customBigNotification to have run first, since that is what
        // sets the manager used here.
        NotificationGenerator.dismissNotification();

        stopSelf();

    }

}
