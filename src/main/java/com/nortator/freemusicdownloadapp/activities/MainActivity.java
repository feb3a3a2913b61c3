/*
 * Runs the music search screen: a submitted query clears the shared result list, fetches up to 50
 * SoundCloud tracks, then fetches Jamendo tracks, appending both into the list that
 * MusicListAdapter shows. The API client ids and mode flags are read from the launching intent's
 * extras in onCreate; without extras the activity hands control back to Splash_Screen. A static
 * INSTANCE plus getters let other classes read those settings from the live activity. Banner and
 * interstitial ads are created in onCreate, shown between searches, and destroyed in onDestroy.
 */
package com.nortator.freemusicdownloadapp.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nortator.freemusicdownloadapp.AdsWork;
import com.nortator.freemusicdownloadapp.Config;
import com.nortator.freemusicdownloadapp.R;
import com.nortator.freemusicdownloadapp.SingleTon;
import com.nortator.freemusicdownloadapp.Splash_Screen;
import com.nortator.freemusicdownloadapp.adapters.MusicListAdapter;
import com.nortator.freemusicdownloadapp.items.MainElementsWebItems;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.karan.churi.PermissionManager.PermissionManager;
import com.kobakei.ratethisapp.RateThisApp;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Set in onCreate and returned by getActivityInstance; it stays null until the first onCreate
     * runs.
     */
    static MainActivity INSTANCE;
    public static MainActivity getActivityInstance(){
        return INSTANCE;
    }

    /**
     * The four getters below return values read from the intent extras in onCreate, so they are
     * null (or "" for activeT) when the extras are absent or lack the key.
     */
    public String getMode() {
        return mode;
    }

    public String getSoundCloudClientId() {
        return soundCloudClientId;
    }

    public String getActiveT() {
        return activeT;
    }

    public String getJamendoClientId() {
        return jamendoClientId;
    }

    KProgressHUD kProgressHUD;
    AdsWork adsWork;
    private AdView adView;
    private String soundCloudClientId;
    private String jamendoClientId;
    private String mode;
    PermissionManager permissionManager;


    SearchView searchView;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    MusicListAdapter musicListAdapter;
    /**
     * The adapter holds this same list object, so clear() and add() here are what the RecyclerView
     * shows; each search empties it, then SoundCloud items are appended, then Jamendo items.
     */
    ArrayList<MainElementsWebItems> arrayList = new ArrayList<>();
    /**
     * Read when the request URLs are built, so the Jamendo request, built later inside the
     * SoundCloud callback, uses whatever query is current at that moment.
     */
    String query = "";

    public InterstitialAd interstitialAd;
    public  static final String TAG = "FacebookError";

    String activeT = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        INSTANCE =this;
        searchView = findViewById(R.id.searchView);

        // initailizing the layout
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                showInterstitial();
                // Replies still pending for an earlier search are dropped, so they can't join this list.
                SingleTon.getInstance(MainActivity.this).cancelAll();
                //clearing
                arrayList.clear();
                musicListAdapter.notifyDataSetChanged();

                // Must be assigned before getMusicList, which builds both URLs from this field
                // rather than from a parameter.
                query = s;
                // Dismissed in the SoundCloud callback (or its error fallback) and again after
                // Jamendo results arrive.
                kProgressHUD.show();
                getMusicList();
                interstitialAd.loadAd();
                searchView.clearFocus();

                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });


        AudienceNetworkAds.initialize(this);
        //Banner Adds
        adView = new AdView(this, getResources().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);
        // Add the ad view to your activity layout
        adContainer.addView(adView);
        adView.loadAd();

        //Interstitial
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));

