/*
 * Runs one-time guided walkthroughs as ShowcaseView overlays: an idle sequence (welcome, up/down
 * buttons, intervals) and a play sequence (profit, stop button). Each start method checks a
 * SharedPreferences seen flag, fills a queue from the provider interfaces, and hands it to
 * showNextCase. showNextCase polls one model at a time, and each button click shows the next case
 * until the last case's button hides the overlay and restores the public state flags. If a start
 * method runs before its provider is set, it records a wait flag, and the matching setter starts
 * the walkthrough once the provider arrives.
 */
package forex.base.help;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.forex.games.R;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;

import java.util.LinkedList;
import java.util.Queue;

/**
 *
 * Class for showing cases for user
 *
 */

public class HelpCasesManager
{

    /**
     * Preference key for the idle walkthrough's seen flag; IS_USER_SEEN_PLAY_CASES serves the play
     * walkthrough, and both live in the HELP_MANAGER preferences file.
     */
    private final String IS_USER_SEEN_CASES = "75f8b76a-eec2-4894-8302-964bf3135e59";
    private final String IS_USER_SEEN_PLAY_CASES = "IS_USER_SEEN_PLAY_CASES";
    private final String HELP_MANAGER = "HELP_MANAGER";
    Activity mActivity;
    IGameCases mIGameCases;
    IPlayCases mIPlayCases;
    IIdleCases mIIdleCases;
    /**
     * Each start and the final button click reset this to 0, and every showNextCase call adds one,
     * even when the queue was already empty.
     */
    int mnCurrentIndex = 0;
    Queue<ViewCaseModel> mQueueIdleCases = new LinkedList<>();
    Queue<ViewCaseModel> mQueuePlayCases = new LinkedList<>();
    private ShowcaseView mCurrentCaseView;
    /**
     * Set when a start method runs before its case provider is supplied, so the matching setter
     * can start the walkthrough later.
     */
    boolean mbIsWaitPlayCases = false;
    boolean mbIsWaitIdleCases = false;
    public boolean isHelpStarted = false;
    /**
     * False while a case with button text is on screen, true otherwise; other UI can check it to
     * ignore input during the walkthrough.
     */
    public boolean isUIElementsCanResponse = true;
    /**
     * When true, showNextCase builds and shows a fresh overlay for each case; both start methods
     * set it and nothing in this class clears it.
     */
    private boolean mbIsNeedRefreshCase=false;

    public HelpCasesManager(Activity activity)
    {
        mActivity = activity;
    }


    public void setGameCases(IGameCases iGameCases)
    {
        mIGameCases = iGameCases;
    }

    public void startPlayCases()
    {
        // The seen flag is stored before the first case is shown, so later calls return early even
        // if the user leaves mid-walkthrough.
        if (!isUserSeenPlayCases())
        {
            if (mIPlayCases != null)
            {
                isUserSeenPlayCases(true);
                mQueuePlayCases.clear();
                mQueuePlayCases.offer(mIPlayCases.caseProfit());
                mQueuePlayCases.offer(mIPlayCases.caseStopButton());
                mnCurrentIndex = 0;
                isHelpStarted=true;
                isUIElementsCanResponse = false;

                // On tablets an overlay is built and shown first, then showNextCase hides it and
                // builds a fresh one because the refresh flag is set; on phones the first view
                // comes only from showNextCase.
                if(!isTablet(mActivity))
                {
                    mbIsNeedRefreshCase=true;
                }
                else
                {
                    mbIsNeedRefreshCase=true;
                    initCaseView();
                    mCurrentCaseView.show();
                }
                showNextCase(mQueuePlayCases);

            }
            else
                mbIsWaitPlayCases = true;
        }
    }

