/*
 * Wraps one SQLite database file, schema version 1, holding administrative units (caphc), detected
 * hotspots and a newfire table, and runs raw SQL text against it. Callers build the full query
 * string themselves. getNumRow reads the first column of the first row, so it suits COUNT(*)
 * queries.
 */
package evranex.com.vn.phscr_lca;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLite extends SQLiteOpenHelper {
    public SQLite(Context context) {

       super(context, "phscr_lca.db", null, 1);
    }
    public void  execSQLiteData( String query){
        SQLiteDatabase database = getWritableDatabase();
        database.execSQL(query);
    }
    /**
     * Precondition: the query returns at least one row; on an empty result moveToFirst fails and
     * getInt throws.
     */
    public int getNumRow(String queryString) {
        Cursor data = getSQLiteData(queryString);
        data.moveToFirst();
        int numRow = data.getInt(0);
        data.close();
        return numRow;
    }
    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor getSQLiteData(String queryString) {
        SQLiteDatabase database = getReadableDatabase();
        return database.rawQuery(queryString, null);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; ngay is stored as date text that
        // callers read back with STRFTIME.
        db.execSQL("CREATE TABLE caphc(huyen nvarchar(20), xa nvarchar(20), longitude decimal(10,5), latitude decimal(10,5))");
        db.execSQL("CREATE TABLE hotspot(huyen nvarchar(50), xa nvarchar(50), tieukhu nvarchar(50), khoanh nvarchar(50)," +
                " ngay date, gio nvarchar(50), longitude decimal(10,5), x int, latitude decimal(10,5), y int, vetinh nvarchar(50)" +
                ")");
        db.execSQL("CREATE TABLE newfire(ngay date, gio varchar(50))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
