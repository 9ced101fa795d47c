/*
 * Describes a time interval in milliseconds with an id, a display title and a counter, and
 * classifies the interval by its largest whole unit. The four isMaxUnit checks divide the range at
 * one minute, one hour and one day, so exactly one of them is true for any interval.
 */
package com.cyvovia.game.models;

public class IntervalInfo {
    private long mnInterval = 3000; //милисекунды
    private long mnId;
    private String msTitle;
    private int mnCounter =1;
    
    public IntervalInfo(long id, long interval, String title, int counter) {
        this.mnId = id;
        this.mnInterval = interval;
        this.msTitle = title;
        mnCounter = counter;
    }

    public long getInterval() {
        return mnInterval;
    }

    public long getId() {
        return mnId;
    }
    
    public String getTitle() {
        return msTitle;
    }

    public void setTitle(String title) {
        msTitle = title;
    }

    public int getCounter() {
        return mnCounter;
    }

    @Override
    public String toString() {
        return msTitle + " : " + mnInterval + ":" + mnCounter;
    }
    
    public boolean isMaxUnitSecond() {
        return mnInterval < 1000 * 60;
    }
    
    public boolean isMaxUnitMinute() {
        return 1000 * 60 <= mnInterval && mnInterval < 1000 * 60 * 60;
    }
    
    public boolean isMaxUnitHour() {
        return 1000 * 60 * 60 <= mnInterval && mnInterval < 1000 * 60 * 60 * 24;
    }
    
    public boolean isMaxUnitDay() {
        return 1000 * 60 * 60 * 24 <= mnInterval;
    }
    

    /**
     * Uses the same thresholds as the isMaxUnit checks and truncates: 5400000 ms (90 minutes) is
     * at least an hour and gives 1, and 90000 ms gives 1 minute.
     */
    public long getIntervalInMaxUnit() {
        return mnInterval >= 1000 * 60 * 60 * 24 ? mnInterval / (1000 * 60 * 60 * 24) :
            mnInterval >= 1000 * 60 * 60 ? mnInterval / (1000 * 60 * 60) :
                mnInterval >= 1000 * 60 ? mnInterval / (1000 * 60) :
                    mnInterval / 1000;
    }
}
