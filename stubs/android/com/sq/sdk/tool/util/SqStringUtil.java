// Stand-in for the maker's utility library (not available): string checks.
package com.sq.sdk.tool.util;

public class SqStringUtil {

    /**
     * True for null, empty or blank text.
     */
    public static boolean isNull(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * True when the text is one or more decimal digits.
     */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("[0-9]+");
    }
}
