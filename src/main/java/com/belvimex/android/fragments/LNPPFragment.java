/*
 * Fills a single TextView with either the legal-notice/privacy-policy text or an institution
 * description, chosen by the int argument that instanceOf stores. In the legal text, the phrases
 * "app legal notice" and "app privacy policy" become coloured, underline-free clickable links.
 * Tapping one logs an analytics event and opens DoiWebActivity with a title and the matching link
 * from AppConfig. The view must be bound with ButterKnife before either text is set.
 */
package com.belvimex.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvimex.android.R;
import com.belvimex.android.activities.DoiWebActivity;
import com.belvimex.android.dataholder.AppConfig;
import com.belvimex.android.utils.AnalyticsHelper;

public class LNPPFragment extends BaseFragment {


    /**
     * Argument key under which instanceOf stores the screen type.
     */
    private static final String EXTRA_DATA = "data";
    public static final int TYPE_LNPP=1;
    public static final int TYPE_INSTITUTION_DESC=2;
    /**
     * Found by exact, case-sensitive indexOf in the legal string resource to place the spans, so
     * the resource must contain this wording.
     */
    public static final String APP_LEGAL_NOTICE = "app legal notice";
    public static final String APP_PRIVACY_POLICY = "app privacy policy";
    public static final String TAG = LNPPFragment.class.getSimpleName();
    @BindView(R.id.txt_ln_pp)
    TextView mPrivacyLegalTv;

    public static LNPPFragment instanceOf(int type) {
        LNPPFragment mLNPPFragment = new LNPPFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_DATA, type);
        mLNPPFragment.setArguments(bundle);
        return mLNPPFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ln_pp, container, false);
        return view;
    }

    @Override
    void onPermissionRecieved(int requestCode, int permission) {

    }

    @Override
    public void syncSuccessCallback(boolean isSuccess, Intent intentData) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must come before the setUp calls because it assigns mPrivacyLegalTv.
        ButterKnife.bind(this, getView());
        Bundle bundle = getArguments();
        if (bundle!=null){
            // A missing key defaults to TYPE_LNPP. Any other stored value, not just
            // TYPE_INSTITUTION_DESC, shows the institution description.
            if(bundle.getInt(EXTRA_DATA,TYPE_LNPP)==TYPE_LNPP)
               setUpPrivacyText();
            else
                setUpInstitutionDesc();
        }
        else{
            setUpPrivacyText();
        }

    }

    private void setUpInstitutionDesc() {

        mPrivacyLegalTv.setText(R.string.institution_desc);
    }

    private void setUpPrivacyText() {
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        mPrivacyLegalTv.setMovementMethod(LinkMovementMethod.getInstance());
        mPrivacyLegalTv.setText(getSpanableString(getString(R.string.string_legal_notice_privacy_policy_text)), TextView.BufferType.SPANNABLE);
    }

    /**
     * Each phrase gets a click span and a colour span over the range from its indexOf position to
     * that position plus its length, end exclusive. For example, in "See app legal notice" the
     * legal phrase starts at 4 and spans 4 to 20, which is 16 characters.
     */
    private SpannableStringBuilder getSpanableString(String data){
        SpannableStringBuilder stringBuilderText=new SpannableStringBuilder(data
                ,0,data.length());
        stringBuilderText.setSpan(new MyClickableSpan(){
            @Override
            public void onClick(View view) {
                logEvent(true);
                openDoiActivity(getString(R.string.string_legal_notice),AppConfig.getInstance().getLegalLink());
            }
        },data.indexOf(APP_LEGAL_NOTICE),data.indexOf(APP_LEGAL_NOTICE)+APP_LEGAL_NOTICE.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The colour comes from this span because MyClickableSpan does not apply the default link
        // styling.
        stringBuilderText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity,R.color.text_color_access_control_link_text)),data.indexOf(APP_LEGAL_NOTICE),data.indexOf(APP_LEGAL_NOTICE)+APP_LEGAL_NOTICE.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilderText.setSpan(new MyClickableSpan(){
            @Override
            public void onClick(View view) {
                logEvent(false);
                openDoiActivity(getString(R.string.string_privacy_policy),AppConfig.getInstance().getPrivacyPolicyLink());
            }
        },data.indexOf(APP_PRIVACY_POLICY),data.indexOf(APP_PRIVACY_POLICY)+APP_PRIVACY_POLICY.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilderText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity,R.color.text_color_access_control_link_text)),data.indexOf(APP_PRIVACY_POLICY),data.indexOf(APP_PRIVACY_POLICY)+APP_PRIVACY_POLICY.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return stringBuilderText;
    }

    /**
     * true logs the legal screen view and false logs the privacy policy view.
     */
    public void logEvent(boolean isLegal){
        if (isLegal){
            AnalyticsHelper.logEvent("Legal_Screen_View");
        }
        else{
            AnalyticsHelper.logEvent("Privacy_Policy_Screen_View");
        }
    }

    private void openDoiActivity(String title,String doiLink) {
        Intent intent = new Intent(mActivity, DoiWebActivity.class);
        intent.setAction("com.belvimex.android.VIEW_HTML_STRING");
        intent.putExtra("toolbar_title",title);
        intent.putExtra("doi_link_url",doiLink);
        // With no activity the intent is built but never started.
        if (mActivity == null) {
            return;
        }
        mActivity.startActivity(intent);
    }

    /**
     * updateDrawState does not call the superclass, so the default link colour and underline are
     * not applied. The empty onClick is replaced in each anonymous subclass.
     */
    class MyClickableSpan extends ClickableSpan {

        public MyClickableSpan() {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false); // set to false to remove underline
        }
        @Override
        public void onClick(View widget) {

        }
    }
}
