package com.evtaza.arabicmehndidesigns;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of this app's activities: the AppCompat activity whose support action bar and fragment
 * manager MainActivity uses.
 */
public class BaseActivity extends AppCompatActivity {
}
