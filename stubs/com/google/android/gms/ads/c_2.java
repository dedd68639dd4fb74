// Stand-in for the Mobile Ads SDK (not served here): the listener of an ad.
package com.google.android.gms.ads;

public class c_2 {
    /** The ad was closed. */
    public void a() {
    }

    /** The ad failed to load with the given error code. */
    public void a(int errorCode) {
    }
}
