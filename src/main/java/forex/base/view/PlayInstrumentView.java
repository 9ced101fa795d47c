/*
 * Shows the instrument's open trade during play: a trade summary, a line chart of prices with a
 * start-cost line, and a stop button that reports to the callbacks. initialize prepares the date
 * format and registers help cases on the activity's help manager. update shows or hides the panel
 * from the model's active flag, fills the trade row and redraws the chart, then hands the model
 * and values to the base class. In screenshot mode the trade profit and chart values are replaced
 * by generated ones. generateBoundEntities sets the chart's vertical range around the price data
 * and the start cost.
 */
package forex.base.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import com.forex.games.R;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.cyvovia.game.models.InstrumentValue;

import forex.base.ForexApp;
import forex.base.activities.MainActivity;
import forex.base.help.HelpCasesManager;
import forex.base.help.ViewCaseModel;
import forex.base.helper.ScreenShotHelper;
import forex.base.models.InstrumentFragmentInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PlayInstrumentView extends GameplayBaseViewModel implements View.OnClickListener {

	HistoryTradeViewHolder mviewhldTrade;
	Resources mResources = null;
	Double mfStartCost;
	SimpleDateFormat mTimeFormat = null;
	HelpCasesManager mHelpManager;
	boolean mGoodProfit = false;
	/**
	 * Static, so the help cases are created in initialize only once per process across instances.
	 */
	static boolean mbIsNeedCreateHelpCases = true;
	
	public PlayInstrumentView(LayoutInflater inflater, View root, Context context) {
		super(inflater, root, context);

		mChart = (LineChart) mviewRoot.findViewById(R.id.instrument_play_chart);
		mviewhldTrade = new HistoryTradeViewHolder(mviewRoot);
		mviewChartLoading = mviewRoot.findViewById(R.id.instrument_play_chart_loading);
		mviewRoot.findViewById(R.id.install_app_btn).setOnClickListener(this);
		// Hidden until update receives an active model.
		mviewRoot.setVisibility(View.GONE);
		initChartView();
	}
	
	@Override
	public void initialize(Context context) {
		super.initialize(context);
		mContext = context;
		mResources = context.getResources();
		mTimeFormat = new SimpleDateFormat(mResources.getString(
				R.string.history_short_list_time_format) + " " + mResources.getString(R.string.history_short_list_date_format));
		// The cast requires the context to be a MainActivity.
		mHelpManager = ((MainActivity) mContext).HelpManager;
		synchronized (this) {
			if (mbIsNeedCreateHelpCases)
			{
				mbIsNeedCreateHelpCases = false;
				createHelpCases();
			}
		}
	}

	private void createHelpCases() {
		// Cases are registered only when the context is a MainActivity. Their targets are looked
		// up in this view's root at the moment each case is requested.
		if (mContext instanceof MainActivity)
			((MainActivity) mContext).HelpManager.setPlayCases(new HelpCasesManager.IPlayCases() {
			@Override
			public ViewCaseModel caseProfit() {
				TypedValue outValue = new TypedValue();
				// The text size is read as a raw float from the dimension resource, with
				// references resolved.
				mContext.getResources().getValue(R.dimen.help_case_textSize, outValue, true);
				return new ViewCaseModel(R.string.fix_profit, R.string.helpcase_fix_profit_content, R.string.next)
				.setTarget(new ViewTarget(mviewRoot.findViewById(R.id.trade_profit)))
				.setAligmentButton(ViewCaseModel.AligmentButton.BottomLeft)
				.setTextSize(outValue.getFloat());
			}

			@Override
			public ViewCaseModel caseStopButton() {
				return new ViewCaseModel(R.string.stop_game_title, R.string.helpcase_stopgame_content, R.string.ok)
				.setTarget(new ViewTarget(mviewRoot.findViewById(R.id.install_app_btn)))
				.setAligmentButton(ViewCaseModel.AligmentButton.BottomLeft);
			}
		});
	}

	@Override
	public void update(InstrumentFragmentInfo model, ArrayList<InstrumentValue> aValues) {
		if (model.getIsActive()) {
			mviewRoot.setVisibility(View.VISIBLE);
			// Help cases are registered again on each update until the user has seen them.
			if (!mHelpManager.isUserSeenPlayCases())
				createHelpCases();
			
			if (model.getTrade() != null) {
				// A trade without its own title takes the instrument's title.
				if (TextUtils.isEmpty(model.getTrade().getTitle()))
					model.getTrade().setTitle(model.getTitle());
				mviewhldTrade.Trade = model.getTrade();
				if (ForexApp.isScreenShotsMode)
					mviewhldTrade.Trade.setProfit(28d);
				mviewhldTrade.fill();
				// Kept for generateBoundEntities, which builds the chart range around it.
				mfStartCost = model.getTrade().startCost();
			}
			
			mGoodProfit = model.getTrade().getProfit() > 0;
			// With no values passed in, the app-wide cache for this instrument id is used, and
			// that list is also what the base class receives.
			if (aValues == null)
				aValues = ForexApp.Values.get(model.getId());

			if (ForexApp.isScreenShotsMode
					&& aValues != null
					&& aValues.size() > 0)
			{
				// Screenshot mode draws generated values seeded from the first real value. It
				// places the start line at the last generated value instead of the trade's start
				// cost.
				ArrayList<InstrumentValue> aScreenShotValues = ScreenShotHelper.getChartValues(true, aValues.get(0).getValue(), model.getDigits());
				double startValue = aScreenShotValues.get(aScreenShotValues.size() - 1).getValue();
				updateChart(aScreenShotValues, model);
				ChartStyler.addChartLine(mChart, startValue, mContext.getString(R.string.start_cost),
						(mFormatter == null ? String.valueOf(startValue) : mFormatter.getFormattedValue(Float.valueOf(String.valueOf(startValue)), null)),
						ContextCompat.getColor(mContext, R.color.win_profit),
						ContextCompat.getColor(mContext, R.color.chart_line_startcost), true);
			}
			else
			{
				updateChart(aValues == null? ForexApp.Values.get(model.getId()) : aValues, model);
				ChartStyler.addChartLine(mChart, mfStartCost, mContext.getString(R.string.start_cost),
						(mFormatter == null ? String.valueOf(mfStartCost) : mFormatter.getFormattedValue(Float.valueOf(mfStartCost.toString()), null)),
						ContextCompat.getColor(mContext, R.color.win_profit),
						ContextCompat.getColor(mContext, R.color.chart_line_startcost), true);
			}

		} else {
			mviewRoot.setVisibility(View.GONE);
		}
		super.update(model, aValues);
	}
	
	@Override
	protected MaxMinEntries generateBoundEntities(ArrayList<Entry> aValues) {
		MaxMinEntries res = new MaxMinEntries();
		if (aValues.size() > 0)
		{
			float fMax, fMin, fOffset;
			// The start cost seeds both bounds so the start-cost line falls inside the range; this
			// needs update to have set mfStartCost first.
			fMin = fMax = Float.valueOf(mfStartCost.toString());
			for (int i = 0; i < aValues.size(); i++)
			{
				fMin = Math.min(aValues.get(i).getY(), fMin);
				fMax = Math.max(aValues.get(i).getY(), fMax);
			}
			fOffset = (fMax - fMin) * 0.7f;
			if (fOffset == 0f)
				fOffset = fMax/3f;
			res.Min = new Entry(aValues.size() + 0, fMin - fOffset * 0.9f);
			res.Max = new Entry(aValues.size() + 1, fMax + fOffset / 5f);
		}
		return res;
	}

	@Override
	public void onClick(View view) {
		// The stop button reports to the callbacks; other taps go to the base class.
		if (view.getId() == R.id.install_app_btn)
		{
			if (mCallbacks != null)
				mCallbacks.onStopGame();
		}
		else
			super.onClick(view);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The callbacks, the stop-button listener and the context are released after the base
		// teardown.
		mCallbacks = null;
		mviewRoot.findViewById(R.id.install_app_btn).setOnClickListener(null);
		mContext = null;
	}
}
