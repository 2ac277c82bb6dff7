/*
 * Robolectric tests that open article 4110302 of the downloaded issue 41103 and check what its
 * WebView shows and where each kind of link leads. openArticle reaches the article through the
 * table-of-contents helper of ArticleSwipingFragmentTest and keeps the home controller, the
 * article fragment and its WebView for the tests, and closeHome hands the controller back to
 * DownloadedIssue.close. Link taps go through tap, which calls the client the fragment set on the
 * WebView, just as a real tap would. Each getNextStartedActivity call on the home activity's
 * shadow takes the oldest started intent off a queue, so the tests read intents back in the order
 * the taps started them.
 */
package com.belvimex.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.belvimex.android.R;
import com.belvimex.android.activities.CorrectionActivity;
import com.belvimex.android.activities.DoiWebActivity;
import com.belvimex.android.activities.HomeActivity;
import com.belvimex.android.activities.MultiMediaHandlingActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

/**
 * An offline article's page (J12) as the reader shows it: article 4110302 of the downloaded issue 41103,
 * with two figures, and where its links lead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArticleDetailsFragmentTest {

    private ActivityController<HomeActivity> home;
    private WebView page;
    private ArticleDetailsFragment article;

    @Before
    public void openArticle() {
        home = DownloadedIssue.openHome();
        // Downloads issue 41103, taps the row of article 4110302 in its contents and returns the
        // reader that the tap opened.
        ArticleSwipingFragment reader = ArticleSwipingFragmentTest.openFromToc(home.get(), 41103, 4110302);
        article = reader.mArticlefragment;
        // The shadow of this WebView records the loaded data and the clients the fragment set, and
        // the tests read both.
        page = article.getView().findViewById(R.id.wv_webcontainer);
    }

    @After
    public void closeHome() {
        DownloadedIssue.close(home);
    }

    @Test
    public void showsTheStoredPageWithItsStoredFiguresAndAFigureOpensFullScreen() throws Exception {
        // The shadow returns the most recent loadDataWithBaseURL call, with the asset folder as
        // its base URL.
        ShadowWebView.LoadDataWithBaseURL shown = shadowOf(page).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/", shown.baseUrl);
        // The shown data equals the stored file, so the stored HTML already holds the local figure
        // links that the next lines check.
        assertEquals(DownloadedIssue.read(4110302, "4110302.html"), shown.data);
        File figure = DownloadedIssue.file(4110302, "images/4110302-f2.png");
        String link = "file://" + figure.getPath();
        assertTrue(shown.data.contains("<a href=\"" + link + "\"><img src=\"" + link + "\""));
        // No remote image address is left on the page, so the figures load from local storage.
        assertFalse(shown.data.contains("https://journal-api.example/images/"));

        // True means the client handled the link itself, here by starting the multimedia screen.
        assertTrue(tap(link));
        Intent image = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(MultiMediaHandlingActivity.class.getName(), image.getComponent().getClassName());
        // Builds that screen from the started intent and checks that it decoded the stored figure
        // into a bitmap.
        ImageView shownImage = Robolectric.buildActivity(MultiMediaHandlingActivity.class, image).setup().get().findViewById(R.id.img_multimedia);
        assertTrue(shownImage.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void eachKindOfLinkGoesToItsOwnPlace() throws Exception {
        assertTrue(tap("https://doi.org/10.5555/cid/4110101"));
        Intent web = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(DoiWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("com.belvimex.android.VIEW_HTML_STRING", web.getAction());
        assertEquals("https://doi.org/10.5555/cid/4110101", web.getStringExtra("doi_link_url"));

        // A PDF with no stored copy opens in the PDF screen, which fetches it; once stored the link opens the stored copy.
        String pdfUrl = "https://journal-api.example/pdf/4110101.pdf?download=1";
        assertTrue(tap(pdfUrl));
        Intent pdf = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(DoiWebActivity.class.getName(), pdf.getComponent().getClassName());
        assertTrue(pdf.getBooleanExtra("is_pdf", false));
        // The PDF screen takes the article id as a String extra, while the correction screen below
        // takes it as an int.
        assertEquals("4110302", pdf.getStringExtra("article_id"));
        assertEquals(pdfUrl, pdf.getStringExtra("external_pdf_url"));
        File stored = DownloadedIssue.file(4110302, "4110101.pdf");
        // The stored copy's path is the article's folder plus the file name from the URL's path,
        // without the query: "4110101.pdf?download=1" gives "4110101.pdf".
        assertEquals(stored.getPath(), pdf.getStringExtra("matter_uri"));
        // Writes a bare PDF header so that a stored copy exists before the second tap.
        Files.write(stored.toPath(), "%PDF-1.4".getBytes());
        assertTrue(tap(pdfUrl));
        Intent storedPdf = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(DoiWebActivity.class.getName(), storedPdf.getComponent().getClassName());
        assertEquals(stored.getPath(), storedPdf.getStringExtra("matter_uri"));

        // A correction link to a stored article opens it in the correction screen.
        assertTrue(tap("correction://4110302"));
        Intent correction = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(CorrectionActivity.class.getName(), correction.getComponent().getClassName());
        assertEquals(4110302, correction.getIntExtra("article_id", 0));

        assertTrue(tap("mailto:correspondence@journals.example"));
        // The started intent carries the send intent in EXTRA_INTENT, and the address becomes the
        // first EXTRA_EMAIL entry.
        Intent mail = shadowOf(home.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("correspondence@journals.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(tap("tel:+15550100"));
        Intent dial = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only fills in the dialer with the tel: URI as its data and places no call.
        assertEquals(Uri.parse("tel:+15550100"), dial.getData());

        // The author notes' heading is only counted; any other link the page loads itself.
        assertTrue(tap("file:///android_asset/authorlink"));
        assertFalse(tap("file:///android_asset/#content"));
        // Each earlier intent has already been taken off the queue, so null here shows that
        // neither of the last two taps started a screen.
        assertNull(shadowOf(home.get()).getNextStartedActivity());
    }

    @Test
    public void backOnAFullscreenVideoLeavesFullscreenSoTheNextVideoGoesFullscreen() {
        WebChromeClient chrome = shadowOf(page).getWebChromeClient();
        // A one-element array lets the lambda record whether the fragment calls the second view's
        // callback, which would hide that view at once.
        boolean[] refused = {false};
        chrome.onShowCustomView(new View(home.get()), () -> { });
        assertTrue(article.inCustomView());
        // The fullscreen view sits in a dialog, so back is pressed on that dialog and not on the
        // activity.
        ShadowDialog.getLatestDialog().onBackPressed();
        // Runs the work posted on the main looper so the dialog's dismissal is handled before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(article.inCustomView());

        chrome.onShowCustomView(new View(home.get()), () -> refused[0] = true);
        assertFalse(refused[0]);
        assertTrue(article.inCustomView());
    }

    @Test
    public void aCorrectionDownloadThatEndsAfterTheReaderIsClosedOpensNothing() throws Exception {
        // getCorrectionDownloader is private, so the test reaches it through reflection and calls
        // it with two ints.
        Method downloader = ArticleDetailsFragment.class.getDeclaredMethod("getCorrectionDownloader", int.class, int.class);
        downloader.setAccessible(true);
        // An article the content API does not know: the download ends in its error path.
        AsyncTask<?, ?, ?> download = ((ArticleDownloadTask) downloader.invoke(article, 4119999, 1001)).execute();
        // Closes the reader while the download is still running.
        home.get().onBackPressed();
        // AsyncTask marks itself FINISHED only after onPostExecute returns, so the result handling
        // has already run when the wait ends.
        Broadcasts.waitUntil(() -> download.getStatus() == AsyncTask.Status.FINISHED);
        assertNull(shadowOf(home.get()).getNextStartedActivity());
    }

    @Test
    public void thePdfScreenShowsTheFileItFetchedAndClosesWithANoticeWhenTheServerHasNone() throws Exception {
        // A stored copy under another name that does not load: the screen fetches the link's file and shows that.
        File empty = DownloadedIssue.file(4110302, "unreadable.pdf");
        // An empty file, so the copy named by matter_uri exists but cannot load.
        Files.write(empty.toPath(), new byte[0]);
        // Builds the PDF screen's intent with the same extras the link tap puts on it.
        Intent fetch = new Intent(home.get(), DoiWebActivity.class).putExtra("is_pdf", true).putExtra("article_id", "4110302")
                .putExtra("matter_uri", empty.getPath()).putExtra("external_pdf_url", "https://journal-api.example/pdf/4110101.pdf");
        PDFView shown = Robolectric.buildActivity(DoiWebActivity.class, fetch).setup().get().findViewById(R.id.pdfView);
        // getDocumentMeta stays null until the PDFView has loaded a document.
        Broadcasts.waitUntil(() -> shown.getDocumentMeta() != null);
        // The fetched file is stored under the name taken from the link, not under the unreadable
        // copy's name.
        assertTrue(DownloadedIssue.file(4110302, "4110101.pdf").length() > 0);

        assertTrue(tap("https://journal-api.example/pdf/4110101-missing.pdf"));
        DoiWebActivity screen = Robolectric.buildActivity(DoiWebActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup().get();
        String stopped = home.get().getString(R.string.string_downloading_stopped_due_to_some_issue);
        // The toast is waited for because the fetch ends off the main thread.
        Broadcasts.waitUntil(() -> stopped.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
        // A failed fetch leaves no file behind under the missing name.
        assertFalse(DownloadedIssue.file(4110302, "4110101-missing.pdf").exists());
    }

    /** A tap on a link of the page: the WebView asks the page's client first. */
    private boolean tap(String url) {
        WebViewClient client = shadowOf(page).getWebViewClient();
        // True means the client handled the link, and false leaves the WebView to load it.
        return client.shouldOverrideUrlLoading(page, url);
    }
}
