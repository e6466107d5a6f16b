// Stand-in for the LinkFace liveness SDK's detection screen: a licensed engine with no licence here.
package com.linkface.liveness.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Unlike the SDK's detection screen, this one never opens the camera.
 */
public class LivenessActivity extends Activity {
    /** The result code of a licence that is missing or expired. */
    public static final int RESULT_LICENSE_FAILED = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The engine checks its licence before detecting; no licence is installed here, so the check fails and the
        // screen closes with that answer, in a result intent (AddCustomActivity reads no answer without one).
        setResult(RESULT_LICENSE_FAILED, new Intent());
        finish();
    }
}
