/*
 * Reaches the player as a user would: setUp searches "dil", and tap clicks a row, registers that
 * row's stream with ShadowMediaPlayer so it can be prepared, and runs the PlayerActivity the row
 * started. Tests then check the static PlayerActivity.mediaPlayer, the toggle button text and the
 * single posted notification. They drive these through the button, the notification's broadcasts
 * and delete intent, the recents-close service, DownloadManager and phone-state broadcasts.
 * Because the player and the notification are shared, each check reads state only after the main
 * looper has run.
 */
package com.nortator.freemusicdownloadapp.dplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortator.freemusicdownloadapp.Host;
import com.nortator.freemusicdownloadapp.R;
import com.nortator.freemusicdownloadapp.activities.MainActivity;
import com.nortator.freemusicdownloadapp.methods.BackgroundDownload;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    private MainActivity main;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        Host.boot();
        notifications = Host.app().getSystemService(NotificationManager.class);
        main = Host.run(Host.searchScreenIntent());
        Host.search(main, "dil", 2);
        // Drops what setUp started, so nextStarted returns the player that the tap opens.
        shadowOf(Host.app()).clearNextStartedActivities();
    }

    /** Taps a row of the results and runs the player that it starts, with its stream playable. */
    private PlayerActivity tap(int row) throws Exception {
        RecyclerView list = main.findViewById(R.id.music_list_recyclerview);
        // Lays out the list so the row views exist before one is clicked.
        Host.rows(main);
        list.getChildAt(row).performClick();
        Intent intent = Host.nextStarted(0);
        // Without media info, ShadowMediaPlayer cannot prepare the URL; 245000 is the track length
        // in milliseconds and 0 is the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(intent.getStringExtra("audiourl")),
                new ShadowMediaPlayer.MediaInfo(245000, 0));
        PlayerActivity player = Host.run(intent);
        // Waits up to a second for onPrepared to start playback.
        Host.await(() -> PlayerActivity.mediaPlayer.isPlaying(), 1000);
        return player;
    }

    private static String toggleText(PlayerActivity player) {
        return ((Button) player.findViewById(R.id.btnTogglePlay)).getText().toString();
    }

    /** The posted notification's big view, as the shade would show it. */
    private View notificationView() {
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        // The check fails if no notification, or more than one, is posted.
        assertEquals(1, posted.size());
        // Inflating the RemoteViews gives the text and button visibilities the shade would draw.
        return posted.get(0).bigContentView.apply(Host.app(), null);
    }

    private void broadcast(Intent intent) {
        Host.app().sendBroadcast(intent);
        // Idling delivers the broadcast, which Robolectric queues on the main looper.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void tappedRowOpensPlayerWithItsTrackAndStopsThePrevious() throws Exception {
        PlayerActivity first = tap(0);
        // Kept because the next tap replaces the static player.
        MediaPlayer previous = PlayerActivity.mediaPlayer;
        Host.rows(main);
        ((RecyclerView) main.findViewById(R.id.music_list_recyclerview)).getChildAt(1).performClick();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(previous).getState());
        assertTrue(first.isFinishing());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        Intent intent = Host.nextStarted(0);
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Dil Ki Baat", intent.getStringExtra("musicname"));
        assertEquals("Nadia Vale", intent.getStringExtra("artistname"));
        // Row 1 is the Jamendo result, and its source tag travels as the licence extra.
        assertEquals("jam", intent.getStringExtra("licence"));
        assertTrue(intent.getStringExtra("audiourl").startsWith("https://api.jamendo.com/"));
    }

    @Test
    public void playerPlaysTheTrackWithItsNotification() throws Exception {
        PlayerActivity player = tap(0);
        assertTrue(PlayerActivity.mediaPlayer.isPlaying());
        assertEquals("Pause", toggleText(player));
        assertEquals("Dil Se Re", ((TextView) player.findViewById(R.id.player_musicname)).getText().toString());
        assertEquals("Dil Se Re", ((TextView) notificationView().findViewById(R.id.textSongName)).getText().toString());
    }

    @Test
    public void toggleKeepsButtonAndNotificationInStep() throws Exception {
        PlayerActivity player = tap(0);
        // Clicking while the track plays pauses it; the notification then shows Play and hides
        // Pause.
        player.findViewById(R.id.btnTogglePlay).performClick();
        assertFalse(PlayerActivity.mediaPlayer.isPlaying());
        assertEquals("Play", toggleText(player));
        assertEquals(View.VISIBLE, notificationView().findViewById(R.id.btnPlay).getVisibility());
        assertEquals(View.GONE, notificationView().findViewById(R.id.btnPause).getVisibility());

        // A second click resumes, turning both the button and the notification back.
        player.findViewById(R.id.btnTogglePlay).performClick();
        assertTrue(PlayerActivity.mediaPlayer.isPlaying());
        assertEquals("Pause", toggleText(player));
        assertEquals(View.GONE, notificationView().findViewById(R.id.btnPlay).getVisibility());
    }

    @Test
    public void downloadEnqueuesTheTrackIntoMusicDownloads() throws Exception {
        PlayerActivity player = tap(0);
        player.findViewById(R.id.btnDownload).performClick();
        DownloadManager downloads = Host.app().getSystemService(DownloadManager.class);
        // Exactly one DownloadManager request is expected per click.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals(player.getIntent().getStringExtra("downloadurl"), shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/MusicDownloads/Dil Se Re.mp3"));

        // Shows the naming rule: the title "Why? (24/7 Mix)" is saved as "Why? (24_7 Mix).mp3", so
        // the slash, which would split the path, becomes an underscore while "?" and the
        // parentheses stay.
        new BackgroundDownload(player, "https://api.jamendo.com/t", "Ida Lune - Why? (24/7 Mix)", "Why? (24/7 Mix)").downloadManager();
        assertTrue(shadowOf(shadowOf(downloads).getRequest(1)).getDestination().getPath().endsWith("/MusicDownloads/Why? (24_7 Mix).mp3"));
    }

    @Test
    public void notificationButtonsActOnThePlayer() throws Exception {
        PlayerActivity player = tap(0);
        // Fires the same receivers the notification buttons use; each one must update both the
        // player and the button.
        broadcast(new Intent(Host.app(), PauseBroadcast.class));
        assertFalse(PlayerActivity.mediaPlayer.isPlaying());
        assertEquals("Play", toggleText(player));
        broadcast(new Intent(Host.app(), PlayBroadcast.class));
        assertTrue(PlayerActivity.mediaPlayer.isPlaying());
        assertEquals("Pause", toggleText(player));
        broadcast(new Intent(Host.app(), StopBroadcast.class));
        // Stop leaves the player in the STOPPED state rather than released, removes the
        // notification and finishes the screen.
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(PlayerActivity.mediaPlayer).getState());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertTrue(player.isFinishing());
    }

    @Test
    public void swipedNotificationStopsPlaybackAndClosesPlayer() throws Exception {
        PlayerActivity player = tap(0);
        // The delete intent is what Android fires when the notification is swiped away; its saved
        // intent names the receiver class to run.
        Intent dismissed = shadowOf(shadowOf(notifications).getAllNotifications().get(0).deleteIntent).getSavedIntent();
        // Android makes a new receiver for each broadcast; Robolectric keeps the one from start-up.
        ((android.content.BroadcastReceiver) Class.forName(dismissed.getComponent().getClassName())
                .getDeclaredConstructor().newInstance()).onReceive(Host.app(), dismissed);
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(PlayerActivity.mediaPlayer).getState());
        assertTrue(player.isFinishing());
    }

    @Test
    public void appSwipedFromRecentsRemovesNotification() throws Exception {
        tap(0);
        // The service started in onCreate is read from the queue of started services.
        Intent service = shadowOf(Host.app()).getNextStartedService();
        assertEquals(DismissNotificationServiceOnClose.class.getName(), service.getComponent().getClassName());
        // onTaskRemoved is what Android calls when the app is swiped from recents; the
        // notification must be gone afterwards.
        Robolectric.buildService(DismissNotificationServiceOnClose.class, service).create().get().onTaskRemoved(null);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void callPausesAndItsEndResumesOnlyWhatItPaused() throws Exception {
        PlayerActivity player = tap(0);
        // A ringing call pauses playback and turns the button to Play.
        broadcast(call(TelephonyManager.EXTRA_STATE_RINGING));
        assertFalse(PlayerActivity.mediaPlayer.isPlaying());
        assertEquals("Play", toggleText(player));
        // The call's end resumes playback, because it was the call that paused it.
        broadcast(call(TelephonyManager.EXTRA_STATE_IDLE));
        assertTrue(PlayerActivity.mediaPlayer.isPlaying());

        // Here the user pauses first, so a call and its end must leave playback paused; only a
        // pause the call made is undone.
        player.findViewById(R.id.btnTogglePlay).performClick();
        broadcast(call(TelephonyManager.EXTRA_STATE_OFFHOOK));
        broadcast(call(TelephonyManager.EXTRA_STATE_IDLE));
        assertFalse(PlayerActivity.mediaPlayer.isPlaying());
    }

    private static Intent call(String state) {
        // Builds the phone-state broadcast that TelephonyManager sends, carrying the given call
        // state.
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
    }
}
