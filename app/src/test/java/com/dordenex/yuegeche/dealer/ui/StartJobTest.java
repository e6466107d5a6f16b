/*
 * Checks the launch path through LoadingActivity in one test run, because state left by each
 * launch decides the next. The first launch shows the two-page guide, and either of its buttons
 * opens login. A second launch skips the guide and opens login after the 2 s splash. After a login
 * caches a user, a third launch opens HomeActivity. The main looper's clock is advanced with
 * idleFor, so no real time passes.
 */
package com.dordenex.yuegeche.dealer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dordenex.yuegeche.dealer.AppTestBase;
import com.dordenex.yuegeche.dealer.DealerApplication;
import com.dordenex.yuegeche.dealer.R;
import com.dordenex.yuegeche.dealer.ui.home.HomeActivity;
import com.dordenex.yuegeche.dealer.ui.login.LoginActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartJobTest extends AppTestBase {

    /** The guide on the first launch only, its two buttons to login; later the 2 s splash picks login or home. */
    @Test
    public void firstLaunchGuidesThenTheSplashOpensLoginOrHome() {
        assertTrue(app() instanceof DealerApplication);
        Activity first = launch();
        assertEquals(View.VISIBLE, first.findViewById(R.id.rl_frist).getVisibility());
        ViewPager guide = first.findViewById(R.id.vp_loading);
        // Two pages: tv_jump is found on the first page, and tiyan on page 1, the last.
        assertEquals(2, guide.getAdapter().getCount());
        // assertOpened pops the started intent, so the second click on the same, already
        // finishing, activity is checked on its own.
        guide.findViewById(R.id.tv_jump).performClick();
        assertOpened(first, LoginActivity.class);
        guide.setCurrentItem(1);
        guide.findViewById(R.id.tiyan).performClick();
        assertOpened(first, LoginActivity.class);

        // The guide was marked seen on the first launch: this is the splash, and nothing opens before 2 s.
        Activity splash = launch();
        assertEquals(View.GONE, splash.findViewById(R.id.rl_frist).getVisibility());
        // 1900 ms, then 200 more, bracket the 2 s delay: nothing opens at 1.9 s, and login opens
        // by 2.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertOpened(splash, LoginActivity.class);

        login("13800000001", "123456");
        // The user that login cached makes this launch choose home. A single 2100 ms step covers
        // the delay.
        Activity again = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertOpened(again, HomeActivity.class);
    }

    private static Activity launch() {
        return Robolectric.buildActivity(LoadingActivity.class).setup().get();
    }

    /**
     * Each call consumes one started intent, so two calls in a row need two starts.
     */
    private static void assertOpened(Activity from, Class<?> screen) {
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        assertTrue(from.isFinishing());
    }
}
