/*
 * Shows a BannerModel in a full-screen dialog. newInstance stores the model in the arguments, and
 * onCreate reads it back into Model. onCreateView inflates the layout, fills in the title and
 * description, and wires the install and close buttons. onStart makes sure the image loader is set
 * up, then loads the banner's background image. Both buttons only dismiss the dialog.
 */
package com.landavex.common.goadvertise;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavex.common.goadvertise.model.BannerModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import forex.base.fragment.FullScreenDialogFragment;

public class AdvertAppDialogFragment extends FullScreenDialogFragment implements View.OnClickListener
{

    static final String MODEL = "MODEL";

    /**
     * Null until onCreate runs; if it is still null, onCreateView leaves the layout unfilled.
     */
    public BannerModel Model = null;

    /**
     * Set only by onCreateView when Model is present; onStart draws into it.
     */
    private ImageView imgBack = null;

    public static AdvertAppDialogFragment newInstance(final BannerModel model)
    {
        AdvertAppDialogFragment _result = new AdvertAppDialogFragment();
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
        Model = (BannerModel) getArguments().getSerializable(MODEL);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {

        View _result = inflater.inflate(R.layout.full_screen_app, container, false);

        // Without a model the bare layout is returned, with no text and no click listeners.
        if (Model != null)
        {
            final FloatingActionButton _btnInstall = (FloatingActionButton) _result.findViewById(R.id.full_app_install);

            imgBack = (ImageView) _result.findViewById(R.id.full_app_advert_background);
            final ImageView _imgIcon = (ImageView) _result.findViewById(R.id.full_app_icon);

            final View _bottomBack = _result.findViewById(R.id.full_app_bottom_back_panel);
            final TextView _txtTitle = (TextView) _result.findViewById(R.id.full_app_name);
            final TextView _txtDescription = (TextView) _result.findViewById(R.id.full_app_description);
            final View _imgClose = _result.findViewById(R.id.full_app_close);

            // This dialog is the single click handler for both buttons; onClick tells them apart
            // by view id.
            _btnInstall.setOnClickListener(this);

            _txtTitle.setText(Model.getName());
            _txtDescription.setText(Model.getDescription());

            _imgClose.setOnClickListener(this);

        }
        return _result;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onStart()
    {
        super.onStart();
        // The dialog can appear before the loader was set up elsewhere, so it is set up here with
        // the cache kept (false).
        if (!ImageLoader.getInstance().isInited())
        {
            ImageLoaderHelper.initialize(getContext(), false);
        }

        // Loads asynchronously into the background view found in onCreateView.
        ImageLoader.getInstance().displayImage(Model.getImageURI(), imgBack);
    }

    @Override
    public void onClick(final View v)
    {
        // Install does nothing here beyond closing the dialog, just like close.
        if (v.getId() == R.id.full_app_install)
        {
            getDialog().dismiss();
        }
        else if (v.getId() == R.id.full_app_close)
        {
            getDialog().dismiss();
        }
    }


}