    public void startIdleCases()
    {
        if (!isUserSeenCases())
        {
            if (mIIdleCases != null)
            {
                isUserSeenCases(true);
                mQueueIdleCases.clear();
                // Requires setGameCases to have been called already, because only mIIdleCases is
                // checked before mIGameCases supplies the welcome case.
                mQueueIdleCases.offer(mIGameCases.welcomeCase());
                mQueueIdleCases.offer(mIIdleCases.caseUpDownButtons());
                mQueueIdleCases.offer(mIIdleCases.caseIntervals());
                mnCurrentIndex = 0;
                isHelpStarted=true;
                isUIElementsCanResponse = false;
                if(!isTablet(mActivity))
                {
                    mbIsNeedRefreshCase=true;
                }
                else
                {
                    mbIsNeedRefreshCase=true;
                    initCaseView();
                    mCurrentCaseView.show();
                }
                showNextCase(mQueueIdleCases);

            }
            else
                mbIsWaitIdleCases = true;
        }
    }

    /**
     * Builds the overlay only when none exists yet; showNextCase later overrides its
     * hide-on-touch-outside setting for each case.
     */
    private void initCaseView()
    {
        if (mCurrentCaseView == null)
        {
            mCurrentCaseView = new ShowcaseView.Builder(mActivity).withMaterialShowcase()
                                                                     .setStyle(R.style.CustomShowcaseTheme2)
                                                                     .replaceEndButton(R.layout.view_helpcase_button)
                                                                     .hideOnTouchOutside()
                                                                     .build();
        }
    }


    public boolean isUserSeenCases()
    {
        return mActivity.getSharedPreferences(HELP_MANAGER, Context.MODE_PRIVATE).getBoolean(IS_USER_SEEN_CASES, false);
    }

    /**
     * Uses commit, a synchronous write, so the flag is on disk before the walkthrough begins.
     */
    private void isUserSeenCases(boolean isSeen)
    {
        mActivity.getSharedPreferences(HELP_MANAGER, Context.MODE_PRIVATE).edit().putBoolean(IS_USER_SEEN_CASES,
                isSeen).commit();
    }


    public boolean isUserSeenPlayCases()
    {
        return mActivity.getSharedPreferences(HELP_MANAGER, Context.MODE_PRIVATE).getBoolean(IS_USER_SEEN_PLAY_CASES,
                false);
    }

    private void isUserSeenPlayCases(boolean isSeen)
    {
        mActivity.getSharedPreferences(HELP_MANAGER, Context.MODE_PRIVATE).edit().putBoolean(
                IS_USER_SEEN_PLAY_CASES, isSeen).commit();
    }



    /**
     * Replaces any current overlay with a newly built one so text styling can differ per case. The
     * custom paint applies only on phones with a positive TextSize, and the default -1 keeps the
     * theme size; for example, 14 on a phone gives white anti-aliased 14-pixel text.
     */
    private void refreshCaseView(final ViewCaseModel caseInfo)
    {
        if (mCurrentCaseView != null)
            mCurrentCaseView.hide();
        ShowcaseView.Builder builder = new ShowcaseView.Builder(mActivity).withMaterialShowcase()
                                                                     .setStyle(R.style.CustomShowcaseTheme2)
                                                                     .replaceEndButton(R.layout.view_helpcase_button)
                                                                     .hideOnTouchOutside();

        if(caseInfo.TextSize>0&!isTablet(mActivity))
        {
            TextPaint contentTextPaint =new TextPaint();
            contentTextPaint.setColor(Color.WHITE);
            contentTextPaint.setAntiAlias(true);
            contentTextPaint.setTextSize(caseInfo.TextSize);
            builder.setContentTextPaint(contentTextPaint);

        }
        mCurrentCaseView = builder.build();

    }

