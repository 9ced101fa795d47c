/*
 * Sets up the shared Universal Image Loader with an unlimited disk cache in the app's cache
 * directory, a disk-caching default and debug logging. It can also empty both caches. destroy
 * shuts the loader down.
 */
package com.landavex.common.goadvertise;

import android.content.Context;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class ImageLoaderHelper
{

    public static void initialize(final Context ctx, boolean clearCache)
    {
        // Becomes the default for every displayImage call, so shown images are also written to
        // disk.
        final DisplayImageOptions _defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).build();

        File cacheDir = StorageUtils.getCacheDirectory(ctx);
        Log.d("goAdvert", "cache dir = " + cacheDir.getAbsolutePath());

        final ImageLoaderConfiguration.Builder _config = new ImageLoaderConfiguration.Builder(ctx);
        // UnlimitedDiskCache puts no size limit on the cache.
        _config.diskCache(new UnlimitedDiskCache(cacheDir));
        _config.defaultDisplayImageOptions(_defaultOptions);
        _config.writeDebugLogs();
        // Callers check isInited first; the library ignores a second init call.
        ImageLoader.getInstance().init(_config.build());

        // Clearing runs after init because the caches belong to the loader that was just set up.
        if (clearCache)
        {
            Log.v("goAdvert", "clear disk and memory cache");
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
        }
    }

    public static void destroy()
    {
        // Exceptions are swallowed so that destroy never throws. Afterwards isInited is false, so
        // the next use sets the loader up again.
        try
        {
            ImageLoader.getInstance().destroy();
        }
        catch (Exception e)
        {
        }
    }
}
