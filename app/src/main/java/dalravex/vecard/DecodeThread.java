package dalravex.vecard;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import dalravex.exocrengine.EXVECardResult;
import dalravex.exocrengine.EngineLoader;

import java.util.concurrent.CountDownLatch;

/**
 * Reads preview frames with the engine away from the main thread. Its handler takes decode (a
 * frame from CameraManager.requestPreviewFrame) and answers the activity's handler with
 * decode_succeeded and the result, or decode_failed; quit ends the thread.
 */
final class DecodeThread extends Thread {

	private final CaptureActivity activity;
	private Handler handler;
	/**
	 * Released once, after the handler exists; getHandler blocks on it.
	 */
	private final CountDownLatch handlerReady = new CountDownLatch(1);

	DecodeThread(CaptureActivity activity) {
		this.activity = activity;
	}

	/**
	 * Waits until the thread has made its handler.
	 */
	Handler getHandler() {
		try {
			handlerReady.await();
		}
		catch (InterruptedException e) {
			// the handler may still be null
		}
		return handler;
	}

	@Override
	public void run() {
		// Must run before the Handler is created, since a Handler needs a looper on its own
		// thread.
		Looper.prepare();
		String packageName = activity.getApplicationContext().getPackageName();
		// Message codes are the generated R.id values, looked up once each time the thread starts.
		// A missing id gives 0.
		final int decodeMsg = ResourceIds.getIdentifier(packageName, "id", "decode");
		final int quitMsg = ResourceIds.getIdentifier(packageName, "id", "quit");
		final int decodeSucceededMsg = ResourceIds.getIdentifier(packageName, "id", "decode_succeeded");
		final int decodeFailedMsg = ResourceIds.getIdentifier(packageName, "id", "decode_failed");
		handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == decodeMsg) {
					EXVECardResult result = EngineLoader.recoVECard((byte[]) message.obj, message.arg1, message.arg2);
					// Read for each message. After onPause it is null, and the result is dropped.
					Handler activityHandler = activity.getHandler();
					if (activityHandler != null) {
						if (result != null) {
							Message.obtain(activityHandler, decodeSucceededMsg, result).sendToTarget();
						}
						else {
							Message.obtain(activityHandler, decodeFailedMsg).sendToTarget();
						}
					}
				}
				else if (message.what == quitMsg) {
					// quit ends Looper.loop, so run returns and the thread ends; queued messages
					// are discarded.
					Looper.myLooper().quit();
				}
			}
		};
		// Counted down only after the handler is assigned, so getHandler returns null only when it
		// is interrupted.
		handlerReady.countDown();
		Looper.loop();
	}
}
