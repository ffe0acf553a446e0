/*
 * SQLite helper for the save database named by SaveDatabase.dbName, at schema version 1, holding a
 * single data table of text names and binary blobs.
 */
package game.hon.girldresslite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

final class DbHelper extends SQLiteOpenHelper {

  public DbHelper(SaveDatabase parent, Context context) {
    super(context, parent.dbName, null, 1);
  }

  @Override
  public final void onCreate(SQLiteDatabase db) {
    db.execSQL("create table data (name text, bindata BLOB);");
  }

  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    Log.w("DbAdapter",
        "Upgrading db from version" + oldVersion + " to" + newVersion + ", which will destroy all old data");

    // Upgrading keeps no rows: the table is dropped and rebuilt empty.
    db.execSQL("DROP TABLE IF EXISTS data");
    onCreate(db);
  }

}
