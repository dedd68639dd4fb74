// Stand-in for the Mobile Ads SDK (not served here): the listener of an ad.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
