/*
 * Static helpers shared across the app: toasts and dialogs, date reformatting between fixed
 * patterns, storage and network checks, offline file storage under the app's external files
 * directory, issue download queueing and status display, text highlighting, email and PDF intents,
 * and license-based authorization. The offline file methods share one path layout built by
 * createFilesOrFolder and mirrored by isFileExist, so downloads check existence, create the target
 * file, then fill it. Issue download methods consult the DownloadDataHandler singleton's list of
 * issue ids, where the id at index 0 is shown as the one downloading now. Authorization runs in
 * two steps: createAuthenticationStringPojo turns license rules into a JSON string of product
 * codes, and isValidLoginUser matches product codes against the first journal in the bundled
 * appconfig.json. The class keeps no state beyond its log tag.
 */
package com.belvimex.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.ion.Ion;
import com.belvimex.android.R;
import com.belvimex.android.SilverChairApplication;
import com.belvimex.android.SilverChairConstants;
import com.belvimex.android.SilverChairPreference;
import com.belvimex.android.contentdownloader.DownloadDataHandler;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.Article;
import com.belvimex.android.dataholder.DownloadStatusBean;
import com.belvimex.android.dataholder.Issue;
import com.belvimex.android.dataholder.Journal;
import com.belvimex.android.dbutils.ArticleDownloadUtility;
import com.belvimex.android.parser.ProductKeys;
import com.belvimex.android.restclient.ResponseHandler;
import com.belvimex.android.sigma.userinfopojo.ContentBundle;
import com.belvimex.android.sigma.userinfopojo.ContentIdentifier;
import com.belvimex.android.sigma.userinfopojo.LicenseAgreementData;
import com.belvimex.android.sigma.userinfopojo.LicenseRulesBean;
import com.belvimex.android.sigma.userinfopojo.UserInfo;
import com.belvimex.android.sigma.userinfopojo.UserInfoAuthenticationPojo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is utility class to hold common methods
 */
public class Utility {

    /**
     * Log tag for this class's Logger and Log calls; it is the simple class name, so it follows
     * any rename of the class.
     */
    public static final String TAG = Utility.class.getSimpleName();

    /**
     * Show message at bottom of screen for short period of time
     *
     * @param context Screen context/reference to show toast
     * @param msg     Message string to show on screen
     */
    public static void showToast(Context context, String msg) {
        // Delegates so that both toast helpers share the null-context guard and the short
        // duration.
        Utility.showShortToast(context, msg);
    }

