/*
 * Keeps the promotion banner in step with the server. The constructor reads the saved promotion
 * from SharedPreferences and sets up the shared ImageLoader with an unlimited disk cache. If a
 * promotion exists, it preloads the banner images and hands the banner to AdvertManager.
 * checkChanges calls run when there is no old config, no saved promotion, or a newer promotion
 * version. run polls the server, saves the result, clears and refills the image cache, updates
 * AdvertManager and broadcasts ACTION_UPDATE_PROMOTE. run sleeps and loads images synchronously,
 * so it blocks the thread that calls it.
 */
package forex.base.config;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.landavex.common.goadvertise.AdvertManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.cyvovia.game.models.Banner;
import com.cyvovia.game.models.Config;
import com.cyvovia.game.models.Promotion;

import forex.base.ForexApp;
import forex.base.server.Server;

import java.io.File;
import java.util.ArrayList;

@ConfigPropertyHandler
public class PromotionHandler extends BaseConfigHandler {

    public static final String ACTION_UPDATE_PROMOTE = "forex.game.config.ACTION_UPDATE_PROMOTE";

    private static final String PREF_MODEL_KEY  = "PREF_MODEL_KEY";

    Context mContext 			= null;

    Promotion mPromotion 		= null;

    /**
     * With the default Integer.MAX_VALUE, run keeps trying until the server answers; the
     * three-argument constructor sets a finite limit.
     */
    int mnAttemptCount          = Integer.MAX_VALUE;
    /**
     * Pause after each server call, in seconds; run multiplies it by 1000 for Thread.sleep.
     */
    int mnSecondsBetweenAttempts   = 10;

    public PromotionHandler( Context ctx ) {
        super( ctx );

        mContext = ctx;

        mPromotion = getPromotion( mContext );

        initialize();
    }

    public PromotionHandler( Context context, int nAttemptCount, int nSecondsBetweenAttempts ) {
        // The delegated constructor finishes initialization with the defaults before these limits
        // are set. That order works because initialize does not read them.
        this( context );

        mnAttemptCount         = nAttemptCount;
        mnSecondsBetweenAttempts  = nSecondsBetweenAttempts;
    }

    @Override
    void checkChanges( Config oldConfig, Config newConfig ) {
        // A null oldConfig or no saved promotion forces a fetch. Otherwise a fetch happens only
        // when the version grows, e.g. from 3 to 4 but not from 4 to 4.
        if ( oldConfig == null || mPromotion == null ||
                ( newConfig != null && oldConfig.getPromotionVersion() < newConfig.getPromotionVersion() )
                ) {
            run();
        }
    }

    private void initialize() {

        initializeImageLoader();

        if ( mPromotion == null ) {
            Log.w( ForexApp.getTag(), "promotion model is not defined in SharedPref" );
        }

        if ( mPromotion != null ) {
            loadResources();

            setAdverts( mPromotion );
        }
    }

    private void setAdverts( Promotion promotion ) {
        // A promotion without a banner leaves AdvertManager's adverts as they were.
        if ( promotion.getBanner() != null ) {
            ArrayList< Banner > aBanners = new ArrayList<>();
            aBanners.add( promotion.getBanner() );

            AdvertManager.setAdverts( aBanners );
        }
    }

    private void loadResources() {
        try {
            ImageLoader loader = ImageLoader.getInstance();

            // The banner is read from SharedPreferences rather than mPromotion, so after
            // savePromotion in run the new banner's images are loaded. If nothing is saved,
            // getBanner throws, and the catch below prints the error.
            Banner banner = getPromotion( mContext ).getBanner();

            if ( loader != null && loader.isInited() && banner != null ) {
                if ( !TextUtils.isEmpty( banner.getImageUrl() ) ) {
                    // The default display options set cacheOnDisk, so this download is kept in the
                    // disk cache; the returned bitmap itself is dropped.
                    loader.loadImageSync( banner.getImageUrl() );
                }

                if ( !TextUtils.isEmpty( banner.getIconUrl() ) ) {
                    loader.loadImageSync( banner.getIconUrl() );
                }
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    private void initializeImageLoader() {

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk( true )
                .build();

        ImageLoaderConfiguration.Builder config;

        File cacheDir = StorageUtils.getCacheDirectory( mContext );

        Log.d( ForexApp.getTag(), "initialize Image loader, cache dir = " + cacheDir.getAbsolutePath() );

        config = new ImageLoaderConfiguration.Builder( mContext );

        config.diskCache( new UnlimitedDiskCache( cacheDir ) );
        config.defaultDisplayImageOptions( defaultOptions );

        ImageLoader.getInstance().init( config.build() );
    }

    @Override
    public void run() {
        Promotion model = null;

        int connectAttempts = 0;

        // The sleep also follows a successful call. For example, with 3 attempts and no answer,
        // run makes three calls and sleeps three times before giving up.
        while ( model == null && connectAttempts < mnAttemptCount ) {
            connectAttempts++;

            Log.d( ForexApp.getTag(), "attempt " + connectAttempts + " to get promotion from the server" );

            model = new Server( mContext ).getPromotion().Result;

            try {
                Thread.sleep( mnSecondsBetweenAttempts * 1000 );
            } catch ( InterruptedException e ) {
                // An interrupt is only printed, and the loop goes on with the next attempt.
                e.printStackTrace();
            }
        }

        // When every attempt fails, nothing is saved, cleared or broadcast.
        if ( model != null ) {
            savePromotion( model );

            if ( ImageLoader.getInstance().isInited() ) {
                // The whole disk cache is cleared first, so the old banner's images are dropped
                // before the new ones load.
                ImageLoader.getInstance().clearDiskCache();

                loadResources();
            }

            setAdverts( model );

            // Receivers of ACTION_UPDATE_PROMOTE learn that the saved promotion and the adverts
            // have changed.
            mContext.sendBroadcast( new Intent( ACTION_UPDATE_PROMOTE ) );
        }
    }

    /**
     * Returns null when nothing is stored, unlike ApplicationConfig.getConfig, which falls back to
     * an empty object.
     */
    public static Promotion getPromotion( Context ctx ) {
        Promotion result = null;

        String sModel = ctx.getApplicationContext()
                .getSharedPreferences( "promotion", Context.MODE_PRIVATE )
                .getString( PREF_MODEL_KEY, null );

        if ( !TextUtils.isEmpty( sModel ) ) {
            Gson gson = new GsonBuilder().create();
            result = gson.fromJson( new JsonParser().parse( sModel ), Promotion.class );
        }

        return result;
    }

    /**
     * Stored in its own "promotion" preferences file, separate from the config file.
     */
    private void savePromotion( Promotion model ) {
        Gson gson = new GsonBuilder().create();
        String sModel = gson.toJson( model );

        mContext.getApplicationContext()
                .getSharedPreferences( "promotion", Context.MODE_PRIVATE )
                .edit()
                .putString( PREF_MODEL_KEY, sModel )
                .commit();
    }
}
