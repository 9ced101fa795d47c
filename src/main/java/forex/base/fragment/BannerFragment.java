/*
 * Shows a promotion's landing page in a WebView and sends link taps out to other apps. The WebView
 * and its client live in static fields, so a new fragment instance reuses the page already loaded.
 * onCreate registers a receiver for connectivity changes and promotion updates. onCreateView
 * builds or reattaches the view tree, and onActivityCreated configures the WebView. onResume and
 * the receiver call reloadPage, which loads the current promotion's landing link. PageState tracks
 * the load: UNLOADED, then LOADING, then COMPLETED, with errors and promotion updates setting it
 * back to UNLOADED. The touch listener marks real taps, so handleUri opens non-market links
 * outside the app only after one.
 */
package forex.base.fragment;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.forex.games.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cyvovia.game.models.Promotion;

import forex.base.ForexApp;
import forex.base.config.PromotionHandler;
import forex.base.helper.DeviceHelper;

public class BannerFragment extends Fragment {
    // ----------------------------------------------------------------------------------------------------
    // region "static parameters"
    // ----------------------------------------------------------------------------------------------------
    View         mRootView     = null;
    /**
     * Shared by every instance and built with the application context, so it holds no activity.
     * onDestroy destroys it and sets it to null, so the next instance builds a fresh one.
     */
    private static WebView mvBannerView  = null;
    private Tracker mTracker = null;
    /**
     * Replaced in each onActivityCreated and cleared in onDestroy.
     */
    private static SwAWebClient mSwAWebClient = null;
    /**
     * One overlay serves both the no-internet message and the loading message; mvtTitle holds its
     * text.
     */
    private FrameLayout mvNoInternet  = null;
    private TextView    mvtTitle      = null;

    /**
     * Set by the touch listener when a finger lifts without dragging. handleUri opens a non-market
     * link outside the app only while this is true, then clears it. A load the user did not start
     * clears it too.
     */
    boolean mbIsUserTaped = false;
    private enum PageState { LOADING, COMPLETED, UNLOADED }
    /**
     * Starts UNLOADED, so the first onResume or connectivity broadcast that finds the device
     * online starts the first load.
     */
    private PageState mPageState = PageState.UNLOADED;

    // ----------------------------------------------------------------------------------------------------
    // region "life cycle"
    // ----------------------------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A second onCreateView on the same instance reuses the root. It only detaches the root
        // from its old parent, because adding a view that still has a parent throws
        // IllegalStateException.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_banner, container, false);
            mTracker  = ((ForexApp)getContext().getApplicationContext()).getTracker(ForexApp.TrackerName.APP_TRACKER);
            mvNoInternet = (FrameLayout) mRootView.findViewById(R.id.web_view_no_internet);
            mvtTitle = (TextView) mvNoInternet.findViewById(R.id.web_banner_no_internet_title);



