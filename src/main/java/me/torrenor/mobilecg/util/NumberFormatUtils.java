package me.torrenor.mobilecg.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number display helpers.
 */
public class NumberFormatUtils {

    /**
     * The number with thousands separators: 1234567 gives "1,234,567".
     */
    public static String formatNumber(long number) {
        DecimalFormat format = new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        return format.format(number);
    }
}
