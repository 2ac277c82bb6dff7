/*
 * Upgrades the database schema from version 1 to 2 by adding five TEXT columns to the Article,
 * Journal and Auth tables; migrate dispatches on the starting version and does nothing for any
 * value other than 1.
 */
package com.belvimex.android.migration;

import android.database.sqlite.SQLiteDatabase;

import com.belvimex.android.database.SilverChairDbQueryBuilder;

public class MigrateToVersion2 implements MigrationQuery, SilverChairDbQueryBuilder {

    public static final void migrate(SQLiteDatabase sqLiteDatabase, int startVersion){
        switch (startVersion){
            case 1:
                migrateFromVersion_1(sqLiteDatabase);
                break;
        }
    }

    public static final void migrateFromVersion_1(final SQLiteDatabase sqLiteDatabase) {
        try {
            // Concatenation yields, for example, "ALTER TABLE Article ADD articleCMEUrls TEXT";
            // all five statements share one try, so an exception stops the remaining ones and is
            // only printed.
            sqLiteDatabase.execSQL(ALTER_TABLE + "Article" + ADD + "articleCMEUrls TEXT");
            sqLiteDatabase.execSQL(ALTER_TABLE + "Article" + ADD + "articleJournalCiteName TEXT");
            sqLiteDatabase.execSQL(ALTER_TABLE + "Journal" + ADD + "journalCmeUrl TEXT");
            sqLiteDatabase.execSQL(ALTER_TABLE + "Auth" + ADD + "authAccountName TEXT");
            sqLiteDatabase.execSQL(ALTER_TABLE + "Auth" + ADD + "authAccountVendorId TEXT");
        }catch (Exception e){
            e.printStackTrace();
        }
    };
}
