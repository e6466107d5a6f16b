/*
 * Robolectric tests of the garage tab: stock, on-sale and off-shelf car lists held by
 * HomeFragment, plus the car details, price and configuration screens they lead to. The lists are
 * read through reflection. row binds a new holder for a position so that any item can be checked,
 * even one that is not on screen. Row actions confirm through a hint dialog with confirm, open
 * screens with open and return results with back. settle waits until OkGo's client has no running
 * calls. That makes the flow request, reply, then check happen in that order without any fixed
 * sleeps.
 */
package com.dordenex.yuegeche.dealer.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dordenex.yuegeche.dealer.AppTestBase;
import com.dordenex.yuegeche.dealer.R;
import com.dordenex.yuegeche.dealer.adapter.CarListAdapter;
import com.dordenex.yuegeche.dealer.obj.BasVehicleVo;
import com.dordenex.yuegeche.dealer.ui.car.CarDetailsActivity;
import com.dordenex.yuegeche.dealer.ui.carmodel.ConfigurationActivity;
import com.dordenex.yuegeche.dealer.widget.SetPriceDialog;
import com.dordenex.yuegeche.dealer.widget.photoview.PhotoView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class GarageJobsTest extends AppTestBase {

    @Test
    public void garageListsPageRefreshAndFollowTheTabs() throws Exception {
        // The seeded dealer has 15 stock cars on the first page, 4 on sale and 3 off shelf.
        HomeActivity home = garage("13800000001");
        HomeFragment fragment = (HomeFragment) home.getSupportFragmentManager().getFragments().get(0);
        View garage = fragment.getView();
        RecyclerView stock = ReflectionHelpers.getField(fragment, "listStock");
        RecyclerView onSale = ReflectionHelpers.getField(fragment, "listOnSale");
        RecyclerView offShelf = ReflectionHelpers.getField(fragment, "listOffShelf");
        assertEquals(15, stock.getAdapter().getItemCount());
        assertEquals(4, onSale.getAdapter().getItemCount());
        assertEquals(3, offShelf.getAdapter().getItemCount());

        View used = row(stock, 0);
        // A used car's price is grouped in thousands, and its row shows registration date and
        // mileage.
        assertEquals("车辆售价  169,100元", text(used, R.id.tv_price));
        assertEquals("二手车", text(used, R.id.tv_newtag));
        assertEquals("2015年2月 9.5万公里", text(used, R.id.tv_carValue));
        View fresh = row(stock, 2);
        assertEquals("新车", text(fresh, R.id.tv_newtag));
        // A new car's row shows the monthly payment where a used car shows date and mileage.
        assertEquals("月供9,700元", text(fresh, R.id.tv_carValue));

        // Reaching the end loads page 1; an empty page 2 steps the page back to 1.
        stock.scrollBy(0, 100000);
        settle();
        assertEquals(18, stock.getAdapter().getItemCount());
        stock.scrollBy(0, 100000);
        settle();
        assertEquals(18, stock.getAdapter().getItemCount());
        assertEquals(1, (int) ReflectionHelpers.getField(fragment, "stockPage"));
        stock.scrollToPosition(0);
        settle();
        // A pull that fails ends the refresh, so the next pull reloads.
        answerWith("<html><body>502 Bad Gateway</body></html>");
        // The failed pull has to end the refreshing state; otherwise the second pull below would
        // not start a reload.
        pull(stock);
        settle();
        System.setProperty("yuegeche.server", server.getBaseUrl());
        pull(stock);
        settle();
        // The successful pull reloads the first page only, so the list is back to 15.
        assertEquals(15, stock.getAdapter().getItemCount());

        ViewPager pager = garage.findViewById(R.id.viewpager);
        // Tab taps drive the pager, and paging drives the tab's selected state. The off-shelf list
        // has rows, so the empty view stays hidden.
        garage.findViewById(R.id.ll_top2).performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        assertTrue(garage.findViewById(R.id.ll_top3).isSelected());
        assertEquals(View.GONE, garage.findViewById(R.id.ll_nodata).getVisibility());
    }

    @Test
    public void garageRowsReleaseDeleteAdjustAPriceAndTakeOffShelf() {
        HomeActivity home = garage("13800000001");
        HomeFragment fragment = (HomeFragment) home.getSupportFragmentManager().getFragments().get(0);
        RecyclerView stock = ReflectionHelpers.getField(fragment, "listStock");
        RecyclerView onSale = ReflectionHelpers.getField(fragment, "listOnSale");
        row(stock, 1).findViewById(R.id.tv_car_top).performClick();
        confirm("是否上架该车辆");
        assertEquals("车已上架，坐等出售", snackbarText(home));
        // A released car stays in the stock list, now showing the in-review badge.
        assertEquals("审核中", text(row(stock, 1), R.id.tv_status));
        row(stock, 1).findViewById(R.id.tv_car_delect).performClick();
        confirm("车辆不再出售了吗？");
        assertEquals("车辆删除成功", snackbarText(home));
        // The deleted row is removed locally, so the new car that sat below it moves up to
        // position 1.
        assertEquals(14, stock.getAdapter().getItemCount());
        assertEquals("月供9,700元", text(row(stock, 1), R.id.tv_carValue));

        // A used car's price: the one field, warned while empty.
        fragment.getView().findViewById(R.id.ll_top2).performClick();
        row(onSale, 0).findViewById(R.id.tv_car_top).performClick();
        // The row action on a used car on sale opens the single-field price screen.
        RisePriceSecActivity rise = open(home, RisePriceSecActivity.class);
        rise.findViewById(R.id.tv_rise).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请填写车辆售价", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_price)).setText("188000");
        dialog.findViewById(R.id.tv_confirm).performClick();
        settle();
        back(home, rise);
        settle();
        assertEquals("价格已调好，卖车也许更容易哦", snackbarText(home));
        assertEquals("车辆售价  188,000元", text(row(onSale, 0), R.id.tv_price));

        // Every car on sale taken off shelf returns to stock; the empty view follows the tab.
        for (int i = 0; i < 4; i++) {
            row(onSale, 0).findViewById(R.id.tv_car_delect).performClick();
            confirm("是否下架该车辆");
        }
        assertEquals("车辆下架完成", snackbarText(home));
        View empty = fragment.getView().findViewById(R.id.ll_nodata);
        assertEquals(View.VISIBLE, empty.getVisibility());
        ((ViewPager) fragment.getView().findViewById(R.id.viewpager)).setCurrentItem(0);
        assertEquals(View.GONE, empty.getVisibility());
        stock.scrollBy(0, 100000);
        settle();
        // The four cars taken off shelf are back in stock and appear with the next page load, for
        // 21 rows.
        assertEquals(21, stock.getAdapter().getItemCount());
    }

    @Test
    public void carDetailsShowTheCarAndItsActionsReachTheGarage() {
        HomeActivity home = garage("13800000001");
        HomeFragment fragment = (HomeFragment) home.getSupportFragmentManager().getFragments().get(0);
        RecyclerView stock = ReflectionHelpers.getField(fragment, "listStock");
        RecyclerView onSale = ReflectionHelpers.getField(fragment, "listOnSale");
        RecyclerView offShelf = ReflectionHelpers.getField(fragment, "listOffShelf");
        row(stock, 1).findViewById(R.id.ll_item).performClick();
        CarDetailsActivity details = open(home, CarDetailsActivity.class);
        View page = details.getWindow().getDecorView();
        assertEquals("行驶里程  7.5万公里", text(page, R.id.tv_mileage));
        ViewPager photos = details.findViewById(R.id.vp_photo);
        assertEquals(2, photos.getAdapter().getCount());
        // Tapping a photo opens the zoom pager. Back then closes the zoom instead of finishing the
        // screen.
        photos.getChildAt(0).performClick();
        ViewPager zoom = details.findViewById(R.id.vp_zoom);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, zoom.getVisibility());
        assertTrue(zoom.getChildAt(0) instanceof PhotoView);
        details.onBackPressed();
        assertEquals(View.GONE, zoom.getVisibility());
        assertEquals(1, ((ViewGroup) details.findViewById(R.id.ll_pecu)).getChildCount());
        details.findViewById(R.id.tv_config).performClick();
        ConfigurationActivity config = open(details, ConfigurationActivity.class);
        WebView web = config.findViewById(R.id.wv_content);
        // The configuration page is loaded from the server's webdir.
        assertEquals(server.getBaseUrl() + "/webdir/html/carDetailed.html", shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView loads nothing, so onPageFinished is called by hand. The screen
        // answers by loading a javascript: URL that passes the car's configuration, engine
        // included, to carDetail.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getLastLoadedUrl().matches("javascript:carDetail\\(JSON.parse\\(.*engine.*\\)\\)"));

        // A stock car: 上架 and 删除.
        assertEquals("上架", text(page, R.id.tv_action1));
        details.findViewById(R.id.tv_action1).performClick();
        confirm("是否上架该车辆");
        // The result travels from details back to home, which reloads, so the badge and the row
        // order change on the garage list.
        back(home, details);
        settle();
        assertEquals("车已上架，坐等出售", snackbarText(home));
        assertEquals("审核中", text(row(stock, 1), R.id.tv_status));
        row(stock, 1).findViewById(R.id.ll_item).performClick();
        details = open(home, CarDetailsActivity.class);
        details.findViewById(R.id.tv_action2).performClick();
        confirm("车辆不再出售了吗？");
        back(home, details);
        settle();
        assertEquals("车辆删除成功", snackbarText(home));
        assertEquals("月供9,700元", text(row(stock, 1), R.id.tv_carValue));

        // A new car on sale: 调价 with four fields, passed on to the garage; then 下架.
        row(onSale, 1).findViewById(R.id.ll_item).performClick();
        details = open(home, CarDetailsActivity.class);
        assertEquals("调价", text(details.getWindow().getDecorView(), R.id.tv_action1));
        details.findViewById(R.id.tv_action1).performClick();
        RisePriceNewActivity rise = open(details, RisePriceNewActivity.class);
        rise.findViewById(R.id.tv_rise).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] fields = {R.id.et_price, R.id.et_price1, R.id.et_price2, R.id.et_price3};
        for (int i = 0; i < 4; i++) {
            ((EditText) dialog.findViewById(fields[i])).setText(new String[] {"260000", "8000", "90000", "3000"}[i]);
        }
        dialog.findViewById(R.id.tv_confirm).performClick();
        settle();
        // Results are passed back one level at a time: price screen to details, then details to
        // home.
        back(details, rise);
        back(home, details);
        settle();
        assertEquals("价格已调好，卖车也许更容易哦", snackbarText(home));
        // The monthly-payment row shows the second field, 8000, as 8,000.
        assertEquals("月供8,000元", text(row(onSale, 1), R.id.tv_carValue));
        row(onSale, 1).findViewById(R.id.ll_item).performClick();
        details = open(home, CarDetailsActivity.class);
        details.findViewById(R.id.tv_action2).performClick();
        confirm("是否下架该车辆");
        back(home, details);
        settle();
        assertEquals("车辆下架完成", snackbarText(home));
        assertEquals(3, onSale.getAdapter().getItemCount());

        // An off-shelf car is only shown.
        row(offShelf, 0).findViewById(R.id.ll_item).performClick();
        details = open(home, CarDetailsActivity.class);
        // An off-shelf car has no action bar.
        assertEquals(View.GONE, details.findViewById(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void carListBadgesFollowTheMenuMode() {
        FrameLayout parent = new FrameLayout(app());
        // Each car is an auditStatus/status pair. The badge table has one row per menu mode (1, 2
        // and -1), and null means the badge is hidden.
        String[][] cars = {{"2", ""}, {"-1", ""}, {"", "7"}, {"", "9"}, {"", "6"}};
        String[][] badges = {
            {"审核中", "未通过审核", null, null, null},
            {null, null, null, null, null},
            {null, null, "交易中", "已售出", null}};
        int[] modes = {1, 2, -1};
        for (int m = 0; m < 3; m++) {
            // A new adapter per mode keeps earlier cars out. Gson's lenient default parsing
            // accepts the single-quoted JSON.
            CarListAdapter adapter = new CarListAdapter(app());
            adapter.setMenuMode(modes[m]);
            for (String[] car : cars) {
                adapter.getData().add(new Gson().fromJson("{vtype:'used',salesPrice:'1',mileage:'1',auditStatus:'"
                        + car[0] + "',status:'" + car[1] + "'}", BasVehicleVo.class));
            }
            for (int i = 0; i < cars.length; i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, 0);
                adapter.bindViewHolder(holder, i);
                TextView badge = holder.itemView.findViewById(R.id.tv_status);
                String expected = badges[m][i];
                assertEquals(expected == null ? View.GONE : View.VISIBLE, badge.getVisibility());
                if (expected != null) {
                    assertEquals(expected, badge.getText().toString());
                }
            }
        }
    }

    @Test
    public void priceDialogsWarnTheFirstEmptyField() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Message> sent = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The Looper recycles a message after handleMessage returns, so a copy is kept.
                sent.add(Message.obtain(msg));
            }
        };
        SetPriceDialog.showPriceDialog(activity, "100000", handler, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] fields = {R.id.et_price, R.id.et_price1, R.id.et_price2, R.id.et_price3};
        String[] warnings = {"请填写车辆售价", "请填写月供", "请填写尾款购车价", "请填写交车服务费"};
        // On each pass, confirm warns about the first empty field, and that field is then filled
        // with i+1.
        for (int i = 0; i < 4; i++) {
            dialog.findViewById(R.id.tv_confirm).performClick();
            assertEquals(warnings[i], ShadowToast.getTextOfLatestToast());
            ((EditText) dialog.findViewById(fields[i])).setText(String.valueOf(i + 1));
        }
        // The warning clicks must not have sent anything to the handler.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sent.isEmpty());
        dialog.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The map is sorted by TreeMap so its text is stable whatever order the dialog used. The
        // dialog closes once it sends.
        assertEquals("{price=1, price1=2, price2=3, price3=4}", new TreeMap<>((Map<?, ?>) sent.get(0).obj).toString());
        assertTrue(!dialog.isShowing());
    }

    /** Signs the dealer in and opens HomeActivity on its garage tab, the lists loaded. */
    public static HomeActivity garage(String phone) {
        login(phone, "123456");
        shadowOf(app()).clearNextStartedActivities();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // settle lets the three lists finish their first loads before any test reads them.
        settle();
        return home;
    }

    /** The row at the position, bound as the list binds it. */
    public static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The holder is not attached to the list, so only binding runs. Any position can be
        // checked this way, even one not on screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Pulls the list down from its top. */
    public static void pull(View list) {
        // The finger drags from y=10 to y=400 within 100 ms, which the refresh layout takes as a
        // pull from the top.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    /** Answers the latest HintDialog, checking its question, and waits for the request it sends. */
    public static void confirm(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checking the title makes sure the expected question is the one being confirmed.
        assertEquals(title, ((TextView) dialog.findViewById(R.id.tv_hint_title)).getText().toString());
        dialog.findViewById(R.id.tv_hint_confirm).performClick();
        settle();
    }

    /** Builds the screen the activity started last, as the system would, and waits for its requests. */
    public static <T extends Activity> T open(Activity from, Class<T> cls) {
        // The started intent is taken off the queue and its target class checked, so an unexpected
        // screen fails here.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return screen;
    }

    /** Hands the finished screen's result back to the activity that started it. */
    public static void back(Activity from, Activity screen) {
        // The screen was built from the started intent, so getIntent() matches the request the
        // caller is waiting on.
        assertTrue(screen.isFinishing());
        shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Waits until no request is in flight and their replies have run. */
    public static void settle() {
        // This runs three times, so a request started by a reply after the count first reaches
        // zero is waited for too.
        for (int i = 0; i < 3; i++) {
            waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        }
    }
}
