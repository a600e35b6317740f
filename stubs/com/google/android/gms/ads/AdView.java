// Stand-in for Google's Mobile Ads SDK: only the members this app calls, serving no real ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A banner that, once its load finishes on the main thread, shows as a plain strip with the word
 * "Ad".
 */
public class AdView extends TextView {
    /** Read by tests. */
    public boolean paused, destroyed;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        post(new Runnable() {
            @Override
            public void run() {
                setText("Ad");
                setGravity(Gravity.CENTER);
                setTextColor(Color.BLACK);
                setBackgroundColor(Color.LTGRAY);
            }
        });
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
    }
}
