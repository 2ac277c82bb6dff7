/*
 * Drives Home's side menu web pages through the JournalHome rule. The podcast and legal entries
 * load their pages into the WebView and set the toolbar title. Back first goes back in the
 * WebView's history, then leaves the page for HomeFragment. The tests also check that an error for
 * an image keeps the WebView visible and that a stop and restart keeps the loaded page. A last
 * test checks that returning to Home does not change how many toasts one failed-sync broadcast
 * produces.
 */
package com.belvimex.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belvimex.android.R;
import com.belvimex.android.activities.HomeActivity;
import com.belvimex.android.testing.JournalHome;
import com.belvimex.android.testing.WebRequests;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The side menu's podcast and legal web pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LeftMenuWebFragmentTest {

    /**
     * Each test starts from the Home activity that this rule opens.
     */
    @Rule
    public final JournalHome journal = new JournalHome();

    @Test
    public void podcastAndLegalPagesLoadAndBackGoesBackInTheirHistoryFirst() {
        HomeActivity home = journal.open(0);
        JournalHome.tap(home, LeftMenuWebFragment.TAG_PODCAST);
        assertEquals("https://journals.example/cid/podcasts", shadowOf((WebView) home.findViewById(R.id.wv_webcontainer)).getLastLoadedUrl());
        assertEquals("Podcast", ((TextView) home.findViewById(R.id.txt_toolbar_title)).getText().toString());

        JournalHome.tap(home, LeftMenuWebFragment.TAG_LEGAL);
        // The WebView is looked up after the legal tap, so it is the one that shows the legal
        // page.
        WebView web = home.findViewById(R.id.wv_webcontainer);
        assertEquals("https://journals.example/legal-notice", shadowOf(web).getLastLoadedUrl());
        assertEquals("Legal", ((TextView) home.findViewById(R.id.txt_toolbar_title)).getText().toString());

        // A tapped link that the client leaves to the WebView, which loads it as the next page of its history.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://journals.example/privacy-policy"));
        // Two history entries, pushed by hand, give the WebView a page to go back to, with the
        // privacy policy as the current one.
        shadowOf(web).pushEntryToHistory("https://journals.example/legal-notice");
        shadowOf(web).pushEntryToHistory("https://journals.example/privacy-policy");
        // With history to go back to, the first back press goes back one page and leaves the
        // fragment in place; idling the main looper runs any work the press posted.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LeftMenuWebFragment);
        // The second press leaves the web page, and Home's tab fragment is back in the container.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    }

    /** A failed image leaves the page, and after leaving Home for another app and coming back it is still there. */
    @Test
    public void thePageStaysThroughAFailedImageAndALeaveAndReturn() {
        HomeActivity home = journal.open(0);
        JournalHome.tap(home, LeftMenuWebFragment.TAG_PODCAST);
        WebView web = home.findViewById(R.id.wv_webcontainer);
        // An error reported for an image in the page must not hide the WebView.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebRequests.get("https://journals.example/cid/cover.png", false), null);
        assertEquals(View.VISIBLE, web.getVisibility());

        // The rule keeps its activity controllers in a private field that is read here by
        // reflection. The last one is taken as Home's, and cycling it through pause, stop,
        // restart, start and resume acts out leaving for another app and coming back.
        List<ActivityController<?>> opened = ReflectionHelpers.getField(journal, "opened");
        opened.get(opened.size() - 1).pause().stop().restart().start().resume();
        // After the return, the podcast page is still the last loaded URL.
        assertEquals("https://journals.example/cid/podcasts", shadowOf(web).getLastLoadedUrl());
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    }

    /** Home's screens hear a sync result once each, as often as Home comes back from a side menu page. */
    @Test
    public void aSyncResultReachesHomeOnceAfterItsPageComesBack() {
        HomeActivity home = journal.open(0);
        // The toast count of one failed sync, taken before leaving Home, is the baseline. If
        // coming back from the page registered the receivers again, the same broadcast would show
        // more toasts than this.
        int before = toastsOfOneFailedSync(home);
        JournalHome.tap(home, LeftMenuWebFragment.TAG_PODCAST);
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        assertEquals(before, toastsOfOneFailedSync(home));
    }

    /** Each screen listening for sync results shows one toast for a failed sync. */
    private static int toastsOfOneFailedSync(HomeActivity home) {
        // shownToastCount keeps growing through the test, so the count taken before the broadcast
        // is subtracted. sendBroadcastSync delivers to every registered receiver before it
        // returns, so all toasts are counted by then.
        int shown = ShadowToast.shownToastCount();
        LocalBroadcastManager.getInstance(home).sendBroadcastSync(new Intent("sync_failed"));
        return ShadowToast.shownToastCount() - shown;
    }
}
