/*
 * Cancels all issue downloads: in the background every issue is set to status 3 and the handler's
 * download list is cleared, then on the main thread ArticleDownloadService is stopped.
 */
package com.belvimex.android.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.belvimex.android.contentdownloader.DownloadDataHandler;
import com.belvimex.android.dbutils.ArticleDownloadUtility;

public class ClearDownloadingsTask extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    public ClearDownloadingsTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Status 3 is the value ArticleDownloadService checks before starting an issue and before
        // each article.
        ArticleDownloadUtility.setAllIssuesStatus(context, 3);
        DownloadDataHandler.getInstance().clearIssueDownloadingList();
        return true;

    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        try {
            // The service is stopped only after the statuses and list have been reset; any
            // exception is printed.
            context.stopService(new Intent(context, ArticleDownloadService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
