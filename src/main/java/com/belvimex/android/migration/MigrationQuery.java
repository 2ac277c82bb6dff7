/*
 * SQL fragments with surrounding spaces, so migrations can concatenate table and column names.
 */
package com.belvimex.android.migration;

public interface MigrationQuery {
     String ALTER_TABLE = "ALTER TABLE ";
     String ADD = " ADD ";
}
