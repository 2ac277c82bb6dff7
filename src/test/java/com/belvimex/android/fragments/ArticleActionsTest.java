/*
 * Runs the reader's own actions on a downloaded issue opened through DownloadedIssue. Each test
 * opens Home, downloads or opens the issue's table of contents, taps a row to get the
 * ArticleSwipingFragment, and then drives the PDF, share, correction-link, CME or podcast path.
 * Screens the app starts are caught as intents from Home's shadow with nextStarted, then built
 * with Robolectric to check what they show. Some tests rewrite article or podcast rows through the
 * provider first to reach error branches. A private method is called by reflection to run the work
 * that follows a passed subscription check.
 */
package com.belvimex.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belvimex.android.R;
import com.belvimex.android.activities.AccountsActivity;
import com.belvimex.android.activities.CorrectionActivity;
import com.belvimex.android.activities.DoiWebActivity;
import com.belvimex.android.activities.FacebookShareActivity;
import com.belvimex.android.activities.HomeActivity;
import com.belvimex.android.activities.PDFViewerActivity;
import com.belvimex.android.adapter.IssueTocListingRecyclerAdapter;
import com.belvimex.android.database.SilverChairContract;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.Article;
import com.belvimex.android.service.ArticleDownloadTask;
import com.belvimex.android.testing.Broadcasts;
import com.belvimex.android.testing.DownloadedIssue;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The reader's own jobs on downloaded issue 41105 against the stand-ins: the article PDF (J15), sharing (J16),
 * a correction link (J17, 4110503 links 4110302 of issue 41103) and the podcast (J18, 4110501).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArticleActionsTest {

    /**
     * The controller is kept so closeHome can tear the activity down through
     * DownloadedIssue.close.
     */
    private ActivityController<HomeActivity> home;

    @Before
    public void openHome() {
        home = DownloadedIssue.openHome();
    }

    /** Backs out of the reader first, as the user does: the shared HomeFragment takes its view back. */
    @After
    public void closeHome() {
        // Backs out only when a reader is on screen.
        if (reader() != null) {
            home.get().onBackPressed();
            // Idles the looper so the back transaction finishes before Home is closed.
            shadowOf(Looper.getMainLooper()).idle();
        }
        DownloadedIssue.close(home);
    }

    @Test
    public void pdfIsDownloadedOnceWithItsProgressThenOpenedFromTheStoredFile() {
        // Row 1 of the list is the first article, since reader maps list position row to cursor
        // item row - 1.
        ArticleSwipingFragment reader = reader(DownloadedIssue.download(home.get(), 41105), 1);
        reader.getView().findViewById(R.id.txt_pdf).performClick();
        // The positive button confirms the PDF download.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent open = nextStarted(PDFViewerActivity.class);
        // The progress dialog shows 100 once the file is complete.
        assertEquals("100", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_progress_text)).getText().toString());
        // Non-null document metadata means the viewer opened the file.
        assertTrue(viewer(open, "4110501").getDocumentMeta() != null);
        assertEquals(1, SilverChairDbManager.getArticleByArticleId(home.get(), 4110501).getPDFDownloadStatus());
        File stored = DownloadedIssue.file(4110501, "4110501.pdf");
        // The modification time is recorded to show that the second open does not rewrite the
        // file.
        long modified = stored.lastModified();

        // Reset so a dialog left from the first tap cannot satisfy the null check below.
        ShadowAlertDialog.reset();
        reader.getView().findViewById(R.id.txt_pdf).performClick();
        // No confirmation this time; the stored file opens directly and keeps its time.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(viewer(nextStarted(PDFViewerActivity.class), "4110501").getDocumentMeta() != null);
        assertEquals(modified, stored.lastModified());
    }

    @Test
    public void shareSendsTheDoiLinkByEmailAndHandsItToFacebook() {
        ArticleSwipingFragment reader = reader(DownloadedIssue.download(home.get(), 41105), 1);
        Article article = SilverChairDbManager.getArticleByArticleId(home.get(), 4110501);
        share(reader, R.id.textview_gmail);
        // The chooser intent carries the mail intent in EXTRA_INTENT.
        Intent mail = nextStarted(null).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(article.getTitle(), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body holds the DOI resolver address built from the article's DOI.
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("https://doi.org/" + article.getDoi()));

        // The reader of the correction screen shares in the same way.
        Intent stored = new Intent(home.get(), CorrectionActivity.class).putExtra("article_id", 4110501);
        // CorrectionActivity is built from an intent naming only the article id.
        ActivityController<CorrectionActivity> correction = Robolectric.buildActivity(CorrectionActivity.class, stored).setup();
        share((ArticleSwipingFragment) correction.get().getSupportFragmentManager().findFragmentByTag(ArticleSwipingFragment.TAG), R.id.textview_facebook);
        Intent facebook = shadowOf(correction.get()).getNextStartedActivity();
        assertEquals(FacebookShareActivity.class.getName(), facebook.getComponent().getClassName());
        assertEquals("https://doi.org/" + article.getDoi(), facebook.getStringExtra("Url_Link"));
        // FacebookShareActivity is built from the caught intent; it passes the link on in a
        // chooser and finishes itself.
        Activity handOn = Robolectric.buildActivity(FacebookShareActivity.class, facebook).setup().get();
        Intent send = shadowOf(handOn).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://doi.org/" + article.getDoi(), send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(handOn.isFinishing());
        // Tears down the correction screen so it does not outlive the test.
        correction.pause().stop().destroy();
    }

    @Test
    public void correctionLinkDownloadsTheMissingArticleBehindTheCheckAndOpensAStoredOneAtOnce() throws Exception {
        ArticleDetailsFragment article = reader(DownloadedIssue.download(home.get(), 41105), 3).mArticlefragment;
        WebView page = article.getView().findViewById(R.id.wv_webcontainer);
        // The page links 4110302 through the correction scheme, and that article is not stored
        // yet.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("href=\"correction://4110302\""));
        assertNull(SilverChairDbManager.getArticleByArticleId(home.get(), 4110302));

        // Without a subscription the link leads to the login gate only.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "correction://4110302");
        assertEquals(AccountsActivity.class.getName(), nextStarted(null).getComponent().getClassName());

        // Runs the correction download that follows a passed check.
        afterPassedCheck(article, 4110302);
        Intent open = nextStarted(CorrectionActivity.class);
        assertEquals(4110302, open.getIntExtra("article_id", 0));
        // The linked article is now stored with status 9, together with its sections and its JSON
        // file.
        assertEquals(9, SilverChairDbManager.getArticleByArticleId(home.get(), 4110302).getDownloadStatus().getStatus());
        try (Cursor sections = home.get().getContentResolver().query(SilverChairContract.Section.CONTENT_URI, null,
                "silverchairArticleId = ?", new String[]{"4110302"}, null)) {
            assertTrue(sections.getCount() > 0);
        }
        assertTrue(DownloadedIssue.file(4110302, "4110302.json").length() > 0);
        ActivityController<CorrectionActivity> correction = Robolectric.buildActivity(CorrectionActivity.class, open).setup();
        ArticleSwipingFragment shown = (ArticleSwipingFragment) correction.get().getSupportFragmentManager().findFragmentByTag(ArticleSwipingFragment.TAG);
        // Idles the looper so the article fragment loads its page before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView corrected = shown.mArticlefragment.getView().findViewById(R.id.wv_webcontainer);
        // The shown HTML equals the stored HTML file.
        assertEquals(DownloadedIssue.read(4110302, "4110302.html"),
                shadowOf(corrected).getLastLoadDataWithBaseURL().data);
        correction.pause().stop().destroy();

        // Now that the article is stored, the same link opens CorrectionActivity at once, without
        // the login gate.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "correction://4110302");
        assertEquals(CorrectionActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tocPodcastIconOpensTheHttpsSourceOfItsBrightcoveReferenceAndCmeIconItsPage() {
        // Opens the table of contents without downloading the issue.
        IssueTocFragment toc = DownloadedIssue.openToc(home.get(), 41105);
        // The view holder exists only once the row is laid out.
        Broadcasts.waitUntil(() -> toc.mIssueTocRecyclerView.findViewHolderForAdapterPosition(1) != null);
        toc.mIssueTocRecyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txt_podcast).performClick();

        Intent podcast = nextStarted(DoiWebActivity.class);
        assertEquals("com.belvimex.android.VIEW_LINK", podcast.getAction());
        assertEquals("https://journal-api.example/media/6300000000501.mp3", podcast.getStringExtra("doi_link_url"));
        // The link is opened in DoiWebActivity with its own action, the media URL and a calling
        // screen code.
        assertEquals(1007, podcast.getIntExtra("calling_fragment", 0));

        // The CME icon of the next row opens that article's CME page.
        Broadcasts.waitUntil(() -> toc.mIssueTocRecyclerView.findViewHolderForAdapterPosition(2) != null);
        toc.mIssueTocRecyclerView.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.txt_cme).performClick();
        // The CME link is built from the article id.
        assertEquals("https://journals.example/cid/cme/4110502", nextStarted(DoiWebActivity.class).getStringExtra("doi_link_url"));
    }

    @Test
    public void pdfThatIsNotOnTheServerOrIsNoPdfEndsInTheErrorPaths() {
        IssueTocFragment toc = DownloadedIssue.download(home.get(), 41105);
        // The URLs are rewritten before the reader opens, so it uses them: one file does not
        // exist, and the other is an image.
        pdfUrl(4110501, "https://journal-api.example/pdf/4110501-missing.pdf");
        pdfUrl(4110502, "https://journal-api.example/images/cover-41105.png");
        ArticleSwipingFragment reader = reader(toc, 1);

        reader.getView().findViewById(R.id.txt_pdf).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String stopped = home.get().getString(R.string.string_downloading_stopped_due_to_some_issue);
        // Waits for the stopped toast, then checks that no file is kept, the PDF status stays 0
        // and nothing is started.
        Broadcasts.waitUntil(() -> stopped.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(DownloadedIssue.file(4110501, "4110501.pdf").exists());
        assertEquals(0, SilverChairDbManager.getArticleByArticleId(home.get(), 4110501).getPDFDownloadStatus());
        assertNull(shadowOf(home.get()).getNextStartedActivity());

        // The next article's file is an image: the viewer's load fails and it stays empty, to be closed.
        ((ViewPager) reader.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        reader.getView().findViewById(R.id.txt_pdf).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent open = nextStarted(PDFViewerActivity.class);
        PDFView pdf = viewer(open, "4110502");
        // Null metadata shows the load failed.
        assertNull(pdf.getDocumentMeta());
        ((View) pdf.getParent()).findViewById(R.id.txt_pdf_close).performClick();
        assertTrue(((Activity) pdf.getContext()).isFinishing());
    }

    @Test
    public void correctionTheServerDoesNotKnowOpensNothing() {
        ArticleDetailsFragment article = reader(DownloadedIssue.download(home.get(), 41105), 3).mArticlefragment;
        // A link to an article the content API answers with 404, past the check.
        afterPassedCheck(article, 4119999);
        String error = home.get().getString(R.string.error_api_not_responded);
        Broadcasts.waitUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(home.get()).getNextStartedActivity());
        // Nothing is stored for the unknown id.
        assertNull(SilverChairDbManager.getArticleByArticleId(home.get(), 4119999));
    }

    @Test
    public void podcastReferenceWithoutSourceOpensNothingAndAnHttpLinkOpensDirectly() throws Exception {
        ArticleDetailsFragment article = reader(DownloadedIssue.download(home.get(), 41105), 1).mArticlefragment;
        WebView page = article.getView().findViewById(R.id.wv_webcontainer);
        // The stored page links the podcast; the WebView resolves the link against the page's base URL.
        ShadowWebView.LoadDataWithBaseURL given = shadowOf(page).getLastLoadDataWithBaseURL();
        assertEquals(DownloadedIssue.read(4110501, "4110501.html"), given.data);
        // The regex takes the first anchor whose href ends in PodcastLink; plain concatenation
        // with the base URL gives the address the WebView would resolve for this relative link.
        Matcher link = Pattern.compile("<a href=\"([^\"]*PodcastLink)\">").matcher(given.data);
        assertTrue(link.find());
        String podcastLink = given.baseUrl + link.group(1);
        // With a reference that has no source, a waiting dialog shows, then closes with nothing
        // started.
        podcast(4110501, "cid-pod-unknown");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, podcastLink);
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        Broadcasts.waitUntil(() -> !waiting.isShowing());
        assertNull(shadowOf(home.get()).getNextStartedActivity());

        // An http link is opened directly in DoiWebActivity, unchanged.
        podcast(4110501, "http://journal-api.example/media/6300000000501.mp3");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, podcastLink);
        Intent direct = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(DoiWebActivity.class.getName(), direct.getComponent().getClassName());
        assertEquals("http://journal-api.example/media/6300000000501.mp3", direct.getStringExtra("doi_link_url"));
    }

    /** Taps the row of the issue's table of contents once it lists the article as stored; returns the reader it opens. */
    private ArticleSwipingFragment reader(IssueTocFragment toc, int row) {
        // The adapter's cursor item for list position row is row - 1.
        IssueTocListingRecyclerAdapter rows = (IssueTocListingRecyclerAdapter) toc.mIssueTocRecyclerView.getAdapter();
        // Scrolling makes the row's view holder exist.
        toc.mIssueTocRecyclerView.scrollToPosition(row);
        // Waits until the cursor marks the article as downloaded and its holder is laid out, then
        // taps it.
        Broadcasts.waitUntil(() -> rows.getItem(row - 1).getInt(rows.getItem(row - 1).getColumnIndex("downloadStatus")) == 1
                && toc.mIssueTocRecyclerView.findViewHolderForAdapterPosition(row) != null);
        toc.mIssueTocRecyclerView.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Waits until the reader and its article fragment both exist.
        Broadcasts.waitUntil(() -> reader() != null && reader().mArticlefragment != null);
        return reader();
    }

    private ArticleSwipingFragment reader() {
        // Returns null when no reader is shown.
        return (ArticleSwipingFragment) home.get().getSupportFragmentManager().findFragmentByTag(ArticleSwipingFragment.TAG);
    }

    /** Waits for the next screen Home starts; the class is checked when given. */
    private Intent nextStarted(Class<?> screen) {
        // Polls with peek so no intent is taken until one is there, then takes it.
        Broadcasts.waitUntil(() -> shadowOf(home.get()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        // With null, any screen is accepted.
        if (screen != null) {
            assertEquals(screen.getName(), intent.getComponent().getClassName());
        }
        return intent;
    }

    private static PDFView viewer(Intent open, String articleId) {
        // Here the article id extra is a String, while the correction intent carries an int.
        assertEquals(articleId, open.getStringExtra("article_id"));
        // Builds the viewer activity from the intent and returns its PDFView.
        return Robolectric.buildActivity(PDFViewerActivity.class, open).setup().get().findViewById(R.id.pdfView);
    }

    private void share(ArticleSwipingFragment reader, int target) {
        // Share opens a bottom-sheet fragment, and the looper must idle before its dialog exists.
        reader.getView().findViewById(R.id.txt_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicks the target inside each share sheet found.
        for (Fragment fragment : reader.getActivity().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ShareBottomSheetDialogFragment) {
                ((ShareBottomSheetDialogFragment) fragment).getDialog().findViewById(target).performClick();
            }
        }
        // Idles again so the started screen is recorded.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The step a passed subscription check leads to: the correction download of the linked article. */
    private static void afterPassedCheck(ArticleDetailsFragment article, int linkedId) {
        try {
            // getDeclaredMethod needs the exact (int, int) parameters, and setAccessible allows
            // calling the private method.
            Method downloader = ArticleDetailsFragment.class.getDeclaredMethod("getCorrectionDownloader", int.class, int.class);
            downloader.setAccessible(true);
            ((ArticleDownloadTask) downloader.invoke(article, linkedId, 1001)).execute();
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes an AssertionError, so the test fails with its cause.
            throw new AssertionError(e);
        }
    }

    private void pdfUrl(int articleId, String url) {
        // Sets the article's PDF address through the provider, so the reader uses it.
        ContentValues values = new ContentValues();
        values.put("articlePdfUrl", url);
        home.get().getContentResolver().update(SilverChairContract.Article.CONTENT_URI, values, "silverchairArticleId = ?",
                new String[]{String.valueOf(articleId)});
    }

    private void podcast(int articleId, String link) {
        // Replaces the article's podcast reference through the provider.
        ContentValues values = new ContentValues();
        values.put("podcastUrl", link);
        home.get().getContentResolver().update(SilverChairContract.Podcasts.CONTENT_URI, values, "silverchairArticleId = ?",
                new String[]{String.valueOf(articleId)});
    }
}
