package com.cyvovia.gamse.share;

import android.graphics.Point;

/**
 * Holds the share image text positions in density-independent units; ShareHelper multiplies them
 * by screen density.
 */
public class CanvasTradeConfig
{
    //locations, start from left - top point
    public Point ProfitTitleLocation, ProfitValueLocation;
}
