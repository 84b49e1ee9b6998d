/*
 * Keeps the app's settings as one row of text columns in a SQLite table. The constructor opens and
 * closes a writable database, so table creation and the default row happen as soon as a handler is
 * built. addData replaces the row by deleting every row and then inserting one. updateData
 * rewrites every row in place. getData reads the first row and returns one column chosen by its
 * key name.
 */
package ralvonix.whotouchmyphone.whoTouchmyphone;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHandler extends SQLiteOpenHelper {


  // All Static variables
  // Database Version
  private static final int DATABASE_VERSION = 4;

  // Database Name
  private static final String DATABASE_NAME = "data_dont_touch.db";

  // Settings table name

  private static final String TABLE_SETTINGS = "table1";

  // Settings Table Columns names
  private static final String KEY_ID = "id";
  private static final String KEY_SENS = "sens";
  private static final String KEY_SIRE = "sire";
  private static final String KEY_VIBR = "vibr";
  private static final String KEY_VOLU = "volu";
  private static final String KEY_LOOP = "loop";
  private static final String KEY_PASS = "pass";

  /**
   * Every setting column is text, so numbers and flags are stored as strings and callers parse
   * them back, for example "11" for volume or "false" for vibration.
   */
  String CREATE_SETTINGS_TABLE = "CREATE TABLE " + TABLE_SETTINGS + "("
      + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
      + KEY_SENS + " text,"
      + KEY_SIRE + " text,"
      + KEY_VIBR + " text,"
      + KEY_VOLU + " text,"
      + KEY_LOOP + " text,"
      + KEY_PASS + " text"
      + ")";

  public DatabaseHandler(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);


    Log.e("DATABASE-###->", " INITIAL 1");
    // Opening a writable database here makes SQLiteOpenHelper run onCreate or onUpgrade now,
    // rather than at the first read or write.
    SQLiteDatabase db = this.getWritableDatabase();
    Log.e("DATABASE-###->", " INITIAL 2");
    db.close();
  }

  // Creating Tables
  @Override
  public void onCreate(SQLiteDatabase db) {

    db.execSQL(CREATE_SETTINGS_TABLE);
    Log.e("DATABASE-###->", " ONCREATE 1");
    // Seeds the default row: sensitivity "1", sound index "0", vibration and loop "false", an
    // empty password, and a volume four below Values.media_max_volume (a maximum of 15 gives 11).
    // That field must be set before the first handler is built; MainActivity does this before
    // constructing one.
    db.execSQL("INSERT INTO " + TABLE_SETTINGS + "(" +
        "" + KEY_SENS + ", " +
        "" + KEY_SIRE + ", " +
        "" + KEY_VIBR + ", " +
        "" + KEY_VOLU + ", " +
        "" + KEY_LOOP + ", " +
        "" + KEY_PASS + ") " +
        "VALUES ('1','0','false'," + (Values.media_max_volume - 4) + ",'false', '')");
    Log.e("DATABASE-###->", " ONCREATE 2");
  }

  // Upgrading database
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    // Drop older table if existed
    Log.e("DATABASE-###->", " ONUPGRADE 1");
    int  storedVersion = db.getVersion();
    // Dropping the table and then calling onCreate rebuilds it with only the default row, so any
    // saved settings, including the password, are lost on a version change.
    if (oldVersion!=newVersion){
      db.execSQL("DROP TABLE IF EXISTS '" + TABLE_SETTINGS + "'");
      Log.e("DATABASE-###->", " ONUPGRADE 2");
    }



    Log.e("DATABASE-###->", "Version-> " + storedVersion);

    // Create tables again
    onCreate(db);
  }

  /**
   * All CRUD Operations
   */

  void addData(
      String sens, String sire, String vibr, String volu,
      String loop, String pass
  ) {

    Log.e("DATABASE-###->", "BEFORE CLEAR TABLE");
    // Clearing first leaves exactly one row after the insert, which is what getData and updateData
    // rely on. clearTable closes its own connection, so a writable database is opened again below.
    clearTable();
    Log.e("DATABASE-###->", "AFTER CLEAR TABLE");

    SQLiteDatabase db = this.getWritableDatabase();

    ContentValues values = new ContentValues();
    values.put(KEY_SENS, sens);
    values.put(KEY_SIRE, sire);
    values.put(KEY_VIBR, vibr);
    values.put(KEY_VOLU, volu);
    values.put(KEY_LOOP, loop);
    values.put(KEY_PASS, pass);


    // Inserting Row
    db.insert(TABLE_SETTINGS, null, values);


    db.close(); // Closing database connection
    Log.e("DATABASE-###->", " DATA ADDED");
  }

  public void clearTable() {
    SQLiteDatabase db = this.getWritableDatabase();
    db.execSQL("DELETE FROM " + TABLE_SETTINGS);
    db.close();
  }


  // Getting single data row
  public String getData(String idkey) {


    SQLiteDatabase db = this.getReadableDatabase();

    // No selection or ordering is given; only the first row the cursor returns is used.
    Cursor cursor = db.query(TABLE_SETTINGS, new String[]{
            KEY_ID, KEY_SENS, KEY_SIRE, KEY_VIBR, KEY_VOLU, KEY_LOOP, KEY_PASS},
        null, null, null, null, null);


    try {
      if (cursor != null&&cursor.moveToFirst()) {


        // The key picks a position in the projection above, so "sens" gives 1 and "pass" gives 6.
        // A null idkey throws here, and an empty table gives null.
        if (idkey.equals(KEY_SENS)) {
          return cursor.getString(1);
        }

        if (idkey.equals(KEY_SIRE)) {
          return cursor.getString(2);
        }

        if (idkey.equals(KEY_VIBR)) {
          return cursor.getString(3);
        }

        if (idkey.equals(KEY_VOLU)) {
          return cursor.getString(4);
        }

        if (idkey.equals(KEY_LOOP)) {
          return cursor.getString(5);
        }

        if (idkey.equals(KEY_PASS)) {
          return cursor.getString(6);
        }


        // unknown key
        return null;



    }
    else return null;
    } finally {
      // The cursor is closed on every return path, including the early returns inside the if.
      if (cursor != null) cursor.close();
    }


  }




  // Updating the settings row
  public void updateData(String sens, String sire, String vibr, String volu,
                         String loop, String pass) {

    SQLiteDatabase db = this.getWritableDatabase();

    ContentValues values = new ContentValues();
    values.put(KEY_SENS, sens);
    values.put(KEY_SIRE, sire);
    values.put(KEY_VIBR, vibr);
    values.put(KEY_VOLU, volu);
    values.put(KEY_LOOP, loop);
    values.put(KEY_PASS, pass);




    // A null where-clause updates every row. With addData keeping a single row, that is the
    // settings row.
    db.update(TABLE_SETTINGS, values, null, null);

    db.close();
  }


  // Getting rows Count
  public int getDatasCount() {
    // Counts rows by selecting them all and reading the cursor's size.
    String countQuery = "SELECT  * FROM " + TABLE_SETTINGS;
    SQLiteDatabase db = this.getReadableDatabase();
    Cursor cursor = db.rawQuery(countQuery, null);
    int count = cursor.getCount();
    cursor.close();

    // return count
    return count;
  }


}
