package com.nortator.freemusicdownloadapp;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue, made on first use from the application context.
 */
public class SingleTon {
    private static SingleTon instance;
    private final RequestQueue requestQueue;

    private SingleTon(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized SingleTon getInstance(Context context) {
        if (instance == null) {
            instance = new SingleTon(context);
        }
        return instance;
    }

    public <T> void addRequest(Request<T> request) {
        requestQueue.add(request);
    }

    /** Cancels every request still queued or in flight; their listeners are not called. */
    public void cancelAll() {
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }
}
