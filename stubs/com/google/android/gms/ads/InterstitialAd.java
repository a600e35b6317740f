// Stand-in for Google's Mobile Ads SDK: only the members this app calls, serving no real ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A load finishes later on the main thread. show() opens a loaded ad and, having no screen of
 * its own, closes it straight away.
 */
public class InterstitialAd {
    /** How many ads were shown; read by tests. */
    public int shown;
    private boolean loaded;
    private AdListener listener = new AdListener() {
    };

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            shown++;
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }
}
