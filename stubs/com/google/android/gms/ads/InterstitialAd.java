// Stand-in for the ads service's interstitial: loading reports loaded at once, and show() only
// leaves a log line under the tag "InterstitialAd". No ads service is reached.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener = new AdListener();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        adListener.onAdLoaded();
    }

    public void show() {
        Log.i("InterstitialAd", "show " + adUnitId);
    }

}
