/*
 * Drives the Accounts screen inside HomeActivity. openAccounts opens the side menu and taps the
 * entry tagged AccountsFragment.TAG, and the tests then work the personal login, Sigma sign-in,
 * society referral and sign-out paths. Steps that wait on a server answer use Broadcasts.waitUntil
 * on a toast or a view state. Outcomes are checked in SilverChairPreference and in the Auths table
 * through the content resolver. The sign-out test writes auth rows and preferences before opening
 * the screen, so the screen shows the signed-in state from the start.
 */
package com.belvimex.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.belvimex.android.R;
import com.belvimex.android.SilverChairPreference;
import com.belvimex.android.activities.DoiWebActivity;
import com.belvimex.android.activities.HomeActivity;
import com.belvimex.android.database.SilverChairContract;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.AppConfig;
import com.belvimex.android.parser.AuthParser;
import com.belvimex.android.testing.Broadcasts;
import com.belvimex.android.testing.JournalHome;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Accounts screen from the side menu, against the stand-in that refuses every sign-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountsFragmentTest {

    /** The screens are single instances for the process: the user goes back and leaves, so the next test can show them again. */
    @Rule
    public final JournalHome journalHome = new JournalHome();

    /**
     * The application context reaches the content resolver and string resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by each test; the Accounts views live in this activity's hierarchy.
     */
    private HomeActivity home;

    @Test
    public void personalLoginChecksTheFieldsThenIsRefusedAndStoresNothing() throws Exception {
        home = journalHome.open(0);
        Activity screen = openAccounts(home);
        EditText user = screen.findViewById(R.id.edt_login_username);
        EditText password = screen.findViewById(R.id.edt_login_password);

        user.setText("reader");
        // A username alone leaves sign-in disabled.
        assertFalse(screen.findViewById(R.id.txt_sign_in).isEnabled());
        // The keyboard's Done action on the password field runs the field check without the
        // button; an empty password gives the toast.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Please enter a valid password", ShadowToast.getTextOfLatestToast());
        // The server date is empty here but set after the refused request below, which shows the
        // field check stopped before any request.
        assertEquals("", SilverChairPreference.getServerDate());

        password.setText("secret");
        screen.findViewById(R.id.txt_sign_in).performClick();
        // The refusal arrives asynchronously, so the test waits for its toast.
        Broadcasts.waitUntil(() -> context.getString(R.string.unauthorised_access).equals(ShadowToast.getTextOfLatestToast()));
        // A refused sign-in still stores the server date, but it leaves no auth rows and no
        // products date.
        assertFalse(SilverChairPreference.getServerDate().isEmpty());
        assertEquals(0, authRows());
        assertEquals("", SilverChairPreference.getProductsDate());
    }

    @Test
    public void sigmaSignInEndsInItsFailureWhenTheAuthCodeIsRefused() throws Exception {
        home = journalHome.open(0);
        Activity screen = openAccounts(home);

        screen.findViewById(R.id.txt_sign_in_sigma).performClick();
        // The token failure comes back asynchronously as this exact toast text.
        Broadcasts.waitUntil(() -> "Failed to get Token!, Server error...".equals(ShadowToast.getTextOfLatestToast()));
        // On failure no screen is started and no access token is stored.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(SilverChairPreference.getAccessToken());
    }

    @Test
    public void societyReferralShowsTheSocietyPageAndBackingOutStoresNoReferer() throws Exception {
        home = journalHome.open(0);
        Activity screen = openAccounts(home);
        // Society login options must be visible for the referral link to be tapped.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_society_login_optins).getVisibility());

        ((ViewGroup) screen.findViewById(R.id.society_link_container)).getChildAt(0).performClick();
        // The first link's intent is replayed into a real DoiWebActivity to check which page it
        // loads.
        Intent referral = shadowOf(screen).getNextStartedActivity();
        ActivityController<DoiWebActivity> web = Robolectric.buildActivity(DoiWebActivity.class, referral).setup();
        WebView page = web.get().findViewById(R.id.wv_webcontainer);
        assertEquals(AppConfig.getInstance().getSocietyLoginURL(), shadowOf(page).getLastLoadedUrl());

        // The stand-in's society page refuses, so the portal never comes and the user goes back.
        web.get().onBackPressed();
        // Going back ends the web screen with RESULT_CANCELED, and that result is handed to the
        // Accounts screen as its activity result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(web.get()).getResultCode());
        shadowOf(screen).receiveResult(referral, Activity.RESULT_CANCELED, null);
        // Idles the main looper so the result is handled before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("", SilverChairPreference.getRefererUrl());
        // Tears down the web activity so it does not outlive the test.
        web.pause().stop().destroy();
    }

    @Test
    public void signOutAfterItsConfirmationClearsTheStoredSubscriptions() throws Exception {
        home = journalHome.open(0);
        // What a passed personal sign-in leaves behind (the step after the check), fed here.
        SilverChairDbManager.insertUpdateUserAuthInformation(context, new AuthParser(2, "{\"IsIndividualUser\":true,"
                + "\"IndividualUserFullName\":\"Pat Reader\",\"ProductCodes\":{\"J_cid_2024_1_12\":\"\"}}", context)
                .getFinalAuthenticationList());
        // These preferences are what sign-out must clear.
        SilverChairPreference.setRefererUrl("https://journal-portal.example/society/return?to=portal.example");
        SilverChairPreference.setUserCumulative("Pat Reader");
        SilverChairPreference.setSAMSCumulative("42");
        Activity screen = openAccounts(home);
        // The signed-in view shows the cumulative user name stored above.
        assertEquals("Pat Reader", ((TextView) screen.findViewById(R.id.txt_accounts)).getText().toString());

        // Sign-out first asks for confirmation; the positive button confirms it.
        screen.findViewById(R.id.txt_signout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clearing runs asynchronously; the signed-in block being hidden marks its end.
        Broadcasts.waitUntil(() -> screen.findViewById(R.id.ll_signed_info).getVisibility() == View.GONE);
        assertEquals(0, authRows());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_personal_login).getVisibility());
        // The four preferences are joined and compared with "" to check that all are empty at
        // once; a null one would append as "null" and fail.
        assertEquals("", SilverChairPreference.getRefererUrl() + SilverChairPreference.getUserCumulative()
                + SilverChairPreference.getSAMSCumulative() + SilverChairPreference.getProductsDate());
    }

    /** Opens the side menu and taps Accounts. */
    private static Activity openAccounts(Activity home) {
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        // Menu entries are matched by tag rather than position, and every matching child is
        // clicked.
        ViewGroup menu = home.findViewById(R.id.ll_side_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (AccountsFragment.TAG.equals(menu.getChildAt(i).getTag())) {
                menu.getChildAt(i).performClick();
            }
        }
        // Idles the main looper so the fragment transaction is done before callers look up views.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns Home itself, since the Accounts screen is shown inside it.
        return home;
    }

    private int authRows() {
        // Counts every row of the Auths table; try-with-resources closes the cursor.
        try (Cursor c = context.getContentResolver().query(SilverChairContract.Auths.CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }
}