// Create the interstitial listener
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        };


        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());

        //setting the layout
        recyclerView = findViewById(R.id.music_list_recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        musicListAdapter = new MusicListAdapter(arrayList, this);
        recyclerView.setAdapter(musicListAdapter);

        //Progess Dialog
        kProgressHUD = new KProgressHUD(this);
        // Cancellable means the user can dismiss the spinner while requests keep running.
        kProgressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        // API client ids and settings passed in the intent extras
        Bundle b = getIntent().getExtras();
        // soundCloudClientId arrives Base64-encoded and is decoded here; jamendoClientId is used as
        // received.
        if(b!=null){
           soundCloudClientId = udishakal(b.getString("isAd1"));
           jamendoClientId = b.getString("isAd2");
           // mode and activeT are only stored here and exposed through the getters.
           mode = b.getString("enabled");
           activeT = b.getString("activeT");
        }

        // Without extras the splash is started again, and the permission and rate setup below is
        // skipped.
        if(b==null){
            Intent intent = new Intent(this, Splash_Screen.class);
            startActivity(intent);
            finish();
            return;
        }


        // Its permission replies are handed back to it through onRequestPermissionsResult.
        permissionManager = new PermissionManager() {};
        permissionManager.checkAndRequestPermissions(MainActivity.this);


        RateThisApp.onCreate(this);
// Custom conditions
        RateThisApp.Config config = new RateThisApp.Config(2, 3);
        // RateThisApp.onCreate must run before showRateDialogIfNeeded so the library's launch
        // bookkeeping is current when it decides whether to show the dialog.
        RateThisApp.init(config);

// Show the rate dialog if needed
        RateThisApp.showRateDialogIfNeeded(this);

    }
    /**
     * Decodes the Base64 text with DEFAULT flags and turns the bytes into a UTF-8 string; for
     * example "aGk=" yields "hi". The finally block's return wins in every case, so on an encoding
     * exception str is still "" and that empty string is returned.
     */
    public static String udishakal(String base64_encoded)
    {
        byte[] data = Base64.decode(base64_encoded,Base64.DEFAULT);
        String str="";
        try {
            return str = new String(data,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        finally {

            return str;

        }
    }
    /**
     * Shows the interstitial only when it is loaded and still valid; an invalidated or not yet
     * loaded ad is asked to load again instead, so it can be ready for the next search.
     */
    public void showInterstitial() {
        // Show the ad if it's ready
        if(interstitialAd!=null) {
            if ( interstitialAd.isAdLoaded()) {
                if (interstitialAd.isAdInvalidated()) {
                    interstitialAd.loadAd();
                    return;
                }
                interstitialAd.show();
            } else {
                interstitialAd.loadAd();
            }


        }
        else{
            interstitialAd.loadAd();

        }

    }


    /**
     * Sends the SoundCloud search first; the Jamendo request is built and queued inside the
     * SoundCloud listener, so the two requests never run in parallel.
     */
    public void getMusicList(){

        // The query is percent-encoded here and in the Jamendo URL below.
        String soundcloud_url = "https://api-v2.soundcloud.com/search?" +
                "q=" + Uri.encode(query) +
                "&client_id=" + soundCloudClientId +
                "&limit=50";

        // The Jamendo request is sent from this callback, so SoundCloud results always come first.
        // If this request fails, the error listener tells the user and runs it with an empty reply.
        final Response.Listener<JSONObject> soundCloudListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // When called from the error fallback with an empty JSONObject, this line
                    // throws because there is no "collection" key, so the outer catch skips the
                    // loop and control goes straight to dismissing the spinner and sending the
                    // Jamendo request.
                    jsonArraySou = response.getJSONArray("collection");
                    souCount = jsonArraySou.length();

                    int k = 0;

                    // Runs up to the larger of souCount and jamCount; jamCount still holds the
                    // previous Jamendo reply's count here, and indices at or past souCount add
                    // nothing. With souCount 50 and jamCount 20, k goes 0 to 49.
                    while (true){
                        if(k>=souCount && k>=jamCount){
                            break;
                        }
                        if(k<souCount) {
                            try {
                                // getting the json object
                                JSONObject sou = jsonArraySou.getJSONObject(k);

                                //getting content from the object
                                String name = sou.getString("title");
                                // A missing key makes getString throw, which skips this entry only.
                                String image = sou.getString("artwork_url");
                                String duration = sou.getString("duration");
                                String artist_id = sou.getString("user_id");
                                String artist_name = sou.getJSONObject("user").getString("username");
                                // album_name holds the SoundCloud track id; the adapter later
                                // sends it to PlayerActivity as "musicId".
                                String album_name = sou.getString("id");
                                String releasedate = sou.getString("created_at");
                                // The play URL and the download URL are built identically from the
                                // track id and client id.
                                String audio_url = "https://api.soundcloud.com/tracks/" + sou.getString("id") + "/stream?client_id=" + soundCloudClientId  ;
                                String audiodownload_url = "https://api.soundcloud.com/tracks/" + sou.getString("id") + "/stream?client_id=" +  soundCloudClientId ;

                                //adding to the array list
                                MainElementsWebItems mainElementsWebItems = new MainElementsWebItems(name, image,duration,artist_id,artist_name,album_name,"sou",releasedate, audio_url, audiodownload_url);
                                arrayList.add(mainElementsWebItems);
                                //notifyng on changes
                                Log.d("name", name + image);
                                musicListAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        k++;

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The spinner is closed once SoundCloud items are in, before the Jamendo reply
                // arrives.
                kProgressHUD.dismiss();

                String jamendo_url = Config.Search_URL1 +
                        jamendoClientId +
                        Config.Search_URL2 + Uri.encode(query);
                // With a null body this DEPRECATED_GET_OR_POST request goes out as a GET.
                JsonObjectRequest jsonObjectRequestJam = new JsonObjectRequest(Request.Method.DEPRECATED_GET_OR_POST, jamendo_url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // jamCount is kept in a field, so it also becomes the loop bound for
                            // the next search's SoundCloud pass.
                            jsonArrayJam = response.getJSONArray("results");
                            jamCount = jsonArrayJam.length();

                            int k = 0;

                            // Unlike the SoundCloud loop, the try surrounds the whole loop, so one
                            // Jamendo entry missing a key ends processing of all entries after it,
                            // while items already added stay in the list.
                            while (true){
                                if(k>=jamCount ){
                                    break;
                                }
                                // getting the json object
                                JSONObject jam = jsonArrayJam.getJSONObject(k);

                                //getting content from the object
                                String name = jam.getString("name");
                                String image = jam.getString("image");
                                String duration = jam.getString("duration");
                                String artist_id = jam.getString("artist_id");
                                String artist_name = jam.getString("artist_name");
                                String album_name = jam.getString("album_name");
                                String releasedate = jam.getString("releasedate");
                                String audio_url = jam.getString("audio");
                                String audiodownload_url = jam.getString("audiodownload");

                                //adding to the array list
                                MainElementsWebItems mainElementsWebItems = new MainElementsWebItems(name, image,duration,artist_id,artist_name,album_name,"jam",releasedate, audio_url, audiodownload_url);
                                arrayList.add(mainElementsWebItems);
                                //notifyng on changes
                                Log.d("name", name + image);
                                musicListAdapter.notifyDataSetChanged();

                                k++;

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        kProgressHUD.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only a toast is shown; the SoundCloud items already listed stay, and the
                        // spinner was dismissed earlier.
                        Toast.makeText(MainActivity.this, "Some results could not be loaded", Toast.LENGTH_SHORT).show();
                    }
                });

                //Adding to singleton for connecting to web

                SingleTon.getInstance(getApplicationContext()).addRequest(jsonObjectRequestJam);
            }
        };
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.DEPRECATED_GET_OR_POST, soundcloud_url, null, soundCloudListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MainActivity.this, "Some results could not be loaded", Toast.LENGTH_SHORT).show();
                // The empty reply lets the normal listener run its tail, so the spinner is
                // dismissed and Jamendo results are still requested after a SoundCloud failure.
                soundCloudListener.onResponse(new JSONObject());
            }
        });

        //Adding to singleton for connecting to web
        SingleTon.getInstance(this).addRequest(jsonObjectRequest);



    }

    /**
     * These four fields are shared by both callbacks and persist across searches; nothing resets
     * them when a new query is submitted.
     */
    JSONArray jsonArraySou = null;
    int souCount = 0;
    JSONArray jsonArrayJam = null;
    int jamCount = 0;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_items, menu);
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the system's reply to the manager that made the request in onCreate.
        permissionManager.checkResult(requestCode, permissions, grantResults);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // A first back press sends the whole task to the background instead of finishing, so the
        // activity and its current results survive; repeated key events fall through to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)  && event.getRepeatCount() == 0) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    protected void onDestroy() {
        // Both ad objects are released before super.onDestroy; the null checks cover an activity
        // finished early, for example when the extras were missing.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
