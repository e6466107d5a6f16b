package com.dordenex.yuegeche.dealer.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dordenex.yuegeche.dealer.AppTestBase;
import com.dordenex.yuegeche.dealer.R;
import com.dordenex.yuegeche.dealer.finals.AppConstants;
import com.dordenex.yuegeche.dealer.obj.UserVo;
import com.dordenex.yuegeche.dealer.ui.login.LoginActivity;
import com.dordenex.yuegeche.dealer.utils.ObjectCache;
import com.dordenex.yuegeche.dealer.utils.SignUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/**
 * Home screen flows against the test server. call() makes changes outside the app that the screens
 * must pick up.
 */
public class HomeJobsTest extends AppTestBase {

    /** A login on another phone: home's next call gets 101, SingleLoginActivity drops the user and leads to login. */
    @Test
    public void aLoginElsewhereEndsTheSessionAndLeadsToLogin() throws IOException {
        login("13800000001", "123456");
        // Signing the same phone in again, outside the app, ends the session the app holds.
        call("/zs/basBussAccount/loginApp/v1_4", "phone", "13800000001", "password", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(waitFor(() -> shadowOf(home).peekNextStartedActivity() != null));
        Intent lost = shadowOf(home).getNextStartedActivity();
        assertEquals(SingleLoginActivity.class.getName(), lost.getComponent().getClassName());

        Activity single = Robolectric.buildActivity(SingleLoginActivity.class, lost).setup().get();
        // A second instance from the same intent lets Back be tested apart from 重新登录.
        Activity again = Robolectric.buildActivity(SingleLoginActivity.class, lost).setup().get();
        // Creating SingleLoginActivity has already dropped the cached user.
        assertNull(ObjectCache.getObject(app(), "yuegeche_dealer_user"));
        single.findViewById(R.id.tv_relogin).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(single).getNextStartedActivity().getComponent().getClassName());
        assertTrue(single.isFinishing());
        assertFinishAllCloses(home);

        // Back does what 重新登录 does: the home screen behind has no user any more.
        again.onBackPressed();
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
        // One finish-all broadcast from each instance.
        assertEquals(2, shadowOf(app()).getBroadcastIntents().size());
    }

    /** Tabs switch fragments (mine and credit fetch again), also once recreated; the dot follows the unread counts, back twice exits. */
    @Test
    public void theTabsTheUnreadDotAndBackTwiceToExit() throws IOException {
        UserVo user = login("13800000001", "123456");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // Recreated from its saved state, as after a rotation, home holds its four tabs once.
        MessagesJobTest.settle();
        HomeActivity home = controller.recreate().get();
        // One view per tab: recreating does not add the fragments a second time.
        assertEquals(4, ((ViewGroup) home.findViewById(R.id.fl_content)).getChildCount());
        View dot = home.findViewById(R.id.iv_dot);
        assertTrue(waitFor(() -> dot.getVisibility() == View.VISIBLE));
        assertShown(home, 0);
        home.findViewById(R.id.ll_bottom2).performClick();
        assertShown(home, 1);

        View mine = home.findViewById(R.id.fl_content);
        RecyclerView customers = home.findViewById(R.id.custom_recycler_view);
        // The first loads are in: four cars on sale, the three customers under the list's header.
        assertTrue(waitFor(() -> "4".equals(text(mine, R.id.tv_onSale)) && customers.getAdapter().getItemCount() >= 4));
        String u = user.getTid();
        String token = user.getToken();
        // Takes a car off sale outside the app. The shown count goes from 4 to 3 only if mine
        // fetches again when shown.
        call("/zs/vehicle/v1_4/updateVehicleOnshelf/v1_4", "userid", u, "token", token, "vehicleId", "v19");
        home.findViewById(R.id.ll_bottom3).performClick();
        assertShown(home, 2);
        assertTrue(waitFor(() -> "3".equals(text(mine, R.id.tv_onSale))));

        int rows = customers.getAdapter().getItemCount();
        // Adds a customer outside the app. The credit tab must show one more row when shown again.
        call("/zs/basBussAccount/addBizCustomer/v1_2", "userid", u, "token", token, "name", "王五",
                "idNo", "110101199003077777", "phone", "13900000009", "posCard", "a", "bakCard", "b", "customerSignature", "c");
        home.findViewById(R.id.ll_bottom4).performClick();
        assertShown(home, 3);
        assertTrue(waitFor(() -> customers.getAdapter().getItemCount() == rows + 1));
        home.findViewById(R.id.ll_bottom1).performClick();
        assertShown(home, 0);

        // Both unread kinds are marked read outside the app. Resuming fetches the counts again,
        // and the dot hides.
        call("/zs/bussMsgNote/updateBussMsgNote/v1_2", "userid", u, "token", token, "msgtype", "1");
        call("/zs/bussMsgNote/updateBussMsgNote/v1_2", "userid", u, "token", token, "msgtype", "2");
        controller.pause().resume();
        assertTrue(waitFor(() -> dot.getVisibility() == View.GONE));

        // The first back only warns and sends nothing. The second sends finish-all.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("再次点击退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        assertTrue(shadowOf(app()).getBroadcastIntents().isEmpty());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFinishAllCloses(home);
    }

    /**
     * The finish-all broadcast was sent; it is handed to the receivers registered for it as Android hands it, with the
     * activity that registered them (Robolectric hands them the sender's ContextImpl, which FinishBroadcast cannot
     * finish; so the looper is not run after it is sent).
     */
    private static void assertFinishAllCloses(HomeActivity home) {
        // The first broadcast of the test.
        Intent sent = shadowOf(app()).getBroadcastIntents().get(0);
        assertEquals(AppConstants.finishAllAction, sent.getAction());
        for (ShadowApplication.Wrapper w : shadowOf(app()).getRegisteredReceivers()) {
            if (w.intentFilter.hasAction(sent.getAction())) {
                w.broadcastReceiver.onReceive(home, sent);
            }
        }
        assertTrue(home.isFinishing());
    }

    private static void assertShown(HomeActivity home, int tab) {
        // Runs pending fragment transactions, so the hidden states are current.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> tabs = home.getSupportFragmentManager().getFragments();
        for (int i = 0; i < 4; i++) {
            // Only the chosen tab is visible. Fragments are listed in tab order.
            assertEquals("tab " + i, i != tab, tabs.get(i).isHidden());
        }
    }

    /** A signed call straight to the server, as another phone or the back office makes it. */
    private void call(String path, String... pairs) throws IOException {
        HashMap<String, String> params = new HashMap<>();
        // Names and values alternate. An odd count throws.
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        // The signature is computed over the other parameters, before it is added.
        params.put("signature", SignUtils.sign(params));
        FormBody.Builder form = new FormBody.Builder();
        params.forEach(form::add);
        Request request = new Request.Builder().url(server.getBaseUrl() + path).post(form.build()).build();
        // A separate client, so OkGo's dispatcher does not count this call. execute() blocks, so
        // the change is made when it returns.
        new OkHttpClient().newCall(request).execute().close();
    }
}
