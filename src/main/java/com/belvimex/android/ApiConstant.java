package com.belvimex.android;

/**
 * API types of the journal service. Implemented as a marker by the restclient classes so they can
 * use the nested enums unqualified.
 */
public interface ApiConstant {

    /**
     * API types of the sync/request layer. The ordinal is stored in the "api_type" extras, the sync
     * bundle and the ApiRecord table, so the declaration order is part of that contract; NONE stays
     * at 0 so a missing extra reads as "no type".
     * pathUrl is the sub-URL relative to the service base URL, with {name} placeholders filled from
     * SilverChairRequestBuilder.getPathParamMap (plus "IssueId"/"articleId" added by the caller).
     */
    enum SilverChairApiTypes {
        NONE(null),
        GET_JOURNALS(null),
        GET_ISSUE_ARCHIEVE("client/{clientId}/issue/journal/{journalId}/"),
        GET_ISSUE_TOC("client/{clientId}/issue/{IssueId}/"),
        DOWNLOAD_ISSUE_TOC("client/{clientId}/issue/{IssueId}/"),
        GET_ARITCLES_BY_ID("client/{clientId}/article/{articleId}/"),
        GET_PUBLISHED_AHEAD_OF_PRINT_ARTICLES("client/{clientId}/journal/{journalId}/site/{siteId}/articles/"),
        DOWNLOAD_PUBLISHED_AHEAD_OF_PRINT_ARTICLES("client/{clientId}/journal/{journalId}/site/{siteId}/articles/");

        public final String pathUrl;

        SilverChairApiTypes(String pathUrl) {
            this.pathUrl = pathUrl;
        }
    }

    /**
     * API types loaded through Ion. pathUrl is an absolute URL pattern for String.format; the query
     * parameters (sharedKey, minDate, page, articleCount) are added by the caller with addQuery.
     */
    enum SilverChairIONAPITypes {
        /** args: clientId, journalId */
        GET_ISSUE_ARCHIEVE("https://journal-api.example/v4/apiservice/client/%d/issue/journal/%d/"),
        /** args: clientId, issueId */
        GET_ISSUE_TOC("https://journal-api.example/v4/apiservice/client/%d/issue/%d/"),
        /** args: clientId, articleId */
        GET_ARITCLES_BY_ID("https://journal-api.example/v4/apiservice/client/%d/article/%d/"),
        /** args: clientId, journalId, siteId */
        GET_PUBLISHED_AHEAD_OF_PRINT_ARTICLES("https://journal-api.example/v4/apiservice/client/%d/journal/%d/site/%d/articles/");

        public final String pathUrl;

        SilverChairIONAPITypes(String pathUrl) {
            this.pathUrl = pathUrl;
        }
    }
}
