/*
 * Robolectric tests that drive the dealer app's credit tab end to end. Each test signs in through
 * AppTestBase's login and opens HomeActivity on its fourth bottom tab. Every screen the app starts
 * is then built from the intent Robolectric recorded, and its result is fed back with
 * receiveResult, so control passes form to form much as on a device. Replies come from
 * AppTestBase's server; answerWith serves an error page until the yuegeche.server property is set
 * back to server.getBaseUrl(). Because requests finish asynchronously, checks poll with waitFor,
 * and the helpers at the end find rows by name and read toasts, snackbars and drawable resources.
 */
package com.dordenex.yuegeche.dealer.ui.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordenex.yuegeche.dealer.AppTestBase;
import com.dordenex.yuegeche.dealer.R;
import com.dordenex.yuegeche.dealer.adapter.CreditAdapter;
import com.dordenex.yuegeche.dealer.obj.CustomerVo;
import com.dordenex.yuegeche.dealer.obj.UserVo;
import com.dordenex.yuegeche.dealer.ui.home.CreditFragment;
import com.dordenex.yuegeche.dealer.ui.home.HomeActivity;
import com.dordenex.yuegeche.dealer.utils.SignUtils;
import com.linkface.liveness.ui.LivenessActivity;
import com.linkface.liveness.util.LFReturnResult;

import dalravex.exocrengine.EXIDCardResult;
import dalravex.idcard.CaptureActivity;

import java.io.File;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * A fixed 360x800 dp screen keeps the number of rows laid out, and so the scroll distances used
 * for paging, the same on every run.
 */
@Config(qualifiers = "w360dp-h800dp")
public class CreditJobsTest extends AppTestBase {

