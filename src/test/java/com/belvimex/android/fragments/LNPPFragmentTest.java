/*
 * Opens the screen that DoiWebActivity hosts by tapping through Home's settings and accounts
 * pages. The JournalHome rule opens Home and turns each tap into the Intent that the tap starts.
 * The first test finds the span over each linked phrase with link, clicks it, and checks the URL
 * and title extras of the Intent that the click starts. The second test checks that the
 * institutional type shows its string resource with no clickable span at all.
 */
package com.belvimex.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.belvimex.android.R;
import com.belvimex.android.activities.DoiWebActivity;
import com.belvimex.android.activities.HomeActivity;
import com.belvimex.android.testing.JournalHome;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The legal notice and privacy policy screen, and the institutional access text (LNPPFragment in DoiWebActivity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LNPPFragmentTest {

    /**
     * Each test starts from the Home activity that this rule opens.
     */
    @Rule
    public final JournalHome journal = new JournalHome();

    @Test
    public void legalScreenLinksOpenTheLegalNoticeAndThePrivacyPolicy() {
        HomeActivity home = journal.open(1);
        // The settings page is put on screen first because the legal notice row tapped next is
        // found on it.
        JournalHome.tap(home, SettingsFragment.TAG);
        // tap returns the Intent that the row starts, so building the activity from it gives the
        // screen exactly the extras Home sent.
        DoiWebActivity legal = Robolectric.buildActivity(DoiWebActivity.class, JournalHome.tap(home, R.id.txt_legal_notice)).setup().get();
        assertEquals("Legal Notice & Privacy Policy", ((Toolbar) legal.findViewById(R.id.toolbar)).getTitle().toString());

        TextView text = legal.findViewById(R.id.txt_ln_pp);
        link(text, "app legal notice").onClick(text);
        // Each click's Intent is taken off the legal activity right away, so the next read after
        // the second click gets the privacy policy Intent and not the notice one.
        Intent notice = shadowOf(legal).getNextStartedActivity();
        assertEquals("https://journals.example/legal-notice", notice.getStringExtra("doi_link_url"));
        assertEquals("Legal Notice", notice.getStringExtra("toolbar_title"));
        link(text, "app privacy policy").onClick(text);
        Intent privacy = shadowOf(legal).getNextStartedActivity();
        assertEquals("https://journals.example/privacy-policy", privacy.getStringExtra("doi_link_url"));
        assertEquals("Privacy Policy", privacy.getStringExtra("toolbar_title"));
    }

    /** The Accounts screen's "about institutional access" opens the same screen in its other type: plain text, no links. */
    @Test
    public void institutionalAccessTypeShowsItsTextWithoutLinks() {
        HomeActivity home = journal.open(1);
        JournalHome.tap(home, AccountsFragment.TAG);
        DoiWebActivity page = Robolectric.buildActivity(DoiWebActivity.class, JournalHome.tap(home, R.id.txt_about_institutional)).setup().get();
        assertEquals("Institutional Access", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());

        TextView text = page.findViewById(R.id.txt_ln_pp);
        assertEquals(page.getString(R.string.institution_desc), text.getText().toString());
        // Wrapping the text in a SpannableString lets getSpans run over the whole length even if
        // the TextView holds plain text; a count of 0 means no part of the text reacts to a tap.
        assertEquals(0, new SpannableString(text.getText()).getSpans(0, text.length(), ClickableSpan.class).length);
    }

    /** The link span laid over the phrase, as LinkMovementMethod finds it under a tap. */
    private static ClickableSpan link(TextView text, String phrase) {
        Spanned spanned = (Spanned) text.getText();
        // indexOf finds the first occurrence of the phrase, and the checks below require exactly
        // one span there that starts and ends on the phrase. A span covering more or less of the
        // text, or two spans over it, fails the test.
        int start = spanned.toString().indexOf(phrase);
        ClickableSpan[] spans = spanned.getSpans(start, start + phrase.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals(start, spanned.getSpanStart(spans[0]));
        assertEquals(start + phrase.length(), spanned.getSpanEnd(spans[0]));
        return spans[0];
    }
}
