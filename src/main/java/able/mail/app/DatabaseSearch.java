/*
 * Stores recent search strings in one SQLite table, each with the Unix time in seconds when it was
 * last entered. createResults inserts a new string or refreshes the time of an existing one,
 * getAllResults reads back the ten most recent, and deleteResults trims old rows once the table
 * holds more than 20. The helper creates the table on first open and drops and recreates it on a
 * version change.
 */
package able.mail.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseSearch extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "SearchResult";

    // Table names
    private static final String TABLE_RESULTS = "results";

    // Common column names
    private static final String UNIXTIME = "unixtime";

    // Results table - column names
    private static final String RESULT = "result";

    // Table Create Statements
    private static final String CREATE_TABLE_RESULTS = "CREATE TABLE "
            + TABLE_RESULTS + " (ID INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " result TEXT, unixtime INT)";

    public DatabaseSearch(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // creating required tables
        db.execSQL(CREATE_TABLE_RESULTS);
    }

    /**
     * Drops the table, so every stored search string is lost when DATABASE_VERSION is raised.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RESULTS);
        // create new tables
        onCreate(db);
    }

    // ------------------------ "results" table methods ----------------//

    /**
     * Creating a result
     */
    public void createResults(String result) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        //Get Current Datetime.
        long unixTime = System.currentTimeMillis() / 1000L;
        // Time is kept in whole seconds, e.g. 1700000123456 ms becomes 1700000123.
        values.put(UNIXTIME, unixTime);

        //Check database then insert or update.
        int result_count = getResult(result);
        // A string already present gets only its unixtime updated, which moves it to the front of
        // getAllResults; a new string gets both columns.
        if (result_count > 0) {
            db.update(TABLE_RESULTS, values, RESULT + " = ?", new String[] { result });
        } else {
            values.put(RESULT, result);
            db.insert(TABLE_RESULTS, null, values);
        }
    }

    /**
     * Get count
     */
    public int getResult(String result) {
        // COUNT(*) always yields exactly one row, so count is 0 when no row holds this string.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_RESULTS
                + " WHERE result = ?", new String[] {result});

        int count = 0;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
            // closing cursor
            cursor.close();
        }

        return count;
    }

    /**
     * get All Results
     */
    public List<String> getAllResults() {
        List<String> results = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();

        // Newest first by stored time and capped at ten rows, so older entries stay in the table
        // but are not returned.
        String selectQuery = "SELECT * FROM " + TABLE_RESULTS + " ORDER BY "
                + UNIXTIME + " DESC LIMIT 10";
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                results.add(c.getString(c.getColumnIndex(RESULT)));
            } while (c.moveToNext());
        }
        c.close();

        return results;
    }

    /**
     * Delete Results
     */
    public void deleteResults() {
        int mail_count = getMailCount();
        // With more than 20 rows, this deletes every row whose ID is more than 12 below the
        // largest ID; e.g. IDs 1 to 25 leave IDs 13 to 25, which is 13 rows. Because updates keep
        // a row's ID, trimming follows insertion order, not last use.
        if (mail_count > 20 ) {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("DELETE FROM results WHERE ID < ((SELECT MAX(ID) FROM results) - 12)");
        }
    }

    /**
     * Closing database connection
     */
    public void closeDB() {
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }

    /**
     * Counts rows by loading the whole table into a cursor and reading its size.
     */
    public int getMailCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "SELECT  * FROM " + TABLE_RESULTS;
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }

}
