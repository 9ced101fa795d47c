/*
 * Describes the intervals table of chart periods. It creates the table, maps a row to IntervalInfo
 * by column position, and builds the raw INSERT and UPDATE statements that DBHelper runs while
 * seeding and migrating.
 */
package forex.base.db;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.cyvovia.game.models.IntervalInfo;

import java.util.ArrayList;

public class IntervalMetaData implements BaseColumns {
    public static final String TABLE_NAME = "intervals";
    public static final String TITLE = "i_title";
    /**
     * The period is in milliseconds; for example, 60000 is the one-minute row that DBHelper seeds.
     */
    public static final String PERIOD = "i_period";
    /**
     * DBProvider.getIntervals sorts the list by this column.
     */
    public static final String COUNTER = "i_counter";

    static final ArrayList<String> maColumns = new ArrayList<String>();

    static {
        maColumns.add(IntervalMetaData._ID);
        maColumns.add(IntervalMetaData.TITLE);
        maColumns.add(IntervalMetaData.PERIOD);
        maColumns.add(IntervalMetaData.COUNTER);
    }

    public static String getCreateTableQuery() {
        return "CREATE TABLE " + TABLE_NAME + " (" + IntervalMetaData._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                IntervalMetaData.TITLE + " TEXT, " + IntervalMetaData.PERIOD + " NUMERIC" + ", " +
                IntervalMetaData.COUNTER + ") ";
    }

    public static IntervalInfo getIntervalFromCursor(Cursor cursor) {
        return new IntervalInfo(cursor.getLong(maColumns.indexOf(IntervalMetaData._ID)),
                                cursor.getLong(maColumns.indexOf(IntervalMetaData.PERIOD)),
                                cursor.getString(maColumns.indexOf(IntervalMetaData.TITLE)),
                                cursor.getInt(maColumns.indexOf(IntervalMetaData.COUNTER))
        );
    }

    /**
     * The id of the IntervalInfo passed in is ignored, and SQLite assigns a new one. Values are
     * pasted into the SQL text, with the title wrapped in single quotes.
     */
    public static String INSERT_VALUES(IntervalInfo info) {
        return "INSERT INTO " + TABLE_NAME + "(" + IntervalMetaData.TITLE + ", " + IntervalMetaData.PERIOD + ", " + COUNTER + ") " +
               "VALUES('" + info.getTitle() + "', " + info.getInterval() + ", " + info.getCounter() + ")";
    }

    /**
     * An empty title or a negative counter leaves that column alone, and rows are matched by their
     * current period. For example, updatePeriod(1800000, 3600000, "1h", -1) gives UPDATE intervals
     * SET i_period = '3600000', i_title = '1h' WHERE i_period = '1800000'.
     */
    public static String updatePeriod(int oldPeriod, int newPeriod, String newTitle, int newCounter) {
        return "UPDATE " + TABLE_NAME + " SET " + PERIOD + " = '" + newPeriod + "'" + (TextUtils.isEmpty(newTitle) ? "" : ", " + TITLE + " = '" + newTitle + "'") +
                (newCounter < 0 ? "" : ", " + COUNTER + " = '" + newCounter + "'") + " WHERE " + PERIOD + " = '" + oldPeriod + "'";
    }
}
