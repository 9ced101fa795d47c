/*
 * Pairs a double value with a Date, and passes through Android Parcels as the double followed by
 * the date's epoch milliseconds.
 */
package com.cyvovia.game.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class InstrumentValue implements Parcelable {
    private Date mDate;
    private double mValue;

    public static final Parcelable.Creator<InstrumentValue> CREATOR = new Parcelable.Creator<InstrumentValue>()
    {
        public InstrumentValue createFromParcel(Parcel in) {
            return new InstrumentValue(in);
        }

        public InstrumentValue[] newArray(int size) {
            return new InstrumentValue[size];
        }
    };

    public InstrumentValue(double value)
    {
        mValue = value;
        // Without an explicit date, the value is stamped with the time of construction.
        mDate = new Date();
    }

    public InstrumentValue(double value, Date date)
    {
        mValue = value;
        mDate = date;
    }

    protected InstrumentValue(Parcel in) {
        mValue = in.readDouble();
        // Reads in the order writeToParcel writes, the double and then the long; changing the
        // order on one side alone would misread both fields.
        mDate = new Date(in.readLong());
    }

    public Date getDate()
    {
        return mDate;
    }

    public void setDate(Date date)
    {
        mDate = date;
    }

    public double getValue()
    {
        return mValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(mValue);
        // Requires mDate to be non-null, since getTime is called on it.
        dest.writeLong(mDate.getTime());
    }
}
