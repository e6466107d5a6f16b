/*
 * Drives the home screen's messages tab under Robolectric and supplies two helpers that other
 * tests import: row binds a single list row without layout, and settle waits for the app's OkGo
 * client to go idle. The test checks list counts and unread dots, a failed and a good pull to
 * refresh, a scroll to the end, a business message and a system message. Every step that sends a
 * request is followed by settle before anything is asserted.
 */
package com.dordenex.yuegeche.dealer.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.dordenex.yuegeche.dealer.AppTestBase;
import com.dordenex.yuegeche.dealer.R;
import com.dordenex.yuegeche.dealer.ui.car.CarDetailsActivity;
import com.dordenex.yuegeche.dealer.ui.mine.MineJobTest;
import com.lzy.okgo.OkGo;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class MessagesJobTest extends AppTestBase {

    @Test
    public void messagesPageRefreshMarkReadAndReadAll() throws Exception {
        login("13800000001", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.ll_bottom2).performClick();
        settle();
        View news = home.getSupportFragmentManager().getFragments().get(1).getView();
        RecyclerView biz = news.findViewById(R.id.lv_list1);
        RecyclerView sys = news.findViewById(R.id.lv_list2);
        assertEquals(3, biz.getAdapter().getItemCount());
        assertEquals(2, sys.getAdapter().getItemCount());
        // The home dot stays on while either list's dot is on, and it clears only once both are
        // gone.
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_dot).getVisibility());
        assertEquals(View.VISIBLE, news.findViewById(R.id.iv_busdot).getVisibility());
        assertEquals(View.VISIBLE, news.findViewById(R.id.iv_sysdot).getVisibility());

        // A pull that fails ends the refresh, so the list can be pulled again.
        answerWith("<html><body>502 Bad Gateway</body></html>");
        pull(biz);
        settle();
        // The private refreshing field is read by reflection; false means the failed pull closed
        // the refresh.
        assertEquals(false, ReflectionHelpers.getField(biz, "refreshing"));
        // The property is pointed at the test server's base URL before the second pull, which
        // brings back the three rows.
        System.setProperty("yuegeche.server", server.getBaseUrl());
        pull(biz);
        settle();
        assertEquals(3, biz.getAdapter().getItemCount());
        // Scrolling far past the last row must leave the count at 3 and the fragment's bizPage
        // field at 0.
        biz.scrollBy(0, 5000);
        settle();
        assertEquals(3, biz.getAdapter().getItemCount());
        assertEquals(0, (int) ReflectionHelpers.getField(home.getSupportFragmentManager().getFragments().get(1), "bizPage"));

        row(biz, 0).performClick();
        settle();
        Intent car = shadowOf(home).getNextStartedActivity();
        assertEquals(CarDetailsActivity.class.getName(), car.getComponent().getClassName());
        assertEquals("v19", ((Map<?, ?>) car.getSerializableExtra("data")).get("vehicleId"));
        assertEquals(View.VISIBLE, news.findViewById(R.id.iv_busdot).getVisibility());
        // iv_read clears the business dot, while the home dot stays on because the system dot is
        // still on.
        news.findViewById(R.id.iv_read).performClick();
        settle();
        assertEquals(View.GONE, news.findViewById(R.id.iv_busdot).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_dot).getVisibility());

        news.findViewById(R.id.ll_top2).performClick();
        row(sys, 0).performClick();
        settle();
        // The system row opens the privileges page, and reading it turns off both remaining dots.
        Activity privileges = MineJobTest.start(home);
        assertEquals("认证车商特权", text(privileges.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(View.GONE, news.findViewById(R.id.iv_sysdot).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.iv_dot).getVisibility());
    }

    /** The row the list shows at the position, bound by its adapter. */
    public static View row(RecyclerView list, int position) {
        // A fresh holder is created and bound rather than taking a laid-out child, so the row
        // exists even before any layout pass; ll_item is the view the tests tap.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView.findViewById(R.id.ll_item);
    }

    private static void pull(View list) {
        // One gesture sharing downTime t: down at y 10, a drag to y 400 after 50 ms and release at
        // 100 ms, which is a 390 pixel pull downward.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    /** Waits until no request is in flight and their replies have run. */
    public static void settle() {
        // The wait runs three times so that calls started by a reply that ran after the previous
        // wait are waited for too.
        for (int i = 0; i < 3; i++) {
            waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        }
    }
}
