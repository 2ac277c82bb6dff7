/*
 * Integer codes for the content URI patterns. Each list route has an odd code and its single-item
 * route the next even code. SilverChairProvider registers them with its UriMatcher and switches on
 * them.
 */
package com.belvimex.android.contentprovider;

public interface Routes {
    int ROUTE_ISSUES = 1;
    int ROUTE_ISSUE_ID = 2;
    int ROUTE_ARTICLES = 3;
    int ROUTE_ARTICLE_ID = 4;
    int ROUTE_API_RECORDS = 5;
    int ROUTE_API_RECORD_ID = 6;
    int ROUTE_SECTIONS = 7;
    int ROUTE_SECTION_ID = 8;
    int ROUTE_AUTHORS = 9;
    int ROUTE_AUTHOR_ID = 10;
    int ROUTE_JOURNALS = 11;
    int ROUTE_JOURNAL_ID = 12;
    int ROUTE_NOTES = 13;
    int ROUTE_NOTE_ID = 14;
    int ROUTE_PODCASTS = 15;
    int ROUTE_PODCAST_ID = 16;
    int ROUTE_AUTHS = 17;
    int ROUTE_AUTH_ID = 18;
    int ROUTE_TOPICS = 19;
    int ROUTE_TOPIC_ID = 20;
}
