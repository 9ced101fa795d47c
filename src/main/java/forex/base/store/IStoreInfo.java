/*
 * Contract for the store page, quotes, server config and promotion URLs.
 */
package forex.base.store;

public interface IStoreInfo {

    String getStoreUrl();
    String getQuotesUrl();
    String getServerConfigUrl();
    String getServerPromotionUrl();

}
