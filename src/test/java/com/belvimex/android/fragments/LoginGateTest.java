/*
 * Checks the issue list's download button when the reader holds no usable entitlement. With none
 * stored, the tap starts AccountsActivity for a personal subscriber sign-in. The test signs in,
 * waits for the unauthorised toast, backs out with a cancelled result and hands that result to
 * Home, which must leave the issue undownloaded and its button enabled. With a stored entitlement
 * whose end has passed, the tap shows the expired alert instead, and that alert's negative button
 * clears the stored entitlements. firstIssue waits for the archive's top row, and
 * downloadStatusOfIssue reads an issue's status through the content provider.
 */
package com.belvimex.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvimex.android.R;
import com.belvimex.android.activities.AccountsActivity;
import com.belvimex.android.activities.HomeActivity;
import com.belvimex.android.database.SilverChairContract;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.parser.AuthParser;
import com.belvimex.android.testing.Broadcasts;
import com.belvimex.android.testing.JournalHome;
import com.belvimex.android.testing.HomeScreen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The login gate of the issue list: a download without a valid entitlement, against the refusing stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginGateTest {

    /**
     * The application context is used in both tests to read strings and to query and write the
     * database.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final JournalHome journalHome = new JournalHome();
    /**
     * Each test sets this before calling firstIssue, because that helper reads Home's fragments.
     */
    private HomeActivity home;

    @Test
    public void downloadWithoutEntitlementOpensSignInWhichIsRefusedAndCancelLeavesItUndone() throws Exception {
        home = journalHome.open(0);
        // With no entitlement stored, the tap starts the sign-in screen rather than a download.
        firstIssue().findViewById(R.id.layout_download_issue).performClick();

        Intent gate = shadowOf(home).getNextStartedActivity();
        assertEquals(AccountsActivity.class.getName(), gate.getComponent().getClassName());
        assertEquals("login_personal_subscriber", gate.getStringExtra("login_type"));
        // The controller is kept so that the screen can be paused, stopped and destroyed after the
        // back press.
        ActivityController<AccountsActivity> accounts = Robolectric.buildActivity(AccountsActivity.class, gate).setup();
        Activity signIn = accounts.get();
        ((EditText) signIn.findViewById(R.id.edt_login_username)).setText("reader");
        ((EditText) signIn.findViewById(R.id.edt_login_password)).setText("secret");
        signIn.findViewById(R.id.txt_sign_in).performClick();
        // The sign-in answer arrives asynchronously, so the test waits until the latest toast is
        // the unauthorised message.
        Broadcasts.waitUntil(() -> context.getString(R.string.unauthorised_access).equals(ShadowToast.getTextOfLatestToast()));

        signIn.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(signIn).getResultCode());
        accounts.pause().stop().destroy();
        // The cancelled result is handed to Home as its answer to the gate's Intent, and idling
        // the main looper runs what Home does with it.
        shadowOf(home).receiveResult(gate, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(firstIssue().findViewById(R.id.layout_download_issue).isEnabled());
        // Status 0 for issue 41106 after the cancel shows that no download was recorded for it.
        assertEquals(0, downloadStatusOfIssue(41106));
        // Nothing else was started after the cancel.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void expiredEntitlementShowsTheExpiredAlert() throws Exception {
        // An entitlement that an earlier sign-in stored and whose end has passed, fed here.
        HomeScreen.loadJournals(context);
        // The JSON holds one product code whose end has already passed. It is parsed into an
        // authentication list and written to the database before Home opens, so Home starts with
        // an expired entitlement.
        SilverChairDbManager.insertUpdateUserAuthInformation(context, new AuthParser(2,
                "{\"IsIndividualUser\":true,\"ProductCodes\":{\"J_cid_2023_1_12\":\"01/31/2024 11:59:59 PM\"}}", context)
                .getFinalAuthenticationList());

        home = journalHome.open(0);
        // The tap is made only once the database reports journal 1001's entitlement as expired.
        Broadcasts.waitUntil(() -> SilverChairDbManager.isExpiredAuth(context, 1001));
        firstIssue().findViewById(R.id.layout_download_issue).performClick();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.subs_expired_message), shadowOf(alert).getMessage().toString());
        // Clicking the negative button and then idling the looper lets the button's handler run.
        // After that, the stored entitlements are gone and no screen was started.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SilverChairDbManager.getAllAuthenticationList(context).isEmpty());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** The top row of the All issues tab, once the issue archive has come in. */
    private View firstIssue() {
        // HomeFragment holds the tabs as child fragments, and the first child is taken as the All
        // issues tab.
        Fragment tabs = home.getSupportFragmentManager().findFragmentByTag(HomeFragment.TAG);
        RecyclerView issues = tabs.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler_view);
        // Rows exist only after the archive has loaded and the list has laid out, so the wait
        // polls until position 0 has a view holder.
        Broadcasts.waitUntil(() -> issues.findViewHolderForAdapterPosition(0) != null);
        return issues.findViewHolderForAdapterPosition(0).itemView;
    }

    private int downloadStatusOfIssue(int issueId) {
        try (Cursor c = context.getContentResolver().query(SilverChairContract.Issue.CONTENT_URI, new String[]{"downloadStatus"},
                "silverchairIssueId = ?", new String[]{String.valueOf(issueId)}, null)) {
            // The issue's row is expected to exist; the query selects it by its issue id and reads
            // its single column.
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
