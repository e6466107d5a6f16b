package dalravex.vecard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * The one owner of the back camera while the scanner runs: opens it on the preview surface, hands
 * out preview frames and focus events as Handler messages, and takes still pictures.
 */
public final class CameraManager {

	/**
	 * Pause between the end of one focus pass and the next request.
	 */
	private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

	/**
	 * Process-wide single instance; it stays null until init runs, and then it lives as long as
	 * the process.
	 */
	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private boolean previewing;

	private CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * Only the first call creates the manager, and later calls keep the first context.
	 * CaptureActivity passes the Application, which outlives any activity.
	 */
	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	/**
	 * Returns null if init has not run yet.
	 */
	public static CameraManager get() {
		return cameraManager;
	}

	/**
	 * Throws IOException when there is no back-facing camera or the surface cannot show its preview.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Camera.open returns null when there is no back-facing camera, and it throws a
			// RuntimeException when the camera is busy; startPreview catches that.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no back-facing camera");
			}
			// The display is bound only on the first open, so a call while the camera is open
			// keeps the earlier holder.
			camera.setPreviewDisplay(holder);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			// Reset here so that after a reopen, startPreview starts the preview again.
			previewing = false;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// Drops any pending one-shot frame request before the preview stops.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * The next preview frame goes to the handler as what, with its width and height in arg1 and
	 * arg2 and its NV21 bytes in obj.
	 */
	public void requestPreviewFrame(final Handler handler, final int what) {
		if (camera != null && previewing) {
			// One-shot: each call delivers at most one frame, so the caller has to ask again for
			// the next.
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					// The size is read from the parameters at delivery time, so it matches the
					// frame's NV21 layout.
					Camera.Size size = camera.getParameters().getPreviewSize();
					handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
				}
			});
		}
	}

	/**
	 * When a focus pass ends, what (with the success flag in obj) reaches the handler a moment
	 * later, so asking again at once refocuses at a calm pace.
	 */
	public void requestAutoFocus(final Handler handler, final int what) {
		if (camera != null && previewing) {
			camera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					// The 1500 ms delay starts after focusing finishes, not when it was requested.
					handler.sendMessageDelayed(handler.obtainMessage(what, success), AUTO_FOCUS_INTERVAL_MS);
				}
			});
		}
	}

	/**
	 * Takes a still picture (which ends the preview) and reads it like a photo from the gallery. A
	 * picture that can't be decoded starts the preview again, and the scanner's frame requests with it.
	 */
	public void takePicture(final CaptureActivity activity) {
		if (camera != null && previewing) {
			// Cleared before the shot, since taking a picture stops the preview; this lets
			// startPreview restart it later.
			previewing = false;
			camera.takePicture(activity.getShutterCallback(), null, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] data, Camera camera) {
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					if (bitmap == null) {
						startPreview();
						((CaptureActivityHandler) activity.getHandler()).restartPreview();
					}
					new PhotoCapture(activity).recognize(bitmap);
				}
			});
		}
	}

	public void enableFlash() {
		// Torch mode keeps the light on continuously, not only when a picture is taken.
		setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	}

	public void disableFlash() {
		setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	}

	/**
	 * A camera without that flash mode is left as it is.
	 */
	private void setFlashMode(String mode) {
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			List<String> modes = parameters.getSupportedFlashModes();
			// getSupportedFlashModes returns null on a camera with no flash.
			if (modes != null && modes.contains(mode)) {
				parameters.setFlashMode(mode);
				camera.setParameters(parameters);
			}
		}
	}

	/**
	 * The display's size in its current orientation.
	 */
	public Point getScreenResolution() {
		Point resolution = new Point();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(resolution);
		return resolution;
	}
}
