/*
 * Bound Android service that keeps instrument polling going. Clients reach it through a Messenger,
 * and IncomingHandler turns their messages into work on InstrumentsPoolExecutor. Each
 * InstrumentRunnable is stored in mRunnables under its getId(). After every pass, afterExecute
 * posts a delayed message with that key so the same runnable runs again, until it is stopped or
 * unregistered. An interval change comes back through the Callbacks hook, which cancels the old
 * runnable and starts a new one under its new key.
 */
package forex.base;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import forex.base.config.ApplicationConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MainService extends IntentService
{
	public final static int MSG_REGISTER_CLIENT = 1;
	public final static int MSG_UNREGISTER_CLIENT = 2;
	public final static int MSG_START_INSTRUMENT = 3;
	public final static int MSG_UPDATE_INSTRUMENT_INTERVAL = 4;
	public static final int MSG_UPDATE_INSTRUMENT = 5;
	public static final int MSG_SERVICE_READY = 6;
	public static final int MSG_STOP_GAME = 7;
	public static final int MSG_GCM_REGISTER_DEVICE = 8;
	public static final int MSG_SERVER_GET_CONFIG = 9;

	public static final String INSTRUMENT_ID = "INSTRUMENT_ID";
	public static final String INTERVAL = "INTERVAL";
	public static final String LAST_PRICE = "LAST_PRICE";
	public static final String VALUES = "VALUES";
	public static final String REGISTER_ID = "REGISTER_ID";
	public static final String ACTION_UPDATE_INSTRUMENT = "com.fenmetec.ACTION_UPDATE_INSTRUMENT";


	/**
	 * Reply Messengers of registered clients, added and removed by IncomingHandler.
	 */
	ArrayList<Messenger> mClients = new ArrayList<Messenger>(); 
	final Messenger mMessenger = new Messenger(new IncomingHandler());
	private IBinder miBinder = null;
	
	// Создаем экземпляр Executor
	InstrumentsPoolExecutor mExecutor = new InstrumentsPoolExecutor();

	public MainService() {
		super("MainService");
	}

	/**
	 * Work arrives only through the bound Messenger; start intents delivered here do nothing.
	 */
	@Override
	protected void onHandleIntent(Intent intent) 
	{
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// The binder is created on the first bind and reused for later binds.
		if(miBinder == null)
			miBinder = mMessenger.getBinder();
		return miBinder;
	}
	
	private void notifyAllClients(Message msg)
	{
		// Walks backwards so that removing a dead client does not shift entries not yet visited.
		// Each client gets its own copy because a Message can be delivered only once.
		for(int nIndex = mClients.size() - 1; nIndex >= 0; --nIndex)
		{
			try
			{
				mClients.get(nIndex).send(Message.obtain(msg));
			}
			catch (RemoteException e)
			{
				mClients.remove(nIndex);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	class IncomingHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) 
		{
		    // Message codes without a case here are ignored.
		    switch (msg.what) 
		    {
		    case MSG_REGISTER_CLIENT:
		        mClients.add(msg.replyTo);
		        break;
		    case MSG_UNREGISTER_CLIENT:
		        mClients.remove(msg.replyTo);
		        break;
		    case MSG_START_INSTRUMENT:
	        	long instrumentId = msg.getData().getLong(INSTRUMENT_ID);
				mExecutor.executeInstrument(instrumentId);
		    	break;
		    case MSG_UPDATE_INSTRUMENT_INTERVAL:
		    	try
		    	{
		    		instrumentId = msg.getData().getLong(INSTRUMENT_ID);
		    		long interval = msg.getData().getLong(INTERVAL);
		    		// The lookup key is the instrument id plus the interval the client sent,
		    		// matching InstrumentRunnable.getId(). With no match the null result makes
		    		// this call throw, and the empty catch leaves the message without effect.
		    		mExecutor.getInstrumentRun(instrumentId, interval).updateInterval();
		    	}
		    	catch(Exception e)
		    	{
		    	}
		    	break;
		    case MSG_SERVER_GET_CONFIG:
				// ApplicationConfig runs once on the pool, because afterExecute reschedules only
				// InstrumentRunnable instances.
				mExecutor.execute(
						new ApplicationConfig(
								getApplicationContext()));
		    	break;
		    default:
		        break;
		    }
		}
	}
	
	@Override
	public void onDestroy() 
	{
		// shutdownNow returns only queued tasks that never started, so only those are stopped
		// here. Clearing mRunnables makes any delayed run still pending find no key and skip
		// execution.
		List<Runnable> aRunnables = mExecutor.shutdownNow();
		for(Runnable runnable : aRunnables)
		{
			if(runnable instanceof InstrumentRunnable)
			{
				((InstrumentRunnable)runnable).stop();
			}
		}
		mClients.clear();
		mExecutor.mRunnables.clear();
		mExecutor = null;
		super.onDestroy();
	}
	
	public class RejectionHandler implements RejectedExecutionHandler
	{
		@Override
		public void rejectedExecution(Runnable r, ThreadPoolExecutor executor)
		{
			Log.e("FXFARM", "Не возможно выполнить поток");
		}
	}

	/**
	 * Пул потоков, запускает и отслеживает текущие состояния инструментов
	 *
	 */
	class InstrumentsPoolExecutor extends ThreadPoolExecutor implements InstrumentRunnable.Callbacks
	{
		// планирует повторный запуск потоков выполнения
		Handler mHandler = new Handler();

		public HashMap<Long, InstrumentRunnable> mRunnables = new HashMap<Long, InstrumentRunnable>();
		
		public InstrumentsPoolExecutor() 
		{
			// Core size equals the processor count and the maximum is twice that, with extra
			// threads ending after 1 idle second. Threads above the core count are created only
			// once the 128-slot queue is full, and beyond that RejectionHandler just logs.
			super(Runtime.getRuntime().availableProcessors(),
					Runtime.getRuntime().availableProcessors() * 2, 1, TimeUnit.SECONDS,
					new LinkedBlockingQueue<Runnable>(128),
					new RejectionHandler());
		}
		
		
		@Override
		protected void afterExecute(Runnable runnable, Throwable t)
		{
			super.afterExecute(runnable, t);
			// Runs on the worker thread after each pass. The first completion attaches this
			// executor as the runnable's callback, so interval changes before then are not
			// reported.
			if(runnable != null && runnable instanceof InstrumentRunnable) 
			{
				final InstrumentRunnable instRunnable = (InstrumentRunnable)runnable;
				if(instRunnable.getCallbacks() == null)
					instRunnable.setCallbacks(this);
				// Checking for a pending message with the same code keeps one queued run per key.
				// The delay is a fixed 5000 whatever getInterval() returns.
				if(!mHandler.hasMessages((int)instRunnable.getId()) && 
						!instRunnable.isStoped())
				{
					Runnable run = new Runnable()
					{
						@Override
						public void run()
						{
							// Checked again when the message fires, because the runnable may have
							// been stopped or unregistered during the delay.
							if(mRunnables.containsKey(instRunnable.getId()) && 
									!instRunnable.isStoped())
							{
								execute(instRunnable);
							}
						}
					};
					Message m = Message.obtain(mHandler, run);
					m.what = (int) instRunnable.getId();
					mHandler.sendMessageDelayed(m, 5000);
				}
			}
		}

		public void executeInstrument(long id)
		{
			InstrumentRunnable runnable = new InstrumentRunnable(
					id, 
					getApplicationContext(),
					((ForexApp)getApplication()));
			// A start request is dropped while a run for the same key is already pending;
			// otherwise the new runnable replaces any map entry under that key.
			if(!mHandler.hasMessages((int) runnable.getId()))
			{
				mRunnables.put(runnable.getId(), runnable);
				execute(runnable);
			}
		}
		
		public InstrumentRunnable getInstrumentRun(long instrumentId, long lInterval)
		{
			InstrumentRunnable result = null;
			if(mRunnables.containsKey(instrumentId + lInterval))
				result = mRunnables.get(instrumentId + lInterval);
			return result;
		}


		/**
		 * @see InstrumentRunnable.Callbacks
		 */
		@Override
		public void onIntervalChanged(InstrumentRunnable runnable)
		{
			// Removes the runnable from the work queue if it is waiting there, then stops the
			// registered one, removes its key and cancels its pending run. A fresh runnable is
			// then started, which reads the new interval and gets a new key.
			remove(runnable);
			long lOld = runnable.getId();
			if (mRunnables.containsKey(lOld))
			{
				mRunnables.get(lOld).stop();
				mRunnables.remove(Long.valueOf(runnable.getId()));
				if (mHandler.hasMessages((int) runnable.getId()))
				{
					mHandler.removeMessages((int) runnable.getId());
				}
			}
			executeInstrument(runnable.getInstrument().getId());
		}
	}
	
	/**
	 * Запуск потока обновления инструмента
	 * @param messenger
	 * @param instrumentId
	 */
	public static void startInstrument(Messenger messenger, long instrumentId)
	{
		Message msg = new Message();
	    Bundle bundle = new Bundle();

	    msg.what = MSG_START_INSTRUMENT;
	    bundle.putLong(INSTRUMENT_ID, instrumentId);
	    msg.setData(bundle);
	    
	    try
	    {
	    	// A failed send is ignored, so the start request is simply lost.
	    	messenger.send(msg);
	    }
	    catch (RemoteException e)
	    {
	    }
	}

	private static void sendMessage(Messenger messenger, int msg, Bundle bundle)
	{
		Message message = new Message();
		message.what = msg;
		// A null bundle leaves the message without data, as for MSG_SERVER_GET_CONFIG.
		if(bundle != null)
			message.setData(bundle);

		try
		{
			messenger.send(message);
		}
		catch (RemoteException e)
		{
		}
	}

	/**
	 * Обновление настроек приложения с сервера
	 * @param messenger
	 */
	public static void getServerConfig(Messenger messenger)
	{
		sendMessage(messenger, MSG_SERVER_GET_CONFIG, null);
	}

}
