// Stand-in for the Mobile Ads SDK (not served here): an interstitial ad that serves nothing.
// A load makes an ad loaded; showing a loaded ad logs it, unloads it and tells the listener
// that it closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class k {
    private String adUnitId;
    private c_2 listener = new c_2();
    private boolean loaded;

    public k(Context context) {
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void a(e_2 request) {
        loaded = true;
    }

    public void a(c_2 listener) {
        this.listener = listener;
    }

    public boolean a() {
        return loaded;
    }

    public void b() {
        if (loaded) {
            loaded = false;
            Log.i("Ads", "Interstitial shown: " + adUnitId);
            listener.a();
        }
    }
}
