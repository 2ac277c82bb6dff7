/*
 * Runs the account screen, where a user signs in with a username and password, through a society
 * referral page, or through a token-based external login, and can clear the stored subscriptions.
 * A personal login sends an Ion HTTP request, and an individual-user response goes to
 * ParseAuthData. The token flow gets a code with Retrofit and opens SigmaLoginActivity for result;
 * the returned JSON goes through the same ParseAuthData with a referral flag. ParseAuthData parses
 * on a background thread, stores the result in the database and then refreshes the sections.
 * ButterKnife binds the views in initViews, which onActivityCreated calls, so every bound field is
 * null before that.
 */
package com.belvimex.android.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.belvimex.android.R;
import com.belvimex.android.SilverChairPreference;
import com.belvimex.android.activities.AccountsActivity;
import com.belvimex.android.activities.BaseActivity;
import com.belvimex.android.activities.DoiWebActivity;
import com.belvimex.android.activities.HomeActivity;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.AppConfig;
import com.belvimex.android.dataholder.Authentication;
import com.belvimex.android.dataholder.Journal;
import com.belvimex.android.parser.AuthParser;
import com.belvimex.android.sigma.RetrofitClientInstance;
import com.belvimex.android.sigma.SigmaDataService;
import com.belvimex.android.sigma.SigmaLoginActivity;
import com.belvimex.android.utils.AnalyticsHelper;
import com.belvimex.android.utils.AuthenticationUtility;
import com.belvimex.android.utils.Utility;
import com.belvimex.android.widget.CustomTypefaceEditText;
import com.belvimex.android.widget.CustomTypefaceText;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Add personal login details
 */

public class AccountsFragment extends BaseFragment {

    public static final String TAG = AccountsFragment.class.getSimpleName();
    @BindView(R.id.txt_accounts)
    CustomTypefaceText txtAccounts;
    @BindView(R.id.txt_sign_in)
    CustomTypefaceText txtSignIn;
    @BindView(R.id.txt_personal_subscribers_level)
    CustomTypefaceText mTxtPersonalLoginLevel;
    @BindView(R.id.ll_personal_login)
    LinearLayout llPersonalLoginOptions;
    @BindView(R.id.ll_society_login_optins)
    LinearLayout llSocietyLoginOptins;

    @BindView(R.id.society_link_container)
    LinearLayout mSocietyLinkContainerLL;


    @BindView(R.id.ll_signed_info)
    LinearLayout llSignedInfo;
    @BindView(R.id.edt_login_username)
    CustomTypefaceEditText edtLoginUsername;
    @BindView(R.id.edt_login_password)
    CustomTypefaceEditText edtLoginPassword;
    @BindView(R.id.txt_no_access_level)
    TextView mNoAccessLevel;

    /**
     * Created once when the class loads, so getInstance hands every caller the same fragment
     * object.
     */
    private static AccountsFragment instance = new AccountsFragment();
    private List<Journal> journals;
    /**
     * One non-cancelable dialog shared by the login request, the parsing task and the token call;
     * the show and hide helpers check isShowing, so calling either twice in a row does nothing
     * extra.
     */
    private ProgressDialog mProgressBar;

