// Stand-in for the maker's utility library (not available): the maker hides config strings with it;
// this replacement has no decoder and hands its input back unchanged.
package com.sq.sdk.tool.util;

public class SqZipString {

    public static String zipString2Json(String str) {
        return str;
    }
}
