// Stand-in for MPAndroidChart's LineChart: a plain View that draws the data sets' lines as straight
// segments (with their fill drawable) over the visible x range and, above them, the right axis's
// limit lines with their labels. There is no touch handling, no axis labels, grid, legend,
// description or no-data text, so those setters only take the value. Not the real library.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends View {

    private LineData mData;
    private YAxis mAxisLeft = new YAxis();
    private YAxis mAxisRight = new YAxis();
    private XAxis mXAxis = new XAxis();
    private Legend mLegend = new Legend();
    /** Left, top, right, bottom in px. */
    private float[] mOffsets;
    private float mMaxXRange;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Content area and shown ranges of the current draw pass.
    private float mLeft, mTop, mRight, mBottom, mXMin, mXRange, mYMin, mYMax;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    public void notifyDataSetChanged() {
        if (mData != null) {
            mData.notifyDataChanged();
        }
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setNoDataText(String text) {
    }

    public void setNoDataTextColor(int color) {
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mOffsets = new float[] {left, top, right, bottom};
    }

    /**
     * The library's resetViewPortOffsets goes back to offsets it computes from axes, labels and
     * legend; here all four become 0.
     */
    public void resetViewPortOffsets() {
        mOffsets = new float[4];
    }

    /** The shown x width is the data's x span, at most maxXRange; minXRange is always 0 here. */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        mMaxXRange = maxXRange;
    }

    public void setDescription(String description) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        if (mData == null) {
            return;
        }
        // mOffsets stays null until setViewPortOffsets or resetViewPortOffsets has run, whereas
        // the library computes offsets itself when none are set.
        mLeft = mOffsets[0];
        mTop = mOffsets[1];
        mRight = getWidth() - mOffsets[2];
        mBottom = getHeight() - mOffsets[3];

        // The y range covers all entries and the right axis's limit lines.
        mYMin = mData.getYMin();
        mYMax = mData.getYMax();
        for (LimitLine line : mAxisRight.getLimitLines()) {
            mYMin = Math.min(mYMin, line.getLimit());
            mYMax = Math.max(mYMax, line.getLimit());
        }
        if (mYMax == mYMin) {
            mYMin -= 1f;
            mYMax += 1f;
        }
        mXMin = mData.getXMin();
        // mMaxXRange is 0 unless setVisibleXRange was called, which makes the shown width 1 x
        // unit, while the library shows the whole x span by default.
        mXRange = Math.min(mData.getXMax() - mXMin, mMaxXRange);
        if (mXRange <= 0f) {
            mXRange = 1f;
        }

        canvas.save();
        canvas.clipRect(mLeft, mTop, mRight, mBottom);
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            drawDataSet(canvas, mData.getDataSetByIndex(i), density);
        }
        canvas.restore();
        drawLimitLines(canvas, density);
    }

    private float toX(float x) {
        return mLeft + (x - mXMin) / mXRange * (mRight - mLeft);
    }

    private float toY(float y) {
        return mBottom - (y - mYMin) / (mYMax - mYMin) * (mBottom - mTop);
    }

    private void drawDataSet(Canvas canvas, LineDataSet set, float density) {
        List<Entry> values = set.getValues();
        Path path = new Path();
        path.moveTo(toX(values.get(0).getX()), toY(values.get(0).getY()));
        for (int i = 1; i < values.size(); i++) {
            path.lineTo(toX(values.get(i).getX()), toY(values.get(i).getY()));
        }

        Path fill = new Path(path);
        fill.lineTo(toX(values.get(values.size() - 1).getX()), mBottom);
        fill.lineTo(toX(values.get(0).getX()), mBottom);
        fill.close();
        canvas.save();
        canvas.clipPath(fill);
        Drawable drawable = set.getFillDrawable();
        drawable.setBounds((int) mLeft, (int) mTop, (int) mRight, (int) mBottom);
        drawable.draw(canvas);
        canvas.restore();

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(set.getColor());
        mPaint.setStrokeWidth(set.getLineWidth() * density);
        canvas.drawPath(path, mPaint);
    }

    private void drawLimitLines(Canvas canvas, float density) {
        for (LimitLine line : mAxisRight.getLimitLines()) {
            float y = toY(line.getLimit());
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(line.getLineColor());
            mPaint.setStrokeWidth(line.getLineWidth() * density);
            canvas.drawLine(mLeft, y, mRight, y, mPaint);

            LimitLine.LimitLabelPosition pos = line.getLabelPosition();
            boolean left = pos == LimitLine.LimitLabelPosition.LEFT_TOP
                    || pos == LimitLine.LimitLabelPosition.LEFT_BOTTOM;
            boolean top = pos == LimitLine.LimitLabelPosition.LEFT_TOP
                    || pos == LimitLine.LimitLabelPosition.RIGHT_TOP;
            float offset = line.getYOffset() * density;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(line.getTextColor());
            mPaint.setTextSize(line.getTextSize() * density);
            mPaint.setTextAlign(left ? Paint.Align.LEFT : Paint.Align.RIGHT);
            canvas.drawText(line.getLabel(), left ? mLeft + offset : mRight - offset,
                    top ? y - offset : y + offset + mPaint.getTextSize(), mPaint);
        }
    }
}
