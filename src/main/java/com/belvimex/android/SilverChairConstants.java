package com.belvimex.android;

import com.belvimex.android.dataholder.AppConfig;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * App-wide constants.
 */
public class SilverChairConstants {

    /**
     * Parses the "year-month-1" start dates built from product keys, e.g. "2020-1-1".
     * Shared instance: SimpleDateFormat is not thread-safe.
     */
    public static final SimpleDateFormat PRODUCT_KEY_DATE_FORMAT = new SimpleDateFormat("yyyy-M-d", Locale.US);

    /**
     * Offline content folder, appended directly to the external files directory path.
     */
    public static final String SILVERCHAIR_FOLDER_CONTENT = "/content";

    /**
     * Image sub folder, appended directly to an article's content folder path.
     */
    public static final String SILVERCHAIR_FOLDER_IMAGES = "/images";

    /**
     * Synthetic issue id under which the ahead-of-print (advance access) articles of the current
     * journal are filed; the same formula as ArticleTocParser (-5 - journalId).
     */
    public static int getAdvanceAccessIssueId() {
        return -5 - AppConfig.getInstance().getJournalId();
    }
}
