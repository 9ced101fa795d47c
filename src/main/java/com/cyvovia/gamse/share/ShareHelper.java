/*
 * Draws a trade's profit onto a bundled share image and returns it as a bitmap. The drawable is
 * decoded, copied into a mutable bitmap and drawn on through a canvas: first the bold profit
 * amount, then the localized title. Both text positions come from the lazily built static config.
 * They are multiplied by the screen density, so the stored coordinates act as density-independent
 * units.
 */
package com.cyvovia.gamse.share;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.cyvovia.game.models.TradeInfo;

public class ShareHelper
{

    public static Bitmap shareProfit(Activity activity, TradeInfo trade)
    {
        Bitmap result = null;
        Resources res = activity.getResources();
        float scale = res.getDisplayMetrics().density;


        result = BitmapFactory.decodeResource(res, R.drawable.share_profit);
        Bitmap.Config bitmapConfig = result.getConfig();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect bounds=new Rect();
        String profit = "$ " + String.valueOf(trade.getProfit());

        // set default bitmap config if none
        if(bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // resource bitmaps are imutable,
        // so we need to convert it to mutable one
        result = result.copy(bitmapConfig, true);

        Canvas canvas = new Canvas(result);

        paint.setFakeBoldText(true);
        // text color - white
        paint.setColor(Color.WHITE);


        // text size in pixels
        paint.setTextSize((int) (45 * scale));
        paint.getTextBounds(profit, 0, profit.length(), bounds);
        // drawText takes the baseline as its y value, so the text height is added to put the top
        // of the text at the configured point. Example: at density 2 the amount starts at x 1150
        // and at y 1220 plus its height.
        canvas.drawText(profit, getConfig().ProfitValueLocation.x * scale, getConfig().ProfitValueLocation.y * scale + bounds.height(), paint);
        String myProfit = res.getString(R.string.my_profit);

        paint.setFakeBoldText(false);
        // Reuses the same paint and bounds, so bold is switched off and the size reset before the
        // title is measured.
        paint.setTextSize((int) (25 * scale));
        paint.getTextBounds(myProfit, 0, myProfit.length(), bounds);
        canvas.drawText(myProfit, getConfig().ProfitTitleLocation.x * scale, getConfig().ProfitTitleLocation.y * scale + bounds.height(), paint);


        return result;
    }

    static CanvasTradeConfig mConfig;
    /**
     * Built once on first use and then reused. The amount row sits 70 units below the title row.
     */
    static CanvasTradeConfig getConfig()
    {
        if (mConfig == null)
        {
            mConfig = new CanvasTradeConfig();
            mConfig.ProfitValueLocation = new Point(575, 610);
            mConfig.ProfitTitleLocation = new Point(575, 540);
        }
        return mConfig;
    }
}
