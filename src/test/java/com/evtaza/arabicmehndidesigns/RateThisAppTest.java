/*
 * Checks when RateThisApp's dialog appears by building MainActivity again and again inside one
 * Robolectric application, so the launch count and install time in its preferences carry over
 * between launches within a test. Robolectric resets the application between tests, so each test
 * starts with no stored count. The launch helper returns a dialog only if the latest alert dialog
 * changed, and tap presses one of its buttons and drains the looper so the button's preference
 * write and any started intent are in place before the next check.
 */
package com.evtaza.arabicmehndidesigns;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RateThisAppTest {
    private MainActivity activity;

    /** Launches the app the given number of times; returns the rate dialog the last launch showed. */
    private AlertDialog launch(int times) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < times; i++) {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog is compared by identity with the one seen before, so a launch that shows
        // nothing new gives null.
        return dialog == before ? null : dialog;
    }

    private static void tap(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dialogShowsOnTheTenthLaunchAndRateNowOpensTheStore() {
        // Nine launches leave the count at 9, below the threshold; the tenth launch shows the
        // dialog.
        assertNull(launch(9));
        AlertDialog dialog = launch(1);
        assertEquals("Rate this app", shadowOf(dialog).getTitle());
        tap(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.evtaza.arabicmehndidesigns",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // After "Rate now" the opt-out flag is set, so the next launch shows nothing.
        assertNull(launch(1));
    }

    @Test
    public void dialogShowsSevenDaysAfterInstall() {
        assertNull(launch(1));
        // Backdating the stored install time by a week makes the time threshold due on the next
        // launch, even though the count is only 2.
        long weekAgo = System.currentTimeMillis() - Duration.ofDays(7).toMillis();
        ((KetanApplication) activity.getApplication()).getSharedPreferences().edit()
                .putLong("rta_install_date", weekAgo).apply();
        assertNotNull(launch(1));
    }

    @Test
    public void noThanksStopsAskingAndLaterStartsTheCountAgain() {
        // "Later" sets the count back to 0, so nine more launches are not enough and the tenth
        // shows the dialog again; "No, thanks" then blocks it for the ten launches after.
        tap(launch(10), AlertDialog.BUTTON_NEUTRAL);
        assertNull(launch(9));
        tap(launch(1), AlertDialog.BUTTON_NEGATIVE);
        assertNull(launch(10));
    }
}
