/*
 * Compound view that inflates a balance layout, can take its description text from an XML
 * attribute, and shows a balance as currency text. setBalance posts the formatting to a Handler.
 * The update therefore runs on the looper of the thread that built the view, in call order. In
 * edit mode nothing is inflated and the format stays null.
 */
package net.fenmetec.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class BalanceView extends FrameLayout {

    TextView mtxtBalance = null;
    DecimalFormat mCurrencyFormat = null;

    public BalanceView(final Context context) {
        super(context);
        if (!isInEditMode()) {
            initView(context, null);
        }
    }

    public BalanceView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initView(context, attrs);
        }
    }

    public BalanceView(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            initView(context, attrs);
        }
    }

    private void initView(final Context context, final AttributeSet attrs) {

        // Inflated without a root and then added, so the layout becomes the only child of this
        // FrameLayout.
        final View parent = inflate(context, R.layout.view_balance, null);
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        addView(parent);

        if (!isInEditMode()) {
            if (attrs != null) {
                final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BalanceView);
                String sDescription = a.getString(R.styleable.BalanceView_balanceDescription);
                // An empty or missing attribute keeps the layout's own description text.
                if (!TextUtils.isEmpty(sDescription)) {
                    ((TextView) parent.findViewById(R.id.balance_desc)).setText(sDescription);
                }
                a.recycle();
            }

            // Fixed symbols replace the locale defaults, so the output looks the same on every
            // device.
            symbols.setGroupingSeparator(' ');
            symbols.setDecimalSeparator(',');
            // 1234567.5 formats as "$ 1 234 567,50", and 0.5 as "$ 0,50".
            mCurrencyFormat = new DecimalFormat("$ #,##0.00", symbols);
            mtxtBalance = (TextView) parent.findViewById(R.id.balance_value);
        }
    }

    public void setDescription(int description) {
        ((TextView) findViewById(R.id.balance_desc)).setText(description);
    }

    /**
     * Created while the view is constructed, so it is bound to the constructing thread's looper.
     */
    Handler mHandler = new Handler();

    public void setBalance(final double value) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mtxtBalance.setText(mCurrencyFormat.format(value));
            }
        });
    }
}
