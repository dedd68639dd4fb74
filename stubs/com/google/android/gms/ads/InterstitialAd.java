// Stand-in for the Mobile Ads SDK (not served here): an interstitial ad that serves nothing.
// A load makes an ad loaded; showing a loaded ad logs it, unloads it and tells the listener
// that it closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener = new AdListener();
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The ad is loaded at once with no listener call, where the SDK loads asynchronously and
     * reports the result to the listener.
     */
    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            Log.i("Ads", "Interstitial shown: " + adUnitId);
            listener.onAdClosed();
        }
    }
}
