/*
 * Drives the search screen, started with the extras the splash would give. Queries go in through
 * the SearchView, rows are read back through Host, and replies come from StandInServers. The tests
 * expect SoundCloud matches before Jamendo ones, a later search to replace an earlier one's late
 * replies, a refused SoundCloud id to still list Jamendo with a toast, and the progress HUD to be
 * gone once rows show. The other tests cover the banner, a start with no extras, the permission
 * request, when the rate dialog appears, and the back key.
 */
package com.nortator.freemusicdownloadapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.appcompat.widget.SearchView;

import com.facebook.ads.AdView;
import com.nortator.freemusicdownloadapp.Host;
import com.nortator.freemusicdownloadapp.R;
import com.nortator.freemusicdownloadapp.Splash_Screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.boot();
        // setUp runs a fully resumed MainActivity, so each test begins with the permission request
        // already made and one launch already counted toward the rate dialog.
        main = Host.run(Host.searchScreenIntent());
    }

    private static boolean hudShowing() {
        // The latest dialog is taken to be the HUD; null means no dialog was ever shown.
        Dialog hud = ShadowDialog.getLatestDialog();
        return hud != null && hud.isShowing();
    }

    @Test
    public void searchListsSoundCloudThenJamendoTracks() throws Exception {
        // Waits for two rows; the order puts SoundCloud's match before Jamendo's.
        List<String> rows = Host.search(main, "dil", 2);
        assertEquals(Arrays.asList("Dil Se Re | Arjun Rao", "Dil Ki Baat | Nadia Vale"), rows);
        assertFalse(hudShowing());
        // The SoundCloud reply holds a user before the track; the track is still listed.
        assertEquals(Arrays.asList("Night Drive | Kai Moreno", "Summer Nights | Ida Lune"), Host.search(main, "night", 2));
    }

    @Test
    public void twoWordQueryListsJamendoMatchesToo() throws Exception {
        assertEquals(Arrays.asList("Summer Rain Remix | Lena Brook", "Summer Rain | Tom Harbour"),
                Host.search(main, "summer rain", 2));
        // A query with an ampersand still returns its one match, so the whole text reaches the
        // server as a single query.
        assertEquals(Arrays.asList("Rain & Thunder | Mira Holt"), Host.search(main, "rain & thunder", 1));
    }

    @Test
    public void secondSearchBeforeTheRepliesListsOnlyItsOwnTracks() throws Exception {
        ((SearchView) main.findViewById(R.id.searchView)).setQuery("dil", true);
        Host.search(main, "summer rain", 2);
        // Gives late "dil" replies a second to show up; the list must still hold only the two
        // "summer rain" rows.
        Host.await(() -> Host.rows(main).size() > 2, 1000);
        assertEquals(Arrays.asList("Summer Rain Remix | Lena Brook", "Summer Rain | Tom Harbour"), Host.rows(main));
    }

    @Test
    public void unmatchedQueryLeavesListEmptyAndRefusedIdStillListsJamendo() throws Exception {
        // Asking for one row on a query with no match makes search wait its full 8 seconds and
        // then return the empty list.
        assertEquals(Collections.emptyList(), Host.search(main, "nothing like this", 1));
        assertFalse(hudShowing());

        // With no accepted ids, every SoundCloud request is refused; the Jamendo row still shows,
        // the HUD still closes, and a toast reports the partial failure.
        StandInServers.soundCloudIds.clear();
        assertEquals(Arrays.asList("Dil Ki Baat | Nadia Vale"), Host.search(main, "dil", 1));
        assertFalse(hudShowing());
        assertEquals("Some results could not be loaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerAdSitsInItsContainer() {
        LinearLayout banner = main.findViewById(R.id.banner_container);
        // The ad view is expected as the container's first child.
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    @Test
    public void startedWithoutExtrasGoesBackToSplash() throws Exception {
        // Clears the intents started during setUp so only the bare activity's are read.
        shadowOf(Host.app()).clearNextStartedActivities();
        MainActivity bare = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(bare.isFinishing());
        // Intents without an explicit component are skipped until one names Splash_Screen.
        for (Intent started = Host.nextStarted(0); ; started = Host.nextStarted(0)) {
            if (started.getComponent() != null) {
                assertEquals(Splash_Screen.class.getName(), started.getComponent().getClassName());
                return;
            }
        }
    }

    @Test
    public void startRequestsTheDangerousPermissions() {
        // Only the last request is checked, and it must hold exactly these two permissions, in
        // this order.
        List<String> asked = Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE), asked);
    }

    @Test
    public void rateDialogOnThirdLaunchTwoDaysAfterInstall() {
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // setUp's launch counts as the first; after two days the second launch still shows nothing
        // and the third is the first to show the dialog.
        ShadowSystemClock.advanceBy(Duration.ofDays(2));
        Robolectric.buildActivity(MainActivity.class, Host.searchScreenIntent()).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Robolectric.buildActivity(MainActivity.class, Host.searchScreenIntent()).setup();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void backKeySendsTaskBackAndMenuInflates() {
        // Back is consumed and moves the task to the background rather than finishing the screen.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(shadowOf(main).isTaskMovedToBack());
        // A PopupMenu's menu serves as a plain Menu to inflate the options into.
        assertTrue(main.onCreateOptionsMenu(new PopupMenu(main, main.findViewById(R.id.searchView)).getMenu()));
    }
}
