package com.dordenex.yuegeche.dealer.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.dordenex.yuegeche.dealer.AppTestBase;
import com.dordenex.yuegeche.dealer.R;
import com.dordenex.yuegeche.dealer.ui.home.HomeActivity;
import com.dordenex.yuegeche.dealer.ui.home.MessagesJobTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Push broadcasts delivered to the app's receiver, both signed out and on the signed-in home
 * screen.
 */
public class PushJobsTest extends AppTestBase {

    /** Each push broadcast reaches the manifest's MyReceiver; all but opened and rich-push send action.refresh. */
    @Test
    public void receiverHandlesEveryPushBroadcast() {
        Intent[] pushes = {
                new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg1"),
                new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "hello"),
                new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7),
                new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"1\"}"),
                new Intent(JPushInterface.ACTION_RICHPUSH_CALLBACK).putExtra(JPushInterface.EXTRA_EXTRA, "{}"),
                new Intent(JPushInterface.ACTION_CONNECTION_CHANGE).putExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, true)};
        List<String> refreshedAfter = new ArrayList<>();
        for (Intent push : pushes) {
            // Counting before and after each broadcast credits a push only with the refreshes it
            // caused.
            int before = refreshes();
            // setPackage makes the broadcast go to this app only, so the manifest's receiver gets
            // it.
            app().sendBroadcast(push.setPackage(app().getPackageName()));
            shadowOf(Looper.getMainLooper()).idle();
            if (refreshes() > before) {
                refreshedAfter.add(push.getAction());
            }
        }
        // The expected list keeps the send order, leaving out the opened and rich-push actions.
        assertEquals(List.of(JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.ACTION_MESSAGE_RECEIVED,
                JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.ACTION_CONNECTION_CHANGE), refreshedAfter);
        // No one is signed in and the app is not running: no text is shown and nothing is opened.
        assertNull(ShadowToast.getLatestToast());
        // Nobody is signed in and no task is set up, so no screen may be started.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /** Signed in on the home screen: a pushed text shows, a push reloads the messages, a tapped notification brings home forward. */
    @Test
    public void pushesReachTheSignedInHomeScreen() {
        login("13800000001", "123456");
        // Marking every stored message read (msgStatus 1) makes home start with the unread dot
        // hidden.
        JsonArray messages = ((JsonObject) ReflectionHelpers.getField(server, "data")).getAsJsonArray("messages");
        for (JsonElement m : messages) {
            m.getAsJsonObject().addProperty("msgStatus", "1");
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        MessagesJobTest.settle();
        // Fragment 1 is the messages tab. Its lv_list1 starts with the 3 business messages.
        View news = home.getSupportFragmentManager().getFragments().get(1).getView();
        RecyclerView biz = news.findViewById(R.id.lv_list1);
        assertEquals(3, biz.getAdapter().getItemCount());
        assertEquals(View.GONE, home.findViewById(R.id.iv_dot).getVisibility());

        // The back office adds a message for this dealer, and the push service tells the phone.
        JsonObject added = messages.get(0).getAsJsonObject().deepCopy();
        // The deep copy keeps message 0 unchanged. A new tid makes it a separate row, and
        // msgStatus 0 makes it unread.
        added.addProperty("tid", "n99");
        added.addProperty("msgStatus", "0");
        messages.add(added);
        // The pushed text is toasted, and the refresh reloads from the server: 3 rows become 4,
        // and both dots show.
        app().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "您有一条新消息").setPackage(app().getPackageName()));
        MessagesJobTest.settle();
        assertEquals("您有一条新消息", ShadowToast.getTextOfLatestToast());
        assertEquals(4, biz.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_dot).getVisibility());
        assertEquals(View.VISIBLE, news.findViewById(R.id.iv_busdot).getVisibility());

        // A running task whose base is HomeActivity makes the opened notification bring home
        // forward.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app(), HomeActivity.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{}").setPackage(app().getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent front = shadowOf(app()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), front.getComponent().getClassName());
        // Only these three flags are required; any others may also be set.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        assertEquals(flags, front.getFlags() & flags);
    }

    /**
     * Counts every action.refresh broadcast sent in the app so far.
     */
    private static int refreshes() {
        int n = 0;
        for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
            n += "action.refresh".equals(sent.getAction()) ? 1 : 0;
        }
        return n;
    }
}
