/*
 * Produces a hard-coded series of instrument values plus random profit and sign values, without
 * reading any live state. getChartValues offsets every point from a base value given by the
 * caller. Each offset is a constant scaled down by nDigits, so the same shape appears at any price
 * level. The two random helpers are independent of the chart and of each other. The only shared
 * state is the sign array, which getRandomPlusMinus fills on first use.
 */
package forex.base.helper;

import com.cyvovia.game.models.InstrumentValue;

import java.util.ArrayList;
import java.util.Random;

public class ScreenShotHelper
{
    /**
     * Holds +1 and -1 once getRandomPlusMinus has run for the first time; it is null until then.
     */
    static double[] aOperators = null;

    /**
     * Returns 70 points, or 85 when bIsPlay is true. Each value is fFirtDouble plus an offset
     * divided by nDigits: with fFirtDouble 1.1 and nDigits 10000, the first point is 1.1 +
     * 9.4/10000 = 1.10094. The division is a double divided by a long, so an nDigits of 0 gives
     * infinite values rather than an exception.
     */
    public static ArrayList<InstrumentValue> getChartValues(boolean bIsPlay, double fFirtDouble, long nDigits)
    {
        ArrayList<InstrumentValue> aNewValues = new ArrayList<InstrumentValue>();

        int nIndex = 0;
        // Fourteen equal points make a flat opening segment at the highest offset used.
        for (; nIndex < 14; nIndex++)
        {
            aNewValues.add(new InstrumentValue(fFirtDouble + ( 9.4 / nDigits)));
        }
        // Fifty-six scripted offsets follow. They dip from 5.9 to a low of 0.2 and then climb back
        // into the 3.6 to 5.5 range.
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 5.9 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 5.4 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 6.5 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 6.0 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 8.1 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 9.1 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 7.7 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 6.1 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 6.8 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 6.8 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 6.0 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 6.1 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 4.4 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 4.9 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 4.8 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 2.7 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 2.2 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 2.2 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 1.8 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 2.9 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 2.4 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 2.7 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 0.3 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 0.9 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 1.2 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 0.2 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 2.1 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 0.6 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 1.2 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 0.8 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 1.5 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 2.0 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 0.9 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 1.9 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 1.2 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 1.8 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 2.8 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 1.9 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 1.0 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 2.1 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 1.5 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 1.8 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 0.8 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 2.8 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 2.5 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 4.6 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 4.9 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 4.7 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 4.0 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 5.1 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 4.5 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 5.5 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 5.1 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 3.6 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 3.9 / nDigits)));
        aNewValues.add(new InstrumentValue(fFirtDouble + ( 3.8 / nDigits)));
        // In play mode, fifteen more points extend the series flat at offset 5.9, the same level
        // as the first scripted point.
        if (bIsPlay)
        {
            for (nIndex = 0; nIndex < 15; nIndex++)
            {
                aNewValues.add(new InstrumentValue(fFirtDouble + ( 5.9 / nDigits)));
            }
        }

        return aNewValues;
    }

    /**
     * Picks one of six fixed amounts with equal probability, creating a new Random on each call.
     */
    public static double getRandomProfit()
    {
        double[] aProfits = new double[]{1229.85, 1027.86, 910.84, 704.87, 520.16, 1026.14};
        return aProfits[new Random().nextInt(aProfits.length)];
    }

    /**
     * Returns +1 or -1 with equal chance, for use as a multiplier that flips a value's sign.
     */
    public static double getRandomPlusMinus()
    {
        // The first call fills the shared array, and later calls reuse it.
        if (aOperators == null)
        {
            aOperators = new double[2];
            aOperators[0] = +1;
            aOperators[1] = -1;
        }
        return aOperators[new Random().nextInt(2)];
    }
}