    /**
     * With both minimums at 1, any non-empty field passes; checkIfLoginButtonEnabled and the
     * keyboard action listeners read these.
     */
    private final int USERNAME_MIN_LENGTH = 1;
    private final int PASSWORD_MIN_LENGTH = 1;
    /**
     * Toast texts used only by the keyboard action listeners when a field is too short.
     */
    private final String ENTER_USERNAME = "Please enter a valid username/email";
    private final String ENTER_PASSWORD = "Please enter a valid password";
    public static AccountsFragment getInstance() {
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.screen_fragment_accounts, container, false);
        return mainView;
    }

    /**
     * The journal load and initViews run here, not in onCreateView, because getView() returns the
     * inflated layout only after onCreateView has returned.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (mActivity != null && mActivity instanceof HomeActivity) {
            ((BaseActivity) mActivity).showTitle(true, getString(R.string.accounts));
        }

        /**
         * for showing option menu inside fragement
         * */
        setHasOptionsMenu(true);

        // Refreshes the current user info only when a network is available; onStop repeats the
        // same call when the screen is left.
        if (Utility.isNetworkAvailable(mActivity)) {
            /** To get the current user information */
            AuthenticationUtility.callUserInfoService(mActivity);
        }

        AnalyticsHelper.logEvent("Account_Screen_View");

        journals = SilverChairDbManager.getAllJournal(mActivity);
        initViews(getView());
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        if (mActivity != null) {
            // The first flag passed to resetMenuOptions is false only when the app name resource
            // equals one specific value; the second flag is always true.
            if (getString(R.string.app_name).equals("IDSA")) {
                ((BaseActivity) mActivity).resetMenuOptions(false, true);
            } else {
                ((BaseActivity) mActivity).resetMenuOptions(true, true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the toolbar logo for whichever BaseActivity hosted this screen.
        if (mActivity != null && mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).showToolbarLogo(true);
        }
    }

    @OnClick({R.id.txt_about_institutional, R.id.txt_purchase, R.id.txt_sign_in, R.id.txt_signout, R.id.txt_forgot_password, R.id.txt_sign_in_sigma})
    public void onClick(View view) {
        // Routes taps by view id; the external sign-in calls getToken with null, which selects the
        // plain flow without referral parameters, and sign-out asks for confirmation before
        // clearing anything.
        switch (view.getId()) {
            case R.id.txt_about_institutional:
                openAboutInstitution();
                break;
            case R.id.txt_forgot_password:
                openForgotPassword();
                break;
            case R.id.txt_purchase:
                openPurchasePage();
                break;
            case R.id.txt_sign_in:
                if (validateUsernamePasswordEditText())
                    callPersonalLoginServices(mActivity, edtLoginUsername
                            .getText().toString(), edtLoginPassword
                            .getText().toString());
                break;
            case R.id.txt_sign_in_sigma:
                getToken(null);
                break;
            case R.id.txt_signout:
                openAlertDialog(mActivity.getString(R.string.clear_subscription_message));
                break;

        }
    }


    @Override
    public void onStop() {
        // Refreshes user info before super.onStop, and only while the fragment still has an
        // activity and a network.
        if (mActivity != null && Utility.isNetworkAvailable(mActivity)) {
            AuthenticationUtility.callUserInfoService(mActivity);
        }
        super.onStop();
    }

    /**
     * Must run after the view exists: it binds the views, builds the progress dialog, wires the
     * field listeners, then sets the button state and the visibility of each login section.
     */
    private void initViews(View view) {
        ButterKnife.bind(this, view);
        mProgressBar = new ProgressDialog(mActivity);
        mProgressBar.setCancelable(false);
        mProgressBar.setCanceledOnTouchOutside(false);
        mProgressBar.setMessage(getString(R.string.loading));

        String mSociaityLoginURL = AppConfig.getInstance().getSocietyLoginURL();
        // Without a configured society login URL the header reads as a plain sign-in; with one, it
        // is labelled for personal subscribers, separate from the society option.
        mTxtPersonalLoginLevel.setText(TextUtils.isEmpty(mSociaityLoginURL) ? R.string.sign_in : R.string.personal_subscribers);


        // The no-access label is shown only when an AccountsActivity hosts this fragment.
        mNoAccessLevel.setVisibility(mActivity==null || !(mActivity instanceof AccountsActivity)?View.GONE:View.VISIBLE);

        edtLoginUsername.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Next on the username field moves focus to the password field only when the
                // username meets the minimum length; returning true consumes the action in both
                // cases.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (edtLoginUsername.getText().toString().length() >= USERNAME_MIN_LENGTH) {
                        edtLoginPassword.requestFocus();
                        edtLoginPassword.setFocusable(true);
                    } else {
                        Utility.showShortToast(mActivity, ENTER_USERNAME);
                    }
                    return true;
                }
                return false;
            }
        });

        edtLoginPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Done on the password field logs in when the button is enabled; otherwise it
                // names the short field, e.g. username "a" and empty password leave the button
                // disabled, and since 1 >= 1 the password toast is shown.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (txtSignIn.isEnabled()) {
                        Utility.hideSoftKeypad(mActivity);
                        if (validateUsernamePasswordEditText())
                            callPersonalLoginServices(mActivity, edtLoginUsername
                                    .getText().toString(), edtLoginPassword
                                    .getText().toString());
                        return true;
                    } else {
                        if (edtLoginUsername.getText().toString().length() < USERNAME_MIN_LENGTH) {
                            Utility.showShortToast(mActivity, ENTER_USERNAME);
                            return true;
                        } else {
                            Utility.showShortToast(mActivity, ENTER_PASSWORD);
                            return true;
                        }
                    }

                }
                return false;
            }
        });
        // Both watchers re-evaluate the sign-in button after every edit, so its state always
        // follows the current field lengths.
        edtLoginUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkIfLoginButtonEnabled();
            }
        });
        edtLoginPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkIfLoginButtonEnabled();
            }
        });

        // Sets the first button state before any typing; with both fields empty it starts at half
        // opacity and disabled.
        checkIfLoginButtonEnabled();

        setupSocietyLoginOption();
        handlePersonalLoginVisibilityOptions();
        setUpLoggedInAccounts();
    }


    private void setupSocietyLoginOption() {
        // Clears the container first so that repeated calls after a login or a sign-out do not
        // stack duplicate option rows.
        mSocietyLinkContainerLL.removeAllViews();
        View societyOptionView  = LayoutInflater.from(mActivity).inflate(R.layout.item_socity_login_option,mSocietyLinkContainerLL ,false);
        ((TextView)societyOptionView.findViewById(R.id.txt_society_option)).setText(String.format(getString(R.string.sign_in_via_socity), AppConfig.getInstance().getReferralLoginLevel()));

        String mSociaityLoginURL = AppConfig.getInstance().getSocietyLoginURL();
        // The option row is added only when a society login URL is configured; the URL rides on
        // the view tag and is saved to preferences on tap before the referral page opens.
        if(!TextUtils.isEmpty(mSociaityLoginURL)){
            societyOptionView.setTag(mSociaityLoginURL);
            societyOptionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SilverChairPreference.setCurrentReferralUrlLogin((String)v.getTag());
                    openReferralFragment();
                }
            });


            mSocietyLinkContainerLL.addView(societyOptionView);
        }

        // Runs after the container is rebuilt, because the section's visibility depends on how
        // many rows it now holds.
        handleSocityLoginVisibility();
    }

    private void handleSocityLoginVisibility() {
        // The society section shows only when an option row exists and no subscription of type 3
        // is stored.
        llSocietyLoginOptins.setVisibility((mSocietyLinkContainerLL.getChildCount()>0 && !SilverChairDbManager.isSubscriptionExistByType(mActivity, 3))?View.VISIBLE:View.GONE);
    }

    private void setUpLoggedInAccounts() {
        txtAccounts.setText(SilverChairDbManager.getAccountsToShow(mActivity));
        handleLoggedAccountsVisibility();
    }

    private void handleLoggedAccountsVisibility() {
        // The signed-in block shows only when a subscription exists and the accounts text is
        // non-empty.
        llSignedInfo.setVisibility(SilverChairDbManager.isSubscriptionExist(mActivity) && txtAccounts.length() > 0?View.VISIBLE:View.GONE);
    }

    private void handlePersonalLoginVisibilityOptions() {
        // Hides the personal login form once a subscription of type 2 is stored.
        llPersonalLoginOptions.setVisibility(SilverChairDbManager.isSubscriptionExistByType(mActivity, 2)?View.GONE:View.VISIBLE);
    }

    private void checkIfLoginButtonEnabled() {
        // Both fields must meet their minimums; the button is enabled at full opacity, or disabled
        // and dimmed to half opacity.
        boolean check = edtLoginUsername.getText().toString().length() >= USERNAME_MIN_LENGTH && edtLoginPassword.getText().toString().length() >= PASSWORD_MIN_LENGTH;
        if (check) {
            txtSignIn.setAlpha(1.0f);
            txtSignIn.setEnabled(true);
        } else {
            txtSignIn.setAlpha(0.5f);
            txtSignIn.setEnabled(false);
        }
    }

    /**
     * These overrides are required by BaseFragment, and this screen takes no action in them.
     */
    @Override
    public void syncSuccessCallback(boolean isSyncingSuccess, Intent intent) {

    }

    @Override
    public void loginCallBack(int which) {

    }

    @Override
    void onPermissionRecieved(int requestCode, int permissionResult) {

    }


    private boolean validateUsernamePasswordEditText() {
        return true;
    }

    /**
     * openAboutInstitution
     * <p>
     * <p>Show the institutional access information page</p>
     */
    private void openAboutInstitution() {
        Intent intent = new Intent(mActivity, DoiWebActivity.class);
        intent.setAction("com.belvimex.android.VIEW_HTML_STRING");
        intent.putExtra("is_legal_notice_privacy_pocity", true);
        intent.putExtra("extra_type", LNPPFragment.TYPE_INSTITUTION_DESC);
        if (mActivity == null) {
            return;
        }
        mActivity.startActivity(intent);

    }

    /**
     * openPurchasePage
     * <p>
     * <p>Launch purchase page on tap of Purchase button</p>
     */
    private void openPurchasePage() {
        Intent intent = new Intent(mActivity, DoiWebActivity.class);
        intent.setAction("com.belvimex.android.VIEW_HTML_STRING");
        intent.putExtra("doi_link_url", AppConfig.getInstance().getPurchaseUrl());
        if (mActivity == null) {
            return;
        }
        mActivity.startActivity(intent);

    }

    /**
     * Opens the fixed forgot-password page in DoiWebActivity, passed through the same link extra
     * and action as the purchase page.
     */
    private void openForgotPassword() {
        Intent intent = new Intent(mActivity, DoiWebActivity.class);
        intent.setAction("com.belvimex.android.VIEW_HTML_STRING");
        String url = "https://journals.example/my-account/forgot-password";
        intent.putExtra("doi_link_url", url);
        if (mActivity == null) {
            return;
        }
        mActivity.startActivity(intent);
    }


    /**
     * Entry point for username and password login; it is also called from the keyboard Done
     * action. Every outcome of the request either hands off to ParseAuthData or shows a toast.
     */
    public void callPersonalLoginServices(final Context context, final String strUser, final String strPassword) {
        if (Utility.isNetworkAvailable(context)) {


            showProgressBar();

            try {

                // Emptying the cookie store and turning off response caching means no cookie or
                // cached reply from an earlier session reaches this login request.
                Ion.getDefault(context).getCookieMiddleware().getCookieManager().getCookieStore().removeAll();
                Ion.getDefault(context).configure().getResponseCache().setCaching(false);

                // The destination query is built from the configured shared key and site id, and
                // the saved referer URL is sent as a header.
                Ion.with(context)
                        .load("https://journals.example/LOGIN")
                        .addQuery("user", strUser)
                        .addQuery("pass", strPassword)
                        .addHeader("Referer", SilverChairPreference.getRefererUrl())
                        .addQuery("dest", String.format("api/v1/clientId/YOUR_CLIENT_ID/apiKey/%s/access/GetAccountsInfo/%s", AppConfig.getInstance().getSharedKey(), AppConfig.getInstance().getSiteId()))
                        .noCache()
                        .asString()
                        .withResponse()
                        .setCallback(new FutureCallback<Response<String>>() {
                            @Override
                            public void onCompleted(Exception e, Response<String> result) {
                                // The server Date header is saved whenever headers are present, as
                                // an empty string when it is absent.
                                String serverDate = "";

                                try {

                                    if (result != null && result.getHeaders() != null && result.getHeaders().getHeaders() != null) {
                                        serverDate = result.getHeaders().getHeaders().get("date");
                                        SilverChairPreference.setServerDate(serverDate == null ? "" : serverDate);
                                    }

                                    String strResult = result == null ? "" : result.getResult();

                                    // Dismissed before any branch, so every later outcome leaves
                                    // the dialog closed; ParseAuthData shows it again while it
                                    // parses.
                                    hideProgressBar();

                                    // A transport error shows its message, logs a failed login and
                                    // clears both fields.
                                    if (e != null) {
                                        Utility.showToast(context, e.getLocalizedMessage());
                                        AnalyticsHelper.logLoginResultEvent("Login_Personal_Subscriber", false, strUser);
                                        resetView();
                                    } else {

                                        if (result.getHeaders().code() == HttpURLConnection.HTTP_OK) {

                                            // Only a 200 response whose body is not empty, "null"
                                            // or "{}" is parsed, and only a true IsIndividualUser
                                            // value continues; a missing flag counts as false.
                                            if (Utility.isNotEmpty(strResult) && !strResult.equalsIgnoreCase("null") && !strResult.equalsIgnoreCase("{}")) {

                                                JSONObject mTestOBJ = new JSONObject(strResult);
                                                boolean isIndiviualUser = mTestOBJ.optBoolean("IsIndividualUser", false);
                                                if (isIndiviualUser) {
                                                    // Passing just two parameters makes ParseAuthData
                                                    // treat this as a non-referral login and use parser
                                                    // type 2.
                                                    new ParseAuthData().execute(strResult, strUser);
                                                } else {
                                                    Utility.showLongToast(context, getString(R.string.unauthorised_access));
                                                    AnalyticsHelper.logLoginResultEvent("login_personal_subscriber", false, strUser);
                                                }
                                            } else {
                                                Utility.showLongToast(context, getString(R.string.unauthorised_access));
                                                AnalyticsHelper.logLoginResultEvent("Login_Personal_Subscriber", false, strUser);
                                            }
                                        } else if (result.getHeaders().code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                            Utility.showLongToast(context, getString(R.string.unauthorised_access));
                                            AnalyticsHelper.logLoginResultEvent("login_personal_subscriber", false, strUser);
                                        } else {
                                            Utility.showToast(context, getString(R.string.error));
                                            AnalyticsHelper.logLoginResultEvent("login_personal_subscriber", false, strUser);
                                        }

                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    Utility.showToast(context, ex.getLocalizedMessage());
                                }

                            }
                        });

            } catch (Exception ex) {
                ex.printStackTrace();
                Utility.showToast(context, ex.getLocalizedMessage());
            }
        } else {
            // Without a network no request is built and only the toast is shown.
            Utility.showToast(context, getString(R.string.message_error_no_network));
        }
    }


    private void resetView() {
        // The null checks let this run even when the views are not bound.
        if (edtLoginPassword != null) edtLoginPassword.setText("");
        if (edtLoginUsername != null) edtLoginUsername.setText("");
    }


    private void hideProgressBar() {
        if (mProgressBar != null && mProgressBar.isShowing()) {
            mProgressBar.dismiss();
        }
    }

    private void showProgressBar() {
        if (mProgressBar != null && !mProgressBar.isShowing()) {
            mProgressBar.show();
        }
    }

    /**
     * Takes parameters in the order result JSON, user label, then an optional referral flag.
     * Parsing and the database write run in doInBackground; the UI updates run in onPostExecute on
     * the main thread.
     */
    private class ParseAuthData extends AsyncTask<String, Void, Boolean> {


        String resultString;
        boolean isRefferal = false;
        String user;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBar();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                resultString = params[0];
                // personal login passes only the result and the user, without the referral flag
                isRefferal = params.length > 2 && Boolean.parseBoolean(params[2]);
                user = params[1];
                // The saved referer URL is cleared on every parse, referral or not.
                SilverChairPreference.setRefererUrl("");
                ArrayList<Authentication> finalAuthenticationList = null;
                // Parser type 3 is used for referral results and type 2 otherwise; these are the
                // same numbers the society and personal section visibility checks look up.
                if (isRefferal) {
                    finalAuthenticationList = new AuthParser(3, resultString, mActivity).getFinalAuthenticationList();
                } else {
                    finalAuthenticationList = new AuthParser(2, resultString, mActivity).getFinalAuthenticationList();
                }
                SilverChairDbManager.insertUpdateUserAuthInformation(mActivity, finalAuthenticationList);
                // Success requires at least one parsed authentication; null or an empty list
                // counts as failure.
                return finalAuthenticationList != null && finalAuthenticationList.size() > 0 ? Boolean.TRUE : Boolean.FALSE;
            } catch (Exception e) {
                e.printStackTrace();
                // For a failed referral parse inside AccountsActivity, the host is closed with a
                // failure result.
                if (assertActivity() && isRefferal) {
                    if(mActivity instanceof AccountsActivity){
                        ((AccountsActivity) mActivity).resultFailureAndClose();
                    }
                }
                return Boolean.FALSE;
            }

        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);
            hideProgressBar();

            // Logged under the personal-subscriber event name for every path; for token logins the
            // user value is the label passed by handleSigmaUser.
            AnalyticsHelper.logLoginResultEvent("Login_Personal_Subscriber", isSuccess, user);
            if (assertActivity()) {
                if (!isSuccess) {
                    Utility.showLongToast(mActivity, getString(R.string.not_authorised_journal_accesss_message));
                } else {
                    // Success is checked again against the raw result; an AccountsActivity host
                    // closes with success, while any other host rebuilds the sections, clears the
                    // fields and shows a toast.
                    if (Utility.isValidLoginUser(mActivity, resultString)) {
                        if(mActivity instanceof AccountsActivity){
                            ((AccountsActivity) mActivity).resultSuccessAndClose();
                        }else {
                            setupSocietyLoginOption();
                            handlePersonalLoginVisibilityOptions();
                            setUpLoggedInAccounts();
                            resetView();
                            Utility.showToast(mActivity, getString(R.string.login_successfull));
                        }
                    } else {
                        Utility.showLongToast(mActivity, getString(R.string.not_authorised_journal_accesss_message));
                    }
                }
            }
        }
    }

    /**
     * Started from the fragment so that the result with request code 205 returns to this
     * fragment's onActivityResult.
     */
    public void openReferralFragment() {
        Intent mOpenReferral = new Intent(getActivity(), DoiWebActivity.class);
        mOpenReferral.putExtra("is_Referral_Auth", true);
        startActivityForResult(mOpenReferral, 205);
    }


    /**
     * Empties four preference values and the stored auth data in the background. The UI is
     * refreshed only when at least one row was deleted, so clearing with nothing stored shows no
     * toast.
     */
    private class DeleteAuthDetails extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {

            SilverChairPreference.setRefererUrl("");
            SilverChairPreference.setUserCumulative("");
            SilverChairPreference.setSAMSCumulative("");
            SilverChairPreference.saveProductDate("");

            boolean isCleared = SilverChairDbManager.clearAuthInfo(mActivity) > 0;
            return isCleared;
        }

        @Override
        protected void onPostExecute(Boolean isCleared) {
            super.onPostExecute(isCleared);

            if (isCleared) {
                // The refresh is skipped when the fragment has lost its activity or its bound
                // views by the time the task finishes.
                if (mActivity != null && llSignedInfo != null) {
                    setupSocietyLoginOption();
                    handlePersonalLoginVisibilityOptions();
                    setUpLoggedInAccounts();
                    Utility.showToast(mActivity, getString(R.string.subscription_cleared_successfully));
                }
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 205 starts the token flow with a non-null referer, which adds the referral
        // parameters; code 9990 parses the returned auth JSON with its referral flag. Any other
        // code, or a result other than OK, is ignored.
        if (requestCode == 205 &&  resultCode == Activity.RESULT_OK) {
            getToken(SilverChairPreference.getRefererUrl());
        } else if (requestCode == 9990 && resultCode == Activity.RESULT_OK) {
            handleSigmaUser(data.getStringExtra("authentication_json"),
                    data.getBooleanExtra("EXTRA_IS_REFFERAL", false));
        }
    }

    private void openAlertDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(msg);
        // Yes starts the background clear and also empties the referer URL at once on the main
        // thread; No only dismisses the dialog.
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        new DeleteAuthDetails().execute();

                        SilverChairPreference.setRefererUrl("");
                    }
                });
        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        return;
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * A non-null referrerURL only selects the referral form of the link; the referer text actually
     * appended is read again from preferences, not from this parameter.
     */
    private void getToken(final String referrerURL) {
        showProgressBar();
        SigmaDataService service =
                new RetrofitClientInstance().getRetrofitInstance().create(SigmaDataService.class);
        Call<ResponseBody> call = service.getToken(
                "https://journals.example/api/v1/clientId/YOUR_CLIENT_ID/apiKey/YOUR_API_KEY/access/GenerateSigmaAuthCode");

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                // Returns early when the fragment is no longer added, so getActivity and the
                // progress dialog are not used after detach.
                if (!isAdded()) {
                    return;
                }
                hideProgressBar();
                try {
                    Intent intent = new Intent(getActivity(), SigmaLoginActivity.class);
                    // the token arrives as a JSON string, so strip the surrounding quotes
                    StringBuffer res = new StringBuffer(response.body().string());
                    if(res.toString().startsWith("\"")) {
                        res.deleteCharAt(0);
                    }
                    if(res.toString().endsWith("\"")) {
                        res.deleteCharAt(res.length() - 1);
                    }
                    String url = "https://idp.example/authorize?scope=openid%20profile%20email%20license%20profile_extended%20offline_access%20license_rules&client_id=YOUR_SIGMA_CLIENT_ID&auth_token=" + res;
                    // The referral form adds prompt=none, a code response type, a fresh random
                    // nonce per request and the encoded referer URL, and flags the intent so the
                    // result reports a referral.
                    if(referrerURL!=null){
                        url = url + "&prompt=none&response_type=code&nonce=" + UUID.randomUUID();
                        url = url + "&referrer_url=" + Uri.encode(SilverChairPreference.getRefererUrl());
                        intent.putExtra("EXTRA_IS_REFFERAL", true);
                    }
                    intent.putExtra("url", url);
                    // Request code 9990 is matched in onActivityResult, which hands the returned
                    // JSON to handleSigmaUser.
                    startActivityForResult(intent, 9990);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("Failed to get Token!, Server error...");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                // A network-level failure shows a toast and then hides the dialog.
                showToast("Failed to get Token!");
                hideProgressBar();
            }
        });
    }


    private void showToast(String msg) {
        // Showing the toast only while the fragment is added keeps getActivity from returning null
        // here.
        if (isAdded())
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    private void handleSigmaUser(String sigmaUsrAuthInfo, boolean isReferral) {
        // Passes the fixed label "Sigma" as the user, which is what the analytics event records,
        // and the referral flag as text for the task's third parameter.
        new ParseAuthData().execute(sigmaUsrAuthInfo, "Sigma", String.valueOf(isReferral));
    }


}
