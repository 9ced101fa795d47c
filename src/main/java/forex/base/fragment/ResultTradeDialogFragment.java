/*
 * Shows the outcome of one finished trade in a full-screen dialog and closes it on a button tap or
 * when a countdown runs out. The trade and its price history are packed as arguments by
 * newInstance and read back in onCreate, which also tells the application the result is showing
 * and records the moment. onCreateView fills the texts and calls applyChart and applyTimeValue,
 * and onResume starts the countdown. The tap and countdown close paths both stop the timer, log to
 * analytics, call sendResultHiddenEvent and then dismiss the dialog.
 */
package forex.base.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.forex.games.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.cyvovia.game.models.Config;
import com.cyvovia.game.models.InstrumentValue;
import com.cyvovia.game.models.TradeInfo;

import forex.base.ForexApp;
import forex.base.config.ApplicationConfig;
import forex.base.helper.DeviceHelper;
import forex.base.helper.ShareHelper;
import forex.base.helper.StringHelper;
import forex.base.view.GameplayBaseViewModel;

import java.util.ArrayList;
import java.util.Date;

import org.joda.time.Period;

public class ResultTradeDialogFragment extends FullScreenDialogFragment implements View.OnClickListener
{
    /**
     * Fallback countdown length in seconds, used by onResume when ApplicationConfig returns no
     * Config.
     */
    public static final int SHOW_INTERVAL_DEFAULT = 7;
    static final String TRADE = "TRADE";
    static final String VALUES = "VALUES";
    /**
     * Holds the running countdown; null means none is running, which lets updateCountdown start at
     * most one and lets the close paths skip cancelling.
     */
    CountDownTimer mTimer = null;

    LineChart mChart;
    TextView mtxtTime, mtxtSecondsLeft;
    String msFormatLeft;
    int nShowingPeriodSeconds;
    /**
     * Moment the fragment was created, used by onClick to report how many seconds passed before
     * the tap.
     */
    Date mShowDlgDate;

    TradeInfo mTrade;
    ArrayList<InstrumentValue> maValues;

    public static ResultTradeDialogFragment newInstance(TradeInfo trade, ArrayList<InstrumentValue> aValues)
    {
        ResultTradeDialogFragment fragment = new ResultTradeDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(TRADE, trade);
        args.putParcelableArrayList(VALUES, aValues);

        fragment.setArguments(args);
        return fragment;
    }

    public ResultTradeDialogFragment()
    {

    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
        {
            mTrade = getArguments().getParcelable(TRADE);
            maValues = getArguments().getParcelableArrayList(VALUES);
        }
        if (getActivity().getApplication() instanceof ForexApp)
            ((ForexApp)getActivity().getApplication()).gameResultShowed(mTrade);

        mShowDlgDate = new Date();
        // The "77" placeholder in the resource text becomes a two-digit format so onTick can
        // insert the remaining seconds, e.g. 5 shows as 05.
        msFormatLeft = getString(R.string.window_close_after).replace("77", "%02d");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Config config = ApplicationConfig.getConfig(getContext());
        nShowingPeriodSeconds = config != null? config.TradeDialogShowInterval: SHOW_INTERVAL_DEFAULT;
        // updateCountdown starts a timer only when mTimer is null, so a later resume while one is
        // running does not add a second timer.
        updateCountdown(nShowingPeriodSeconds);
    }

    @Override
    public void onDestroy()
    {
        // A countdown still running ends with the fragment.
        if (mTimer != null)
            mTimer.cancel();
        mTimer = null;
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.dialog_result_trade_view, container, false);
        // A touch outside the dialog does not close it, leaving the buttons and the countdown as
        // the ways out that log and send the hidden event.
        getDialog().setCanceledOnTouchOutside(false);

        mChart = (LineChart)root.findViewById(R.id.trade_chart);
        mtxtTime = (TextView)root.findViewById(R.id.trade_time);
        mtxtSecondsLeft = (TextView)root.findViewById(R.id.dialog_text_near_close);

