/*
 * Inflates the instrument screen and builds its waiting, play, game-over and market-closed panels.
 * The expected order is construct, then initialize and setCallbacks, then repeated update and
 * updateChart calls, then onDestroy. The update method hides every panel and then picks one state.
 * If the market is closed, the closed panel shows and its timer starts. If the game is over, the
 * game-over view shows. Otherwise the intervals menu is set and the waiting and play models
 * receive the model. The updateChart method sends the same prices to both the waiting and play
 * models.
 */
package forex.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.forex.games.R;
import com.cyvovia.game.models.InstrumentValue;
import com.cyvovia.game.models.IntervalInfo;
import com.cyvovia.game.models.OrderType;

import forex.base.helper.MarketHelper;
import forex.base.models.InstrumentFragmentInfo;

import java.util.ArrayList;

import net.fenmetec.views.GameOverView;

public class InstrumentFragmentView extends BaseModelView
{

    WaitingInstrumentViewModel mvmWaiting = null;
    PlayInstrumentView mvmPlay = null;
    GameOverView mvmGameOver = null;
    MarketClosedView mvmMarketClosed = null;
    MarketLowActivityView mvmMarketLowActivity = null;

    private MenuItem mMenuItemIntervals;

    public InstrumentFragmentView(LayoutInflater inflater, ViewGroup parent, Context context){
        super(inflater, parent, context);
        // Replaces the root that super stored, which is the parent, with the inflated layout. Each
        // panel is found inside that layout.
        mviewRoot = inflater.inflate(R.layout.instrument_main, parent, false);

        mvmWaiting = new WaitingInstrumentViewModel(inflater,
                mviewRoot.findViewById(R.id.instrument_wait_view), context);

        mvmPlay = new PlayInstrumentView(inflater,
                mviewRoot.findViewById(R.id.instrument_play_view), context);

        mvmGameOver = (GameOverView) mviewRoot.findViewById(R.id.instrument_gameover_view);
        mvmMarketClosed = new MarketClosedView(
                mviewRoot.findViewById(R.id.instrument_market_closed_view));
    }

    public interface Callbacks {
        void onIntervalChanged(IntervalInfo interval);
        void onPipsFactorChanged(double factor);
        void startGame(OrderType orderType);
        void onStopGame();
        void startNewSession();
        void showHolidayHint();
        void showQuests();
    }

    /**
     * The menu item may come later or not at all, so setIntervalsVisible checks it for null.
     */
    public void setMenuItemIntervals(MenuItem aMenuItemIntervals)
    {
        mMenuItemIntervals = aMenuItemIntervals;
    }

    private void setIntervalsVisible (boolean aIntervalsVisible) {
        if (mMenuItemIntervals != null)
            mMenuItemIntervals.setVisible(aIntervalsVisible);
    }

    @Override
    public View getView()
    {
        return  mviewRoot;
    }

    /**
     * Sends the callbacks to the waiting and play models. The game-over start button starts a new
     * session, and the null check allows a null callbacks argument.
     */
    public void setCallbacks(final Callbacks callbacks){
        mvmWaiting.setCallbacks(callbacks);
        mvmPlay.setCallbacks(callbacks);

        mvmGameOver.setOnStartButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callbacks != null) {
                    callbacks.startNewSession();
                }
            }
        });
    }

    @Override
    public void onDestroy(){
        // mvmPlay is cleared, so update and updateChart must not run after this.
        super.onDestroy();
        mvmWaiting.onDestroy();
        mvmPlay.onDestroy();
        mvmMarketClosed.onDestroy();
        mvmPlay = null;
        mContext = null;
    }

    @Override
    public void initialize(Context context){
        // Replaces the constructor's context. The update method reads mContext through
        // MarketHelper, so initialize must run before update.
        mContext = context;
        mvmWaiting.initialize(context);
        mvmPlay.initialize(context);
        mvmMarketClosed.initialize(context);
    }

    public void updateChart(ArrayList<InstrumentValue> aValues, InstrumentFragmentInfo model){

        mvmWaiting.updateChart(aValues, model);
        mvmPlay.updateChart(aValues, model);

    }

    public void update (InstrumentFragmentInfo model) {
        update(model, true);
    }

    public void update(InstrumentFragmentInfo model, boolean aMarketOpen)
    {
        // Every panel and the intervals menu are hidden first, so only the branches below decide
        // what is visible.
        mvmMarketClosed.getView().setVisibility(View.GONE);
        mvmGameOver.setVisibility(View.GONE);
        mvmWaiting.getView().setVisibility(View.GONE);
        mvmPlay.getView().setVisibility(View.GONE);

        setIntervalsVisible(false);

        // closed
        //----------
        if (MarketHelper.marketIsClosed(mContext)) {
            mvmMarketClosed.getView().setVisibility(View.VISIBLE);
            // Starts the countdown whenever the panel shows; updateTime ignores a second start
            // while a timer runs.
            mvmMarketClosed.setMarketClosed( true ) ;
        }

        // game over
        //-----------
        if (forex.base.ForexApp.getIsGameOver() && !MarketHelper.marketIsClosed(mContext)){
            // Shown only when the game is over and the market is open, since a closed market takes
            // priority.
            mvmGameOver.setVisibility(View.VISIBLE);
        }

        // game
        //------------
        if (!MarketHelper.marketIsClosed(mContext) && !forex.base.ForexApp.getIsGameOver()) {
            // The intervals menu shows only when the model reports not active. Both models then
            // get the model with null values, and the chart data goes through updateChart instead.
            setIntervalsVisible(!model.getIsActive());
            mvmWaiting.update(model, null);
            mvmPlay.update(model, null);
        }
    }

}
