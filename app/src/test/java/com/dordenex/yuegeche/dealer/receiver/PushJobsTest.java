package com.dordenex.yuegeche.dealer.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.dordenex.yuegeche.dealer.AppTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PushJobsTest extends AppTestBase {

    /** J12: each push broadcast reaches the manifest's MyReceiver; all but opened and rich-push send action.refresh. */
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
            int before = refreshes();
            app().sendBroadcast(push.setPackage(app().getPackageName()));
            shadowOf(Looper.getMainLooper()).idle();
            if (refreshes() > before) {
                refreshedAfter.add(push.getAction());
            }
        }
        assertEquals(List.of(JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.ACTION_MESSAGE_RECEIVED,
                JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.ACTION_CONNECTION_CHANGE), refreshedAfter);
    }

    private static int refreshes() {
        int n = 0;
        for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
            n += "action.refresh".equals(sent.getAction()) ? 1 : 0;
        }
        return n;
    }
}
