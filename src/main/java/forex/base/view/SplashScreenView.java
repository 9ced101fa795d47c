/*
 * Splash screen layout that inflates its content into itself and shows one quote picked at random
 * from a string array each time it is built. All three constructors run the same setup, so the
 * view works whether it is created from code or from XML.
 */
package forex.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.forex.games.R;

import java.util.Random;

public class SplashScreenView extends FrameLayout {

	public SplashScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public SplashScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public SplashScreenView(Context context) {
		super(context);
		initView();
	}

	private void initView()
	{
		View view = inflate(getContext(), R.layout.view_splash_screen, null);
		addView(view);

		TextView txtviewQuote = (TextView) view.findViewById(R.id.splash_screen_quote_text);

		if (txtviewQuote != null)
		{
			String[] aQuotes = getResources().getStringArray(R.array.splash_screen_quotes);
			// The quote array must not be empty, because nextInt(0) throws.
			txtviewQuote.setText(aQuotes[new Random().nextInt(aQuotes.length)]);
		}
	}
}
