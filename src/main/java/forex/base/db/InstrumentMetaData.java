/*
 * Names the instrumentinfos table and its columns, creates the table and turns a row into an
 * InstrumentInfo. The mapping reads by position from maColumns, so that list must match the column
 * order of the create query, because callers select with SELECT *.
 */
package forex.base.db;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.cyvovia.game.models.InstrumentInfo;

import java.util.ArrayList;

public class InstrumentMetaData implements BaseColumns {
    public static final String TABLE_NAME = "instrumentinfos";
    public static final String TITLE = "ii_title";
    public static final String URL = "ii_url";
    public static final String DIGITS = "ii_digit";

    /**
     * Indices 0 to 3 are _id, title, url and digit, in the same order as the table.
     */
    static final ArrayList<String> maColumns = new ArrayList<String>();

    static {
        maColumns.add(InstrumentMetaData._ID);
        maColumns.add(InstrumentMetaData.TITLE);
        maColumns.add(InstrumentMetaData.URL);
        maColumns.add(InstrumentMetaData.DIGITS);
    }

    public static String getCreateTableQuery() {
        return "CREATE TABLE " + TABLE_NAME + " (" + InstrumentMetaData._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                TITLE + " TEXT, " + URL + " TEXT, " + DIGITS + " INTEGER) ";
    }

    public static InstrumentInfo getInstrumentFromCursor(Cursor cursor) {
        return new InstrumentInfo(cursor.getLong(maColumns.indexOf(_ID)),
                                  cursor.getString(maColumns.indexOf(TITLE)),
                                  cursor.getString(maColumns.indexOf(URL)),
                                  cursor.getLong(maColumns.indexOf(DIGITS)));
    }
}
