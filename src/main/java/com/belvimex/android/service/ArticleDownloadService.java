/*
 * Downloads every article of one issue on the IntentService worker thread, handling one intent at
 * a time, and reports each article's status through the ResultReceiver taken from the intent.
 * onHandleIntent finds the issue from the "issue_list" extra and sets it to status 2. It then
 * sends each article that is not status 1 to either the front/back matter path or the full article
 * path. Both paths retry a result of 4, waiting 20 seconds each time, while the network is up and
 * fewer than five attempts have run. downloadArticle fetches the article JSON, stores its figure
 * and table images, fills in citations for correction links, and writes a JSON file and an
 * XSLT-built HTML file. updateIssueStatus then works out the issue's final status from counts of
 * its articles' statuses; the receiver, handler and issue fields carry over between intents.
 */
package com.belvimex.android.service;

import android.Manifest;
import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.belvimex.android.contentdownloader.DownloadDataHandler;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.Article;
import com.belvimex.android.dataholder.Issue;
import com.belvimex.android.dbutils.ArticleDownloadUtility;
import com.belvimex.android.restclient.ResponseHandler;
import com.belvimex.android.restclient.SilverChairApiHelper;
import com.belvimex.android.utils.CitationUtility;
import com.belvimex.android.utils.Logger;
import com.belvimex.android.utils.Utility;
import com.belvimex.android.xslt.XsltUtils;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class {@link ArticleDownloadService} is used to download the articles of an issue
 * and report their download status to a receiver.
 */

public class ArticleDownloadService extends IntentService {

    private static final String TAG = ArticleDownloadService.class.getSimpleName();
    /**
     * Set from the "receiver" extra of the first intent that carries one and kept for later
     * intents; every status report goes through it.
     */
    private ResultReceiver resultReceiver;
    /**
     * Shared DownloadDataHandler singleton, fetched once and used to look up the issue and to
     * manage the list of issues being downloaded.
     */
    private DownloadDataHandler dataHandler;
    /**
     * downloadCallCount is reset to 0 per article and raised by each download call, so with a
     * limit of 5 an article gets its first attempt plus at most four retries.
     */
    private int downloadCallCount = 0,DOWNLOAD_COUNT_LIMIT = 5;

    /**
     * Keys and link types read from the article response JSON; ArticleDownloadTask uses them too.
     */
    public static final String JSON_TAG_LINKS = "Links";
    public static final String JSON_TAG_LINK_TYPE = "LinkType";
    public static final String JSON_TAG_LINK_URL = "LinkUrl";

    public static final String LINK_TYPE_CORRECTION = "correction";
    public static final String LINK_TYPE_FIGURE = "figure";
    public static final String LINK_TYPE_TABLE = "table";


    /**
     * Set only when an intent carries a non-zero issue id; otherwise the issue from an earlier
     * intent is used again.
     */
    private Issue issueToBeDownloaded = null;


    /**
     * The string passed to super names the IntentService worker thread.
     */
    public ArticleDownloadService() {
        super("AnnouncementService");
    }

