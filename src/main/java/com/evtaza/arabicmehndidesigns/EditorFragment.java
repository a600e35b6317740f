/*
 * Builds one pager page that shows a bundled asset image stretched to the screen, with an
 * "n/total" counter. SampleAdapter creates each page through newInstance, which stores the page
 * index in the arguments. onCreateView reads that index, looks up the file name in the static
 * MainActivity.imgName table, then decodes and scales the asset. The table must already be filled
 * before any page view is created.
 */
package com.evtaza.arabicmehndidesigns;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.IOException;

public class EditorFragment extends Fragment {
    /**
     * Argument key under which newInstance stores the zero-based page index and onCreateView reads
     * it back.
     */
    private static final String KEY_POSITION = "position";
    private static Context context;
    WindowManager windowManager;

    /**
     * The position goes into the arguments bundle so it survives fragment re-creation. The context
     * goes into a static field shared by all instances; onCreateView uses the fragment's own
     * activity, which a fragment re-created by the system also has.
     */
    static EditorFragment newInstance(int position, Context cont) {
        EditorFragment frag = new EditorFragment();
        Bundle args = new Bundle();
        context = cont;
        args.putInt(KEY_POSITION, position);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.image, container, false);
        ImageView img = result.findViewById(R.id.imag);
        TextView txt = result.findViewById(R.id.text);
        int position = getArguments().getInt(KEY_POSITION, -1);
        windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        AssetManager am = getActivity().getAssets();
        try {
            BufferedInputStream buf = new BufferedInputStream(am.open(MainActivity.imgName[position]));
            Bitmap bitmap = BitmapFactory.decodeStream(buf);
            buf.close();
            // The image is stretched to the full window width and to the height minus 120 pixels,
            // so the aspect ratio is not kept: a 1080x1920 window gives a 1080x1800 bitmap.
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height -120, true);
            img.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Shows a one-based counter, so position 0 gives "1/335".
        txt.setText((position + 1) + "/" + MainActivity.imgName.length);
        return (result);
    }
}
