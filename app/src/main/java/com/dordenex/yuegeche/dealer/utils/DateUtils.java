package com.dordenex.yuegeche.dealer.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Year and month, the form the app shows a first registration in, e.g. 2018年3月.
     */
    public static final String DATE_PATTERN = "yyyy年M月";

    public static String formatDate(long millis, String pattern) {
        // A new SimpleDateFormat on each call, since one instance is not thread-safe; the device
        // time zone applies.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