    /**
     * Masks screenLayout to its size bits, so large and xlarge screens count as tablets and small
     * and normal do not.
     */
    public static boolean isTablet(Context context)
    {
        return ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >=      Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    /**
     * The queue is consumed as cases are shown, so replaying a walkthrough needs a refilled queue;
     * an empty queue shows nothing.
     */
    public void showNextCase(final Queue<ViewCaseModel> cases)
    {
        ViewCaseModel caseInfo;
        caseInfo = cases.poll();
        if (caseInfo != null)
        {

            // A negative ButtonText means no button and lets other UI respond. For example, -1
            // gives true with the button hidden, while 0 gives false and also hides the button,
            // since showing it needs a value above 0.
            isUIElementsCanResponse = caseInfo.ButtonText < 0;

            if(mbIsNeedRefreshCase)
                refreshCaseView(caseInfo);

            // Overrides the builder's hideOnTouchOutside so a stray touch cannot dismiss the case
            // and skip the rest of the queue.
            mCurrentCaseView.setHideOnTouchOutside(false);

            mCurrentCaseView.setContentText(mActivity.getString(caseInfo.Content));
            mCurrentCaseView.setButtonPosition(getmLayoutParameters(caseInfo.AligmentButtonType));
            if (caseInfo.ButtonText > 0)
            {
                mCurrentCaseView.setButtonText(mActivity.getString(caseInfo.ButtonText));
                mCurrentCaseView.showButton();
            }
            else
                mCurrentCaseView.hideButton();
            // Without a target the overlay shows only text and highlights no view.
            if (caseInfo.TargetView != null)
                mCurrentCaseView.setShowcase(caseInfo.TargetView, true);
            else
                mCurrentCaseView.setTarget(Target.NONE);


                mCurrentCaseView.setContentTitle(mActivity.getString(caseInfo.Title));


            // peek looks ahead without removing, so only the last case's button ends the
            // walkthrough; earlier buttons call showNextCase again on the same queue.
            if (cases.peek() != null)
                mCurrentCaseView.overrideButtonClick(new View.OnClickListener()
                {
                    @Override
                    public void onClick(final View v)
                    {
                        showNextCase(cases);
                    }
                });
            else
            {
                // The model's own listener runs only for the last case, after the overlay is
                // hidden and the state flags are reset.
                final View.OnClickListener listener = caseInfo.ButtonClickListener;

                mCurrentCaseView.overrideButtonClick(new View.OnClickListener()
                {
                    @Override
                    public void onClick(final View v)
                    {
                        mCurrentCaseView.hide();
                        mnCurrentIndex = 0;
                        isHelpStarted=false;
                        isUIElementsCanResponse = true;
                        if (listener != null)
                            listener.onClick(v);

                    }
                });
            }
            if(mbIsNeedRefreshCase)
            mCurrentCaseView.show();

        }

        mnCurrentIndex++;
    }

    /**
     * If startPlayCases ran earlier without a provider, clears the wait flag and retries; the seen
     * check runs again inside.
     */
    public void setPlayCases(IPlayCases cases)
    {
        mIPlayCases = cases;
        if (mbIsWaitPlayCases)
        {
            mbIsWaitPlayCases = false;
            startPlayCases();
        }
    }

    public void setIdleCases(IIdleCases cases)
    {
        mIIdleCases = cases;
        if (mbIsWaitIdleCases)
        {
            mbIsWaitIdleCases = false;
            startIdleCases();
        }
    }

    /**
     * Every enum value is a Bottom variant, so the button is bottom-aligned with a left, right or
     * centred rule. A null type falls through to top alignment with no horizontal rule.
     */
    private RelativeLayout.LayoutParams getmLayoutParameters(ViewCaseModel.AligmentButton type)
    {
        //Align button position
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Converts 12 dp to whole pixels, truncating: a density of 2.0 gives 24 px and 1.5 gives
        // 18 px.
        Integer margin = Float.valueOf(12 * mActivity.getResources().getDisplayMetrics().density).intValue();
        if (type == ViewCaseModel.AligmentButton.BottomLeft || type == ViewCaseModel.AligmentButton.BottomRight ||
                type == ViewCaseModel.AligmentButton.BottomCenter)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        else
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        if (type == ViewCaseModel.AligmentButton.BottomLeft)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        else if (type == ViewCaseModel.AligmentButton.BottomRight)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        else if (type == ViewCaseModel.AligmentButton.BottomCenter)
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        layoutParams.setMargins(margin,margin,margin,margin);

        return layoutParams;
    }



    /**
     * Providers of case models; each start method calls each of its provider methods once and
     * queues the result.
     */
    public interface IGameCases
    {
        ViewCaseModel welcomeCase();
    }

    public interface IPlayCases
    {
        ViewCaseModel caseProfit();

        ViewCaseModel caseStopButton();
    }

    public interface IIdleCases
    {
        ViewCaseModel caseUpDownButtons();

        ViewCaseModel caseIntervals();
    }
}
