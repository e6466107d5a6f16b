package dalravex.vecard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import dalravex.exocrengine.EXVECardResult;
import dalravex.exocrengine.EngineLoader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a licence from a picture instead of the live preview: a photo the user picks, or a still
 * the camera took. The result, found or not, opens VEPhotoResultActivity, where the fields can be
 * checked and typed.
 */
public class PhotoCapture {

	/**
	 * The picture last read, shown by VEPhotoResultActivity.
	 */
	public static Bitmap photoBitmap;

	/**
	 * CaptureActivity's onActivityResult acts on the result code alone, not on this request code.
	 */
	private static final int REQUEST_VE_PHOTO_RESULT = 4135;

	private final CaptureActivity activity;

	public PhotoCapture(CaptureActivity activity) {
		this.activity = activity;
	}

	/**
	 * Opens the platform's image chooser; the pick comes back to the activity as REQUEST_VE_PHOTO.
	 */
	public void selectPhoto() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, CaptureActivity.REQUEST_VE_PHOTO);
	}

	public void onPhotoSelected(Intent data) {
		Bitmap bitmap = null;
		// The stream is closed by try-with-resources. decodeStream returns null for unreadable
		// data, which recognize treats like a failed read.
		try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
			bitmap = BitmapFactory.decodeStream(in);
		}
		catch (IOException e) {
			// bitmap stays null
		}
		recognize(bitmap);
	}

	/**
	 * A picture that could not be decoded sends the user back to scanning.
	 */
	void recognize(Bitmap bitmap) {
		if (bitmap == null) {
			activity.resumePreview();
			return;
		}
		// Static, so the picture stays reachable after this object is gone.
		photoBitmap = bitmap;
		EXVECardResult result = EngineLoader.recoVECardBitmap(bitmap);
		Intent intent = new Intent(activity, VEPhotoResultActivity.class);
		intent.putExtra(CaptureActivity.EXTRA_SCAN_RESULT, result);
		activity.startActivityForResult(intent, REQUEST_VE_PHOTO_RESULT);
	}
}
