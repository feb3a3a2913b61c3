/*
 * Stand-in for the GetJson library (com.dezlum.codelabs.getjson), which no registry here serves:
 * only what Splash_Screen calls.
 */
package com.dezlum.codelabs.getjson;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class GetJson {

    /**
     * Fetches the URL on another thread, waits for it and parses the body; a failed fetch or parse
     * surfaces as an ExecutionException.
     */
    public JsonObject AsJSONObject(final String url) throws ExecutionException, InterruptedException {
        FutureTask<JsonObject> task = new FutureTask<>(new Callable<JsonObject>() {
            @Override
            public JsonObject call() throws Exception {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                try (Reader in = new InputStreamReader(conn.getInputStream(), "UTF-8")) {
                    return JsonParser.parseReader(in).getAsJsonObject();
                } finally {
                    conn.disconnect();
                }
            }
        });
        new Thread(task).start();
        return task.get();
    }
}
