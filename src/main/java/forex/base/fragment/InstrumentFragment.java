/*
 * Shows one trading instrument, chosen by the INSTRUMENT_ID argument, and plays a single trade on
 * it at a time. The model is built lazily from the database by getModel, which most handlers call.
 * The view reports user actions back through its Callbacks. Broadcasts registered only while
 * resumed carry price updates, game-over, market-closed and service-ready events into the model
 * and view. The activity acts as the IServiceBinder, and the fragment uses it to send start and
 * interval-change messages to MainService. The selected interval is saved per instrument in
 * default shared preferences, so it is restored on the next onCreate.
 */
package forex.base.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.forex.games.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cyvovia.game.interfaces.IServiceBinder;
import com.cyvovia.game.models.IntervalInfo;
import com.cyvovia.game.models.OrderType;
import com.cyvovia.game.models.TradeInfo;

import forex.base.ForexApp;
import forex.base.MainService;
import forex.base.activities.MainActivity;
import forex.base.db.DBProvider;
import forex.base.dialogs.quests.ListQuestsDialogFragment;
import forex.base.help.HelpCasesManager;
import forex.base.logic.IBalanceListener;
import forex.base.logic.IGameListener;
import forex.base.models.InstrumentFragmentInfo;
import forex.base.view.InstrumentFragmentView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class InstrumentFragment extends Fragment implements IBalanceListener, IGameListener, InstrumentFragmentView.Callbacks
{
    //region Variables
    private Tracker mTracker;
    /**
     * Root view from mViewModel, returned by onCreateView.
     */
    View mRootView = null;
    DBProvider mDBProvider = null;
    IServiceBinder mIServiceBinder = null;
    /**
     * Built on first use by getModel and kept for the life of the fragment. Many handlers
     * dereference getModel() without a null check, so they rely on a valid instrument id and
     * interval id.
     */
    InstrumentFragmentInfo mModel = null;
    SharedPreferences mPreferences = null;
    /**
     * Editor reused for every interval change, with commit called after each put.
     */
    SharedPreferences.Editor mPrefEditor = null;
    InstrumentFragmentView mViewModel = null;
    /**
     * The value -1 means no INSTRUMENT_ID argument was given, and getModel then returns null.
     */
    long mnInstrumentId = -1;
    long mnCurrentIntervalId = -1;
    /**
     * Decimal places of the quote, derived from getDigits in onCreateView.
     */
    int mnInstrumentDigits = -1;
    HelpCasesManager mHelpManager = null;
    /**
     * Dialog titles, filled once from maIntervals in the same order, so an index chosen in the
     * list maps directly back into maIntervals.
     */
    protected CharSequence[] maIntervalTitles = null;
    ArrayList<IntervalInfo> maIntervals;

    /**
     * Toolbar item that displays the current interval title, kept by updateOptionMenu.
     */
    private MenuItem mMenuItemIntervals;
    //endregion

    //region Override methods
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        mDBProvider = new DBProvider(getContext());
        mPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        mPrefEditor = mPreferences.edit();

        // Without the argument both ids stay -1 and no model can be built.
        if((getArguments() != null) && (getArguments().containsKey("INSTRUMENT_ID")))
        {
            mnInstrumentId = getArguments().getLong("INSTRUMENT_ID");
            // The key is per instrument, for example "CURRENT_INTERVAL_ID3" for instrument 3. An
            // instrument with no saved choice falls back to ForexApp.DEFAULT_INTERVAL_ID.
            mnCurrentIntervalId = mPreferences.getLong("CURRENT_INTERVAL_ID" + mnInstrumentId, ForexApp.DEFAULT_INTERVAL_ID);
        }

        if(getActivity().getApplicationContext() instanceof ForexApp) {
            mTracker = ((ForexApp) getActivity().getApplicationContext()).getTracker(ForexApp.TrackerName.APP_TRACKER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mViewModel = new InstrumentFragmentView(inflater, container, null);
        mViewModel.setCallbacks(this);
        mRootView = mViewModel.getView();

        // These registrations are paired with the removals in onDestroyView, so the app does not
        // keep calling a fragment whose view is gone.
        ForexApp.addBalanceListener(this);
        ForexApp.addGameListener(this);

        if (getModel() != null) {
            // Turns a power of ten into a digit count, for example getDigits 100000 gives log10 =
            // 5.0, stored as 5.
            mnInstrumentDigits = (int) Math.log10(getModel().getDigits());
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
        // When the service is already bound, the instrument starts here. Otherwise the
        // MAIN_SERVICE_READY broadcast later leads to mainServiceConnected, which sends the same
        // start request as a message.
        if (getServiceBinder() != null && getServiceBinder().getService() != null) {
            MainService.startInstrument(getServiceBinder().getService(), mnInstrumentId);
        }
        if(getActivity() instanceof MainActivity)
            mHelpManager = ((MainActivity)getActivity()).HelpManager;
        mViewModel.initialize(getActivity());
        getModel();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        IntentFilter intentFilter = new IntentFilter("com.fenmetec.ACTION_UPDATE_INSTRUMENT");
        intentFilter.addAction("com.cyvovia.games.MAIN_SERVICE_READY");
        intentFilter.addAction("com.cyvovia.games.ACTION_GAME_OVER");
        intentFilter.addAction("com.cyvovia.games.ACTION_MARKET_CLOSED");
        intentFilter.addAction("com.cyvovia.games.ACTION_START_NEW_SESSION");
        // Registered here and unregistered in onPause, so the receiver only acts while the
        // fragment is visible and the two calls stay balanced.
        getContext().registerReceiver(mReceiver, intentFilter);

        // Broadcasts are not received while paused, so a trade closed elsewhere in the meantime is
        // reconciled with the database before the view is redrawn.
        dropClosedTrade();
        mViewModel.update(getModel(),false);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        getContext().unregisterReceiver(mReceiver);
    }

    @Override
    public void onDestroyView()
    {
        if(mIServiceBinder != null)
        {
            // Dropping the cached binder makes getServiceBinder fetch it again from whichever
            // activity hosts the next view.
            mIServiceBinder = null;
        }
        ForexApp.removeBalanceListener(this);
        ForexApp.removeGameListener(this);
        mViewModel.onDestroy();
        mViewModel = null;
        super.onDestroyView();
    }


    //endregion

    //region IBalanceListener
    @Override
    public void balanceChanged(double newBalance){

    }
    //endregion

    //region Methods
    private InstrumentFragmentInfo getModel()
    {
        if(mModel == null && mnInstrumentId != -1 && mnCurrentIntervalId != -1)
        {
            // mModel is assigned before onIntervalChanged runs, so the getModel calls inside it
            // return this object instead of re-entering this branch.
            mModel = new InstrumentFragmentInfo(mDBProvider.getInstrumentInfo(mnInstrumentId), getActivity());
            mModel.setInterval(mDBProvider.getIntervalInfo(mnCurrentIntervalId));
            // The model already holds this interval, so the id comparison in onIntervalChanged
            // sees no change.
            onIntervalChanged(mModel.getInterval());
        }
        return mModel;
    }

    //endregion

    //region IGameListener
    @Override
    public void stopped(TradeInfo info){ }

    @Override
    public void gameResultShowed(TradeInfo info){ }

    @Override
    public void gameResultHidden(TradeInfo info) { }

    @Override
    public void started(TradeInfo info) { }

    @Override
    public void lotChanged(){}

    @Override
    public void newGameStarted() {}

    //endregion

    @Override
    public void onPipsFactorChanged(double factor) {
       // Stored on the model and later passed as the third argument of startGame.
       getModel().PipsFactor = factor;
    }

    @Override
    public void onIntervalChanged(IntervalInfo interval) {
        // Selecting the interval already in use is ignored, so nothing is saved, cleared or sent.
        if(getModel().getInterval().getId() != interval.getId())
        {
            Message msg = new Message();
            Bundle params = new Bundle();
            // Read before setInterval, so the message below carries the interval value in effect
            // before the switch.
            long lnCurrentInterval = getModel().getInterval().getInterval();

            getModel().setInterval(interval);

            mPrefEditor.putLong("CURRENT_INTERVAL_ID" + getModel().getId(), getModel().getInterval().getId());
            mPrefEditor.commit();

            // Clear collection rates.
            if(ForexApp.Values.get(getModel().getId()) != null) {
                // Cached rates were gathered for the old interval and are cleared so they do not
                // mix with the new series.
                ForexApp.Values.get(getModel().getId()).clear();
            }

            // Clear chart.
            mViewModel.updateChart(null, getModel());

            // Without a bound service the message is skipped. The new interval is still saved and
            // the chart still cleared.
            if (getServiceBinder() != null && getServiceBinder().getService() != null)
            {
                msg.what = MainService.MSG_UPDATE_INSTRUMENT_INTERVAL;
                params.putLong("INSTRUMENT_ID", getModel().getId());
                params.putLong("INTERVAL", lnCurrentInterval);
                msg.setData(params);

                try {
                    // A RemoteException is swallowed, so a failed send leaves the service on its
                    // previous interval with no feedback.
                    getServiceBinder().getService().send(msg);
                } catch (RemoteException e) {

                }
            }
        }
    }

    @Override
    public void startGame(final OrderType orderType) {
        // Taps are ignored while the help manager blocks UI responses or while a trade is already
        // running, so only one trade per instrument is open at a time.
        if(mHelpManager.isUIElementsCanResponse && !getModel().getIsActive()) {

            final Date currentTime = new Date();

            if(getModel().startGame(orderType, currentTime, getModel().PipsFactor))
            {
                mViewModel.update(getModel());
                mHelpManager.startPlayCases();
            }else{
                // A false result from the model is reported as data still loading, and the trade
                // is not started.
                Toast.makeText(getContext(), R.string.wait_data_loading, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onStopGame() {
        if (mHelpManager.isUIElementsCanResponse) {

            // The profit text is formatted from the absolute profit before stopGame runs. The sign
            // checks below read the profit again after stopping.
            String sProfit = String.format(getResources().getString(R.string.profit_format), Math.abs(mModel.getTrade().getProfit()));
            getModel().stopGame();
            mViewModel.update(getModel());

            // A positive profit opens the result dialog with the collected rates, a negative one
            // shows a loss toast, and exactly zero shows neither.
            if (mModel.getTrade().getProfit() > 0) {
                ResultTradeDialogFragment.newInstance(getModel().getTrade(), ForexApp.Values.get(getModel().getId())).show(getFragmentManager(), "TDF");
            } else if (mModel.getTrade().getProfit() < 0) {
                Toast.makeText(getActivity().getApplicationContext(), getString(R.string.you_lose) + " " + sProfit, Toast.LENGTH_SHORT).show();
            }

            if (mTracker != null) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("GAMEPLAY")
                        .setAction("STOP_GAME")
                        .setLabel(getModel().getTitle() + ":" + (getModel().getTrade().mbIsWin ? "WIN" : "LOSE"))
                        .build());
            }
        }
    }

    @Override
    public void startNewSession() {
        // The fragment does not start the session itself. It only asks by broadcast whoever
        // handles ACTION_TRY_NEW_SESSION.
        getActivity().sendBroadcast(new Intent("forex.game.ACTION_TRY_NEW_SESSION"));

    }

    @Override
    public void showHolidayHint() {

        String[] aQuotes = getResources().getStringArray(R.array.splash_screen_quotes);

        StringBuilder sbText = new StringBuilder(getText(R.string.holiday_hint_descrpton));
        // One quote is picked at random from the array and appended on a new line after the
        // holiday text.
        sbText.append("\n" + aQuotes[new Random().nextInt(aQuotes.length)]);

        new FGFullScreenDialog.Builder(getActivity())
                .setActionText(R.string.close)
                .setText(sbText.toString())
                .setDialogClickListener(new FGFullScreenDialog.Callbacks() {
                    @Override
                    public void onActionClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .create();
        if(mTracker != null) {
            mTracker.send(new HitBuilders.EventBuilder().
                    setCategory("BUTTONS")
                    .setLabel("Show holiday hint dialog")
                    .setAction("Click Holiday Hint View").build());
        }
    }

    @Override
    public void showQuests() {
        new ListQuestsDialogFragment().show(getFragmentManager(),"LQDF");
    }

    private void updateInstrument(Intent intent)
    {
        // Updates for other instruments are ignored. A missing INSTRUMENT_ID extra reads as -1.
        if(intent.getLongExtra("INSTRUMENT_ID", -1) == getModel().getId())
        {

            if(getModel().getIsActive() && ForexApp.getLastValue(getModel().getId()) != null)
            {
                double lnLastPrice = intent.getDoubleExtra("LAST_PRICE", 0);

                // A LAST_PRICE of 0 is treated as absent, and an unchanged price is not written
                // back to the trade.
                if(lnLastPrice != 0 && lnLastPrice != getModel().getTrade().getEnd_cost()){
                    getModel().getTrade().setEndPrice(lnLastPrice);
                }
            }
            mViewModel.update(getModel());
        }
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        @Override
        public synchronized void onReceive(Context context, Intent intent)
        {
            String sAction = intent.getAction();

            if(sAction.equals("com.fenmetec.ACTION_UPDATE_INSTRUMENT"))
            {
                updateInstrument(intent);
            }
            else if(sAction.equals("com.cyvovia.games.ACTION_MARKET_CLOSED")){
                mViewModel.update(getModel());
            }else if (sAction.equals("com.cyvovia.games.MAIN_SERVICE_READY")){
                mainServiceConnected();

            }else{
                stopGameUpdateView();
            }
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.instrument, menu);
        mMenuItemIntervals = menu.findItem(R.id.menu_item_interval);
        // The item starts hidden, and its visibility is left to mViewModel, which receives it
        // next.
        mMenuItemIntervals.setVisible(false);
        mViewModel.setMenuItemIntervals(mMenuItemIntervals);
        updateOptionMenu();
        mViewModel.update(getModel());
    }

    private void updateOptionMenu() {
        // The menu may not exist yet when the interval changes, so a null item is skipped.
        if (mMenuItemIntervals != null)
        mMenuItemIntervals.setTitle(getModel().getInterval().getTitle());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
            if (item.getItemId() == R.id.menu_item_interval) {
            showIntervalsListDialog();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void showIntervalsListDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        if (maIntervals == null) {
            // Intervals are read from the database once and then kept for later dialogs.
            maIntervals = mDBProvider.getIntervals();
        }

        if (maIntervalTitles == null || maIntervals.size() != maIntervals.size()) {
            maIntervalTitles = new CharSequence[maIntervals.size()];
            for (int nIndex = 0; nIndex < maIntervals.size(); nIndex++) {
                maIntervalTitles[nIndex] = maIntervals.get(nIndex).getTitle();
            }
        }


        builder.setTitle(R.string.Interval).setItems(maIntervalTitles, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                if (maIntervals == null) {
                    maIntervals = mDBProvider.getIntervals();
                }
                // An index outside the loaded list is ignored.
                if (maIntervals.size() > which) {
                    onIntervalChanged(maIntervals.get(which));
                    updateOptionMenu();
                }
            }
        })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * The trade may have been stopped or deleted without this page (BaseActivity.stopInstruments,
     * a new game while the page was detached), so the model keeps it active only while the
     * database still holds it open.
     */
    private void dropClosedTrade()
    {
        if(getModel().getIsActive() && mDBProvider.getOpenTrade(getModel().getId()) == null)
        {
            getModel().setIsActive(false);
        }
    }

    private void stopGameUpdateView()
    {
        // Reconciling with the database first ensures stopGame runs only on a trade that is still
        // open there.
        dropClosedTrade();
        if(getModel().getIsActive())
        {
            getModel().stopGame();
        }
        mViewModel.update(getModel());
    }

    private void mainServiceConnected(){
        // Runs when MAIN_SERVICE_READY arrives and asks the service to start streaming this
        // instrument, in the same way onActivityCreated does when the service is already present.
        if (getServiceBinder().getService() != null)
        {
            Message msgStart = new Message();
            Bundle params = new Bundle();

            msgStart.what = MainService.MSG_START_INSTRUMENT;
            params.putLong("INSTRUMENT_ID", getModel().getId());
            msgStart.setData(params);

            try {
                mIServiceBinder.getService().send(msgStart);
            } catch (RemoteException e) {

            }
        }
    }

    private IServiceBinder getServiceBinder()
    {
        // The hosting activity itself acts as the binder. The cast result is cached until
        // onDestroyView clears it.
        if(mIServiceBinder == null && getActivity() != null && getActivity() instanceof IServiceBinder) {
            mIServiceBinder = (IServiceBinder) getActivity();
        }
        return mIServiceBinder;
    }

}
