/*
 * Robolectric tests of the More screen. Each test opens a journal's home screen through the
 * JournalHome rule and switches to the More screen by tapping the SettingsFragment tag. It then
 * taps each row and checks the Intent the tap returns, or checks row visibility directly.
 */
package com.belvimex.android.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.belvimex.android.R;
import com.belvimex.android.activities.DoiWebActivity;
import com.belvimex.android.activities.HelpScreensActivity;
import com.belvimex.android.activities.HomeActivity;
import com.belvimex.android.testing.JournalHome;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The side menu's More screen (settings). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsFragmentTest {

    /**
     * The rule prepares the journals for each test and backs open and tap. Each JournalHome.tap on
     * a view id returns the Intent that the tap started, so the row checks below read extras
     * straight from its result.
     */
    @Rule
    public final JournalHome journal = new JournalHome();

    @Test
    public void moreScreenOpensAboutLegalHelpFeedbackCmeAndPodcast() {
        // Journal 0 is the one whose CME and podcast URLs below carry "cid". The More screen must
        // be shown first, or the row ids tapped below are not on screen.
        HomeActivity home = journal.open(0);
        JournalHome.tap(home, SettingsFragment.TAG);

        Intent about = JournalHome.tap(home, R.id.txt_about);
        assertEquals(DoiWebActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("https://journals.example/about", about.getStringExtra("doi_link_url"));
        assertEquals("About", about.getStringExtra("toolbar_title"));
        // The default of 0 in getIntExtra makes a missing extra_type fail as well as a wrong one.
        assertEquals(LNPPFragment.TYPE_LNPP, JournalHome.tap(home, R.id.txt_legal_notice).getIntExtra("extra_type", 0));
        assertEquals(HelpScreensActivity.class.getName(), JournalHome.tap(home, R.id.txt_help).getComponent().getClassName());

        // The feedback row's Intent carries the mail Intent in EXTRA_INTENT. The mail subject ends
        // with the device's Android release, so the expected text is built from
        // Build.VERSION.RELEASE instead of being fixed.
        Intent mail = JournalHome.tap(home, R.id.txt_feedback).getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"feedback@journals.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback for Cid app, version 1.5, android " + Build.VERSION.RELEASE, mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // Both rows are visible for journal 0; the next test expects GONE for journal 1, which has
        // neither link.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_cme).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_podcast).getVisibility());
        assertEquals("https://journals.example/cid/cme", JournalHome.tap(home, R.id.txt_cme).getStringExtra("doi_link_url"));
        assertEquals("https://journals.example/cid/podcasts", JournalHome.tap(home, R.id.txt_podcast).getStringExtra("doi_link_url"));
    }

    /** jid has neither a CME nor a podcast link, so its More screen hides both rows (cid shows them, above). */
    @Test
    public void cmeAndPodcastRowsHiddenWithoutTheirLinks() {
        // Only the journal index differs from the test above; tapping the More screen's tag is
        // still needed before its rows can be looked up.
        HomeActivity home = journal.open(1);
        JournalHome.tap(home, SettingsFragment.TAG);
        assertEquals(View.GONE, home.findViewById(R.id.ll_cme).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ll_podcast).getVisibility());
    }
}
