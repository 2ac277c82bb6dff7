/*
 * Upgrades the schema to version 3 by adding publicationDateFromXML to the Issue table. From
 * version 1 it first runs the MigrateToVersion2 steps, so changes are applied oldest first; any
 * other start version does nothing.
 */
package com.belvimex.android.migration;

import android.database.sqlite.SQLiteDatabase;

import com.belvimex.android.database.SilverChairDbQueryBuilder;

public class MigrateToVersion3 implements MigrationQuery, SilverChairDbQueryBuilder {

    public static final void migrate(SQLiteDatabase sqLiteDatabase, int startVersion){
        switch (startVersion){
            case 1:
                MigrateToVersion2.migrate(sqLiteDatabase,startVersion);
                migrateFromVersion_2(sqLiteDatabase);
                break;
            case 2:
                migrateFromVersion_2(sqLiteDatabase);
        }
    }

    public static final void migrateFromVersion_2(final SQLiteDatabase sqLiteDatabase) {
        try {
            // An exception here is printed and not rethrown, so migrate still returns normally.
            sqLiteDatabase.execSQL(ALTER_TABLE + "Issue" + ADD + "publicationDateFromXML TEXT");
        }catch (Exception e){
            e.printStackTrace();
        }
    };
}
