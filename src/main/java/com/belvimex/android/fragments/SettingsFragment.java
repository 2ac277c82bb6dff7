/*
 * Shows the settings screen with about, legal notice, help and feedback entries and, for the
 * current journal, podcast and CME links, sending every tap through one onClick switch. iniViews,
 * called from onActivityCreated, binds the views, registers this fragment as their click listener
 * and hides the podcast and CME rows when the database has no link for the journal. Each link it
 * finds is stored in its view's tag for onClick to read. Web pages open in DoiWebActivity; a link
 * not starting with "http" is first turned into a URL by a PodcastHelper task, with a dialog shown
 * while it runs.
 */
package com.belvimex.android.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belvimex.android.R;
import com.belvimex.android.activities.BaseActivity;
import com.belvimex.android.activities.DoiWebActivity;
import com.belvimex.android.activities.HelpScreensActivity;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.AppConfig;
import com.belvimex.android.utils.AnalyticsHelper;
import com.belvimex.android.utils.PodcastHelper;
import com.belvimex.android.utils.Utility;

import java.io.UnsupportedEncodingException;

import org.apache.commons.lang3.text.WordUtils;

public class SettingsFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = SettingsFragment.class.getSimpleName();
    /**
     * Created when the class loads; getInstance always returns this same object.
     */
    private static SettingsFragment instance = new SettingsFragment();
    @BindView(R.id.txt_about)
    public TextView mTxtAbout;
    @BindView(R.id.txt_legal_notice)
    public TextView mTxtLegalNotice;
    @BindView(R.id.txt_feedback)
    public TextView mTxtFeedback;
    @BindView(R.id.txt_help)
    public TextView mTxtHelp;
    @BindView(R.id.txt_app_version)
    public TextView mTxtAppVersion;
    @BindView(R.id.txt_cme)
    public TextView mTxtCme;
    @BindView(R.id.txt_podcast)
    public TextView mTxtPodcast;
    @BindView(R.id.ll_cme)
    public LinearLayout mCmeLL;
    @BindView(R.id.ll_podcast)
    public LinearLayout mPodcastLL;
    private Unbinder mUnbinder;

    public static SettingsFragment getInstance() {
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.screen_fragment_settings, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mActivity != null) {
            ((BaseActivity) mActivity).showTitle(true, getString(R.string.more));
        }
        setHasOptionsMenu(true);
        iniViews(getView());
        AnalyticsHelper.logEvent("Setting_Screen_View");
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (mActivity != null) {
            ((BaseActivity) mActivity).resetMenuOptions(true,true);

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The shared instance outlives its views, so the bound views are let go with them.
        mUnbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mActivity!=null && mActivity instanceof BaseActivity){
            ((BaseActivity)mActivity).showToolbarLogo(true);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.txt_about:
                openDoiActivity(getString(R.string.string_about), AppConfig.getInstance().getAboutLink());
                AnalyticsHelper.logEvent("About_Screen_View");
                break;
            case R.id.txt_podcast:
                // The tag holds the link stored by iniViews; the row is visible only when that
                // link is non-empty, so a tapped row always carries one.
                String link = (String) v.getTag();
                AnalyticsHelper.logPodcastEvent(link);
                openLinkOutSideApp(link);
                break;
            case R.id.txt_cme:
                String linkStr = (String) v.getTag();
                AnalyticsHelper.logCmeEvent(linkStr);
                openLinkOutSideApp(linkStr);
                break;
            case R.id.txt_legal_notice:
                openLegalNotice();
                AnalyticsHelper.logEvent("Legal_Notice_Privacy_Policy_Screen_View");
                break;
            case R.id.txt_help:
                AnalyticsHelper.logEvent("Help_Icon_Click");
                startActivity(new Intent(getActivity(), HelpScreensActivity.class));
                break;
            case R.id.txt_feedback:
                AnalyticsHelper.logEvent("Feedback_Click");
                onEmailClick();
                break;
        }
    }

    @Override
    void onPermissionRecieved(int requestCode, int grantResult) {

    }

    @Override
    public void loginCallBack(int resultCode) {

    }


    private void iniViews(View v) {
        mUnbinder = ButterKnife.bind(this, v);
        mTxtAbout.setOnClickListener(this);
        mTxtLegalNotice.setOnClickListener(this);
        mTxtHelp.setOnClickListener(this);
        mTxtFeedback.setOnClickListener(this);
        mTxtCme.setOnClickListener(this);
        mTxtPodcast.setOnClickListener(this);
        // The fixed version text; the same value appears in the feedback subject built in
        // onEmailClick.
        mTxtAppVersion.setText("1.5");
        String podcastLink = SilverChairDbManager.getJournalPodcastUrlByJournalId(mActivity, AppConfig.getInstance().getJournalId());
        String cmeLink = SilverChairDbManager.getCmeLinkByJournalId(mActivity, AppConfig.getInstance().getJournalId());

        if (!TextUtils.isEmpty(podcastLink)) {
            mPodcastLL.setVisibility(View.VISIBLE);
            mTxtPodcast.setTag(podcastLink);
        } else {
            mPodcastLL.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(cmeLink)) {
            mCmeLL.setVisibility(View.VISIBLE);
            mTxtCme.setTag(cmeLink);
        } else {
            mCmeLL.setVisibility(View.GONE);
        }


    }

    /**
     * Method to open DoiActivity
     *  @param title,link
     */
    private void openDoiActivity(String title, String link) {
        Intent intent = new Intent(mActivity, DoiWebActivity.class);
        intent.setAction("com.belvimex.android.VIEW_HTML_STRING");
        intent.putExtra("toolbar_title", title);
        intent.putExtra("doi_link_url", link);
        // The intent is built before this check; with no activity nothing is started.
        if (mActivity == null)
            return;
        mActivity.startActivity(intent);
    }

    private void openLegalNotice() {
        Intent intent = new Intent(mActivity, DoiWebActivity.class);
        intent.setAction("com.belvimex.android.VIEW_HTML_STRING");
        intent.putExtra("is_legal_notice_privacy_pocity", true);
        intent.putExtra("extra_type",LNPPFragment.TYPE_LNPP);//add for legal notice
        if (mActivity == null)
            return;
        mActivity.startActivity(intent);

    }

    private void onEmailClick() {
        if (mActivity == null) {
            return;
        }
        // Feedback needs a network connection; the subject holds the journal short name in title
        // case, the app version and the Android release, and the mail goes to the journal's
        // feedback address. Without a network a toast is shown.
        if (Utility.isNetworkAvailable(mActivity)) {
            String longString = "Feedback for " + WordUtils.capitalizeFully(AppConfig.getInstance().getJournalShortName()) + " app, version 1.5, android " + android.os.Build.VERSION.RELEASE;
            Utility.shareToEmail(mActivity, longString, null, AppConfig.getInstance().getFeedbackEmailAddress());
        } else {
            Utility.showShortToast(mActivity, mActivity.getString(R.string.message_error_no_network));
        }
    }

    private void openLinkOutSideApp(String link) {
        // Any link beginning with "http", "https" included, opens directly; anything else is
        // resolved to a URL by PodcastHelper first.
        if (link.startsWith("http")) {
            Intent intent = new Intent(mActivity, DoiWebActivity.class);
            intent.setAction("com.belvimex.android.VIEW_HTML_STRING");
            intent.putExtra("doi_link_url", link);
            mActivity.startActivity(intent);
        } else {
            try {
                new PodcastHelper() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        showDialog();
                    }

                    @Override
                    protected void onPostExecute(String url) {
                        super.onPostExecute(url);
                        // The activity may be gone by the time the task finishes, so the method
                        // returns early in that case; a null url leaves the dialog dismissed and
                        // nothing opened.
                        if (!assertActivity())
                            return;
                        dismissDialog();
                        if (url != null && assertActivity()) {
                            Intent intent = new Intent(mActivity, DoiWebActivity.class);
                            intent.setAction("com.belvimex.android.VIEW_HTML_STRING");
                            intent.putExtra("doi_link_url", url);
                            mActivity.startActivity(intent);

                        }
                    }

                }.execute(link);
            } catch (UnsupportedEncodingException e) {
                // Raised while creating or starting the PodcastHelper; it is printed and no page
                // opens.
                e.printStackTrace();
            }
        }


    }

    @Override
    public void syncSuccessCallback(boolean isSuccess, Intent returnIntent) {

    }
}
