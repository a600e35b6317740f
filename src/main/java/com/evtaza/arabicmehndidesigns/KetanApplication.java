/*
 * Application subclass that enables multidex and prepares shared values at startup. It builds a
 * share message from the app name and a store link for this package, and opens a private
 * preferences file named after the app; the getters return these values.
 */
package com.evtaza.arabicmehndidesigns;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

public class KetanApplication extends MultiDexApplication {
    private SharedPreferences sharedPreferences;

    public String getWebUrl() {
        return webUrl;
    }

    private String webUrl;
    private String appUrl;

    public String getAppUrl() {
        return appUrl;
    }

    @Override
    public void onCreate() {
        MultiDex.install(this);
        super.onCreate();
        // The message is the app name, a line break, then a store link ending in this package
        // name.
        appUrl = getResources().getString(R.string.app_name) + "\nFree Android app Download http://play.google.com/store/apps/details?id=" + getPackageName();
        // The preferences file is named by the app_name string, so it changes if that string
        // changes.
        sharedPreferences = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

}
