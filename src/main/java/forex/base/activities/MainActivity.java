/*
 * Hosts the game's main screen: a ViewPager of pages kept in step with a bottom tab bar titled by
 * instrument names, a navigation drawer, and a balance item in the action bar. onCreate builds the
 * UI, queues a delayed market-closed broadcast, binds MainService and shows a five-second splash
 * before help cases or an update check. Once the service connects, this activity registers its own
 * messenger, and every reply is passed to each handler in maHandlers. Games sign-in runs through
 * static ForexApp flags that showAchievements and showLeaderBoard set and that onConnected,
 * onConnectionFailed and onActivityResult consume.
 */
package forex.base.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.forex.games.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.landavex.common.goadvertise.AdvertManager;
import com.roughike.bottombar.BottomBarTab;
import com.roughike.bottombar.OnMenuTabClickListener;
import com.cyvovia.game.interfaces.IServiceBinder;
import com.cyvovia.game.models.Config;
import com.cyvovia.game.models.InstrumentInfo;

import forex.base.ForexApp;
import forex.base.MainService;
import forex.base.adapters.InstrumentsPagerAdapter;
import forex.base.config.ApplicationConfig;
import forex.base.db.DBProvider;
import forex.base.fragment.UpdateDialogFragment;
import forex.base.help.HelpCasesManager;
import forex.base.help.ViewCaseModel;
import forex.base.helper.AnalyticsHelper;
import forex.base.helper.DeviceHelper;
import forex.base.helper.MarketHelper;
import forex.base.logic.GamePlanner;
import forex.base.logic.IBalanceListener;
import forex.base.view.SplashScreenView;

import java.util.ArrayList;

import net.fenmetec.views.DoubleIconBottomBarItem;
import net.fenmetec.views.DoubleIconsBottomBar;