    /**
     * Show message at bottom of screen for short period of time
     *
     * @param context Screen context/reference to show toast
     * @param msg     Message string to show on screen
     */
    public static void showShortToast(Context context, String msg) {
        // A null context makes the call a silent no-op instead of a crash, so callers may pass a
        // context that is already gone.
        if (context == null)
            return;
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Show message at bottom of screen for long period of time
     *
     * @param context Screen context/reference to show toast
     * @param msg     Message string to show on screen
     */
    public static void showLongToast(Context context, String msg) {
        // Same null-context guard as the short toast; only the duration differs.
        if (context == null) return;
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * @return String ,Parse current date and time
     */
    public static String parseCurrentDate() {
        Calendar c = Calendar.getInstance();
        Logger.d(TAG, "Current time =&gt; " + c.getTime());
        // Formats with the default locale and time zone, so the result is the device's local
        // calendar day, zero-padded as year-month-day.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(c.getTime());
    }

    /**
     * @param context reference
     * @return boolean ,Check for network availability
     */
    public static boolean isNetworkAvailable(Context context) {
        // Starts false so that a null context, or no active network, yields false without reaching
        // the connectivity service.
        boolean isAvailable = false;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Both checks are needed: getActiveNetworkInfo returns null when no network is active,
            // and a present network may still be connecting.
            if (info != null && info.isConnected()) {
                isAvailable = true;
            }
        }
        return isAvailable;
    }

    /**
     * Parsing issue published date
     *
     * @param date should be a string to parse
     * @return parsed string date
     */
    public static String parseIssueListDate(String date) throws NullPointerException {
        // Stays null when parsing fails, so callers must handle a null result; a null input is not
        // caught here and propagates as the declared NullPointerException.
        String strParsedDate = null;
        try {
            final SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy");
            // The output pattern spells the full month name in the default locale, so the same
            // input renders differently per device language; only month and year survive, the day
            // is dropped.
            final SimpleDateFormat outputFormat = new SimpleDateFormat("MMMM yyyy");
            Date inputDate = inputFormat.parse(date);
            strParsedDate = outputFormat.format(inputDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return strParsedDate;
    }

    /**
     * @param milliSeconds time in milliseconds
     * @param dateFormat   pattern to format with
     * @return format
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        // The pattern's month and day names follow the default locale and the calendar uses the
        // default time zone, so one instant can format as different days on devices in different
        // zones.
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return format.format(calendar.getTime());
    }

    /**
     * @param strParsedDate date string to parse
     * @param input         pattern of the date string
     * @return timestamp, 0 if the date cannot be parsed
     */
    public static long getTimeMillisecond(String strParsedDate, String input) {
        // Parsing uses Locale.US so month names in the pattern are matched in English regardless
        // of the device language.
        SimpleDateFormat sdf = new SimpleDateFormat(input, Locale.US);
        // Zero is the failure value: a parse error leaves it unchanged, and callers that format it
        // get the epoch instant instead of an error.
        long timeMillis = 0;
        try {
            Date result = sdf.parse(strParsedDate);
            timeMillis = result.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeMillis;
    }

    /**
     * @param StartDate start of the range
     * @param EndDate   end of the range
     * @param date      date to check
     * @return boolean
     */
    public static boolean checkDate(Date StartDate, Date EndDate, Date date) {
        // Both ends are inclusive: a date equal to StartDate or EndDate is neither before the
        // start nor after the end, so it counts as inside. A null argument throws.
        return !(date.before(StartDate) || date.after(EndDate));
    }

    /**
     * @param mWebDate_From_IR issue date in MM/dd/yyyy
     * @return true if pubDate exist in SC IR user authenticated staring date and ending date
     * false: if else
     */
    public static boolean isPubDateExist(String mWebDate_From_IR) {
        // Stays false when the stored products string is empty, when no range contains the date,
        // or when any step throws, since the catch below swallows everything.
        boolean isExistPubDate = false;
        // The saved value is a JSON array of ProductKeys, each carrying a start and an end date.
        String JsonProducts = SilverChairPreference.getProductsDate();
        SimpleDateFormat sdf;
        try {
            sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            Date mIssueDate = sdf.parse(mWebDate_From_IR);
            if (JsonProducts != null && !JsonProducts.isEmpty()) {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // ProductKeys objects instead of plain maps.
                Type productType = new TypeToken<ArrayList<ProductKeys>>() {
                }.getType();
                List<ProductKeys> productKeyses = new Gson().fromJson(JsonProducts, productType);
                // Stops at the first range that contains the issue date; ranges may overlap and
                // only existence matters.
                for (ProductKeys entry : productKeyses) {
                    Date mSCUserStartingDate = entry.getStartDate();
                    Date mSCUserEndingDate = entry.getEndDate();
                    if (checkDate(mSCUserStartingDate, mSCUserEndingDate,
                            mIssueDate)) {
                        isExistPubDate = true;
                        break;
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        return isExistPubDate;
    }

    /**
     * @param publicationDate date in yyyy/MM/dd
     * @return date
     */
    public static String getSharingDateFormat(String publicationDate) {
        // Parses with the US-locale parser and reformats with the default-locale formatter; an
        // unparseable input becomes 0 milliseconds and therefore renders the epoch day rather than
        // failing.
        long time = getTimeMillisecond(publicationDate, "yyyy/MM/dd");
        return getDate(time, "d MMMM yyyy");
    }

    /**
     * Checks if External Storage is mounted
     *
     * @return true/false based on external SDcard availability
     */
    public static boolean isSDAvailable() {
        boolean mExternalStorageAvailable = false;
        String externalState = Environment.getExternalStorageState();

        // Only the MEDIA_MOUNTED state counts as available; a read-only mount or any other state
        // yields false.
        if (Environment.MEDIA_MOUNTED.equals(externalState)) {
            // We can read and write the media
            mExternalStorageAvailable = true;
        } else {
            // Some other state
            mExternalStorageAvailable = false;
        }
        return mExternalStorageAvailable;
    }

    /**
     * @param context        ref
     * @param PermissionName permission to check
     * @return int
     */
    public static int checkForPermissionByPermissionID(Context context, String PermissionName) {
        // Returns the platform codes PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED, not a
        // boolean, so callers compare against those constants.
        return ContextCompat.checkSelfPermission(context, PermissionName);
    }

    /**
     * @return SDCard available memory size
     * Please note this function is used to check available SDcard space only
     */
    public static long getAvailableSpaceInMB() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long availableBlocks = stat.getAvailableBlocks();
        long blockSize = stat.getBlockSize();
        // Both factors are long, so the product cannot overflow int: 262144 free blocks of 4096
        // bytes give 1073741824 bytes, which divided by 1048576 is 1024 MB. Integer division drops
        // any partial megabyte.
        return (availableBlocks * blockSize) / (1024 * 1024);
    }

    /**
     * @param context ref
     * @param JsonKey asset file holding the article json
     */
    public static void processArticleManually(Context context, String JsonKey) {
        try {
            // Reads the named asset as text, parses it into an Article and stores it as a
            // downloaded article; a missing asset gives null JSON, and that failure, like any
            // other, is only printed.
            SilverChairDbManager.saveDownloadedArticleToDB(context, ResponseHandler.parseJsonString(loadJSONFromAsset(context, JsonKey), Article.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param context ref
     * @param file    asset file name
     * @return string
     */
    public static String loadJSONFromAsset(Context context, String file) {
        String json = null;
        try {

            InputStream is = context.getAssets().open(file);

            // available() is taken as the full asset size so the whole file lands in one buffer
            // with a single read call.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            // Decodes as UTF-8; the IOException path returns null, which isValidLoginUser treats
            // as a missing configuration file.
            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    /**
     * @param listArticle articles to count
     * @param Status      download status to count
     * @return int
     */
    public static int getCountForStatus(ArrayList<Article> listArticle, int Status) {
        // Each article must carry a non-null download status; an empty list returns 0. Only exact
        // matches on the numeric status are counted.
        int count = 0;
        for (Article atc : listArticle) {
            if (atc.getDownloadStatus().getStatus() == Status)
                count++;
        }
        return count;
    }

    /**
     * This method will return current issue download status which is displayed at issue
     * @param context ref
     * @param issueId issue id
     * @param status issue download status
     * @return download status
     */
    public static DownloadStatusBean getDownloadStatus(Context context, int issueId, int status) {
        // The bean is always created and returned; a status outside the cases below returns it
        // without any field set by this method.
        DownloadStatusBean mDownloadStatusBean = null;
        Issue mIssueObj = null;
        DownloadStatusBean.DownloadStatus Status = null;
        int progress = 0;
        String strButtonText = null;
        // A non-null result means the download handler currently holds the issue, which decides
        // between queue-based and database-based states below.
        mIssueObj = DownloadDataHandler.getInstance().getRequiredIssueObject(String.valueOf(issueId));
        mDownloadStatusBean = new DownloadStatusBean();
        switch (status) {

            // Status 0: a held issue is shown as waiting, otherwise as ready to start a fresh
            // download.
            case 0:
                if (mIssueObj != null) {
                    strButtonText = context.getString(R.string.string_waiting);
                    Status = DownloadStatusBean.DownloadStatus.DOWNLOAD_WAITING;
                } else {
                    strButtonText = context.getString(R.string.text_download);
                    Status = DownloadStatusBean.DownloadStatus.DOWNLOAD_NOT_STARTED;
                }
                mDownloadStatusBean.withDownloadStatus(Status)
                        .withDownloadButtonText(strButtonText)
                        .withProgress(progress);
                break;

            // Status 1 maps straight to complete with zero progress and needs no queue or database
            // lookup.
            case 1:
                Status = DownloadStatusBean.DownloadStatus.DOWNLOAD_COMPLETE;
                strButtonText = context.getString(R.string.string_downloaded);
                mDownloadStatusBean.withDownloadStatus(Status)
                        .withDownloadButtonText(strButtonText)
                        .withProgress(progress);
                break;

            case 2:
                if (mIssueObj != null) {
                    final int totalArticles = mIssueObj.getArticles().size();
                    final int DownloadedArticles = mIssueObj.getArticlesCountForStatus(1);
                    // Position in the handler's issue id list; index 0 is shown as downloading
                    // now, any later index as waiting.
                    final int index = DownloadDataHandler.getInstance().getIssueIds().indexOf(String.valueOf(issueId));
                    if (index == 0) {
                        strButtonText = DownloadedArticles + " of " + totalArticles;
                        // Progress is an integer percentage truncated toward zero: 5 downloaded of
                        // 12 gives 500 / 12 = 41. The total comes from the held issue's article
                        // list.
                        progress = (DownloadedArticles * 100) / totalArticles;
                        Status = DownloadStatusBean.DownloadStatus.DOWNLOADING_NOW;
                    } else {
                        strButtonText = context.getString(R.string.string_waiting);
                        Status = DownloadStatusBean.DownloadStatus.DOWNLOAD_WAITING;
                    }
                } else {
                    // When the handler does not hold the issue, stored articles decide: at least
                    // one article with status 1 offers resume, none offers a new download.
                    ArrayList<Article> listArticle = SilverChairDbManager.getAllArticleByIssueId(context, issueId);
                    int Count = getCountForStatus(listArticle, 1);
                    if (Count > 0) {
                        strButtonText = context.getString(R.string.string_resume);
                        Status = DownloadStatusBean.DownloadStatus.DOWNLOAD_RESUME;
                    } else {
                        strButtonText = context.getString(R.string.text_download);
                        Status = DownloadStatusBean.DownloadStatus.DOWNLOAD_NOT_STARTED;
                    }
                }

                mDownloadStatusBean.withDownloadStatus(Status)
                        .withDownloadButtonText(strButtonText)
                        .withProgress(progress);
                break;

            // Status 3 ignores the handler entirely and only looks at stored articles, so it shows
            // resume once any article has status 1.
            case 3: {
                ArrayList<Article> listArticle = SilverChairDbManager.getAllArticleByIssueId(context, issueId);
                int Count = getCountForStatus(listArticle, 1);
                if (Count > 0) {
                    strButtonText = context.getString(R.string.string_resume);
                    Status = DownloadStatusBean.DownloadStatus.DOWNLOAD_RESUME;
                } else {
                    strButtonText = context.getString(R.string.text_download);
                    Status = DownloadStatusBean.DownloadStatus.DOWNLOAD_NOT_STARTED;
                }
                mDownloadStatusBean.withDownloadStatus(Status)
                        .withDownloadButtonText(strButtonText)
                        .withProgress(progress);
                break;
            }

            case 4:
                // Same outcome as status 2, written as one condition: held and at index 0 means
                // downloading now, held elsewhere means waiting, not held falls back to the
                // database.
                if (mIssueObj != null && DownloadDataHandler.getInstance().getIssueIds().indexOf(String.valueOf(issueId)) == 0) {
                    final int totalArticles = mIssueObj.getArticles().size();
                    final int DownloadedArticles = mIssueObj.getArticlesCountForStatus(1);
                    strButtonText = DownloadedArticles + " of " + totalArticles;
                    progress = (DownloadedArticles * 100) / totalArticles;
                    Status = DownloadStatusBean.DownloadStatus.DOWNLOADING_NOW;
                } else if (mIssueObj != null) {
                    strButtonText = context.getString(R.string.string_waiting);
                    Status = DownloadStatusBean.DownloadStatus.DOWNLOAD_WAITING;
                } else {
                    ArrayList<Article> listArticle = SilverChairDbManager.getAllArticleByIssueId(context, issueId);
                    int Count = getCountForStatus(listArticle, 1);
                    if (Count > 0) {
                        strButtonText = context.getString(R.string.string_resume);
                        Status = DownloadStatusBean.DownloadStatus.DOWNLOAD_RESUME;
                    } else {
                        strButtonText = context.getString(R.string.text_download);
                        Status = DownloadStatusBean.DownloadStatus.DOWNLOAD_NOT_STARTED;
                    }
                }
                mDownloadStatusBean.withDownloadStatus(Status)
                        .withDownloadButtonText(strButtonText)
                        .withProgress(progress);
                break;

            // Statuses 5, 6 and 7 share the status 2 logic; progress is also reset to 0 explicitly
            // in the waiting branch.
            case 5:
            case 6:
            case 7:
                if (mIssueObj != null) {
                    final int index = DownloadDataHandler.getInstance().getIssueIds().indexOf(String.valueOf(issueId));
                    if (index == 0) {
                        final int totalArticles = mIssueObj.getArticles().size();
                        final int DownloadedArticles = mIssueObj.getArticlesCountForStatus(1);
                        strButtonText = DownloadedArticles + " of " + totalArticles;
                        progress = (DownloadedArticles * 100) / totalArticles;
                        Status = DownloadStatusBean.DownloadStatus.DOWNLOADING_NOW;
                    } else {
                        strButtonText = context.getString(R.string.string_waiting);
                        Status = DownloadStatusBean.DownloadStatus.DOWNLOAD_WAITING;
                        progress = 0;
                    }
                } else {
                    ArrayList<Article> listArticle = SilverChairDbManager.getAllArticleByIssueId(context, issueId);
                    int Count = getCountForStatus(listArticle, 1);
                    if (Count > 0) {
                        strButtonText = context.getString(R.string.string_resume);
                        Status = DownloadStatusBean.DownloadStatus.DOWNLOAD_RESUME;
                    } else {
                        strButtonText = context.getString(R.string.text_download);
                        Status = DownloadStatusBean.DownloadStatus.DOWNLOAD_NOT_STARTED;
                    }
                }
                mDownloadStatusBean.withDownloadStatus(Status)
                        .withDownloadButtonText(strButtonText)
                        .withProgress(progress);
                break;

            // Status 8 shows waiting whether or not the handler holds the issue; every path fills
            // the bean with the same values.
            case 8:
                if (mIssueObj != null) {
                    strButtonText = context.getString(R.string.string_waiting);
                    Status = DownloadStatusBean.DownloadStatus.DOWNLOAD_WAITING;
                    progress = 0;
                    mDownloadStatusBean.withDownloadStatus(Status)
                            .withDownloadButtonText(strButtonText)
                            .withProgress(progress);
                } else {
                    strButtonText = context.getString(R.string.string_waiting);
                    Status = DownloadStatusBean.DownloadStatus.DOWNLOAD_WAITING;
                    progress = 0;
                    mDownloadStatusBean.withDownloadStatus(Status)
                            .withDownloadButtonText(strButtonText)
                            .withProgress(progress);
                }
                mDownloadStatusBean.withDownloadStatus(Status)
                        .withDownloadButtonText(strButtonText)
                        .withProgress(progress);
                break;
        }
        return mDownloadStatusBean;
    }

    /**
     * @param context ref
     * @param issue   issue to queue for download
     */
    public static void addIssueTodownload(Context context, Issue issue) {
        // A main-looper Handler lets the already-downloaded toast be posted from a background
        // thread; if creating it throws, the toast is skipped but queueing still proceeds.
        Handler handler = null;
        try {
            handler = new Handler(Looper.getMainLooper());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String mIssueId = String.valueOf(issue.getSilverchairIssueID());
        if (!TextUtils.isEmpty(mIssueId)) {
            // Whether the handler already holds this issue decides between re-queueing an existing
            // entry and inserting a new one.
            Issue mIssue = DownloadDataHandler.getInstance().getRequiredIssueObject(String.valueOf(issue.getSilverchairIssueID()));
            if (mIssue != null) {
                // The switch reads the status of the issue passed in, not of the one the handler
                // holds. Statuses not listed here, such as 4, 5, 7 or 8, do nothing.
                int status = issue.getDownloadStatus().getStatus();
                switch (status) {
                    case 1:
                        Logger.i(TAG, "status download complete");
                        // A positive result means some articles still need fetching, so a
                        // completed issue is queued again instead of being reported as done.
                        if (ArticleDownloadUtility.isIssueNeedsToBeReDownloaded(issue) > 0) {
                            reInsertIntoDownloadQueue(context, issue);
                        } else {
                            // show toast already downloaded
                            if (handler != null) {
                                // Posted to the main thread because a Toast needs a thread with a
                                // Looper, and this method may run elsewhere.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utility.showShortToast(context, "Already Downloaded");
                                    }
                                });
                            }
                        }
                        break;
                    case 2:
                    case 0:
                        Logger.i(TAG, "status in downloading");
                        // Status 0 does not re-queue: it only resets articles with status 3 back
                        // to 0 for the pending download, while status 2 restarts through
                        // reInsertIntoDownloadQueue.
                        if (status == 0) {
                            Logger.i(TAG, "status not downloaded");
                            if (issue.getArticlesCountForStatus(3) > 0) {
                                // update all cancelled to not started
                                ArticleDownloadUtility.updateCancelledIssueArticles(context, mIssueId, 0);
                            }
                        } else {
                            reInsertIntoDownloadQueue(context, issue);
                        }
                        break;

                    // Statuses 6 and 3 both go back into the queue, restarting the entry if its id
                    // is still listed.
                    case 6:
                    case 3:
                        Logger.i(TAG, "status download cancelled or status downloaded partially");
                        reInsertIntoDownloadQueue(context, issue);
                        break;

                }


            } else {
                // An issue the handler does not hold is prepared with makeIssueDownloadable before
                // insertion; one with nothing left to fetch only gets the toast.
                if (ArticleDownloadUtility.isIssueNeedsToBeReDownloaded(issue) > 0) {
                    // insert into download queue if issue is new
                    // and not downloaded
                    Logger.i(TAG, "new issue");
                    ArticleDownloadUtility.makeIssueDownloadable(context, issue);
                    DownloadDataHandler.getInstance().insertIssueIntoDownloadQueue(context, issue);

                } else {
                    // issue already downloaded
                    Logger.i(TAG, "Already Downloaded");
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Utility.showShortToast(context, "Already Downloaded");
                            }
                        });
                    }
                }
            }

        }
    }

    /**
     * Restarts the issue if it is already queued, otherwise queues it again
     *
     * @param context Ref
     * @param issue   issue to queue
     */
    private static void reInsertIntoDownloadQueue(Context context, Issue issue) {


        // Looked up before makeIssueDownloadable runs, so the decision reflects the queue as it
        // was on entry; -1 means the id is not listed.
        int index = DownloadDataHandler.getInstance().getIssueIds().indexOf(String.valueOf(issue.getSilverchairIssueID()));

        // Runs in both branches, so the issue is always prepared before it is restarted or saved
        // back into the queue.
        ArticleDownloadUtility.makeIssueDownloadable(context, issue);

        if (index != -1) {
            // A listed id restarts its existing entry rather than adding a second one.
            DownloadDataHandler.getInstance().restartIssueDownload(context, issue);
        } else {

            // An unlisted id goes through insertSavedIssueInLocal rather than
            // insertIssueIntoDownloadQueue, the call addIssueTodownload uses for issues the
            // handler does not hold.
            DownloadDataHandler.getInstance().insertSavedIssueInLocal(context, issue);

        }
    }

    /**
     * @param context     ref
     * @param isFolder    true to create only the folders
     * @param FolderName  content sub folder, null for the content root
     * @param newFilename file name; images go into the images sub folder
     * @return path of the created folder or file
     */
    public static String createFilesOrFolder(Context context, boolean isFolder, String FolderName, String newFilename) throws IOException {
        // Every path below is built by string concatenation on this root, so it must match
        // isFileExist and the delete methods exactly.
        String mainPath = getOfflineCacheParentDirectory();
        File m = null;
        String filePath = null;
        File mFilePath = new File(mainPath);
        if (!mFilePath.exists()) {
            // mkdir creates one level only, so each level is created in order: root, content
            // folder, item folder, then the optional images folder. Return values are not checked;
            // a failed mkdir only shows up when the file is created.
            mFilePath.mkdir();
        }
        // SILVERCHAIR_FOLDER_CONTENT is appended with no separator added here, and the same holds
        // for SILVERCHAIR_FOLDER_IMAGES below.
        String finalDirectory = mainPath + SilverChairConstants.SILVERCHAIR_FOLDER_CONTENT;
        File dir = new File(finalDirectory);
        if (!dir.exists()) {
            dir.mkdir();
        }
        // With no folder name the content root itself is returned, and isFolder and newFilename
        // are ignored.
        if (FolderName == null) {
            return dir.getPath();
        }
        String newDir = finalDirectory + File.separator + FolderName;
        m = new File(newDir);
        if (!m.exists()) {
            m.mkdir();
        }

        // Only the lowercase extensions .png, .jpeg and .jpg route a file into the images sub
        // folder; any other name, including one ending in .PNG, stays in the item folder.
        if (newFilename != null && (newFilename.endsWith(".png") || newFilename.endsWith(".jpeg") || newFilename.endsWith(".jpg"))) {
            newDir = newDir + SilverChairConstants.SILVERCHAIR_FOLDER_IMAGES;
            m = new File(newDir);
            if (!m.exists()) {
                m.mkdir();
            }

        }
        // With isFolder true no file is touched and the returned path is the item folder, or its
        // images sub folder when the name is an image. An existing file is kept as is, not
        // truncated.
        if (!isFolder) {
            filePath = newDir + File.separator + newFilename;

            m = new File(filePath);
            if (!m.exists()) {
                m.createNewFile();
            }


        }
        // Example: folder 12 and name a.png give root + content + /12 + images + /a.png, and an
        // empty file is created there if none existed.
        return m.getPath();
    }

    /**
     * @param context  ref
     * @param DirNmae  content sub folder
     * @param FileName file name
     * @return true if the file exists
     */
    public static boolean isFileExist(Context context, String DirNmae, String FileName) throws IOException {
        // Builds the same path as createFilesOrFolder with isFolder false but creates nothing, so
        // the two must change together.
        String mainPath = getOfflineCacheParentDirectory();
        StringBuilder sb = new StringBuilder(mainPath);
        File m = null;
        String filePath = null;
        sb.append(SilverChairConstants.SILVERCHAIR_FOLDER_CONTENT + File.separator + DirNmae);
        // This image rule must match createFilesOrFolder exactly, or an existing image would be
        // reported missing and downloaded again.
        if (FileName != null && (FileName.endsWith(".png") || FileName.endsWith(".jpeg") || FileName.endsWith(".jpg"))) {
            sb.append(SilverChairConstants.SILVERCHAIR_FOLDER_IMAGES);
        }
        sb.append(File.separator + FileName);
        filePath = sb.toString();
        m = new File(filePath);
        if (m.exists()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * @param context ref
     * @param data    text to write
     * @param DirNmae content sub folder
     * @param newFile file name
     * @return path of the written file
     */
    public static String writeArticleData(Context context, String data, String DirNmae, String newFile) throws IOException {

        // createFilesOrFolder guarantees the folders and an empty file exist before the writer
        // opens it; FileWriter then replaces any previous content rather than appending.
        String FilePath = createFilesOrFolder(context, false, DirNmae, newFile);
        BufferedWriter bw = new BufferedWriter(new FileWriter(FilePath));
        bw.write(data);
        // close also flushes the buffer; an exception from write skips it and propagates to the
        // caller.
        bw.close();
        return FilePath;

    }

    /**
     * @param context ref
     * @param DirNmae content sub folder
     * @param newFile file name
     * @return file content, null on error
     */
    public static String readArticleData(Context context, String DirNmae, String newFile) {

        String FilePath;

        try {
            // Going through createFilesOrFolder means a missing file is created empty first, so
            // reading a file that was never written returns an empty string; null only comes back
            // after an IOException.
            FilePath = createFilesOrFolder(context, false, DirNmae, newFile);
            InputStream is = new FileInputStream(FilePath);
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            String json = new String(buffer, "UTF-8");
            return json;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * @param ctx        ref
     * @param url        url to download
     * @param file_name  file name to store as
     * @param FolderName content sub folder
     * @return string path
     */
    public static String downloadAndStoreData(Context ctx, String url,
                                              String file_name, String FolderName)
            throws IOException {
        // A file that already exists is taken as complete and returned without any network call;
        // the catch below deletes failed downloads so a partial file is not left to pass this
        // check.
        boolean isFileExist = isFileExist(ctx, FolderName, file_name);

        if (isFileExist) {
            return createFilesOrFolder(ctx, false, FolderName, file_name);
        }
        // The empty target file is created before the download so Ion writes into an existing path
        // inside the right folder.
        String destinationImagePath = createFilesOrFolder(ctx, false, FolderName, file_name);
        File targetLocation = new File(destinationImagePath);
        try {
            // Turns off response caching on the default Ion instance, which affects every later
            // request made through that instance, not only this one.
            Ion.getDefault(ctx).configure().getResponseCache().setCaching(false);
            // Blocks the calling thread until the body is written or the wait times out: 5 * 60000
            // ms is 300000 ms, five minutes, so running it on the main thread would freeze the UI
            // for up to that long.
            Ion.with(ctx)
                    .load(url)
                    .noCache()
                    .write(targetLocation)
                    .get(5 * 60000, TimeUnit.MILLISECONDS);

        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure, including a timeout, removes the file and rethrows as IOException, so
            // callers handle a single exception type.
            targetLocation.delete();
            throw new IOException("Image Writing Exception");
        }
        return destinationImagePath;

    }

    /**
     * @param context ref
     * @param url     url of the pdf
     * @param DirName content sub folder
     * @param isFront true for the front matter, false for the back matter
     * @return string
     */
    public static String downloadFrontBackMatter(Context context,
                                                 String url, String DirName, boolean isFront) throws IOException {
        String filename = null;

        // The name depends only on isFront, so each issue folder holds at most one front and one
        // back matter PDF.
        if (isFront) {
            filename = "FRONT_MATTER.pdf";
        } else {
            filename = "BACK_MATTER.pdf";

        }
        // An existing file is reused without downloading again, as in downloadAndStoreData.
        boolean isFileExist = isFileExist(context, DirName, filename);

        if (isFileExist) {
            return createFilesOrFolder(context, false, DirName, filename);
        }

        String FilePath = createFilesOrFolder(context, false, DirName, filename);
        File vc_file = new File(FilePath);
        InputStream is = null;
        HttpURLConnection conn = null;
        // Opened before the try so the finally block can always close it; opening it truncates the
        // empty file just created.
        FileOutputStream fos = new FileOutputStream(vc_file);

        try {
            URL u = new URL(url);

            conn = (HttpURLConnection) u.openConnection();
            conn.setRequestMethod("GET");
            conn.connect();

            // get the response; any other code leaves the stream null and fails below
            if (conn.getResponseCode() == 200) {
                is = conn.getInputStream();
            }
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            byte data[] = new byte[1024];
            int count;
            while ((count = is.read(data)) > 0) {
                fos.write(data, 0, count);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // The partial file is deleted before the finally block closes the stream; the caller
            // then gets an IOException and a later call starts over.
            vc_file.delete();
            throw new IOException("Image Writing Exception");
        }
        finally {
            // Closes the file, then the response stream and the connection, whether the copy
            // succeeded or not.
            fos.close();
            if (is != null) {
                is.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return FilePath;

    }

    /**
     * @param nmae_of_file file name part
     * @param issueId      issue id
     * @param ArticleId    article id
     * @return filename
     */
    public static String getFileName(String nmae_of_file, int issueId,
                                     int ArticleId) {
        // Joins the parts with underscores in the order issue, name, article; for example 12, pdf
        // and 34 give 12_pdf_34.
        return issueId + "_" + nmae_of_file + "_" + ArticleId;

    }

    /**
     * Root of all offline content: the app-specific directory on external storage returned by
     * getExternalFilesDir with no type. Every offline path in this class starts here.
     */
    final public static String getOfflineCacheParentDirectory() {
        return SilverChairApplication.getInstance().getExternalFilesDir(null).getAbsolutePath();
    }

    /**
     * @param context   ref
     * @param directory article directory name
     * @return true if nothing is left to delete or deletion succeeded
     * @throws IOException
     */
    public static boolean deleteOfflineArticleByArticleId(Context context, String directory)
            throws IOException {
        String Exterior_Path = null;
        String InteriorPath = null;
        String DirectoryPath = null;
        File m = null;

        Exterior_Path = getOfflineCacheParentDirectory();
        m = new File(Exterior_Path);
        // Each missing level returns true because there is nothing left to delete; only an
        // existing target reaches the delete call.
        if (!m.exists()) return true;

        InteriorPath = Exterior_Path + SilverChairConstants.SILVERCHAIR_FOLDER_CONTENT;
        m = new File(InteriorPath);
        if (!m.exists()) return true;

        DirectoryPath = InteriorPath + File.separator + directory; //Atricle directory

        m = new File(DirectoryPath);
        if (!m.exists()) return true;

        // A directory is removed recursively through deleteDirectory, while a plain file at that
        // path is deleted directly.
        return (m.isDirectory() && m.exists()) ? deleteDirectory(m) : m.delete();
    }

    /**
     * @param dirFile : Directory File
     * @return boolean success or failure
     */
    public static boolean deleteDirectory(File dirFile) {
        // Starts false so that an exception, for example from a null listFiles result, reports
        // failure.
        boolean result = false;
        try {
            if (dirFile.exists()) {
                if (dirFile.isDirectory()) {
                    File[] files = dirFile.listFiles();
                    boolean success = true;
                    // Depth-first: children go before their parent, since File.delete only removes
                    // empty directories.
                    for (File file : files) {
                        if (file.isDirectory()) {
                            // After the first failure the short-circuit skips the remaining
                            // deletions, so those entries stay on disk and the result is false.
                            success = success && deleteDirectory(file);
                        } else {
                            success = success && file.delete();
                        }
                    }
                    if (success && dirFile.delete()) {
                        result = true;
                    } else {
                        result = false;
                    }
                } else {
                    if (dirFile.delete()) {
                        result = true;
                    } else {
                        result = false;
                    }
                }
            } else {
                // A path that does not exist counts as deleted.
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @param context   ref
     * @param directory issue directory name
     * @return true if nothing is left to delete or deletion succeeded
     * @throws IOException
     */
    public static boolean deleteFrontBackMatter(Context context, String directory)
            throws IOException {
        String Exterior_Path = null;
        String InteriorPath = null;
        String DirectoryPath = null;
        File m = null;

        // Same walk as deleteOfflineArticleByArticleId, applied to the issue folder holding the
        // front and back matter files; a missing level returns true.
        Exterior_Path = getOfflineCacheParentDirectory();
        m = new File(Exterior_Path);
        if (!m.exists()) {
            return true;
        }

        InteriorPath = Exterior_Path + SilverChairConstants.SILVERCHAIR_FOLDER_CONTENT;
        m = new File(InteriorPath);
        if (!m.exists()) {
            return true;
        }

        DirectoryPath = InteriorPath + File.separator + directory; // Issue
        // directory
        m = new File(DirectoryPath);
        if (!m.exists()) {
            return true;
        }

        // Removes the whole issue folder, not only the two PDF files, so any other files stored
        // under that folder name go too.
        return (m.isDirectory() && m.exists()) ? deleteDirectory(m) : m.delete();

    }


    /**
     * Set the {@link TextView} text with colored background for the specific string
     *
     * @param txtViewName view name to set color
     * @param strTextToSet string to set
     */
    public static void setSpecificTextColorBackground(TextView txtViewName, String strTextToSet) {
        // The search runs over the view's plain text; any styling already on it is dropped, since
        // a fresh SpannableString built from a String is set at the end.
        String strFullString = txtViewName.getText().toString();

        int actualSearchedStringLength = strFullString.length();
        int strTextToSetLength = strTextToSet.length();

        int lastAppendedIndex = 0;

        Spannable spanRange = new SpannableString(strFullString);
        // The loop advances by consuming the text: after each hit strFullString keeps only the
        // part after the match, and lastAppendedIndex maps positions in that remainder back to the
        // full text.
        for (int i = 0; i < actualSearchedStringLength; ) {
            // An empty search string matches everywhere and marks nothing.
            if (strTextToSetLength > 0 && StringUtils.containsIgnoreCase(strFullString, strTextToSet)) {
                // Case-insensitive search: both sides are lowercased, so matches are highlighted
                // regardless of letter case.
                int currentColorIndex = strFullString.toLowerCase().indexOf(strTextToSet.toLowerCase());
                int indexStart = currentColorIndex + lastAppendedIndex;
                int indexEnd = indexStart + strTextToSet.length();
                // Example: text abcab with search ab. The first match at 0 marks 0 to 2 and leaves
                // cab; the next match is at 1 in cab, so it marks 1 + 2 = 3 to 5 and leaves an
                // empty string. Matches never overlap.
                strFullString = strFullString.substring(currentColorIndex + strTextToSetLength);
                lastAppendedIndex = indexEnd;
                spanRange.setSpan(new BackgroundColorSpan(Color.YELLOW), indexStart, indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            else{
                break;
            }
            // The loop ends once the end of the last match reaches the full length, or earlier
            // through the break when no further match remains.
            i = lastAppendedIndex;
        }
        txtViewName.setText(spanRange);
    }

    /**
     * hide soft keypad
     */
    public static void hideSoftKeypad(Activity activity) {
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (activity.getCurrentFocus() != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * display keypad
     */
    public static void showSoftKeypad(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first because the input method attaches to the focused view; asking
        // to show it for an unfocused view has no effect.
        view.requestFocus();
        imm.showSoftInput(view, 0);
    }

    /**
     * @param context ref
     * @param message dialog message
     */
    public static void showNoSDCardFoundDialog(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);

        // The listener does nothing; pressing the button just dismisses the dialog, which
        // AlertDialog buttons do by default.
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog alert = builder.create();
        // The context must be able to host a window, such as an Activity; an application context
        // cannot show this dialog.
        alert.show();
    }

    /**
     * Derives the issue status from its article statuses and saves it
     *
     * @param context ref
     * @param mIssue  issue to update
     */
    public static void updateIssueStatus(Context context, Issue mIssue) {

        // Checks run in order: all articles with status 1 give 1, some but not all give 6, and
        // otherwise the issue takes 4 or 3 only when every article has that status, else 5. An
        // issue with no articles matches the first test, 0 equals 0, and becomes 1.
        if (mIssue.getArticlesCountForStatus(1) == mIssue.getArticles().size()) {
            mIssue.setDownloadStatus(1);
            Logger.i(TAG, "updateIssueStatus" + mIssue.getSilverchairIssueID() +
                    " download completed Total articles : " + mIssue.getArticleCount() + " downloaded articles : " + mIssue.getArticlesCountForStatus(1));

        } else if ((mIssue.getArticlesCountForStatus(1) < mIssue.getArticles().size()) && mIssue.getArticlesCountForStatus(1) > 0) {
            mIssue.setDownloadStatus(6);
            Logger.i(TAG, "updateIssueStatus" + mIssue.getSilverchairIssueID() +
                    " download not completed and has been set to be partially downloaded Total articles : "
                    + mIssue.getArticleCount() + " downloaded articles : " + mIssue.getArticlesCountForStatus(1));
        } else {
            // Example: 10 articles, none with status 1 and all 10 with status 3, gives 3; if 9
            // have 3 and one has 4, no single status covers all articles and the result is 5.
            if (mIssue.getArticles().size() == mIssue.getArticlesCountForStatus(4)) {
                mIssue.setDownloadStatus(4);
            } else if (mIssue.getArticles().size() == mIssue.getArticlesCountForStatus(3)) {
                mIssue.setDownloadStatus(3);
            } else {
                mIssue.setDownloadStatus(5);
            }
        }
        // update issue with articles in single transaction
        ArticleDownloadUtility.updateIssueStatusWithArticles(context, mIssue.getDownloadStatus().getStatus(), mIssue);
    }

    /**
     * @param ctx ref
     * @param dp  value in dp
     * @return px
     */
    public static int dpToPixel(Context ctx, float dp) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 7 dp at
        // density 1.5 is 10.5, plus 0.5 is 11.0, cast to 11.
        int px = (int) (dp * scale + 0.5f);
        return px;
    }

    /**
     * @param string value to check
     * @return TRUE/FALSE
     */
    public static boolean isNotEmpty(String string) {
        // Null and the empty string both count as empty; a string of spaces counts as not empty.
        boolean returnValue = false;
        if (string != null) {
            if (!TextUtils.isEmpty(string)) {
                returnValue = true;
            }
        }
        return returnValue;
    }

    public static boolean isEmpty(String string) {
        // Mirror of isNotEmpty(String): true for null and for the empty string, false for anything
        // else, including whitespace only.
        boolean returnValue = true;
        if (string != null) {
            if (!TextUtils.isEmpty(string)) {
                returnValue = false;
            }
        }
        return returnValue;
    }

    /**
     * @param string value to check
     * @return TRUE/FALSE
     */
    public static boolean isNotEmpty(Spanned string) {
        // Spanned overload for HTML text such as an email body, using the same null and length
        // rule.
        boolean returnValue = false;
        if (string != null) {
            if (!TextUtils.isEmpty(string)) {
                returnValue = true;
            }
        }
        return returnValue;
    }

    /**
     * Computes and only logs, at debug level, the Base64 of a SHA-1 digest of each signing
     * certificate; nothing is returned or stored. Any failure is logged as an error and swallowed.
     */
    public static void getFbKeyHash(final Context context) {
        if (context == null)
            return;
        try {
            PackageInfo info;
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Flag 0 is Base64.DEFAULT, so the logged value ends with a line break.
                String hashKey = new String(Base64.encode(md.digest(), 0));
                Log.d(TAG, "Key Hash : " + hashKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, e.toString());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

    }

    /**
     * @param context Ref
     * @param subject email subject
     * @param body    email body
     * @param emailTo email recipient
     */
    public static void shareToEmail(Context context, String subject, Spanned body, String emailTo) {
        // Create the Intent from our Email action builder and include the
        // relevant fields

        try {
            // The email intent comes from getSendEmailIntent with an empty Cc and no attachment.
            Intent intent = getSendEmailIntent(context, emailTo, "", subject, body, null);
            List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(intent, 0);

            String packageName = null;
            // Searches the activities that can handle the intent for one from the package named
            // below, keeping its activity class name for an explicit launch.
            for (ResolveInfo resolveInfo : resInfos) {
                if (resolveInfo.activityInfo.packageName.equals("com.google.android.gm")) {
                    packageName = resolveInfo.activityInfo.name;
                    if (packageName != null && !packageName.isEmpty()) {
                        break;
                    }
                }
            }
            // without a Gmail activity this throws and the chooser below is used
            intent.setClassName("com.google.android.gm", packageName);
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            // Fallback when the explicit launch fails: a chooser over every app that handles the
            // same intent, titled with the send_mail_title string.
            context.startActivity(Intent.createChooser(
                    getSendEmailIntent(context, emailTo, "", subject, body,
                            null), context.getString(R.string.send_mail_title)));
        }
    }

    /**
     * Checks the fixed package name only; any installed version counts, and NameNotFoundException
     * means absent.
     */
    public static boolean isTwitterAppPresent(Context context) {
        PackageManager pManager = context.getPackageManager();
        try {
            pManager.getPackageInfo("com.twitter.android", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Is sufficient memory available for download
     *
     * @return isAvailable
     */
    public static boolean isSufficientMemoryAvailable() {
        boolean isAvailable = true;
        try {
            // getFreeSpace counts all free bytes on the volume, which can exceed what the app may
            // actually use; dividing by 1048576 gives whole megabytes.
            long memoryAvailable = Environment.getExternalStorageDirectory().getFreeSpace() / (1024 * 1024);
            // Below 512 MB the download is refused; if reading the space throws, the result stays
            // true and the download proceeds.
            if (memoryAvailable < 512) {
                isAvailable = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAvailable;
    }


    /**
     * This function will allow third party application to open pdf files in another application
     * chooser will always be shown irrespective of number of applications installed in device
     *
     * @param context     Ref
     * @param PdfFilePath path of the pdf file
     * @return false if the chooser was shown, true otherwise
     */
    public static boolean openPdfChooser(Context context, String PdfFilePath) {
        boolean isFileOpened = true;
        try {
            File file = new File(PdfFilePath);
            // The file path becomes a file URI, and the read grant flag is set on the intent the
            // chooser wraps.
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/pdf");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);

            //check if pdf reader application available
            if (list.size() > 0) {
                Intent intentShowChooser = Intent.createChooser(intent, context.getString(R.string.pdf_open_with));
                context.startActivity(intentShowChooser);
                // The inverted flag means true tells the caller nothing was opened, either because
                // no application handles PDFs or because an exception occurred.
                isFileOpened = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFileOpened;
    }

    /**
     * Scales by the horizontal physical dpi rather than the density bucket used by dpToPixel, so
     * the two can differ on one screen; with xdpi 320 the factor is 320 / 160 = 2, and 10 dp gives
     * 20 px.
     */
    public static int dpToPx(Context context, int dp) {
        float px = dp * (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(px);
    }

    /**
     * Inverse of dpToPx with the same xdpi factor: with xdpi 320, 30 px gives 15 dp. Rounding
     * means a round trip may not return the original value.
     */
    public static int pxToDp(Context context, int px) {
        float dp = px / (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(dp);
    }

    /**
     * @param str_date date
     * @return date in yyyy/MM/dd, or the input unchanged if it cannot be parsed
     */
    public static String getTimeToShow(String str_date) {
        try {
            // Converts the MM/dd/yyyy form into yyyy/MM/dd, the pattern getSharingDateFormat
            // parses; both patterns use the default locale.
            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
            Date date = formatter.parse(str_date);
            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy/MM/dd");
            str_date = formatter1.format(date);
        } catch (Exception e) {
        }
        // Any parse failure, including a null input, is swallowed and the original string comes
        // back unchanged.
        return str_date;
    }

    /**
     * Removes all cookies from the WebView cookie store, choosing the API by platform level; a
     * missing application instance or any exception ends it quietly.
     */
    public static void clearCookies() {
        try {
            SilverChairApplication ctx = SilverChairApplication.getInstance();
            if (ctx == null)
                return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                // removeAllCookies with a null callback runs asynchronously; flush then writes the
                // store to persistent storage.
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().flush();
            } else {
                // Before API 22 the sync manager must be created and synced so the removal reaches
                // persistent storage.
                CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(ctx);
                cookieSyncMngr.startSync();
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                cookieManager.removeSessionCookie();
                cookieSyncMngr.stopSync();
                cookieSyncMngr.sync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getIdentifier returns 0 when no style of that name exists in this package, so callers must
     * check for 0.
     */
    public static int getThemeIdByName(Context context, String themeName) {
        return context.getResources().getIdentifier(themeName, "style", context.getPackageName());
    }

    /**
     * Same lookup for drawables; 0 means not found.
     */
    public static int getDrawableIdByName(Context context, String drawableName) {
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }

    /**
     * Parses the string as HTML into styled text, the Spanned type that shareToEmail and
     * getSendEmailIntent take as the body.
     */
    public static Spanned getSpannedHTML(String text) {
        return Html.fromHtml(text);
    }

    /**
     * @param context     Ref
     * @param emailTo     who to send email
     * @param emailCc     email cc
     * @param subject     email subject
     * @param body        email body
     * @param attachments email attachment
     * @return email intent
     */
    public static Intent getSendEmailIntent(Context context, String emailTo, String emailCc, String subject, Spanned body, File attachments) {
        // ShareCompat needs an Activity; any other context gets an empty ACTION_SENDTO intent with
        // no recipients or body, which shareToEmail still tries to launch.
        if (!(context instanceof Activity)) {
            // failed to invoke send email intent
            return new Intent(Intent.ACTION_SENDTO);
        }

        // The message/rfc822 type targets email apps when the intent is resolved.
        ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from((Activity) context).setType("message/rfc822");
        // An empty recipient array is set when no address is given, so the recipient extra is
        // always present.
        if (isNotEmpty(emailTo))
            builder.setEmailTo(new String[]{emailTo});
        else
            builder.setEmailTo(new String[0]);
        if (isNotEmpty(emailCc))
            builder.setEmailCc(new String[]{emailCc});
        if (isNotEmpty(subject))
            builder.setSubject(subject);
        if (isNotEmpty(body))
            builder.setText(body);
        if (attachments != null)
            builder.setStream(Uri.fromFile(attachments));
        Intent intent = builder.getIntent();
        // setFlags replaces any existing flags with only the read grant, which lets the receiving
        // app open the attached file URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }


    /**
     * Builds the authentication JSON for the user: it collects product codes from the license
     * rules, then takes the name and reporting id from the first license agreement's authenticated
     * profile. It returns null after a long toast when there are no agreements, no product codes
     * or no profile.
     */
    public static String createAuthenticationStringPojo(Context ctx, UserInfo userInfo) {
        // Agreements must exist here because both the fallback path and the profile lookup read
        // them.
        if (userInfo == null || userInfo.getLicenseAgreements() == null || userInfo.getLicenseAgreements().size() <= 0) {
            showLongToast(ctx, ctx.getString(R.string.not_authorised_journal_accesss_message));
            return null;
        }

        HashMap<String, String> productCodeHashMap = new HashMap<>();
        List<LicenseRulesBean> licenseWebRules = userInfo.getLicenseRules();
        // Entries without an agreement or rules data are skipped; each remaining rule adds its
        // codes to the shared map, so duplicates collapse into one key.
        for (LicenseRulesBean licenseRules : licenseWebRules) {
            if (licenseRules == null || licenseRules.getLicense_agreement() == null)
                continue;
            LicenseRulesBean.LicenseAgreementBean.LicenseRulesDataBean licenseRulesDataBean = licenseRules.getLicense_agreement().getLicenseRules();
            if (licenseRulesDataBean == null)
                continue;
            LicenseRulesBean.LicenseAgreementBean.LicenseRulesDataBean.ConditionBean conditionBean = licenseRulesDataBean.getCondition();
            // Round-trips the condition through Gson into org.json so the nested args tree can be
            // walked generically; a null condition becomes the JSON literal null, which JSONObject
            // rejects, sending that rule to the fallback.
            String jsonSubPart = new Gson().toJson(conditionBean);
            if (jsonSubPart == null || jsonSubPart.isEmpty())
                continue;

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(jsonSubPart);
                JSONArray mJsonArray = jsonObject.getJSONArray("args");
                setProductCodesToMap(mJsonArray, productCodeHashMap);
            } catch (JSONException e) {
                e.printStackTrace();
                // On a parse error the map is rebuilt from the content identifiers of all
                // agreements; rules processed after that still add their codes on top.
                setProductCodeToMapIfJsonParsingError(userInfo, productCodeHashMap);
            }
        }


        if (productCodeHashMap.size() > 0) {
            // Only the first agreement supplies the profile, even when several exist.
            LicenseAgreementData licenseAgreementData = userInfo.getLicenseAgreements().get(0);
            if (licenseAgreementData != null && licenseAgreementData.getLicenseAgreement() != null && licenseAgreementData.getLicenseAgreement().getReportingProfiles() != null && licenseAgreementData.getLicenseAgreement().getReportingProfiles().getAuthenticatedProfile() != null) {
                UserInfoAuthenticationPojo userInfoAuthenticationPojo = new UserInfoAuthenticationPojo();
                userInfoAuthenticationPojo.productCodes = productCodeHashMap;
                userInfoAuthenticationPojo.individualUserFullName = licenseAgreementData.getLicenseAgreement().getReportingProfiles().getAuthenticatedProfile().getName();
                userInfoAuthenticationPojo.individualUserVendorAccountId = String.valueOf(licenseAgreementData.getLicenseAgreement().getReportingProfiles().getAuthenticatedProfile().getReportingId());
                // Always marked as an individual user; the map values are empty strings and only
                // the keys carry the codes.
                userInfoAuthenticationPojo.isIndividualUser = true;
                return new Gson().toJson(userInfoAuthenticationPojo);

            } else {
                showLongToast(ctx, ctx.getString(R.string.not_authorised_journal_accesss_message));
            }
        } else {
            showLongToast(ctx, ctx.getString(R.string.not_authorised_journal_accesss_message));
        }
        return null;

    }


    /**
     * Walks a condition tree whose nodes hold an op and an args array. The first element's op
     * decides: AND or OR descends into that element's args, while == collects from every element
     * of the current array. Other ops add nothing, and an empty array throws JSONException, which
     * the caller treats as a parse error.
     */
    private static void setProductCodesToMap(JSONArray jsonArray, HashMap<String, String> productCodeHashMap)
            throws JSONException {

        JSONObject jsonObj = new JSONObject(jsonArray.get(0).toString());

        switch (jsonObj.getString("op")) {
            case "AND":
            case "OR":
                JSONArray jsonArray1 = jsonObj.getJSONArray("args");
                if (jsonArray1.length() > 0) {
                    // Only the first element's subtree is followed, so a second branch beside it
                    // in the same array is not visited.
                    setProductCodesToMap(jsonArray1, productCodeHashMap);
                }
                break;
            case "==":

                // Example: args [ {op ==, args [field, AB_X_1]}, {op ==, args [field, CD_Y_2]} ]
                // adds the keys AB_X_1 and CD_Y_2.
                for (int index = 0; index < jsonArray.length(); ++index) {
                    if (jsonArray.get(index) instanceof JSONObject) {
                        JSONObject mJsonObject = new JSONObject(jsonArray.get(index).toString());
                        JSONArray mJsonArray = mJsonObject.getJSONArray("args");
                        if (mJsonArray != null && mJsonArray.length() > 1) {
                            Object productCodeObject = mJsonArray.get(1);
                            // Only a string second argument is taken as a product code; numbers
                            // and nested objects are ignored, and a node with a single argument
                            // adds nothing.
                            if (productCodeObject != null && productCodeObject instanceof String) {
                                Log.d("Code ==>", productCodeObject.toString());
                                productCodeHashMap.put(productCodeObject.toString(), "");
                            }
                        }

                    }
                }
                break;
        }
    }


    /**
     * Clears whatever codes the rules produced so far, then uses every content identifier of every
     * agreement and bundle as a product code, skipping null entries at each level.
     */
    private static void setProductCodeToMapIfJsonParsingError(UserInfo userInfo, HashMap<String, String> productCodeHashMap) {
        if (productCodeHashMap != null) {
            if (!productCodeHashMap.isEmpty())
                productCodeHashMap.clear();
            for (LicenseAgreementData licenseAgreement : userInfo.getLicenseAgreements()) {
                if (licenseAgreement != null && licenseAgreement.getLicenseAgreement() != null) {
                    List<ContentBundle> contentBundles = licenseAgreement.getLicenseAgreement().getContentBundles();
                    if (contentBundles != null && contentBundles.size() > 0) {
                        for (ContentBundle contentBundle : contentBundles) {
                            if (contentBundle != null) {
                                List<ContentIdentifier> contentIdentifiers = contentBundle.getContentIdentifiers();
                                if (contentIdentifiers != null && contentIdentifiers.size() > 0) {
                                    for (ContentIdentifier contentIdentifier : contentIdentifiers) {
                                        if (contentIdentifier != null) {
                                            Log.d("Old Code =====>", contentIdentifier.getContentIdentifier());
                                            productCodeHashMap.put(contentIdentifier.getContentIdentifier(), "");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * This method will check user is valid login user or not based on journal (using old product code)
     *
     * @param context Reference
     * @param servicePojoString authentication json holding the product codes
     * @return true - authorized user
     * false - not authorized user
     */
    public static boolean isValidLoginUser(Context context, String servicePojoString) {

        // Defaults to false, so an empty journal list, no matching code, or a JSON error all deny
        // access.
        boolean isValid = false;

        //load local configuation file
        String json = loadJSONFromAsset(context, "appconfig.json");

        // check if configuation file not parsed correctly then return valid user
        if (json == null)
            return true;

        try {
            JSONObject object = new JSONObject(json);
            // Only the first journal in the bundled configuration is compared; its legacy id is
            // the value a product code must contain.
            List<Journal> journals = (List<Journal>) ResponseHandler
                    .parseTypeObject(object.optJSONArray("Journals").toString(),
                            new TypeToken<List<Journal>>() {
                            }.getType());
            if (!journals.isEmpty()) {
                String legacyId = journals.get(0).getLegacyJournalID();

                // The service string must be a JSON object; a malformed one throws JSONException
                // and the method returns false.
                JSONObject servicePojojsonobject = new JSONObject(servicePojoString);
                JSONObject productCodeObject = servicePojojsonobject.optJSONObject("ProductCodes");

                // check if object does not exist then it is valid user
                if (productCodeObject == null)
                    return  true;

                // The codes are the object's keys; their values are never read.
                Iterator<String> journalsObjectsKeyset = productCodeObject.keys();
                while (journalsObjectsKeyset.hasNext()) {
                    String productCodeKey = journalsObjectsKeyset.next();
                    String strLegacy = getJournalLegacyId(productCodeKey);
                    // Case-insensitive match; a key with no underscore-delimited part yields an
                    // empty string, which can only match an empty legacy id.
                    if (strLegacy.equalsIgnoreCase(legacyId)) {
                        isValid = true;
                        break;
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return isValid;
    }

    /**
     * Extracts the part between the first pair of underscores of a product code
     *
     * @param productCode product code
     * @return legacy journal id, empty if none
     */
    private static String getJournalLegacyId(final String productCode) {
        String strLegacy = "";
        // Needs at least one letter or digit between two underscores, and the first such run wins.
        // For XY_AB12_Z9 the match is _AB12_, giving AB12; for A__B there is no match and the
        // result is empty.
        Pattern mPattern = Pattern.compile("(_[a-zA-Z0-9]+_)");
        Matcher mMatcher = mPattern.matcher(productCode);
        // check  product code contain underscore
        if (!mMatcher.find())
            return strLegacy;

        strLegacy = mMatcher.group(0);
        if (strLegacy != null) {
            // Drops the leading and trailing underscore from the match.
            strLegacy = strLegacy.substring(1, strLegacy.length() - 1);
        }
        if (strLegacy == null) {
            strLegacy = "";
        }
        return strLegacy;
    }

}
