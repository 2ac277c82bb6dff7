package com.belvimex.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the table and selection of a query, update or delete step by step. Each where() clause is
 * wrapped in parentheses and ANDed with the previous ones; its arguments are appended in order, so
 * values always travel as selectionArgs.
 */
public class SelectionBuilder {

    private String mTable = null;
    private final StringBuilder mSelection = new StringBuilder();
    private final List<String> mSelectionArgs = new ArrayList<>();

    /**
     * Sets the table the statement runs on.
     */
    public SelectionBuilder table(String table) {
        mTable = table;
        return this;
    }

    /**
     * Adds a selection clause with its arguments. An empty selection (e.g. the provider's null
     * selection) is ignored; arguments without a selection are an error.
     */
    public SelectionBuilder where(String selection, String... selectionArgs) {
        if (TextUtils.isEmpty(selection)) {
            if (selectionArgs != null && selectionArgs.length > 0) {
                throw new IllegalArgumentException("Valid selection required when including arguments");
            }
            return this;
        }

        // Clauses are joined with AND. The parentheses added next keep an OR inside one clause
        // from binding across clauses, as in (a=? OR b=?) AND (c=?).
        if (mSelection.length() > 0) {
            mSelection.append(" AND ");
        }
        mSelection.append("(").append(selection).append(")");
        if (selectionArgs != null) {
            // Arguments are appended in call order, which matches the order of the ? placeholders
            // across the joined clauses.
            mSelectionArgs.addAll(Arrays.asList(selectionArgs));
        }
        return this;
    }

    /**
     * This is the empty string when no clause was added. SQLiteDatabase then adds no WHERE, so
     * update and delete apply to every row.
     */
    private String getSelection() {
        return mSelection.toString();
    }

    private String[] getSelectionArgs() {
        return mSelectionArgs.toArray(new String[mSelectionArgs.size()]);
    }

    private void assertTable() {
        // Checked before each statement, so a missing table() call fails here rather than inside
        // SQLite.
        if (mTable == null) {
            throw new IllegalStateException("Table not specified");
        }
    }

    /**
     * Runs a query on the table with the built selection.
     */
    public Cursor query(SQLiteDatabase db, String[] columns, String orderBy) {
        assertTable();
        return db.query(mTable, columns, getSelection(), getSelectionArgs(), null, null, orderBy);
    }

    /**
     * Updates the rows matching the built selection.
     *
     * @return the number of rows affected
     */
    public int update(SQLiteDatabase db, ContentValues values) {
        assertTable();
        return db.update(mTable, values, getSelection(), getSelectionArgs());
    }

    /**
     * Deletes the rows matching the built selection.
     *
     * @return the number of rows affected
     */
    public int delete(SQLiteDatabase db) {
        assertTable();
        return db.delete(mTable, getSelection(), getSelectionArgs());
    }
}
