/*
 * Builds and refreshes the single media-control notification. customBigNotification must run
 * first, because it fills the static manager, builder, expanded view and channel id that the
 * update and dismiss methods reuse. The update methods swap play and pause visibility on that same
 * RemoteViews and re-post under the same ID, so the shown notification is replaced, not
 * duplicated. Button taps and swipe-away arrive as broadcasts to the play, pause, stop and dismiss
 * receivers.
 */
package com.nortator.freemusicdownloadapp.dplayer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.nortator.freemusicdownloadapp.R;

public class NotificationGenerator {
    /**
     * Null until customBigNotification runs, which the update and dismiss methods depend on.
     */
    public static NotificationManager nm;

    /**
     * Both IDs are 1, so every notify replaces the same notification, and the cancel in
     * dismissNotification removes it.
     */
    private static final int NOTIFICATION_ID_OPEN_ACTIVITY = 1;
    public static final int NOTIFICATION_ID_CUSTOM_BIG = 1;

    /**
     * Kept between calls so each visibility change is made on one view tree before the builder is
     * re-posted.
     */
    public static RemoteViews expandedView;
    public static NotificationCompat.Builder nc;

    public static String channelId;

    /**
     * Creates a new view, builder and pending intents on every call, and posts the notification
     * with the song name filled in.
     */
    public static void customBigNotification(Context context, String songName, String artistName){
        expandedView = new RemoteViews(context.getPackageName(), R.layout.big_notification);
        nc = new NotificationCompat.Builder(context);

        nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        channelId = "mymusicplayer";
        // Notification channels exist only from Android O on, so older versions skip straight to
        // building.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create a NotificationChannel
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "player", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription("player");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            nm.createNotificationChannel(notificationChannel);
        }


        //for starts activity when clicked
        Intent buttonIntentStartActivity = new Intent(context, PlayerActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing PlayerActivity to the front with this
        // intent rather than stacking a new copy.
        buttonIntentStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        buttonIntentStartActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        //dismiss
        Intent dismissIntent = new Intent(context, NotificationDismissReceiver.class);

        // Fired when the user swipes the notification away, through setDeleteIntent below.
        PendingIntent pe = PendingIntent.getBroadcast(context.getApplicationContext(), 0, dismissIntent, 0);

        // FLAG_UPDATE_CURRENT keeps one PendingIntent for this activity intent and updates it on
        // each rebuild.
        PendingIntent buttonPendingIntentStartActivity = PendingIntent.getActivity(context, 0, buttonIntentStartActivity, PendingIntent.FLAG_UPDATE_CURRENT);

        nc.setContentIntent(buttonPendingIntentStartActivity);

        nc.setSmallIcon(R.drawable.ic_action_play);
        // Not auto-cancelled, so tapping the body opens the player and leaves the controls posted.
        nc.setAutoCancel(false);
        nc.setCustomBigContentView(expandedView);
        nc.setContentTitle("Music Player");
        nc.setContentText("Control Audio");
        nc.setDeleteIntent(pe);

        //start editing
        nc.getBigContentView().setTextViewText(R.id.textSongName, songName);
        setRemoteViews(expandedView, context); //setting the buttons

        nm.notify(NOTIFICATION_ID_CUSTOM_BIG, nc.setChannelId(channelId).build());
    }



    //setting click actions on the remote views
    private static void setRemoteViews(RemoteViews remoteViews, Context ctx) {
        //play button
        Intent playIntent = new Intent(ctx, PlayBroadcast.class);
        // Play, pause and stop target different receiver classes, so sharing request code 0 still
        // gives three distinct PendingIntents.
        PendingIntent pendingPlayIntent = PendingIntent.getBroadcast(ctx, 0, playIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.btnPlay, pendingPlayIntent);

        //pause button
        Intent pauseIntent = new Intent(ctx, PauseBroadcast.class);
        PendingIntent pendingPauseIntent = PendingIntent.getBroadcast(ctx, 0, pauseIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.btnPause, pendingPauseIntent);

        //stop button
        Intent stopIntent = new Intent(ctx, StopBroadcast.class);
        PendingIntent pendingStopIntent = PendingIntent.getBroadcast(ctx, 0, stopIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.btnStop, pendingStopIntent);
    }

    public static void updateNotificationOnPlay() {
        // While playing, play is hidden and pause shown, and the rebuilt notification replaces the
        // old one under the same ID.
        expandedView.setViewVisibility(R.id.btnPlay, View.GONE);
        expandedView.setViewVisibility(R.id.btnPause, View.VISIBLE);
        nc.setCustomBigContentView(expandedView);
        nm.notify(NOTIFICATION_ID_CUSTOM_BIG, nc.setChannelId(channelId).build());
    }

    public static void updateNotificationOnPause() {
        expandedView.setViewVisibility(R.id.btnPause, View.GONE);
        expandedView.setViewVisibility(R.id.btnPlay, View.VISIBLE);
        nc.setCustomBigContentView(expandedView);
        nm.notify(NOTIFICATION_ID_CUSTOM_BIG, nc.setChannelId(channelId).build());
    }


    public static void dismissNotification(){
        // Only removes the posted notification, and the static builder and view stay set for later
        // updates.
        nm.cancel(NOTIFICATION_ID_CUSTOM_BIG);
    }
}
