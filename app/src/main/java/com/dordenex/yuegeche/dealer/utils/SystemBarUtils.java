package com.dordenex.yuegeche.dealer.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;

public class SystemBarUtils {

    /**
     * True when the system draws an on-screen navigation bar, i.e. the window area is smaller than
     * the real display.
     */
    public static boolean hasNavigationBar(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        display.getSize(size);
        display.getRealSize(realSize);
        // Only the sizes are compared, so a window smaller than the display for any other reason
        // also counts as true.
        return size.x != realSize.x || size.y != realSize.y;
    }

    /**
     * Dark status bar icons for a light title bar; only API 23 and later have them.
     */
    public static void setLightStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // ORed into the current flags, so system UI flags that are already set stay set.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * The platform's status bar height in pixels, 0 when the platform does not name one.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Width [0] and height [1] of the whole display in pixels, system bars included.
     */
    public static int[] getRealScreenSize(Activity activity) {
        Point realSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(realSize);
        return new int[]{realSize.x, realSize.y};
    }
}
