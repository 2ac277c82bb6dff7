/*
 * Displays an article's PDF in a PDF viewer. It uses a "matter_uri" path when one is passed,
 * otherwise a file named after the article id in local storage. Page changes are tracked so a
 * later display opens on the same page, and each successful load logs the document metadata and
 * bookmark tree. If the viewer reports an error and an "external_pdf_url" was supplied,
 * DownloadPDFFileTask fetches the file in the background behind a progress dialog. It then
 * displays the file, or shows a toast and backs out of the DoiWebActivity host when the download
 * fails.
 */
package com.belvimex.android.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.belvimex.android.R;
import com.belvimex.android.activities.DoiWebActivity;
import com.belvimex.android.utils.Logger;
import com.belvimex.android.utils.Utility;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * This Fragment will load PDF for the given article
 */
public class PdfFragment extends BaseFragment implements OnPageChangeListener, OnLoadCompleteListener, OnErrorListener {
    private PDFView mPdfView;
    private String path, mArticleId;
    /**
     * Zero-based page index, used as the start page by displayFromUri and updated by
     * onPageChanged, so a display after a download opens at the last page viewed.
     */
    private int pageNumber = 0;
    public static final String TAG = PdfFragment.class.getSimpleName();
    private ProgressDialog mProgressDialog;
    /**
     * Read only by onError; when it is empty, a load failure ends there.
     */
    private String url;
    private TextView mclose;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {

            //To receive article Id
            mArticleId = bundle.getString("article_id");

            //To show pdf in pdf viewer
            path = bundle.getString("matter_uri", null);

            //External url used to download the pdf when it can't be loaded locally
            url = bundle.getString("external_pdf_url", null);


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.screen_fragment_pdf_viewer, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPdfView = (PDFView) getView().findViewById(R.id.pdfView);
        mclose = (TextView) getView().findViewById(R.id.txt_pdf_close);
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage(getString(R.string.loading));
        // With no passed path, the file is expected at the per-article location, named like
        // "123.pdf" for article id "123", and the close button stays visible; a passed path hides
        // the close button.
        if (path == null || path.isEmpty()) {

            try {
                // If this throws, path stays null and nothing is shown.
                path = Utility.createFilesOrFolder(getActivity(), false, mArticleId, (mArticleId + ".pdf"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mclose.setVisibility(View.GONE);
        }

        if (Utility.isNotEmpty(path))
            displayFromUri(Uri.parse("file://" + path));

        mclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button finishes the whole host activity, not only this fragment.
                if (assertActivity()) {
                    getActivity().finish();
                }
            }
        });

    }

    private void displayFromUri(Uri uri) {
        // Registers this fragment for page change, load and error events, so every display reports
        // to onPageChanged, loadComplete and onError.
        mPdfView.fromUri(uri)
                .defaultPage(pageNumber)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .onError(this)
                .scrollHandle(new DefaultScrollHandle(getActivity()))
                .load();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumber = page;
    }

    @Override
    public void loadComplete(int nbPages) {
        // Runs after each successful load and only writes the metadata and bookmarks to the log;
        // the display is not changed.
        PdfDocument.Meta meta = mPdfView.getDocumentMeta();
        Logger.e(TAG, "title = " + meta.getTitle());
        Logger.e(TAG, "author = " + meta.getAuthor());
        Logger.e(TAG, "subject = " + meta.getSubject());
        Logger.e(TAG, "keywords = " + meta.getKeywords());
        Logger.e(TAG, "creator = " + meta.getCreator());
        Logger.e(TAG, "producer = " + meta.getProducer());
        Logger.e(TAG, "creationDate = " + meta.getCreationDate());
        Logger.e(TAG, "modDate = " + meta.getModDate());
        printBookmarksTree(mPdfView.getTableOfContents(), "-");
    }


    /**
     * print the book mark tree for pdf
     *
     * @param tree   - pdf tree
     * @param sep    - seperator
     */
    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        // Walks the tree depth first, adding one "-" per level: a top bookmark logs as "- Intro, p
        // 0" and its child as "-- Methods, p 2".
        for (PdfDocument.Bookmark b : tree) {

            Log.e(TAG, String.format("%s %s, p %d", sep, b.getTitle(), b.getPageIdx()));

            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }

