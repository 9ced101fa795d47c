/*
 * Builds and migrates the local SQLite database "game", which holds instruments, price samples,
 * intervals and trades. Version numbers drive a step-by-step walk: a fresh install runs every step
 * from 1 up to DB_VERSION, and an existing one runs only the steps above its stored version, each
 * step in its own transaction. Step 1 creates the four tables from the metadata classes and seeds
 * three instruments and five intervals. Later steps rewrite those seed rows in place.
 */
package forex.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.forex.games.R;
import com.cyvovia.game.models.IntervalInfo;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade for the new steps, so each new version
     * needs a matching case in the switch below.
     */
    static final int DB_VERSION = 4;

    private Context mContext = null;

    public DBHelper(Context context) {
        super(context, "game", null, DB_VERSION);
        this.mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creation is treated as an upgrade from version 0, so a new install runs cases 1 to 4 in
        // order and ends with the same rows as an upgraded one.
        onUpgrade(db, 0, DB_VERSION);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The unit suffixes come from the current locale's resources, so the seeded interval
        // titles are stored in that language.
        String sSecond = mContext.getString(R.string.second_short);
        String sMinute = mContext.getString(R.string.minute_short);
        String sHour = mContext.getString(R.string.hour_short);
        String sDay = mContext.getString(R.string.day_short);
        // Steps run strictly in ascending order; for example, going from version 2 to 4 runs only
        // cases 3 and 4.
        for (int newVers = oldVersion + 1; newVers <= newVersion; newVers++) {
            db.beginTransaction();
            switch (newVers) {
                case 1:
                    db.execSQL(InstrumentMetaData.getCreateTableQuery());
                    db.execSQL(InstrumentValueMetaData.getCreateTableQuery());
                    db.execSQL(IntervalMetaData.getCreateTableQuery());
                    db.execSQL(TradeMetaData.getCreateTableQuery());


                    db.execSQL("INSERT INTO instrumentinfos(ii_title, ii_url, ii_digit) VALUES('EUR_USD', 'EUR_USD', 100000)");
                    db.execSQL("INSERT INTO instrumentinfos(ii_title, ii_url, ii_digit) VALUES('USD_JPY', 'USD_JPY', 1000)");
                    db.execSQL("INSERT INTO instrumentinfos(ii_title, ii_url, ii_digit) VALUES('Gold', 'XAU_USD', 1000)");

                    db.execSQL(IntervalMetaData.INSERT_VALUES(new IntervalInfo(0L, 5000L, "5" + sSecond, 1)));
                    db.execSQL(IntervalMetaData.INSERT_VALUES(new IntervalInfo(0L, 15000L, "15" + sSecond, 5)));
                    db.execSQL(IntervalMetaData.INSERT_VALUES(new IntervalInfo(0L, 60000L, "1" + sMinute, 10)));
                    db.execSQL(IntervalMetaData.INSERT_VALUES(new IntervalInfo(0L, 300000L, "5" + sMinute, 20)));
                    db.execSQL(IntervalMetaData.INSERT_VALUES(new IntervalInfo(0L, 1800000L, "30" + sMinute, 100)));

                    break;
                case 2:
                    // The third seeded instrument is found by its url and rewritten in place, so
                    // its _id stays the same.
                    db.execSQL("UPDATE instrumentinfos SET ii_title = 'UK_OIL', ii_url = 'UKOil',  ii_digit = '100' WHERE ii_url = 'XAU_USD'");
                    break;
                case 3:
                    // A negative counter leaves i_counter untouched, so the 30-minute row becomes
                    // a one-hour row that keeps counter 100.
                    db.execSQL(IntervalMetaData.updatePeriod(1800000, 3600000, "1" + sHour, -1));
                    break;
                case 4:
                    // This turns the 5-minute row into a one-day row with counter 200, so sorted
                    // by counter the intervals become 5s, 15s, 1m, 1h, 1d.
                    db.execSQL(IntervalMetaData.updatePeriod(300000, 86400000, "1" + sDay, 200));
                    break;
                default:
                    break;

            }
            // Marking success before endTransaction commits this step; without it the step's
            // changes roll back.
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }
}
