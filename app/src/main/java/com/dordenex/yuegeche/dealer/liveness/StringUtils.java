/*
 * Turns a list of strings into one space-separated string and back again. An element that itself
 * contains a space does not survive the round trip.
 */
package com.dordenex.yuegeche.dealer.liveness;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringUtils {
    /**
     * Every element, the last one included, is followed by one space, so ["a","b"] gives "a b ". A
     * null or empty list gives "", and a null element is appended as "null".
     */
    public static String join(List<String> strings) {
        StringBuilder builder = new StringBuilder();
        if (strings != null) {
            for (String s : strings) {
                builder.append(s).append(" ");
            }
        }
        return builder.toString();
    }

    /**
     * String.split drops trailing empty parts, so "a b " gives [a, b], while two spaces in a row
     * give an empty entry. Null or empty input gives an empty list.
     */
    public static List<String> split(String joinedString) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(joinedString)) {
            String[] array = joinedString.split(" ");
            list.addAll(Arrays.asList(array));
        }

        return list;
    }
}
