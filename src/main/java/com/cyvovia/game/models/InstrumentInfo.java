/*
 * Holds an instrument's id, title, URI and digits count, all set once by the constructor, with no
 * setters.
 */
package com.cyvovia.game.models;

public class InstrumentInfo {
    private long mnId;
    private String msTitle;
    private String msUri;
    private long mDigits;
    
    public InstrumentInfo(long id, String title, String uri, long digits) {
        mnId = id;
        msTitle = title;
        msUri = uri;
        mDigits = digits;
    }

    public long getId() {
        return mnId;
    }
    
    public String getUri() {
        return msUri;
    }
    
    /**
     * Underscores become slashes on each call, so a stored "EUR_USD" reads as "EUR/USD"; toString
     * still shows the raw title.
     */
    public String getTitle() {
        return msTitle.replace("_", "/");
    }

    public long getDigits() {
        return mDigits;
    }

    @Override
    public String toString() {
        return  "id:" + mnId + " title:" + msTitle;
    }
}
