/*
 * Saves the whole HighScores object as one serialized blob in a data table of a per-game SQLite
 * file. open must run first to obtain the writable database. save updates all rows when any exist
 * and inserts one otherwise. load deserializes the first row's blob and returns null when the
 * table is empty or reading fails. Static helpers turn display pixel sizes into
 * density-independent units.
 */
package game.hon.girldresslite;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class SaveDatabase
{
    private Context context;
    private SQLiteDatabase db;//dbを格納
    /**
     * Created by open. MainCanvas closes it once loading is done.
     */
    DbHelper dbHelper;
    String dbName = "savedata.db";

    //コンストラクタ
    public SaveDatabase(Context context, String databaseName)
    { //DB名
        this.context = context;
        // For example, girldress gives girldress.db in place of the default savedata.db.
        dbName = databaseName + ".db";
    }

//DBを開く(データベースハンドラの取得）
    public final SaveDatabase open()
    { //DB生成
        dbHelper = new DbHelper(this, context);
        db = dbHelper.getWritableDatabase();
        return this;
    }


    //セーブデータ
    public final long save(HighScores gameData)
    {
        // Only the row count of this query matters: it decides between update and insert.
        Cursor cursor = db.query(true, "data", new String[]{"name", "bindata"}, null, null, null, null, null, null);
        ContentValues contentValues = new ContentValues();

        try
        {
            // Java serialization of the object graph. A failure to write it lands in the catch and
            // returns 0.
            ByteArrayOutputStream baos = new ByteArrayOutputStream(8096);
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(gameData);
            if (cursor.getCount() > 0)
            {
                contentValues.put("name", dbName);
                contentValues.put("bindata", baos.toByteArray());
                cursor.close();
                baos.close();
                oos.close();
                baos = null;
                oos = null;
                Log.d("DbAdapter", "save end");
                // Update with no where clause rewrites every row, so the table keeps a single
                // save. It returns the number of rows changed.
                return db.update("data", contentValues, null, null);
            }
            else
            {
                contentValues.put("name", dbName);
                contentValues.put("bindata", baos.toByteArray());
                cursor.close();
                baos.close();
                oos.close();
                baos = null;
                oos = null;
                Log.d("DbAdapter", "save end");
                // insert returns the new row id, or -1 if the insert fails.
                return db.insert("data", null, contentValues);
            }
        }
        catch (Exception ex)
        {
            Log.d("DbAdapter", "ex=" + ex);
        }
        Log.d("DbAdapter", "save end");
        return 0;
    }

    //セーブデータ
    public final HighScores load()
    {
        HighScores score;
        Cursor cursor = db.query(true, "data", new String[]{"name", "bindata"},
                null, null, null, null, null, null);
        // An empty table returns null at once, which MainCanvas treats as a first run and answers
        // by writing defaults.
        if (cursor.getCount() > 0)
        {
            score = null;
        }
        else
        {
            Log.d("DbAdapter", "no db");
            score = null;
            cursor.close();
            Log.d("DbAdapter", "db end");
            cursor = null;
            return score;
        }
        try
        {
            cursor.moveToFirst();
            // Column index 1 is bindata, the second name in the query's column list.
            ByteArrayInputStream bais = new ByteArrayInputStream(cursor.getBlob(1));
            ObjectInputStream ois = new ObjectInputStream(bais);
            // A read or cast failure leaves score null, the same result as an empty table.
            score = (HighScores) ois.readObject();
            bais.close();
            ois.close();
            bais = null;
            ois = null;
        }
        catch (Exception ex)
        {
            Log.d("DbAdapter", "ex=" + ex);
        }
        cursor.close();
        cursor = null;
        Log.d("DbAdapter", "db end");
        return score;
    }

    private SaveDatabase()
    {
    }

    private static int scaleForDensity(Context context, float density, int size)
    {
        int flags = context.getApplicationInfo().flags;
        // When the app supports screen densities, pixels are divided by density: 800 pixels at
        // density 1.5 give 533. Otherwise the pixel count is returned unchanged.
        return (flags & ApplicationInfo.FLAG_SUPPORTS_SCREEN_DENSITIES) != 0 ? (int) (size / density) : size;
    }

    public static int getScaledHeight(Context context, DisplayMetrics dm)
    {
        return scaleForDensity(context, dm.density, dm.heightPixels);
    }

    public static int getScaledWidth(Context context, DisplayMetrics dm)
    {
        return scaleForDensity(context, dm.density, dm.widthPixels);
    }
}