public class MainActivity extends BaseActivity implements View.OnClickListener, IServiceBinder, IBalanceListener,  GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    public static final String FLAG_IS_NOTIFICATION = "FLAG_IS_NOTIFICATION";
    /**
     * Request codes for screens started for a result; HISTORY_ACTIVITY is the one passed by
     * showHistory.
     */
    public static final int SETTINGS_ACTIVITY = 1001;
    public static final int HISTORY_ACTIVITY = 1002;
    /**
     * Milliseconds the splash screen stays up before its CountDownTimer finishes.
     */
    private static final long SHOW_SPLASH_SCREEN_TIME = 5000;

    /**
     * The pager and the bottom bar mirror each other; the listeners in initUI and
     * initBottomNaviBar translate positions between them, flipping the index on right-to-left
     * layouts.
     */
    InstrumentsPagerAdapter mSectionsPagerAdapter;
    ViewPager mViewPager;
    AnalyticsHelper mAnalyticsHelper;
    /**
     * Built in createHelpShowCases and read when the splash timer finishes, so it must exist
     * before that timer fires.
     */
    public HelpCasesManager HelpManager;
    private DoubleIconsBottomBar mBottomBar;
    private SplashScreenView mSplashScreen;


    /**
     * setTheme runs before super.onCreate and setContentView so the no-action-bar theme applies to
     * the inflated layout. The helpers and planner are built before initUI because the page
     * listener calls mAnalyticsHelper. createHelpShowCases precedes the splash timer because
     * onFinish uses HelpManager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_FGBase_NoActionBar);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Log.d("MMM", "SSSS");




        mAnalyticsHelper = new AnalyticsHelper(mForexApp, this);
        mGamePlanner = new GamePlanner(mForexApp);


        initUI(savedInstanceState);

        createClosedMarketMessage();
        doBindMainService();
        createTracker();

        registerReceiver(mrecNewSession, new IntentFilter("forex.game.ACTION_TRY_NEW_SESSION"));

        handleIntent();
        createHelpShowCases();
        showHelpCasesAfterSplashScreen();
        Log.d("MMM", "SSSS2321");

    }

    /**
     * Tears down in reverse what onCreate set up: planner, service binding, balance listener,
     * Games connection, the new-session receiver and adverts. unregisterReceiver matches the
     * registerReceiver in onCreate; an unregistered receiver would throw.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        mAnalyticsHelper.mainActivityDestroyd();

        if (mGamePlanner != null) {
            mGamePlanner.onDestroy();
            mGamePlanner = null;
        }

        doUnbindMainService();

        ForexApp.removeBalanceListener(this);

        if (ForexApp.isSignedIn()) {
            Log.d("FenmeTec", "onDestroy: disconnect");
            ForexApp.getApiClient(this).disconnect();
        }

        unregisterReceiver(mrecNewSession);

        AdvertManager.destroy();
        // The market-closed message and the splash timer go with this instance; a new one queues
        // its own.
        mHandler.removeMessages(MSG_MARKET_IS_CLOSED);
        mHideSplashScreen.cancel();
    }

    /**
     * Wires the drawer toggle to the toolbar, then the pager, whose start page is 1 when the
     * partner landing page is shown and 0 otherwise, so the first instrument is shown either way.
     */
    private void initUI(Bundle savedInstanceState) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, mDrawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        mDrawer.addDrawerListener(toggle);
        toggle.syncState();

        mSectionsPagerAdapter = new InstrumentsPagerAdapter(this, getSupportFragmentManager(), ApplicationConfig.getConfig(this).IsShowPartnerLanding);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.setCurrentItem(ApplicationConfig.getConfig(this).IsShowPartnerLanding ? 1 : 0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Maps the pager position to a tab index, reversed on RTL. With getCount() of 4, pager
            // position 0 maps to tab 3. The tab is selected only if it differs, which keeps the
            // bar's own listener from driving the pager in a loop.
            @Override
            public void onPageSelected(int position) {
                int i;
                if (DeviceHelper.isRTL()) {
                    i = mSectionsPagerAdapter.getCount() - position - 1;
                }
                else {
                    i = position;
                }

                if (i != mBottomBar.getCurrentTabPosition()) {
                    mBottomBar.selectTabAtPosition(i, true);
                }

                // The raw pager position, not the mapped tab index, picks which fragment
                // contributes to the options menu.
                invalidateFragmentMenus(position);
                mAnalyticsHelper.mainActivitySwipedInstrument(i);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        initNavigationActions();
        initBottomNaviBar(savedInstanceState);




    }

    /**
     * Builds three instrument tabs, plus an open-account tab in slot 0 when the landing page is
     * enabled, so the array holds 4 or 3 items. Instruments 0 to 2 are read by index, so fewer
     * than three rows from getInstruments throws; any exception here is reported as non-fatal
     * rather than ending onCreate.
     */
    private void initBottomNaviBar(Bundle savedInstanceState) {
        try
        {
            ArrayList<InstrumentInfo> aInstruments = mDBProvider.getInstruments();

            boolean bIsShowLanding = ApplicationConfig.getConfig(this).IsShowPartnerLanding;
            BottomBarTab aItems[] = new BottomBarTab[bIsShowLanding ? 4 : 3];
            int nIndex = 0;
            if (bIsShowLanding)
            {
                aItems[nIndex++] = new DoubleIconBottomBarItem(R.string.open_account, R.drawable.ic_bonus_bottom, R.drawable.ic_bonus_bottom_selected);
            }
            aItems[nIndex++] = new DoubleIconBottomBarItem(aInstruments.get(0).getTitle(), R.drawable.ic_instrum1_bottom, R.drawable.ic_instrum1_bottom_selected);
            aItems[nIndex++] = new DoubleIconBottomBarItem(aInstruments.get(1).getTitle(), R.drawable.ic_instrum2_bottom, R.drawable.ic_instrum2_bottom_selected);
            aItems[nIndex++] = new DoubleIconBottomBarItem(aInstruments.get(2).getTitle(), R.drawable.ic_instrum3_bottom, R.drawable.ic_instrum3_bottom_selected);

            // Passing savedInstanceState lets the bar restore the state that onSaveInstanceState
            // writes.
            mBottomBar = DoubleIconsBottomBar.attach(findViewById(R.id.bottom_navi_bar), savedInstanceState, ContextCompat.getColor(this, R.color.bottom_bar_background));
            mBottomBar.useFixedMode();
            mBottomBar.noScalingGoodness();
            mBottomBar.setItems(aItems);
            // Starts on the same index the pager starts on: 1 with the landing tab, 0 without.
            mBottomBar.selectTabAtPosition(bIsShowLanding ? 1 : 0, true);
            mBottomBar.setOnMenuTabClickListener(new OnMenuTabClickListener() {
                @Override
                public void onMenuTabSelected(@IdRes int menuItemId) {
                    // Reverse of the pager mapping: on RTL with getCount() of 3, tab 0 selects
                    // pager item 2. setCurrentItem is skipped when already there, which avoids
                    // re-entering onPageSelected.
                    int i;
                    if (DeviceHelper.isRTL()) {
                        i = mSectionsPagerAdapter.getCount() - mBottomBar.getCurrentTabPosition() - 1;
                    }
                    else {
                        i = mBottomBar.getCurrentTabPosition();
                    }

                    if (mViewPager.getCurrentItem() != i) {
                        mViewPager.setCurrentItem(i);
                    }
                }

                @Override
                public void onMenuTabReSelected(@IdRes int menuItemId) {

                }
            });
        }
        catch (Exception Ex)
        {
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new StandardExceptionParser(this, null)
                                    .getDescription(Thread.currentThread().getName(), Ex))
                    .setFatal(false)
                    .build()
            );
        }
    }

    /**
     * Routes every drawer entry to onClick, which hands the view id to navigationItemSelected.
     */
    void initNavigationActions() {
        findViewById(R.id.nav_achievements).setOnClickListener(this);
        findViewById(R.id.nav_leaderboard).setOnClickListener(this);
        findViewById(R.id.nav_history).setOnClickListener(this);
        findViewById(R.id.nav_new_session).setOnClickListener(this);

        findViewById(R.id.nav_rate).setOnClickListener(this);
        findViewById(R.id.nav_settings).setOnClickListener(this);
        findViewById(R.id.nav_share).setOnClickListener(this);


        // The rate entry is hidden when the market is closed at the time the drawer is set up.
        if (MarketHelper.marketIsClosed(this))
            findViewById(R.id.nav_rate).setVisibility(View.GONE);

    }

    /**
     * Message.obtain with a Runnable sets it as the message callback, so the handler runs it after
     * getMlsTillClose() milliseconds instead of calling handleMessage. The runnable captures the
     * application context, not the activity.
     */
    private void createClosedMarketMessage() {
        // MSG_MARKET_IS_CLOSED tags the market-closed message. Checking for it keeps this handler
        // from queuing a second broadcast, though only within this activity instance, because
        // mHandler is per instance. onDestroy removes it.
        if (!mHandler.hasMessages(MSG_MARKET_IS_CLOSED)) {
            Log.d("FenmeTec", this.getLocalClassName() + ": put msg MSG_MARKET_IS_CLOSED and run after " + MarketHelper.getMlsTillClose());
            final Context context = getApplicationContext();
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    context.sendBroadcast(new Intent("com.cyvovia.games.ACTION_MARKET_CLOSED"));
                }
            };

            Message m = Message.obtain(mHandler, run);
            m.what = MSG_MARKET_IS_CLOSED;
            mHandler.sendMessageDelayed(m, MarketHelper.getMlsTillClose());
        }
    }



    /**
     * Listeners for service replies; other code reaches this list through getHandlers() and
     * IncomingHandler forwards every message to each entry in list order.
     */
    private ArrayList<Handler> maHandlers = new ArrayList<>();

    /**
     * Created on the main thread, so the market-closed runnable runs there.
     */
    private final Handler mHandler = new Handler();
    private CountDownTimer mHideSplashScreen = null;
    private Messenger mMessenger = null; // Messenger for communicating with the service.

    /**
     * Receives the service's replies on the thread that created it and passes each one unchanged
     * to every handler in maHandlers.
     */
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            for (Handler handler : MainActivity.this.maHandlers) {
                handler.handleMessage(msg);
            }
        }
    }

    /**
     * Set as soon as bindService is called, before onServiceConnected runs; doUnbindMainService
     * unbinds only while it is true.
     */
    private boolean mIsBound;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; getService() returns it, so
     * callers can receive null before the connection or after a disconnect.
     */
    private Messenger mMessengerService = null;
    /**
     * Creates the reply messenger only once, so a rebind after an unbind, which nulls it, gets a
     * fresh one. Binding through the application context ties the connection to the application;
     * doUnbindMainService must also use it.
     */
    void doBindMainService() {
        if (mMessenger == null) {
            mMessenger = new Messenger(new IncomingHandler());
        }
        getApplicationContext().bindService(new Intent(this, MainService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    void doUnbindMainService() {
        if (mIsBound) {
            if (mMessengerService != null) {
                try {
                    // MSG_UNREGISTER_CLIENT carries the same replyTo messenger that was sent with
                    // MSG_REGISTER_CLIENT in onServiceConnected. If sending fails, unbinding still
                    // goes ahead.
                    Message msg = Message.obtain(null, MainService.MSG_UNREGISTER_CLIENT);
                    msg.replyTo = mMessenger;
                    // Clearing mMessenger here does not affect the outgoing message, which already
                    // holds it in replyTo, and lets the next doBindMainService create a new one.
                    mMessenger = null;
                    mMessengerService.send(msg);
                } catch (RemoteException e) {
                }
            }
            getApplicationContext().unbindService(mConnection);
            mIsBound = false;
        }
    }

    /**
     * Callbacks arrive on the main thread after bindService; the binder is wrapped in a Messenger
     * for all requests to MainService.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mMessengerService = new Messenger(service);

            try {
                // MSG_REGISTER_CLIENT hands the service this activity's messenger as replyTo. The
                // ready broadcast and the config request follow only if this send does not throw.
                Message msgAddClient = Message.obtain(null, MainService.MSG_REGISTER_CLIENT);
                msgAddClient.replyTo = mMessenger;
                mMessengerService.send(msgAddClient);

                sendBroadcast(new Intent("com.cyvovia.games.MAIN_SERVICE_READY"));
                // Sends one start request per instrument row before asking the service for its
                // config.
                startInstruments(service);

                MainService.getServerConfig(mMessengerService);
            } catch (RemoteException e) {
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            mMessengerService = null;
        }
    };


    private void createTracker() {
        mTracker = mForexApp.getTracker(ForexApp.TrackerName.APP_TRACKER);
    }


    /**
     * The dialog cannot be dismissed with back or an outside tap, so the user must choose; only
     * the positive button does anything, the negative one just closes it.
     */
    private AlertDialog.Builder getNewGameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.you_lose_history).setTitle(R.string.start_new_game).setCancelable(false)
                .setPositiveButton(R.string.start, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startNewGame();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        return builder;
    }

    /**
     * Instruments are stopped before the new-session broadcast and ForexApp.startNewGame, so
     * nothing keeps running against the old session while it is reset.
     */
    public void startNewGame() {
        stopInstruments();
        sendBroadcast(new Intent("com.cyvovia.games.ACTION_START_NEW_SESSION"));
        ForexApp.startNewGame(this);
        Toast.makeText(getApplicationContext(), getString(R.string.new_game_started), Toast.LENGTH_SHORT).show();
    }

    /**
     * Registered in onCreate for the try-new-session action and also called directly by the drawer
     * with a null intent, which is fine because onReceive never reads the intent.
     */
    BroadcastReceiver mrecNewSession = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mActiveDialog = getNewGameDialog();
            mActiveDialog.setIconAttribute(android.R.attr.alertDialogIcon);
            mActiveDialog.show();
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the bottom bar selection so attach in initBottomNaviBar can restore it after
        // recreation.
        mBottomBar.onSaveInstanceState(outState);
    }

    /**
     * Back first closes an open drawer; only a closed drawer lets the activity handle back
     * normally.
     */
    @Override
    public void onBackPressed() {
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        navigationItemSelected(v.getId());
        Log.w("fds", "fffdsfs");
    }


    /**
     * Each branch sets sAction for the tracker event; an id with no branch still sends an event
     * with an empty action. The drawer is closed for every id, even where a branch already closed
     * it.
     */
    void navigationItemSelected(int nId) {
        boolean bSelectFragment = false;
        Fragment fragment = null;
        String sAction = "";

        if (nId == R.id.nav_new_session) {
            // Shows the same confirmation dialog as the broadcast would, and the game starts only
            // after the user confirms.
            mrecNewSession.onReceive(this, null);
            mAnalyticsHelper.IsAnotherActivityWasStarted = false;
            sAction = "NEW_GAME";
        }
        else if (nId == R.id.nav_history) {
            showHistory();
            sAction = "SHOW_HISTORY";
        }
        else if (nId == R.id.nav_achievements)
        {
            Log.d("FenmeTec", "Achievment button clicked");

            showAchievements();

            sAction = "SHOW_ACHIEVMENTS";
        }
        else if (nId == R.id.nav_leaderboard)
        {
            Log.d("FenmeTec", "LeaderBoard button clicked");

            showLeaderBoard();

            sAction = "SHOW_LEADERBOARD";
        }
        else if (nId == R.id.nav_rate)
        {
            rateApp();

            sAction = "RATE_APP";
        }
        else if (nId == R.id.nav_share) {
            sAction = "SHARE";

            shareApp();
        }
        else if (nId == R.id.nav_settings)
        {
            startActivity(new Intent(this, MyPreferencesActivity.class));
            mDrawer.closeDrawer(GravityCompat.START);

            sAction = "SHOW_SETTINGS";
        }

        if (mTracker != null)
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("BUTTONS")
                    .setLabel("Click Navigation Item")
                    .setAction(sAction)
                    .build());

        mDrawer.closeDrawer(GravityCompat.START);

        if (bSelectFragment) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        }
    }

    /**
     * Uses the share link from the config when the config exists and the link is non-empty,
     * otherwise a built-in fallback, and sends it under the app name as a plain-text share.
     */
    private void shareApp() {
        Intent shareIntent = new Intent();
        Config config = ApplicationConfig.getConfig(this);
        String sAppLink;
        if (config != null && !TextUtils.isEmpty(config.ShareLink)) {
            sAppLink = config.ShareLink;
        }
        else {
            sAppLink = "http://share-link.example/";
        }

        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                getResources().getString(R.string.app_name));

        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_text)
                + "\n" + sAppLink);
        startActivity(shareIntent);
    }

    /**
     * Opens the history screen with HISTORY_ACTIVITY as request code; onActivityResult has no
     * branch for that code.
     */
    private void showHistory() {
        Intent intent = new Intent();
        intent.setClass(this, HistoryActivity2.class);
        startActivityForResult(intent, HISTORY_ACTIVITY);
        mDrawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Reads the notification type from the launch extras; a missing or empty value only logs,
     * which also keeps the switch from receiving null. Only the market-open key sends a tracker
     * event; other values are ignored.
     */
    private void handleIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras == null || TextUtils.isEmpty(extras.getString("KEY_NOTIFICATION_TYPE", null)))
            Log.v("FenmeTec", "handleIntent: extra is null");
        else {
            switch (extras.getString("KEY_NOTIFICATION_TYPE", null)) {
                case "EVENT_MARKET_OPEN_KEY":
                    if (mTracker != null)
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("NOTIFICATIONS")
                                .setLabel("Click on Market Closed Notification")
                                .setAction("MARKET_CLOSED")
                                .build());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The welcome case uses the help text size resource plus 2, so a stored value of 14 yields 16.
     */
    private void createHelpShowCases() {
        HelpManager = new HelpCasesManager(this);
        HelpManager.setGameCases(new HelpCasesManager.IGameCases() {
            @Override
            public ViewCaseModel welcomeCase() {
                TypedValue outValue = new TypedValue();
                getResources().getValue(R.dimen.help_case_textSize, outValue, true);
                return new ViewCaseModel(R.string.welcome, R.string.helpcase_welcome_content, R.string.next).setTextSize(outValue.getFloat() + 2);

            }
        });
    }

    /**
     * Shows the splash at once, then after 5000 ms hides it and records the start. With the market
     * open, users who have not seen the help cases get them, and others get the update check; with
     * the market closed neither runs. Ticks every 1000 ms are ignored.
     */
    private void showHelpCasesAfterSplashScreen()
    {
        mSplashScreen = (SplashScreenView) findViewById(R.id.splash_screen);
        mSplashScreen.setVisibility(View.VISIBLE);
        mHideSplashScreen = new CountDownTimer(SHOW_SPLASH_SCREEN_TIME, 1000) {
            public void onTick(long millisUntilFinished) {
                // not used
            }

            public void onFinish() {
                mAnalyticsHelper.mainActivityStarted();

                mSplashScreen.setVisibility(View.GONE);

                System.gc();
                if (!MarketHelper.marketIsClosed(MainActivity.this)) {
                    if (!HelpManager.isUserSeenCases()) {
                        HelpManager.startIdleCases();
                    } else {
                        UpdateDialogFragment.showUpdateIfRequired(MainActivity.this);
                    }
                }
            }

        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        Log.d("FenmeTec", "onActivityResult: with requestCode == " + requestCode + ", responseCode=" + responseCode + ", intent=" + intent);

        // RC_SIGN_IN is the request code passed to resolveConnectionFailure in onConnectionFailed.
        // Both sign-in flags are cleared whatever the outcome. Only RESULT_OK reconnects, and a
        // cancel ends silently.
        if (requestCode == ForexApp.RC_SIGN_IN) {
            // Result returned from launching the Intent to resolve connection failures.
            ForexApp.mSignInClicked = false;

            ForexApp.mResolvingConnectionFailure = false;
            if (responseCode == RESULT_OK) {
                ForexApp.getApiClient(this).connect();
            } else if (responseCode != RESULT_CANCELED) {
                // Bring up an error dialog to alert the user that sign-in failed. The R.string.signin_other_error
                // value should reference a generic error string in your strings.xml file, such as "There was
                // an issue with sign-in, please try again later."
                BaseGameUtils.showActivityResultError(this, requestCode, responseCode, R.string.signin_other_error);
            }
        }
        else if (responseCode == 10001){
            Log.d("FenmeTec", "onActivityResult: clicked Sign Out, disconnect");
            mForexApp.setExplicitSignOut(true);
            ForexApp.playDisconnect();
        }
    }

    /**
     * Opens at most one pending Games screen per connection; if both flags are set, achievements
     * win and the leaderboard flag stays set for the next connect. Explicit sign-out is cleared
     * either way.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Log.d("FenmeTec", "onConnected: called. Sign in successful!");

        if (ForexApp.mAchivementClicked && ForexApp.isSignedIn()) {
            startActivityForResult(Games.Achievements.getAchievementsIntent(ForexApp.getApiClient(this)), ForexApp.RC_UNUSED);
            ForexApp.mAchivementClicked = false;
        }
        else if (ForexApp.mLeaderBoardClicked && ForexApp.isSignedIn()) {
            startActivityForResult(Games.Leaderboards.getLeaderboardIntent(ForexApp.getApiClient(this), getString(R.string.leaderboard_best_traders)), ForexApp.RC_UNUSED);
            ForexApp.mLeaderBoardClicked = false;
        }

        mForexApp.setExplicitSignOut(false);
    }

    /**
     * Reconnects straight away on every suspension, whatever the cause code.
     */
    @Override
    public void onConnectionSuspended(int i) {
        Log.d("FenmeTec", "onConnectionSuspended() called. Trying to reconnect.");
        ForexApp.getApiClient(this).connect();
    }

    @Override
    public Messenger getService() {
        return mMessengerService;
    }

    @Override
    public ArrayList<Handler> getHandlers() {
        return maHandlers;
    }

    /**
     * While a resolution is in progress further failures are ignored. A resolution starts only
     * when the user asked to sign in or auto sign-in is on; both flags are cleared first so it
     * runs once, and the resolver's return value records whether one began. Any failure that gets
     * past the first check marks an explicit sign-out.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.d("FenmeTec", "onConnectionFailed() called, result: "+result);

        if (ForexApp.mResolvingConnectionFailure) {
            // Already resolving
            Log.d("FenmeTec", "onConnectionFailed() ignoring connection failure; already resolving.");
            return;
        }

        // If the sign in button was clicked or if auto sign-in is enabled, launch the sign-in flow
        if (ForexApp.mSignInClicked || ForexApp.mAutoStartSignInFlow) {
            ForexApp.mAutoStartSignInFlow = false;
            ForexApp.mSignInClicked = false;
            ForexApp.mResolvingConnectionFailure = BaseGameUtils.resolveConnectionFailure(this,
                    ForexApp.getApiClient(this), result,
                    ForexApp.RC_SIGN_IN, getString(R.string.signin_other_error));
        }

        mForexApp.setExplicitSignOut(true);
    }

    /**
     * Adds the balance item every time the menu is built and fills it with the current balance at
     * once, since balanceChanged otherwise updates it only when the balance changes.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mBalanceItem = menu.add(R.string.balance);
        mBalanceItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        balanceChanged(ForexApp.getBalance());
        return true;
    }

    /**
     * Returning false leaves item handling to the fragments that have options menus.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Only the fragment at the given position reports an options menu; invalidateOptionsMenu then
     * rebuilds the menu so it shows that page's items.
     */
    private void invalidateFragmentMenus(int position) {
        for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
            mSectionsPagerAdapter.getItem(i).setHasOptionsMenu(i == position);
        }

        invalidateOptionsMenu();
    }


    /**
     * When signed out it sets mSignInClicked and the pending-achievements flag before connecting:
     * onConnected then opens the screen, and a failure goes to onConnectionFailed, which starts
     * the sign-in flow because of mSignInClicked.
     */
    private void showAchievements() {
        if (ForexApp.isSignedIn()) {
            // RC_UNUSED is the request code for both Games screens, here and in onConnected.
            startActivityForResult(Games.Achievements.getAchievementsIntent(ForexApp.getApiClient(this)), ForexApp.RC_UNUSED);
        } else {
            ForexApp.mSignInClicked = true;
            mForexApp.setExplicitSignOut(false);
            ForexApp.mAchivementClicked = true;
            Log.d("FenmeTec", "showAchievements: connect");
            ForexApp.getApiClient(this).connect();
        }
    }


    /**
     * Same flow as showAchievements, but a failure to launch the signed-in leaderboard screen is
     * logged instead of thrown.
     */
    private void showLeaderBoard() {
        if (ForexApp.isSignedIn()) {
            try {
                startActivityForResult(Games.Leaderboards.getLeaderboardIntent(ForexApp.getApiClient(this), getString(R.string.leaderboard_best_traders)), ForexApp.RC_UNUSED);
            } catch (Exception e) {
                Log.e("FenmeTec", "showLeaderBoard: can not run startActivityForResult: " + e.getMessage());
            }
        }
        else {
            ForexApp.mSignInClicked = true;
            mForexApp.setExplicitSignOut(false);
            ForexApp.mLeaderBoardClicked = true;
            ForexApp.getApiClient(this).connect();
        }
    }

    /**
     * Records the tap, then opens the store page from the store info's URL.
     */
    private void rateApp() {
        Intent rate = new Intent(Intent.ACTION_VIEW);
        if (mTracker != null)
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("BUTTONS")
                    .setLabel("Click Rate Button")
                    .setAction("RATE")
                    .build());
        rate.setData(Uri.parse(ForexApp.getStoreInfo().getStoreUrl()));
        startActivity(rate);
    }

    /**
     * Builds an email to the feedback address with the app version in the subject and device
     * model, maker, product, device, SDK level and release in the body; a toast appears if no app
     * can take the chooser.
     */
    private void writeFeedback() {
        Intent feedbackmsg = new Intent(Intent.ACTION_SEND);
        feedbackmsg.setAction(Intent.ACTION_SEND);
        feedbackmsg.setType("message/rfc822");
        feedbackmsg.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.feedback_email1)});
        feedbackmsg.putExtra(Intent.EXTRA_SUBJECT, "FG:FeedBack " + mForexApp.getAppVersion());

        String dbgInfo = "Model: " + Build.MODEL
                + "\n" + "MANUFACTURER: " + Build.MANUFACTURER
                + "\n" + "PRODUCT.SDK: " + Build.PRODUCT
                + "\n" + "DEVICE: " + Build.DEVICE
                + "\n" + "VERSION: " + Build.VERSION.SDK_INT
                + "\n" + "RELEASE: " + Build.VERSION.RELEASE
                + "\n" + getString(R.string.rate);
        feedbackmsg.putExtra(Intent.EXTRA_TEXT, dbgInfo);

        try {
            startActivity(Intent.createChooser(feedbackmsg, getString(R.string.feedback_email1)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There are no email clients installed.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wraps the binder in a new Messenger and reads the instrument list from a fresh DBProvider,
     * sending one start request per instrument id in list order.
     */
    void startInstruments(IBinder service) {
        Messenger serviceMessenger = new Messenger(service);
        for (InstrumentInfo instrumentInfo : new DBProvider(this).getInstruments())
            MainService.startInstrument(serviceMessenger, instrumentInfo.getId());
    }

}