    /**
     * Intents are handled one after another on the worker thread; any exception during the run is
     * printed and the service is asked to stop.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (resultReceiver == null)
            resultReceiver = getResultReceiver(intent);

        if (dataHandler == null)
            dataHandler = DownloadDataHandler.getInstance();

        Logger.i(TAG, "download service started");

        try {
            int issueId = 0;
            // The issue id arrives as an int extra; 0 means no issue was given.
            if (intent != null && intent.hasExtra("issue_list"))
                issueId = intent.getIntExtra("issue_list", 0);

            if (issueId != 0)
                issueToBeDownloaded = dataHandler.getRequiredIssueObject(String.valueOf(issueId));

            List<Article> articles = issueToBeDownloaded.getArticles();
            Article articleToBeDownloaded = null;

            // Articles are only downloaded when the write-storage check returns 0 or the device
            // runs API 33 or later, and when the issue is neither status 3 nor status 1.
            if ((Utility.checkForPermissionByPermissionID(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    && issueToBeDownloaded.getDownloadStatus().getStatus() != 3
                     && issueToBeDownloaded.getDownloadStatus().getStatus() != 1) {


                // Before any article is fetched, status 2 is applied through
                // ArticleDownloadUtility for the issue and its articles.
                ArticleDownloadUtility.updateIssueStatusWithArticles(this, 2, issueToBeDownloaded);
                Logger.i(TAG, "onHandleIntent" + issueToBeDownloaded + " Started downloading and status set to be STATUS_IN_DOWNLOADING");
                for (Article article : articles) {
                    // The issue status is checked again for each article, so the remaining
                    // articles are skipped once the issue reaches status 3; articles already at
                    // status 1 are never fetched again.
                    if ((issueToBeDownloaded.getDownloadStatus().getStatus() != 3) && (article.getDownloadStatus().getStatus() != 1)) {
                        articleToBeDownloaded = article;
                        if (Utility.isNetworkAvailable(getApplicationContext())) {
                            if ((articleToBeDownloaded.getDownloadStatus().getStatus() != 3) && (articleToBeDownloaded.getDownloadStatus().getStatus() != 1) && (issueToBeDownloaded.getDownloadStatus().getStatus() != 3)) {
                                // Front and back matter are stored under article ids derived from the issue id
                                if(articleToBeDownloaded.getSilverchairArticleId() == articleToBeDownloaded.getSilverchairIssueId() + 101){
                                    // For example, with issue id 500, article 601 is sent here as
                                    // front matter (true) and article 602 below as back matter
                                    // (false).
                                    sendFrontBackMatterArticleToDownload(articleToBeDownloaded, true);
                                }else if(articleToBeDownloaded.getSilverchairArticleId() == articleToBeDownloaded.getSilverchairIssueId() + 102){
                                    sendFrontBackMatterArticleToDownload(articleToBeDownloaded, false);
                                }else {
                                    sendArticleToDownload(articleToBeDownloaded);
                                }
                            }
                        } else if ((article.getDownloadStatus().getStatus() != 1) && (article.getDownloadStatus().getStatus() != 3)) {
                            // Without network, each pending article is set to 4 in the database
                            // and reported with code 4, and no download is attempted.
                            article.setDownloadStatus(4);
                            SilverChairDbManager.updateArticleDownloadStatus(this, article);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("article", article);
                            resultReceiver.send(4, bundle);
                        }
                    }
                }

            }
            // Also runs when the permission or status check above failed, so the issue status is
            // recomputed from its articles.
            updateIssueStatus(issueToBeDownloaded);
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
        }
    }

    /**
     * Returns the "receiver" extra, or null when the intent does not carry one.
     */
    private ResultReceiver getResultReceiver(Intent intent) {
        if (intent.hasExtra("receiver"))
            if (intent != null && intent.getParcelableExtra("receiver") != null)
                return intent.getParcelableExtra("receiver");

        return null;
    }

    /**
     * Reports status 2 for the article with result code 2.
     */
    private void sendIntentToReceiver(Article article) {

        Bundle bundle = new Bundle();
        bundle.putParcelable("article", article);
        resultReceiver.send(2, bundle);
    }

