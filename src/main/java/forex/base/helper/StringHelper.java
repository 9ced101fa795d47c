/*
 * Turns numbers into display strings, keeping the formatters it builds in static fields for reuse.
 */
package forex.base.helper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.HashMap;

public class StringHelper
{
    private static NumberFormat mNumberFormat = null;
    private static HashMap<Integer, DecimalFormat> mmapDigitalsFormats = new HashMap<Integer, DecimalFormat>();

    /**
     * Builds one formatter on first use, with space grouping and comma decimals, so 1234.5 becomes
     * "$ 1 234,50".
     */
    public static String currencyString(Double dValue)
    {
        if (mNumberFormat == null)
        {
            DecimalFormatSymbols dfs = new DecimalFormatSymbols();
            dfs.setGroupingSeparator(' ');
            dfs.setDecimalSeparator(',');
            mNumberFormat = new DecimalFormat("$ #,##0.00", dfs);
        }

        return mNumberFormat.format(dValue);
    }

    /**
     * Builds and caches one pattern per decimal count. An nDigits of 3 gives
     * "###,###,###,##0.000", so 1.2 prints as 1.200, and 0 or less gives no decimal point.
     * Separators follow the default locale.
     */
    public static String instrumentValueString(int nDigits, Double dValue)
    {
        if (!mmapDigitalsFormats.containsKey(nDigits))
        {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < nDigits; i++)
            {
                if (i == 0) buffer.append(".");
                buffer.append("0");
            }
            mmapDigitalsFormats.put(nDigits, new DecimalFormat("###,###,###,##0" + buffer.toString()));
        }
        return mmapDigitalsFormats.get(nDigits).format(dValue);
    }
}
