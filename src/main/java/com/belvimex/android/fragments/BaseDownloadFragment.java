/*
 * Abstract base for fragments that show download progress. On each resume it fetches the shared
 * UpdateProgessReceiver and registers itself as the listener, so progress values arriving in
 * onReceiveResult are passed straight to the subclass's updateProgress. It also offers a static
 * helper that reads an Article from a bundle and a Yes/No dialog whose Yes button calls the
 * subclass's cancelDownload. Subclasses must implement updateProgress and cancelDownload.
 */
package com.belvimex.android.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.belvimex.android.dataholder.Article;
import com.belvimex.android.receiver.UpdateProgessReceiver;

/**
 * Base fragment for screens that show download progress
 */

public abstract class BaseDownloadFragment extends BaseFragment implements UpdateProgessReceiver.Receiver {

    private static final String TAG = BaseDownloadFragment.class.getSimpleName();

    /**
     * Fetched lazily and kept across resumes; it stays null if the factory returns null.
     */
    protected UpdateProgessReceiver progessReceiver;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering on every resume points the receiver at this fragment again each time it
        // becomes visible.
        registerUpdatereceiver();
    }

    //------------------------------------------------------------------------------------------------------------
    //
    // Register the receiver to receive the progress updates
    //
    //------------------------------------------------------------------------------------------------------------

    public void registerUpdatereceiver() {
        // Only fetched once. The null check after it covers a factory that returns null, in which
        // case nothing is registered.
        if(progessReceiver == null){
            progessReceiver = UpdateProgessReceiver.getUpdateProgessReceiver ();
        }
        if (progessReceiver != null) {
            progessReceiver.setReceiver(this);
        }
    }

    @Override
    public void onReceiveResult(int download) {
        // The value is forwarded unchanged.
        updateProgress(download);

    }

    abstract void updateProgress(int download);

    //------------------------------------------------------------------------------------------------------------
    //
    // This function will parse the Article from bundle
    //
    //------------------------------------------------------------------------------------------------------------

    public static Article parseBundleAndReturnArticle(Bundle bundle){
        Article article = null;
        // Returns null when the key is absent or holds null. The bundle itself must not be null,
        // or this line throws.
        if(bundle.containsKey("article") && bundle.getParcelable("article") != null){
            article = bundle.getParcelable("article");
        }
        return article;
    }

    //------------------------------------------------------------------------------------------------------------
    //
    // Shows the dialog asking to confirm cancelling the download
    //
    //------------------------------------------------------------------------------------------------------------

    public void openAlertDialog(final String article_id, final int download_article_status, String message) {
        // Built from getActivity, so the fragment must be attached when this is called.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);

        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The id and status given to openAlertDialog are passed unchanged to the
                        // subclass.
                        cancelDownload(article_id, download_article_status);
                    }
                });

        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    abstract void  cancelDownload(String article_id, int download_article_status);

    @Override
    public void onBackPressed() {
    }
}
