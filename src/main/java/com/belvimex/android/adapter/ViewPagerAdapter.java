/*
 * Supplies two fixed pages to a view pager, titled from the all-issues and advance-articles string
 * resources. It returns the first two fragments of a list the caller provides. The page count
 * comes from the title array, not from the list, so the list must hold at least two fragments.
 */
package com.belvimex.android.adapter;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belvimex.android.R;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    public static final String TAG = View.class.getSimpleName();
    public final String[] fragmentTitle;
    private Activity mActivity;
    private ArrayList<Fragment> fragmentArrayList;

    public ViewPagerAdapter(Activity activity, FragmentManager fm, ArrayList<Fragment> fragmentArrayList) {
        super(fm);
        this.mActivity = activity;
        // The order of the titles fixes which fragment index each tab label belongs to.
        fragmentTitle = new String[]{mActivity.getString(R.string.all_issues), mActivity.getString(R.string.advance_articles)};
        this.fragmentArrayList = fragmentArrayList;
    }

    @Override
    public int getCount() {
        // This is always 2, whatever the size of fragmentArrayList.
        return fragmentTitle.length;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return fragmentArrayList.get(0);
            case 1:
                return fragmentArrayList.get(1);
            default:
                // This is not reached through getCount, which never allows a position above 1.
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragmentTitle[position];
    }
}
