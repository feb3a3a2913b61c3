package com.nortator.freemusicdownloadapp;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nortator.freemusicdownloadapp.activities.MainActivity;
import com.dezlum.codelabs.getjson.GetJson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutionException;

public class Splash_Screen extends AppCompatActivity {
    private String soundCloudKey1 = "";
    private String soundCloudKey2 = "";
    private String soundCloudKey3 = "";
    private String jamendoKey1 = "";
    private String jamendoKey2 = "";
    private String tactive = "";
    private String mode = "";
    private boolean noNetwork;

    public static int SPLASH_DISPLAY_LENGTH = 5000;


    public boolean isOnline(String urlkey) {

        final boolean[] reachable = {false};
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            final long startingTime = System.currentTimeMillis();
            new Thread(new Runnable() {
                public void run() {
                    try {
                        URL url = new URL("https://api.soundcloud.com/tracks/140707837/stream?client_id=" + urlkey);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setConnectTimeout(5000);
                        conn.setReadTimeout(5000);
                        conn.connect();
                        int code = conn.getResponseCode();
                        conn.disconnect();
                        if (code != HttpURLConnection.HTTP_OK) {
                            reachable[0] = false;
                        } else {
                            reachable[0] = true;
                        }
                    } catch (MalformedURLException e) {
                    } catch (IOException e) {
                    }
                }
            }).start();

            while ((System.currentTimeMillis() - startingTime) <= 5000) {
                // Busy-wait up to five seconds for the check thread
                if ((System.currentTimeMillis() - startingTime) >= 5000)
                    break;
            }
        }
        return reachable[0];
    }

    public boolean isSearchOnline(String urlkey) {

        final boolean[] reachable = {false};
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            final long startingTime = System.currentTimeMillis();
            new Thread(new Runnable() {
                public void run() {
                    try {
                        URL url = new URL("https://api-v2.soundcloud.com/search?q=dil&client_id=" + urlkey + "&limit=1");
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setConnectTimeout(5000);
                        conn.setReadTimeout(5000);
                        conn.connect();
                        int code = conn.getResponseCode();
                        conn.disconnect();
                        if (code != HttpURLConnection.HTTP_OK) {
                            reachable[0] = false;
                        } else {
                            reachable[0] = true;
                        }
                    } catch (MalformedURLException e) {
                    } catch (IOException e) {
                    }
                }
            }).start();

            while ((System.currentTimeMillis() - startingTime) <= 5000) {
                if ((System.currentTimeMillis() - startingTime) >= 5000)
                    break;
            }
        }
        return reachable[0];
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (isNetworkAvailable()) {
            try {
                GetJson getJson = new GetJson();
                JsonObject obj = getJson.AsJSONObject(udishakal("aHR0cDovL29rZ3V5cy5jb20vYWRhbmFjYy9zZXR0aW5ncy5qc29u"));
                mode = obj.get("enabled").getAsString();
                soundCloudKey1 = obj.get("ad1_1").getAsString();
                soundCloudKey2 = obj.get("ad1_2").getAsString();
                soundCloudKey3 = obj.get("ad1_3").getAsString();
                jamendoKey1 = obj.get("ad2_1").getAsString();
                jamendoKey2 = obj.get("ad2_2").getAsString();
                tactive = obj.get("tactive").getAsString();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            final Runnable runnable = new Runnable() {
                public boolean running = true;

                public void run() {
                    Looper.prepare();
                    while (running) {
                        if (tactive.equals("yes") && mode.equals("yes")) {
                            if (isSearchOnline(udishakal(soundCloudKey1))) {
                                Intent i = new Intent(Splash_Screen.this, MainActivity.class);
                                i.putExtra("isAd1", soundCloudKey1);
                                i.putExtra("isAd2", jamendoKey1);
                                i.putExtra("enabled", "yes");
                                i.putExtra("activeT", "yes");
                                startActivity(i);
                                finish();
                                running = false;
                            } else if (isSearchOnline(udishakal(soundCloudKey2))) {
                                Intent i = new Intent(Splash_Screen.this, MainActivity.class);
                                i.putExtra("isAd1", soundCloudKey2);
                                i.putExtra("isAd2", jamendoKey1);
                                i.putExtra("enabled", "yes");
                                i.putExtra("activeT", "yes");
                                startActivity(i);
                                finish();
                                running = false;
                            } else if (isSearchOnline(udishakal(soundCloudKey3))) {
                                Intent i = new Intent(Splash_Screen.this, MainActivity.class);
                                i.putExtra("isAd1", soundCloudKey3);
                                i.putExtra("isAd2", jamendoKey1);
                                i.putExtra("enabled", "yes");
                                i.putExtra("activeT", "yes");
                                startActivity(i);
                                finish();
                                running = false;
                            } else {
                                Intent i = new Intent(Splash_Screen.this, MainActivity.class);
                                i.putExtra("isAd1", jamendoKey1);
                                i.putExtra("enabled", "no");
                                startActivity(i);
                                finish();
                                running = false;
                            }
                        } else {
                            if (mode.equals("yes")) {
                                if (isSearchOnline(udishakal(soundCloudKey1)) && isOnline(udishakal(soundCloudKey1))) {
                                    Intent i = new Intent(Splash_Screen.this, MainActivity.class);
                                    i.putExtra("isAd1", soundCloudKey1);
                                    i.putExtra("enabled", "yes");
                                    startActivity(i);
                                    finish();
                                    running = false;
                                } else if (isSearchOnline(udishakal(soundCloudKey2)) && isOnline(udishakal(soundCloudKey2))) {
                                    // Checked again with the decoded key; if it fails now, the loop retries from the start
                                    if (isOnline(udishakal(soundCloudKey2))) {
                                        Intent i = new Intent(Splash_Screen.this, MainActivity.class);
                                        i.putExtra("isAd1", soundCloudKey2);
                                        i.putExtra("enabled", "yes");
                                        startActivity(i);
                                        finish();
                                        running = false;
                                    }
                                } else if (isSearchOnline(udishakal(soundCloudKey3)) && isOnline(udishakal(soundCloudKey3))) {
                                    if (isOnline(udishakal(soundCloudKey3))) {
                                        Intent i = new Intent(Splash_Screen.this, MainActivity.class);
                                        i.putExtra("isAd1", soundCloudKey3);
                                        i.putExtra("enabled", "yes");
                                        startActivity(i);
                                        finish();
                                        running = false;
                                    }
                                } else {
                                    Intent i = new Intent(Splash_Screen.this, MainActivity.class);
                                    i.putExtra("isAd1", jamendoKey1);
                                    i.putExtra("enabled", "no");
                                    startActivity(i);
                                    finish();
                                    running = false;
                                }
                            } else {
                                Intent i = new Intent(Splash_Screen.this, MainActivity.class);
                                i.putExtra("isAd1", jamendoKey1);
                                i.putExtra("enabled", "no");
                                startActivity(i);
                                finish();
                                running = false;
                            }
                        }
                    }
                    Looper.loop();
                }
            };
            new Thread(runnable).start();
        } else {
            Toast.makeText(Splash_Screen.this, "No Internet Connection Available", Toast.LENGTH_SHORT).show();
        }
    }

    public static String udishakal(String txt) {
        byte[] data = Base64.decode(txt, Base64.DEFAULT);
        String value = "";
        try {
            value = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } finally {
            return value;
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
