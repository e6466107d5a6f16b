/*
 * Provides an abstract base for the app's activities. onCreate puts the shared activity_base
 * layout in place, records the screen size, adds the activity to DealerApplication.activityStack
 * and fetches the connectivity service, then calls the subclass's initViews, so subclasses must be
 * ready for initViews to run inside onCreate. The get/set pairs store the user, brand history,
 * cities, car list, search history and a dialog flag through ObjectCache under PrefKeys keys, so a
 * value written by one activity is read back by any other. Request errors and cancel messages are
 * routed to a top snackbar, and onResume/onPause forward to JPush.
 */
package com.dordenex.yuegeche.dealer.ui.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.androidadvance.topsnackbar.TSnackbar;
import com.dordenex.yuegeche.dealer.DealerApplication;
import com.dordenex.yuegeche.dealer.R;
import com.dordenex.yuegeche.dealer.finals.PrefKeys;
import com.dordenex.yuegeche.dealer.obj.BaseModel;
import com.dordenex.yuegeche.dealer.obj.BrandObj;
import com.dordenex.yuegeche.dealer.obj.CarInfoVo;
import com.dordenex.yuegeche.dealer.obj.ProvinceVo;
import com.dordenex.yuegeche.dealer.obj.UserVo;
import com.dordenex.yuegeche.dealer.ui.home.SingleLoginActivity;
import com.dordenex.yuegeche.dealer.utils.ObjectCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

public abstract class BaseActivity extends AppCompatActivity{

    private static boolean isFirstLaunch = true;
    /**
     * Static and shared by every activity; only finishAll in this class touches it, while onCreate
     * registers activities in the list held by DealerApplication instead.
     */
    public static List<Activity> activityStack = new LinkedList<Activity>();
    /**
     * Display size in pixels, filled in onCreate before initViews runs, so subclasses can already
     * read screenWidth and screenHeight there.
     */
    protected int screenWidth;
    protected int screenHeight;
    protected RelativeLayout rootLayout;
    protected LinearLayout contentLayout;
    protected int loadState = 0;

    /**
     * Assigned in initNetworkState during onCreate; networkReceiver reads it, so it must not be
     * used before onCreate has run.
     */
    private ConnectivityManager connectivityManager; //网络检测
    private Timer timer; //用来计时
    private int count = 0;

    protected boolean enabled = true;
    /**
     * Calls finish on every activity in activityStack, then clears the list.
     */
    public static void finishAll() {
        // finish only asks each activity to close, so the list can be walked and then cleared here
        // even though the activities are destroyed later.
        for(Activity activity : activityStack)
            activity.finish();
        if(activityStack.size() != 0)
            activityStack.clear();
    }
    /**
     * Replaced on every showToast call, so it always holds the most recent toast.
     */
    protected Toast toast;
    /**
     * Reads the user written by setUserVo; BaseFragment.setUser uses the same PrefKeys.userKey, so
     * both sides see one stored user. A null from ObjectCache passes through the cast unchanged.
     */
    protected UserVo getUserVo(){
        return (UserVo) ObjectCache.getObject(this, PrefKeys.userKey);
    }
    protected void setUserVo(UserVo user){
        ObjectCache.putObject(this, PrefKeys.userKey, user);
    }
    /**
     * The cast only checks for ArrayList because of generic erasure, so a wrong element type would
     * fail later, when an element is read as BrandObj.
     */
    protected ArrayList<BrandObj> getHistoryBrands(){
        return (ArrayList<BrandObj>) ObjectCache.getObject(this, PrefKeys.historyBrandKey);
    }
    protected void setHistoryBrands(ArrayList<BrandObj> brands){
        ObjectCache.putObject(this, PrefKeys.historyBrandKey, brands);
    }
    protected ArrayList<ProvinceVo> getCitys(){
        return (ArrayList<ProvinceVo>) ObjectCache.getObject(this, PrefKeys.citysKey);
    }
    protected void setCitys(ArrayList<ProvinceVo> provinces){
        ObjectCache.putObject(this, PrefKeys.citysKey, provinces);
    }
    protected ArrayList<CarInfoVo> getCarList(){
        return (ArrayList<CarInfoVo>) ObjectCache.getObject(this, PrefKeys.carListKey);
    }
    protected void setCarList(ArrayList<CarInfoVo> carList){
        ObjectCache.putObject(this, PrefKeys.carListKey, carList);
    }
    protected ArrayList<String> getSearchHistory(){
        return (ArrayList<String>) ObjectCache.getObject(this, PrefKeys.searchKey);
    }
    protected void setSearchHistory(ArrayList<String> list){
        ObjectCache.putObject(this, PrefKeys.searchKey, list);
    }
    /**
     * Read back with ObjectCache.getString, while setIsDialog writes the same dialogShownKey with
     * putObject.
     */
    protected String getIsDialog(){
        return ObjectCache.getString(this, PrefKeys.dialogShownKey);
    }
    protected void setIsDialog(String isDialog){
        ObjectCache.putObject(this, PrefKeys.dialogShownKey, isDialog);
    }

