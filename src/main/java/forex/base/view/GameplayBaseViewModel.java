/*
 * Base view model for gameplay panels. It shows the balance, shows a holiday hint while the market
 * is closed, and draws the price chart with MPAndroidChart. A subclass must assign mChart and
 * mviewChartLoading before initChartView or updateChart run. The initialize method registers the
 * model as an app balance listener, and onDestroy removes it. The nested ChartStyler holds the
 * chart styling, dataset setup and current-price limit lines, and it places labels on the left
 * axis in RTL layouts and on the right axis otherwise.
 */
package forex.base.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.forex.games.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.DefaultAxisValueFormatter;
import com.cyvovia.game.models.InstrumentValue;

import forex.base.helper.DeviceHelper;
import forex.base.logic.IBalanceListener;
import forex.base.models.InstrumentFragmentInfo;

import java.util.ArrayList;

import net.fenmetec.views.BalanceView;

public abstract class GameplayBaseViewModel extends forex.base.view.BaseModelView implements IBalanceListener, View.OnClickListener
{
    protected LineChart mChart = null;

    protected View mviewChartLoading = null;

    /**
     * Set through setCallbacks. onClick requires it to be set before the holiday hint is clicked.
     */
    InstrumentFragmentView.Callbacks mCallbacks = null;
    BalanceView mBalanceView = null;
    /**
     * Created once, when the first dataset is built. Its decimal count then fixes the axis labels
     * and the current-price text.
     */
    protected DefaultAxisValueFormatter mFormatter = null;
    View mHolidayHint;

    public GameplayBaseViewModel(LayoutInflater inflater, View aviewRoot, Context context)
    {
        super(inflater, aviewRoot, context);

        // Either view may be absent from the layout, so each use below is null-guarded. The hint
        // starts hidden until update shows it.
        mBalanceView = (BalanceView) mviewRoot.findViewById(R.id.inst_balance_view);
        mHolidayHint = mviewRoot.findViewById(R.id.inst_holiday_hint);
        if (mHolidayHint != null)
        {
            mHolidayHint.setOnClickListener(this);
            mHolidayHint.setVisibility(View.GONE);
        }

        if (mBalanceView != null) {
            mBalanceView.setDescription(R.string.balance);
        }
    }



