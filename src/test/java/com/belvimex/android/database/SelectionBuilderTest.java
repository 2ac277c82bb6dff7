package com.belvimex.android.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The provider's selections: each where() is a parenthesised clause ANDed to the others, its arguments in order. */
@RunWith(RobolectricTestRunner.class)
public class SelectionBuilderTest {

    @Test
    public void clausesAreAndedInParenthesesWithTheirArgumentsInOrder() {
        // An in-memory database, so each run starts with an empty topic table and nothing is
        // written to disk.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL(SilverChairDbQueryBuilder.SQL_CREATE_TOPIC);
        // Article 1 has topics 10 and 20 and article 2 has topic 10, so a correctly grouped
        // selection matches two rows.
        db.execSQL("INSERT INTO topic (silverchairArticleId, topicId) VALUES (1, 10), (1, 20), (2, 10)");

        // Without the parentheses "a=1 AND t=20 OR t=10" would also give the row of article 2.
        SelectionBuilder builder = new SelectionBuilder().table("topic").where("silverchairArticleId=?", "1")
                .where(null).where("", (String[]) null).where("topicId=? OR topicId=?", "20", "10");
        // The null and empty where() calls add no clause, so only the two real clauses are ANDed.
        try (Cursor c = builder.query(db, new String[]{"topicId"}, "topicId")) {
            assertEquals(2, c.getCount());
        }
        ContentValues score = new ContentValues();
        score.put("score", 5);
        // update uses the same selection as query, so the same two rows change.
        assertEquals(2, builder.update(db, score));
        assertEquals(1, new SelectionBuilder().table("topic").where("silverchairArticleId=?", "2").delete(db));

        // Arguments with no selection to bind them to are refused.
        assertThrows(IllegalArgumentException.class, () -> new SelectionBuilder().where(null, "1"));
        // A builder with no table() cannot run.
        assertThrows(IllegalStateException.class, () -> new SelectionBuilder().where("topicId=?", "10").delete(db));
    }
}
