/*
 * Wraps one Banner. It builds IQAdvertDialogFragment instances for it and can fetch its image
 * ahead of display.
 */
package com.landavex.common.goadvertise;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cyvovia.game.models.Banner;

public class FullScreenAdvert
{

    /**
     * Fragment tag used when the dialog is shown.
     */
    private static final String APP_DIALOG_TAG = "BLA";
    private Banner mBannerModel = null;

    public FullScreenAdvert(final Banner model)
    {
        mBannerModel = model;
    }

    public void show(FragmentManager fragmentManager)
    {
        IQAdvertDialogFragment.newInstance(mBannerModel).show(fragmentManager, APP_DIALOG_TAG);
    }

    public IQAdvertDialogFragment dialog()
    {
        return IQAdvertDialogFragment.newInstance(mBannerModel);
    }


    public void initialize(final Context context)
    {
        // Sets up the shared loader the first time it is needed, keeping the cache.
        if (!ImageLoader.getInstance().isInited())
        {
            ImageLoaderHelper.initialize(context, false);
        }

        Log.i("FenmeTec", " load image " + mBannerModel.getImageUrl());
        // The listener ignores the result; the load only fills the cache so later display is
        // faster.
        ImageLoader.getInstance().loadImage(mBannerModel.getImageUrl(), new SimpleImageLoadingListener());

    }

}
