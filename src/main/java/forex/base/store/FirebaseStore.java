/*
 * Supplies store URLs whose quotes and API bases come from the Remote Config keys SERVER_QUOTES
 * and SERVER_API. They are read once in the constructor, so values activated later do not reach
 * this instance. Config and promo URLs add a path and the shared query from getDetailedParams.
 */
package forex.base.store;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

// using firebase remote config

public class FirebaseStore extends BaseStoreInfo {

    String msServerQuotes, msServerAPI;

    public FirebaseStore(Context aContext, String aPackageName) {
        super(aContext, aPackageName);

        FirebaseRemoteConfig lConfig = FirebaseRemoteConfig.getInstance();
        msServerQuotes = lConfig.getString("SERVER_QUOTES");
        msServerAPI = lConfig.getString("SERVER_API");

    }

    @Override
    public String getStoreUrl() {
        return "http://play.google.com/store/apps/details?id=" + mPackageName;
    }

    @Override
    public String getQuotesUrl() {
        return msServerQuotes;
    }

    @Override
    public String getServerConfigUrl() {
        // The result is the configured API base followed by
        // "/config?lang=..&country=..&ver=..&platform=android&app=..".
        return  msServerAPI + "/config" + getDetailedParams();
    }

    @Override
    public String getServerPromotionUrl() {
        return  msServerAPI + "/promo" + getDetailedParams();
    }
}
