/*
 * Hosts a two-tab ViewPager, with all issues at position 0 and advance-access articles at position
 * 1. onCreate builds the child fragment list and adapter, onActivityCreated attaches them to the
 * inflated pager and tab strip, and a page listener refreshes the selected child. Back presses,
 * download progress and cancellation go to whichever child is on the current page, cast by its
 * index, so the list order must stay issues first and advance access second. A static instance is
 * created when the class loads and returned by getInstance.
 */
package com.belvimex.android.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belvimex.android.R;
import com.belvimex.android.activities.HomeActivity;
import com.belvimex.android.adapter.ViewPagerAdapter;

import java.util.ArrayList;

public class HomeFragment extends BaseDownloadFragment {

    public static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * Created once when the class is loaded; getInstance returns this object rather than a new
     * fragment.
     */
    private static HomeFragment instance = new HomeFragment();
    private ViewPager mViewPager;
    private ArrayList<Fragment> fragmentArrayList;
    private ViewPagerAdapter mViewPagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: every cast in this class takes index 0 as the IssuesFragment and index 1
        // as the AdvancedAccessFragment.
        fragmentArrayList = new ArrayList<Fragment>();
        fragmentArrayList.add(IssuesFragment.getInstance(IssuesFragment.IssueListingType.ALL_ISSUE_LISTING));
        fragmentArrayList.add(AdvancedAccessFragment.instanceOf());
        // Pages are managed by the child fragment manager, so they belong to this fragment rather
        // than to the activity.
        mViewPagerAdapter = new ViewPagerAdapter(getActivity(),
                getChildFragmentManager(), fragmentArrayList);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews(getView());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.screen_fragment_home, container, false);
    }

    @Override
    public void onBackPressed() {
        registerUpdatereceiver();
        // Forwards the back press to the child on the current page, checking first that the index
        // is inside the list and that the child has the expected type; before the view exists the
        // pager is null and nothing is forwarded.
        if (mViewPager != null && fragmentArrayList != null && fragmentArrayList.size()
                > mViewPager.getCurrentItem() &&
                fragmentArrayList.get(mViewPager.getCurrentItem()) instanceof IssuesFragment) {
            ((IssuesFragment) fragmentArrayList.get(mViewPager.getCurrentItem())).onBackPressed();
        } else if (mViewPager != null && fragmentArrayList != null && fragmentArrayList.size()
                > mViewPager.getCurrentItem() &&
                fragmentArrayList.get(mViewPager.getCurrentItem()) instanceof AdvancedAccessFragment) {
            ((AdvancedAccessFragment) fragmentArrayList.get(mViewPager.getCurrentItem())).onBackPressed();
        }
    }

    @Override
    void onPermissionRecieved(int permissionCode, int result) {
    }

    @Override
    void updateProgress(int progress) {
        try {
            // Only the child on the visible page receives progress: with page 1 showing, the
            // advance-access child gets it and the issues child gets nothing. Any exception, such
            // as a null pager before the view exists, is printed and dropped.
            int index = mViewPager.getCurrentItem();
            if (index == 1 && fragmentArrayList.size() > 1)
                ((AdvancedAccessFragment) fragmentArrayList.get(1)).updateProgress(progress);
            else if (index == 0 && fragmentArrayList.size() > 0) {
                ((IssuesFragment) fragmentArrayList.get(0)).updateProgress(progress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    void cancelDownload(String id, int progress) {
        try {
            // Same routing as updateProgress: the cancel goes only to the child on the current
            // page.
            int index = mViewPager.getCurrentItem();
            if (index == 1 && fragmentArrayList.size() > 1)
                ((AdvancedAccessFragment) fragmentArrayList.get(1)).cancelDownload(id, progress);
            else if (index == 0 && fragmentArrayList.size() > 0) {
                ((IssuesFragment) fragmentArrayList.get(0)).cancelDownload(id, progress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void syncSuccessCallback(boolean isSuccess, Intent intent) {

    }

    /**
     * Returns true after moving from the advance-access tab back to the issues tab, so the caller
     * can count the back press as used; on tab 0 it returns false.
     */
    public boolean onBackPressAction() {
        if (mViewPager.getCurrentItem() == 1 && fragmentArrayList.size() > 1) {
            mViewPager.setCurrentItem(0);
            return true;
        } else
            return false;
    }

    public static HomeFragment getInstance() {
        return instance;
    }

    /**
     * Opens SearchFragment with an empty argument bundle and puts it on the back stack; the cast
     * needs the host to be HomeActivity.
     */
    public void navigateToSearchFragment() {
        SearchFragment searchFragment = new SearchFragment();
        Bundle bundle = new Bundle();
        searchFragment.setArguments(bundle);
        ((HomeActivity) getActivity()).addFragmentWithBackstackOption(searchFragment,
                SearchFragment.TAG, true);
    }

    private void initViews(View rootView) {
        assertActivity();
        mViewPager = rootView.findViewById(R.id.viewpager);
        TabLayout tabLayout = rootView.findViewById(R.id.tablayout);
        // The adapter is set before setupWithViewPager so the tab strip gets one tab per page, and
        // changeTabsFont then walks those tabs.
        mViewPager.setAdapter(mViewPagerAdapter);
        tabLayout.setupWithViewPager(mViewPager);
        changeTabsFont(tabLayout);
        addViewpagerListener(mViewPager);
    }

    private void addViewpagerListener(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the advance-access tab runs downloadAdvanceAccess and then that
                // child's onBackPressed; selecting the issues tab calls only the issues child's
                // onBackPressed.
                if (position == 1 && fragmentArrayList.size() > 1) {
                    ((AdvancedAccessFragment) fragmentArrayList.get(1)).downloadAdvanceAccess();
                    ((AdvancedAccessFragment) fragmentArrayList.get(1)).onBackPressed();
                } else if (position == 0 && fragmentArrayList.size() > 0) {
                    ((IssuesFragment) fragmentArrayList.get(0)).onBackPressed();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void changeTabsFont(TabLayout tabLayout) {

        // The font is read from the app assets each time the views are set up.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/FiraSansRegular.ttf");
        // Takes the TabLayout's first child as the container of tab views and sets the font on
        // each TextView directly inside a tab; text nested deeper is not reached.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(typeface);
                }
            }
        }
    }

}
