/*
 * Holds the names the app's content provider layer shares: one authority, a base content URI, and
 * one nested class per table. Each nested class builds its CONTENT_URI by appending a single
 * private path segment to BASE_CONTENT_URI, and pairs it with a dir and an item MIME type, a table
 * name and column name strings. The same id strings, such as "silverchairArticleId" and
 * "silverchairJournalId", recur across tables. Nothing here opens a database; these constants are
 * only read elsewhere. Loading any nested class first initializes this outer class, so
 * BASE_CONTENT_URI is always built before a nested CONTENT_URI uses it.
 */
package com.belvimex.android.database;

import android.net.Uri;
import android.provider.BaseColumns;

public class SilverChairContract {

    private static final String TAG = SilverChairContract.class.getSimpleName();
    /**
     * The authority is the host part of every URI below, so it must match the authority the
     * provider is registered under for a ContentResolver to route these URIs to it.
     */
    public static final String CONTENT_AUTHORITY = "com.belvimex.android.idsa";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);
    /**
     * The twelve path segments are all distinct, so no two tables share a CONTENT_URI. They are
     * private, so callers reach them only through each nested class's CONTENT_URI.
     */
    private static final String PATH_JOURNAL = "journal";
    private static final String PATH_ISSUES = "issues";
    private static final String PATH_AUTH_RESOURCES = "auths";
    private static final String PATH_API_RECORD = "apirecords";
    private static final String PATH_ARTICLE = "articles";
    private static final String PATH_ARTICLE_PODCASTS = "podcasts";
    private static final String PATH_ARTICLE_TOPIC = "topics";
    private static final String PATH_ARTICLE_NOTES = "notes";
    private static final String PATH_ARTICLE_LINK = "links";
    private static final String PATH_ARTICLE_SEMANTICTAG = "semantictags";
    private static final String PATH_ARTICLE_AUTHOR = "authors";
    private static final String PATH_ARTICLE_SECTION = "sections";

    /**
     * Journal rows store their id under "journalId", while other tables use
     * "silverchairJournalId", so code relating them must use each class's own constant rather than
     * one shared string.
     */
    public static class Journal {
        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_JOURNAL).build();
        /**
         * Following Android's MIME convention, the dir form describes a multi-row result and the
         * item form a single row; every nested class below uses the same pair of forms.
         */
        public static final String CONTENT_TYPE =
                "vnd.android.cursor.dir/vnd.oup.journals";
        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/vnd.oup.journal";

        // Table name
        public static final String TABLE_JOURNAL = "Journal";

        // Columns
        public static final String COLUMN_SILVERCHAIR_JOURNAL_ID = "journalId";
        public static final String COLUMN_JOURNAL_NAME = "journalName";
        public static final String COLUMN_JOURNAL_SHORT_NAME = "journalShortName";
        public static final String COLUMN_JOURNAL_LEGACY_JOURNAL_ID = "legacyJournalID";
        public static final String COLUMN_JOURNAL_IMAGE = "journalImage";
        public static final String COLUMN_JOURNAL_PODCAST_URL = "journalPodcastUrl";
        public static final String COLUMN_JOURNAL_SITE_ID = "journalsiteId";
        public static final String COLUMN_JOURNAL_CME_URL = "journalCmeUrl";
        public static final String COLUMN_JOURNAL_ACCESS = "journalAccess";

    }

    /**
     * Issue rows carry a journal id column, an issue id column, display fields, and the download
     * fields grouped below.
     */
    public static class Issue {
        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_ISSUES).build();
        public static final String CONTENT_TYPE =
                "vnd.android.cursor.dir/vnd.oup.issues";
        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/vnd.oup.issue";

        // Table name
        public static final String TABLE_ISSUE = "Issue";

        // Columns
        public static final String COLUMN_SILVERCHAIR_ISSUE_ID = "silverchairIssueId";
        /**
         * This string is shared with ApiRecord, Auths, Article, Podcasts and Notes, so the same
         * value can be matched across those tables.
         */
        public static final String COLUMN_SILVERCHAIR_JOURNAL_ID = "silverchairJournalId";
        public static final String COLUMN_PUBLISHER_ISSUE_ID = "publisherIssueId";
        public static final String COLUMN_TITLE = "Title";
        public static final String COLUMN_PUBLICATION_YEAR = "publicationYear";
        public static final String COLUMN_VOLUME = "Volume";
        public static final String COLUMN_ISSUE_NUM = "issueNo";
        public static final String COLUMN_PUBLICATION_DATE = "publicationDate";
        /**
         * Publication date is kept in three separate columns. Nothing in this contract derives one
         * from another, so a writer must fill each column that readers rely on.
         */
        public static final String COLUMN_PUBLICATION_DATE_MILLI = "pubDateMilli";
        public static final String COLUMN_PUBLICATION_DATE_FROM_XML = "publicationDateFromXML";
        public static final String COLUMN_DESCRIPTION = "description";
        public static final String COLUMN_ARTICLE_COUNT = "articleCount";
        public static final String COLUMN_BADGE_COUNT = "badgeCount";
        public static final String COLUMN_ISSUE_IS_CLOSED = "issueIsClosed";
        // Download-related columns
        public static final String COLUMN_ISSUE_COVER_URL = "IssueCoverUrl";
        public static final String COLUMN_ISSUE_URL = "IssueUrl";
        /**
         * Despite the constant's name, the column is "downloadStatus", the same string as
         * Article.COLUMN_ARTICLE_IS_DOWNLOADED. A query that selects from both tables must qualify
         * it with the table name to avoid an ambiguous column.
         */
        public static final String COLUMN_IS_DOWNLOADED = "downloadStatus";
        public static final String COLUMN_ISSUE_NAME = "issueName";
        public static final String COLUMN_ISSUE_FRONT_MATTER = "issueFrontMatter";
        public static final String COLUMN_ISSUE_BACK_MATTER = "issueBackMatter";
    }

    /**
     * ApiRecord stores a journal id, an issue id, an API type and an updatedOn value per row.
     * Unlike the others, its journal id constant ends in "_Id", which callers must spell exactly.
     */
    public static class ApiRecord {
        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_API_RECORD).build();
        public static final String CONTENT_TYPE =
                "vnd.android.cursor.dir/vnd.oup.apirecords";
        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/vnd.oup.apirecord";

        // Table name
        public static final String TABLE_API_RECORD = "ApiRecord";

        // Columns
        public static final String COLUMN_SILVERCHAIR_JOURNAL_Id = "silverchairJournalId";
        /**
         * This uses the same column string as Issue.COLUMN_SILVERCHAIR_ISSUE_ID and
         * Article.COLUMN_ARTICLE_SILVERCHAIR_ISSUE_ID.
         */
        public static final String COLUMN_SILVERCHAIR_ISSUE_ID = "silverchairIssueId";
        public static final String COLUMN_API_TYPE = "apiType";
        public static final String COLUMN_UPDATED_ON = "updatedOn";

    }

    /**
     * The class and path use the plural "auths", but the table itself is named "Auth".
     */
    public static class Auths {
        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_AUTH_RESOURCES).build();
        public static final String CONTENT_TYPE =
                "vnd.android.cursor.dir/vnd.oup.auths";
        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/vnd.oup.auth";

        // Table name
        public static final String TABLE_AUTHS = "Auth";

        // Columns
        public static final String COLUMN_AUTH_ID = "authId";
        public static final String COLUMN_AUTH_ACCOUNT_NAME = "authAccountName";
        public static final String COLUMN_AUTH_ACCOUNT_VENDOR_ID = "authAccountVendorId";
        /**
         * This constant holds the journal id under the shared string, and the next one holds the
         * legacy id separately.
         */
        public static final String COLUMN_AUTHS_SILVERCHAIR_JOURNAL_ID = "silverchairJournalId";
        public static final String COLUMN_AUTH_SILVERCHAIR_JOURNAL_LEGACY_ID = "silverchairJournalLegacyId";
        public static final String COLUMN_AUTH_SILVERCHAIR_START_DATE = "authStartDate";
        public static final String COLUMN_AUTH_SILVERCHAIR_END_DATE = "authEndDate";
        /**
         * Start and end dates each appear as a text column and a millis column. The expired flag
         * is its own column and is not computed from these dates here.
         */
        public static final String COLUMN_AUTH_SILVERCHAIR_START_DATE_MILLI = "authStartDateMillis";
        public static final String COLUMN_AUTH_SILVERCHAIR_END_DATE_MILLI = "authEndDateMillis";
        public static final String COLUMN_AUTH_IS_AUTH_EXPIRED = "authExpired";
        public static final String COLUMN_AUTH_SILVERCHAIR_AUTH_TYPE = "authType";

    }

    /**
     * Implementing BaseColumns adds _ID ("_id") and _COUNT to this class. Android cursor adapters
     * expect an "_id" column, and only Article and Author among these classes inherit it.
     */
    public static class Article implements BaseColumns {

        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_ARTICLE).build();
        public static final String CONTENT_TYPE =
                "vnd.android.cursor.dir/vnd.oup.articles";
        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/vnd.oup.article";

        // Table name
        public static final String TABLE_ARTICLE = "Article";

        // Columns
        public static final String COLUMN_ARTICLE_SILVERCHAIR_ARTICLE_ID = "silverchairArticleId";
        /**
         * This column is distinct from silverchairArticleId above. Article tables in this contract
         * reference an article by the "silverchairArticleId" string.
         */
        public static final String COLUMN_ARTICLE_SILVERCHAIR_AID = "silverchairAID";
        public static final String COLUMN_ARTICLE_TITLE = "title";
        public static final String COLUMN_ARTICLE_TYPE = "articleType";
        public static final String COLUMN_ARTICLE_TYPE_CATEGORY_DISPLAYNAME = "articleTypeCategoryDisplayName";
        public static final String COLUMN_ARTICLE_AUTHORS = "authors";
        public static final String COLUMN_ARTICLE_DATE = "articleDate";
        public static final String COLUMN_ARTICLE_ACTIVE_DATE = "articleActiveDate";
        public static final String COLUMN_ARTICLE_BLURB = "blurb";
        public static final String COLUMN_ARTICLE_ABSTRACT_TEASER = "articleAbstractTeaser";
        public static final String COLUMN_ARTICLE_DOI = "doi";
        public static final String COLUMN_ARTICLE_TOPIC_TYPE = "articleTopicType";
        public static final String COLUMN_ARTICLE_ISSUE_THEME = "articleIssueTheme";
        public static final String COLUMN_ARTICLE_PUBLISHER_ARTICLEID = "publisherArticleId";
        public static final String COLUMN_ARTICLE_START_PAGE = "startPage";
        public static final String COLUMN_ARTICLE_ENDPAGE = "endPage";
        public static final String COLUMN_ARTICLE_PAGE_NUMERIC = "articlePageNumeric";
        public static final String COLUMN_ARTICLE_JOURNAL_SHORTNAME = "journalShortname";
        /**
         * "issueNo" is the same string as Issue.COLUMN_ISSUE_NUM.
         */
        public static final String COLUMN_ARTICLE_ISSUENO = "issueNo";
        public static final String COLUMN_ARTICLE_VOLUME = "volume";
        public static final String COLUMN_ARTICLE_ORDINAL = "ordinal";
        // Conference
        public static final String COLUMN_ARTICLE_CONFERENCE_VOLUME_NUMBER = "conferenceVolumeNumber";
        public static final String COLUMN_ARTICLE_CONFERENCE_VOLUME_NAME = "conferenceVolumeName";

        // FOR CME
        public static final String COLUMN_JOURNAL_CITE_NAME = "articleJournalCiteName";

        /**
         * These ids use the same strings as Issue, which ties an article row to its issue and
         * journal by value.
         */
        public static final String COLUMN_ARTICLE_SILVERCHAIR_ISSUE_ID = "silverchairIssueId";
        public static final String COLUMN_ARTICLE_SILVERCHAIR_JOURNAL_ID = "silverchairJournalId";
        public static final String COLUMN_ARTICLE_SILVERCHAIR_CONFERENCE_VOLUME_ID = "silverchairConferenceVolumeID";
        public static final String COLUMN_ARTICLE_SILVERCHAIR_CONFERENCE_SESSION_ID = "silverchairConferenceSessionId";
        public static final String COLUMN_ARTICLE_URL = "articleUrl";
        public static final String COLUMN_ARTICLE_PDF_URL = "articlePdfUrl";
        /**
         * This is the same "downloadStatus" string as in Issue. PDF download state is tracked in
         * the separate column that follows.
         */
        public static final String COLUMN_ARTICLE_IS_DOWNLOADED = "downloadStatus";
        public static final String COLUMN_ARTICLE_IS_PDF_DOWNLOADED = "pdfDownloadStatus";
        public static final String COLUMN_ARTICLE_RIGHTSURL = "rightsUrl";
        // for Favorite
        public static final String COLUMN_FAVORITE_DATE_TIME_MILLI = "articleFavoriteTimestamp";
        // for Recently Viewed
        public static final String COLUMN_LAST_ACCESS_DATE_TIME_MILLI = "articleLastAccessed";

        /**
         * These flag and URL-list columns sit on the article row itself, not in a child table.
         */
        public static final String COLUMN_IS_ARTICLE_FEATURED = "isArticleFeatured";
        public static final String COLUMN_CME_URLS = "articleCMEUrls";

        // User content
        public static final String COLUMN_ARTICLE_NOTE_COUNT = "articleNoteCount";
        /**
         * Note and podcast counts are stored on the article row. Nothing here updates them when
         * Notes or Podcasts rows change.
         */
        public static final String COLUMN_ARTICLE_PODCAST_COUNT = "articlePodcastCount";

        public static final String COLUMN_IS_USER_LOGGEDIN = "isUserLoggedIn";
        public static final String COLUMN_ARTICLE_SUBJECTS = "articleSubjects";
        public static final String COLUMN_ARTICLE_VIDEO_MULTIMEDIA_URL_RESPONSE = "videoMultimediaUrlResponse";
        public static final String COLUMN_ARTICLE_SEMANTICTAGS_LASTUPDATEDATE = "semanticTagsLastUpdateDate";
        public static final String COLUMN_ARTICLE_USER_HAS_ACCESS = "userHasAccess";
        public static final String COLUMN_ARTICLE_RESOURCE_ACCESS_TYPE = "resourceAccessType";
    }

    /**
     * Each podcast row links to an article by silverchairArticleId and to a journal by
     * silverchairJournalId. The table name is the singular "Podcast".
     */
    public static class Podcasts {
        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_ARTICLE_PODCASTS).build();
        public static final String CONTENT_TYPE =
                "vnd.android.cursor.dir/vnd.oup.podcasts";
        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/vnd.oup.podcast";

        // Table name
        public static final String TABLE_PODCASTS = "Podcast";

        // Columns
        public static final String COLUMN_PODCAST_SILVERCHAIR_ARTICLE_ID = "silverchairArticleId";
        public static final String COLUMN_PODCAST_URL = "podcastUrl";
        public static final String COLUMN_PODCAST_SILVERCHAIR_JOURNAL_ID = "silverchairJournalId";
    }

    /**
     * The table and one of its columns are both named "topic", so SQL that mentions the column
     * inside this table still resolves to the column.
     */
    public static class Topic {
        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_ARTICLE_TOPIC).build();
        public static final String CONTENT_TYPE =
                "vnd.android.cursor.dir/vnd.oup.topics";
        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/vnd.oup.topic";

        // Table name
        public static final String TABLE_TOPIC = "topic";

        // Columns
        public static final String COLUMN_TOPIC = "topic";
        public static final String COLUMN_TOPIC_ID = "topicId";
        /**
         * Topic uses "score", while SEMANTICTAG uses "Score". SQLite matches column names
         * case-insensitively, so both resolve, but the Java strings differ if compared directly.
         */
        public static final String COLUMN_SCORE = "score";
        public static final String COLUMN_ARTICLE_SILVERCHAIR_ARTICLE_ID = "silverchairArticleId";
    }

    /**
     * Notes rows hold their own noteID plus the article and journal ids under the shared column
     * strings.
     */
    public static class Notes {
        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_ARTICLE_NOTES).build();
        public static final String CONTENT_TYPE =
                "vnd.android.cursor.dir/vnd.oup.notes";
        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/vnd.oup.note";

        // Table name
        public static final String TABLE_NOTES = "Note";

        // Columns
        public static final String COLUMN_NOTES_ID = "noteID";
        public static final String COLUMN_NOTE_TEXT = "noteText";
        public static final String COLUMN_ADDED_ON_DATE_TIME_MILLI = "noteAddedOn";
        public static final String COLUMN_ARTICLE_SILVERCHAIR_ARTICLE_ID = "silverchairArticleId";
        public static final String COLUMN_ARTICLE_SILVERCHAIR_JOURNAL_ID = "silverchairJournalId";
    }

    /**
     * The class name is upper case, but the table is named "ArticleLink", with one row per link
     * tied to an article by silverchairArticleId.
     */
    public static class LINK {
        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_ARTICLE_LINK).build();
        public static final String CONTENT_TYPE =
                "vnd.android.cursor.dir/vnd.oup.links";
        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/vnd.oup.link";

        // Table name
        public static final String TABLE_LINK = "ArticleLink";

        // Columns
        public static final String COLUMN_ARTICLE_SILVERCHAIR_ARTICLE_ID = "silverchairArticleId";
        public static final String COLUMN_LINK_URL = "linkUrl";
        public static final String COLUMN_LINK_TYPE = "linkType";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_DESCRIPTION = "description";
    }

    /**
     * Semantic tag rows tie a termId and displayTerm to an article by silverchairArticleId. The
     * article row separately stores a last-update date for its tags.
     */
    public static class SEMANTICTAG {
        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_ARTICLE_SEMANTICTAG).build();
        public static final String CONTENT_TYPE =
                "vnd.android.cursor.dir/vnd.oup.semantictags";
        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/vnd.oup.semantictag";

        // Table name
        public static final String TABLE_SEMANTICTAG = "semantictag";

        // Columns
        public static final String COLUMN_ARTICLE_SILVERCHAIR_ARTICLE_ID = "silverchairArticleId";
        public static final String COLUMN_TERM_ID = "termId";
        public static final String COLUMN_DISPLAYTERM = "displayTerm";
        public static final String COLUMN_SCORE = "Score";
    }

    /**
     * Like Article, this class implements BaseColumns, so author rows can be exposed with an "_id"
     * column alongside the article id they belong to.
     */
    public static class Author implements BaseColumns {

        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_ARTICLE_AUTHOR).build();
        public static final String CONTENT_TYPE =
                "vnd.android.cursor.dir/vnd.oup.authors";
        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/vnd.oup.author";

        // Table name
        public static final String TABLE_AUTHOR = "author";

        // Columns
        public static final String COLUMN_ARTICLE_SILVERCHAIR_ARTICLE_ID = "silverchairArticleId";
        public static final String COLUMN_FIRSTNAME = "firstName";
        public static final String COLUMN_LASTNAME = "lastName";
        public static final String COLUMN_PREFIX = "prefix";
        public static final String COLUMN_SUFFIX = "suffix";
        public static final String COLUMN_FULLNAME = "fullName";
        public static final String COLUMN_AFFILIATION = "affiliation";
        public static final String COLUMN_ROLE = "role";
        public static final String COLUMN_LOCATION = "location";
        /**
         * "ordinal" is also the column string in Article and Section, so a query joining those
         * tables must qualify it with the table name.
         */
        public static final String COLUMN_ORDINAL = "ordinal";
        public static final String COLUMN_CREDENTIALS = "credentials";
        public static final String COLUMN_AUTHOR_TYPE_ID = "authorTypeId";

    }

    /**
     * Section rows tie per-section title, content, type and ordinal to an article by
     * silverchairArticleId, and also carry a legacy section id.
     */
    public static class Section {
        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI.buildUpon().appendPath(PATH_ARTICLE_SECTION).build();
        public static final String CONTENT_TYPE =
                "vnd.android.cursor.dir/vnd.oup.sections";
        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/vnd.oup.section";

        // Table name
        public static final String TABLE_SECTION = "Section";

        // Columns
        public static final String COLUMN_ARTICLE_SILVERCHAIR_ARTICLE_ID = "silverchairArticleId";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_CONTENT = "content";
        public static final String COLUMN_SECTION_TYPE = "sectionType";
        public static final String COLUMN_ORDINAL = "ordinal";
        public static final String COLUMN_SECTIONS = "sections"; // for storing JSON String of the sections Array
        public static final String COLUMN_LEGACY_SECTION_ID = "legacySectionId";

    }


}
