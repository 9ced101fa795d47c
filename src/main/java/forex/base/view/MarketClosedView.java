/*
 * Shows a market-closed panel with a countdown to the market opening, plus a promotion banner and
 * button that open a link. initialize registers a receiver for promotion updates and
 * progress-state broadcasts, and fills the banner from the stored promotion. setMarketClosed makes
 * the panel visible and can start a one-second countdown that hides the panel again at zero. A tap
 * opens the promotion's link. When no promotion is stored yet, a tap first fetches one in the
 * background with a progress bar shown, then opens whatever link results. onDestroy unregisters
 * the receiver, stops the timer and drops the context, so a fetch that finishes later changes
 * nothing on screen.
 */
package forex.base.view;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.forex.games.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.landavex.common.goadvertise.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvovia.game.models.Promotion;

import forex.base.ForexApp;
import forex.base.config.PromotionHandler;
import forex.base.helper.MarketHelper;

import net.fenmetec.views.FixedAspectRatioButton;

import org.joda.time.Period;

public class MarketClosedView extends BaseModelView implements View.OnClickListener {

	public static final String ACTION_NOTIFY_USER_STATE_CHANGED = "forex.game.view.ACTION_NOTIFY_USER_STATE_CHANGED";
	public static final String ACTION_VIEW_STATE_CHANGED = "forex.game.view.ACTION_VIEW_STATE_CHANGED";
	public static final String KEY_NOTIFY_ME_CHECKED = "market_open_event";
	public static final String KEY_IS_PROGRESS = "KEY_IS_PROGRESS";

	TextView mtxtviewDaysCounter = null;
	TextView mtxtviewMinutesCounter = null;
	TextView mtxtviewSecondsCounter = null;
	TextView mtxtviewHoursCounter = null;
	FixedAspectRatioButton mbtnOpenPromo = null;
	ImageView mvBannerImage = null;
	CountDownTimer mTimer = null;
	/**
	 * Set to true when the panel is shown and back to false when the countdown reaches zero.
	 */
	boolean mbIsActive = false;
	ProgressBar mProgressBar = null;
	/**
	 * Non-null while a promotion fetch is pending; onDestroy clears it so the fetch result is
	 * ignored.
	 */
	GetPromotionTask mGetPromotionTask = null;
	/**
	 * True while the progress bar is shown; it also keeps a second fetch from starting.
	 */
	boolean mbIsProgress = false;
	/**
	 * Lets onDestroy unregister the receiver only once, because unregistering a receiver that is
	 * not registered throws.
	 */
	boolean mbIsBroadcastRegistred = false;

	public MarketClosedView(final View viewRoot) {
		super(viewRoot);

		// Hidden until setMarketClosed is called.
		mviewRoot.setVisibility(View.INVISIBLE);

		mtxtviewDaysCounter = (TextView) mviewRoot.findViewById(R.id.activity_timer_days_count);
		mtxtviewHoursCounter = (TextView) mviewRoot.findViewById(R.id.activity_timer_hour_count);
		mtxtviewMinutesCounter = (TextView) mviewRoot.findViewById(R.id.activity_timer_minutes_count);
		mtxtviewSecondsCounter = (TextView) mviewRoot.findViewById(R.id.activity_timer_seconds_count);
		mbtnOpenPromo = (FixedAspectRatioButton) mviewRoot.findViewById(R.id.install_app_btn);
		mvBannerImage = (ImageView) mviewRoot.findViewById(R.id.banner_image);
		mProgressBar = (ProgressBar) mviewRoot.findViewById(R.id.market_closed_progress);
		mProgressBar.setVisibility(View.GONE);
		mbtnOpenPromo.setOnClickListener(this);
		mvBannerImage.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mbIsBroadcastRegistred)
		{
			mContext.unregisterReceiver(mBroadcastReceiver);
			mbIsBroadcastRegistred = false;
		}

