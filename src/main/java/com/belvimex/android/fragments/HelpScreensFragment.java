/*
 * Displays one tutorial image chosen by the help_screen_position argument. onCreate reads the
 * position, onActivityCreated finds the image view, fills a map from 1-based position to drawable
 * and sets the image for that position.
 */
package com.belvimex.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.belvimex.android.R;
import com.belvimex.android.dataholder.AppConfig;

import java.util.HashMap;

/**
 * Shows one tutorial image of the help screens.
 */
public class HelpScreensFragment extends Fragment {

    public static final String TAG = HelpScreensFragment.class.getSimpleName();
    private ImageView mImage;
    private HashMap<Integer, Integer> mDrawables;
    /**
     * 1-based page number that stays 1 without arguments; with arguments but no
     * help_screen_position key it becomes 0, and no image is set.
     */
    private int screenPosition = 1;

    /**
     * Creates a new help screen fragment.
     *
     * @return the fragment
     */
    public static Fragment newInstance() {
        // Creates the fragment without arguments, so it shows page 1 unless the caller adds
        // arguments.
        return new HelpScreensFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            screenPosition = bundle
                    .getInt("help_screen_position");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.screen_fragment_help_screens, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView(getView());
    }

    private void initView(View parentView) {
        mImage = (ImageView) parentView.findViewById(R.id.img_help);
        mDrawables = new HashMap<Integer, Integer>();
        insertDrawables();
        setImageViewImage(screenPosition);
    }

    private void insertDrawables() {
        // Positions start at 1. In a multi-journal app the a_ image takes position 1 and the rest
        // shift up, giving nine entries; otherwise b_ is position 1 and there are eight.
        int id = 0;
        if (AppConfig.getInstance().isMultiJournal()) {
            mDrawables.put(++id, R.drawable.a_screen_tutorial);
        }
        mDrawables.put(++id, R.drawable.b_screen_tutorial);
        mDrawables.put(++id, R.drawable.c_screen_tutorial);
        mDrawables.put(++id, R.drawable.d_screen_tutorial);
        mDrawables.put(++id, R.drawable.e_screen_tutorial);
        mDrawables.put(++id, R.drawable.f_screen_tutorial);
        mDrawables.put(++id, R.drawable.g_screen_tutorial);
        mDrawables.put(++id, R.drawable.h_screen_tutorial);
        mDrawables.put(++id, R.drawable.i_screen_tutorial);
    }

    private void setImageViewImage(int screenPosition) {
        // Positions outside 1 to 9 leave the image as it is.
        if (screenPosition > 0 && screenPosition <= 9) {
            mImage.setImageResource(mDrawables.get(screenPosition));
        }
    }
}
