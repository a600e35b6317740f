// Stand-in for Google's Mobile Ads SDK: only the members this app calls, serving no real ads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
