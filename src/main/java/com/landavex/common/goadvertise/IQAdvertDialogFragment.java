/*
 * Shows a Banner in a full-screen dialog with a background image and an icon. The model goes into
 * the arguments in newInstance and comes back in onCreate. onCreateView fills in the text and
 * wires the clicks, and onStart loads both images. Tapping install, the background or the icon
 * sends a tracker broadcast, opens the banner link and dismisses the dialog; close only dismisses.
 */
package com.landavex.common.goadvertise;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvovia.game.models.Banner;

import forex.base.fragment.FullScreenDialogFragment;

public class IQAdvertDialogFragment extends FullScreenDialogFragment implements View.OnClickListener
{

    static final String MODEL = "MODEL";

    /**
     * Null until onCreate; when null, the views stay unfilled.
     */
    public Banner Model = null;

    /**
     * Both image views are set only in onCreateView, when Model is present, and are used in
     * onStart.
     */
    private ImageView imgBack = null;
    private ImageView imgIcon = null;

    public static IQAdvertDialogFragment newInstance(final Banner model)
    {
        IQAdvertDialogFragment _result = new IQAdvertDialogFragment();
        // Kept in the arguments, so the framework hands the banner back when it recreates the dialog.
        Bundle _args = new Bundle();
        _args.putSerializable(MODEL, model);
        _result.setArguments(_args);
        return _result;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Expects the arguments bundle set by newInstance.
        Model = (Banner) getArguments().getSerializable(MODEL);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {

        View _result = inflater.inflate(R.layout.iq_full_screen_banner, container, false);

        // Without a model the bare layout is returned, with no listeners.
        if (Model != null)
        {

            imgBack = (ImageView) _result.findViewById(R.id.full_app_advert_background);
            imgIcon = (ImageView) _result.findViewById(R.id.full_app_icon);

            final View _bottomBack = _result.findViewById(R.id.full_app_bottom_back_panel);
            final TextView _txtTitle = (TextView) _result.findViewById(R.id.full_app_name);
            final TextView _txtDescription = (TextView) _result.findViewById(R.id.full_app_description);
            final View _imgClose = _result.findViewById(R.id.full_app_close);

            final View _btnInstall = _result.findViewById(R.id.full_app_install);
            _btnInstall.setOnClickListener(this);

            _txtTitle.setText(Model.getName());
            _txtDescription.setText(Model.getDescription());

            _imgClose.setOnClickListener(this);
            // The background and the icon act as extra install targets; onClick treats them like
            // the install button.
            imgBack.setOnClickListener(this);
            imgIcon.setOnClickListener(this);

        }
        return _result;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        if (!ImageLoader.getInstance().isInited())
        {
            // Sets up the loader with the activity context if no earlier code has done it, keeping
            // the cache.
            ImageLoaderHelper.initialize(getActivity(), false);
        }
        // Two separate asynchronous loads: the banner image fills the background and the icon URL
        // fills the icon.
        ImageLoader.getInstance().displayImage(Model.getImageUrl(), imgBack);
        ImageLoader.getInstance().displayImage(Model.getIconUrl(), imgIcon);
    }

    @Override
    public void onClick(final View v)
    {
        if (v.getId() == R.id.full_app_install || v.getId() == R.id.full_app_advert_background || v.getId() == R.id.full_app_icon)
        {
            // ACTION_VIEW on the banner link lets the system choose the app that opens it.
            Intent _goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(Model.getLink()));
            // Sent with only an action and no data, so any receiver registered for that action
            // gets it. It goes out before the link is opened.
            Intent _sendTracker = new Intent();
            _sendTracker.setAction("forex.game.ACTION_TRACKER_EVENT");
            getActivity().sendBroadcast(_sendTracker);
            startActivity(_goToMarket);
            getDialog().dismiss();
        }
        else if (v.getId() == R.id.full_app_close)
        {
            getDialog().dismiss();
        }
    }


}
