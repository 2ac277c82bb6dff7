/*
 * Keeps one shared SQLite helper for the "tsgApiInfo" database. The database stores API
 * descriptions: project rows in api_info, and actions whose body parameters, query parameters and
 * headers point back through action_id. getInstance reuses the helper only while callers pass an
 * equal Context. onCreate builds all five tables on first open, and clearData empties them while
 * keeping the schema.
 */
package httputility.tsg.com.tsgapicontroller.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class APIDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "tsgApiInfo";
    private Context mContext;


    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, whose body is empty.
     */
    private static final int DB_VERSION = 1;

    private static APIDBHelper instance;

    public static APIDBHelper getInstance(Context context)
    {
        // A Context that is not equal to the stored one replaces the shared helper, but earlier
        // callers keep their old reference.
        if (instance==null || !context.equals(instance.mContext)){
            instance = new APIDBHelper(context);
        }

        return instance;
    }

    private APIDBHelper(Context context){
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE api_info ( _id integer PRIMARY KEY, version TEXT, project_id TEXT, project_name TEXT, updated_at TEXT );");
        db.execSQL("CREATE TABLE actions ( _id integer PRIMARY KEY, action TEXT, action_id TEXT, request_type TEXT, stage_base_url TEXT, dev_base_url TEXT, prod_base_url TEXT, dummy_server_base_url TEXT, params_parameters integer, qa_base_url TEXT );");
        db.execSQL("CREATE TABLE body_parameters ( _id integer PRIMARY KEY, action_id integer, key_name TEXT, validation_data_type integer, format_string integer, format_file TEXT, max TEXT, min TEXT, required integer, size TEXT );");
        db.execSQL("CREATE TABLE query_parameters ( _id integer PRIMARY KEY, action_id integer, key_name TEXT, validation_data_type integer, format_string integer, format_file TEXT, max TEXT, min TEXT, required integer, size TEXT );");
        db.execSQL("CREATE TABLE headers ( _id integer PRIMARY KEY, action_id integer, key_name TEXT, key_value TEXT );");

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * Deletes rows only, so the tables remain and onCreate does not run again.
     */
    private void resetData(SQLiteDatabase db){
        db.execSQL("delete from api_info");
        db.execSQL("delete from actions");
        db.execSQL("delete from body_parameters");
        db.execSQL("delete from query_parameters");
        db.execSQL("delete from headers");
    }

    public void clearData(){
        // Goes through the static instance rather than this, so it clears the helper getInstance
        // built last.
        instance.resetData(instance.getWritableDatabase());
    }
}
