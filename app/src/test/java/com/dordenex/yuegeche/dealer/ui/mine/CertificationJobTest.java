/*
 * Tests the dealer certification flow from the mine tab under Robolectric. The first test lets
 * save report each missing or invalid field in order, picks a place through the search screen,
 * fills photos up to the limit, submits, and then a fresh login reports status 2. The second
 * starts from a rejected system message, shows its remark, reopens the form with the saved data
 * and resubmits it. Results of started screens are handed back by hand with receiveResult.
 */
package com.dordenex.yuegeche.dealer.ui.mine;

import static com.dordenex.yuegeche.dealer.ui.home.MessagesJobTest.row;
import static com.dordenex.yuegeche.dealer.ui.home.MessagesJobTest.settle;
import static com.dordenex.yuegeche.dealer.ui.mine.MineJobTest.mineTab;
import static com.dordenex.yuegeche.dealer.ui.mine.MineJobTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dordenex.yuegeche.dealer.AppTestBase;
import com.dordenex.yuegeche.dealer.R;
import com.dordenex.yuegeche.dealer.ui.home.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

public class CertificationJobTest extends AppTestBase {

    @Test
    public void applyFormWarnsUploadsSubmitsAndEndsUnderReview() throws IOException {
        HomeActivity home = mineTab("13800000002");
        View mine = home.getSupportFragmentManager().getFragments().get(2).getView();
        assertEquals("13800000002 未认证", text(mine, R.id.tv_name) + " " + text(mine, R.id.tv_caridAuth));
        mine.findViewById(R.id.ll_authentication).performClick();
        Activity form = start(home);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Each save call taps save once and expects the next warning, so these lines also fix the
        // order in which the form checks its fields.
        save(form, "请输入真实姓名");
        type(form, R.id.et_name, "赵六");
        save(form, "请输入身份证号");
        type(form, R.id.et_cardId, "110105198506150015");
        // The two ID numbers differ only in the last character; the form rejects the first and
        // accepts the second.
        save(form, "身份证号不正确，请重新填写");
        type(form, R.id.et_cardId, "110105198506150014");
        save(form, "请输入店铺名称");
        type(form, R.id.et_storeName, "六六车行");
        save(form, "请选择所在省市");

        form.findViewById(R.id.ll_city).performClick();
        Intent open = shadowOf(form).getNextStartedActivity();
        // The place search is built from the intent the form started; 火星 finds nothing and 中山
        // finds three places.
        Activity search = start(open);
        search(search, "火星");
        assertEquals("没有找到相关地址", snackbarText(search));
        search(search, "中山");
        ListView places = search.findViewById(R.id.lv_poi);
        assertEquals(3, places.getCount());
        // The third place is tapped through a view the adapter makes off-screen, then tv_ok puts
        // it as a HashMap in the result's data extra.
        places.getAdapter().getView(2, null, places).findViewById(R.id.ll_search).performClick();
        search.findViewById(R.id.tv_ok).performClick();
        HashMap<?, ?> place = (HashMap<?, ?>) shadowOf(search).getResultIntent().getSerializableExtra("data");
        assertEquals("32.064 118.848", place.get("lat") + " " + place.get("lon"));
        // Robolectric does not return results by itself, so the search's code and intent are fed
        // to the form, which fills city and address from them.
        shadowOf(form).receiveResult(open, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("南京市", MineJobTest.text(form, R.id.tv_city));
        assertEquals("玄武区 中山陵", MineJobTest.text(form, R.id.et_address));
        save(form, "请添加资质照片");

        Intent camera = pickPhoto(form, 0);
        // While no photo has been added, the camera intent's data map carries a size of 0.
        assertEquals(0, ((HashMap<?, ?>) camera.getSerializableExtra("data")).get("size"));
        ArrayList<String> shots = new ArrayList<>();
        // 29 camera shots plus one album picture make 30 photos; with the add tile at the end the
        // strip then has 31 children.
        for (int i = 0; i < 29; i++) {
            shots.add(photo("shot" + i).getPath());
        }
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", shots));
        Intent album = pickPhoto(form, 1);
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("album"))));
        ViewGroup strip = form.findViewById(R.id.ll_hor);
        assertEquals(31, strip.getChildCount());
        // Tapping the add tile at index 30 once the strip holds 30 photos only shows the limit
        // warning.
        strip.getChildAt(30).findViewById(R.id.iv_pic).performClick();
        assertEquals("最多提交30张照片", snackbarText(form));

        form.findViewById(R.id.tv_save).performClick();
        // settle waits for the submit requests before the started review screen is read.
        settle();
        Intent review = shadowOf(form).getNextStartedActivity();
        assertEquals(SubAuthenticationActivity.class.getName(), review.getComponent().getClassName());
        Activity underReview = start(review);
        underReview.findViewById(R.id.tv_ok).performClick();
        // tv_ok on the review screen sets the result that, handed back, finishes the form.
        shadowOf(form).receiveResult(review, shadowOf(underReview).getResultCode(), null);
        assertTrue(form.isFinishing());
        // Logging in again reads the account from the server, whose status is now 2.
        assertEquals("2", login("13800000002", "123456").getStatus());
    }

    /**
     * Native graphics mode makes the colour read from the photo view come from real drawing.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rejectedMessageShowsRemarkAndResubmitsSavedData() {
        login("13800000004", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.ll_bottom2).performClick();
        settle();
        RecyclerView sys = home.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.lv_list2);
        // This account's first system message opens the rejected page, which loads its remark by
        // request, hence the second settle.
        row(sys, 0).performClick();
        settle();
        Activity rejected = start(home);
        settle();
        assertEquals("营业执照照片不清晰，请重新上传", MineJobTest.text(rejected, R.id.tv_remark));

        // tv_updata closes the rejected page and starts the form with the saved application.
        rejected.findViewById(R.id.tv_updata).performClick();
        assertTrue(rejected.isFinishing());
        Activity form = start(rejected);
        assertEquals("440305 1991 0505 0030", MineJobTest.text(form, R.id.et_cardId));
        assertEquals("深圳市", MineJobTest.text(form, R.id.tv_city));
        // Two children: the one saved photo and the add tile after it.
        assertEquals(2, ((ViewGroup) form.findViewById(R.id.ll_hor)).getChildCount());
        // The saved photo is the stand-in's seed picture for faces and documents.
        assertEquals(Color.rgb(206, 162, 123), drawn(form.findViewById(R.id.iv_pic)));
        form.findViewById(R.id.tv_save).performClick();
        settle();
        assertEquals(SubAuthenticationActivity.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2", login("13800000004", "123456").getStatus());
    }

    /** Taps the add tile and picks 拍照 (0) or 相册 (1); answers the screen the form starts. */
    private static Intent pickPhoto(Activity form, int item) {
        ViewGroup strip = form.findViewById(R.id.ll_hor);
        // The last child's image is the add tile; item then picks a row of the choice dialog.
        strip.getChildAt(strip.getChildCount() - 1).findViewById(R.id.iv_pic).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // Idling the main looper runs the work the dialog click posted, so the started intent is
        // there to read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(form).getNextStartedActivity();
    }

    private static void search(Activity search, String key) {
        type(search, R.id.et_key, key);
        search.findViewById(R.id.tv_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File photo(String name) throws IOException {
        // createTempFile adds a unique part to the name, so repeated names do not clash; the file
        // holds four fixed bytes and stays in the cache dir.
        File file = File.createTempFile(name, ".jpg", app().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        return file;
    }

    private static void save(Activity form, String warning) {
        form.findViewById(R.id.tv_save).performClick();
        assertEquals(warning, snackbarText(form));
    }
}
