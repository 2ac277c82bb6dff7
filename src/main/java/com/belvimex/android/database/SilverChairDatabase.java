/*
 * Opens the app's SQLite database "oup.db" at version 3. On first open it creates all ten tables
 * from the SQL strings it gets through the query-builder interface. Version upgrades are handed to
 * the migration classes. SQLiteOpenHelper calls onCreate when no database file exists yet, and
 * calls onUpgrade when the stored version is lower than DATABASE_VERSION.
 */
package com.belvimex.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvimex.android.migration.MigrateToVersion2;
import com.belvimex.android.migration.MigrateToVersion3;
import com.belvimex.android.utils.Logger;

/**
 * Creates Sqlite3 database and handles database versions upgrades and migrations.
 */
public class SilverChairDatabase extends SQLiteOpenHelper implements SilverChairDbQueryBuilder {

    private static final String TAG = SilverChairDatabase.class.getSimpleName();

    /**
     * The database name.
     */
    public static final String DATABASE_NAME = "oup.db";
    /**
     * The database version.
     */
    public static final int DATABASE_VERSION = 3;

    public SilverChairDatabase(Context context) {
        // No CursorFactory is passed, so queries return the platform's default cursor type.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // execSQL runs only one statement per call, which is why each table has its own string and
        // its own call.
        db.execSQL(SQL_CREATE_ISSUE);
        db.execSQL(SQL_CREATE_API_RECORD);
        db.execSQL(SQL_CREATE_ARTICLE);
        db.execSQL(SQL_CREATE_AUTHOR);
        db.execSQL(SQL_CREATE_SECTION);
        db.execSQL(SQL_CREATE_JOURNAL);
        db.execSQL(SQL_CREATE_NOTES);
        db.execSQL(SQL_CREATE_PODCASTS);
        db.execSQL(SQL_CREATE_AUTHS);
        db.execSQL(SQL_CREATE_TOPIC);

        // These log lines run only after every CREATE has succeeded, because an exception from
        // execSQL leaves onCreate before it reaches them.
        Logger.d(TAG, "\nDatabase created successfully !");
        Logger.d(TAG, "\nDatabase path : " + db.getPath());
        Logger.d(TAG, "\nSQL_CREATE_ISSUE: " + SQL_CREATE_ISSUE);
        Logger.d(TAG, "\nSQL_CREATE_API_RECORD: " + SQL_CREATE_API_RECORD);
        Logger.d(TAG, "\nSQL_CREATE_ARTICLE: " + SQL_CREATE_ARTICLE);
        Logger.d(TAG, "\nSQL_CREATE_AUTHOR: " + SQL_CREATE_AUTHOR);
        Logger.d(TAG, "\nSQL_CREATE_SECTION: " + SQL_CREATE_SECTION);
        Logger.d(TAG, "\nSQL_CREATE_JOURNAL: " + SQL_CREATE_JOURNAL);
        Logger.d(TAG, "\nSQL_CREATE_NOTES: " + SQL_CREATE_NOTES);
        Logger.d(TAG, "\nSQL_CREATE_PADCASTS: " + SQL_CREATE_PODCASTS);
        Logger.d(TAG, "\nSQL_CREATE_AUTHS: " + SQL_CREATE_AUTHS);
        Logger.d(TAG, "\nSQL_CREATE_TOPIC: " + SQL_CREATE_TOPIC);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The switch is on newVersion, which is always DATABASE_VERSION (3), so only case 3 runs
        // and oldVersion (1 or 2) is passed on to it. Case 2 runs only if DATABASE_VERSION is set
        // back to 2.
        switch (newVersion) {
            case 2:
                MigrateToVersion2.migrate(db, oldVersion);
                break;

            case 3:
                MigrateToVersion3.migrate(db, oldVersion);
                break;
        }
    }
}
