/*
 * Parses a time string into epoch milliseconds with a pattern the caller supplies; text that does
 * not match the pattern throws ParseException to the caller.
 */
package com.cyvidex.o2o.bus.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class StringUtil {

    /**
     * Milliseconds of a time written in the given pattern, e.g. ("2018-04-24 12:00:00",
     * "yyyy-MM-dd HH:mm:ss"), read in the device's time zone.
     */
    public static long stringToLong(String time, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
    }
}
