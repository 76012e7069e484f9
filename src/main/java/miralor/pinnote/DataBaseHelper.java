/*
 * Stores pinned notes, including those shown in home-screen widgets, in one SQLite table whose
 * named columns are mostly declared TEXT. The helper creates the table on first use. insertData
 * adds a row, updateData and deleteData match rows by notification id, and two lookups return
 * cursors by notification id or by widget id. Callers read those cursors by column position, so
 * the column order in onCreate is part of the contract: 0 is the row id, 1 the notification id, 2
 * the title, 3 the note text, 10 the background colour, 11 the text colour, 12 the text size and
 * 13 the widget id. Callers must close every cursor they get back.
 */
package miralor.pinnote;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "notes_database.db";
    /**
     * Raising this number makes onUpgrade run, which discards all stored notes.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "pin_note_table";
    /**
     * updateData, deleteData and getFromId match on this column; it is not declared unique, so
     * every row that matches is affected.
     */
    private static final String COL_ID_N = "NOTIFICATION_ID";
    private static final String COL_TITLE = "NOTE_TITLE";
    private static final String COL_NOTE = "NOTE_TEXT";
    public static final String COL_COLOR = "COLOR";
    public static final String COL_SUBTEXT = "SUB";
    public static final String COL_ICON = "ICON";
    public static final String COL_VISIBILITY = "VISIBILITY";
    public static final String COL_ONGOING = "ONGOING";
    public static final String COL_CUSTOM_NOTE = "CUSTOM";
    public static final String COL_BG_COLOR = "BG_COLOR";
    public static final String COL_TEXT_COLOR = "TEXT_COLOR";
    public static final String COL_TEXT_SIZE = "TEXT_SIZE";
    public static final String COL_APP_WIDGET_ID = "APP_WIDGET_ID";


    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }


    @Override
    public void onCreate(SQLiteDatabase db) {

        // DATABASE_ID comes first and takes position 0, which puts the named columns at 1 to 13 in
        // the order listed. TEXT_COLOR and TEXT_SIZE have no declared type, so SQLite applies no
        // conversion and keeps the strings as given.
        String createTable = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                " (" +
                "DATABASE_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COL_ID_N + " TEXT, " +
                COL_TITLE + " TEXT, " +
                COL_NOTE + " TEXT, " +
                COL_COLOR + " TEXT, " +
                COL_SUBTEXT + " TEXT, " +
                COL_ICON + " TEXT, " +
                COL_VISIBILITY + " TEXT, " +
                COL_ONGOING + " TEXT, " +
                COL_CUSTOM_NOTE + " TEXT, " +
                COL_BG_COLOR + " TEXT, " +
                COL_TEXT_COLOR + ", " +
                COL_TEXT_SIZE + ", " +
                COL_APP_WIDGET_ID + " TEXT)";


        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table with all its rows and rebuilds it empty through onCreate, so no data
        // carries over to the new version.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public void insertData(String notification_id,
                           String note_title,
                           String note,
                           String color,
                           String sub,
                           String icon,
                           String visibility,
                           String ongoing,
                           String custom,
                           String bg_color,
                           String text_color,
                           String text_size,
                           String appWidgetId) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_ID_N,notification_id);
        contentValues.put(COL_TITLE,note_title);
        contentValues.put(COL_NOTE,note);
        contentValues.put(COL_COLOR,color);
        contentValues.put(COL_SUBTEXT,sub);
        contentValues.put(COL_ICON,icon);
        contentValues.put(COL_VISIBILITY,visibility);
        contentValues.put(COL_ONGOING,ongoing);
        contentValues.put(COL_CUSTOM_NOTE,custom);
        contentValues.put(COL_BG_COLOR,bg_color);
        contentValues.put(COL_TEXT_COLOR,text_color);
        contentValues.put(COL_TEXT_SIZE,text_size);
        contentValues.put(COL_APP_WIDGET_ID,appWidgetId);

        // Each call adds a new row, even when a row with the same notification id already exists;
        // the ids stay unique only if callers keep them so.
        db.insert(TABLE_NAME,null,contentValues);
    }

    public Cursor getAllData() {
        SQLiteDatabase db = this.getWritableDatabase();

        // There is no ORDER BY, so rows come back in no declared order, and the cursor stays open
        // until the caller closes it.
        return db.rawQuery("SELECT  * FROM "+ TABLE_NAME,null);
    }

    public void updateData(String notification_id,
                           String note_title,
                           String note,
                           String color,
                           String sub,
                           String icon,
                           String visibility,
                           String ongoing,
                           String custom,
                           String bg_color,
                           String text_color,
                           String text_size,
                           String appWidgetId) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_ID_N,notification_id);
        contentValues.put(COL_TITLE,note_title);
        contentValues.put(COL_NOTE,note);
        contentValues.put(COL_COLOR,color);
        contentValues.put(COL_SUBTEXT,sub);
        contentValues.put(COL_ICON,icon);
        contentValues.put(COL_VISIBILITY,visibility);
        contentValues.put(COL_ONGOING,ongoing);
        contentValues.put(COL_CUSTOM_NOTE,custom);
        contentValues.put(COL_BG_COLOR,bg_color);
        contentValues.put(COL_TEXT_COLOR,text_color);
        contentValues.put(COL_TEXT_SIZE,text_size);
        contentValues.put(COL_APP_WIDGET_ID,appWidgetId);

        // Every column is overwritten, including the notification id with its own value. A caller
        // that wants to keep a field must pass its current value back, as NoteWidget.onDeleted
        // does. If no row matches, nothing changes.
        db.update(TABLE_NAME, contentValues,COL_ID_N + " = ?",new String[]{notification_id});
    }

    public void deleteData(String notification_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row that carries this notification id.
        db.delete(TABLE_NAME, COL_ID_N + " = ?", new String[]{notification_id});
    }

    public Cursor getFromId(String notification_id) {
        SQLiteDatabase db = this.getWritableDatabase();

        return db.rawQuery("SELECT * FROM "+TABLE_NAME+" WHERE "+COL_ID_N+" = ?", new String[] {notification_id});
    }

    public Cursor getFromWidgetId(String widget_id) {
        SQLiteDatabase db = this.getWritableDatabase();

        // The widget id is bound as a string to match the text that insertData stores; for
        // example, widget 42 is searched for as "42".
        return db.rawQuery("SELECT * FROM "+TABLE_NAME+" WHERE "+COL_APP_WIDGET_ID+" = ?", new String[] {widget_id});
    }
}
