/*
 * Runs the camera scanning screen. onCreate checks for a camera and either sets up the preview
 * layout and EngineLoader, or schedules a popup that ends the activity. Once the preview surface
 * exists, startPreview opens the camera through CameraManager and creates a
 * CaptureActivityHandler, which drives decoding and hands each result to returnResult.
 * returnResult either opens VECardEditActivity or finishes with RESULT_RETURN, and
 * onActivityResult passes the edit screen's RESULT_RETURN on to this activity's caller. onPause
 * must stop the handler before the camera driver closes, and photoMode keeps the camera closed
 * while a photo is being picked.
 */
package dalravex.vecard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import dalravex.exocrengine.EXVECardResult;
import dalravex.exocrengine.EngineLoader;

import java.io.IOException;

/**
 * This activity opens the camera and does the actual scanning on a background
 * thread. It draws a viewfinder to help the user place the card correctly.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

	/**
	 * Extra keys shared with VECardEditActivity: RECO carries the recognized result, FINAL the
	 * result to use, and EDITED whether any field was changed.
	 */
	public static final String EXTRA_RECO_RESULT = "dalravex.vecard.recoResult";
	public static final String EXTRA_FINAL_RESULT = "dalravex.vecard.finalResult";
	public static final String EXTRA_EDITED = "dalravex.vecard.edited";
	/**
	 * Result code both activities finish with when they deliver a result; onActivityResult hands
	 * it straight to this activity's caller.
	 */
	public static final int RESULT_RETURN = 250;

	public static final String EXTRA_SCAN_RESULT = "dalravex.vecard.scanResult";
	/**
	 * Request code that onActivityResult routes to photoCapture when it comes back with RESULT_OK.
	 */
	public static final int REQUEST_VE_PHOTO = 4134;

	private static final String TAG = CaptureActivity.class.getSimpleName();
	private static final long VIBRATE_DURATION_MS = 200L;

	private static final float BEEP_VOLUME = 0.10f;
	private static final int MSG_SHOW_POPUP = 1001;

	private static int sResultCounter = 10;
	/**
	 * Takes the counter's value before the increment, so RESULT_POPUP_OK is 10 and the counter
	 * becomes 11; the counter is declared first, so this initializer already sees 10.
	 */
	private static final int RESULT_POPUP_OK = sResultCounter++;

	/**
	 * Request code for the edit screen started from returnResult.
	 */
	public int scanRequestCode = 103;

	private CaptureActivityHandler captureHandler;
	private ViewfinderView viewfinderView;
	private TextView resultText;
	
	private boolean cameraAvailable;

	/**
	 * Last result seen by isSameResult; a tap clears it so the next scan counts as new.
	 */
	private EXVECardResult lastResult = null;
	private EXVECardResult pendingResult = null;

	/**
	 * True between surfaceCreated and surfaceDestroyed; decides whether resuming can start the
	 * preview at once or must wait for the surface callback.
	 */
	private boolean surfaceReady;
	private PopupWindow popupWindow;
	/**
	 * Shows the no-camera popup on the main thread; its OK button dismisses the popup and finishes
	 * with RESULT_POPUP_OK and an empty intent.
	 */
	private Handler popupHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SHOW_POPUP) {
				int idVEpop = ResourceIds.getIdentifier(getApplicationContext().getPackageName(), "layout", "popupview");
				View popupView = getLayoutInflater().inflate(idVEpop, null);
				Button btnOk = (Button)popupView.findViewById(ResourceIds.getIdentifier(getApplicationContext().getPackageName(), "id", "okButton"));
				btnOk.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						popupWindow.dismiss();

						Intent data = new Intent();
						setResult(RESULT_POPUP_OK, data);

						finish();
					}
				});

				// The last argument makes the popup focusable so it takes input; it is then
				// centered over the preview view.
				popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
				popupWindow.setTouchable(true);
				int idVEprv = ResourceIds.getIdentifier(getApplicationContext().getPackageName(), "id", "VEpreview_view");
				popupWindow.showAtLocation((View) findViewById(idVEprv), Gravity.CENTER, 0 , 0);
			}
		}
	};

	private InactivityTimer inactivityTimer;
	/**
	 * Flash state toggled by OnFlashBtnClick; starts false in onCreate.
	 */
	boolean flashOn;
	private int decodeCount;
	private MediaPlayer beepPlayer;
	private boolean playBeep;
	private boolean vibrateOnScan;
	private Bitmap logoBitmap;
	/**
	 * Set while a photo is being picked; onResume and surfaceCreated leave the camera closed while
	 * it is true.
	 */
	private boolean photoMode;
	private PhotoCapture photoCapture;
	private final String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/exidcard/";
	private final String dataDir = "/data/data/com.exidcard";
	/**
	 * Card image of the latest result, kept static so VECardEditActivity reads it directly instead
	 * of receiving the bitmap in an intent.
	 */
	public static Bitmap sCardImage = null;

	/**
	 * Plays the system key-click effect when the shutter fires; handed out through
	 * getShutterCallback.
	 */
	private final Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		@Override
		public void onShutter() {
			AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);  
			audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);  
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// The camera probe runs before any layout is set, and its outcome selects which setup
		// branch runs below.
		cameraAvailable = isCameraAvailable();
		CameraManager.init(getApplication());
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);		
		}

		int idVEpre = ResourceIds.getIdentifier(getApplicationContext().getPackageName(), "layout", "vepreview");
		setContentView(idVEpre);
		if (cameraAvailable) {
			int idVP = ResourceIds.getIdentifier(getApplicationContext().getPackageName(), "id", "viewfinder_viewVE");
			viewfinderView = (ViewfinderView) findViewById(idVP);
			int idTR = ResourceIds.getIdentifier(getApplicationContext().getPackageName(), "id", "txtResult");
			resultText = (TextView) findViewById(idTR);

			surfaceReady = false;
			inactivityTimer = new InactivityTimer(this);
			decodeCount = 0;

			int idLogo = ResourceIds.getIdentifier(getApplicationContext().getPackageName(), "drawable", "yidaoboshi");
			logoBitmap = BitmapFactory.decodeResource(getResources(), idLogo);
			photoMode = false;

			flashOn = false;

			// If EngineLoader fails to initialize, an alert is shown whose only button finishes
			// the activity.
			if (!EngineLoader.init()) {
				new AlertDialog.Builder(this).setTitle("提示").setMessage("识别核心初始化失败，请检查授权并重试").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).create().show();
			}
		}
		else {
			Runnable rb = new Runnable() {
				@Override
				public void run() {
					popupHandler.obtainMessage(MSG_SHOW_POPUP).sendToTarget();
				}
			};
			// The popup message is sent 100 ms later, so the layout is attached to the window
			// before the popup is anchored to the preview view.
			popupHandler.postDelayed(rb, 100);
		}
	}

	/**
	 * Probes by opening the default camera: an exception or a null return, as on a device without
	 * a back-facing camera, gives false; otherwise the camera is released at once and true is
	 * returned. The probe also fails while another user holds the camera.
	 */
	public static boolean isCameraAvailable() {
		boolean result = false;

		Camera cam = null;
		boolean bOpened = true;
		try {
			cam = Camera.open();
		}
		catch (RuntimeException ex) {
			bOpened = false;
		}

		if (cam == null) {
			result = false;
		}
		else {
			if (bOpened) {
				cam.release();
			}

			result = bOpened;
		}

		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (cameraAvailable) {
			// Nothing restarts while a photo is being picked; resumePreview repeats these steps
			// when the picker is cancelled.
			if (photoMode == false) {
				int idVP = ResourceIds.getIdentifier(getApplicationContext().getPackageName(), "id", "VEpreview_view");
				SurfaceView surfaceView = (SurfaceView) findViewById(idVP);
				SurfaceHolder surfaceHolder = surfaceView.getHolder();
				// If the surface survived the pause, the preview starts at once; otherwise
				// surfaceCreated starts it once the surface exists.
				if (surfaceReady) {
					startPreview(surfaceHolder);
				}
				else {
					surfaceHolder.addCallback(this);
					surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
				}
				playBeep = true;
				AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
				// The beep plays only in normal ringer mode; silent and vibrate modes turn it off.
				if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
					playBeep = false;
				}

				initBeep();
				vibrateOnScan = true;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The handler is stopped and its decode thread joined before the driver closes, so no
		// frame is requested from a closed camera; setting it to null makes startPreview build a
		// new one on resume.
		if (captureHandler != null) {
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		// The beep's player holds native audio resources until it is released.
		if (beepPlayer != null) {
			beepPlayer.release();
			beepPlayer = null;
		}
		super.onDestroy();
	}

	public Camera.ShutterCallback getShutterCallback() {
		return shutterCallback;
	}

	/**
	 * Flips the flash through CameraManager and records the new state in flashOn.
	 */
	public void OnFlashBtnClick(View view) {
		if (flashOn) {
			CameraManager.get().disableFlash();
			flashOn = false;
		}
		else {
			CameraManager.get().enableFlash();
			flashOn = true;
		}
	}

	public void OnShotBtnClick(View view) {
		// Null is ignored by returnResult, so only the snapshot request takes effect. Without a
		// captureHandler, after onPause or a failed camera open, there is nothing to shoot.
		returnResult(null);
		if (captureHandler != null) {
			captureHandler.requestSnapshot();
		}
	}

	/**
	 * Stops decoding and releases the camera before the photo picker takes over; the picked image
	 * comes back to photoCapture through onActivityResult with REQUEST_VE_PHOTO.
	 */
	public void onPhotoBtnClickVE(View view) {
		photoMode = true;
		if (captureHandler != null) {
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		CameraManager.get().closeDriver();

		Log.d(TAG, "VE photo");
		photoCapture = new PhotoCapture(this);
		photoCapture.selectPhoto();
	}

	/**
	 * Restarts scanning after the picker is cancelled, with the same steps as onResume; photoMode
	 * is cleared first so surfaceCreated may start the preview again.
	 */
	public void resumePreview() {
		photoMode = false;
		int idVP = ResourceIds.getIdentifier(getApplicationContext().getPackageName(), "id", "VEpreview_view");
		SurfaceView surfaceView = (SurfaceView) findViewById(idVP);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (surfaceReady) {
			startPreview(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeep();
		vibrateOnScan = true;
	}

	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data) {
		super.onActivityResult(reqCode, resCode, data);
		// RESULT_RETURN comes from the edit screen and is handed unchanged to this activity's
		// caller. A cancel, such as backing out of the picker or the edit screen, resumes
		// scanning; any other code is ignored.
		if (resCode == RESULT_RETURN) {
			setResult(resCode, data);
			finish();
		}
		else if (resCode == RESULT_OK) {
			if (reqCode == REQUEST_VE_PHOTO) {
				Log.d(TAG, "VE received data");
				photoCapture.onPhotoSelected(data);
			}
		}
		else if (resCode == RESULT_CANCELED) {
			resumePreview();
		}
	}

	/**
	 * A failed open ends the method without a message, leaving captureHandler null so no decoding
	 * runs; an existing handler is kept rather than replaced.
	 */
	private void startPreview(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		}
		catch (IOException ioe) {
			return;
		}
		catch (RuntimeException e) {
			return;
		}
		if (captureHandler == null) {
			captureHandler = new CaptureActivityHandler(this);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Starts the preview only on the first creation of a surface, and never while a photo is
		// being picked.
		if (!surfaceReady && !photoMode) {
			surfaceReady = true;
			startPreview(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so the next onResume waits for surfaceCreated instead of using a surface that is
		// gone.
		surfaceReady = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Null whenever decoding is stopped, for example after onPause or a failed camera open.
	 */
	public Handler getHandler() {
		return captureHandler;
	}

	public void refreshViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * Null means no result and does nothing. With editing enabled the edit screen opens, and
	 * onActivityResult passes its RESULT_RETURN on; otherwise it sets RESULT_RETURN and finishes.
	 */
	public void returnResult(EXVECardResult result) {
		if (result != null) {
			// The previous card image is recycled before the static reference moves on, so only
			// the latest one stays in memory.
			if (sCardImage != null && !sCardImage.isRecycled()) {
				sCardImage.recycle();
			}
			sCardImage = result.cardImage;
			if (EXVECardResult.enableEdit) {
				Intent intent = new Intent(CaptureActivity.this, VECardEditActivity.class);
				if (result != null) {
					intent.putExtra(EXTRA_RECO_RESULT, result);
				}
				// The caller's extras are copied onto the edit screen's intent, and NO_HISTORY
				// keeps that screen off the back stack once it is left.
				intent.putExtras(getIntent());
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
						| Intent.FLAG_ACTIVITY_NO_ANIMATION);
				Log.i("DEBUG_TIME", "CardRecoActivity_nextActivity2="+System.currentTimeMillis());
				startActivityForResult(intent, scanRequestCode);
			}
			else {
				Intent intent = new Intent();
				if (result != null) {
					intent.putExtra(EXTRA_RECO_RESULT, result);
					intent.putExtra(EXTRA_FINAL_RESULT, result);
				}
				// No edit screen was shown, so the result is reported as unedited, with the same
				// object as both the recognized and the final result.
				intent.putExtra(EXTRA_EDITED, false);
				setResult(RESULT_RETURN, intent);
				finish();
			}
		}
	}

	/**
	 * Created once and kept until onDestroy; if loading the beep fails, the player is released,
	 * stays null and scans are silent.
	 */
	private void initBeep() {
		if (playBeep && beepPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			beepPlayer = new MediaPlayer();
			beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			beepPlayer.setOnCompletionListener(beepCompletionListener);

			int idBeep = ResourceIds.getIdentifier(getApplicationContext().getPackageName(), "raw", "beep");
			// The descriptor is closed once the data source is set; the 0.10 volume applies to
			// both channels.
			AssetFileDescriptor file = getResources().openRawResourceFd(idBeep);
			try {
				beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				beepPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				beepPlayer.prepare();
			}
			catch (IOException e) {
				beepPlayer.release();
				beepPlayer = null;
			}
		}
	}

	private void playBeepAndVibrate() {
		if (playBeep && beepPlayer != null) {
			beepPlayer.start();
		}

		if (vibrateOnScan) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION_MS);
		}
	}

	/**
	 * Rewinds the beep after each play so the same prepared player can start again.
	 */
	private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				if (cameraAvailable) {

					float x = event.getX();
					float y = event.getY();

					// Worked case: on a 1920 by 1080 screen, in integer math, the excluded corner
					// is x > 1536 and y < 270; taps there return false.
					Point point = CameraManager.get().getScreenResolution();
					// a tap outside the top-right corner restarts the preview
					if (event.getAction() == MotionEvent.ACTION_UP && !(x > point.x * 8 / 10 && y < point.y / 4)) {
						returnResult(null);
						// Clearing lastResult makes isSameResult treat the next scan as new.
						lastResult = null;
						if (captureHandler != null) {
							captureHandler.restartPreview();
						}
						handled = true;
					}
				}
			}
		}
		catch (NullPointerException ne) {

		}

		// A NullPointerException raised above is swallowed, and the event is reported as
		// unhandled.
		return handled;
	}

	public void setPendingResult(EXVECardResult result) {
		pendingResult = result;
	}

	/**
	 * The first call stores the result and returns false. Later calls return true only when all
	 * ten text fields equal those of lastResult; otherwise the new result replaces it, so a rescan
	 * differing only in vin returns false and becomes lastResult.
	 */
	public boolean isSameResult(EXVECardResult result) {
		boolean ret = false;

		if (lastResult == null) {
			lastResult = result;
		}
		else {
			if (lastResult.plateNo.equals(result.plateNo) && lastResult.vehicleType.equals(result.vehicleType) && lastResult.owner.equals(result.owner) && lastResult.address.equals(result.address) &&
					lastResult.model.equals(result.model) && lastResult.useCharacter.equals(result.useCharacter) && lastResult.engineNo.equals(result.engineNo) && lastResult.vin.equals(result.vin) &&
					lastResult.registerDate.equals(result.registerDate) && lastResult.issueDate.equals(result.issueDate)) {
				ret = true;
			}
			else {
				lastResult = result;
			}
		}

		return ret;
	}
}
