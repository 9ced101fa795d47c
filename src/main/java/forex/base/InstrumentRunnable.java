/*
 * Runs one polling pass for a single instrument. It checks that the instrument's interval still
 * matches the one saved in preferences, then fetches up to ChartSize quotes from Server. It
 * rebuilds the shared series in ForexApp.Values, revalues any open trade and broadcasts the
 * result. Each pass is one call to run(), and repetition is driven from outside: the owner uses
 * getId() as the key, isStoped() to decide whether to run it again, and the Callbacks hook to
 * learn that the saved interval changed. Repeated empty replies raise an attempt counter that
 * shortens getInterval() and, past three, switches the game state to Disconnect.
 */
package forex.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.cyvovia.game.models.GameState;
import com.cyvovia.game.models.InstrumentInfo;
import com.cyvovia.game.models.InstrumentValue;
import com.cyvovia.game.models.IntervalInfo;
import com.cyvovia.game.models.TradeInfo;

import forex.base.config.ApplicationConfig;
import forex.base.db.DBProvider;
import forex.base.server.Server;
import forex.base.server.ServerQuotes;
import forex.base.server.ServerResponse;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class InstrumentRunnable implements Runnable
{
	/**
	 * Prefix of the preference key holding an instrument's chosen interval id; the instrument id
	 * is appended, so instrument 7 reads the key CURRENT_INTERVAL_ID7.
	 */
	public static final String CURRENT_INTERVAL_ID = "CURRENT_INTERVAL_ID";

	private InstrumentInfo mInstrument = null;
	private Context mContext = null;
	private SharedPreferences mPreferences = null;
	private Server mServer = null;
	private IntervalInfo mIntervalInfo = null;
	private DBProvider mDBProvider = null;
	/**
	 * Set by stop() or by run() when the saved interval differs; once true, the pool no longer
	 * schedules this runnable again.
	 */
	private boolean mbIsStop = false;
	private ForexApp mForexApp = null;
	private boolean mIsNeedUpdateUI = false;
	private Callbacks mCallbacks = null;
	/**
	 * Counts consecutive passes that returned no quotes; any successful pass resets it to 0.
	 */
	private byte mAttemptNumber = 0;
	private double mfLastPrice = 0.0d;
	
	/**
	 * Held while the open trade is revalued in run(), so the end price, profit delta and database
	 * write happen as one step per instance.
	 */
	private final ReentrantLock mLock = new ReentrantLock();
	
	/**
	 * Shared by all instances and filled from the database only by a constructor that finds it
	 * empty.
	 */
	private static ArrayList<IntervalInfo> maIntervals = new ArrayList<IntervalInfo>();
	public double getLastPrice() { return mfLastPrice; }
	
	public InstrumentRunnable(long instrumentId, Context context, ForexApp forexApp)
	{
		super();
		mContext = context;
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		mServer = new Server(context);
		mDBProvider = new DBProvider(context);
		mInstrument = mDBProvider.getInstrumentInfo(instrumentId);
		mForexApp = forexApp;
		Thread.currentThread().setName("InstrumentRunnable - " + instrumentId);
		// With no interval loaded yet, this only reads it from preferences; no callback is
		// involved on this first call.
		updateInterval();
		if(maIntervals.size() == 0)
			maIntervals = mDBProvider.getIntervals();
	}

	@Override
	public void run() 
	{
		ArrayList<InstrumentValue> aValues = new ArrayList<InstrumentValue>();
		try
		{
			Thread.currentThread().setName(mInstrument.getTitle() + " Thread");
			// Each pass fetches a new series, so nCount below is always ChartSize, or 1 when
			// ChartSize is below 1. It replaces the stored one only when quotes arrive.
			ArrayList<InstrumentValue> aSeries = new ArrayList<InstrumentValue>();
			mIsNeedUpdateUI = false;

			if(!isIntervalOk())
				return;

			final int nChartSize = ApplicationConfig.getConfig(mContext).ChartSize;
			// чтение свечей
			int nCount = Math.max(nChartSize - aSeries.size(), 1);
			ServerResponse<ServerQuotes> sResult = mServer.getValues(mInstrument, mIntervalInfo, nCount);
			if (sResult.Result != null && sResult.Result.Quotes != null && sResult.Result.Quotes.size() > 0)
			{
				ForexApp.setMarketClosed(sResult.Result.isMarketClosed);
				// The stored series is replaced by the new empty list, which the loop below then
				// fills.
				ForexApp.Values.put(mInstrument.getId(), aSeries);
				TradeInfo trade = mDBProvider.getOpenTrade(mInstrument.getId());
				aValues = (ArrayList<InstrumentValue>) sResult.Result.Quotes.clone();
				for (InstrumentValue v : sResult.Result.Quotes)
				{
					// Inserting each quote at index 0 reverses the server order, so the last quote
					// returned ends up first in the series.
					ForexApp.Values.get(mInstrument.getId()).add(0, v);
				}
				if (nChartSize < ForexApp.Values.get(mInstrument.getId()).size())
				{
					// Removes only the single element at index nChartSize, so a series of
					// nChartSize + 1 items is trimmed back to nChartSize.
					ForexApp.Values.get(mInstrument.getId()).remove(nChartSize);
				}

				if (trade != null)
				{
					mLock.lock();
					try
					{
						// The profit change is added to the global total: if the trade showed 10
						// before and 12 at the new price, addProfit receives 2.
						double fLast = trade.getProfit();
						mfLastPrice = ForexApp.getLastValue(mInstrument.getId()).getValue();
						trade.setEndPrice(mfLastPrice);
						double fNew = trade.getProfit();
						ForexApp.addProfit(fNew - fLast);
						mDBProvider.updateTradeLastCost(trade);
					} finally
					{
						mLock.unlock();
					}
				}
				ForexApp.State = GameState.Active;
				mAttemptNumber = 0;
				mIsNeedUpdateUI = true;
			} else
			{
				++mAttemptNumber;
				// The fourth consecutive empty reply (counter 4) is the first that marks the game
				// Disconnect and triggers a broadcast.
				if (mAttemptNumber > 3)
				{
					mIsNeedUpdateUI = true;
					ForexApp.State = GameState.Disconnect;
				}
			}
		}
		catch(Exception e)
		{
			Log.e("FenmeTec", e.getMessage(), e);
		}
		// Reached after success, an empty reply or a caught exception, but not after the early
		// return on an interval change; aValues stays empty unless quotes arrived.
		updateUIIsNeed(aValues);
		
	}

	private void updateUIIsNeed(ArrayList<InstrumentValue> aValues)
	{
		if(mIsNeedUpdateUI)
		{
			Intent intent = new Intent(MainService.ACTION_UPDATE_INSTRUMENT);
			intent.putExtra(MainService.LAST_PRICE, getLastPrice());
			intent.putExtra(MainService.INSTRUMENT_ID, getInstrument().getId());
			intent.putExtra(MainService.INTERVAL, getInterval());
			intent.putParcelableArrayListExtra(MainService.VALUES, aValues);
			mContext.sendBroadcast(intent);
		}
	}

	/**
	 * Compares interval values rather than ids; on a mismatch it marks this runnable stopped, so
	 * the pool drops it.
	 */
	private boolean isIntervalOk() {
		IntervalInfo savedInterval = mDBProvider.getIntervalInfo(
				mPreferences.getLong(CURRENT_INTERVAL_ID + mInstrument.getId(), ForexApp.DEFAULT_INTERVAL_ID));
		// если интервал изменился, то уничтожаем текущий поток
		if (savedInterval.getInterval() != mIntervalInfo.getInterval()) {
			mbIsStop = true;
			return false;
		}
		return true;
	}
	
	public void stop()
	{
		mbIsStop = true;
	}

	public boolean isStoped() { return mbIsStop;}

	public long getInterval()
	{
		// While the attempt counter is above 0 this reports 1000; otherwise it reports the
		// interval value, or 5000 before any interval is loaded.
		return mAttemptNumber > 0 ? 1000 : mIntervalInfo != null ? mIntervalInfo.getInterval() : 5000;
	}
	/**
	 * The key is the sum of the interval value and the instrument id: interval 60000 and
	 * instrument 3 give 60003. MainService uses it both for mRunnables and as the Handler message
	 * code.
	 */
	public long getId() { return (mIntervalInfo != null ? mIntervalInfo.getInterval() : 5000) + mInstrument.getId(); }
	
	/**
	 * After the first load, a changed saved interval is only reported through the callback, and
	 * mIntervalInfo itself is never replaced here. Nothing happens while no callback is set.
	 */
	public void updateInterval()
	{
		if(mIntervalInfo == null)
		{
			mIntervalInfo = mDBProvider.getIntervalInfo(
					mPreferences.getLong(CURRENT_INTERVAL_ID + mInstrument.getId(), ForexApp.DEFAULT_INTERVAL_ID));
		}
		else
		{
			IntervalInfo savedInterval = mDBProvider.getIntervalInfo(
					mPreferences.getLong(CURRENT_INTERVAL_ID + mInstrument.getId(), ForexApp.DEFAULT_INTERVAL_ID));
			if(savedInterval.getInterval() != mIntervalInfo.getInterval())
			{
				if(mCallbacks != null)
					mCallbacks.onIntervalChanged(this);
			}
		}
	}

	public InstrumentInfo getInstrument()
	{
		return mInstrument;
	}
	public boolean getIsNeedUpdateUI()
	{
		return mIsNeedUpdateUI;
	}

	public Callbacks getCallbacks() { return mCallbacks;}
	public void setCallbacks(Callbacks callbacks) { mCallbacks = callbacks; }

	/**
	 * Колбеки потоков выполнения
	 */
	public interface Callbacks
	{
		/**
		 * Если интервал времени обработчика изменился
		 * @param runnable
		 */
		public void onIntervalChanged(final InstrumentRunnable runnable);
	}
}
