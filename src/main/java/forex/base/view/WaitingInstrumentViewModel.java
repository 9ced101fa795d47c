/*
 * Shows the waiting screen for an idle instrument: a chart plus long and short start buttons, with
 * a click asking the callbacks to start a game. The three-argument constructor finds the views,
 * hides the root and sets up the chart. initialize(Context) stores the context and registers the
 * help cases once per process, guarded by a static flag. update() shows or hides the root
 * depending on whether the instrument is active, feeds the chart, and enables the buttons by
 * connection state. onDestroy() drops the callbacks, button listeners and context.
 */
package forex.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.forex.games.R;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.github.mikephil.charting.charts.LineChart;
import com.cyvovia.game.models.GameState;
import com.cyvovia.game.models.InstrumentValue;
import com.cyvovia.game.models.OrderType;

import forex.base.ForexApp;
import forex.base.activities.MainActivity;
import forex.base.help.HelpCasesManager;
import forex.base.help.ViewCaseModel;
import forex.base.helper.ScreenShotHelper;
import forex.base.models.InstrumentFragmentInfo;

import java.util.ArrayList;

import net.fenmetec.views.StartTradeButton;

public class WaitingInstrumentViewModel extends GameplayBaseViewModel {

    /**
     * Static, so one flag serves every instance: only the first initialize(Context) call in the
     * process tries to register help cases. The flag is cleared even when that context is not a
     * MainActivity, so no later instance retries.
     */
    static boolean mbIsNeedCreateHelpCases = true;
    StartTradeButton mbtnUp = null;
    StartTradeButton mbtnDown = null;

    public WaitingInstrumentViewModel(final LayoutInflater layoutInflater, final View viewRoot, final Context context) {
        super(layoutInflater, viewRoot, context);
        initialize();
    }

    /**
     * The root starts GONE, and update() shows it only for an idle instrument; mChart and the
     * loading view are assigned before initChartView() runs.
     */
    protected void initialize() {
        mChart = (LineChart) mviewRoot.findViewById(R.id.inst_wait_chart);
        mviewChartLoading = mviewRoot.findViewById(R.id.inst_wait_chart_loading);

        mbtnUp = (StartTradeButton) mviewRoot.findViewById(R.id.inst_wait_long_action);
        mbtnDown = (StartTradeButton) mviewRoot.findViewById(R.id.inst_wait_short_action);
        // Both buttons report to this object's onClick, which tells them apart by view id.
        mbtnUp.setOnClickListener(this);
        mbtnDown.setOnClickListener(this);
        mviewChartLoading.setVisibility(View.GONE);
        mviewRoot.setVisibility(View.GONE);
        initChartView();
    }

    @Override
    public void initialize(Context context) {
        super.initialize(context);
        mContext = context;
        synchronized (this) {
            if (mbIsNeedCreateHelpCases) {
                // Cleared before the call, so a second initialize on this instance cannot register
                // the cases twice.
                mbIsNeedCreateHelpCases = false;
                createHelpCases();
            }
        }
    }

    private void createHelpCases() {
        if (mContext instanceof MainActivity) {
            ((MainActivity) mContext).HelpManager.setIdleCases(new HelpCasesManager.IIdleCases() {
                @Override
                public ViewCaseModel caseUpDownButtons() {
                    return new ViewCaseModel(R.string.begin_game, R.string.helpcase_start_game_content, R.string.next)
                            .setTarget(new ViewTarget(mbtnUp))
                            .setAligmentButton(ViewCaseModel.AligmentButton.BottomLeft);
                }

                @Override
                public ViewCaseModel caseIntervals() {
                    return new ViewCaseModel(R.string.update_chart, R.string.helpcase_update_chart_content, R.string.got_it)
                            .setTarget(new SupportActionItemTarget((MainActivity)mContext, R.id.menu_item_interval));
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With callbacks null, a click that arrives after destroy is dropped by the null check in
        // onClick.
        mCallbacks = null;
        mbtnUp.setOnClickListener(null);
        mbtnDown.setOnClickListener(null);
        mContext = null;
    }

    @Override
    public void update(InstrumentFragmentInfo model, ArrayList<InstrumentValue> aValues) {
        final boolean isIdle = model.getIsActive() == false;

        if (isIdle) {
            mviewRoot.setVisibility(View.VISIBLE);

            // A null list falls back to the cached values for this instrument id, which may
            // themselves be null.
            if (aValues == null) {
                aValues = ForexApp.Values.get(model.getId());
            }

            // In screenshot mode with at least one value, the chart gets mock values built from
            // the first value and the instrument's digits instead of the real series.
            if (ForexApp.isScreenShotsMode && aValues != null && aValues.size() > 0) {
                ArrayList<InstrumentValue> aMocValues = ScreenShotHelper.getChartValues(false, aValues.get(0).getValue(), model.getDigits());
                updateChart(aMocValues, model);
            } else {
                updateChart(aValues == null ?
                        ForexApp.Values.get(model.getId()) : aValues,
                        model);
            }

            // The buttons are disabled only while the game state is Disconnect.
            mbtnDown.setEnabled(ForexApp.State != GameState.Disconnect);
            mbtnUp.setEnabled(ForexApp.State != GameState.Disconnect);
        } else {
            mviewRoot.setVisibility(View.GONE);
        }

        // The base class receives the list after any fallback to the cache.
        super.update(model, aValues);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.inst_wait_long_action ||
                view.getId() == R.id.inst_wait_short_action) {
            if (mCallbacks != null){
                // The short button maps to SHORT; the long button maps to LONG.
                mCallbacks.startGame(view.getId() == R.id.inst_wait_short_action ? OrderType.SHORT: OrderType.LONG);
            }
        } else {
            super.onClick(view);
        }
    }
}
