/*
 * Drives ReleaseCarActivity end to end. A new car is submitted and the form continued. Then a used
 * car, filled partly from a licence scan, is submitted and checked in the garage list and in
 * CarDetailsActivity, down to the photo pixels drawn from the server. A second test checks
 * SelectDateActivity's year and month lists on their own. Pickers are opened from a form row and
 * closed with GarageJobsTest's open and back, and settle runs pending work after a click. Each
 * failed submit checks one warning, so the submit calls follow the order in which the form reports
 * missing fields.
 */
package com.dordenex.yuegeche.dealer.ui.car;

import static com.dordenex.yuegeche.dealer.ui.home.GarageJobsTest.back;
import static com.dordenex.yuegeche.dealer.ui.home.GarageJobsTest.open;
import static com.dordenex.yuegeche.dealer.ui.home.GarageJobsTest.row;
import static com.dordenex.yuegeche.dealer.ui.home.GarageJobsTest.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dordenex.yuegeche.dealer.AppTestBase;
import com.dordenex.yuegeche.dealer.R;
import com.dordenex.yuegeche.dealer.ui.home.GarageJobsTest;
import com.dordenex.yuegeche.dealer.ui.home.HomeActivity;
import com.dordenex.yuegeche.dealer.ui.mine.CitySelectActivity;

import dalravex.exocrengine.EXVECardResult;
import dalravex.vecard.CaptureActivity;

