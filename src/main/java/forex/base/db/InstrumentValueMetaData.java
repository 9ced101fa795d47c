/*
 * Names the instrumentvalues table of price samples, each tied to an instrument and an interval.
 * It also creates the table and turns an InstrumentValue into the ContentValues that
 * DBProvider.addInstrumentValue inserts.
 */
package forex.base.db;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.cyvovia.game.models.InstrumentValue;

import java.util.ArrayList;

public class InstrumentValueMetaData implements BaseColumns {
    public static final String TABLE_NAME = "instrumentvalues";
    public static final String INSTRUMENT_ID = "iv_instrument_id";
    public static final String VALUE = "iv_value";
    /**
     * Holds the sample time as epoch milliseconds from Date.getTime; DBProvider sorts and filters
     * on this column.
     */
    public static final String DATE = "iv_date";
    /**
     * Despite the column name, it stores the _id of a row in intervals.
     */
    public static final String INTERVAL_ID = "iv_period_id";

    static final ArrayList<String> maColumns = new ArrayList<String>();

    static {
        maColumns.add(InstrumentValueMetaData._ID);
        maColumns.add(InstrumentValueMetaData.INSTRUMENT_ID);
        maColumns.add(InstrumentValueMetaData.VALUE);
        maColumns.add(InstrumentValueMetaData.DATE);
        maColumns.add(InstrumentValueMetaData.INTERVAL_ID);
    }

    public static String getCreateTableQuery() {
        return "CREATE TABLE " + TABLE_NAME + " (" + InstrumentValueMetaData._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                INSTRUMENT_ID + " INTEGER" + ", " + VALUE + " REAL" + ", " +
                DATE + " INTEGER" + ", " + INTERVAL_ID + " INTEGER) ";
    }

    /**
     * The caller supplies both ids, and the value object supplies only the price and the time.
     */
    public static ContentValues getContentValues(InstrumentValue value, long instrumentId, long intervalId) {
        ContentValues values = new ContentValues();
        values.put(INSTRUMENT_ID, instrumentId);
        values.put(INTERVAL_ID, intervalId);
        values.put(VALUE, value.getValue());
        values.put(DATE, value.getDate().getTime());
        return values;
    }
}
