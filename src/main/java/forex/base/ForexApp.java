/*
 * Application subclass that keeps the game's process-wide state in static fields: balance, maximum
 * lot, game-over flag, instrument price lists, listeners and the Google API client. onCreate loads
 * saved values from SharedPreferences, sets up Firebase remote config and the store, builds the
 * sorted lot table and recomputes the maximum lot. Static setters change state, notify listeners
 * and persist through mInstance.onPropertyChanged, so onCreate must run before them. The lot
 * choices offered to the UI are the available lots at or below the maximum lot, and the maximum
 * lot follows from the balance.
 */
package forex.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.forex.games.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.cyvovia.game.interfaces.IPropertyChanged;
import com.cyvovia.game.models.GameState;
import com.cyvovia.game.models.InstrumentValue;
import com.cyvovia.game.models.TradeInfo;

import forex.base.activities.LifecycleHandler;
import forex.base.db.DBProvider;
import forex.base.logic.GamePlanner;
import forex.base.logic.IBalanceListener;
import forex.base.logic.IGameListener;
import forex.base.logic.ProcessorsListener;
import forex.base.store.FirebaseStore;
import forex.base.store.IStoreInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class ForexApp extends Application implements IPropertyChanged {
    public static final int DEFAULT_INTERVAL_ID = 2;
    public static final int RC_SIGN_IN = 9001;
    public static final int RC_UNUSED = 5001;
    /**
     * Shared client, null until getApiClient first builds it; playDisconnect and isSignedIn read
     * it.
     */
    public static GoogleApiClient mGoogleApiClient;
    public static final String TAG_GLOBAL = "FenmeTec";
    public static boolean mResolvingConnectionFailure = false;
    public static boolean mSignInClicked = false;
    public static boolean mAutoStartSignInFlow = true;
    public static boolean mExplicitSignOut = false;
    public static boolean mInSignInFlow = false;
    public static boolean mAchivementClicked = false;
    public static boolean mLeaderBoardClicked = false;

    private static final String KEY_IS_SERVER_CONNECTED = "KEY_IS_SERVER_CONNECTED";
    private static final String KEY_BALANCE = "KEY_BALANCE";
    private static final String KEY_MAXIMUM_LOT = "KEY_MAXIMUM_LOT";
    private static final String KEY_IS_GAME_OVER = "KEY_IS_GAME_OVER";
    private static final String KEY_IS_EXPLICIT_SIGNOUT = "KEY_IS_EXPLICIT_SIGNOUT";
    private static final String KEY_IS_FIRST_TIME = "KEY_IS_FIRST_TIME";

    public static GameState State = GameState.Active;
    /**
     * Held only by addProfit while it changes the balance and notifies listeners.
     */
    private static final ReentrantLock mLock = new ReentrantLock();
    /**
     * Price lists keyed by instrument id; element 0 of a list is what getLastValue returns.
     */
    public static HashMap<Long, ArrayList<InstrumentValue>> Values = new HashMap<Long, ArrayList<InstrumentValue>>();

    private static Boolean mIsGameOver = false;
    public static final float START_BALANCE = 1000;
    /**
     * Reloaded in onCreate from preferences, where it is saved as a float, so a restored balance
     * has only float precision.
     */
    private static double mfBalance = START_BALANCE;
    private static final float START_MAXIMUM_LOT = 1;
    private static double mfMaximumLot = START_MAXIMUM_LOT;
    /**
     * Set in onCreate; setBalance, addProfit, setMaxLot, startNewGame and setGameIsOver all call
     * it to persist.
     */
    private static IPropertyChanged mInstance = null;

    private static boolean mIsServerConnect = true;
    private static AppCompatActivity mCurrentActivity = null;

    /**
     * Called with the new balance by setBalance and addProfit, on the caller's thread.
     */
    private static List<IBalanceListener> maBalanceListeners = new ArrayList<>();
    private static List<IGameListener> maGamePlayListeners = new ArrayList<>();
    /**
     * getPickerValues hands out this same list, so holders see each later rebuild.
     */
    private static List<String> maPickerValues = new ArrayList<>();

    private static GamePlanner miGameListener = null;

    public static boolean isScreenShotsMode = false;
    private SharedPreferences mPreferences;

    /**
     * Lots parsed from the pips_array resource and sorted ascending; calculateMaxLot and
     * updatePickerValues rely on that order.
     */
    private static ArrayList<Double> maAvailableLots = new ArrayList<>();
    /**
     * Null until a FirebaseStore is built; if building it throws, the previous value stays.
     */
    public static IStoreInfo miStoreInfo = null;
    private static ForexApp mApplicationInstance = null;
    private static Context mApplicationContext = null;
    private static Boolean marketClosed = false;

    public static void setMarketClosed(Boolean marketClosed) {
        ForexApp.marketClosed = marketClosed;
    }

    public static Boolean getMarketClosed() {
        return marketClosed;
    }

    public enum TrackerName {APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER,}


    private SharedPreferences.Editor mPrefEditor;
    /**
     * One tracker per TrackerName, created on first request by getTracker.
     */
    private HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();
    private static final String PROPERTY_ID = "UA-00000000-0";

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because later steps, such as checkLotChanged through setMaxLot, call
        // onPropertyChanged on mInstance.
        mInstance = this;
        // Every persisted value, including accomplishments, shares this one private preferences
        // file and one editor.
        mPreferences = getSharedPreferences(KEY_BALANCE, MODE_PRIVATE);
        mPrefEditor = mPreferences.edit();
        initFirebase();

        initStore();

        // Loads saved values before the lot table is built, so checkLotChanged compares against
        // the saved maximum lot.
        DeserializeParameters();

        // The table must exist before checkLotChanged, since calculateMaxLot scans it; with no
        // lots the result is 0, which setMaxLot ignores.
        fillLotValues();
        checkLotChanged();

        registerActivityLifecycleCallbacks(new LifecycleHandler());
    }

    private void initStore() {
        try {
            miStoreInfo = new FirebaseStore(getApplicationContext(), getPackageName());

        } catch (Exception e) {
            Log.e(TAG_GLOBAL, "can not get resource \"store name\",  " + e.getMessage(), e);
        }
    }

    FirebaseRemoteConfig mFirebaseConfig = null;

    private void initFirebase() {
        FirebaseApp.initializeApp(this);

        mFirebaseConfig = FirebaseRemoteConfig.getInstance();

        // Resource defaults are loaded only while SERVER_API has no value.
        if (TextUtils.isEmpty(mFirebaseConfig.getString("SERVER_API")))
            mFirebaseConfig.setDefaults(R.xml.config_defaults);

// 60 * 60 * 24 s = 1 day;
        mFirebaseConfig.fetch(60 * 60 * 24).
                addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            mFirebaseConfig.activateFetched();
                            fireBaseReloaded();
                        }
                    }
                });

    }

    public static IStoreInfo getStoreInfo()
    {
        return miStoreInfo;
    }
    private void DeserializeParameters()
    {
        // Missing keys fall back to the start values.
        mfBalance = mPreferences.getFloat(KEY_BALANCE, START_BALANCE);
        mfMaximumLot = mPreferences.getFloat(KEY_MAXIMUM_LOT, START_MAXIMUM_LOT);
        mExplicitSignOut = mPreferences.getBoolean(KEY_IS_EXPLICIT_SIGNOUT, false);
        mIsGameOver = mPreferences.getBoolean(KEY_IS_GAME_OVER, false);
    }

    /**
     * Updates the static flag and saves it at once with a synchronous commit.
     */
    public void setExplicitSignOut(Boolean val)
    {
        mExplicitSignOut = val;
        mPrefEditor.putBoolean(KEY_IS_EXPLICIT_SIGNOUT, val);
        mPrefEditor.commit();
    }

    @Override
    public void onPropertyChanged(String sPropName) {
        // Names match ignoring case and the current static value is written; an unknown name
        // writes nothing but still commits.
        if (sPropName.equalsIgnoreCase(KEY_BALANCE))
            mPrefEditor.putFloat(KEY_BALANCE, (float)mfBalance);
        else if (sPropName.equalsIgnoreCase(KEY_IS_GAME_OVER))
            mPrefEditor.putBoolean(KEY_IS_GAME_OVER, mIsGameOver);
        else if (sPropName.equalsIgnoreCase(KEY_MAXIMUM_LOT))
            mPrefEditor.putFloat(KEY_MAXIMUM_LOT, (float)mfMaximumLot);
        mPrefEditor.commit();
    }

    /**
     * Blocks the calling thread, polling every 500 ms, until the instrument has a non-empty list,
     * then returns its element 0; an interrupt does not end the wait.
     */
    public static InstrumentValue getLastValue(long instrumentId) {
        InstrumentValue value = null;
        while (value == null) {
            if (Values.containsKey(instrumentId) && Values.get(instrumentId) != null && Values.get(instrumentId).size() > 0)
                value = Values.get(instrumentId).get(0);
            else {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {

                }
            }
        }
        return value;
    }

    public static boolean isHaveValues(long instrumentId) {

        return Values.containsKey(instrumentId) && Values.get(instrumentId) != null && Values.get(instrumentId).size() > 0;
    }

    public static synchronized double getBalance() {
        return mfBalance;
    }

    /**
     * Does nothing when the value is unchanged. It does not recompute the maximum lot;
     * checkLotChanged does that separately.
     */
    public static void setBalance(double balance) {
        if (balance != mfBalance) {
            mfBalance = balance;
            for (IBalanceListener listener : maBalanceListeners)
                listener.balanceChanged(mfBalance);
            mInstance.onPropertyChanged(KEY_BALANCE);
        }

    }

    public static void setGameListener(GamePlanner listener){
        miGameListener = listener;
    }

    public static GamePlanner getGameListener(){
        return miGameListener;
    }

    /**
     * Recomputes the maximum lot after forwarding, so the lot limit follows the balance as it
     * stands after the trade.
     */
    public void gameStopped(TradeInfo info){
        if (miGameListener != null)
            miGameListener.stopped(info);

        checkLotChanged();
    }

    public void gameResultShowed(TradeInfo info){
        if (miGameListener != null)
            miGameListener.gameResultShowed(info);
    }

    public void gameResultHidden(TradeInfo info){
        if (miGameListener != null)
            miGameListener.gameResultHidden(info);
    }

    /**
     * Compares the unboxed values. A computed 0 counts as a change, but setMaxLot ignores it, so
     * the old maximum stays.
     */
    public static void checkLotChanged() {
        Double newMaxLot = calculateMaxLot();
        if (newMaxLot != mfMaximumLot){
            setMaxLot(newMaxLot);
        }
    }

    /**
     * Keeps each available lot not above the current maximum, as strings in ascending order; lots
     * 0.5, 1, 2 with maximum 1 give "0.5" and "1.0".
     */
    private static void updatePickerValues(){
        maPickerValues.clear();

        Double maxLot = getCurrentMaxLot();
        if (maPickerValues.isEmpty())
        {
            for (Double lot : maAvailableLots)
            {
                if (lot <= maxLot)
                    maPickerValues.add(lot.toString());
            }
        }
    }

    public static List<String> getPickerValues(){
        return maPickerValues;
    }

    private void fillLotValues(){
        // Fills only an empty table, so lots are never added twice; each entry must parse as a
        // double or onCreate throws.
        if (maAvailableLots.isEmpty()){
            String [] pips = getResources().getStringArray(R.array.pips_array);

            for (String pip : pips)
                maAvailableLots.add(Double.parseDouble(pip));

            Collections.sort(maAvailableLots);
            updatePickerValues();
        }
    }

    /**
     * A zero maximum is ignored. Any other value is stored, persisted and used to rebuild the
     * picker, and every game listener is told even when the value is unchanged.
     */
    public static void setMaxLot(Double maxLot) {
        if (maxLot != 0) {
            mfMaximumLot = maxLot;
            mInstance.onPropertyChanged(KEY_MAXIMUM_LOT);
            updatePickerValues();
            for (IGameListener listener : maGamePlayListeners)
                listener.lotChanged();
        }
    }

    public static Double getCurrentMaxLot() {
        return mfMaximumLot;
    }

    /**
     * Returns the largest lot whose cost, lot times 500, the balance covers; the ascending table
     * makes the last match the largest. Example: balance 1000 with lots 0.5, 1, 2, 5 covers 250,
     * 500 and 1000 but not 2500, giving 2. A balance below every cost gives 0.0.
     */
    private static Double calculateMaxLot() {
        Double balance = getBalance(), result = 0.0;

        for (Double lot : maAvailableLots) {

            if (balance >= (lot * 500))
                result = lot;
        }
        return result;
    }

    public static void gameStarted(TradeInfo info){
        if (miGameListener != null)
            miGameListener.started(info);
    }
    public static void addBalanceListener(IBalanceListener listener)
    {
        maBalanceListeners.add(listener);
    }

    public static void removeBalanceListener(IBalanceListener listener)
    {
        maBalanceListeners.remove(listener);
    }

    public static void addGameListener(IGameListener listener) {
        maGamePlayListeners.add(listener);
    }

    public static void removeGameListener(IGameListener listener) {
        maGamePlayListeners.remove(listener);
    }

    /**
     * A zero change is skipped. The lock is released in finally even if a listener throws. The
     * maximum lot is not recomputed here.
     */
    public static void addProfit(double fDeltaProfit) {
        if (fDeltaProfit != 0) {
            mLock.lock();
            try {
                mfBalance += fDeltaProfit;

                for (IBalanceListener listener : maBalanceListeners)
                    listener.balanceChanged(mfBalance);

                mInstance.onPropertyChanged(KEY_BALANCE);
            } finally {
                mLock.unlock();
            }
        }
    }

    /**
     * Resets in this order: clears and saves the game-over flag, deletes stored trades, sets the
     * balance to 1000 and the maximum lot to 1, then tells the planner.
     */
    public static void startNewGame(Context context)  {
        DBProvider dbProvider = new DBProvider(context);
        mIsGameOver = false;
        mInstance.onPropertyChanged(KEY_IS_GAME_OVER);
        dbProvider.deleteTrades();
        setBalance(START_BALANCE);
        setMaxLot((double) START_MAXIMUM_LOT);
        if (miGameListener != null)
            miGameListener.newGameStarted();
    }

    /**
     * Only the first call after a reset changes and saves the flag.
     */
    public static void setGameIsOver() {
        if (!mIsGameOver) {
            mIsGameOver = true;
            mInstance.onPropertyChanged(KEY_IS_GAME_OVER);
        }
    }

    public static boolean getIsGameOver() {
        return mIsGameOver;
    }


    /**
     * Builds the client once, on the first call with a non-null context, which must implement both
     * callback interfaces or the casts throw. Later calls return that client whatever context they
     * pass.
     */
    public static GoogleApiClient getApiClient(Context activityContext) {
        if (mGoogleApiClient == null && activityContext != null)
            mGoogleApiClient = new GoogleApiClient.Builder(activityContext)
                    .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) activityContext)
                    .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) activityContext)
                    .addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
                    .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                    .addApi(Games.API, Games.GamesOptions.builder()
                            .setShowConnectingPopup(false).build())
                    .build();
        return mGoogleApiClient;
    }

    /**
     * Needs getApiClient to have built the client first.
     */
    public static void playDisconnect(){
        mGoogleApiClient.disconnect();
    }

    public static boolean isSignedIn() {
        return (mGoogleApiClient != null && mGoogleApiClient.isConnected());
    }

    /**
     * Synchronized, so concurrent first requests for a name still create a single tracker. APP and
     * ECOMMERCE trackers come from XML resources and GLOBAL from PROPERTY_ID, each with exception
     * reporting and advertising id collection on.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;
            if (trackerId == TrackerName.APP_TRACKER) {
                t = analytics.newTracker(R.xml.app_tracker);
            } else if (trackerId == TrackerName.GLOBAL_TRACKER) {
                t = analytics.newTracker(PROPERTY_ID);
            } else {
                t = analytics.newTracker(R.xml.ecommerce_tracker);
            }
            t.enableExceptionReporting(true);
            t.enableAdvertisingIdCollection(true);
            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }

    /**
     * Returns an empty string if the package lookup fails.
     */
    public String getAppVersion()
    {
        String result;
        try
        {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            result = pInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException na)
        {
            result = "";
        }

        return result;
    }

    /**
     * Shares the game-state preferences file, so keys must not clash with the KEY_ constants;
     * skipped before onCreate opens the editor.
     */
    public void storeAccomplishments(String key, String val)
    {
        if (mPrefEditor != null)
        {
            mPrefEditor.putString(key, val);
            mPrefEditor.commit();
        }
    }

    /**
     * Returns an empty string for an absent key, and null before onCreate opens preferences.
     */
    public String loadAccomplishments(String key)
    {
        if (mPreferences != null)
            return mPreferences.getString(key, "");
        else
            return null;
    }

    private void fireBaseReloaded(){
        initStore();
    }

    /**
     * True only on the very first call, because that call saves false.
     */
    private boolean isFirstTime()
    {
        boolean result = mPreferences.getBoolean(KEY_IS_FIRST_TIME, true);

        if (result)
        {
            mPrefEditor.putBoolean(KEY_IS_FIRST_TIME, false);
            mPrefEditor.commit();
        }
        return result;
    }

    /**
     * Also gives GamePlanner a new ProcessorsListener bound to this activity.
     */
    public static void setCurrentActivity(AppCompatActivity activity){
        mCurrentActivity = activity;
        GamePlanner.updateListener(new ProcessorsListener(mCurrentActivity));
    }

    public static Activity getCurrentActivity(){
        return mCurrentActivity;
    }

    /**
     * Finds the getTag frame in the stack trace and uses the next frame, the caller, to build a
     * tag such as "FenmeTec (MainActivity.java:42)". Returns an empty string if no such frame is
     * found.
     */
    public static String getTag(){
        String result = "";
        StackTraceElement[] aste = Thread.currentThread().getStackTrace();

        for (int i = 0; i < aste.length; i ++)
        {
            if (aste[i].getMethodName().equals("getTag"))
                result = TAG_GLOBAL + " ("+ aste[i+1].getFileName() + ":" + aste[i+1].getLineNumber() + ")";
        }
        return result;
    }
}
