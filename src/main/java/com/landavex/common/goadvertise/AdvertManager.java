/*
 * Holds the banner list in static state and hands out advert dialogs. setAdverts supplies the
 * banners. initialize wraps each banner in a FullScreenAdvert so its image is fetched ahead of
 * time. newRandomAdvert builds a dialog for a randomly chosen banner. newPromoAdvert allows at
 * most one dialog per delay window by saving the earliest next allowed time in shared preferences.
 */
package com.landavex.common.goadvertise;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.cyvovia.game.models.Banner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class AdvertManager
{
    /**
     * Holds the earliest time, in epoch milliseconds, when the next promo may appear.
     */
    public static final String KEY_PREF_PROMO_REMINDER_TIME = "KEY_PREF_PROMO_REMINDER_TIME";
    public static final int KEY_PROMO_TIME_DELAY_MINUTES = 60;
    public static ArrayList<Banner> maAdverts = new ArrayList<>();
    public static ArrayList<FullScreenAdvert> maFullScreenAdverts = new ArrayList<>();

    public static void setFragmentManager(final FragmentManager fragmentManager)
    {

    }

    /**
     * Clears the old list and then swaps in the caller's list. Passing null leaves maAdverts null,
     * and later calls are then ignored.
     */
    public static void setAdverts(final ArrayList<Banner> aAdverts)
    {
        if (maAdverts != null)
        {
            maAdverts.clear();
            maAdverts = aAdverts;
        }
    }

    /**
     * Adds entries without clearing first, so every call adds one more wrapper per banner.
     */
    public static void initialize(final Context ctx)
    {

        if (maAdverts != null && !maAdverts.isEmpty())
        {
            for (Banner model : maAdverts)
            {
                FullScreenAdvert fullScreenAdvert = new FullScreenAdvert(model);
                fullScreenAdvert.initialize(ctx);
                maFullScreenAdverts.add(fullScreenAdvert);
            }
        }
    }

    public static void destroy()
    {
        ImageLoaderHelper.destroy();
    }

    /**
     * True once initialize has wrapped at least one banner.
     */
    public static boolean isReady()
    {
        return maFullScreenAdverts != null && maFullScreenAdverts.size() > 0;
    }

    public synchronized static Fragment newPromoAdvert(final Context context)
    {
        Fragment advert = null;
        // With nothing stored the saved value is 0, so the first call is always allowed.
        if (Calendar.getInstance().getTimeInMillis() >= getLastPromoShowTime(context))
        {
            advert = newRandomAdvert(context);
            // The window starts only when a dialog was built, so an empty list does not use up the
            // hour.
            if (advert != null)
            {
                snooze(context);
            }
        }
        return advert;
    }

    /**
     * Picks from maAdverts, not from the prefetched wrappers. With 3 banners the index is 0, 1 or
     * 2; with none the result is null.
     */
    public synchronized static Fragment newRandomAdvert(final Context context)
    {
        Fragment _result = null;
        if (maAdverts != null && !maAdverts.isEmpty())
        {
            int _randomIndex = new Random().nextInt(maAdverts.size());

            _result = new FullScreenAdvert(maAdverts.get(_randomIndex)).dialog();
        }
        return _result;
    }

    /**
     * A promo shown at 10:00 stores 11:00, and newPromoAdvert returns null until then.
     */
    protected static void snooze(final Context ctx)
    {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, KEY_PROMO_TIME_DELAY_MINUTES);

        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putLong(KEY_PREF_PROMO_REMINDER_TIME, c.getTimeInMillis()).commit();
    }

    private static long getLastPromoShowTime(final Context ctx)
    {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getLong(KEY_PREF_PROMO_REMINDER_TIME, 0L);
    }


}
