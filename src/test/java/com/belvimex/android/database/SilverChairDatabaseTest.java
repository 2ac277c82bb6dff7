/*
 * Builds an older oup.db on disk, then opens it through SilverChairDatabase so the helper's
 * upgrade runs, and reads single rows back to check the result. installVersion strips the later
 * columns from the current CREATE statements, seeds one article and one issue, and stamps the old
 * user version. It must run before the helper is constructed, because it deletes and recreates the
 * file the helper then opens. The class implements SilverChairDbQueryBuilder only to reach its SQL
 * constants unqualified.
 */
package com.belvimex.android.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An installed oup.db of an older version opened by the current app: onUpgrade migrates it to version 3. */
@RunWith(RobolectricTestRunner.class)
public class SilverChairDatabaseTest implements SilverChairDbQueryBuilder {

    /**
     * The same application context writes the file and builds the helper, so both refer to the
     * same oup.db.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Writes oup.db as the given version had it (today's schema less the later columns), with one article and one issue. */
    private void installVersion(int version) {
        // Both versions drop this Issue column, which is all that version 2 lacks. String.replace
        // silently changes nothing if the text does not match the CREATE statement exactly,
        // trailing space included, and the column would then stay.
        String issue = SQL_CREATE_ISSUE.replace("publicationDateFromXML TEXT,", "");
        String article = SQL_CREATE_ARTICLE, journal = SQL_CREATE_JOURNAL, auth = SQL_CREATE_AUTHS;
        // Version 1 also lacks four more columns: two in Article, one in Journal and two in Auth.
        if (version == 1) {
            article = article.replace("articleCMEUrls TEXT,", "").replace("articleJournalCiteName TEXT, ", "");
            journal = journal.replace("journalCmeUrl TEXT, ", "");
            auth = auth.replace("authAccountName TEXT,", "").replace("authAccountVendorId TEXT,", "");
        }
        // Clears any file left by an earlier test so the tables are created from nothing.
        context.deleteDatabase(SilverChairDatabase.DATABASE_NAME);
        SQLiteDatabase db = context.openOrCreateDatabase(SilverChairDatabase.DATABASE_NAME, Context.MODE_PRIVATE, null);
        // Creates the ten tables in a loop, with the trimmed statements standing in for issue,
        // article, journal and auth.
        for (String sql : new String[]{issue, SQL_CREATE_API_RECORD, article, SQL_CREATE_AUTHOR, SQL_CREATE_SECTION, journal,
                SQL_CREATE_NOTES, SQL_CREATE_PODCASTS, auth, SQL_CREATE_TOPIC}) {
            db.execSQL(sql);
        }
        db.execSQL("INSERT INTO Article (silverchairArticleId, title) VALUES (4110101, 'Kept')");
        db.execSQL("INSERT INTO Issue (silverchairIssueId, issueNo) VALUES (41101, '1')");
        // The helper compares this user_version with its own; a value of 0 would make
        // SQLiteOpenHelper call onCreate rather than onUpgrade.
        db.setVersion(version);
        // Closes the connection before the helper opens the file.
        db.close();
    }

    /** The row of the query as "a|b|..." */
    private static String row(SQLiteDatabase db, String sql) {
        // Only the first row is read; each query here returns a single row.
        try (Cursor c = db.rawQuery(sql, null)) {
            c.moveToFirst();
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) {
                // A null column appends as "null", so the title Kept with two missing columns
                // reads "4110101|Kept|null|null".
                out.append(i == 0 ? "" : "|").append(c.getString(i));
            }
            return out.toString();
        }
    }

    @Test
    public void version1IsUpgradedWithTheVersion2And3ColumnsAndKeepsItsRows() {
        installVersion(1);
        SQLiteDatabase db = new SilverChairDatabase(context).getWritableDatabase();
        // getWritableDatabase runs the upgrade, and a version of 3 shows it went all the way.
        assertEquals(3, db.getVersion());
        assertEquals("4110101|Kept|null|null", row(db, "SELECT silverchairArticleId, title, articleCMEUrls, articleJournalCiteName FROM Article"));
        assertEquals("41101|null", row(db, "SELECT silverchairIssueId, publicationDateFromXML FROM Issue"));
        // count(column) counts non-null values and Journal has no rows, so 0 only proves the
        // column exists; a missing column would make the query throw.
        assertEquals("0", row(db, "SELECT count(journalCmeUrl) FROM Journal"));
        assertEquals("0|0", row(db, "SELECT count(authAccountName), count(authAccountVendorId) FROM Auth"));
        db.close();
    }

    @Test
    public void version2GetsOnlyTheVersion3Column() {
        installVersion(2);
        SQLiteDatabase db = new SilverChairDatabase(context).getWritableDatabase();
        assertEquals(3, db.getVersion());
        // The old issueNo '1' is kept next to the new null column.
        assertEquals("41101|1|null", row(db, "SELECT silverchairIssueId, issueNo, publicationDateFromXML FROM Issue"));
        assertEquals("4110101|Kept", row(db, "SELECT silverchairArticleId, title FROM Article"));
        db.close();
    }
}
