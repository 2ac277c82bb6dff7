/*
 * Builds two HTML renderings of an Article's bibliographic fields: a short citation string and a
 * full email body for sharing. Both pick the journal name the same way, citename first and
 * otherwise the upper-cased short name. Both fall back to the publisher article id when there is
 * no start page. Neither keeps state; each call builds a fresh StringBuilder, so the two methods
 * are independent and can be called in any order.
 */
package com.belvimex.android.utils;

import android.text.TextUtils;

import com.belvimex.android.dataholder.Article;

import org.apache.commons.lang3.StringUtils;

public class CitationUtility
{
    /**
     * Get citation for the given articles
     *
     * @param article
     * @return
     */
    public static String getCitation( final Article article ) {
        // Each present part is appended followed by ", ", so a non-empty result always ends with a
        // comma and space, and an article with none of these fields yields "". Example: citename
        // "J Med", volume "12", issue "3", no dates, pages "5" to "9" gives "<i>J Med</i>, Volume
        // 12, Issue 3, Pages 5-9, ".
        StringBuilder sb = new StringBuilder();

        // Add journal name
        if ( !TextUtils.isEmpty( article.getJournalCitename() ) ) {
            sb.append( "<i>" ).append( article.getJournalCitename() ).append( "</i>" ).append( ", " );
        } else if ( !TextUtils.isEmpty( article.getJournalShortname() ) ) {
            // Reached only when the citename is empty and the short name is not, so upperCase
            // always gets a non-empty string here.
            sb.append( "<i>" ).append( StringUtils.upperCase( article.getJournalShortname() ) ).append( "</i>" ).append( ", " );
        }

        if ( !TextUtils.isEmpty( article.getVolume() ) ) {
            sb.append( "Volume" ).append( " " ).append( article.getVolume() ).append( ", " );
        }

        if ( !TextUtils.isEmpty( article.getIssueNo() ) ) {
            sb.append( "Issue" ).append( " " ).append( article.getIssueNo() ).append( ", " );
        }

        // A date is added only when a volume exists. The issue date is preferred over the article
        // date, and either one goes through Utility with the input pattern MM/dd/yyyy and the
        // output pattern d MMMM yyyy.
        if ( !TextUtils.isEmpty( article.getVolume() ) ) {
            if ( !TextUtils.isEmpty( article.getIssueDate() ) ) {
                long articleRealeaseDateLong = Utility.getTimeMillisecond( article.getIssueDate(), "MM/dd/yyyy" );
                String articleRealeaseDateString = Utility.getDate( articleRealeaseDateLong, "d MMMM yyyy" );
                sb.append( articleRealeaseDateString ).append( ", " );
            } else if ( !TextUtils.isEmpty( article.getArticleDate() ) ) {
                Long articleRealeaseDateLong = Utility.getTimeMillisecond( article.getArticleDate(), "MM/dd/yyyy" );
                String articleRealeaseDateString = Utility.getDate( articleRealeaseDateLong, "d MMMM yyyy" );
                sb.append( articleRealeaseDateString ).append( ", " );
            }
        }

        // Without a start page, the publisher article id is written alone with no "Pages" label.
        if ( !TextUtils.isEmpty( article.getStartPage() ) ) {
            sb.append( "Pages" ).append( " " ).append( article.getStartPage() );
            // When the end page equals the start page only one page is written, so start "7" and
            // end "7" give "Pages 7, " rather than "Pages 7-7, ".
            if ( !TextUtils.isEmpty( article.getEndPage() ) && !article.getStartPage().equals( article.getEndPage() ) ) {
                sb.append( "-" ).append( article.getEndPage() ).append( ", " );
            } else
                sb.append( ", " );
        } else if ( !TextUtils.isEmpty( article.getPublisherArticleId() ) )
            sb.append( article.getPublisherArticleId() ).append( ", " );

        return sb.toString();
    }


    /***
     * Method to get formatted html string for the text to be sent through email while sharing any article
     * @param article
     * @param url
     * @return formatted html string of the article and citation
     */
    public static String getEmailHtml( final Article article, String url ) {
        // The body is assembled in a fixed order: bold title, author, journal, the volume block,
        // pages, the DOI link, then the published date.
        StringBuilder emailBody = new StringBuilder();
        emailBody.append( "<html>" );
        emailBody.append( "<body>" );

        emailBody.append( "<b>" );
        emailBody.append( article.getTitle() );
        emailBody.append( "</b>" );
        // With no author only the two breaks are written, so the journal line still follows a gap
        // below the title.
        emailBody.append( !TextUtils.isEmpty( article.getAuthor() ) ? "<br><br>" + article.getAuthor() + "<br><br>" : "<br><br>" );

        emailBody.append( "<br>" );

        // add Journal name
        String journalName = TextUtils.isEmpty( article.getJournalCitename() ) ? StringUtils.upperCase( article.getJournalShortname() ) : article.getJournalCitename();
        // Unlike getCitation, the journal name is not italicised and is appended even when both
        // names are empty.
        emailBody.append( journalName );

        // Example: issue date "2019/03/07", volume "12" and issue "3" give " (2019) 12 (3): ".
        if ( !TextUtils.isEmpty( article.getVolume() ) ) {
            emailBody.append( " (" );
            // Only the first "/"-separated field of the date is taken: the year, as the caller and
            // the stored article date give yyyy/MM/dd, e.g. "2019/03/07" gives "2019". When the
            // issue date is empty, the article date must be non-null here.
            if ( !TextUtils.isEmpty( article.getIssueDate() ) )
                emailBody.append( article.getIssueDate().split( "/" )[ 0 ] );
            else
                emailBody.append( article.getArticleDate().split( "/" )[ 0 ] );
            emailBody.append( ")" ).append( " " );
            emailBody.append( article.getVolume() );

            if ( !TextUtils.isEmpty( article.getIssueNo() ) ) {
                emailBody.append( " (" );
                emailBody.append( article.getIssueNo() );
                emailBody.append( ")" );
            }
            emailBody.append( ":" ).append( " " );
        }
        // Without a start page the publisher id is followed by "."; otherwise the end page is
        // appended whenever it is present, even when it equals the start page, which getCitation
        // avoids.
        if ( TextUtils.isEmpty( article.getStartPage() ) ) {
            emailBody.append( " " );
            emailBody.append( article.getPublisherArticleId() ).append( "." );
            emailBody.append( "<br>" );
        } else {
            emailBody.append( article.getStartPage() );
            if ( !TextUtils.isEmpty( article.getEndPage() ) ) {
                emailBody.append( "-" ).append( article.getEndPage() );
            }
            emailBody.append( "<br>" );
        }
        emailBody.append( "DOI" );
        emailBody.append( ":" );
        emailBody.append( " " );

        // The same url serves as both the link target and the visible text after the DOI label.
        emailBody.append( "<a href=\"" ).append( url ).append( "\">" );
        emailBody.append( url );
        emailBody.append( "</a>" );

        emailBody.append( "<br>" );
        emailBody.append( "<b>" + "Published" + ":" + "</b> " );
        // The published date always comes from the article date, even when the volume block above
        // used the issue date.
        emailBody.append( Utility.getSharingDateFormat(article.getArticleDate() ));
        emailBody.append( "</body>" );
        emailBody.append( "</html>" );
        return emailBody.toString();
    }
}