    /** The credit tab lists the dealer's customers (a reused row keeps no old text); a tap shows the credit report. */
    @Test
    public void creditTabListsCustomersAndShowsACreditReport() {
        // Dealer 13800000001 already has the customer 赵磊 on the server.
        HomeActivity home = creditTab();
        RecyclerView list = home.findViewById(R.id.custom_recycler_view);
        // rowNamed only sees rows that are laid out, so the test waits for the asynchronous load
        // to bind this row.
        assertTrue(waitFor(() -> rowNamed(list, "赵磊") != null));
        // A reused row bound to a customer with no name, phone or date shows none of the last one's.
        CreditAdapter customers = ReflectionHelpers.getField(ReflectionHelpers.getField(home, "credit"), "customerAdapter");
        customers.getData().add(new CustomerVo());
        // Binding row 0 first and then the blank last item into the same holder copies what
        // recycling does. The joined text is "" only if all three fields were cleared.
        RecyclerView.ViewHolder reused = customers.onCreateViewHolder(list, 0);
        customers.onBindViewHolder(reused, 0);
        customers.onBindViewHolder(reused, customers.getData().size() - 1);
        assertEquals("", text(reused.itemView, R.id.name) + text(reused.itemView, R.id.cellphone) + text(reused.itemView, R.id.tv_checktime));
        // Tapping the row's ll_item starts the report screen, which getNextStartedActivity then
        // takes off the queue.
        rowNamed(list, "赵磊").performClick();

        Activity detail = Robolectric.buildActivity(CreditDetialActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertTrue(waitFor(() -> text(detail, R.id.tv_username).equals("赵磊")));
        assertEquals("13900000011", text(detail, R.id.tv_phone));
        assertEquals("110105199003120037", text(detail, R.id.tv_card));
        ViewGroup rows = detail.findViewById(R.id.add_credit);
        // The seeded report has three check rows. mark returns the resource each row's icon was
        // created from, so the first row must carry the correct icon and the third the abnormality
        // icon.
        assertEquals(3, rows.getChildCount());
        assertEquals(R.mipmap.correct_n_3dp, mark(rows.getChildAt(0)));
        assertEquals(R.mipmap.abnormality_n_3dp, mark(rows.getChildAt(2)));
    }

    /** A new customer is signed, scanned and photographed, submitted, and listed back on the credit tab. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addsACustomerFromTheCreditTab() throws Exception {
        HomeActivity home = creditTab();
        RecyclerView list = home.findViewById(R.id.custom_recycler_view);
        assertTrue(waitFor(() -> rowNamed(list, "赵磊") != null));
        // Camera and storage are granted before the form opens, so its permission checks pass
        // without any prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.iv_addCredit).performClick();
        IntentForResult toAdd = shadowOf(home).getNextStartedActivityForResult();
        AddCustomActivity add = Robolectric.buildActivity(AddCustomActivity.class, toAdd.intent).setup().get();

        add.findViewById(R.id.ll_sign).performClick();
        IntentForResult toSign = shadowOf(add).getNextStartedActivityForResult();
        Activity sign = Robolectric.buildActivity(SignActivity.class, toSign.intent).setup().get();
        View pad = ((FrameLayout) sign.findViewById(R.id.tablet_view)).getChildAt(0);
        // A single stroke from (10,10) to (60,40), with down time 0 and event times 0, 5 and 9,
        // leaves something on the pad to save.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 60, 40, 0));
        sign.findViewById(R.id.tv_titlesave).performClick();
        // The sign screen's result code and intent go back to the form as the system would deliver
        // them on finish.
        shadowOf(add).receiveResult(toSign.intent, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        assertTrue(waitFor(() -> text(add, R.id.tv_sign).equals("已签字")));
        // Signing again shows the kept signature (white, the strokes at its corner) from the server.
        add.findViewById(R.id.ll_sign).performClick();
        // The second tap is taken with getNextStartedActivity, which returns the intent whether it
        // was started for a result or not.
        Intent toAgain = shadowOf(add).getNextStartedActivity();
        Activity again = Robolectric.buildActivity(SignActivity.class, toAgain).setup().get();
        assertEquals(Color.WHITE, drawn(((FrameLayout) again.findViewById(R.id.tablet_view)).getChildAt(0)));

        // The scanner and the liveness screen refuse without their licence: the engine's answers are handed over.
        EXIDCardResult front = new EXIDCardResult();
        // The result object is filled field by field and handed to the form through scanned,
        // instead of running the scanner.
        front.o = 1;
        front.q = "李娜";
        front.p = "11010519900312007X";
        scanned(add, R.id.iv_cardfont, front);
        EXIDCardResult back = new EXIDCardResult();
        back.v = "北京市公安局";
        back.w = "2015.01.01-2035.01.01";
        scanned(add, R.id.iv_cardback, back);
        assertEquals("李娜", text(add, R.id.et_name));
        // The form groups the number 6-4-4-4, so "11010519900312007X" is shown as "110105 1990
        // 0312 007X".
        assertEquals("110105 1990 0312 007X", text(add, R.id.et_cardnum));

        add.findViewById(R.id.ll_face).performClick();
        IntentForResult toFace = shadowOf(add).getNextStartedActivityForResult();
        LFReturnResult face = new LFReturnResult();
        // One image result holding a solid magenta PNG lets the later drawn checks prove the photo
        // made the round trip through upload and download.
        face.imageResults = new LFReturnResult.ImageResult[] {new LFReturnResult.ImageResult()};
        face.imageResults[0].image = png(Color.MAGENTA);
        // The extra key has to match the one the form reads for the face result.
        shadowOf(add).receiveResult(toFace.intent, Activity.RESULT_OK,
                new Intent().putExtra("key_detect_image_result", face));
        assertTrue(waitFor(() -> text(add, R.id.tv_face).equals("已拍摄")));

        type(add, R.id.et_phone, "13900000099");
        add.findViewById(R.id.tv_submit).performClick();
        // Submitting runs asynchronously, so the test waits until the form has actually started
        // SubmitActivity.
        assertTrue(waitFor(() -> shadowOf(add).peekNextStartedActivityForResult() != null));
        IntentForResult toSubmit = shadowOf(add).getNextStartedActivityForResult();
        Activity submit = Robolectric.buildActivity(SubmitActivity.class, toSubmit.intent).setup().get();
        assertEquals("提交成功", text(submit, R.id.tv_title));
        submit.findViewById(R.id.tv_ok).performClick();
        // The submit screen's code alone is passed back. The form then finishes, and its code
        // reaches home, which must reload the list for 李娜 to appear.
        shadowOf(add).receiveResult(toSubmit.intent, shadowOf(submit).getResultCode(), null);
        assertTrue(waitFor(add::isFinishing));
        shadowOf(home).receiveResult(toAdd.intent, shadowOf(add).getResultCode(), null);
        assertTrue(waitFor(() -> rowNamed(list, "李娜") != null));
        // The face photo, drawn from the server in the list and in the credit report.
        assertEquals(Color.MAGENTA, drawn(rowNamed(list, "李娜").findViewById(R.id.faceimg)));
        rowNamed(list, "李娜").performClick();
        Intent toReport = shadowOf(home).getNextStartedActivity();
        Activity report = Robolectric.buildActivity(CreditDetialActivity.class, toReport).setup().get();
        assertEquals(Color.MAGENTA, drawn(report.findViewById(R.id.iv_head)));
    }

    /** The list pages by 15, steps back after a failed or empty page, restarts on a pull; a dealer without customers sees the hint. */
    @Test
    public void customerListPagesRefreshesAndShowsItsEmptyView() throws Exception {
        UserVo user = signIn("13800000001");
        // Thirteen more customers, 客户10 to 客户22, are posted before the tab opens. That pushes the
        // list past one page of 15, and the first load shows exactly 15.
        for (int i = 10; i < 23; i++) {
            addOnServer(user, "客户" + i);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.ll_bottom4).performClick();
        RecyclerView list = home.findViewById(R.id.custom_recycler_view);
        CreditFragment credit = ReflectionHelpers.getField(home, "credit");
        CreditAdapter customers = ReflectionHelpers.getField(credit, "customerAdapter");
        assertTrue(waitFor(() -> customers.getItemCount() == 15));
        // A load-more that fails steps the page back and ends the load, so the next one asks for page 1 again.
        answerWith("<html><body>502 Bad Gateway</body></html>");
        list.scrollBy(0, 100000);
        assertTrue(waitFor(() -> (int) ReflectionHelpers.getField(credit, "pageIndex") == 0));
        // The server is restored. Scrolling up and then down again triggers a new load-more, and
        // page 1 brings in the 16th customer.
        System.setProperty("yuegeche.server", server.getBaseUrl());
        list.scrollBy(0, -200);
        list.scrollBy(0, 100000);
        assertTrue(waitFor(() -> customers.getItemCount() == 16));
        // A load-more of page 2 comes back empty. pageIndex steps back to 1 and the count stays
        // 16.
        list.scrollBy(0, -200);
        list.scrollBy(0, 100000);
        assertTrue(waitFor(() -> (int) ReflectionHelpers.getField(credit, "pageIndex") == 1));
        assertEquals(16, customers.getItemCount());
        list.scrollToPosition(0);
        // Idling lets scrollToPosition lay out the top row before the pull starts.
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // The finger drags from y=10 to y=400 within 100 ms, which is a pull-to-refresh from the
        // top. The refresh reloads the first page, so the count drops back to 15.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
        assertTrue(waitFor(() -> customers.getItemCount() == 15));
        assertEquals(View.GONE, home.findViewById(R.id.ll_nodata).getVisibility());

        // Dealer 13800000002 has no customers, so the empty view shows.
        signIn("13800000002");
        HomeActivity other = Robolectric.buildActivity(HomeActivity.class).setup().get();
        other.findViewById(R.id.ll_bottom4).performClick();
        assertTrue(waitFor(() -> other.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE));
    }

    /** Submitting warns of the first missing field in order, then of an ID number whose check digit is wrong. */
    @Test
    public void addFormWarnsOfEachMissingFieldAndAWrongIdNumber() throws Exception {
        signIn("13800000001");
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AddCustomActivity add = Robolectric.buildActivity(AddCustomActivity.class).setup().get();
        // submitted taps submit and returns the snackbar text. With nothing filled in, the first
        // warning asks for the card's front.
        assertEquals("请上传身份证正面", submitted(add));
        EXIDCardResult front = new EXIDCardResult();
        front.o = 1;
        front.q = "李娜";
        // The check digit is wrong. Weighting the first 17 digits
        // 7,9,10,5,8,4,2,1,6,3,7,9,10,5,8,4,2 gives a sum of 159, and 159 mod 11 = 5 maps to check
        // digit 7. So "…037", used elsewhere, passes and "…038" fails.
        front.p = "110105199003120038";
        scanned(add, R.id.iv_cardfont, front);
        assertEquals("请上传身份证反面", submitted(add));
        scanned(add, R.id.iv_cardback, new EXIDCardResult());
        // A name made of a single space still counts as missing.
        type(add, R.id.et_name, " ");
        assertEquals("请填写客户姓名", submitted(add));
        type(add, R.id.et_name, "李娜");
        // The scan filled the number in, so it is cleared here to reach the next warning.
        type(add, R.id.et_cardnum, "");
        assertEquals("请填写客户身份证号", submitted(add));
        type(add, R.id.et_cardnum, "110105199003120038");
        assertEquals("请填写手机号", submitted(add));
        type(add, R.id.et_phone, "13900000099");
        // The phone number is shown grouped 3-4-4.
        assertEquals("139 0000 0099", text(add, R.id.et_phone));
        assertEquals("请客户授权签字", submitted(add));

        add.findViewById(R.id.ll_sign).performClick();
        // The result only has to name a file. An empty temp file is enough for the form to mark
        // the customer as signed.
        File signature = File.createTempFile("sign", ".png");
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("image", signature.getPath()));
        assertTrue(waitFor(() -> text(add, R.id.tv_sign).equals("已签字")));
        add.findViewById(R.id.tv_submit).performClick();
        // Once every field is present, only the check digit is left to block submission, and this
        // warning comes as a toast rather than a snackbar.
        assertEquals("身份证号码不正确,请修改或重新扫描", toast());
    }