    /**
     * In RTL layouts it sets the margins by hand. The three negative dp margins pull the chart
     * past its container on the right, top and bottom.
     */
    void initChartView() {

        if (DeviceHelper.isRTL()) {
            // set the chart margins manually for RTL
            RelativeLayout.LayoutParams lParams =
                    (RelativeLayout.LayoutParams) mChart.getLayoutParams();

            DisplayMetrics metrics = mChart.getContext().getResources().getDisplayMetrics();
            int pxleft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, metrics);
            int pxRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -14f, metrics);
            int pxTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -10f, metrics);
            int pxBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -20f, metrics);
            lParams.setMargins(pxleft, pxTop, pxRight, pxBottom);
            mChart.setLayoutParams(lParams);
        }

        ChartStyler.styleChart(mChart);

    }

    /**
     * Draws the price series and marks the current price. Null or empty input shows the loading
     * view and hides the chart instead.
     */
    public void updateChart(ArrayList<InstrumentValue> aValues, InstrumentFragmentInfo model) {

        ArrayList<Entry> lChartValues = new ArrayList<>();
        // Cleared on each call so that the current-price limit lines from earlier updates do not
        // pile up.
        mChart.getAxisRight().removeAllLimitLines();
        ArrayList<InstrumentValue> lInstValues = null;

        if ((aValues != null) && (aValues.size() > 0)) {
            //copy a values
            lInstValues = (ArrayList<InstrumentValue>) aValues.clone();
        }

        if ((lInstValues != null) && (lInstValues.size() > 0)) {
            if (DeviceHelper.isRTL()) {
                // In RTL the input order is kept. Otherwise it is reversed, so [1.3, 1.2, 1.1]
                // becomes entries (0,1.1), (1,1.2), (2,1.3), putting input index 0 at the largest
                // x.
                for (int lindex = 0; lindex < lInstValues.size(); lindex++) {
                    lChartValues.add(new Entry(lindex, (float) lInstValues.get(lindex).getValue()));
                }
            } else {
                for (int lindex = 0; lindex < lInstValues.size(); lindex++) {
                    lChartValues.add(new Entry(lindex, (float) lInstValues.get(lInstValues.size() - 1 - lindex).getValue()));
                }
            }

            // диапазон
            //---------
            MaxMinEntries aBounds = generateBoundEntities(lChartValues);
            // Two padding entries sit past the data at x = n+1 and n+2 and widen the y range,
            // giving space below and above the line for the price labels.
            lChartValues.add(aBounds.Min);
            lChartValues.add(aBounds.Max);

            mviewChartLoading.setVisibility(View.GONE);
            mChart.setVisibility(View.VISIBLE);

            // The formatter and dataset are built only when the chart has no line dataset yet.
            // Example: a getDigits() of 10000 gives "10000", whose length is 5, so the labels show
            // 4 decimals.
            if (!updateValuesLine(lChartValues)) { // no price line yet
                mFormatter = new DefaultAxisValueFormatter(String.valueOf(model.getDigits()).length() - 1);
                // On the axis that shows the labels: the left one in RTL (see styleChart).
                (DeviceHelper.isRTL() ? mChart.getAxisLeft() : mChart.getAxisRight()).setValueFormatter(mFormatter);
                ChartStyler.initValuesLine(mContext, mChart, lChartValues);

            }

            // Input index 0 is treated as the current price. If mFormatter was never created, for
            // example because the chart already held a dataset, the plain double text is used.
            double fCurrentCost = lInstValues.get(0).getValue();
            String format = mFormatter != null ? mFormatter.getFormattedValue((float) fCurrentCost, null)
                    : String.valueOf(fCurrentCost);
            ChartStyler.addChartLine(mChart, fCurrentCost, mContext.getString(R.string.current_price),
                    format,
                    ContextCompat.getColor(mContext, R.color.chart_line_current),
                    ContextCompat.getColor(mContext, R.color.chart_line_startcost),
                    false);

            mChart.resetViewPortOffsets();
            // After the two padding entries the list has n+2 entries, so this caps the visible x
            // span at n-1, which is the span of the n price entries.
            mChart.setVisibleXRange(0, lChartValues.size() - 3);

        } else {
            mviewChartLoading.setVisibility(View.VISIBLE);
            mChart.setVisibility(View.GONE);
        }

        // Both the data and the chart must recompute their bounds after the values or limit lines
        // change, or the old axis range would stay.
        if (mChart.getData() != null) {
            mChart.getData().notifyDataChanged();
        }

        mChart.notifyDataSetChanged();
        mChart.invalidate();
    }

    /**
     * Replaces the values of the chart's first dataset when that dataset is a LineDataSet, and
     * returns true. It returns false when there is no data yet, so the caller builds the dataset.
     */
    private boolean updateValuesLine(ArrayList<Entry> lChartValues) {

        boolean bResult = false;

        if ((mChart.getData() != null) && (mChart.getData().getDataSetCount() > 0) &&
                (mChart.getData().getDataSetByIndex(0) instanceof LineDataSet)) {

            LineDataSet setPriceLine = (LineDataSet) mChart.getData().getDataSetByIndex(0);
            setPriceLine.setValues(lChartValues);
            setPriceLine.notifyDataSetChanged();
            mChart.notifyDataSetChanged();
            bResult = true;
        }

        return bResult;

    }

    /**
     * Holds the padding entries. Both fields stay null when the input list is empty.
     */
    class MaxMinEntries {

        public Entry Min, Max;

    }



    /**
     * Pads the min and max by half the value spread. Example: min 1.10, max 1.30 gives a delta of
     * 0.10, so Min y = 1.10 - 0.09 = 1.01 at x = n+1 and Max y = 1.30 + 0.02 = 1.32 at x = n+2.
     */
    protected MaxMinEntries generateBoundEntities (ArrayList<Entry> values) {

        MaxMinEntries entries = new MaxMinEntries();

        if (values.size() > 0) {

            float fMinValue = values.get(0).getY();
            float fMaxValue = values.get(0).getY();

            for (int index = 1; index < values.size(); index++) {

                fMinValue = Math.min(values.get(index).getY(), fMinValue);
                fMaxValue = Math.max(values.get(index).getY(), fMaxValue);

            }

            float fDelta = (fMaxValue - fMinValue) / 2;

            // Flat series: for all values 1.2 the delta becomes 0.4, giving Min 0.84 and Max 1.28.
            // An all-zero series leaves both bounds at 0.
            if (fDelta == 0) fDelta = fMaxValue / 3; // if the same value
            entries.Min = new Entry(values.size() + 1, fMinValue - fDelta * 0.9f);
            entries.Max = new Entry(values.size() + 2, fMaxValue + fDelta / 5);
        }

        return entries;
    }

    public void setCallbacks (InstrumentFragmentView.Callbacks Callbacks){
        mCallbacks = Callbacks;
    }

    /**
     * Called by the app when the balance changes, and forwards the value to the balance view if
     * there is one.
     */
    @Override
    public void balanceChanged(double aBalance) {
        if (mBalanceView != null)
            mBalanceView.setBalance(aBalance);
    }

    @Override
    public void initialize(Context context)
    {
        // Registers for balance changes and shows the current balance at once. onDestroy must run
        // later to remove this listener.
        forex.base.ForexApp.addBalanceListener(this);
        if (mBalanceView != null)
            mBalanceView.setBalance(forex.base.ForexApp.getBalance());
    }

    @Override
    public void onDestroy(){
        forex.base.ForexApp.removeBalanceListener(this);
    }

    public void update(InstrumentFragmentInfo model, ArrayList<InstrumentValue> aValues)
    {
        // basic ui
        //----------
        if (mHolidayHint != null) {
            // Shows the hint only while the app reports the market closed. Its click opens the
            // holiday explanation through the callbacks.
            mHolidayHint.setVisibility(forex.base.ForexApp.getMarketClosed() ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.inst_holiday_hint)
            mCallbacks.showHolidayHint();
    }

    /**
     * Static chart helpers. styleChart expects mChart to exist, initValuesLine builds the one
     * dataset, and addChartLine adds the paired price lines.
     */
    public static class ChartStyler {

        public static void styleChart(LineChart lineChart) {
            lineChart.setDescription("");
            lineChart.setNoDataText("");
            lineChart.setNoDataTextColor(Color.WHITE);
            lineChart.setDragEnabled(false);
            lineChart.setDrawGridBackground(false);
            lineChart.setPinchZoom(false);
            lineChart.getLegend().setEnabled(false);
            lineChart.setScaleEnabled(false);
            lineChart.getXAxis().setEnabled(true);

            lineChart.getXAxis().setDrawLimitLinesBehindData(false);
            lineChart.getXAxis().setDrawLabels(false);
            lineChart.getXAxis().setDrawAxisLine(false);
            lineChart.setSelected(false);

            // The 0 left offset lets the line run to the edge, while the other sides keep 4 units
            // for the label axis.
            lineChart.setViewPortOffsets(0,4,4,4);

            YAxis labelAxis, hiddenAxis;

            // labelAxis holds the axis that shows labels: the chart's left axis in RTL, its right
            // axis otherwise. hiddenAxis, the other, is disabled and given zero width.
            if (DeviceHelper.isRTL()) {
                labelAxis = lineChart.getAxisLeft();
                hiddenAxis = lineChart.getAxisRight();
                hiddenAxis.setMaxWidth(0);
                hiddenAxis.setMinWidth(0);
                hiddenAxis.setEnabled(false);
                hiddenAxis.setDrawAxisLine(false);
            }
            else {
                labelAxis = lineChart.getAxisRight();
                hiddenAxis = lineChart.getAxisLeft();
                hiddenAxis.setMaxWidth(0);
                hiddenAxis.setMinWidth(0);
                hiddenAxis.setEnabled(false);
                hiddenAxis.setDrawAxisLine(false);
            }

            // Context.getColor is only available from API 23
            int lineColor;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                lineColor = lineChart.getContext().getColor(R.color.chart_grid_color);
            } else {
                lineColor = lineChart.getContext().getResources().getColor(R.color.chart_grid_color);
            }

            // Asks for up to 22 labels without forcing that exact count.
            labelAxis.setLabelCount(22, false);

            labelAxis.setDrawGridLines(false);
            labelAxis.setTextColor(lineColor);
            labelAxis.setAxisLineColor(lineColor);
        }

        /**
         * Builds a single filled line dataset with no circles or value labels and sets it as the
         * chart's data. The updateValuesLine method later finds it as dataset index 0.
         */
        public static void initValuesLine(Context aContext, LineChart chart, ArrayList<Entry> aValues) {

            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(aValues, "Units Sold");
            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set1.setCubicIntensity(0f);
            set1.setDrawCircles(false);
            set1.setLineWidth(2f);
            set1.setColor(ContextCompat.getColor(aContext, R.color.chart_data_line), 255);
            set1.setDrawHorizontalHighlightIndicator(false);
            set1.setFillDrawable(ContextCompat.getDrawable(aContext, R.drawable.chart_fill));
            set1.setFillAlpha(1);
            set1.setDrawFilled(true);

            // create a data object with the datasets
            LineData data = new LineData(set1);
            data.setDrawValues(false);

            // set data
            chart.setData(data);

        }

        /**
         * Adds two limit lines at the same value on the right axis. The first carries aLabel at a
         * top position and the second carries aTopLabel at a bottom position. The label side flips
         * in RTL, so false means right normally and left in RTL.
         */
        public static void addChartLine(LineChart chart, double aLineValue, String aLabel, String aTopLabel,
                                        int lineColor, int textColor, boolean showLabelLeft) {

            LimitLine upper_limit = new LimitLine((float) aLineValue, aLabel);

            if (DeviceHelper.isRTL()) {
                showLabelLeft = !showLabelLeft;
            }

            //if it's not the current price - show left
            upper_limit.setTextColor(textColor);
            upper_limit.setLineColor(lineColor);
            upper_limit.setLabelPosition(showLabelLeft ?
                    LimitLine.LimitLabelPosition.LEFT_TOP :
                    LimitLine.LimitLabelPosition.RIGHT_TOP);
            upper_limit.setLineWidth(0.7f);
            upper_limit.setTextSize(12f);
            upper_limit.setYOffset(5);
            chart.getAxisRight().addLimitLine(upper_limit);

            LimitLine bottom_limit = new LimitLine((float)aLineValue, aTopLabel);
            bottom_limit.setTextColor(textColor);
            bottom_limit.setLineColor(lineColor);
            bottom_limit.setLabelPosition(showLabelLeft ?
                    LimitLine.LimitLabelPosition.LEFT_BOTTOM :
                    LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
            bottom_limit.setLineWidth(0.7f);
            bottom_limit.setTextSize(12f);
            bottom_limit.setYOffset(5);
            chart.getAxisRight().addLimitLine(bottom_limit);

        }

    }
}
