/*
 * Binds one trade to a list row: profit with a win or loss colour, title, start date, start cost
 * and a direction arrow. Each optional view is set only when the row layout has it. The caller
 * assigns Trade and then calls fill. In screenshot mode the shown profit and direction are random
 * instead of the trade's own. setProfitContainerParams adjusts the right margin of the profit
 * block.
 */
package forex.base.view;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.forex.games.R;
import com.cyvovia.game.models.OrderType;
import com.cyvovia.game.models.TradeInfo;

import forex.base.ForexApp;
import forex.base.helper.ScreenShotHelper;
import forex.base.helper.StringHelper;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TradeViewHolder extends RecyclerView.ViewHolder {

	/**
	 * Must be assigned before fill is called.
	 */
	public TradeInfo Trade;

	TextView txtProfit;
	TextView txtPair;
	ImageView imgType;
	TextView txtStartDate;
	TextView txtStartCost;
	View viewContainer;
	View viewContProfit;
	SimpleDateFormat mTimeFormat = null;
	NumberFormat mNumberFormat = null;

	public TradeViewHolder(final View itemView) {
		super(itemView);

		init();

		// Seconds are stripped from the time pattern, so a pattern such as HH:mm:ss becomes HH:mm.
		mTimeFormat = new SimpleDateFormat((itemView.getContext().getString(
				R.string.history_short_list_time_format) + " " + itemView.getContext().getString(R.string.history_short_list_date_format))
				.replace(":ss", ""));
		// The start cost uses the device locale's grouping and decimal separators.
		mNumberFormat = NumberFormat.getInstance(Locale.getDefault());
	}

	private void init() {
		txtProfit = (TextView) itemView.findViewById(R.id.trade_profit);
		txtPair = (TextView) itemView.findViewById(R.id.item_history_pair);
		txtStartDate = (TextView) itemView.findViewById(R.id.item_history_start_date);
		txtStartCost = (TextView) itemView.findViewById(R.id.item_history_start_cost);
		imgType = (ImageView) itemView.findViewById(R.id.item_history_trade_type);
		viewContainer = itemView.findViewById(R.id.item_trade_container);
		viewContProfit = itemView.findViewById(R.id.trade_profit_container);
	}

	public void fill() {
		double fProfit = Trade.getProfit();
		// Only LONG orders show the up arrow.
		boolean bIsUp = Trade.getType() == OrderType.LONG;
		if (ForexApp.isScreenShotsMode)
		{
			// A random magnitude is multiplied by a random sign, and the direction is drawn
			// independently.
			fProfit = ScreenShotHelper.getRandomProfit();
			fProfit *= ScreenShotHelper.getRandomPlusMinus();
			bIsUp = ScreenShotHelper.getRandomPlusMinus() > 0;
		}
		txtProfit.setText(StringHelper.currencyString(fProfit));
		// Zero profit counts as a win.
		txtProfit.setTextColor(this.itemView.getResources()
				.getColor(fProfit >= 0? R.color.win_profit : R.color.loss_profit));
		// Optional views are null-checked because row layouts differ. Non-negative profit clears
		// the background to transparent.
		if (viewContainer != null)
			viewContainer.setBackgroundColor(fProfit >= 0 ?
					Color.TRANSPARENT : this.itemView.getResources().getColor(R.color.loss_profit_background));

		if (txtPair != null) txtPair.setText(Trade.getTitle());
		if (txtStartDate != null) txtStartDate.setText(mTimeFormat.format(Trade.getStart_date()));
		if (txtStartCost != null) txtStartCost.setText(mNumberFormat.format(Trade.startCost()));
		if (imgType != null) imgType.setImageResource(bIsUp ? R.drawable.ic_up_indicator : R.drawable.ic_down_indicator);
	}

	public void setProfitContainerParams(int iMarginRight) {
		if (viewContProfit == null)
			return;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)viewContProfit.getLayoutParams();
		// The left, top and bottom margins are reset to zero; the profit container must sit in a
		// RelativeLayout for the cast to work.
		lp.setMargins(0, 0, iMarginRight, 0);
		viewContProfit.setLayoutParams(lp);
	}
}
