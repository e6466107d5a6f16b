package com.dordenex.yuegeche.dealer.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputUtils {

    /**
     * Puts away the soft keyboard that is open for view.
     */
    public static void hideSoftInput(View view, Activity activity) {
        // Any view in the window would do, since only its window token is used. Flags 0 sets no
        // extra conditions on hiding.
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
