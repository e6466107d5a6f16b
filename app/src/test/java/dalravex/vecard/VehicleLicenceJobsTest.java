package dalravex.vecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dordenex.yuegeche.dealer.AppTestBase;
import com.dordenex.yuegeche.dealer.R;
import com.dordenex.yuegeche.dealer.ui.car.ReleaseCarActivity;

import dalravex.exocrengine.EXVECardResult;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

public class VehicleLicenceJobsTest extends AppTestBase {

    /**
     * The release form's 行驶证 opens the scanner, whose engine refuses without its licence; behind the check a
     * recognised licence opens the edit screen, and the edited plate comes back to the form with the edited flag.
     */
    @Test
    public void scansALicenceIntoTheReleaseForm() {
        ReleaseCarActivity release = releaseForm();
        IntentForResult toScan = shadowOf(release).getNextStartedActivityForResult();
        CaptureActivity scanner = scanner(toScan);
        // 拍照 before the preview has started has nothing to shoot.
        tap(scanner, "拍照");

        scanner.returnResult(recognised());
        IntentForResult toEdit = shadowOf(scanner).getNextStartedActivityForResult();
        Activity edit = Robolectric.buildActivity(VECardEditActivity.class, toEdit.intent).setup().get();
        EditText plate = edit.findViewById(R.id.VECardPlateNoEditText);
        assertEquals("京A12345", plate.getText().toString());
        plate.setText("京A54321");
        tap(edit, "确定");
        shadowOf(scanner).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        assertTrue(scanner.isFinishing());
        Intent result = shadowOf(scanner).getResultIntent();
        assertTrue(result.getBooleanExtra(CaptureActivity.EXTRA_EDITED, false));
        shadowOf(release).receiveResult(toScan.intent, shadowOf(scanner).getResultCode(), result);
        assertEquals("京A54321", text(release.getWindow().getDecorView(), R.id.et_plate));
        assertEquals("LSVAM4187C2184847", text(release.getWindow().getDecorView(), R.id.et_vin));
        assertEquals("2016年5月", text(release.getWindow().getDecorView(), R.id.tv_date));
    }

    /** A photo picked in the scanner reaches the photo result screen, and what is read and edited there goes back once. */
    @Test
    public void readsALicenceFromAPickedPhoto() throws Exception {
        ReleaseCarActivity release = releaseForm();
        IntentForResult toScan = shadowOf(release).getNextStartedActivityForResult();
        CaptureActivity scanner = scanner(toScan);

        tap(scanner, "相册");
        IntentForResult toPick = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, toPick.intent.getAction());
        File photo = File.createTempFile("licence", ".png");
        Files.write(photo.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        shadowOf(scanner).receiveResult(toPick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        IntentForResult toResult = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(VEPhotoResultActivity.class.getName(), toResult.intent.getComponent().getClassName());
        assertNotNull(PhotoCapture.photoBitmap);

        // Behind the licence check: the screen gets what the engine would have read from the photo.
        toResult.intent.putExtra(CaptureActivity.EXTRA_SCAN_RESULT, recognised());
        Activity read = Robolectric.buildActivity(VEPhotoResultActivity.class, toResult.intent).setup().get();
        assertEquals(PhotoCapture.photoBitmap,
                ((BitmapDrawable) ((ImageView) read.findViewById(R.id.VEFullImageViewP)).getDrawable()).getBitmap());
        ((EditText) read.findViewById(R.id.VECardVINEditTextP)).setText("LSVAM4187C2184848");
        tap(read, "确定");
        tap(read, "确定");
        shadowOf(scanner).receiveResult(toResult.intent, shadowOf(read).getResultCode(), shadowOf(read).getResultIntent());
        assertTrue(shadowOf(scanner).getResultIntent().getBooleanExtra(CaptureActivity.EXTRA_EDITED, false));
        shadowOf(release).receiveResult(toScan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("LSVAM4187C2184848", text(release.getWindow().getDecorView(), R.id.et_vin));
    }

    /** After 拍照 gives a picture that can't be read, the preview runs again, frames reach the decoder, a tap asks for one. */
    @Test
    public void scanningResumesAfterAnUnreadableShot() {
        ReleaseCarActivity release = releaseForm();
        CaptureActivity scanner = scanner(shadowOf(release).getNextStartedActivityForResult());
        scanner.surfaceCreated(((SurfaceView) scanner.findViewById(R.id.VEpreview_view)).getHolder());
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        tap(scanner, "拍照");
        assertTrue(ReflectionHelpers.<Boolean>getField(CameraManager.get(), "previewing"));

        // A frame goes to the decode thread; the engine reads nothing and the next frame is asked for.
        Object request = frameRequest(camera);
        shadowOf(camera).invokePreviewCallback(new byte[16]);
        assertTrue(waitFor(() -> frameRequest(camera) != request));
        Object next = frameRequest(camera);
        long t = SystemClock.uptimeMillis();
        scanner.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
        assertTrue(frameRequest(camera) != next);
    }

    private static Object frameRequest(Camera camera) {
        return ReflectionHelpers.getField(shadowOf(camera), "previewCallback");
    }

    private ReleaseCarActivity releaseForm() {
        login("13800000001", "123456");
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        ReleaseCarActivity release = Robolectric.buildActivity(ReleaseCarActivity.class).setup().get();
        release.findViewById(R.id.tv_used).performClick();
        release.findViewById(R.id.ll_license).performClick();
        return release;
    }

    /** Opens the scanner; its engine refuses to load without a licence, and the scanner says so. */
    private static CaptureActivity scanner(IntentForResult toScan) {
        // The host's media player plays only what it is told about: the scanner's beep.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, toScan.intent).setup().get();
        assertEquals("识别核心初始化失败，请检查授权并重试",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        return scanner;
    }

    /** What the licensed engine would have read from a licence. */
    private static EXVECardResult recognised() {
        EXVECardResult r = new EXVECardResult();
        r.plateNo = "京A12345";
        r.vehicleType = "小型轿车";
        r.owner = "王强";
        r.address = "北京市朝阳区";
        r.model = "大众汽车牌";
        r.useCharacter = "非营运";
        r.engineNo = "E123456";
        r.vin = "LSVAM4187C2184847";
        r.registerDate = "2016-05-20";
        r.issueDate = "2016-05-20";
        return r;
    }

    private static void tap(Activity activity, String word) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }
}