        root.findViewById(R.id.dialog_ok_btn).setOnClickListener(this);
        root.findViewById(R.id.dialog_close_button).setOnClickListener(this);

        ((TextView)root.findViewById(R.id.trade_pair)).setText(mTrade.getTitle());
        ((TextView)root.findViewById(R.id.trade_profit_value)).setText(StringHelper.currencyString(mTrade.getProfit()));

        ((TextView)root.findViewById(R.id.trade_header)).setText(mTrade.mbIsWin? R.string.you_won: R.string.you_lose);

        applyChart();
        applyTimeValue();

        // In right-to-left layouts the divider is re-anchored between the profit value and the
        // profit title so it stays between them after the sides swap.
        if (DeviceHelper.isRTL())
        {
            View line = root.findViewById(R.id.line_between_profit);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)line.getLayoutParams();
            params.addRule(RelativeLayout.RIGHT_OF, R.id.trade_profit_value);
            params.addRule(RelativeLayout.LEFT_OF, R.id.profit_title);
            line.setLayoutParams(params);
        }

        return root;
    }
    void applyChart()
    {
        // Chart
        GameplayBaseViewModel.ChartStyler.styleChart(mChart);
        mChart.getAxisRight().setEnabled(false);

        // With no price history the chart keeps only its styling and no data or price lines are
        // drawn.
        if (maValues != null && maValues.size() > 0)
        {
            ArrayList<Entry> dataEntries = new ArrayList<>();
            int nIndex;

            // set max & min values
            float fMaxValue = Float.valueOf(mTrade.startCost().toString());
            float fMinValue = fMaxValue;

            // At most 15 points are plotted; outside right-to-left the list is read from its end
            // backwards, so with 20 values x=0 holds the last one and x=14 the sixth.
            for (nIndex = 0; nIndex < Math.min(maValues.size(), 15); nIndex++)
            {
                float fValue = (float)maValues.get(DeviceHelper.isRTL()? nIndex: maValues.size() - 1 - nIndex).getValue();
                fMaxValue = Math.max(fMaxValue, fValue);
                fMinValue = Math.min(fMinValue, fValue);

                dataEntries.add(new Entry(nIndex, fValue));
            }

            // The range is widened by a fifth of its span on each side, e.g. min 1.00 and max 1.20
            // become 0.96 and 1.24. The two extra entries after the last value carry these bounds
            // into the data so the chart scale includes the margin. If all values are equal, the
            // span is 0 and no margin is added.
            float fDelta = fMaxValue - fMinValue;
            fMaxValue += fDelta / 5;
            fMinValue -= fDelta / 5;

            dataEntries.add(new Entry(nIndex++, fMaxValue));
            dataEntries.add(new Entry(nIndex++, fMinValue));

            GameplayBaseViewModel.ChartStyler.initValuesLine(getContext(), mChart, dataEntries);

            // Draws horizontal reference lines at the trade's end cost and start cost, each
            // labelled with its value.
            GameplayBaseViewModel.ChartStyler.addChartLine(mChart, mTrade.getEnd_cost(),
                    getContext().getString(R.string.current_price), String.valueOf(mTrade.getEnd_cost()),
                    ContextCompat.getColor(getContext(), R.color.chart_line_current),
                    ContextCompat.getColor(getContext(), R.color.chart_line_startcost), false);

            GameplayBaseViewModel.ChartStyler.addChartLine(mChart, mTrade.startCost(),
                    getString(R.string.start_cost), mTrade.startCost().toString(),
                    ContextCompat.getColor(getContext(), R.color.win_profit),
                    ContextCompat.getColor(getContext(), R.color.chart_line_startcost), true);

            mChart.setVisibleXRange(0, maValues.size() - 1);
        }
    }
    void applyTimeValue()
    {
        // The duration is written only when both dates are set; otherwise the time text stays as
        // inflated.
        if (mTrade.getEnd_date() != null && mTrade.getStart_date() != null)
        {
            Period period = new Period(mTrade.getEnd_date().getTime() - mTrade.getStart_date().getTime());
            // Rolls overflowing units upward, e.g. 26 hours becomes 1 day and 2 hours.
            period = period.normalizedStandard();

            StringBuilder sbPeriod = new StringBuilder();
            int nCount = 0;

            if (period.getDays() > 0)
            {
                sbPeriod.append(String.format("%02d", period.getDays()) + getString(R.string.day_short) + " ");
                nCount++;
            }

            if (period.getHours() > 0)
            {
                sbPeriod.append(String.format("%02d", period.getHours()) + getString(R.string.hour_short) + " ");
                nCount++;
            }

            // Minutes and seconds are added only while fewer than two units are written: 4 minutes
            // 30 seconds shows both, but 1 day 3 hours 5 minutes shows only days and hours.
            if (period.getMinutes() > 0 && nCount < 2)
            {
                sbPeriod.append(String.format("%02d", period.getMinutes()) + getString(R.string.minute_short) + " ");
                nCount++;
            }

            if (period.getSeconds() > 0 && nCount < 2)
                sbPeriod.append(String.format("%02d", period.getSeconds()) + getString(R.string.second_short));

            mtxtTime.setText(sbPeriod.toString());
        }
    }

    @Override
    public void onClick(View view)
    {
        // Whole seconds since onCreate set mShowDlgDate; this number goes into the analytics
        // label.
        int nSecondsPeriod = new Period(new Date().getTime() - mShowDlgDate.getTime()).toStandardSeconds().getSeconds();
        // The OK button shares the trade before closing; the close button only logs and closes.
        if (view.getId() == R.id.dialog_ok_btn)
        {
            if (getActivity() != null)
            {
                new ShareHelper(getActivity(), mTracker).shareTrade(mTrade);
            }
            mAnalytics.sendTrackerUserBehavior("Result trade dialog", "Tap SHARE after " + nSecondsPeriod + " sec");
        }
        else
            mAnalytics.sendTrackerUserBehavior("Result trade dialog", "Tap CLOSE after " + nSecondsPeriod + " sec");

        // Cancelling here stops onFinish from later logging an auto-close and sending a second
        // hidden event.
        if (mTimer != null)
            mTimer.cancel();
        mTimer = null;

        sendResultHiddenEvent();
        if (getDialog() != null)
            getDialog().dismiss();
    }

    /**
     * time is in seconds; the timer ticks every second and its onFinish closes the dialog the same
     * way a tap does.
     */
    void updateCountdown(long time)
    {
        if (mTimer == null)
        {
            mTimer = new CountDownTimer(time * 1000, 1000)
            {
                public void onTick(long millisUntilFinished)
                {
                    Period period = new Period(millisUntilFinished);
                    period = period.normalizedStandard();
                    // Only the seconds field of the normalized period is printed, so 75000 ms,
                    // which normalizes to 1 minute 15 seconds, shows 15.
                    mtxtSecondsLeft.setText(String.format(msFormatLeft, period.getSeconds()));
                }

                public void onFinish()
                {
                    mAnalytics.sendTrackerUserBehavior("Result trade dialog", "AUTO_CLOSE after " + nShowingPeriodSeconds + " sec");
                    // Marks that no timer is running, so onDestroy and onClick skip cancelling it.
                    mTimer = null;
                    sendResultHiddenEvent();
                    if (getDialog() != null)
                        getDialog().dismiss();
                }
            }.start();
        }
    }

    /**
     * Counterpart of the gameResultShowed call in onCreate; skipped when the fragment has no
     * activity or the application is not a ForexApp.
     */
    private void sendResultHiddenEvent()
    {
        if (getActivity() != null && (getActivity().getApplication() instanceof ForexApp))
            ((ForexApp) getActivity().getApplication()).gameResultHidden(mTrade);
    }
}