    /**
     * Called once, at the end of onCreate, after the base layout, screen size and connectivity
     * manager are set up.
     */
    protected abstract void initViews();
    public abstract void handleResult(String content, String action);

    /**
     * Returns the frame MediaMetadataRetriever picks at its default time for the given path or
     * URL, or null when setDataSource or frame extraction throws. The finally block releases the
     * retriever on every path, and reading a remote URL blocks the calling thread until it
     * finishes.
     */
    public Bitmap createVideoThumbnail(String url) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url);
            bitmap = retriever.getFrameAtTime();
        }catch(IllegalArgumentException ex) {
            ex.printStackTrace();
        }catch (RuntimeException ex) {
            ex.printStackTrace();
        }finally {
            try {
                retriever.release();
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    protected String getStringRes(int resId){
        return getResources().getString(resId);
    }
    /**
     * Null or empty messages are ignored. Otherwise each call inflates R.layout.toast, puts the
     * message into its toast_notice view and shows it in a new Toast that replaces the one in
     * toast.
     */
    public void showToast(String message) {
        if(!TextUtils.isEmpty(message)){
            if(toast == null){
                toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
            }
            LayoutInflater inflater = LayoutInflater.from(this);
            View layout = inflater.inflate(R.layout.toast, null);
            toast = new Toast(this);
            toast.setView(layout);
            TextView textView = (TextView) layout.findViewById(R.id.toast_notice);
            textView.setText(message);
            toast.show();
        }
    }
    protected void openActivity(Class<?> pClass) {
        openActivity(pClass, null);
    }
    /**
     * A non-null pBundle is stored under the extra key "data" and must implement Serializable; any
     * other object makes the cast throw ClassCastException before the activity starts.
     */
    public void openActivity(Class<?> pClass, Object pBundle) {
        Intent intent = new Intent(this, pClass);
        if(pBundle != null) {
            intent.putExtra("data", (Serializable) pBundle);
        }
        startActivity(intent);
    }
    /**
     * Sends the same "data" extra as openActivity; the result comes back through onActivityResult
     * with requestCode.
     */
    public void openActivityForResult(Class<?> pClass, Object pBundle, int requestCode) {
        Intent intent = new Intent(this, pClass);
        if(pBundle != null) {
            intent.putExtra("data", (Serializable) pBundle);
        }
        startActivityForResult(intent, requestCode);
    }
    /**
     * Returns versionName from this package's own PackageInfo, or an empty string if the lookup
     * throws.
     */
    public String getVersionName() {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            return packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * The window token comes from the currently focused view rather than from v, so the call does
     * nothing when no view has focus.
     */
    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calling super.setContentView goes around any setContentView override in a subclass, so
        // activity_base is always installed as the content.
        super.setContentView(R.layout.activity_base);
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        // Registers in DealerApplication's list, not in this class's activityStack that finishAll
        // walks.
        DealerApplication.activityStack.add(this);
        initNetworkState();
        registerNetworkReceiver();
        // Runs last, so subclass view setup can rely on the base layout and on screenWidth and
        // screenHeight.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps JPush's resume/pause calls paired with the activity lifecycle; subclasses get them
        // by calling super, which Android requires anyway.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * Stores the connectivity service in connectivityManager, which networkReceiver reads later.
     */
    private void initNetworkState() {
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected()) {
        }
    }
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
            }
        }
    };
    /**
     * On a CONNECTIVITY_ACTION broadcast, re-reads the active network through the
     * connectivityManager set in onCreate.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetworkInfo activeNetInfo = connectivityManager
                        .getActiveNetworkInfo();
                if (activeNetInfo != null && activeNetInfo.isAvailable() && activeNetInfo.isConnected()) {
                }
            }
        }
    };
    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
    }

    /**
     * Builds and shows a framework android.app.AlertDialog, not the support AlertDialog imported
     * above, with no buttons. The dialog is returned so the caller can dismiss it.
     */
    protected android.app.AlertDialog showAlertDialog(String title, String message){
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .show();
        return dialog;
    }
    /**
     * A button is still added when its listener is null, and clicking it then just dismisses the
     * dialog.
     */
    protected android.app.AlertDialog showConfirmDialog(String title, String message,
                                                    String positiveText, DialogInterface.OnClickListener positiveListener,
                                                    String negativeText, DialogInterface.OnClickListener negativeListener){
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .show();
        return dialog;
    }
    /**
     * Same as showConfirmDialog, with iconId shown in the title area.
     */
    protected android.app.AlertDialog showIconConfirmDialog(String title, String message, int iconId,
                                                            String positiveText, DialogInterface.OnClickListener positiveListener,
                                                            String negativeText, DialogInterface.OnClickListener negativeListener){
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setIcon(iconId)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .show();
        return dialog;
    }
    /**
     * overridePendingTransition has to come right after startActivity to replace the default
     * animation with push_bottom_in and push_bottom_out.
     */
    public void goToSingleLogin(){
        openActivity(SingleLoginActivity.class);
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }
    /**
     * action is ignored; the text shown is obj.getRespMsg(), so obj must be non-null.
     */
    public void showRequestError(BaseModel obj, String action){
        showSnackbar(obj.getRespMsg(), R.mipmap.error_hover);
    }
    /**
     * action and code do not change the output; the snackbar is the same as showRequestError's.
     */
    public void showRequestErrorWithCode(BaseModel obj, String action, int code){
        showSnackbar(obj.getRespMsg(), R.mipmap.error_hover);
    }
    /**
     * Empty default, so subclasses override it only when they need the callback.
     */
    public void handleCallback(String content, String action, int code){}
    /**
     * The message string itself is shown as the snackbar text.
     */
    public void onCancel(String message){
        showSnackbar(message, R.mipmap.error_hover);
    }

    /**
     * Hides ll for a positive size and shows it otherwise; for example, totalSize 3 gives GONE and
     * 0 gives VISIBLE.
     */
    public void setViewVisibility(int totalSize, LinearLayout ll) {
        if(totalSize > 0){
            ll.setVisibility(View.GONE);
        }else {
            ll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 判断程序是否在前台运行
     */
    public boolean isAppInForeground() {
        // Returns true only if a running process has exactly the package name and
        // IMPORTANCE_FOREGROUND; a null process list, no match, or a process with a different name
        // such as one with a suffix all give false.
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if(processes != null){
            for (ActivityManager.RunningAppProcessInfo appInfo : processes) {
                if(appInfo.processName.equals(packageName) &&
                        appInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }

    }

    /**
     * Uses the support AlertDialog. Cancel only dismisses, while confirm dismisses and then
     * finishes this activity; the title and button labels are fixed strings.
     */
    protected void showExitDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle("提示");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }

        });
        builder.create().show();
    }

    /**
     * Looks up the platform dimen status_bar_height by name; if the system has none, the id is 0
     * and the method returns 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * color must be a color resource id, not an ARGB value, because it goes through getColor.
     * Below Lollipop nothing changes, and any exception, such as an unknown resource id, is
     * printed and ignored.
     */
    public void setStatusBarColor(Activity activity, int color) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands videoUrl to whatever app handles ACTION_VIEW for video/mp4; with no such app,
     * startActivity throws ActivityNotFoundException, which is not caught here.
     */
    public void playVideo(String videoUrl){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(videoUrl);
        intent.setDataAndType(uri, "video/mp4");
        startActivity(intent);
    }

    /**
     * Does nothing for an empty msg. The top padding comes from DealerApplication.statusBarHeight,
     * with a white background and black text.
     */
    public void showSnackbar(String msg, int imgResource) {
        if(!TextUtils.isEmpty(msg)){
            TSnackbar snackbar = TSnackbar.a(getWindow().getDecorView(), msg, TSnackbar.LENGTH_SHORT);
            snackbar.a(imgResource,16.0F);
            snackbar.a(15);
            View v = snackbar.b();
            v.setPadding(0, DealerApplication.statusBarHeight, 0, 0);
            v.setBackgroundColor(Color.parseColor("#FFFFFF"));
            TextView textView = (TextView) v.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.BLACK);
            snackbar.c();
        }
    }
}
