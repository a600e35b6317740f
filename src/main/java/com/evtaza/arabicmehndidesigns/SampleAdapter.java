/*
 * Feeds the pager one EditorFragment per entry in MainActivity.imgName. It passes each page index
 * and the stored context to newInstance, and the page count follows the table length.
 */
package com.evtaza.arabicmehndidesigns;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class SampleAdapter extends FragmentPagerAdapter {
    private Context cont;

    public SampleAdapter(FragmentManager mgr, Context context) {
        super(mgr);
        cont = context;
    }

    @Override
    public int getCount() {
        return MainActivity.imgName.length;
    }

    @Override
    public Fragment getItem(int position) {
        return EditorFragment.newInstance(position, cont);
    }
}