            // The WebView is added at index 0 so it is drawn first and the overlay sits on top of
            // it. A reused WebView is detached from its previous root first.
            if (mvBannerView == null) {
                mvBannerView = new WebView(getContext().getApplicationContext());
                mvBannerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                mvBannerView.setOnTouchListener(mOnTouchListener);
            } else {
                if (mvBannerView.getParent() != null) {
                    ((ViewGroup) mvBannerView.getParent()).removeView(mvBannerView);
                }
            }
            ((ViewGroup) mRootView).addView(mvBannerView, 0);
        } else {
            if (mRootView.getParent() != null) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
        }

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The client gets the application context, so starting activities from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        mSwAWebClient         = new SwAWebClient(getContext().getApplicationContext());
        mvBannerView.getSettings().setJavaScriptEnabled(true);
        mvBannerView.getSettings().setLoadWithOverviewMode(true);
        mvBannerView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mvBannerView.setWebViewClient(mSwAWebClient);
        mvBannerView.getSettings().setDomStorageEnabled(true);
        // Tells the WebView whether the network is up at setup time; later changes reach the
        // fragment through mNetworkReceiver.
        mvBannerView.setNetworkAvailable(DeviceHelper.isOnline(getContext()));
        mvBannerView.setHorizontalScrollBarEnabled(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Enables remote debugging for every WebView in the process, in debuggable builds only.
            // The call exists only from KitKat on.
            WebView.setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // A page that is LOADING or COMPLETED is left alone, so resuming does not restart a load.
        if (mPageState==PageState.UNLOADED && DeviceHelper.isOnline(getActivity())) {
            reloadPage();
        }
    }

    @Override
    public void onDestroy() {
        // Tears down the shared WebView and client, and sets both to null so the next instance
        // rebuilds them.
        if (mvBannerView !=null) {
            if (mSwAWebClient != null) {
                mSwAWebClient.onDestroy();
                mSwAWebClient = null;

            }
            mvBannerView.removeAllViews();
            mvBannerView.clearHistory();
            mvBannerView.destroy();
            mvBannerView = null;
        }
        mTracker = null;
        // Pairs with the registerReceiver call in onCreate.
        getContext().unregisterReceiver(mNetworkReceiver);
        super.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One receiver handles both the connectivity action and the promotion-update action. The
        // filter is passed as a copy.
        IntentFilter networkfilter  = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkfilter.addAction("forex.game.config.ACTION_UPDATE_PROMOTE");
        getContext().registerReceiver(mNetworkReceiver, new IntentFilter(networkfilter));
    }

    /**
     * With no promotion, or an empty landing link, nothing loads and the state stays as it was.
     * When it is UNLOADED, the next resume or broadcast tries again.
     */
    private void reloadPage() {
        Promotion model = PromotionHandler.getPromotion(getContext());
        String sUrl = null;
        if (model!=null)
        {
            sUrl = model.getLandingLink();
        }
        if (!TextUtils.isEmpty(sUrl) && mvBannerView!= null) {
            mvBannerView.loadUrl(sUrl);
            // Set here as well as in onPageStarted, so a resume or broadcast that arrives before
            // the page starts does not load it a second time.
            mPageState = PageState.LOADING;
        }
    }

    // ----------------------------------------------------------------------------------------------------
    // region "reveivers"
    // ----------------------------------------------------------------------------------------------------
    /**
     * network broadcast receiver.
     */
    private BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A promotion update clears the cache, disk files included, and resets the state. This
            // forces a reload even after COMPLETED. When offline, the page stays UNLOADED until a
            // connectivity broadcast or resume finds the device online.
            if (intent.getAction().equals("forex.game.config.ACTION_UPDATE_PROMOTE")) {
                if (mvBannerView != null) {
                    mvBannerView.clearCache(true);
                }
                // open new state if promotion was updated
                mPageState = PageState.UNLOADED;
                if (DeviceHelper.isOnline(context)) {
                    reloadPage();
                }
            } else {
                // Connectivity broadcasts also arrive when the network is lost, so the isOnline
                // check stops a load while offline.
                if (mPageState==PageState.UNLOADED && DeviceHelper.isOnline(context)) {
                    reloadPage();
                }
            }
        }
    };

    // ----------------------------------------------------------------------------------------------------
    // region "on touch handler"
    // ----------------------------------------------------------------------------------------------------
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        // States of a small gesture machine that tells a tap from a drag.
        public static final int FINGER_RELEASED  = 0;
        public static final int FINGER_TOUCHED   = 1;
        public static final int FINGER_DRAGGING  = 2;
        public static final int FINGER_UNDEFINED = 3;

        private int fingerState = FINGER_RELEASED;

        // DOWN after RELEASED or UNDEFINED gives TOUCHED. UP after TOUCHED is a tap and sets
        // mbIsUserTaped. MOVE after TOUCHED gives DRAGGING, and UP after DRAGGING releases with no
        // tap. Any other sequence, and any other action, gives UNDEFINED. For example, DOWN then
        // UP is a tap, while DOWN, MOVE, UP is not.
        @Override public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (fingerState == FINGER_RELEASED || fingerState == FINGER_UNDEFINED)
                        fingerState = FINGER_TOUCHED;
                    else
                        fingerState = FINGER_UNDEFINED;
                    break;
                case MotionEvent.ACTION_UP:
                    if (fingerState == FINGER_TOUCHED) {
                        fingerState = FINGER_RELEASED;
                        mbIsUserTaped = true;

                    } else if (fingerState == FINGER_DRAGGING)
                        fingerState = FINGER_RELEASED;
                    else
                        fingerState = FINGER_UNDEFINED;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (fingerState == FINGER_TOUCHED || fingerState == FINGER_DRAGGING)
                        fingerState = FINGER_DRAGGING;
                    else
                        fingerState = FINGER_UNDEFINED;
                    break;
                default:
                    fingerState = FINGER_UNDEFINED;
                    break;
            }
            // Returning false leaves the event to the WebView, so scrolling and link clicks still
            // work.
            return false;
        }
    };

    // ----------------------------------------------------------------------------------------------------
    // region "web client"
    // ----------------------------------------------------------------------------------------------------

    /**
     * Wrapper for webclient for processing redirections.
     */
    private class SwAWebClient extends WebViewClient {
        private Context mClientContext = null;

        public SwAWebClient(Context context) {
            mClientContext = context;
        }

        public void onDestroy() {
            mClientContext = null;
        }

        /**
         * The request-based overload runs on API 24 and up. Older devices use the String overload
         * below, which never clears the tap flag.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            final Uri uri = request.getUrl();
            // A load the user did not start, such as the page's own redirect, ends an earlier tap
            // that opened nothing.
            mbIsUserTaped &= request.hasGesture();
            return handleUri(uri, view);
        }

        /**
         * Returns true when it hands the URI to another app, which stops the WebView loading it.
         * Returns false to let the WebView load it itself. When offline, it shows the overlay with
         * the no-internet text and returns false.
         */
        private boolean handleUri(final Uri uri, WebView view) {
            boolean result = false;

            if (!DeviceHelper.isOnline(mClientContext)) {
                mvNoInternet.setVisibility(View.VISIBLE);
                mvtTitle.setText(R.string.no_internet_connection);
                result = false;
            } else {
                if (uri.getScheme().equals("market")) {
                    // this url open in play market app
                    try {
                        if (mTracker != null)
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("PROMOTION")
                                    .setLabel("Click From Account Tab")
                                    .setAction("IQ_OPEN_ACCOUNT")
                                    .build());

                        // NEW_TASK is required because mClientContext is an application context,
                        // not an activity.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(uri);
                        mClientContext.startActivity(intent);
                        result = true;
                    } catch (ActivityNotFoundException exception) {
                        if (mTracker != null)
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("PROMOTION")
                                    .setLabel("Click From Account Tab")
                                    .setAction("IQ_OPEN_ACCOUNT")
                                    .build());
                        String id = uri.getHost();
                        view.loadUrl("http://play.google.com/store/apps/" + id + "?" + uri.getQuery());
                    }
                } else {
                    // Without a tap, a non-market URL returns false and loads inside the WebView.
                    // This covers the landing page itself and its redirects.
                    if (mbIsUserTaped) {
                        if (mTracker != null)
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("PROMOTION")
                                    .setLabel("Click on landing page")
                                    .setAction("LANDING_PROMO_CLICK")
                                    .build());

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(uri);
                        mClientContext.startActivity(intent);
                        // Clearing the flag makes the next load that the user did not start stay
                        // inside the WebView.
                        mbIsUserTaped = false;
                        result = true;
                    }
                }
            }
            return result;
        }

        @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
            final Uri uri = Uri.parse(url);
            return handleUri(uri, view);
        }

        /**
         * The overlay shows a loading message while the page loads, and onPageFinished hides it
         * again.
         */
        @Override public void onPageStarted (WebView view, String url, Bitmap favicon) {
            mPageState=PageState.LOADING;
            if (mvNoInternet != null) {
                mvNoInternet.setVisibility(View.VISIBLE);
            }
            if (mvtTitle != null) {
                mvtTitle.setText(R.string.wait_data_loading);
            }
            super.onPageStarted(view, url, favicon);
        }


        /**
         * A failed load of the page leaves it to load again on resume or when the network returns.
         */
        @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            mPageState=PageState.UNLOADED;
        }

        @Override public void onPageFinished (WebView view, String url) {
            // COMPLETED stops resume and connectivity reloads until a promotion update resets the
            // state. A load that failed stays UNLOADED.
            if (mPageState==PageState.LOADING)
                mPageState=PageState.COMPLETED;
            // Hides the overlay whether it was showing the loading text or the no-internet text.
            if (mvNoInternet != null) {
                mvNoInternet.setVisibility(View.GONE);
            }
            super.onPageFinished(view, url);

        }
    }
}
