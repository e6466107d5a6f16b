/*
 * Application subclass that sets up process-wide state for the app. The constructor registers
 * share keys with Umeng's PlatformConfig before any lifecycle callback runs, and attachBaseContext
 * installs MultiDex. onCreate then stores the static context and instance, starts JPush, creates
 * the image and cache directories, configures Umeng sharing, sets up OkGo and starts the Baidu map
 * SDK. The static activity lists are shared with the rest of the app, and finishAllActivities
 * closes only those held in activityStack.
 */
package com.dordenex.yuegeche.dealer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.c;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.dordenex.yuegeche.dealer.finals.AppConstants;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;

public class DealerApplication extends Application {
    public static int statusBarHeight = 0;
    public static ArrayList<Activity> shareActivities = new ArrayList<>();

    /**
     * Kept apart from activityStack; finishAllActivities neither finishes nor clears this list.
     */
    public final static ArrayList<Activity> activities = new ArrayList<>();
    public static boolean debugMode = false;

    private static Context appContext;
    /**
     * Set in onCreate, so getInstance returns null until the process has run onCreate.
     */
    private static DealerApplication instance;

    public static void createCacheDir(Context context) {
        File cacheDir = new File(AppConstants.cacheDir);
    }

    public static List<Activity> activityStack = new LinkedList<>();

    /**
     * Calls finish() on every activity held in activityStack, then clears the list.
     */
    public void finishAllActivities() {
        //删除集合里每个Activity对象
        for (Activity activity : activityStack) {
            activity.finish();
        }
        // Clearing comes after the loop so the list is not changed while it is being iterated; an
        // empty list is left alone.
        if (activityStack.size() != 0) {
            activityStack.clear();
        }
    }

    /**
     * Runs when the Application object is constructed, so the keys are registered before onCreate
     * and before any share call.
     */
    public DealerApplication() {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com");
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex is installed as soon as the base context is attached, before onCreate loads
        // the SDK classes below.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Stored before the SDK calls below so static access to the context works as soon as setup
        // starts.
        appContext = this.getApplicationContext();
        instance = this;

        //jpush初始化
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        initDirectories();

        UMShareConfig config = new UMShareConfig();
        config.isOpenShareEditActivity(true);

        Config.isJumptoAppStore = true;
        Config.DEBUG = true;

        UMShareAPI.get(this).setShareConfig(config);
        // OkGo.init has to come before initOkGo, which configures the instance returned by
        // OkGo.getInstance().
        OkGo.init(this);
        initOkGo();
        SDKInitializer.initialize(this);
        // The coordinate type is set after initialize, so map coordinates used by the app are in
        // BD09LL.
        SDKInitializer.setCoordType(CoordType.BD09LL);

    }

    public static synchronized DealerApplication getInstance() {
        return instance;
    }


    /**
     * 初始化目录
     */
    private void initDirectories() {
        // mkdirs also creates missing parent folders; its result is ignored, and existing folders
        // are left as they are.
        File imgCacheDir = new File(AppConstants.imageDir);
        if (!imgCacheDir.exists()) imgCacheDir.mkdirs();
        File appCacheDir = new File(AppConstants.cacheDir);
        if (!appCacheDir.exists()) appCacheDir.mkdirs();
    }

    private void initOkGo() {
        // The chained calls run left to right, so if opening the certificate asset fails, the
        // settings applied earlier in the chain stay in place.
        try {
            //log打印
            OkGo.getInstance().debug("RESPDATA", Level.INFO, false)
                    .c(60000L)
                    .a(60 * 1000L)
                    .b(60 * 1000L)
                    .setCacheMode(CacheMode.NO_CACHE)
                    .d(-1L)
                    .a(3)
                    .a(new c())
                    .a(new InputStream[0])
                    .a(getAssets().open("server_ios_android.cer"));


        } catch (Exception e) {
            // The failure is only printed, and application start-up goes on without it.
            e.printStackTrace();
        }
    }
}
