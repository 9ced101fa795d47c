/*
 * Reads and writes the game's trades, instrument prices, intervals and instruments through one
 * process-wide DBHelper. Every query goes through getReadDB or getWriteDB, which build that helper
 * on first use from the context of whichever provider asks first. A trade is open while its
 * t_end_date is NULL: createTrade stores it that way when it has no end date, closeTrade sets the
 * end date, and getOpenTrade, getOpenInstrumentsInfo, getCountClosedTrades and the history queries
 * all split trades on that column. Turning rows into objects is left to the metadata classes,
 * which read columns by position.
 */
package forex.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.forex.games.R;
import com.cyvovia.game.models.InstrumentInfo;
import com.cyvovia.game.models.InstrumentValue;
import com.cyvovia.game.models.IntervalInfo;
import com.cyvovia.game.models.TradeInfo;

import forex.base.helper.DeviceHelper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class DBProvider {
    /**
     * This is static, so every provider shares one helper and the database it keeps open.
     */
    private static DBHelper mHelper = null;
    private static DBProvider Instance;
    private Context mContext;

    public DBProvider(Context context) {
        this.mContext = context;
    }

    public Cursor getTrades() {
        // Returns an open cursor that the caller must close; its columns follow
        // HistorySelectMetaData.maColumns order.
        return getReadDB().rawQuery(HistorySelectMetaData.getHistorySelect(), null);
    }

    public double getSummaryProfit() {
        double dResult = 0.0;
        Cursor cursor = getReadDB().rawQuery(HistorySelectMetaData.sumProfit(), null);
        // If the cursor has no row, the result stays 0.0.
        if(cursor.moveToFirst()) {
            dResult = cursor.getDouble(0);
        }
        cursor.close();
        return dResult;
    }

    public double getLastPrice(long instrumentId) {
        double dPrice = 0.0;

        // Picks the newest sample of any interval for the instrument, and returns 0.0 when the
        // instrument has none.
        String sql = "SELECT iv_value " +
                " FROM instrumentvalues" +
                " WHERE iv_instrument_id=?" +
                " ORDER BY iv_date DESC" +
                " LIMIT 1";

        Cursor c = getReadDB().rawQuery(sql, new String[]{String.valueOf(instrumentId)});
        if (c.moveToFirst()) {
            dPrice = c.getDouble(0);
        }
        c.close();
        return dPrice;
    }

    public void deleteTrades() {
        getReadDB().execSQL("DELETE from trades");
    }

    public long createTrade(TradeInfo trade) {

        ContentValues values = new ContentValues();
        values.put("t_instrument_id", trade.getInstrumentId());
        values.put("t_start_date", trade.getStart_date().getTime());
        // A null end date stores NULL, which marks the trade as open.
        values.put("t_end_date", trade.getEnd_date() != null ? trade.getEnd_date().getTime() : null);
        values.put("t_start_cost", trade.startCost());
        values.put("t_end_cost", trade.getEnd_cost());
        values.put("t_profit", trade.getProfit());
        values.put("t_win", trade.getWin());
        values.put("t_balance", trade.getBalance());
        values.put("t_volume", trade.getVolume());
        // The type is stored as the enum ordinal, which TradeMetaData reads back by index into
        // OrderType.values(), so reordering the enum changes what saved rows mean.
        values.put("t_type", trade.getType().ordinal());

        // Returns the new row id, or -1 if the insert fails.
        return getWriteDB().insert("trades", null, values);

    }

    public void closeTrade(TradeInfo trade) {
        // Writes only the fields that TradeMetaData.getValuesFromTrade puts, and matches the row
        // on the trade's database id.
        getWriteDB().update("trades", TradeMetaData.getValuesFromTrade(trade), "_ID = ?", new String[]{String.valueOf(trade.getDbId())});
    }

    public void updateTradeLastCost(TradeInfo trade) {
        if(trade.getId() > 0L) {
            try {
                ContentValues values = new ContentValues();
                values.put("t_end_cost", trade.getEnd_cost());

                // Only the end cost changes; a failure is logged rather than thrown.
                getWriteDB().update("trades", values, "_ID = ?", new String[]{String.valueOf(trade.getDbId())});
            } catch (Exception e) {

                Log.e("DataBaseError:", e.getMessage());
            }

        }
    }

    protected SQLiteDatabase getReadDB() {
        return getHelper(mContext).getReadableDatabase();
    }

    protected SQLiteDatabase getWriteDB() {
        return getHelper(mContext).getWritableDatabase();
    }

    public static DBHelper getHelper(Context context) {
        // The helper is built with whatever context the first caller passes, and contexts passed
        // later are ignored.
        if (mHelper == null)
            mHelper = new DBHelper(context);
        return mHelper;
    }

    public void addInstrumentValue(InstrumentValue value, long instrumentId, long intervalId) {
        getWriteDB().insert("instrumentvalues", null, InstrumentValueMetaData.getContentValues(value, instrumentId, intervalId));
    }

    public IntervalInfo getIntervalInfo(long id) {
        IntervalInfo info = null;
        Cursor cursor = getReadDB().rawQuery("SELECT * FROM intervals WHERE _id=?", new String[]{String.valueOf(id)});
        if(cursor != null && cursor.moveToFirst()) {
            info = IntervalMetaData.getIntervalFromCursor(cursor);
        }
        cursor.close();

        if(info != null) {
            // The stored i_title is replaced by a title built from the period, so callers see the
            // current locale's wording and not what DBHelper seeded.
            info.setTitle(titleForInterval(info));
        }
        return info;
    }

    public InstrumentInfo getInstrumentInfo(long instrumentId) {
        InstrumentInfo result = null;
        Cursor cursor = getReadDB().rawQuery("SELECT * FROM instrumentinfos WHERE _id=?", new String[]{String.valueOf(instrumentId)});
        if(cursor != null && cursor.moveToFirst()) {
            result = InstrumentMetaData.getInstrumentFromCursor(cursor);
        }
        cursor.close();
        return result;
    }

    public int getCountClosedTrades() {
        // Counts rows whose t_end_date is set, the closed trades.
        Cursor cursor = getReadDB().rawQuery("SELECT COUNT(*) FROM trades WHERE t_end_date is NOT NULL", null);
        int countResult = 0;
        if(cursor != null && cursor.moveToFirst()) {
            countResult = cursor.getInt(0);
        }
        cursor.close();
        return countResult;
    }

    public ArrayList<IntervalInfo> getIntervals() {
        ArrayList<IntervalInfo> aIntervals = new ArrayList<IntervalInfo>();
        // Rows are ordered by i_counter, so after version 4 the list follows counters 1, 5, 10,
        // 100, 200.
        Cursor cursor = getReadDB().rawQuery("SELECT * FROM intervals ORDER BY i_counter", null);
        if(cursor != null && cursor.moveToFirst()) {
            do {
                IntervalInfo interval = IntervalMetaData.getIntervalFromCursor(cursor);
                interval.setTitle(titleForInterval(interval));
                aIntervals.add(interval);
            } while(cursor.moveToNext());
        }
        cursor.close();
        return aIntervals;
    }

    public String titleForInterval(IntervalInfo interval) {

        // Day is the fallback unit when the interval matches none of the second, minute or hour
        // checks.
        int nTimeUnit = R.string.day_medium;
        // The number is formatted in the default locale, so digit grouping follows the device
        // settings.
        final String sValue = NumberFormat.getInstance(Locale.getDefault()).format(interval.getIntervalInMaxUnit());

        if(interval.isMaxUnitSecond()) {
            nTimeUnit = R.string.second_medium;
        } else if(interval.isMaxUnitMinute()) {
            nTimeUnit = R.string.minute_medium;
        } else if(interval.isMaxUnitHour()) {
            nTimeUnit = R.string.hour_medium;
        }
        return !DeviceHelper.isRTL() ? sValue + " " + mContext.getString(nTimeUnit) : sValue + " " + mContext.getString(nTimeUnit);
    }

    public ArrayList<InstrumentInfo> getInstruments() {
        ArrayList<InstrumentInfo> aInstruments = new ArrayList<InstrumentInfo>();
        Cursor cursor = getReadDB().rawQuery("SELECT * FROM instrumentinfos", null);
        if(cursor != null && cursor.moveToFirst()) {
            do {
                aInstruments.add(InstrumentMetaData.getInstrumentFromCursor(cursor));
            } while(cursor.moveToNext());
        }
        cursor.close();
        return aInstruments;
    }

    public double[] getInstrumentValues(long instrumentId, IntervalInfo intervalInfo, long nowDate, long lastDate, int maxCount) {
        double[] result;
        // Takes at most maxCount samples at or before nowDate, newest first. For example, with
        // samples at times 1 to 5, nowDate 4 and maxCount 2, the result is the values at 4 and
        // then 3.
        Cursor cursor = getReadDB().rawQuery("SELECT iv_value FROM instrumentvalues WHERE (iv_instrument_id=?" +
                " AND iv_period_id=? AND iv_date<=?) ORDER BY iv_date DESC " +
                " LIMIT ?", new String[]{String.valueOf(instrumentId), String.valueOf(intervalInfo.getId()), String.valueOf(nowDate), String.valueOf(maxCount)});
        if(cursor != null && cursor.moveToFirst()) {
            int nIndex = 0;
            // The array is sized from the row count, so it is shorter than maxCount when fewer
            // samples exist.
            result = new double[cursor.getCount()];
            do {
                result[nIndex++] = cursor.getDouble(0);
            } while(cursor.moveToNext());
        } else {
            result = new double[0];
        }
        cursor.close();
        return result;
    }

    public TradeInfo getOpenTrade(long id) {
        TradeInfo result = null;
        final String sQuery = "SELECT * FROM trades WHERE t_instrument_id=? AND t_end_date is NULL";
        Cursor cursor = getReadDB().rawQuery(sQuery, new String[]{String.valueOf(id)});
        // Only the first matching row is read if the instrument has several open trades.
        if(cursor.moveToFirst()) {
            result = TradeMetaData.getTradeFromCursor(cursor);
            // Digits are not stored on the trade row, so they are copied from the instrument row.
            result.setDigits(getInstrumentInfo(result.getInstrumentId()).getDigits());
        }
        cursor.close();

        return result;
    }

    public ArrayList<InstrumentInfo> getOpenInstrumentsInfo() {
        ArrayList<InstrumentInfo> results = new ArrayList<>();
        // The IN subquery returns each instrument once, however many open trades it has.
        final String sQuery = "SELECT * FROM instrumentinfos WHERE _id  IN (SELECT t_instrument_id FROM trades WHERE t_end_date is NULL)";
        Cursor cursor = getReadDB().rawQuery(sQuery, null);
        for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            results.add(InstrumentMetaData.getInstrumentFromCursor(cursor));

        }
        cursor.close();
        return results;
    }
}
