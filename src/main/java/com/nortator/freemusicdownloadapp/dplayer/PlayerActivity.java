/*
 * Streams one track at a time through state shared across the package, so the screen, the
 * notification and the broadcast receivers all act on the same player. The static mediaPlayer, the
 * current activity and the last track intent are read by the receivers and the notification code.
 * onCreate either takes a new track from the extras and calls play, which releases the old player
 * and prepares a new one asynchronously, or, with no extras, only mirrors whether the current
 * player is running. The toggle button goes through the Pause and Play receivers, so the screen
 * and the notification change playback the same way.
 */
package com.nortator.freemusicdownloadapp.dplayer;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nortator.freemusicdownloadapp.R;
import com.nortator.freemusicdownloadapp.methods.BackgroundDownload;
import com.squareup.picasso.Picasso;

import java.io.IOException;

/**
 * Streams the track given in the intent extras, with Play/Pause, Download and the media
 * notification. Opened without extras (from the notification), it shows the track that plays.
 */
public class PlayerActivity extends AppCompatActivity {
    /**
     * Replaced after release each time a new track arrives, so a reference taken earlier ends up
     * pointing at a released player.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Kept so that closeActivity can finish the screen from a receiver; this class never clears
     * it.
     */
    public static PlayerActivity instance;
    static Context context;
    /** The intent of the track that plays. */
    static Intent track;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        instance = this;
        context = this;
        // Started on every creation; the tests expect this service to remove the notification when
        // the task is swiped from recents.
        startService(new Intent(this, DismissNotificationServiceOnClose.class));

        final Button btnTogglePlay = findViewById(R.id.btnTogglePlay);
        // Only a row tap brings audiourl, and only then is track replaced and a new stream
        // started. Otherwise the earlier track and player are reused, and the button shows Pause
        // only if that player still runs.
        if (getIntent().hasExtra("audiourl")) {
            track = getIntent();
            play(btnTogglePlay);
        } else if (mediaPlayer.isPlaying()) {
            btnTogglePlay.setText("Pause");
        }
        // Labels are read from track rather than getIntent(), so a reopen from the notification
        // still names the playing track.
        final String musicName = track.getStringExtra("musicname");
        final String artistName = track.getStringExtra("artistname");
        ((TextView) findViewById(R.id.player_musicname)).setText(musicName);
        ((TextView) findViewById(R.id.player_artistname)).setText(artistName);
        String image = track.getStringExtra("image");
        // A null or empty image URL skips Picasso and leaves the layout's own image in place.
        if (image != null && !image.isEmpty()) {
            Picasso.get().load(image).placeholder(R.drawable.image).error(R.drawable.image)
                    .centerCrop().resize(450, 450).into((ImageView) findViewById(R.id.player_image));
        }

        btnTogglePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer.isPlaying()) {
                    // The receivers are called directly with a null intent, so a tap here updates
                    // playback and the notification exactly as the notification's own buttons do.
                    new PauseBroadcast().onReceive(PlayerActivity.this, null);
                } else {
                    new PlayBroadcast().onReceive(PlayerActivity.this, null);
                }
            }
        });
        findViewById(R.id.btnDownload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The display name is "artist - title", built from the labels captured in
                // onCreate; the title alone is passed as the last argument.
                new BackgroundDownload(PlayerActivity.this, track.getStringExtra("downloadurl"),
                        artistName + " - " + musicName, musicName).downloadManager();
            }
        });
    }

    private void play(final Button btnTogglePlay) {
        // A released MediaPlayer cannot be used again, so the old one is freed and a fresh one is
        // built for each track.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        // Play/Pause waits for the stream, as the notification it updates is posted only then.
        btnTogglePlay.setEnabled(false);
        // Runs on the main thread once prepareAsync is done; starting only here keeps start from
        // being called on an unprepared stream.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                btnTogglePlay.setEnabled(true);
                btnTogglePlay.setText("Pause");
                NotificationGenerator.customBigNotification(PlayerActivity.this,
                        track.getStringExtra("musicname"), track.getStringExtra("artistname"));
            }
        });
        try {
            mediaPlayer.setDataSource(track.getStringExtra("audiourl"));
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // Only a rejected data source ends up here; onPrepared never runs, so the button stays
            // disabled.
            Toast.makeText(this, "Cannot play this track", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static so that receivers, which hold no activity reference, can close the screen; it does
     * nothing if no player screen was ever created.
     */
    static void closeActivity() {
        if (instance != null) {
            instance.finish();
        }
    }
}
