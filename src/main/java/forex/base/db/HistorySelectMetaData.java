/*
 * Builds the SQL that lists closed trades with their instrument title, and maps a row of that
 * query back to a TradeInfo. One ordered column list feeds both sides: getHistorySelect emits the
 * columns in that order, and getTradeFromCursor finds each value by that column's index in the
 * same list, so editing the list keeps the two in step. sumProfit reuses the same join and
 * closed-trade filter to total the profit.
 */
package forex.base.db;

import android.database.Cursor;

import com.cyvovia.game.models.OrderType;
import com.cyvovia.game.models.TradeInfo;

import java.util.ArrayList;
import java.util.Date;

public class HistorySelectMetaData {
    /**
     * Order matters here, because a column's position in this list is its cursor index; for
     * example, TYPE is 5 and the instrument title is 8.
     */
    static final ArrayList<String> maColumns = new ArrayList<String>();

    static {
        maColumns.add(TradeMetaData.START_DATE);
        maColumns.add(TradeMetaData.END_DATE);
        maColumns.add(TradeMetaData.PROFIT);
        maColumns.add(TradeMetaData.START_COST);
        maColumns.add(TradeMetaData.END_COST);
        maColumns.add(TradeMetaData.TYPE);
        maColumns.add(TradeMetaData.WIN);
        maColumns.add(TradeMetaData.BALANCE);
        maColumns.add(InstrumentMetaData.TITLE);
        // The column is qualified with the table name because both joined tables have an _id
        // column.
        maColumns.add(TradeMetaData.TABLE_NAME + "." + TradeMetaData._ID);
    }

    public static String getHistorySelect() {
        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append("SELECT ");
        for (int nIndex = 0; nIndex < maColumns.size(); nIndex++) {
            sbQuery.append(maColumns.get(nIndex) + (nIndex + 1 < maColumns.size() ? ", " : " "));
        }
        sbQuery.append("FROM " + TradeMetaData.TABLE_NAME + "," + InstrumentMetaData.TABLE_NAME + " ");
        // This pairs each trade with its instrument row, so a trade whose instrument row is
        // missing is left out of both queries.
        sbQuery.append("WHERE  " + InstrumentMetaData.TABLE_NAME + "." + InstrumentMetaData._ID + "  = " + TradeMetaData.INSTRUMENT_ID + " ");
        sbQuery.append("AND " + TradeMetaData.END_DATE + " IS NOT NULL ");
        sbQuery.append(" ORDER BY " + TradeMetaData.END_DATE + " DESC");
        return sbQuery.toString();
    }

    public static String sumProfit() {
        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append("SELECT sum (" + TradeMetaData.PROFIT + ")");
        sbQuery.append("FROM " + TradeMetaData.TABLE_NAME + "," + InstrumentMetaData.TABLE_NAME + " ");
        sbQuery.append("WHERE  " + InstrumentMetaData.TABLE_NAME + "." + InstrumentMetaData._ID + "  = " + TradeMetaData.INSTRUMENT_ID + " ");
        sbQuery.append("AND " + TradeMetaData.END_DATE + " IS NOT NULL ");
        sbQuery.append(" ORDER BY " + TradeMetaData.END_DATE + " DESC");

        return sbQuery.toString();
    }


    public static TradeInfo getTradeFromCursor(Cursor cursor) {
        // Neither _ID nor volume is read here, although _ID is selected.
        OrderType type = OrderType.values()[cursor.getInt(maColumns.indexOf(TradeMetaData.TYPE))];
        double dProfit = cursor.getDouble(maColumns.indexOf(TradeMetaData.PROFIT));
        String sTitle = cursor.getString(maColumns.indexOf(InstrumentMetaData.TITLE));
        int iWin = cursor.getInt(maColumns.indexOf(TradeMetaData.WIN));
        double dBalance = cursor.getDouble(maColumns.indexOf(TradeMetaData.BALANCE));
        long nEndDate = cursor.getLong(maColumns.indexOf(TradeMetaData.END_DATE));
        double dStartCost = cursor.getDouble(maColumns.indexOf(TradeMetaData.START_COST));
        double dEndCost = cursor.getDouble(maColumns.indexOf(TradeMetaData.END_COST));
        long nStartDate = cursor.getLong(maColumns.indexOf(TradeMetaData.START_DATE));

        // A stored win value of 1 means a win, and any other value means a loss.
        TradeInfo info = new TradeInfo(type, dProfit, sTitle, (iWin == 1), dBalance, new Date(nEndDate), dStartCost, dEndCost);
        info.StartDate = new Date(nStartDate);
        return info;
    }


}
