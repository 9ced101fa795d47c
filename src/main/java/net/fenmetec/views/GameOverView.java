/*
 * Compound view that shows a game-over title and a new-game button. Their texts come from XML
 * attributes or from the int-resource setters. setOnStartButtonClickListener wires the button. In
 * edit mode nothing is inflated, so both fields stay null and the setters would have no target.
 */
package net.fenmetec.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class GameOverView extends FrameLayout {

    TextView mtxtTitle;
    FixedAspectRatioButton mbtnStartGame;

    public GameOverView(final Context context) {
        super(context);
        if (!isInEditMode()) {
            initView(context, null);
        }
    }

    public GameOverView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initView(context, attrs);
        }
    }

    public GameOverView(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            initView(context, attrs);
        }
    }

    private void initView(final Context context, final AttributeSet attrs) {
        final View parent = inflate(context, R.layout.game_over_view, null);
        addView(parent);

        mtxtTitle = (TextView) parent.findViewById(R.id.gameover_title);
        mbtnStartGame = (FixedAspectRatioButton) parent.findViewById(R.id.gameover_newgamebutton);

        // Only non-empty attribute strings replace the layout's default texts. The null checks
        // cover a layout that lacks either id.
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GameOverView);
            String sDescription = a.getString(R.styleable.GameOverView_description);
            String sButtonTitle = a.getString(R.styleable.GameOverView_buttonTitle);

            if (!TextUtils.isEmpty(sDescription) && mtxtTitle != null)
            {
                mtxtTitle.setText(sDescription);
            }

            if (!TextUtils.isEmpty(sButtonTitle) && mbtnStartGame != null) {
                mbtnStartGame.setText(sButtonTitle);
            }
            
            a.recycle();
        }
    }

    /**
     * Like the two setters below, this assumes initView ran, which edit mode skips.
     */
    public void setOnStartButtonClickListener(View.OnClickListener listener) {
        mbtnStartGame.setOnClickListener(listener);
    }
    
    public void setNewGameButtonTitle(int titleId) {
        mbtnStartGame.setText(titleId);
    }
    
    public void setDescription(int description){
        mtxtTitle.setText(description);
    }
}