import java.io.ByteArrayInputStream;
import java.util.Calendar;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class ReleaseCarJobsTest extends AppTestBase {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void releaseANewCarAndContinueThenAUsedCarAndFinish() {
        // Camera permission is granted first, so the later tap on the licence row can start
        // CaptureActivity directly.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        HomeActivity home = GarageJobsTest.garage("13800000001");
        home.findViewById(R.id.iv_reslease).performClick();
        ReleaseCarActivity form = open(home, ReleaseCarActivity.class);
        // Model, colour, monthly payment and photos each block submission in turn. City, mileage
        // "0" and price are filled between the checks and raise no warning of their own.
        submit(form, "请选择品牌车型");
        pickModel(form);
        submit(form, "请选择车辆颜色");
        // Position 1 is the second colour; the used car later takes position 0.
        pick(form, R.id.ll_color, CarColorActivity.class, R.id.lv_list, 1);
        pickCity(form);
        // The city row shows the province and city joined by a space; the first of each gives the
        // text expected here.
        assertEquals("北京市 北京市", text(form.getWindow().getDecorView(), R.id.tv_city));
        type(form, R.id.et_mileage, "0");
        type(form, R.id.et_price, "150000");
        submit(form, "请填写月供");
        type(form, R.id.et_monthly, "4500");
        submit(form, "请添加车辆照片");
        form.findViewById(R.id.ll_pecu).performClick();
        settle();
        // The tag list is read from its adapter after settle. Clicking the first tag of the first
        // group, then OK, writes that tag into tv_pecu.
        View tags = ((ListView) form.findViewById(R.id.lv_pecu)).getAdapter().getView(0, null, null);
        ((ViewGroup) tags.findViewById(R.id.zl_pecu)).getChildAt(0).performClick();
        form.findViewById(R.id.tv_pecu_ok).performClick();
        assertEquals("全景天窗", text(form.getWindow().getDecorView(), R.id.tv_pecu));
        addPhotos(form, Color.RED);
        form.findViewById(R.id.tv_submit).performClick();
        settle();
        // A new car lands on SumbitApplyActivity. tv_goOn returns to the form, cleared, with only
        // the add-photo slot left in ll_hor.
        SumbitApplyActivity applied = open(form, SumbitApplyActivity.class);
        applied.findViewById(R.id.tv_goOn).performClick();
        back(form, applied);
        assertEquals("", text(form.getWindow().getDecorView(), R.id.tv_brand));
        assertEquals(1, ((ViewGroup) form.findViewById(R.id.ll_hor)).getChildCount());
        // The model warning comes back, which shows the brand was cleared as well as the photos.
        submit(form, "请选择品牌车型");

        // A used car: the licence scan fills plate, VIN and date; the date is then picked.
        form.findViewById(R.id.tv_used).performClick();
        // The date picker cannot open before a model is chosen; the expected warning asks for the
        // model first.
        form.findViewById(R.id.ll_date).performClick();
        assertEquals("请先选择品牌车型", snackbarText(form));
        pickModel(form);
        pick(form, R.id.ll_color, CarColorActivity.class, R.id.lv_list, 0);
        pickCity(form);
        form.findViewById(R.id.ll_license).performClick();
        // The camera is never run. The form is answered with a result built here, as
        // CaptureActivity would return it.
        Intent scan = shadowOf(form).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        EXVECardResult licence = new EXVECardResult();
        licence.plateNo = "京A12345";
        licence.vin = "LFV2A21K0H4000001";
        licence.registerDate = "2016-03-12";
        shadowOf(form).receiveResult(scan, CaptureActivity.RESULT_RETURN,
                new Intent().putExtra(CaptureActivity.EXTRA_RECO_RESULT, licence));
        assertEquals("京A12345", text(form.getWindow().getDecorView(), R.id.et_plate));
        // The register date 2016-03-12 shows as year and month only, with the leading zero of 03
        // dropped and the day left out.
        assertEquals("2016年3月", text(form.getWindow().getDecorView(), R.id.tv_date));
        // Year position 0 is the current year (the list runs newest first, see the second test),
        // and pick adds month 0, January. This replaces the scanned date.
        pick(form, R.id.ll_date, SelectDateActivity.class, R.id.lv_year, 0);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(year + "年1月", text(form.getWindow().getDecorView(), R.id.tv_date));
        type(form, R.id.et_mileage, "5");
        type(form, R.id.et_price, "90000");
        // The colours are kept, so the pixels drawn later can be compared with the pictures
        // uploaded.
        int[] colours = {Color.GREEN, Color.BLUE};
        addPhotos(form, colours);
        form.findViewById(R.id.tv_submit).performClick();
        settle();
        SumbitSucActivity done = open(form, SumbitSucActivity.class);
        done.findViewById(R.id.tv_complete).performClick();
        back(form, done);
        back(home, form);
        settle();
        // The stock list is read by reflection from the home screen's first fragment. Row 0 is the
        // car just released, and row 1 the earlier new car.
        RecyclerView stock = ReflectionHelpers.getField(home.getSupportFragmentManager().getFragments().get(0), "listStock");
        View used = row(stock, 0);
        assertEquals("2018款 40 TFSI 荣享进取型", text(used, R.id.tv_carName));
        // Mileage typed as 5 is shown in units of ten thousand km.
        assertEquals(year + "年1月 5万公里", text(used, R.id.tv_carValue));
        assertEquals("审核中", text(used, R.id.tv_status));
        // The monthly payment of 4500 is shown with a thousands separator.
        assertEquals("月供4,500元", text(row(stock, 1), R.id.tv_carValue));

        // Its photos, drawn from the server: the first in its row, both in the details pager and the zoom viewer.
        View shown = stock.findViewHolderForAdapterPosition(0).itemView;
        // drawn waits for Glide and reads the centre pixel. Each photo is a single colour, so any
        // pixel of it should match.
        assertEquals(colours[0], drawn(shown.findViewById(R.id.iv_carimg)));
        used.findViewById(R.id.ll_item).performClick();
        CarDetailsActivity details = open(home, CarDetailsActivity.class);
        ViewPager pager = details.findViewById(R.id.vp_photo);
        // Clicking the first pager page opens vp_zoom; both pagers are then checked page by page,
        // in upload order.
        pager.getChildAt(0).performClick();
        ViewPager zoom = details.findViewById(R.id.vp_zoom);
        for (int i = 0; i < 2; i++) {
            assertEquals(colours[i], drawn(pager.getChildAt(i)));
            assertEquals(colours[i], drawn(zoom.getChildAt(i)));
        }
    }

    @Test
    public void selectDateListsYearsFromTheModelYearAndMonthsUpToNow() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        SelectDateActivity date = dates(String.valueOf(year - 2));
        ListView years = date.findViewById(R.id.lv_year);
        ListView months = date.findViewById(R.id.lv_month);
        // A start two years back gives 3 years, newest first: this year at 0 and the start year at
        // 2.
        assertEquals(3, years.getAdapter().getCount());
        assertEquals(year + "年", text(years.getAdapter().getView(0, null, years), R.id.tv_brand));
        assertEquals((year - 2) + "年", text(years.getAdapter().getView(2, null, years), R.id.tv_brand));
        years.performItemClick(null, 1, 1);
        // A past year lists all 12 months. The current year lists months only up to now, and
        // Calendar.MONTH counts from 0, hence the +1.
        assertEquals(12, months.getAdapter().getCount());
        years.performItemClick(null, 0, 0);
        assertEquals(now.get(Calendar.MONTH) + 1, months.getAdapter().getCount());
        months.performItemClick(null, 0, 0);
        // Month 0 of year 0 is returned in the "data" extra as this year's January.
        assertEquals(year + "年1月", shadowOf(date).getResultIntent().getStringExtra("data"));
        // A start year after the current year yields no years at all.
        assertEquals(0, dates(String.valueOf(year + 1)).<ListView>findViewById(R.id.lv_year).getAdapter().getCount());
    }

    private static SelectDateActivity dates(String startYear) {
        HashMap<String, String> data = new HashMap<>();
        data.put("lefttext", "发布车源");
        // startYear is passed as a string, as the form hands it over.
        data.put("startYear", startYear);
        return Robolectric.buildActivity(SelectDateActivity.class, new Intent().putExtra("data", data)).setup().get();
    }

    /** Submits the form and checks the warning it gives. */
    private static void submit(ReleaseCarActivity form, String warning) {
        form.findViewById(R.id.tv_submit).performClick();
        // The warning is read straight after the click, so the form must show it without waiting
        // for the looper.
        assertEquals(warning, snackbarText(form));
    }

    /** Adds photos from the album: the platform chooser answers with a plain picture of each colour. */
    private static void addPhotos(ReleaseCarActivity form, int... colours) {
        ViewGroup photos = form.findViewById(R.id.ll_hor);
        int before = photos.getChildCount();
        // The last child of ll_hor is the add slot. Item 1 of its dialog is the album, which
        // starts the platform chooser.
        photos.getChildAt(before - 1).findViewById(R.id.iv_pic).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ClipData picked = null;
        for (int colour : colours) {
            Uri picture = Uri.parse("content://gallery/" + colour);
            // Each content Uri is registered with PNG bytes of its colour, so the form reads a
            // real picture when it opens the stream.
            shadowOf(app().getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png(colour)));
            if (picked == null) {
                // The first Uri creates the ClipData, and later ones are added to it, so one
                // answer carries several picks.
                picked = ClipData.newRawUri("", picture);
            } else {
                picked.addItem(new ClipData.Item(picture));
            }
        }
        Intent answer = new Intent();
        answer.setClipData(picked);
        // The answer goes to the chooser the dialog started. Each picture then adds one child
        // before the add slot.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, answer);
        assertEquals(before + colours.length, photos.getChildCount());
    }

    /** Brand, series and model: the first of each. */
    private static void pickModel(ReleaseCarActivity form) {
        form.findViewById(R.id.ll_brand).performClick();
        BrandSelectActivity brands = open(form, BrandSelectActivity.class);
        // Brand, series and model lists cascade: each click fills the next list, which settle lets
        // load before it is read.
        for (int list : new int[] {R.id.lv_brand, R.id.lv_series, R.id.lv_model}) {
            ListView view = brands.findViewById(list);
            view.getAdapter().getView(0, null, view).findViewById(R.id.ll_item).performClick();
            settle();
        }
        back(form, brands);
        assertEquals("奥迪Q5L 2018款 40 TFSI 荣享进取型", text(form.getWindow().getDecorView(), R.id.tv_brand));
    }

    /** Opens the picker the form's row starts, picks the item at the position (a year: then its first month). */
    private static void pick(ReleaseCarActivity form, int row, Class<? extends Activity> cls, int list, int position) {
        form.findViewById(row).performClick();
        Activity picker = open(form, cls);
        ((ListView) picker.findViewById(list)).performItemClick(null, position, position);
        // A year alone does not close the date picker, so its first month is chosen too.
        if (cls == SelectDateActivity.class) {
            ((ListView) picker.findViewById(R.id.lv_month)).performItemClick(null, 0, 0);
        }
        back(form, picker);
    }

    /** 所在省市: the first province, then its first city. */
    private static void pickCity(ReleaseCarActivity form) {
        form.findViewById(R.id.ll_city).performClick();
        CitySelectActivity picker = open(form, CitySelectActivity.class);
        ListView provinces = picker.findViewById(R.id.provinces_listview);
        // The first province fills citys_listview once settled. Its first city is then clicked
        // through its provinces_tv view.
        provinces.getAdapter().getView(0, null, provinces).findViewById(R.id.provinces_linear).performClick();
        settle();
        ListView cities = picker.findViewById(R.id.citys_listview);
        cities.getAdapter().getView(0, null, cities).findViewById(R.id.provinces_tv).performClick();
        back(form, picker);
    }
}
