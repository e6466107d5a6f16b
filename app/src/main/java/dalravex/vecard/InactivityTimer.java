package dalravex.vecard;

import android.app.Activity;
import android.os.Handler;

/**
 * Finishes the scanner after a few minutes, so a forgotten scan does not keep the camera on.
 */
final class InactivityTimer {

	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	InactivityTimer(final Activity activity) {
		// Runs on the calling thread's looper. The delay is 5 * 60 * 1000 = 300000 ms from
		// construction, and nothing here resets it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		}, INACTIVITY_DELAY_MS);
	}
}