    /**
     * Downloads one full article with retries, then saves and reports its final status and, if it
     * was the last one missing, completes the issue.
     */
    private void sendArticleToDownload(Article article) {
        downloadCallCount = 0;
        // On low storage, every issue is set to 4, the queue is cleared and a broadcast is sent;
        // the article is then not downloaded.
        if (!Utility.isSufficientMemoryAvailable()) {
            ArticleDownloadUtility.setAllIssuesStatus(this, 4);
            DownloadDataHandler.getInstance().clearIssueDownloadingList();
            Intent commintent = new Intent();
            commintent.setAction("ARTICLE_INSUFFICIENT_STORAGE");
            sendBroadcast(commintent);
            Bundle bundle = new Bundle();
            bundle.putParcelable("article", article);
            resultReceiver.send(article.getDownloadStatus().getStatus(), bundle);
            stopSelf();
            return;
        }
        int articleDownLoadStatus = downloadArticle(article);
        // An article at status 3 after the first attempt returns at once, with no database update
        // and no report.
        if (article.getDownloadStatus().getStatus() == 3) {
            return;
        }
        // An issue at status 8 is moved back to 2 once an article has been tried.
        if (issueToBeDownloaded.getDownloadStatus().getStatus() == 8) {
            issueToBeDownloaded.getDownloadStatus().setStatus(2);
        }

        // Retries only a result of 4, only while the network is available, and stops early if the
        // article has meanwhile reached status 1.
        while (articleDownLoadStatus == 4) {
            if (!Utility.isNetworkAvailable(this)) {
                break;
            }

            if (downloadCallCount < DOWNLOAD_COUNT_LIMIT) {

                if (article.getDownloadStatus().getStatus() == 1) {
                    break;
                }

                try {
                    if (articleDownLoadStatus == 4) {
                        Thread.sleep(20000);
                        Logger.i(TAG, "Timeout, going to try again.");
                    }
                    articleDownLoadStatus = downloadArticle(article);
                    article.setDownloadStatus(articleDownLoadStatus);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }

        }

        // The last attempt's result becomes the article's status, whether the loop ended by
        // success, by the retry limit or by lost network.
        article.setDownloadStatus(articleDownLoadStatus);
        if (article.getDownloadStatus().getStatus() == 3) {
            return;
        }
        // A final 4 sets every issue to 4; the download list is cleared only while the network is
        // up.
        if (article.getDownloadStatus().getStatus() == 4) {
            ArticleDownloadUtility.setAllIssuesStatus(this, 4);
            if (Utility.isNetworkAvailable(this)) {
                DownloadDataHandler.getInstance().clearIssueDownloadingList();
            }
        }
        SilverChairDbManager.updateArticleDownloadStatus(this, article);
        // Checked after each article, so the issue is set to 1, saved, removed from the handler's
        // list and the header reset is broadcast right after its last article succeeds.
        if (issueToBeDownloaded.getArticlesCountForStatus(1) == issueToBeDownloaded.getArticles().size()) {
            issueToBeDownloaded.setDownloadStatus(1);
            SilverChairDbManager.updateIssueDownloadStatus(this, issueToBeDownloaded);
            DownloadDataHandler.getInstance().removeIssueWithIssueId(String.valueOf(issueToBeDownloaded.getSilverchairIssueID()));
            Intent commintent = new Intent();
            commintent.setAction("ISSUE_COMPLETE_RESET_HEADER");
            sendBroadcast(commintent);
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("article", article);
        // The result code sent to the receiver is the article's final status.
        resultReceiver.send(article.getDownloadStatus().getStatus(), bundle);
        // A failure while the network is up asks the service to stop after this article has been
        // reported.
        if (Utility.isNetworkAvailable(this) && article.getDownloadStatus().getStatus() == 4) {
            stopSelf();
            return;
        }

    }

    /**
     * Follows the same retry, save and report flow as sendArticleToDownload, but has no storage
     * check and no early return after the first attempt.
     */
    private void sendFrontBackMatterArticleToDownload(Article article, boolean isFrontMatter) {
        downloadCallCount = 0;
        int articleDownLoadStatus = downloadFrontBackMatter(article, isFrontMatter);
        if (issueToBeDownloaded.getDownloadStatus().getStatus() == 8) {
            issueToBeDownloaded.getDownloadStatus().setStatus(2);
        }

        while (articleDownLoadStatus == 4) {
            if (!Utility.isNetworkAvailable(this)) {
                break;
            }
            if (downloadCallCount < DOWNLOAD_COUNT_LIMIT) {
                if (article.getDownloadStatus().getStatus() == 1) {
                    break;
                }
                try {
                    if (articleDownLoadStatus == 4) {
                        Thread.sleep(20000);
                        Logger.i(TAG, "Timeout, going to try again.");
                    }
                    articleDownLoadStatus = downloadFrontBackMatter(article, isFrontMatter);
                    article.setDownloadStatus(articleDownLoadStatus);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }

        }
        // The status from the last attempt is stored on the article before it is saved and
        // reported.
        article.setDownloadStatus(articleDownLoadStatus);
        if (article.getDownloadStatus().getStatus() == 3) {
            return;
        }
        if (article.getDownloadStatus().getStatus() == 4) {
            ArticleDownloadUtility.setAllIssuesStatus(this, 4);
            if (Utility.isNetworkAvailable(this)) {
                DownloadDataHandler.getInstance().clearIssueDownloadingList();
            }
        }

        SilverChairDbManager.updateArticleDownloadStatus(this, article);
        if (issueToBeDownloaded.getArticlesCountForStatus(1) == issueToBeDownloaded.getArticles().size()) {
            issueToBeDownloaded.setDownloadStatus(1);
            SilverChairDbManager.updateIssueDownloadStatus(this, issueToBeDownloaded);
            DownloadDataHandler.getInstance().removeIssueWithIssueId(String.valueOf(issueToBeDownloaded.getSilverchairIssueID()));
            Intent commintent = new Intent();
            commintent.setAction("ISSUE_COMPLETE_RESET_HEADER");
            sendBroadcast(commintent);
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("article", article);
        resultReceiver.send(article.getDownloadStatus().getStatus(), bundle);
        if (Utility.isNetworkAvailable(this) && article.getDownloadStatus().getStatus() == 4) {
            stopSelf();
        }

    }

    /**
     * Makes one attempt for a full article: returns 1 when both files are written, 3 if the
     * article is set to 3 during the transform, and 4 on an empty response or any exception.
     */
    private int downloadArticle(Article article) {
        downloadCallCount++;
        try {
            // Each attempt, including each retry, first saves and reports status 2 for the
            // article.
            article.setDownloadStatus(2);
            SilverChairDbManager.updateArticleDownloadStatus(this, article);
            sendIntentToReceiver(article);

            String strArticleData = SilverChairApiHelper.getArticleByID(this, article.getSilverchairArticleId());
            if (TextUtils.isEmpty(strArticleData)) {
                return 4;
            }

            // The parsed copy takes the issue id of the local article, and copyOf then carries the
            // downloaded fields onto that same article object before it is saved.
            Article articleData = ResponseHandler.parseJsonString(strArticleData, Article.class);
            articleData.setSilverchairIssueId(article.getSilverchairIssueId());

            article.copyOf(articleData);

            SilverChairDbManager.saveDownloadedArticleToDB(this, article);

            // The response is parsed again as a raw JSONObject so the link entries can be changed
            // in place and written out.
            JSONObject jsonObj = new JSONObject(strArticleData);

            JSONArray jArrayLinks = jsonObj.optJSONArray(JSON_TAG_LINKS);
            // Stored figure and table images by their remote URL, for the offline HTML.
            Map<String, String> storedImages = new HashMap<>();

            if (jArrayLinks != null) {
                for (int i = 0; i < jArrayLinks.length(); i++) {
                    JSONObject elementJsonObject = jArrayLinks.optJSONObject(i);
                    int objectId;

                    if (elementJsonObject.optString(JSON_TAG_LINK_TYPE).equals(LINK_TYPE_FIGURE)
                            || elementJsonObject.optString(JSON_TAG_LINK_TYPE).equals(LINK_TYPE_TABLE)) {
                        // store images
                        String imageName = null;
                        String strImageUrl = elementJsonObject.optString(JSON_TAG_LINK_URL);
                        // Example: ".../fig1.gif?v=2" gives "fig1.gif?v=2" after the last slash,
                        // then "fig1.gif" once the query is cut at '?', then "fig1.png" below.
                        if (strImageUrl.lastIndexOf("/") > 0)
                            imageName = strImageUrl.substring(strImageUrl.lastIndexOf("/") + 1);

                        if (imageName != null && imageName.indexOf("?") > 0)
                            imageName = imageName.substring(0, imageName.indexOf("?"));
                        try {
                            // A URL with no slash after position 0 gives no name: nothing is
                            // fetched and the finally below blanks the link.
                            if (imageName != null) {
                                // Only the stored file name changes from .gif to .png; the URL
                                // that is fetched stays as it was.
                                imageName = imageName.replace(".gif", ".png");

                                // The image is stored with the article id as its last argument,
                                // and the link URL in the JSON is replaced by the returned local
                                // path.
                                String imageStorePath = Utility.downloadAndStoreData(this, elementJsonObject.optString(JSON_TAG_LINK_URL), imageName, String.valueOf(article.getSilverchairArticleId()));
                                elementJsonObject.put(JSON_TAG_LINK_URL, imageStorePath);
                                storedImages.put(strImageUrl, imageStorePath);
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                            // A failed image download leaves an empty URL for that link, and the
                            // image is left out of storedImages.
                            elementJsonObject.put(JSON_TAG_LINK_URL, "");
                        } finally {
                            if (imageName == null)
                                elementJsonObject.put(JSON_TAG_LINK_URL, "");
                        }

                    } else if (elementJsonObject.optString(JSON_TAG_LINK_TYPE).equals(LINK_TYPE_CORRECTION)) {
                        // process correction
                        objectId = elementJsonObject.optInt("ObjectId");
                        String citation = "";
                        String doi = "";

                        // The corrected article is looked up locally first. It is fetched from the
                        // API when it is missing or its issue id is 0; otherwise its issue date is
                        // taken from the local issue's publication date.
                        Article objArticle = SilverChairDbManager.getArticleByArticleId(this, objectId);

                        if (objArticle == null) {
                            String strObjArticleData = SilverChairApiHelper.getArticleByID(this, objectId);

                            if (!TextUtils.isEmpty(strObjArticleData)) {

                                objArticle = ResponseHandler.parseJsonString(strObjArticleData, Article.class);
                            }
                        } else if (objArticle.getSilverchairIssueId() == 0) {
                            String strObjArticleData = SilverChairApiHelper.getArticleByID(this, objectId);

                            if (!TextUtils.isEmpty(strObjArticleData)) {

                                objArticle = ResponseHandler.parseJsonString(strObjArticleData, Article.class);
                            }
                        } else {
                            Issue tmpIssue = SilverChairDbManager.getIssueByIssueId(this, objArticle.getSilverchairIssueId());
                            // The date is parsed with the pattern MM/dd/yyyy into milliseconds and
                            // formatted back with the same pattern.
                            if (!TextUtils.isEmpty(tmpIssue.getPublicationDate()))
                                objArticle.setIssueDate(Utility.getDate(Utility.getTimeMillisecond(tmpIssue.getPublicationDate(), "MM/dd/yyyy"), "MM/dd/yyyy"));
                        }

                        if (objArticle != null) {
                            // If no corrected article was found, Citation and Doi are written as
                            // empty strings.
                            doi = String.format("https://doi.org/%s", objArticle.getDoi());
                            citation = CitationUtility.getCitation(objArticle);
                        }

                        elementJsonObject.put("Citation", citation);
                        elementJsonObject.put("Doi", doi);
                    }
                }

            }

            // The JSON is serialised only after every link entry has been updated.
            String strJsonArticleData = jsonObj.toString();
            String finalHtml = "";
            try {
                // Written as "<articleId>.json", for example "1234.json"; the returned path takes
                // the place of the "ArticleJson.json" placeholder in the HTML.
                String jsonFilePath = Utility.writeArticleData(this, strJsonArticleData, String.valueOf(article.getSilverchairArticleId()), String.valueOf(article.getSilverchairArticleId()) + ".json");

                Logger.i("TIME", "XSLT START For " + article.getSilverchairArticleId() + " : " + new Date().toString());
                // The HTML is built from the parsed article object, not from the edited JSON.
                finalHtml = XsltUtils.getFinalHtml(this, articleData);
                Logger.i("TIME", "XSLT END For " + article.getSilverchairArticleId() + " : " + new Date().toString());
                // Status 3 is checked after the transform, so an article set to 3 meanwhile
                // returns 3 and no HTML is written.
                if (article.getDownloadStatus().getStatus() == 3) {
                    return 3;
                }
                finalHtml = finalHtml.replace("ArticleJson.json", jsonFilePath);
                // The page shows and links the stored images, not the remote ones.
                for (Map.Entry<String, String> image : storedImages.entrySet()) {
                    finalHtml = finalHtml.replace(image.getKey(), "file://" + image.getValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The article failed: no empty page is written and it is not reported as downloaded.
                return 4;
            }

            // Written as "<articleId>.html", for example "1234.html", with the same article id
            // argument as the JSON file.
            Utility.writeArticleData(this, finalHtml, String.valueOf(article.getSilverchairArticleId()), String.valueOf(article.getSilverchairArticleId()) + ".html");

            // notify listeners that the article content is downloaded
            Intent commintent = new Intent();
            commintent.setAction("DOWNLOAD_COMPLETE_ARTICLE_CONTENT");
            // The broadcast carries the id of the issue being downloaded.
            commintent.putExtra("issue_id", issueToBeDownloaded.getSilverchairIssueID());
            sendBroadcast(commintent);

            return 1;

        } catch (IOException e) {
            e.printStackTrace();
            // An IOException and any other exception both give 4, which the caller treats as
            // retryable.
            return 4;
        } catch (Exception e) {
            e.printStackTrace();
            return 4;
        }

    }

    /**
     * The checks run in order: all articles at 1 gives 1; some but not all at 1 gives 6; all at 4
     * gives 4; all at 3 gives 3; anything else gives 5. For example, 10 articles with 3 at 1 give
     * 6, while none at 1 with 6 at 4 and 4 at 3 give 5. An empty article list gives 1.
     */
    private void updateIssueStatus(Issue issue) {
        if (issue.getArticlesCountForStatus(1) == issue.getArticles().size()) {
            issue.setDownloadStatus(1);
            Logger.i(TAG, "updateIssueStatus" + issue.getSilverchairIssueID() + " download completed " + "Total articles : " + issue.getArticleCount() + " downloaded articles : " + issue.getArticlesCountForStatus(1));
        } else if ((issue.getArticlesCountForStatus(1) < issue.getArticles().size()) && issue.getArticlesCountForStatus(1) > 0) {
            issue.setDownloadStatus(6);
            Logger.i(TAG, "updateIssueStatus" + issue.getSilverchairIssueID() + " download not completed and has been set to be partially downloaded " + "Total articles : " + issue.getArticleCount() + " downloaded articles : " + issue.getArticlesCountForStatus(1));
        } else if (issue.getArticles().size() == issue.getArticlesCountForStatus(4)) {
            issue.setDownloadStatus(4);
        } else if (issue.getArticles().size() == issue.getArticlesCountForStatus(3)) {
            issue.setDownloadStatus(3);
        } else {
            issue.setDownloadStatus(5);
        }
        // The derived status is saved for the issue and its articles.
        ArticleDownloadUtility.updateIssueStatusWithArticles(this, issue.getDownloadStatus().getStatus(), issue);

        // Once the handler reports no issues left to download, this broadcast is sent without an
        // issue id.
        if (DownloadDataHandler.getInstance().getIssuesCountToBeDownloaded() <= 0) {
            Intent commintent = new Intent();
            commintent.setAction("DOWNLOAD_COMPLETE_ARTICLE_CONTENT");
            sendBroadcast(commintent);
        }
    }

    /**
     * Returns 1 only when the download gives a non-empty path; a missing URL, no network or any
     * exception gives 4. Each call counts as one attempt.
     */
    private int downloadFrontBackMatter(Article article, boolean isFrontMatter){
        // Counted before the null check, so a null article still uses up an attempt.
        downloadCallCount++;
        if (article == null)
            return 4;
        try {
            if (Utility.isNetworkAvailable(getApplicationContext())) {
                if (Utility.isNotEmpty(article.getArticleUrl())) {
                    // An empty returned path throws inside the try, so it reaches the final return
                    // 4 like any other failure.
                    String strFrontMatterUrl = Utility.downloadFrontBackMatter(this, article.getArticleUrl(), String.valueOf(article.getSilverchairIssueId()), isFrontMatter);
                    if (Utility.isNotEmpty(strFrontMatterUrl)) {
                        return 1;
                    } else {
                        throw new Exception("Failed To Download " + ((isFrontMatter) ? "Front" : "Back") + " Matter");
                    }
                } else {
                    return 4;
                }
            } else {
                return 4;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 4;
    }
}
