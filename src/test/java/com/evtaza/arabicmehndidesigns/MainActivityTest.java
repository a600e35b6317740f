/*
 * Drives MainActivity under Robolectric through its toolbar buttons, pager, dialogs, back key and
 * lifecycle, and checks the screens, files, toasts, intents and ad counts that result. Each test
 * starts from a fresh activity built in launch(). The helpers tap views and then drain the main
 * looper, so work the app posts, such as ad loads and dialog results, finishes before each
 * assertion. The current page is found through the fragment tag the pager adapter uses. Ads are
 * counted through the interstitial's public shown field, which is read from the activity by
 * reflection.
 */
package com.evtaza.arabicmehndidesigns;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * Pages count down through the assets: page 1 shows number 335, and the wallpaper test expects
     * page 2 to show number 334.
     */
    private static final String PAGE_1 = "Arabic Mehndi (335).jpg";
    private static final String STORE = "play.google.com/store/apps/details?id=com.evtaza.arabicmehndidesigns";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ViewPager pager;
    private InterstitialAd interstitial;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Draining the looper runs the posted ad loads; by then launch has already shown one
        // interstitial, which is why tests start from shown == 1.
        idle();
        pager = activity.findViewById(R.id.pager);
        // This reads the private field by name, so renaming mInterstitialAd in MainActivity breaks
        // every test that counts ads.
        interstitial = ReflectionHelpers.getField(activity, "mInterstitialAd");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(View view) {
        view.performClick();
        idle();
    }

    private void tap(int id) {
        tap(activity.findViewById(id));
    }

    private View page() {
        // The tag follows the support library's FragmentPagerAdapter form, "android:switcher:" +
        // pager id + ":" + position. It gives null, and then a NullPointerException, if that
        // page's fragment has not been created.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem()).getView();
    }

    private String caption() {
        return ((TextView) page().findViewById(R.id.text)).getText().toString();
    }

    private View viewWithText(String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Throws IndexOutOfBoundsException if no view shows the text; if several do, the first one
        // found is used.
        return found.get(0);
    }

    private Bitmap asset(String name) throws Exception {
        return BitmapFactory.decodeStream(activity.getAssets().open(name));
    }

    private Intent started() {
        // Each call removes one recorded intent and gives null when none is left, which the
        // share-failure test relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launchShowsPageOneWithToolbarActions() throws Exception {
        KetanApplication app = (KetanApplication) activity.getApplication();
        assertEquals("Arabic Mehndi Designs\nFree Android app Download http://" + STORE, app.getAppUrl());
        // The application's preferences must be the private file named after the app title, the
        // same file RateThisApp's state lives in.
        assertSame(app.getSharedPreferences("Arabic Mehndi Designs", 0), app.getSharedPreferences());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Arabic Mehndi Designs", activity.getSupportActionBar().getTitle());
        for (int id : new int[]{R.id.actionbar_imageView_menu_download, R.id.actionbar_imageView_menu_satWall,
                R.id.actionbar_imageView_menu_share, R.id.actionbar_imageView_menu_moreApp,
                R.id.actionbar_imageView_menu_appRating, R.id.search}) {
            View icon = toolbar.findViewById(id);
            // isShown() is true only if the icon and every ancestor are visible, so this catches
            // icons hidden by the toolbar's layout.
            assertTrue(icon.isShown());
        }
        assertEquals(335, pager.getAdapter().getCount());
        assertEquals("1/335", caption());
        Bitmap shown = ((BitmapDrawable) ((ImageView) page().findViewById(R.id.imag)).getDrawable()).getBitmap();
        Bitmap expected = asset(PAGE_1);
        // The image is scaled to 120 pixels less than the display height.
        assertEquals(activity.getWindowManager().getDefaultDisplay().getHeight() - 120, shown.getHeight());
        assertEquals(expected.getPixel(60, 80), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        // After process death the system restores the pages without calling newInstance.
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        // Clearing the static field copies a new process in which statics start empty, so the
        // restored page must be built without help from newInstance.
        ReflectionHelpers.setStaticField(EditorFragment.class, "context", null);
        // setup(saved) passes the bundle to onCreate, as the system does when it restores an
        // activity.
        activity = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        pager = activity.findViewById(R.id.pager);
        assertEquals("1/335", caption());
    }

    @Test
    public void nextAndPreviousMoveOnePageAndShowAdsOnMultiplesOfTen() {
        // The launch has shown one ad and a second one has loaded.
        assertEquals(1, interstitial.shown);
        assertTrue(interstitial.isLoaded());
        // On page 1, previous stays on page 1.
        tap(R.id.previous);
        assertEquals("1/335", caption());
        for (int i = 1; i <= 11; i++) {
            tap(R.id.next);
            // Of the eleven forward taps, only the tenth, which reaches page 11, shows an ad.
            assertEquals(i < 10 ? 1 : 2, interstitial.shown);
        }
        assertEquals("12/335", caption());
        tap(R.id.previous);
        tap(R.id.previous);
        assertEquals("10/335", caption());
        // The two backward taps show no ad.
        assertEquals(2, interstitial.shown);
    }

    @Test
    public void downloadCopiesTheImageOnceThenShowsAnAd() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), PAGE_1);
        tap(R.id.actionbar_imageView_menu_download);
        // The download writes a byte-for-byte copy of the asset to the root of external storage,
        // under the asset's own name.
        assertArrayEquals(activity.getAssets().open(PAGE_1).readAllBytes(), Files.readAllBytes(file.toPath()));
        assertEquals("Download compalit", ShadowToast.getTextOfLatestToast());
        assertEquals(2, interstitial.shown);

        // One byte marks the file, so the next check can tell whether the second download rewrote
        // it.
        Files.write(file.toPath(), new byte[]{1});
        activity.AdCall(); // shows the loaded ad; the next one has not loaded when download calls AdCall
        tap(R.id.actionbar_imageView_menu_download);
        // The download leaves a file that already exists untouched.
        assertArrayEquals(new byte[]{1}, Files.readAllBytes(file.toPath()));
        assertEquals(3, interstitial.shown);

        // Pointing external storage at a directory that doesn't exist makes the copy fail.
        ShadowEnvironment.setExternalStorageDirectory(new File(activity.getCacheDir(), "missing").toPath());
        tap(R.id.actionbar_imageView_menu_download);
        assertEquals("Downloading Fall", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setWallpaperUsesTheCurrentImage() throws Exception {
        // One forward tap makes page 2, asset number 334, the current image.
        tap(R.id.next);
        tap(R.id.actionbar_imageView_menu_satWall);
        assertEquals("wallpaper has been set", ShadowToast.getTextOfLatestToast());
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(asset("Arabic Mehndi (334).jpg").getPixel(60, 80), wallpaper.getPixel(60, 80));
        assertEquals(2, interstitial.shown);
    }

    private void shareAndWait() throws InterruptedException {
        tap(R.id.actionbar_imageView_menu_share);
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please Wait", shadowOf(wait).getMessage());
        // The copy finishes off the main thread while the progress dialog is showing; this polls
        // for up to 5 seconds (500 × 10 ms) and drains the looper each time, so the posted result
        // can close the dialog.
        for (int i = 0; i < 500 && wait.isShowing(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    @Test
    public void shareImageSendsTheCopiedFile() throws Exception {
        shareAndWait();
        Intent chooser = started();
        assertEquals("Share Image!", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        File file = new File(Environment.getExternalStorageDirectory(), PAGE_1);
        // The shared stream is a file: URI of the copy made in external storage, not the asset
        // itself.
        assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(file.exists());
    }

    @Test
    public void shareImageToastsWhenTheCopyFails() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(new File(activity.getCacheDir(), "missing").toPath());
        shareAndWait();
        assertEquals("Downloading Fall", ShadowToast.getTextOfLatestToast());
        // A failed copy starts no chooser.
        assertNull(started());
    }

    @Test
    public void storeLinksFallBackToTheWebWithoutAMarketApp() {
        tap(R.id.actionbar_imageView_menu_moreApp);
        // By default Robolectric records every started intent without resolving it, so the market:
        // links go through unchanged.
        assertEquals("market://developer?id=Example+Developer", started().getDataString());
        tap(R.id.actionbar_imageView_menu_appRating);
        assertEquals("market://details?id=com.evtaza.arabicmehndidesigns", started().getDataString());

        // A made-up browser is registered only for http links, so market: links still have no
        // handler.
        ComponentName browser = new ComponentName("browser", "browser.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
        // With activity checking on, an intent that nothing resolves makes startActivity throw
        // ActivityNotFoundException, which forces each button's fallback to the web.
        shadowOf(activity.getApplication()).checkActivities(true);
        tap(R.id.actionbar_imageView_menu_moreApp);
        assertEquals("http://play.google.com/store/apps/developer?id=Example+Developer", started().getDataString());
        tap(R.id.actionbar_imageView_menu_appRating);
        assertEquals("http://" + STORE, started().getDataString());
        // The "Rate app" view is a separate entry point and must fall back to the web in the same
        // way.
        tap(viewWithText("Rate app"));
        assertEquals("http://" + STORE, started().getDataString());
    }

    @Test
    public void shareAppSendsTheStoreLink() {
        tap(viewWithText("Share app"));
        Intent chooser = started();
        assertEquals("Share via", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://" + STORE));
    }

    @Test
    public void searchOpensOnlyPagesInRange() {
        tap(R.id.search);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.editText);
        assertEquals("1 to 335", field.getHint().toString());
        // An empty field, 0, 336 and a number beyond int range are each rejected; the dialog stays
        // open and the page doesn't change.
        for (String wrong : new String[]{"", "0", "336", "99999999999"}) {
            field.setText(wrong);
            tap(dialog.findViewById(R.id.btn_go));
            assertTrue(dialog.isShowing());
            assertEquals("1/335", caption());
        }
        // A number in range opens that page and closes the dialog.
        field.setText("12");
        tap(dialog.findViewById(R.id.btn_go));
        assertFalse(dialog.isShowing());
        assertEquals("12/335", caption());
    }

    private void pressBack() {
        // Down and up are both sent, so the activity sees one full press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backExitsOnASecondPressWithinThreeSeconds() {
        pressBack();
        assertEquals("Press Back again to Exit.", ShadowToast.getTextOfLatestToast());
        // Moving the clock on 3 seconds ends the first press's window, so the next press only
        // starts a new window and the third press exits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        pressBack();
        assertFalse(activity.isFinishing());
        pressBack();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerFollowsTheActivity() {
        AdView banner = activity.findViewById(R.id.adView);
        // The banner's load was posted and ran during launch's idle, so the banner already shows
        // its text.
        assertEquals("Ad", banner.getText().toString());
        controller.pause();
        assertTrue(banner.paused);
        controller.resume();
        assertFalse(banner.paused);
        // The banner is destroyed only when the activity itself is destroyed.
        controller.pause().stop().destroy();
        assertTrue(banner.destroyed);
    }
}
