/*
 * Turns text into an int after trimming whitespace. Null or unparsable text gives defValue, e.g.
 * "12a", or "99999999999", which overflows int.
 */
package com.cyvidex.library.utils;

/**
 * Parses strings into numbers, falling back to a default when the text is not a number.
 */
public class SDTypeParseUtil {

    public static int getInt(String content, int defValue) {
        if (content == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(content.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
