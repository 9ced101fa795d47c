/*
 * Holds one walkthrough step: string resource ids for the title, body and button, an optional
 * highlight target, button alignment, text size and a click listener. Each setter returns this so
 * a step can be built in one chained expression, and left and right button alignment are mirrored
 * for right-to-left layouts.
 */
package forex.base.help;

import android.view.View;

import com.github.amlcurran.showcaseview.targets.Target;

import forex.base.helper.DeviceHelper;

/**
 * View Model for Show view
 */
public class ViewCaseModel
{
    public Target TargetView = null;
    /**
     * Follows layout direction: bottom-right for left-to-right, bottom-left for right-to-left.
     */
    public AligmentButton AligmentButtonType = DeviceHelper.isRTL() ? AligmentButton.BottomLeft : AligmentButton.BottomRight;
    public int Count = -1;
    public int Number = -1;
    public int Title;
    public int Content;
    public int ButtonText;
    /**
     * -1 keeps the theme size; HelpCasesManager applies only positive values, and only on phones.
     */
    public float TextSize = -1;

    public View.OnClickListener ButtonClickListener = null;

    public ViewCaseModel(int title, int content, int buttonText)
    {
        Title = title;
        Content = content;
        ButtonText = buttonText;
    }

    public ViewCaseModel setTarget(Target target)
    {
        TargetView = target;
        return this;
    }

    /**
     * In right-to-left layouts left and right swap and centre stays, so BottomLeft is stored as
     * BottomRight; otherwise the type is stored as given.
     */
    public ViewCaseModel setAligmentButton(AligmentButton type)
    {
        AligmentButtonType = type;
        if (DeviceHelper.isRTL()) {
            if (AligmentButtonType != AligmentButton.BottomCenter) {
                if (AligmentButtonType == AligmentButton.BottomLeft)
                    AligmentButtonType = AligmentButton.BottomRight;
                else
                    AligmentButtonType = AligmentButton.BottomLeft;
            }
        }
        return this;
    }

    public ViewCaseModel setNumberCase(int number, int count)
    {
        Number = number;
        Count = count;
        return this;
    }

    public ViewCaseModel setButtonClickListener(View.OnClickListener listener)
    {
        ButtonClickListener = listener;
        return this;
    }

    public ViewCaseModel setTextSize(float textSize)
    {
        TextSize = textSize;
        return this;
    }

    public enum AligmentButton {
        BottomLeft,
        BottomRight,
        BottomCenter
    }
}
