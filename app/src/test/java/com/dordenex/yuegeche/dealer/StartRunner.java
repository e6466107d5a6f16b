package com.dordenex.yuegeche.dealer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dordenex.yuegeche.dealer.ui.LoadingActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of ./start (not a test; left out of the normal test run): starts the app as its manifest declares
 * it (DealerApplication, then the launcher LoadingActivity) against the stand-in server named by start.server, taps
 * through the first-launch guide to 立即体验, follows the started activity and reports the screen it lands on: its
 * visible texts on stdout and a screenshot in target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartRunner {

    @Test
    public void start() throws Exception {
        // Both the API and the image base are read from start.server; System.setProperty throws
        // NullPointerException when that property is missing, so this only runs when ./start
        // passes it.
        System.setProperty("yuegeche.server", System.getProperty("start.server"));
        System.setProperty("yuegeche.images", System.getProperty("start.server"));
        // visible() attaches the window so the views get laid out; without it the decor view is
        // 0×0 and Bitmap.createBitmap below throws.
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().visible().get();
        // A fresh app data folder each run: the first launch, so the guide shows; its last page holds 立即体验.
        ViewPager guide = loading.findViewById(R.id.vp_loading);
        // For a guide of 2 pages this is index 1, the page that holds 立即体验; idle() lets the pager
        // settle before the button is clicked.
        guide.setCurrentItem(guide.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        loading.findViewById(R.id.tiyan).performClick();
        // The click only records the intent. The next screen is built from it by class name,
        // keeping its extras.
        Intent next = shadowOf(loading).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        View decor = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getSimpleName());
        print(decor);
        // The decor view's laid-out size, from the w360dp-h640dp-hdpi qualifiers, sets the
        // screenshot size.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start/" + screen.getClass().getSimpleName() + ".png");
        // mkdirs creates target/start on the first run and does nothing when the folder already
        // exists.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: app/" + png.getPath());
    }

    /** Prints the shown texts in view-tree order: a field's text or [its hint], a label's or button's text. */
    private static void print(View v) {
        // A view that is not shown hides its whole subtree, so the walk stops here.
        if (!v.isShown()) {
            return;
        }
        // An empty field prints its hint in brackets. A filled EditText falls through to the
        // TextView branch, since EditText extends TextView.
        if (v instanceof EditText && ((EditText) v).getText().length() == 0) {
            System.out.println("[" + ((EditText) v).getHint() + "]");
        } else if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
