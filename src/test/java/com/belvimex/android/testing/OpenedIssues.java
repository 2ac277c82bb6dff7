package com.belvimex.android.testing;

import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.belvimex.android.ApiConstant.SilverChairApiTypes;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.AppConfig;
import com.belvimex.android.dataholder.Journal;
import com.belvimex.android.parser.ArticleTocParser;
import com.belvimex.android.parser.IssueParser;

/**
 * Fills the Journal, Issue and Article tables from the stand-in the way the app does when a journal
 * and then its issues are opened: the journal list, the issue-archive sync of the journal, then the
 * table-of-contents sync of each issue. Leaves AppConfig on that journal.
 */
public final class OpenedIssues {

    public static void open(Context context, int journalId, int... issueIds) {
        HomeScreen.loadJournals(context);
        // If no journal has the id, AppConfig keeps the first journal that loadJournals put there.
        for (Journal journal : SilverChairDbManager.getAllJournal(context)) {
            if (journal.getSilverChairJournalID() == journalId) {
                // As the picker does when the journal is tapped: the syncs ask for the journal on its own site.
                AppConfig.getInstance().setJournalId(journalId).setSiteId(journal.getSiteId())
                        .setJournalShortName(journal.getShortName()).setJournalImage(journal.getImageUrl());
            }
        }
        // Listening starts before the sync, so its broadcast cannot arrive before the receiver
        // exists.
        Broadcasts archive = Broadcasts.listen(context, SilverChairApiTypes.GET_ISSUE_ARCHIEVE, "sync_successful", "sync_failed");
        new IssueParser(context).SyncIssueContent(new SyncResult(), extras(SilverChairApiTypes.GET_ISSUE_ARCHIEVE));
        // Only the first of the two actions counts; a failed archive sync stops here instead of
        // leaving the issues empty.
        if (!"sync_successful".equals(archive.awaitAction())) {
            throw new AssertionError("issue archive of " + journalId + " not synced");
        }
        for (int issueId : issueIds) {
            Bundle toc = extras(SilverChairApiTypes.GET_ISSUE_TOC);
            // Each issue's sync carries both the issue's id and the journal's id.
            toc.putInt("IssueId", issueId);
            toc.putInt("journal_id", journalId);
            new ArticleTocParser(context).SyncArticleContent(SilverChairApiTypes.GET_ISSUE_TOC, new SyncResult(), toc);
        }
    }

    /**
     * Every sync names its type by the enum's ordinal under "api_type", as loadJournals does.
     */
    private static Bundle extras(SilverChairApiTypes type) {
        Bundle extras = new Bundle();
        extras.putInt("api_type", type.ordinal());
        return extras;
    }
}
