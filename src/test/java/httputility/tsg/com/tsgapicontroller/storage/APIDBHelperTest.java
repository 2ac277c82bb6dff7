package httputility.tsg.com.tsgapicontroller.storage;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The API description store: its five tables are created, and clearData empties them but keeps them. */
@RunWith(RobolectricTestRunner.class)
public class APIDBHelperTest {

    @Test
    public void createsItsTablesAndClearDataEmptiesThem() {
        Context context = RuntimeEnvironment.getApplication();
        APIDBHelper helper = APIDBHelper.getInstance(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] tables = {"api_info", "actions", "body_parameters", "query_parameters", "headers"};
        for (String table : tables) {
            db.execSQL("INSERT INTO " + table + " (_id) VALUES (1)");
        }

        helper.clearData();

        for (String table : tables) {
            assertEquals(table, 0, DatabaseUtils.queryNumEntries(db, table));
        }
    }
}
