/*
 * Main screen: a pager over 335 bundled images, with toolbar buttons to save, set as wallpaper,
 * share, rate, jump to a page, and browse the developer's other apps. onCreate fills the static
 * imgName table that SampleAdapter and EditorFragment read, and it does so before the adapter is
 * attached. Every image action maps pager.getCurrentItem() through imgName to an asset name.
 * copyIMG reports its result through the imageCopied field, which the download handler and
 * ShareImageTask read afterwards. An interstitial ad is shown when its first load finishes, after
 * a download or wallpaper change, and on certain forward steps; it is requested again after each
 * close.
 */
package com.evtaza.arabicmehndidesigns;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Asset file names by page index, filled in onCreate; the array length sets the page count and
     * the search range.
     */
    public static String[] imgName = new String[335];
    static WallpaperManager wallpaperManager;
    int height;
    /**
     * Result of the last copyIMG call; callers read it right after the copy.
     */
    boolean imageCopied = false;
    int width;
    private ViewPager pager;
    private ImageView ivMoreApp, ivRating, ivShare, ivSetWall, ivDownload, ivSearch, next, prev;
    private Toolbar toolbar;
    /**
     * True for three seconds after the first Back press; a second press within that time finishes
     * the activity.
     */
    private boolean exit = false;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    /**
     * Lets onAdLoaded show the interstitial only for the first load that completes.
     */
    private boolean firstAd = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.home_activity);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The custom toolbar view holds the download, wallpaper, share, more-apps and rating
        // icons; the search, next and previous buttons come from the activity layout.
        View mCustomView = mInflater.inflate(R.layout.actionbar_view, null);
        toolbar.addView(mCustomView);
        ivDownload = mCustomView.findViewById(R.id.actionbar_imageView_menu_download);
        ivSetWall = mCustomView.findViewById(R.id.actionbar_imageView_menu_satWall);
        ivShare = mCustomView.findViewById(R.id.actionbar_imageView_menu_share);
        ivMoreApp = mCustomView.findViewById(R.id.actionbar_imageView_menu_moreApp);
        ivRating = mCustomView.findViewById(R.id.actionbar_imageView_menu_appRating);
        ivSearch = findViewById(R.id.search);
        ivSearch.setOnClickListener(this);
        ivDownload.setOnClickListener(this);
        ivSetWall.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivMoreApp.setOnClickListener(this);
        ivRating.setOnClickListener(this);


        next = findViewById(R.id.next);
        prev = findViewById(R.id.previous);
        next.setOnClickListener(this);
        prev.setOnClickListener(this);

        // Numbering runs in reverse: index 0 gets "Arabic Mehndi (335).jpg" and index 334 gets
        // "(1)". This must run before the adapter is set, because fragments read these names.
        for (int i = 0; i < imgName.length; i++) {
            imgName[i] = String.format("Arabic Mehndi (%d).jpg", imgName.length - i);
        }

        pager = findViewById(R.id.pager);
        pager.setAdapter(new SampleAdapter(getSupportFragmentManager(), this));
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The interstitial request starts here. The AdCall below shows nothing unless the ad is
        // already loaded, so the first display otherwise comes from onAdLoaded.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        setInterstitialListener();
        AdCall();
        RateThisApp.onStart(this);
        RateThisApp.showRateDialogIfNeeded(this);

    }

    @Override
    public void onClick(View v) {
        if (v == next) {
            // ViewPager clamps the index to the valid range, so pressing next on the last page
            // keeps the current page.
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            // Shows an ad when the new index is one of the listed multiples of ten; for example,
            // moving from index 9 to 10 (page 11) triggers it.
            if (pager.getCurrentItem() ==10 || pager.getCurrentItem() == 20 || pager.getCurrentItem() == 30 ||
                    pager.getCurrentItem() == 40 || pager.getCurrentItem() == 50 ||  pager.getCurrentItem() == 60 ||
                    pager.getCurrentItem() == 70 ||  pager.getCurrentItem() == 80 ||  pager.getCurrentItem() == 90 ||
                    pager.getCurrentItem() == 100 || pager.getCurrentItem() == 110 || pager.getCurrentItem() == 120 ||
                    pager.getCurrentItem() == 130 || pager.getCurrentItem() == 140||  pager.getCurrentItem() == 150||
                    pager.getCurrentItem() == 160 || pager.getCurrentItem() == 170||  pager.getCurrentItem() == 180 ||
                    pager.getCurrentItem() == 190 || pager.getCurrentItem() == 200||  pager.getCurrentItem() == 210||
                    pager.getCurrentItem() == 220 || pager.getCurrentItem() == 230||  pager.getCurrentItem() == 240 ||
                    pager.getCurrentItem() == 250 || pager.getCurrentItem() == 260|| pager.getCurrentItem() == 270 ||
                    pager.getCurrentItem() == 280 || pager.getCurrentItem() == 290|| pager.getCurrentItem() == 300 ||
                    pager.getCurrentItem() == 310 || pager.getCurrentItem() == 320|| pager.getCurrentItem() == 330 ||
                    pager.getCurrentItem() == 340 || pager.getCurrentItem() == 350|| pager.getCurrentItem() == 360 ||
                    pager.getCurrentItem() == 370 || pager.getCurrentItem() == 380|| pager.getCurrentItem() == 390 ||
                    pager.getCurrentItem() == 400 || pager.getCurrentItem() == 410|| pager.getCurrentItem() == 420 ||
                    pager.getCurrentItem() == 430 || pager.getCurrentItem() == 440 ) {
                AdCall();
            }
        }
        else if (v == prev) {
            // Pressing previous on index 0 stays at 0 because of the same clamping.
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        } else if (v == ivDownload) {

            // The copy runs on the main thread here and then imageCopied is read. The flag is not
            // reset afterwards, so it keeps the last result until the share task clears it.
            copyIMG();
            if (imageCopied) {
                Toast.makeText(MainActivity.this, "Download compalit", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(MainActivity.this, "Downloading Fall", Toast.LENGTH_SHORT).show();
            }
            AdCall();

        } else if (v == ivMoreApp) {
            try {
                // Tries the store app's scheme first and falls back to the web page when no
                // activity handles it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=Example+Developer")));
            } catch (ActivityNotFoundException ex) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=Example+Developer")));
            }

        } else if (v == ivSetWall) {
            setWall();
            AdCall();
        } else if (v == ivShare) {

            // Copying runs off the main thread inside the task; sharing starts once the copy ends.
            new ShareImageTask().execute();


        } else if (v == ivRating) {
            // The same store-then-web fallback as the more-apps button, opening this package's
            // details page.
            String appPackageName = getPackageName(); // Package Name here
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
            }

        } else if (v == ivSearch) {
            searchCall();
        }

    }

    private void setWall() {
        // The toast appears before any loading, so it shows whether or not the wallpaper is then
        // set.
        Toast.makeText(MainActivity.this, "wallpaper has been set", Toast.LENGTH_LONG).show();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        AssetManager am = getAssets();
        try {

            // Decodes the current page's asset at full size; any scaling is left to the wallpaper
            // service.
            BufferedInputStream buf = new BufferedInputStream(am.open(imgName[pager.getCurrentItem()]));
            Bitmap bitmap = BitmapFactory.decodeStream(buf);
            buf.close();
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;

            wallpaperManager = WallpaperManager.getInstance(MainActivity.this);

            // Steps of 1 mean the wallpaper has one position on each axis, with no scrolling pages
            // between.
            wallpaperManager.setWallpaperOffsetSteps(1, 1);

            // Asks for wallpaper dimensions equal to the display size in pixels read above.
            wallpaperManager.suggestDesiredDimensions(width, height);

            // setBitmap can throw IOException, which is caught below and printed.
            wallpaperManager.setBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens this app's store page, using the same fallback as the rating button.
     */
    public void appRating(View v) {
        String appPackageName = getPackageName(); // Package Name here
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Shares a plain-text store link for this package, not an image.
     */
    public void appShare(View v) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setAction(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, "Free Android App download \n\nApp: " + "http://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(share, "Share via"));
    }

    /**
     * Copies the current page's asset to external storage. imageCopied becomes true when the copy
     * completes or the file already exists. If the copy throws, the error is logged, the partial
     * file is deleted and imageCopied becomes false.
     */
    private void copyIMG() {
        // The target is the root of external storage under the asset's own name, including its
        // spaces and parentheses.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + imgName[pager.getCurrentItem()]);
        // An existing file counts as success and is not overwritten.
        if (!file.exists()) {
            AssetManager assetManager = getAssets();
            try {
                InputStream in = assetManager.open(imgName[pager.getCurrentItem()]);
                OutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/" + imgName[pager.getCurrentItem()]);
                // copyFile returns true only after the whole stream is written; any failure jumps
                // to the catch instead.
                imageCopied = copyFile(in, out);
                in.close();

                out.flush();
                out.close();
            } catch (Exception e) {
                imageCopied = false;
                file.delete();
                Log.e("tag", e.getMessage());
            }
        } else {
            imageCopied = true;
        }
    }

    /**
     * Jumps to a one-based page number entered by the user. Entering 12 opens index 11. Values
     * outside 1 to 335, or text that is not such a number, leave the dialog open and the page
     * unchanged.
     */
    private void searchCall() {
        final Dialog dialog = new Dialog(this, R.style.TransparantBlackDialog);
        View view = LayoutInflater.from(this)
                .inflate(R.layout.serche, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        final EditText edt = view.findViewById(R.id.editText);
        // With 335 names the hint reads "1 to 335".
        edt.setHint("1 to "+imgName.length);
        dialog.show();
        Button btnGo = view.findViewById(R.id.btn_go);
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input does nothing.
                if (edt.getText().toString().trim().length() > 0) {
                    try {
                        // The trimmed text is parsed again for each check, so input such as " 12 "
                        // is accepted.
                        if (1 <= Integer.valueOf(edt.getText().toString().trim())) {
                            if (imgName.length >= Integer.valueOf(edt.getText().toString().trim())) {
                                dialog.dismiss();
                                pager.setCurrentItem(Integer.valueOf(edt.getText().toString().trim()) - 1);
                            }
                        }
                    } catch (NumberFormatException e) {
                        // Not a whole number that fits an int: like a number out of range, the
                        // dialog stays open.
                    }
                }
            }
        });

    }

    private boolean copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks. Writing only `read` bytes keeps the last, shorter chunk from
        // being padded; read returns -1 at end of stream.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // The result is true whenever the loop finishes; a failure arrives as an IOException
        // instead.
        return true;
    }

    @Override
    public void onBackPressed() {
        if (exit) {
            try {
                finish();
            } catch (Exception e) {
                finish();
                e.printStackTrace();
            }
        } else {

            Toast.makeText(MainActivity.this, "Press Back again to Exit.", Toast.LENGTH_SHORT).show();
            exit = true;
            // Clears the flag after 3000 ms, so a second press after that shows the toast again.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    exit = false;
                }
            }, 3000);

        }

    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            // The banner is paused before super.onPause and resumed after super.onResume.
            mAdView.pause();
        }
        super.onPause();
    }

    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    public void AdCall() {
        // Shows the interstitial only if it is loaded; otherwise nothing happens and no new
        // request is made.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    private void setInterstitialListener() {
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Only the first completed load is shown automatically; later loads wait for
                // AdCall.
                if (firstAd) {
                    mInterstitialAd.show();
                    firstAd = false;
                }
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                // An interstitial can be shown only once, so a new one is requested after each
                // close for later AdCall use.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }


        });
    }

    /**
     * Copies the current image off the main thread behind a progress dialog, then opens a share
     * chooser with it.
     */
    private class ShareImageTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is indeterminate and has no title.
            progressDialog = ProgressDialog.show(MainActivity.this, "", "Please Wait", true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            copyIMG();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // copyIMG sets imageCopied on every path; it is cleared again once the image is shared.
            if (imageCopied) {
                imageCopied = false;
                Intent share = new Intent(Intent.ACTION_SEND);
                String root = Environment.getExternalStorageDirectory().toString();
                share.setType("image/*");
                // This is the same path that copyIMG writes: the external storage root plus the
                // asset name.
                File f1 = new File(root, imgName[pager.getCurrentItem()]);
                Uri uri = Uri.fromFile(f1);
                share.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(share, "Share Image!"));
            } else {
                Toast.makeText(MainActivity.this, "Downloading Fall", Toast.LENGTH_SHORT).show();
            }
            // The dialog is dismissed on both branches.
            progressDialog.dismiss();
        }
    }
}
