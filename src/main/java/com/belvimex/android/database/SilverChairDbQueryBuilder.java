/*
 * Holds the database's SQL as interface constants: column-type fragments, the CREATE TABLE
 * statements for the ten tables, and a matching DROP TABLE IF EXISTS statement for each table.
 * Implementing classes such as SilverChairDatabase use the constants without qualification.
 * ApiRecord, Article and Journal declare UNIQUE ... ON CONFLICT REPLACE, so inserting a row with
 * an existing key deletes the old row and stores the new one instead of failing. Section, Podcast
 * and topic have no key at all, so the schema does nothing to stop duplicate rows in them.
 */
package com.belvimex.android.database;

/**
 * Contract class for database
 */
public interface SilverChairDbQueryBuilder {


    /**
     * Each type fragment starts with a space so it can be appended straight to a column name, e.g.
     * "title" + TYPE_TEXT gives "title TEXT"; BRACE_OPEN does the same before a column list.
     */
    public static final String TYPE_INTEGER_PRIMARY_KEY = " INTEGER PRIMARY KEY";
    public static final String TYPE_TEXT=" TEXT";
    public static final String TYPE_INTEGER=" INTEGER";
    /**
     * The default is the quoted text '0', but INTEGER affinity makes SQLite store it as the
     * integer 0.
     */
    public static final String TYPE_INTEGER_DEFAULT_0 =" INTEGER DEFAULT '0' ";
    public static final String TYPE_INTEGER_DEFAULT_1 =" INTEGER DEFAULT '1' ";
    /**
     * LONG is not a SQLite type name: it contains no "INT", so columns declared with it get
     * NUMERIC affinity. "LONG PRIMARY KEY" is also not an alias for the rowid, as only "INTEGER
     * PRIMARY KEY" is, so its values are never assigned automatically.
     */
    public static final String TYPE_LONG_PRIMARY_KEY =" LONG PRIMARY KEY";
    public static final String TYPE_LONG =" LONG";
    /**
     * Same as TYPE_LONG with a default of 0; the quoted '0' is converted by NUMERIC affinity.
     */
    public static final String TYPE_LONG_DETAULT_0 =" LONG DEFAULT '0'";
    public static final String BRACE_OPEN     =" (";
    public static final String BRACE_CLOSE    = ")";
    public static final String COMMA_SEP = ",";

    //oup.db issue related tables .
    public static final String SQL_CREATE_ISSUE = "CREATE TABLE Issue (" +
            "silverchairIssueId INTEGER PRIMARY KEY," +
            "issueName TEXT," +
            "issueNo TEXT," +
            "IssueUrl TEXT," +
            "IssueCoverUrl TEXT," +
            "articleCount INTEGER," +
            "badgeCount INTEGER DEFAULT '0' ," +
            "publicationDate TEXT," +
            "publicationDateFromXML TEXT," +
            "publicationYear INTEGER," +
            "pubDateMilli LONG," +
            "publisherIssueId TEXT," +
            "silverchairJournalId INTEGER," +
            "Title TEXT," +
            "Volume TEXT," +
            "description TEXT," +
            "issueFrontMatter TEXT," +
            "issueBackMatter TEXT," +
            "issueIsClosed INTEGER," +
            "downloadStatus INTEGER DEFAULT '0' )";

    /**
     * Keeps at most one row per (silverchairJournalId, apiType). A later record for the same pair
     * replaces the earlier one whatever its silverchairIssueId. Rows inserted without a journal id
     * take the default 0 and share that key.
     */
    public static final String SQL_CREATE_API_RECORD = "CREATE TABLE ApiRecord (" +
            "apiType INTEGER," +
            "silverchairIssueId INTEGER DEFAULT '0' ," +
            "silverchairJournalId INTEGER DEFAULT '0' ," +
            "updatedOn LONG, " +
            "UNIQUE(silverchairJournalId,apiType) ON CONFLICT REPLACE)";

    //oup.db articles related tables .
    public static final String SQL_CREATE_ARTICLE = "CREATE TABLE Article (" +
            "_id INTEGER PRIMARY KEY," +
            "silverchairArticleId INTEGER," +
            "silverchairJournalId INTEGER," +
            "silverchairIssueId INTEGER," +
            "articleAbstractTeaser TEXT," +
            "articleActiveDate TEXT," +
            "articleDate TEXT," +
            "articleIssueTheme TEXT," +
            "articlePdfUrl TEXT," +
            "articleType TEXT," +
            "articleTypeCategoryDisplayName TEXT," +
            "articleUrl TEXT," +
            "blurb LONG," +
            "conferenceVolumeName INTEGER," +
            "conferenceVolumeNumber INTEGER," +
            "doi TEXT," +
            "endPage TEXT," +
            "isArticleFeatured INTEGER DEFAULT '0' ," +
            "isUserLoggedIn INTEGER DEFAULT '0' ," +
            "issueNo TEXT," +
            "journalShortname TEXT," +
            "ordinal INTEGER," +
            "publisherArticleId TEXT," +
            "resourceAccessType TEXT," +
            "rightsUrl TEXT," +
            "semanticTagsLastUpdateDate TEXT," +
            "silverchairAID INTEGER," +
            "silverchairConferenceSessionId INTEGER," +
            "silverchairConferenceVolumeID INTEGER," +
            "startPage TEXT," +
            "title TEXT," +
            "userHasAccess INTEGER DEFAULT '0' ," +
            "videoMultimediaUrlResponse TEXT," +
            "volume TEXT," +
            "authors TEXT," +
            "articleTopicType TEXT," +
            "articleSubjects TEXT," +
            "articlePageNumeric LONG DEFAULT '0'," +
            "articleLastAccessed LONG DEFAULT '0'," +
            "articleFavoriteTimestamp LONG DEFAULT '0'," +
            "downloadStatus INTEGER DEFAULT '0' ," +
            "pdfDownloadStatus INTEGER DEFAULT '0' ," +
            "articleNoteCount INTEGER DEFAULT '0' ," +
            "articlePodcastCount INTEGER DEFAULT '0' ," +
            "articleCMEUrls TEXT," +
            "articleJournalCiteName TEXT, " +
            "UNIQUE(silverchairArticleId) ON CONFLICT REPLACE)";