    /**
     * When Local pdf not found it download from server
     *
     * @param t Error Message
     */
    @Override
    public void onError(Throwable t) {
        try {
            // Without an external URL, a load error is ignored and the viewer stays empty.
            if (!(Utility.isNotEmpty(url))) {
                return;
            }
            String fName = null;
            // Keeps the text after the last slash and drops any query, so "x/y/paper.pdf?v=2"
            // gives "paper.pdf". With no slash past position 0, fName stays null and is still
            // passed to the task.
            if (url.lastIndexOf("/") > 0)
                fName = url.substring(url.lastIndexOf("/") + 1);
            if (fName != null && fName.indexOf("?") > 0)
                fName = fName.substring(0, fName.indexOf("?"));
            // The article id goes through String.valueOf, so a null id reaches the task as the
            // text "null".
            new DownloadPDFFileTask().execute(String.valueOf(mArticleId), url, fName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the progress dialog, if it has been created.
     */
    private void ShowCircularProgressDialog() {
        try {
            // The dialog is null until onActivityCreated creates it, and a failure to show it is
            // only logged.
            if (mProgressDialog != null) {
                mProgressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog so it does not outlive the fragment's window.
        mProgressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    void onPermissionRecieved(int requestCode, int result) {
    }

    @Override
    public void syncSuccessCallback(boolean isSync, Intent data) {
    }

    /**
     * Download the PDF from the external server when unable to load from local
     */
    private class DownloadPDFFileTask extends AsyncTask<String, Void, String> {
        /**
         * Filled at the start of doInBackground from the execute arguments: article id, download
         * URL and file name, in that order.
         */
        String pdfUrl = "";
        String fileName = "";
        String articleId;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ShowCircularProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {

            articleId = params[0];
            pdfUrl = params[1];
            fileName = params[2];
            String imagePath = null;
            try {
                // The target path is built from the article id and the URL's file name, which may
                // differ from the "<id>.pdf" name onActivityCreated looked for.
                imagePath = Utility.createFilesOrFolder(getContext(), false, articleId, fileName);
                File file = new File(imagePath);
                FileOutputStream fos = new FileOutputStream(file);// save to this filename
                InputStream is = null;
                try {
                    URL mUrl = new URL(pdfUrl);
                    HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
                    conn.setRequestMethod("GET");
                    conn.connect();
                    int responseCode = conn.getResponseCode();

                    // always check HTTP response code first
                    while (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                            || responseCode == HttpURLConnection.HTTP_MOVED_PERM
                            || responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
                        String newUrl = conn.getHeaderField("Location");
                        String cookies = conn.getHeaderField("Set-Cookie");

                        conn = (HttpURLConnection) new URL(newUrl).openConnection();
                        conn.setRequestProperty("Cookie", cookies);
                        conn.addRequestProperty("Accept-Language", "en-US,en;q=0.8");
                        conn.addRequestProperty("User-Agent", "Mozilla");
                        // getResponseCode opens the new connection itself, so no separate connect
                        // call is needed.
                        responseCode = conn.getResponseCode();
                    }

                    // For any final code other than 200, is stays null and the read below throws,
                    // which the catch treats as a failed download.
                    if (responseCode == HttpURLConnection.HTTP_OK)
                        is = conn.getInputStream();
                    // Copies the body in 1 KB chunks until read returns -1 at the end of the
                    // stream.
                    byte[] buffer = new byte[1024];
                    int len1 = 0;

                    while ((len1 = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, len1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Deletes the partial file and clears the result so onPostExecute reports the
                    // failure.
                    file.delete();
                    imagePath = null;
                } finally {
                    // The stream is closed even on failure; a failed download returns null.
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Reached when the file cannot be created or opened, or when closing it fails.
                return null;
            }
            return imagePath;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                // hide keeps the dialog object for later use; onDestroy dismisses it for good.
                mProgressDialog.hide();
            }
            if (assertActivity()) {
                // A null or empty result means the download failed: a toast tells the user, then
                // the host, which must be a DoiWebActivity, goes back.
                if (result == null || result.isEmpty()) {
                    Utility.showShortToast(mActivity, getString(R.string.string_downloading_stopped_due_to_some_issue));

                    if (mActivity != null) {
                        ((DoiWebActivity) mActivity).
                                onBackPressed();
                    }
                } else {

                    // Shows the downloaded file, which may be named after the url, not path.
                    if (!result.isEmpty()) {
                        // Goes through displayFromUri again, so the listeners are registered again
                        // and the view opens at pageNumber.
                        displayFromUri(Uri.parse("file://" + result));
                    }
                }
            }
        }
    }
}
