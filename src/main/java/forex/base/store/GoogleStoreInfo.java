/*
 * Supplies store URLs from fixed server constants. The config and promo URLs are the API base plus
 * a path and the shared query string built by the base class.
 */
package forex.base.store;

import android.content.Context;

public class GoogleStoreInfo extends BaseStoreInfo {

    public static final String SERVER_QUOTES = "http://quotes.market-sim.example",
            SERVER_API= "http://api.market-sim.example",
            BASE_SERVER_URL = "market-sim.example";


    public GoogleStoreInfo(Context aContext, String aPackageName) {
        super(aContext, aPackageName);

    }


    @Override
    public String getStoreUrl() {
        return "http://play.google.com/store/apps/details?id=" + mPackageName;
    }

    @Override
    public String getQuotesUrl(){
        return  SERVER_QUOTES;
    }

    @Override
    public String getServerConfigUrl() {
        // Produces SERVER_API + "/config" followed by the query string, for example
        // "...?lang=en&country=us&ver=5&platform=android&app=...".
        return SERVER_API + "/config" + getDetailedParams();
    }

    @Override
    public String getServerPromotionUrl() {
        return SERVER_API + "/promo" + getDetailedParams();
    }
}