		mbtnOpenPromo.setOnClickListener(null);
		// The countdown ends with the view, so it no longer ticks on the destroyed text views.
		if (mTimer != null)
			mTimer.cancel();
		mTimer = null;
		// Clearing the task makes a still-running fetch skip its progress reset and promotion
		// launch in onPostExecute.
		mGetPromotionTask = null;
		mContext = null;
	}

	@Override
	public void initialize(Context context) {
		mContext = context;
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		mPrefEditor = mPreferences.edit();

		IntentFilter filter = new IntentFilter(ACTION_VIEW_STATE_CHANGED);
		filter.addAction("forex.game.config.ACTION_UPDATE_PROMOTE");
		mContext.registerReceiver(mBroadcastReceiver, filter);
		mbIsBroadcastRegistred = true;

		// The shared image loader is set up only if it is not yet initialised, because
		// displayImage in updatePromotion needs it.
		if (!ImageLoader.getInstance().isInited()) ImageLoaderHelper.initialize(mContext, false);

		updatePromotion();
	}

	public void setMarketClosed(boolean bNeedInitialize) {
		mbIsActive = true;
		mviewRoot.setVisibility(View.VISIBLE);

		// Only the first call with true starts a countdown; while a timer exists, updateTime does
		// nothing.
		if (bNeedInitialize)
			updateTime(MarketHelper.getMlsTillOpen());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.install_app_btn || v.getId() == R.id.banner_image)
			startPromo(true);
	}

	/**
	 * This class sends the same view-state action itself, so every registered instance, the sender
	 * included, mirrors the progress state.
	 */
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String sAction = intent.getAction();
			if (intent != null && sAction.equals("forex.game.config.ACTION_UPDATE_PROMOTE"))
				updatePromotion();
			else if (sAction.equals(ACTION_VIEW_STATE_CHANGED))
				setViewState(intent.getBooleanExtra(KEY_IS_PROGRESS, false));
		}
	};

	private void startPromo(boolean bLoadPromoIfEmpty) {
		Tracker t = ((ForexApp) mContext.getApplicationContext()).getTracker(
				ForexApp.TrackerName.APP_TRACKER);
		String sUrl = null;
		Promotion model = PromotionHandler.getPromotion(mContext);

		// With no stored promotion a tap starts a fetch. The fetch calls back with false, so a
		// second miss opens the built-in link instead of fetching again.
		if (model == null && bLoadPromoIfEmpty)
		{
			// Further taps are ignored while a fetch runs or the progress bar is on.
			if (!mbIsProgress && mGetPromotionTask == null)
			{
				setViewState(true);
				Intent intent = new Intent(ACTION_VIEW_STATE_CHANGED);
				// Carries true here, so the other listeners show their progress bars too.
				intent.putExtra(KEY_IS_PROGRESS, mbIsProgress);
				mContext.sendBroadcast(intent);
				mGetPromotionTask = new GetPromotionTask();
				mGetPromotionTask.execute();
			}
		}
		else
		{
			if (model != null)
			{
				// The promotion's mobile link is preferred, then its banner link.
				if (!TextUtils.isEmpty(model.getMobileLink()))
					sUrl = model.getMobileLink();
				else if (model.getBanner() != null && !TextUtils.isEmpty(model.getBanner().getLink()))
					sUrl = model.getBanner().getLink();
			}
			// Without a promotion, or one that gives no link, the built-in link is opened.
			if (TextUtils.isEmpty(sUrl))
				sUrl = "http://app.appsflyer.com/com.iqoption/?pid=YOUR_PARTNER_ID&c=weekend_banner";

			try {
				// The analytics event is sent before the link opens. If no app can handle the
				// link, the exception is swallowed and nothing opens.
				t.send(new HitBuilders.EventBuilder()
						.setCategory("PROMOTION")
						.setLabel("Click From Market Closed View")
						.setAction("IQ_OPEN_WEEKEND")
						.build());
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(sUrl));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			} catch (ActivityNotFoundException exp) { }
		}
	}

	private void setViewState(boolean isProgress) {
		mbIsProgress = isProgress;
		mProgressBar.setVisibility(isProgress?View.VISIBLE:View.GONE);
	}

	private void updateTime(long lMlsToOpen) {
		if (mTimer == null) {
			// A new timer is made only when none exists, so repeated calls keep the running
			// countdown; it ticks every 1000 ms.
			mTimer = new CountDownTimer(lMlsToOpen, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					// Example: 90061000 ms normalizes to 1 day, 1 hour, 1 minute and 1 second,
					// shown zero-padded as 01, 01, 01, 01.
					Period period = new Period(millisUntilFinished).normalizedStandard();
					mtxtviewDaysCounter.setText(String.format("%02d", period.getDays()));
					mtxtviewHoursCounter.setText(String.format("%02d", period.getHours()));
					mtxtviewMinutesCounter.setText(String.format("%02d", period.getMinutes()));
					mtxtviewSecondsCounter.setText(String.format("%02d", period.getSeconds()));
				}

				@Override
				public void onFinish() {
					// At zero the panel hides and the timer is cleared, so a later updateTime can
					// start a new countdown.
					mviewRoot.setVisibility(View.INVISIBLE);
					mbIsActive = false;
					mTimer = null;
				}
			}.start();
		}

	}

	private class GetPromotionTask extends AsyncTask<Void, Void, Void>
	{
		// Taken on the main thread when the task is made, since onDestroy may clear mContext while
		// the fetch runs.
		final Context mTaskContext = mContext;

		@Override
		protected Void doInBackground(Void... voids) {
			new PromotionHandler(mTaskContext, 3, 2).run();
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// A null task means onDestroy has run, so neither the views nor mContext are touched.
			if (mGetPromotionTask != null)
			{
				setViewState(false);
				Intent intent = new Intent(ACTION_VIEW_STATE_CHANGED);
				intent.putExtra(KEY_IS_PROGRESS, mbIsProgress);
				mContext.sendBroadcast(intent);
				// Passing false stops a second fetch; if the fetch stored nothing, the built-in
				// link opens.
				startPromo(false);
			}
			mGetPromotionTask = null;
		}
	}

	private void updatePromotion()
	{
		Promotion model = PromotionHandler.getPromotion(mContext);

		// Without a promotion or a banner, the button and image keep what they already show.
		if (model == null || model.getBanner() == null)
			return;

		// An empty banner description falls back to the open_account string.
		String sText = TextUtils.isEmpty(model.getBanner().getDescription()) ?
				mContext.getString(R.string.open_account) :
				model.getBanner().getDescription();
		mbtnOpenPromo.setText(sText);
		if (!TextUtils.isEmpty(model.getBanner().getImageUrl()))
			ImageLoader.getInstance().displayImage(model.getBanner().getImageUrl(), mvBannerImage);
	}
}
