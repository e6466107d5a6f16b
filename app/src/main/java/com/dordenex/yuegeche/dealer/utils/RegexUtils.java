package com.dordenex.yuegeche.dealer.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class RegexUtils {

    /**
     * ISO 7064 mod 11-2 weights of the first 17 digits, and the check character for each
     * remainder of their weighted sum.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK_CHARS = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * An 18-character ID number (17 digits and a check digit or X, either case) whose check digit
     * fits, or an old 15-digit one.
     */
    public static boolean isIDCard(String idCard) {
        // The 15-digit form has no check digit, so only its length and digits are checked. A null
        // idCard throws here.
        if (idCard.matches("\\d{15}")) {
            return true;
        }
        // This runs before the loop, so charAt(17) and the digit arithmetic only see 17 digits and
        // a valid last character.
        if (!idCard.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // e.g. a weighted sum of 189 gives 189 % 11 = 2, so the last character must be X or x.
        return Character.toUpperCase(idCard.charAt(17)) == ID_CHECK_CHARS[sum % 11];
    }

    /**
     * True when one of the app's own tasks is alive.
     */
    public static boolean isAppRunning(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 100 tasks are searched.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (task.baseActivity != null && context.getPackageName().equals(task.baseActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
