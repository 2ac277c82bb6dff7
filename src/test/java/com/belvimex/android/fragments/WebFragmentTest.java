/*
 * Robolectric tests of DoiWebActivity pages. Each test builds the activity from an Intent, either
 * one returned by tapping a More-screen row or one assembled by hand with an action and extras. It
 * then reads the toolbar title through title(), the last loaded URL from the WebView's shadow, and
 * the decisions of the WebView's client. Link handling is driven by calling
 * shouldOverrideUrlLoading directly and popping started activities from the activity's shadow.
 * Error handling is driven by calling onReceivedError with a request from WebRequests, then
 * checking which of the WebView and the empty view is visible.
 */
package com.belvimex.android.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.belvimex.android.R;
import com.belvimex.android.activities.DoiWebActivity;
import com.belvimex.android.activities.HomeActivity;
import com.belvimex.android.testing.JournalHome;
import com.belvimex.android.testing.WebRequests;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** In-app web pages (WebFragment in DoiWebActivity); the WebView's callbacks are driven as the WebView calls them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebFragmentTest {

    /**
     * The rule loads the journals and supplies open and tap, as in SettingsFragmentTest.
     */
    @Rule
    public final JournalHome journal = new JournalHome();

    @Test
    public void aboutPageLoadsWithItsTitleAndHandsOnPhoneAndMailLinks() {
        // The About Intent comes from the real More-screen tap, so the page gets the same extras
        // the app would pass. setup() drives the activity to resumed, by which point the WebView
        // has been asked to load the URL.
        HomeActivity home = journal.open(1);
        JournalHome.tap(home, SettingsFragment.TAG);
        DoiWebActivity page = Robolectric.buildActivity(DoiWebActivity.class, JournalHome.tap(home, R.id.txt_about)).setup().get();
        WebView web = page.findViewById(R.id.wv_webcontainer);
        assertEquals("About", title(page));
        assertEquals("https://journals.example/about", shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // A false return means the WebView loads the https link itself. A true return means the
        // client handled the link and started an activity, which getNextStartedActivity then
        // yields in start order: the dial Intent first, then the mail one.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://journals.example/contact"));
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:+15550100"));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15550100", dial.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:editor@journals.example"));
        // For a mailto link the started Intent wraps the mail Intent in EXTRA_INTENT, whose
        // EXTRA_EMAIL holds the address after "mailto:".
        Intent mail = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"editor@journals.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // The request is for the page's own URL with WebRequests.get's flag true. That error hides
        // the WebView and shows the empty view; the next test passes false for an image and the
        // page stays.
        client.onReceivedError(web, WebRequests.get("https://journals.example/about", true), null);
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_empty_view).getVisibility());
    }

    /** A failed image leaves the loaded page; a page without a link, offline, shows the empty view. */
    @Test
    public void onlyAFailedPageOrNoNetworkShowsTheEmptyView() {
        Context context = RuntimeEnvironment.getApplication();
        // The Intent is built by hand with the VIEW_HTML_STRING action and only a doi_link_url
        // extra, so no title extra is involved in this check.
        Intent about = new Intent(context, DoiWebActivity.class).setAction("com.belvimex.android.VIEW_HTML_STRING")
                .putExtra("doi_link_url", "https://journals.example/about");
        DoiWebActivity page = Robolectric.buildActivity(DoiWebActivity.class, about).setup().get();
        WebView web = page.findViewById(R.id.wv_webcontainer);
        // The failed request is an image with the flag false, so the loaded page is kept: WebView
        // visible, empty view gone.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebRequests.get("https://journals.example/logo.png", false), null);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.layout_empty_view).getVisibility());

        // The active network is cleared before the second page is built. With no doi_link_url
        // extra and no network, that page comes up with the WebView gone and the empty view shown.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent noLink = new Intent(context, DoiWebActivity.class).setAction("com.belvimex.android.VIEW_HTML_STRING");
        DoiWebActivity offline = Robolectric.buildActivity(DoiWebActivity.class, noLink).setup().get();
        assertEquals(View.GONE, offline.findViewById(R.id.wv_webcontainer).getVisibility());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.layout_empty_view).getVisibility());
    }

    /** A podcast's name wins; other links are titled "DOI Link"; an HTML page without a title has none. */
    @Test
    public void titleRules() {
        Context context = RuntimeEnvironment.getApplication();
        // The VIEW_LINK action with the podcast extras (calling_fragment and podcast_name) makes
        // the podcast name the toolbar title, whatever the URL.
        Intent podcast = new Intent(context, DoiWebActivity.class).setAction("com.belvimex.android.VIEW_LINK")
                .putExtra("doi_link_url", "https://journal-api.example/media/cid-pod-0501.mp3")
                .putExtra("calling_fragment", 1007).putExtra("podcast_name", "Audio file 1");
        assertEquals("Audio file 1", title(Robolectric.buildActivity(DoiWebActivity.class, podcast).setup().get()));
        // The same action without the podcast extras falls back to the fixed title "DOI Link".
        Intent link = new Intent(context, DoiWebActivity.class).setAction("com.belvimex.android.VIEW_LINK")
                .putExtra("doi_link_url", "https://doi.org/10.1000/4110301");
        assertEquals("DOI Link", title(Robolectric.buildActivity(DoiWebActivity.class, link).setup().get()));
        // VIEW_HTML_STRING with no toolbar_title extra must leave an empty title.
        Intent untitled = new Intent(context, DoiWebActivity.class).setAction("com.belvimex.android.VIEW_HTML_STRING")
                .putExtra("doi_link_url", "https://journals.example/purchase");
        assertEquals("", title(Robolectric.buildActivity(DoiWebActivity.class, untitled).setup().get()));
    }

    /**
     * String.valueOf turns a null title into the text "null", so the untitled case above passes
     * only if the activity sets an empty title rather than none.
     */
    private static String title(DoiWebActivity page) {
        return String.valueOf(((Toolbar) page.findViewById(R.id.toolbar)).getTitle());
    }
}
