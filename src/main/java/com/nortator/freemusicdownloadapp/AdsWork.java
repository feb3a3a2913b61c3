package com.nortator.freemusicdownloadapp;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.InterstitialAd;

public class AdsWork {

    public static final String TAG = "FacebookError";

    private Context mCtx;
    private Activity activity;
    public InterstitialAd interstitialAd;

    public AdsWork(Context context) {
        this.mCtx = context;
    }
}
