package forex.base.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.forex.games.R;

import forex.base.ForexApp;

/**
 * Dialog showing the legal text and an info text with the app version and clickable links.
 */
public class AboutDialog extends Dialog
{
	/**
	 * mForexApp is static, so every new AboutDialog overwrites it. mContext belongs to this
	 * dialog, so no activity is kept once its dialog is gone.
	 */
	private Context  mContext   = null;
	public static ForexApp  mForexApp  = null;

	// ----------------------------------------------------------------------------------------------------
	// region "public methods"
	// ----------------------------------------------------------------------------------------------------

	/**
	 * Creates an instance of AboutDialog.
	 *
	 * @param    context
	 * @param    application
	 */
	public AboutDialog (Context context, ForexApp application)
	{
		super(context);
		mContext  = context;
		mForexApp = application;
	}

	/* (non-Javadoc)
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		// The layout must be set before findViewById, or both lookups return null.
		setContentView(R.layout.about);

		TextView legalTv = (TextView) findViewById(R.id.about_legal_text);
		TextView infoTv  = (TextView) findViewById(R.id.about_info_text);

		legalTv.setText(R.string.about_legal_text);

		// Set version string and make links clickable
		infoTv.setText(Html.fromHtml(mContext.getString(R.string.about_dialog_info, mForexApp.getAppVersion())));
		infoTv.setLinkTextColor(Color.BLUE);
		// Without LinkMovementMethod the anchors from Html.fromHtml are drawn as links but do not
		// respond to taps.
		infoTv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	// endregion "public methods"
}
