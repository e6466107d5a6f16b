// Stand-in for the licensed OCR engine's ID-card setup: no licence here, so the engine never loads.
package dalravex.exocrengine;

import android.content.Context;

public class a_2 {
    /** Loads the engine for ID cards; it needs its licence, none is installed here, so it refuses (false). */
    public static boolean a(Context context) {
        return EngineLoader.init();
    }

    /** Releases the engine; nothing was loaded. */
    public static void b() {
    }
}
