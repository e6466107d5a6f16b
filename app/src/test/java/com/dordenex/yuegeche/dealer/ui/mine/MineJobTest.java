/*
 * Exercises the mine tab and the screens it opens under Robolectric: the account summary and the
 * call button's permission check, personal info with password change and logout, the shop page
 * with its city picker and location, and the about page's version check. mineTab logs a dealer in,
 * shows the tab and drains the started-activity queue, and the start overloads build whatever
 * activity was started last, so each test chains screens by tapping and then calling start.
 * Results are fed back to the caller with receiveResult, since Robolectric does not deliver them.
 */
package com.dordenex.yuegeche.dealer.ui.mine;

import static com.dordenex.yuegeche.dealer.ui.home.MessagesJobTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dordenex.yuegeche.dealer.AppTestBase;
import com.dordenex.yuegeche.dealer.R;
import com.dordenex.yuegeche.dealer.ui.home.HomeActivity;
import com.dordenex.yuegeche.dealer.ui.login.LoginActivity;
import com.dordenex.yuegeche.dealer.utils.ObjectCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MineJobTest extends AppTestBase {

    @Test
    public void mineTabShowsAccountAndCallsWithPermission() {
        HomeActivity home = mineTab("13800000001");
        View mine = home.getSupportFragmentManager().getFragments().get(2).getView();
        assertEquals("张明", text(mine, R.id.tv_name));
        assertEquals("1 4 5", text(mine, R.id.tv_sold) + " " + text(mine, R.id.tv_onSale) + " " + text(mine, R.id.tv_pending));
        assertEquals("明远二手车行", text(mine, R.id.tv_shopName));
        assertEquals("认证车商", text(mine, R.id.tv_caridAuth));

        // Before CALL_PHONE is granted the tap must still start an intent, and it must not be a
        // dial; a null intent would fail on getAction.
        mine.findViewById(R.id.tv_call).performClick();
        assertNotEquals(Intent.ACTION_DIAL, shadowOf(home).getNextStartedActivity().getAction());
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        mine.findViewById(R.id.tv_call).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
    }

    @Test
    public void personalInfoChangesPasswordAndLogsOut() {
        HomeActivity home = mineTab("13800000001");
        View mine = home.getSupportFragmentManager().getFragments().get(2).getView();
        mine.findViewById(R.id.ll_myinfo).performClick();
        Intent info = shadowOf(home).getNextStartedActivity();
        // The intent home started is kept as info so MineActivity's result can be fed back to home
        // later.
        MineActivity mineInfo = Robolectric.buildActivity(MineActivity.class, info).setup().get();
        assertEquals("13800000001", text(mineInfo, R.id.tv_phone));

        mineInfo.findViewById(R.id.ll_modyfyPassword).performClick();
        Activity password = start(mineInfo);
        type(password, R.id.et_oldPassword, "654321");
        type(password, R.id.et_newPassword, "abcdef");
        type(password, R.id.et_confirmPassword, "abcdef");
        password.findViewById(R.id.tv_save).performClick();
        settle();
        // The wrong old password gets the server's refusal as a snackbar; the same new password is
        // then sent with the right old one.
        assertEquals("原密码错误", snackbarText(password));
        type(password, R.id.et_oldPassword, "123456");
        password.findViewById(R.id.tv_save).performClick();
        settle();
        assertTrue(password.isFinishing());
        // The success toast has a custom view, so its text is read from toast_notice.
        assertEquals("密码修改成功", text(ShadowToast.getLatestToast().getView(), R.id.toast_notice));

        mineInfo.findViewById(R.id.tv_loginout).performClick();
        // Confirms the logout dialog; idling the looper then runs the logout, which clears the
        // cached user.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mineInfo.isFinishing());
        assertNull(ObjectCache.getObject(app(), "yuegeche_dealer_user"));
        // Home reacts to MineActivity's result code by starting login and finishing itself.
        shadowOf(home).receiveResult(info, shadowOf(mineInfo).getResultCode(), null);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        // Signing in with the new password shows the change reached the server.
        assertEquals("13800000001", login("13800000001", "abcdef").getPhone());
    }

    @Test
    public void shopPicksProvinceAndCityAndSaves() {
        HomeActivity home = mineTab("13800000001");
        home.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.ll_store).performClick();
        Activity store = start(home);
        settle();
        // The shop loads its saved province and city by request, hence settle before the first
        // read.
        assertEquals("北京市 北京市", text(store, R.id.tv_city));

        store.findViewById(R.id.ll_city).performClick();
        Intent pick = shadowOf(store).getNextStartedActivity();
        Activity cities = Robolectric.buildActivity(CitySelectActivity.class, pick).setup().get();
        settle();
        // 定位 without a fix offers a retry; the retry with a device fix by 深圳科技园 names its province and city.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // With no last known fix the location tap shows the retry text.
        cities.findViewById(R.id.tv_loc).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未获取到，点击重试", text(cities, R.id.tv_loc));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(113.95);
        // A last known GPS fix is set on the shadow LocationManager, so the second tap finds a
        // position.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        cities.findViewById(R.id.tv_loc).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("广东省 深圳市", text(cities, R.id.tv_loc));
        ListView provinces = cities.findViewById(R.id.provinces_listview);
        // Province row 1 is tapped and its cities settle, then city row 1 finishes the picker with
        // the choice.
        provinces.getAdapter().getView(1, null, provinces).findViewById(R.id.provinces_linear).performClick();
        settle();
        ListView cityList = cities.findViewById(R.id.citys_listview);
        cityList.getAdapter().getView(1, null, cityList).findViewById(R.id.provinces_tv).performClick();
        assertTrue(cities.isFinishing());
        shadowOf(store).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals("广东省 深圳市", text(store, R.id.tv_city));

        type(store, R.id.et_address, "福田区深南大道1号");
        store.findViewById(R.id.tv_save).performClick();
        settle();
        assertEquals("保存成功", snackbarText(store));
        // A second StoreActivity from the same intent loads the shop afresh, so the saved city and
        // address come back from the server.
        Activity again = Robolectric.buildActivity(StoreActivity.class, store.getIntent()).setup().get();
        settle();
        assertEquals("广东省 深圳市", text(again, R.id.tv_city));
        assertEquals("福田区深南大道1号", text(again, R.id.et_address));
    }

    @Test
    public void aboutChecksTheVersion() throws Exception {
        HomeActivity home = mineTab("13800000001");
        home.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.ll_about).performClick();
        Activity about = start(home);
        about.findViewById(R.id.tv_check).performClick();
        settle();
        // With the installed version name nothing newer is offered, so only the toast appears and
        // nothing is started.
        assertEquals("当前已是最新版本", text(ShadowToast.getLatestToast().getView(), R.id.toast_notice));
        assertNull(shadowOf(about).getNextStartedActivity());

        // Lowering the package's version name below the server's 1.2.0 makes the next check open
        // the update dialog.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.1.0";
        about.findViewById(R.id.tv_check).performClick();
        settle();
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("系统升级到v1.2.0啦", text(update.getWindow().getDecorView(), R.id.tv_version));
        assertEquals("修复已知问题", text(update.getWindow().getDecorView(), R.id.tv_content));
        update.findViewById(R.id.ll_upload).performClick();
        Intent open = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://127.0.0.1/download/dealer-1.2.0.apk", open.getDataString());

        // A newer version with no download address offers nothing.
        answerWith("{\"respCode\":1,\"respData\":{\"versions\":\"1.3.0\"}}");
        // The canned reply is newer but has no download address, so no new dialog opens and
        // nothing is started; the latest dialog is still the earlier one.
        about.findViewById(R.id.tv_check).performClick();
        settle();
        assertEquals(update, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    /** Logs the dealer in and opens the home screen's mine tab. */
    static HomeActivity mineTab(String phone) {
        login(phone, "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.ll_bottom3).performClick();
        settle();
        // Draining the queue leaves getNextStartedActivity to return only screens started by the
        // caller's own taps.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // forget the screens started before the tab shows
        }
        return home;
    }

    /** Builds the activity started last, with its intent. */
    public static Activity start(Activity from) {
        return start(shadowOf(from).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) {
        try {
            // The class is found by name from the intent's component and setup runs it to the
            // resumed state; a missing class fails the test as an AssertionError.
            return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static String text(Activity activity, int id) {
        // Activities go through their decor view, so the same View lookup serves screens, dialogs
        // and fragments.
        return text(activity.getWindow().getDecorView(), id);
    }
}