    /** Without their licences the ID scanner fills nothing and the liveness screen's refusal is shown. */
    @Test
    public void licensedScannersRefuse() {
        signIn("13800000001");
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AddCustomActivity add = Robolectric.buildActivity(AddCustomActivity.class).setup().get();
        add.findViewById(R.id.iv_cardfont).performClick();
        // The scanner screen finishes on its own, and whatever it returns fills no field.
        refused(add, CaptureActivity.class);
        assertEquals("", text(add, R.id.et_name));
        // A card view gets a tag only once its image has loaded, so null means no image was taken.
        assertNull(add.findViewById(R.id.iv_cardfont).getTag());
        add.findViewById(R.id.ll_face).performClick();
        refused(add, LivenessActivity.class);
        // The liveness screen's refusal text reaches the form and is shown as its toast.
        assertEquals("License过期", toast());
    }

    /** Clearing a kept signature on the sign screen, with nothing drawn, refuses to save and clears it on the form. */
    @Test
    public void clearedSignatureIsDroppedFromTheForm() throws Exception {
        signIn("13800000001");
        AddCustomActivity add = Robolectric.buildActivity(AddCustomActivity.class).setup().get();
        add.findViewById(R.id.ll_sign).performClick();
        File drawn = File.createTempFile("sign", ".png");
        // Receiving an image path first gives the form a kept signature that the sign screen can
        // later clear.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("image", drawn.getPath()));
        assertTrue(waitFor(() -> text(add, R.id.tv_sign).equals("已签字")));

        add.findViewById(R.id.ll_sign).performClick();
        IntentForResult toSign = shadowOf(add).getNextStartedActivityForResult();
        Activity sign = Robolectric.buildActivity(SignActivity.class, toSign.intent).setup().get();
        // Reset empties the pad, so saving with nothing drawn warns and leaves the screen open.
        sign.findViewById(R.id.tv_reset).performClick();
        sign.findViewById(R.id.tv_titlesave).performClick();
        assertEquals("没有签名", ShadowToast.getTextOfLatestToast());
        assertFalse(sign.isFinishing());
        // Leaving through back returns a result that clears the form's signed label.
        sign.findViewById(R.id.ll_back).performClick();
        shadowOf(add).receiveResult(toSign.intent, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        assertEquals("", text(add, R.id.tv_sign));
    }

    private HomeActivity creditTab() {
        signIn("13800000001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.ll_bottom4).performClick();
        return home;
    }

    /** Taps the card image and hands the screen what the licensed scanner would have returned, with its card image. */
    private static void scanned(AddCustomActivity add, int card, EXIDCardResult result) {
        // One 40x25 bitmap is placed in CaptureActivity's static d, e and g before the tap. Its
        // content is never checked.
        Bitmap image = Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888);
        CaptureActivity.d = CaptureActivity.e = CaptureActivity.g = image;
        add.findViewById(card).performClick();
        IntentForResult toScan = shadowOf(add).getNextStartedActivityForResult();
        // Checking the component shows the tap really launched the scanner.
        assertEquals(CaptureActivity.class.getName(), toScan.intent.getComponent().getClassName());
        shadowOf(add).receiveResult(toScan.intent, Activity.RESULT_OK,
                new Intent().putExtra("dalravex.idcard.scanResult", result));
        // Once uploaded, the card's image is loaded from the server into its view.
        assertTrue(waitFor(() -> add.findViewById(card).getTag() != null));
    }

    /** Logs in; the screens started so far are no longer of interest. */
    private static UserVo signIn(String phone) {
        UserVo user = login(phone, "123456");
        shadowOf(app()).clearNextStartedActivities();
        return user;
    }

    /**
     * The form reports missing fields in a snackbar, and this helper returns that snackbar's text.
     */
    private static String submitted(AddCustomActivity add) {
        add.findViewById(R.id.tv_submit).performClick();
        return snackbarText(add);
    }

    /** Opens the licensed screen the form started; it refuses, and its answer goes back to the form. */
    private static void refused(AddCustomActivity add, Class<? extends Activity> licensed) {
        // The licensed screen is built from the intent the form started. It must finish during
        // setup, and its code and intent are then returned to the form.
        IntentForResult started = shadowOf(add).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(licensed, started.intent).setup().get();
        assertTrue(screen.isFinishing());
        shadowOf(add).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static String toast() {
        // The app's toasts use a custom layout, so the text is read from toast_notice. The helper
        // returns null if no toast was shown.
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_notice)).getText().toString();
    }

