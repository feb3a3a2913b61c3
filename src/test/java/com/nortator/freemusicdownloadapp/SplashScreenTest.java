/*
 * Launches the app from its launcher intent under Robolectric and checks what the splash hands to
 * the search screen. Each test first changes the settings or the SoundCloud client ids that
 * StandInServers serves, then reads the extras of the MainActivity intent. Together the tests show
 * that isAd1 follows the SoundCloud id that was accepted, that the enabled and tactive settings
 * set the flags, and that with no network the splash stops at a toast.
 */
package com.nortator.freemusicdownloadapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.nortator.freemusicdownloadapp.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    @Before
    public void setUp() throws Exception {
        Host.boot();
    }

    private static String setting(String name) {
        return StandInServers.settings.get(name).getAsString();
    }

    /** Launches the app from its launcher icon and returns what the splash starts. */
    private static Intent launch() throws Exception {
        Host.run(Host.launcherIntent());
        // Waits up to 40 seconds, pumping the main looper, because the splash fetches its settings
        // over the network before it starts anything.
        Intent started = Host.nextStarted(40000);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void launchSkipsRefusedFirstIdAndOpensSearchScreen() throws Exception {
        // With the first client id refused, isAd1 moves from ad1_1 to ad1_2 while isAd2 stays on
        // ad2_1.
        StandInServers.soundCloudIds.remove("standinSoundCloudClientId1");
        Intent started = launch();
        assertEquals(setting("ad1_2"), started.getStringExtra("isAd1"));
        assertEquals(setting("ad2_1"), started.getStringExtra("isAd2"));
        assertEquals("yes", started.getStringExtra("enabled"));
        assertEquals("yes", started.getStringExtra("activeT"));
    }

    @Test
    public void noNetworkToastsAndStartsNothing() throws Exception {
        // A null active network is what makes the splash see no connection.
        shadowOf(Host.app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Host.run(Host.launcherIntent());
        assertEquals("No Internet Connection Available", ShadowToast.getTextOfLatestToast());
        // A second with nothing started shows that the splash stops at the toast.
        assertNull(Host.nextStarted(1000));
    }

    @Test
    public void tactiveNoWithFirstIdRefusedOpensSearchScreenWithSecondId() throws Exception {
        // With tactive set to no, the search screen still opens, but the activeT extra is absent
        // rather than "no".
        StandInServers.settings.addProperty("tactive", "no");
        StandInServers.soundCloudIds.remove("standinSoundCloudClientId1");
        Intent started = launch();
        assertEquals(setting("ad1_2"), started.getStringExtra("isAd1"));
        assertEquals("yes", started.getStringExtra("enabled"));
        assertNull(started.getStringExtra("activeT"));
    }

    @Test
    public void disabledOrFailedSettingsOpenSearchScreenDisabled() throws Exception {
        // When disabled, isAd1 carries the ad2_1 value instead of ad1_1.
        StandInServers.settings.addProperty("enabled", "no");
        Intent started = launch();
        assertEquals("no", started.getStringExtra("enabled"));
        assertEquals(setting("ad2_1"), started.getStringExtra("isAd1"));

        // With no settings to serve, the fetch fails; the splash still opens the search screen,
        // disabled and with an empty isAd1.
        StandInServers.settings = null;
        started = launch();
        assertEquals("no", started.getStringExtra("enabled"));
        assertEquals("", started.getStringExtra("isAd1"));
    }
}