    //oup.db author related tables .
    public static final String SQL_CREATE_AUTHOR = "CREATE TABLE author (" +
            "_id INTEGER PRIMARY KEY," +
            "silverchairArticleId INTEGER," +
            "affiliation TEXT," +
            "authorTypeId INTEGER," +
            "credentials TEXT," +
            "firstName TEXT," +
            "fullName TEXT," +
            "lastName TEXT," +
            "location TEXT," +
            "ordinal INTEGER," +
            "prefix TEXT," +
            "role TEXT," +
            "suffix TEXT)";

    /**
     * Has no primary key or unique constraint, so inserting the same article's sections twice
     * leaves both copies.
     */
    public static final String SQL_CREATE_SECTION = "CREATE TABLE Section (" +
            "silverchairArticleId INTEGER," +
            "content TEXT," +
            "legacySectionId TEXT," +
            "ordinal INTEGER," +
            "sectionType TEXT," +
            "sections TEXT," +
            "title TEXT)";


    /**
     * journalId is unique but not the primary key, so each row keeps its own rowid. Re-inserting a
     * journal replaces the whole row, and columns left out of the new insert become NULL.
     */
    public static final String SQL_CREATE_JOURNAL = "CREATE TABLE Journal (" +
            "journalId INTEGER," +
            "journalName TEXT," +
            "journalShortName TEXT," +
            "journalImage TEXT," +
            "legacyJournalID TEXT," +
            "journalsiteId INTEGER," +
            "journalAccess INTEGER," +
            "journalPodcastUrl TEXT," +
            "journalCmeUrl TEXT, " +
            "UNIQUE(journalId) ON CONFLICT REPLACE)";

    /**
     * noteID uses LONG PRIMARY KEY, so the inserting code must supply it. Because there is no ON
     * CONFLICT clause, a duplicate noteID makes the insert fail instead of replacing the row.
     * noteAddedOn is 0 when it is not given.
     */
    public static final String SQL_CREATE_NOTES = "CREATE TABLE Note (" +
            "noteID LONG PRIMARY KEY," +
            "silverchairArticleId INTEGER," +
            "silverchairJournalId INTEGER," +
            "noteText TEXT," +
            "noteAddedOn LONG DEFAULT '0')";

    /**
     * Only links a podcast URL to an article and journal; with no key, the same URL can be stored
     * more than once.
     */
    public static final String SQL_CREATE_PODCASTS = "CREATE TABLE Podcast (" +
            "silverchairArticleId INTEGER," +
            "silverchairJournalId INTEGER," +
            "podcastUrl TEXT)";

    /**
     * Each authorisation's dates are kept twice, as text (authStartDate, authEndDate) and as
     * millisecond values, so the two forms must be written together. authExpired defaults to 0.
     */
    public static final String SQL_CREATE_AUTHS = "CREATE TABLE Auth (" +
            "authId LONG PRIMARY KEY," +
            "silverchairJournalId INTEGER," +
            "silverchairJournalLegacyId TEXT," +
            "authEndDate TEXT," +
            "authStartDate TEXT," +
            "authStartDateMillis LONG," +
            "authEndDateMillis LONG," +
            "authType INTEGER," +
            "authAccountName TEXT," +
            "authAccountVendorId TEXT," +
            "authExpired INTEGER DEFAULT '0' )";

    /**
     * Holds one row per topic of an article, with its score; without a key, repeated inserts add
     * duplicates.
     */
    public static final String SQL_CREATE_TOPIC = "CREATE TABLE topic (" +
            "silverchairArticleId INTEGER," +
            "topicId INTEGER," +
            "topic TEXT," +
            "score INTEGER)";

    /**
     * IF EXISTS lets each drop run on a database that lacks the table without raising an error.
     * The names match the CREATE statements, and SQLite compares table names without regard to
     * case.
     */
    public static final String SQL_DELETE_ISSUES =  "DROP TABLE IF EXISTS Issue";
    public static final String SQL_DELETE_API_RECORD =  "DROP TABLE IF EXISTS ApiRecord";
    public static final String SQL_DELETE_ARTICLE = "DROP TABLE IF EXISTS Article";
    public static final String SQL_DELETE_AUTHOR = "DROP TABLE IF EXISTS author";
    public static final String SQL_DELETES_SECTION = "DROP TABLE IF EXISTS Section";
    public static final String SQL_DELETES_JOURNAL = "DROP TABLE IF EXISTS Journal";
    public static final String SQL_DELETES_NOTES = "DROP TABLE IF EXISTS Note";
    public static final String SQL_DELETES_PODCASTS = "DROP TABLE IF EXISTS Podcast";
    public static final String SQL_DELETES_AUTHS = "DROP TABLE IF EXISTS Auth";
    public static final String SQL_DELETES_TOPIC = "DROP TABLE IF EXISTS topic";


}
