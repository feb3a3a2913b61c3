package com.nortator.freemusicdownloadapp;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.widget.SearchView;

import com.nortator.freemusicdownloadapp.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Starts the app as a phone would, in Robolectric: launches the manifest's launcher activity, runs
 * each activity it starts until the search screen is up, submits -Dquery and prints the listed
 * tracks. Run it with: mvn -q test -Dtest=AppLauncher -Dquery="dil"
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void run() throws Exception {
        Host.boot();
        Activity activity = Host.run(Host.launcherIntent());
        System.out.println("Started " + activity.getClass().getSimpleName());
        while (!(activity instanceof MainActivity)) {
            Intent next = Host.nextStarted(60000);
            if (next == null) {
                System.out.println("Nothing more was started.");
                return;
            }
            activity = Host.run(next);
            System.out.println("Started " + activity.getClass().getSimpleName() + " " + next.getExtras());
        }
        String query = System.getProperty("query", "dil");
        System.out.println("Searching for: " + query);
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery(query, true);
        // The list is complete once it has not changed for two seconds.
        final Activity main = activity;
        final List<?>[] last = {Host.rows(main)};
        final long[] changed = {System.currentTimeMillis()};
        Host.await(() -> {
            List<String> now = Host.rows(main);
            if (!now.equals(last[0])) {
                last[0] = now;
                changed[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - changed[0] > 2000;
        }, 30000);
        System.out.println(last[0].size() + " tracks:");
        for (Object row : last[0]) {
            System.out.println("  " + row);
        }
    }
}
