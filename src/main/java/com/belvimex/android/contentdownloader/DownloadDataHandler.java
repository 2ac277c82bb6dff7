/*
 * Keeps one shared, in-memory queue of Issue objects and starts ArticleDownloadService for them.
 * Issues join the queue through insertIssueIntoDownloadQueue or insertSavedIssueInLocal.
 * restartIssueDownload resets one queued issue and moves it to the end, while
 * startFailedIssuesDownload retries every queued issue whose status qualifies. Lookups match the
 * Silverchair issue id by its string form. Each start goes through startDownloadService, which
 * sends the service only the issue id and the progress receiver.
 */
package com.belvimex.android.contentdownloader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.belvimex.android.dataholder.Issue;
import com.belvimex.android.dbutils.ArticleDownloadUtility;
import com.belvimex.android.receiver.UpdateProgessReceiver;
import com.belvimex.android.service.ArticleDownloadService;

import java.util.ArrayList;
import java.util.List;

public class DownloadDataHandler {
    private static final DownloadDataHandler instance = new DownloadDataHandler();
    private final static String TAG = DownloadDataHandler.class.getSimpleName();
    /**
     * Keeps insertion order and can hold several issues with the same id. Lookups by id always
     * take the first of them. getIssuesToBeDownloaded hands this list out by reference.
     */
    private ArrayList<Issue> mIssuesToBeDownloaded = new ArrayList<>();
    private ResultReceiver resultReceiver;

    private DownloadDataHandler() {
        resultReceiver = UpdateProgessReceiver.getUpdateProgessReceiver();
    }

    public static DownloadDataHandler getInstance() {
        return instance;
    }

    public void insertIssueIntoDownloadQueue(Context context, final Issue issue) {
        try {
            // With an empty queue, the running service is stopped before the new issue is added.
            // Any exception from stopping is printed, and the insert still goes ahead.
            if (mIssuesToBeDownloaded != null && mIssuesToBeDownloaded.size() == 0) {
                context.stopService(new Intent(context, ArticleDownloadService.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mIssuesToBeDownloaded.add(issue);
        Issue requiredIssueObject = getRequiredIssueObject(
                String.valueOf(issue.getSilverchairIssueID()));
        startDownloadService(context, requiredIssueObject);

    }

    public void startFailedIssuesDownload(Context context) {

        for (Issue issue : mIssuesToBeDownloaded) {
            // Retries issues with status 0, 2, 4, 5 or 6. A status-6 issue is skipped when its
            // article count equals the number of articles with status 3 plus those with status 1.
            // For example, 10 articles with 7 at status 3 and 3 at status 1 are skipped, but 7 and
            // 2 are retried.
            if ((issue.getDownloadStatus().getStatus() == 0 ||
                    issue.getDownloadStatus().getStatus() == 2 ||
                    issue.getDownloadStatus().getStatus() == 5 ||
                    issue.getDownloadStatus().getStatus() == 6 ||
                    issue.getDownloadStatus().getStatus() == 4)
                    && !(issue.getDownloadStatus().getStatus() == 6 &&
                    issue.getArticleCount() == issue.getArticlesCountForStatus(3)
                    + issue.getArticlesCountForStatus(1))) {

                // Each retried issue is set to status 2 first. Then its service is started and
                // result code 7 is sent with an empty bundle, once per issue.
                ArticleDownloadUtility.updateIssueStatusWithArticlesOnConnectivityChange(context, 2, issue);

                Issue requiredIssueObject = getRequiredIssueObject(String.valueOf(issue.getSilverchairIssueID()));
                startDownloadService(context, requiredIssueObject);

                resultReceiver.send(7, new Bundle());
            }
        }

    }

    public void insertSavedIssueInLocal(Context context, final Issue issue) {
        mIssuesToBeDownloaded.add(issue);
        startDownloadService(context, issue);
    }

    public void restartIssueDownload(Context context, Issue issue) {
        // The issue must already be queued, or the lookup below returns null and setStatus throws.
        // The index and the object both come from the first match, so that entry is re-appended at
        // the end with status 0.
        int positionToRemoveAndAdd = getIssueIds().indexOf(String.valueOf(issue.getSilverchairIssueID()));
        Issue requiredIssueObject = getRequiredIssueObject(String.valueOf(issue.getSilverchairIssueID()));
        requiredIssueObject.getDownloadStatus().setStatus(0);
        requiredIssueObject.setIssueArticlesStatus(0);
        mIssuesToBeDownloaded.remove(positionToRemoveAndAdd);
        mIssuesToBeDownloaded.add(requiredIssueObject);

        startDownloadService(context, getRequiredIssueObject(
                String.valueOf(issue.getSilverchairIssueID())));
    }

    public List<String> getIssueIds() {
        List<String> issueIds = new ArrayList<>();
        for (Issue issue : mIssuesToBeDownloaded) {
            issueIds.add(String.valueOf(issue.getSilverchairIssueID()));
        }
        return issueIds;
    }

    public ArrayList<Issue> getIssuesToBeDownloaded() {
        return mIssuesToBeDownloaded;
    }

    public int getIssuesCountToBeDownloaded() {
        int count = 0;
        for (Issue issue : mIssuesToBeDownloaded) {
            if (issue.getDownloadStatus().getStatus() != 1) {
                count++;
            }
        }

        return count;
    }

    public void removeIssueWithIssueId(String silverChairIssueId) {
        // Removes only the first issue with this id. An unknown id leaves the queue unchanged.
        if (getRequiredIssueObject(silverChairIssueId) != null) {
            mIssuesToBeDownloaded.remove(getRequiredIssueObject(silverChairIssueId));
        }
    }

    public Issue getRequiredIssueObject(String silverChairIssueId) {
        for (Issue issue : mIssuesToBeDownloaded) {
            if (String.valueOf(issue.getSilverchairIssueID()).equals(silverChairIssueId)) {
                return issue;
            }
        }
        return null;
    }

    public void startDownloadService(Context context, Issue issue) {
        Intent intent = new Intent(context, ArticleDownloadService.class);
        // Only a single issue id goes into the "issue_list" extra. The receiver is fetched again
        // from UpdateProgessReceiver instead of reusing the field.
        intent.putExtra("issue_list", issue.getSilverchairIssueID());
        intent.putExtra("receiver", UpdateProgessReceiver.getUpdateProgessReceiver());
        context.startService(intent);
    }

    public void clearIssueDownloadingList() {
        mIssuesToBeDownloaded.clear();
    }
}
