/*
 * Fetches and stores a single article by id, apart from the issue download service. The article
 * row is inserted through the content resolver and the full article saved to the database. Its
 * figure, table and correction links are handled as in ArticleDownloadService, and the JSON and
 * XSLT-made HTML files are written. The article is then stored with status 9. The AsyncTask runs
 * the static downloadAndGet on a background thread, and other code may also call that method
 * directly.
 */
package com.belvimex.android.service;

import android.content.Context;
import android.content.OperationApplicationException;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.text.TextUtils;

import com.belvimex.android.database.SilverChairContract;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.Article;
import com.belvimex.android.dataholder.Issue;
import com.belvimex.android.parser.ArticleTocParser;
import com.belvimex.android.restclient.ResponseHandler;
import com.belvimex.android.restclient.SilverChairApiHelper;
import com.belvimex.android.utils.CitationUtility;
import com.belvimex.android.utils.Utility;
import com.belvimex.android.xslt.XsltUtils;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Boolean result is true only when every step of downloadAndGet finished.
 */
public class ArticleDownloadTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * The id of the article to fetch; also names its image, JSON and HTML files.
     */
    private int articleId;
    private Context context;
    /**
     * The journal id goes only into the content values of the inserted row.
     */
    private int journalId;

    public ArticleDownloadTask(Context context, int articleId, int journalId) {

        this.context = context;
        this.articleId = articleId;
        this.journalId = journalId;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Runs the download away from the main thread and passes its result to AsyncTask.
        return downloadAndGet(context, articleId, journalId);
    }

    /**
     * Runs on the calling thread. Returns false on an empty response or a checked failure;
     * unchecked exceptions propagate.
     */
    public static boolean downloadAndGet(Context context, int articleId, int journalId){
        try {
            String strArticleData = SilverChairApiHelper.getArticleByID(context, articleId);
            if (!TextUtils.isEmpty(strArticleData)) {

                Article tmpArticle = ResponseHandler.parseJsonString(strArticleData, Article.class);
                // The row is inserted using the parsed article's own issue id and the caller's
                // journal id, before the full save below.
                context.getContentResolver().insert(SilverChairContract.Article.CONTENT_URI, ArticleTocParser.getContentValues(tmpArticle, tmpArticle.getSilverchairIssueId(), journalId));
                SilverChairDbManager.saveDownloadedArticleToDB(context, tmpArticle);

                JSONObject jsonObj = new JSONObject(strArticleData);

                // The response is parsed again so its link entries can be changed in place.
                JSONArray jArrayLinks = jsonObj.optJSONArray(ArticleDownloadService.JSON_TAG_LINKS);

                if (jArrayLinks != null) {
                    for (int i = 0; i < jArrayLinks.length(); i++) {
                        JSONObject elementJsonObject = jArrayLinks.optJSONObject(i);
                        int objectId;

                        if (elementJsonObject.optString(ArticleDownloadService.JSON_TAG_LINK_TYPE).equals(ArticleDownloadService.LINK_TYPE_FIGURE)
                                || elementJsonObject.optString(ArticleDownloadService.JSON_TAG_LINK_TYPE).equals(ArticleDownloadService.LINK_TYPE_TABLE)) {
                            // store images
                            String imageName = null;
                            String strImageUrl = elementJsonObject.optString(ArticleDownloadService.JSON_TAG_LINK_URL);
                            // A URL with no slash after position 0 gives no name; then no image is
                            // fetched and the finally below blanks the link.
                            if (strImageUrl.lastIndexOf("/") > 0)
                                imageName = strImageUrl.substring(strImageUrl.lastIndexOf("/") + 1);

                            if (imageName != null && imageName.indexOf("?") > 0)
                                imageName = imageName.substring(0, imageName.indexOf("?"));
                            try {
                                if (imageName != null) {
                                    // Only the stored name changes from .gif to .png; the URL
                                    // fetched stays the same.
                                    imageName = imageName.replace(".gif", ".png");

                                    // The image is stored with the caller's article id, and the
                                    // link URL is replaced by the local path.
                                    String imageStorePath = Utility.downloadAndStoreData(context, elementJsonObject.optString(ArticleDownloadService.JSON_TAG_LINK_URL), imageName, String.valueOf(articleId));
                                    elementJsonObject.put(ArticleDownloadService.JSON_TAG_LINK_URL, imageStorePath);
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                                elementJsonObject.put(ArticleDownloadService.JSON_TAG_LINK_URL, "");
                            } finally {
                                if (imageName == null)
                                    elementJsonObject.put(ArticleDownloadService.JSON_TAG_LINK_URL, "");
                            }

                        } else if (elementJsonObject.optString(ArticleDownloadService.JSON_TAG_LINK_TYPE).equals(ArticleDownloadService.LINK_TYPE_CORRECTION)) {
                            // process correction
                            objectId = elementJsonObject.optInt("ObjectId");
                            String citation = "";
                            String doi = "";

                            // Looked up locally first; fetched from the API when missing or when
                            // its issue id is 0; otherwise its issue date comes from the local
                            // issue.
                            Article objArticle = SilverChairDbManager.getArticleByArticleId(context, objectId);

                            if (objArticle == null) {
                                String strObjArticleData = SilverChairApiHelper.getArticleByID(context, objectId);

                                if (!TextUtils.isEmpty(strObjArticleData)) {

                                    objArticle = ResponseHandler.parseJsonString(strObjArticleData, Article.class);
                                }
                            } else if (objArticle.getSilverchairIssueId() == 0) {
                                String strObjArticleData = SilverChairApiHelper.getArticleByID(context, objectId);

                                if (!TextUtils.isEmpty(strObjArticleData)) {

                                    objArticle = ResponseHandler.parseJsonString(strObjArticleData, Article.class);
                                }
                            } else {
                                Issue tmpIssue = SilverChairDbManager.getIssueByIssueId(context, objArticle.getSilverchairIssueId());
                                if (!TextUtils.isEmpty(tmpIssue.getPublicationDate()))
                                    objArticle.setIssueDate(Utility.getDate(Utility.getTimeMillisecond(tmpIssue.getPublicationDate(), "MM/dd/yyyy"), "MM/dd/yyyy"));
                            }

                            // When no corrected article was found, empty Citation and Doi values
                            // are written.
                            if (objArticle != null) {
                                doi = String.format("https://doi.org/%s", objArticle.getDoi());
                                citation = CitationUtility.getCitation(objArticle);
                            }

                            elementJsonObject.put("Citation", citation);
                            elementJsonObject.put("Doi", doi);
                        }
                    }

                }

                String strJsonArticleData = jsonObj.toString();
                // The returned path replaces the "ArticleJson.json" placeholder in the HTML below.
                String jsonFilePath = Utility.writeArticleData(context, strJsonArticleData, String.valueOf(articleId), String.valueOf(articleId) + ".json");
                // The HTML is built from the parsed article object, not from the edited JSON.
                String finalHtml = XsltUtils.getFinalHtml(context, tmpArticle);
                finalHtml = finalHtml.replace("ArticleJson.json", jsonFilePath);
                Utility.writeArticleData(context, finalHtml, String.valueOf(articleId), String.valueOf(articleId) + ".html");
                // Status 9 is stored here, where the issue download service stores 1.
                tmpArticle.setDownloadStatus(9);
                SilverChairDbManager.updateArticleDownloadStatus(context, tmpArticle);
                return true;
            } else {
                return false;
            }
        } catch (IOException | ExecutionException | InterruptedException | TimeoutException | RemoteException | OperationApplicationException | JSONException e) {
            // Only these checked exceptions are caught; each one is printed and the method returns
            // false.
            e.printStackTrace();
        }
        return false;
    }
}
