package com.nortator.freemusicdownloadapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.nortator.freemusicdownloadapp.activities.MainActivity;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServers;

/**
 * Does the host's part for the tests and the launcher: starts the stand-in servers and the content
 * provider the manifest declares, runs the activities that the app starts, and lets the main
 * looper run while waiting.
 */
public final class Host {
    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void boot() throws Exception {
        StandInServers.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Android grants the manifest's normal permissions at install; Robolectric does not.
        shadowOf(app()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    /** The intent the home screen sends for the manifest's MAIN/LAUNCHER activity. */
    public static Intent launcherIntent() {
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    /** The intent the splash gives the search screen with the stand-in settings' first ids. */
    public static Intent searchScreenIntent() {
        return new Intent(app(), MainActivity.class)
                .putExtra("isAd1", StandInServers.settings.get("ad1_1").getAsString())
                .putExtra("isAd2", StandInServers.settings.get("ad2_1").getAsString())
                .putExtra("enabled", "yes")
                .putExtra("activeT", "yes");
    }

    /** Submits the query and waits until the list shows the number of rows. */
    public static List<String> search(Activity main, String query, int rows) throws InterruptedException {
        ((SearchView) main.findViewById(R.id.searchView)).setQuery(query, true);
        await(() -> rows(main).size() >= rows, 8000);
        return rows(main);
    }

    /** Creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T run(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity that the app started, waiting for it up to the given time; null if none. */
    public static Intent nextStarted(long millis) throws InterruptedException {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null, millis);
        return started[0];
    }

    /** Runs the main looper until the condition holds or the time is up. */
    public static boolean await(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
        }
    }

    /** The rows the search screen shows, each as "title | artist". */
    public static List<String> rows(Activity main) {
        RecyclerView list = main.findViewById(R.id.music_list_recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.music_list_musicname)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.music_list_authorname)).getText());
        }
        return rows;
    }
}
