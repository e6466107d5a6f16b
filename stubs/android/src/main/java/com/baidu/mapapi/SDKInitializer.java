// Stand-in for the Baidu map SDK's setup: no map renderer here, and the place search needs no setup.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static CoordType coordType = CoordType.BD09LL;

    public static void initialize(Context appContext) {
    }

    /** Kept as set; places are reported as the place table gives them. */
    public static void setCoordType(CoordType type) {
        coordType = type;
    }
}
