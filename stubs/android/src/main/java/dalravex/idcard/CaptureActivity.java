// Stand-in for the licensed OCR engine's ID-card scanner screen: no licence here, so it closes with RESULT_CANCELED.
package dalravex.idcard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import dalravex.exocrengine.a_2;

public class CaptureActivity extends Activity {
    /** The last scan's front side of the card. */
    public static Bitmap d;
    /** The last scan's back side of the card. */
    public static Bitmap e;
    /** The last scan's full front image. */
    public static Bitmap g;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scanning needs the engine, and the engine refuses to load without its licence: nothing is scanned.
        if (!a_2.a(this)) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
