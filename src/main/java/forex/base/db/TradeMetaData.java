/*
 * Describes the trades table: its columns, its create statement, how a row becomes a TradeInfo,
 * and which fields an update writes when a trade is closed. getTradeFromCursor reads by position
 * in maColumns, so it relies on SELECT * returning columns in create-query order. The nullable
 * columns (end date, end cost and volume) are read only when set, which lets open trades come back
 * with no end date.
 */
package forex.base.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.cyvovia.game.models.OrderType;
import com.cyvovia.game.models.TradeInfo;

import java.util.ArrayList;
import java.util.Date;

public class TradeMetaData implements BaseColumns {
    public static final String TABLE_NAME = "trades";
    public static final String INSTRUMENT_ID = "t_instrument_id";
    public static final String START_DATE = "t_start_date";
    public static final String END_DATE = "t_end_date";
    public static final String START_COST = "t_start_cost";
    public static final String END_COST = "t_end_cost";
    public static final String BALANCE = "t_balance";
    public static final String PROFIT = "t_profit";
    public static final String WIN = "t_win";
    public static final String TYPE = "t_type";
    public static final String VOLUME = "t_volume";

    /**
     * The order matches the create query: _id 0, start date 1, end date 2, profit 3, instrument 4,
     * start cost 5, end cost 6, type 7, balance 8, win 9, volume 10.
     */
    static final ArrayList<String> maColumns = new ArrayList<String>();

    static {
        maColumns.add(TradeMetaData._ID);
        maColumns.add(TradeMetaData.START_DATE);
        maColumns.add(TradeMetaData.END_DATE);
        maColumns.add(TradeMetaData.PROFIT);
        maColumns.add(TradeMetaData.INSTRUMENT_ID);
        maColumns.add(TradeMetaData.START_COST);
        maColumns.add(TradeMetaData.END_COST);
        maColumns.add(TradeMetaData.TYPE);
        maColumns.add(TradeMetaData.BALANCE);
        maColumns.add(TradeMetaData.WIN);
        maColumns.add(TradeMetaData.VOLUME);
    }

    /**
     * Profit, the costs and the balance are declared TEXT, but they are written as doubles and
     * read back with getDouble.
     */
    public static String getCreateTableQuery() {
        return "CREATE TABLE " + TABLE_NAME + " (" + TradeMetaData._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                TradeMetaData.START_DATE + " NUMERIC" + ", " + TradeMetaData.END_DATE + " NUMERIC" + "," +
                TradeMetaData.PROFIT + " TEXT" + ", " + TradeMetaData.INSTRUMENT_ID + " INTEGER" + "," +
                TradeMetaData.START_COST + " TEXT" + ", " + TradeMetaData.END_COST + " TEXT" + ", " +
                TradeMetaData.TYPE + " INTEGER" + ", " + TradeMetaData.BALANCE + " TEXT" + ", " +
                TradeMetaData.WIN + " INTEGER" + ", " + TradeMetaData.VOLUME + " INTEGER )";
    }

    /**
     * Fills the TradeInfo fields directly; digits are not set here, and DBProvider.getOpenTrade
     * adds them afterwards.
     */
    public static TradeInfo getTradeFromCursor(Cursor cursor) {
        TradeInfo trade = new TradeInfo();
        trade.mnId = cursor.getLong(maColumns.indexOf(TradeMetaData._ID));
        // Indexes into OrderType.values() with the ordinal that createTrade stored.
        trade.mType = OrderType.values()[cursor.getInt(maColumns.indexOf(TradeMetaData.TYPE))];
        trade.mfProfit = cursor.getDouble(maColumns.indexOf(TradeMetaData.PROFIT));
        trade.mbIsWin = cursor.getInt(maColumns.indexOf(TradeMetaData.WIN)) == 1;
        trade.mfBalance = cursor.getDouble(maColumns.indexOf(TradeMetaData.BALANCE));
        trade.mfStartCost = cursor.getDouble(maColumns.indexOf(TradeMetaData.START_COST));
        trade.StartDate = new Date(cursor.getLong(maColumns.indexOf(TradeMetaData.START_DATE)));
        trade.mInstrumentId = cursor.getLong(maColumns.indexOf(TradeMetaData.INSTRUMENT_ID));
        // A NULL column leaves the TradeInfo default in place.
        if(!cursor.isNull(maColumns.indexOf(TradeMetaData.VOLUME))) {
            trade.mVolume = cursor.getDouble(maColumns.indexOf(TradeMetaData.VOLUME));
        }
        if(!cursor.isNull(maColumns.indexOf(TradeMetaData.END_DATE))) {
            trade.mEnd_date = new Date(cursor.getLong(maColumns.indexOf(TradeMetaData.END_DATE)));
        }
        if(!cursor.isNull(maColumns.indexOf(TradeMetaData.END_COST))) {
            trade.mfEndCost = cursor.getDouble(maColumns.indexOf(TradeMetaData.END_COST));
        }

        return trade;
    }

    /**
     * Builds the update that DBProvider.closeTrade applies to the trade's row.
     */
    public static ContentValues getValuesFromTrade(TradeInfo trade) {
        ContentValues values = new ContentValues();
        if (trade.getEnd_date() != null) {
            values.put(END_DATE, trade.getEnd_date().getTime());
        }
        // A zero or negative end cost is not written, so an earlier stored value survives. For
        // example, a trade with an end date and an end cost of 0 updates only the end date,
        // profit, win and balance.
        if (trade.getEnd_cost() > 0) {
            values.put(END_COST, trade.getEnd_cost());
        }
        values.put(PROFIT, trade.getProfit());
        values.put(WIN, trade.getWin());
        values.put(BALANCE, trade.getBalance());

        return values;
    }
}