    /** Adds a customer straight on the stand-in server, as another device of the dealer would. */
    private void addOnServer(UserVo user, String name) throws Exception {
        HashMap<String, String> p = new HashMap<>();
        p.put("userid", user.getTid());
        p.put("token", user.getToken());
        p.put("name", name);
        p.put("idNo", "110105199003120037");
        p.put("phone", "13900000011");
        p.put("posCard", "upload/a.png");
        p.put("bakCard", "upload/b.png");
        p.put("customerSignature", "upload/c.png");
        // The signature is computed before it is added to the map, so it covers every other
        // parameter but not itself.
        p.put("signature", SignUtils.sign(p));
        FormBody.Builder form = new FormBody.Builder();
        // Every entry, the signature included, becomes a form field. HashMap iteration order is
        // not fixed.
        p.forEach(form::add);
        // The call is synchronous. Closing the response releases its body.
        new OkHttpClient().newCall(new Request.Builder().url(server.getBaseUrl() + "/zs/basBussAccount/addBizCustomer/v1_2")
                .post(form.build()).build()).execute().close();
    }

    /**
     * Only rows currently attached to the list are searched. The method returns the row's
     * clickable ll_item, or null when no laid-out row has that name.
     */
    private static View rowNamed(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView n = list.getChildAt(i).findViewById(R.id.name);
            if (n != null && n.getText().toString().equals(name)) {
                return list.getChildAt(i).findViewById(R.id.ll_item);
            }
        }
        return null;
    }

    private static int mark(View row) {
        // getCreatedFromResId gives the resource the ImageView's drawable was loaded from, so that
        // value can be compared with R.mipmap ids.
        return shadowOf(((android.widget.ImageView) row.findViewById(R.id.iv_image)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}
