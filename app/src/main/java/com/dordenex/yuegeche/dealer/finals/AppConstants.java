/*
 * Holds app-wide constants: credential strings, storage paths, display text, the finish-all
 * broadcast action, the mode numbers read by ApiEndpoints, and a timeout value.
 */
package com.dordenex.yuegeche.dealer.finals;

import android.os.Environment;

public class AppConstants
{
    public static final String appKey = "YOUR_APP_KEY";
    public static final String apiSecret = "YOUR_API_SECRET";
    public static final String baiduUrl = "http://www.baidu.com";
    public static final String typeCode = "10";

    /**
     * Evaluated once at class initialization; imageDir and cacheDir are built by appending to it,
     * and each ends in "/".
     */
    public static final String rootDir = Environment.getExternalStorageDirectory().getPath() + "/zs_yuegechedealer/";
    public static final String imageDir = rootDir + "image/";
    public static final String cacheDir = rootDir + "cache/";

    public static final String appDisplayName = "曰个车车商版";
    public static final String appDescription = "伦家商城有海量新车、二手车车源，最低押金3000起，曰个车给你！~";
    public static final String finishAllAction = "com.dordenex.yuegeche.dealer.finshAllActivity";

    /**
     * modeOne and modeTwo are case labels in ApiEndpoints, while modeNone matches no case there
     * and so yields empty URLs.
     */
    public static final int modeNone = 0;
    public static final int modeOne = 1;
    public static final int modeTwo = 2;

    public static final int defaultTimeout = 300;
}
