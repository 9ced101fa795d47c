/*
 * Holds one trade: when opened it has a type, start date, instrument, start price and volume, and
 * when closed it has profit, title, win flag, balance, end date and prices. It travels between
 * Android components as a Parcelable. Profit and the win flag are recomputed from the start and
 * end prices, digits and volume whenever setEndPrice receives a new nonzero price or setDigits is
 * called. getPips gives the same price difference without volume.
 */
package com.cyvovia.game.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Date;

public class TradeInfo implements Parcelable {
    public long mnId;
    public Date StartDate;
    public double mfStartCost;
    public OrderType mType;

    public long mInstrumentId;
    public Date mEnd_date;
    public double mfProfit;
    public String msTitle;
    public double mfEndCost;
    public double mfBalance;
    public double mVolume;


    public boolean mbIsWin;
    private long mDigits;

    /**
     * Recomputes profit and the win flag at once from the current prices; if the end price is
     * still 0, a LONG trade gets a negative profit, which getProfit reports as 0.
     */
    public void setDigits(long digits) {
        this.mDigits = digits;
        calculateProfit();
    }

    public long getDigits() {
        return mDigits;
    }

    public TradeInfo() {
    }

    public TradeInfo(OrderType type, Date date, long instrumentId, double startCost, double volume) {
        mType = type;
        StartDate = date;
        mInstrumentId = instrumentId;
        mfStartCost = startCost;
        mVolume = volume;
    }

    /**
     * Takes profit and the win flag as given rather than computing them; digits and volume stay 0
     * unless set later.
     */
    public TradeInfo(OrderType type, double profit, String title, boolean win, double balance, Date end_date, double start_cost, double end_cost) {
        mType = type;
        mfProfit = profit;
        msTitle = title;
        mbIsWin = win;
        mfBalance = balance;
        mEnd_date = end_date;
        mfStartCost = start_cost;
        mfEndCost = end_cost;
    }

    /**
     * Like the opening constructor but also sets digits; it does not compute profit, because no
     * end price has been set yet.
     */
    public TradeInfo(OrderType type, Date startDate, long instrumentId, double startPrice, double volume, long digits) {
        mType = type;
        StartDate = startDate;
        mInstrumentId = instrumentId;
        mfStartCost = startPrice;
        mVolume = volume;
        mDigits = digits;
    }

    public long getDbId() {
        return mnId;
    }

    public long getId() {
        return mnId;
    }

    public boolean getWin() {
        return mbIsWin;
    }

    public OrderType getType() {
        return mType;
    }

    public Date getStart_date() {
        return StartDate;
    }

    public Date getEnd_date() {
        return mEnd_date;
    }

    /**
     * Reports 0 until an end price above zero has been set, even if mfProfit already holds a
     * value.
     */
    public double getProfit() {
        return mfEndCost > 0 ? mfProfit : 0;
    }

    public Double startCost() {
        return mfStartCost;
    }

    public double getEnd_cost() {
        return mfEndCost;
    }

    /**
     * Returns null for a null or empty title; otherwise underscores are shown as slashes.
     */
    public String getTitle() {
        return !TextUtils.isEmpty(msTitle) ? msTitle.replace("_", "/") : null;
    }

    /**
     * Stores the title already converted; unlike getTitle, this needs a non-null argument.
     */
    public void setTitle(String title) {
        msTitle = title.replace("_", "/");
    }

    public double getBalance() {
        return mfBalance;
    }

    public void setBalance(double balance) {
        mfBalance = balance;
    }

    public void setInstrumentId(long instrumentId) {
        mInstrumentId = instrumentId;
    }

    public long getInstrumentId() {
        return mInstrumentId;
    }

    public void setEndDate(Date d) {
        mEnd_date = d;
    }

    public void setProfit(double profit) {
        mfProfit = profit;
    }

    /**
     * проверяем не изменилась ли цена, и если изменилась то пересчитываем профит
     */

    public void setEndPrice(double price) {
        // A price of 0 is ignored, so it cannot clear the end price, and repeating the same price
        // skips the recomputation.
        if (price != 0 && mfEndCost != price) {
            mfEndCost = price;

            calculateProfit();
        }
    }

    public double getVolume() {
        return mVolume;
    }

    /**
     * LONG from 1.1000 to 1.1050 with digits 10000 and volume 2 gives about 0.0050 * 10000 * 2 =
     * 100 and a win. An end price equal to the start gives profit 0 and no win in either
     * direction.
     */
    private void calculateProfit() {
        double profit;
        if (mType == OrderType.LONG) {
            mbIsWin = mfEndCost > mfStartCost;
            profit = (mfEndCost - mfStartCost) * mDigits * mVolume;
        } else {
            mbIsWin = mfEndCost < mfStartCost;
            profit = (mfStartCost - mfEndCost) * mDigits * mVolume;
        }
        setProfit(profit);
    }

    /**
     * Computes the same signed difference times digits as calculateProfit, without volume, on each
     * call rather than storing it.
     */
    public double getPips() {
        if (mType == OrderType.LONG) {
            return (mfEndCost - mfStartCost) * mDigits;
        } else {
            return (mfStartCost - mfEndCost) * mDigits;
        }
    }

    /**
     * Field order must match writeToParcel exactly; the type is read back by ordinal, so the
     * OrderType constants must be in the same order as when the parcel was written.
     */
    protected TradeInfo(Parcel in) {
        mnId = in.readLong();
        mDigits = in.readLong();
        mfProfit = in.readDouble();
        mfStartCost = in.readDouble();
        mfEndCost = in.readDouble();
        msTitle = in.readString();
        mfBalance = in.readDouble();
        mbIsWin = in.readByte() != 0;
        mInstrumentId = in.readLong();
        mVolume = in.readDouble();
        mType = OrderType.values()[in.readInt()];
        long lStartDate = in.readLong(), lEndDate = in.readLong();
        // -1 stands for a missing date, as an open trade has no end date.
        StartDate = lStartDate != -1 ? new Date(lStartDate) : null;
        mEnd_date = lEndDate != -1 ? new Date(lEndDate) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeLong(mnId);
        dest.writeLong(mDigits);
        dest.writeDouble(mfProfit);
        dest.writeDouble(mfStartCost);
        dest.writeDouble(mfEndCost);
        dest.writeString(msTitle);
        dest.writeDouble(mfBalance);

        // The boolean travels as one byte, 1 for a win and 0 otherwise, and reads back as true for
        // any nonzero byte.
        dest.writeByte((byte) (mbIsWin ? 1 : 0));
        dest.writeLong(mInstrumentId);
        dest.writeDouble(mVolume);
        // Requires mType to be non-null, since ordinal is called on it; the no-argument
        // constructor leaves it null.
        dest.writeInt(mType.ordinal());
        dest.writeLong(StartDate != null ? StartDate.getTime() : -1);
        dest.writeLong(mEnd_date != null ? mEnd_date.getTime() : -1);
    }

    public static final Parcelable.Creator<TradeInfo> CREATOR = new Parcelable.Creator<TradeInfo>() {
        public TradeInfo createFromParcel(Parcel in) {
            return new TradeInfo(in);
        }

        public TradeInfo[] newArray(int size) {
            return new TradeInfo[size];
        }
    };
}
