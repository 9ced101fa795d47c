/*
 * Settings read by Gson from the snake_case keys in the annotations. Gson creates the class
 * through its no-argument constructor and assigns only keys present in the JSON, so the initial
 * values 7, 50, true and true remain when a key is absent.
 */
package com.cyvovia.game.models;

import com.google.gson.annotations.SerializedName;

public class Config {

    @SerializedName("app_version")
    public int ApplicationVersion;

    @SerializedName("promotion_version")
    public int PromotionVersion;

    @SerializedName("result_trade_dialog_show_period")
    public int TradeDialogShowInterval = 7;

    @SerializedName("chart_size")
    public int ChartSize = 50;

    @SerializedName("app_share_link")
    public String ShareLink;

    @SerializedName("is_market_open_weekend")
    public boolean IsMarketWeekendOpen = true;

    @SerializedName("is_show_partner_landing")
    public boolean IsShowPartnerLanding = true;

    public int getPromotionVersion() {
        return PromotionVersion;
    }

    public int getApplicationVersion() {
        return ApplicationVersion;
    }
}
