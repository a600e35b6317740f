// Stand-in for Google's Mobile Ads SDK: only the members this app calls, serving no real ads.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
