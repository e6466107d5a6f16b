/*
 * Drives scanning as a message loop on the thread that creates it. The constructor starts a
 * DecodeThread and the camera preview, then asks for the first preview frame for the decode thread
 * and an auto-focus pass. Each decode failure requests another frame, a success passes the result
 * to CaptureActivity.returnResult and stops requesting, and restartPreview resumes the loop. The
 * state field gates these steps. quitSynchronously must run before the camera closes, because it
 * stops the thread and drops queued results.
 */
package dalravex.vecard;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import dalravex.exocrengine.EXVECardResult;

/**
 * This class handles all the messaging which comprises the state machine for capture.
 */
public final class CaptureActivityHandler extends Handler {

	/**
	 * Message codes are resource ids looked up by name through ResourceIds in the constructor, not
	 * constants.
	 */
	private int autoFocusMsg;
	private int restartPreviewMsg;
	private int decodeMsg;
	private int decodeSucceededMsg;
	private int decodeFailedMsg;
	private int returnScanResultMsg;
	private int launchProductQueryMsg;

	private int quitMsg;

	private static final String TAG = CaptureActivityHandler.class.getSimpleName();

	private final CaptureActivity activity;
	private final DecodeThread decodeThread;
	/**
	 * PREVIEW while frames are being decoded, SUCCESS after a result, DONE once quit.
	 */
	private State state;

	private enum State {
		PREVIEW,
		SUCCESS,
		DONE
	}

	public CaptureActivityHandler(CaptureActivity activity) {
		autoFocusMsg = ResourceIds.getIdentifier(activity.getApplicationContext().getPackageName(), "id", "auto_focus");
		restartPreviewMsg = ResourceIds.getIdentifier(activity.getApplicationContext().getPackageName(), "id", "restart_preview");
		decodeMsg = ResourceIds.getIdentifier(activity.getApplicationContext().getPackageName(), "id", "decode");
		decodeSucceededMsg = ResourceIds.getIdentifier(activity.getApplicationContext().getPackageName(), "id", "decode_succeeded");
		decodeFailedMsg = ResourceIds.getIdentifier(activity.getApplicationContext().getPackageName(), "id", "decode_failed");
		returnScanResultMsg = ResourceIds.getIdentifier(activity.getApplicationContext().getPackageName(), "id", "return_scan_result");
		launchProductQueryMsg = ResourceIds.getIdentifier(activity.getApplicationContext().getPackageName(), "id", "launch_product_query");
		quitMsg = ResourceIds.getIdentifier(activity.getApplicationContext().getPackageName(), "id", "quit");

		this.activity = activity;
		decodeThread = new DecodeThread(activity);
		decodeThread.start();
		// Starting in SUCCESS lets restartPreviewAndDecode pass its guard for the first frame
		// request.
		state = State.SUCCESS;

		// Start ourselves capturing previews and decoding.
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == autoFocusMsg) {
			// When one auto focus pass finishes, start another.
			if (state == State.PREVIEW) {
				CameraManager.get().requestAutoFocus(this, autoFocusMsg);
			}
		} 
		else if (message.what == restartPreviewMsg) {
			Log.d(TAG, "Got restart preview message");
			restartPreviewAndDecode();
		} 
		else if (message.what == decodeSucceededMsg) {
			Log.d(TAG, "Got decode succeeded message");
			// Leaving PREVIEW ends the auto-focus loop, and no new frame is requested until a
			// restart.
			state = State.SUCCESS;
			activity.returnResult((EXVECardResult) message.obj);
		}
		else if (message.what == decodeFailedMsg) {
			// We're decoding as fast as possible, so when one decode fails, start another.
			state = State.PREVIEW;
			// The frame is delivered to the decode thread's handler, which reports back with a
			// succeeded or failed message.
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), decodeMsg);

		} 
		else if (message.what == returnScanResultMsg) {
			Log.d(TAG, "Got return scan result message");
			activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
			activity.finish();
		} 
		else if (message.what == launchProductQueryMsg) {    		
			Log.d(TAG, "Got product query message");
			String url = (String) message.obj;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			activity.startActivity(intent);
		}
	}

	/**
	 * Blocks the caller until the decode thread ends; an interrupt while waiting is ignored and
	 * the cleanup below still runs.
	 */
	public void quitSynchronously() {
		// DONE first, so an auto-focus message that arrives during shutdown does not start another
		// pass.
		state = State.DONE;
		CameraManager.get().stopPreview();
		Message quit = Message.obtain(decodeThread.getHandler(), quitMsg);
		quit.sendToTarget();
		try {
			decodeThread.join();
		} 
		catch (InterruptedException e) {
			// continue
		}

		// Be absolutely sure we don't send any queued up messages
		removeMessages(decodeSucceededMsg);
		removeMessages(decodeFailedMsg);
	}

	/**
	 * Acts only in SUCCESS, so a restart message that arrives while decoding does not add a second
	 * frame request.
	 */
	private void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), decodeMsg);
			CameraManager.get().requestAutoFocus(this, autoFocusMsg);
			activity.refreshViewfinder();
		}
	}

	/**
	 * Unlike restartPreviewAndDecode, it does not check state and always requests a frame and a
	 * focus pass.
	 */
	public void restartPreview() {
		state = State.PREVIEW;
		CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), decodeMsg);
		CameraManager.get().requestAutoFocus(this, autoFocusMsg);
		activity.refreshViewfinder();
	}

	public void requestSnapshot() {
		CameraManager.get().takePicture(activity);
	}
}
