// Stand-in for MPAndroidChart's Entry: one x/y point. Not the real library.
package com.github.mikephil.charting.data;

public class Entry {

    private float mX, mY;

    public Entry(float x, float y) {
        mX = x;
        mY = y;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }
}
