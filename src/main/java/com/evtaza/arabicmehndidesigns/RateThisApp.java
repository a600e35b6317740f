/*
 * Counts app launches and decides when to ask for a rating, keeping all its state in the
 * SharedPreferences that KetanApplication hands out, so the application object must be a
 * KetanApplication. onStart records the first-launch time once and adds one to the launch count.
 * showRateDialogIfNeeded reads that count, that time and an opt-out flag, and shows a three-button
 * dialog. "Rate now" and "No, thanks" set the opt-out flag for good, while "Later" resets the time
 * and the count so the waiting period starts over.
 */
package com.evtaza.arabicmehndidesigns;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts launches and asks the user to rate the app once it has been launched 10 times or
 * installed for 7 days. Its state lives in KetanApplication's preferences.
 */
public class RateThisApp {
    private static final String KEY_INSTALL_DATE = "rta_install_date";
    private static final String KEY_LAUNCH_TIMES = "rta_launch_times";
    private static final String KEY_OPT_OUT = "rta_opt_out";
    private static final int LAUNCH_TIMES = 10;
    private static final long INSTALL_DAYS_MILLIS = 7L * 24 * 60 * 60 * 1000;

    /**
     * Stores the install time on the first launch and counts every launch.
     */
    public static void onStart(Context context) {
        SharedPreferences pref = preferences(context);
        SharedPreferences.Editor editor = pref.edit();
        // The install time is written only when it is absent, so later launches keep the first
        // time; only the "Later" button overwrites it.
        if (!pref.contains(KEY_INSTALL_DATE)) {
            editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        }
        // A missing count reads as 0, so the first launch stores 1 and the tenth stores 10.
        editor.putInt(KEY_LAUNCH_TIMES, pref.getInt(KEY_LAUNCH_TIMES, 0) + 1);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a check made right after sees the new count.
        editor.apply();
    }

    /**
     * Shows the rate dialog when it is due and the user has not opted out.
     */
    public static void showRateDialogIfNeeded(final Context context) {
        final SharedPreferences pref = preferences(context);
        // If no install time is stored, the default is now, so the elapsed time is 0 and only the
        // count can make the dialog due. Example: a count of 9 with an install time 8 days back is
        // due because of the time.
        boolean due = pref.getInt(KEY_LAUNCH_TIMES, 0) >= LAUNCH_TIMES
                || System.currentTimeMillis() - pref.getLong(KEY_INSTALL_DATE, System.currentTimeMillis()) >= INSTALL_DAYS_MILLIS;
        // Opting out wins over both thresholds, so once the flag is set the dialog never shows
        // again.
        if (pref.getBoolean(KEY_OPT_OUT, false) || !due) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String appPackageName = context.getPackageName();
                        // The market: link needs a store app to handle it; when none does,
                        // startActivity throws ActivityNotFoundException and the web page for the
                        // same package opens instead.
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                        // After the store opens, the flag stops any later prompt.
                        pref.edit().putBoolean(KEY_OPT_OUT, true).apply();
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Resetting both values means the dialog waits for another 10 launches or
                        // another 7 days, whichever comes first.
                        pref.edit().putLong(KEY_INSTALL_DATE, System.currentTimeMillis())
                                .putInt(KEY_LAUNCH_TIMES, 0).apply();
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pref.edit().putBoolean(KEY_OPT_OUT, true).apply();
                    }
                })
                .show();
    }

    private static SharedPreferences preferences(Context context) {
        // The cast throws ClassCastException if the application class is not KetanApplication.
        return ((KetanApplication) context.getApplicationContext()).getSharedPreferences();
    }
}
