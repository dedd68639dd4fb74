// Stand-in for the Mobile Ads SDK (not served here): an ad request, made by its builder.
package com.google.android.gms.ads;

public class e_2 {
    public static class a {
        public e_2 a() {
            return new e_2();
        }
    }
}
