// Stand-in for the licensed OCR engine's loader and its vehicle-licence recognition: no licence here, so the engine
// refuses to load and recognises nothing.
package dalravex.exocrengine;

import android.graphics.Bitmap;

public class EngineLoader {

    /** The engine loads only with a valid licence; none is installed here, so this is false. */
    public static boolean init() {
        return false;
    }

    /** Recognises a vehicle licence in a camera preview frame (NV21); without the engine, null (nothing found). */
    public static EXVECardResult recoVECard(byte[] nv21, int width, int height) {
        return null;
    }

    /** Recognises a vehicle licence in a photo; without the engine, null (nothing found). */
    public static EXVECardResult recoVECardBitmap(Bitmap photo) {
        return null;
    }
}
