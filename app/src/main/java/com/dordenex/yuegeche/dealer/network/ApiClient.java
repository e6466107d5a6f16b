package com.dordenex.yuegeche.dealer.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dordenex.yuegeche.dealer.utils.SignUtils;
import com.dordenex.yuegeche.dealer.widget.LoadingHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every request gets deviceType and edition added, then a signature computed over the map as it
 * stands. Any parameter put after sign() is left out of the signature.
 */
public class ApiClient {
    public static final String CLIENT_PROTOCOL_EXCEPTION = "ClientProtocolException";
    public static final String PARSE_EXCEPTION = "ParseException";
    public static final String ILLEGAL_ARGUMENT_EXCEPTION = "IllegalArgumentException";
    public static final String IO_EXCEPTION = "IOException";
    public static final String UNSUPPORTED_ENCODING_EXCEPTION = "UnsupportedEncodingException";
    public static final String CONNECTION_POOL_TIMEOUT_EXCEPTION = "ConnectionPoolTimeoutException";
    public static final String EDITION = "zs-yuegecheDealer-normal";
    private static final boolean debug = false;

    /**
     * 判断网络是否可用
     *
     * @param context 上下文对象
     * @return boolean：网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // Only the active network is checked. No active network counts as unavailable.
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null) {
            return netInfo.isAvailable();
        }
        return false;
    }

    /**
     * 日志，当前为空实现
     *
     * @param message 需要打印的日志信息
     */
    public static void log(String message) {
    }

    /**
     * 1:请求接口,有加载进度---Post提交请求参数
     *
     * @param ctx        上下文
     * @param action     请求地址
     * @param httpParams 请求参数的HashMap
     */
    public static void post(Context ctx, String action,
                            HashMap<String, String> httpParams) {
        // This overload always shows loading and passes true to ApiClient2.
        LoadingHelper.show(ctx);
        // The caller's map is modified in place. Reusing it means the old "signature" key is
        // already present when sign() runs again.
        httpParams.put("deviceType", "android");
        httpParams.put("edition", EDITION);
        // sign() must come after every other put so the signature covers deviceType and edition.
        httpParams.put("signature", SignUtils.sign(httpParams));
        log("url=" + action + ",data:" + httpParams.toString());
        ApiClient2.post(ctx, action, httpParams, true);
    }

    /**
     * 2:请求接口,是否有加载进度---Post提交请求参数
     *
     * @param ctx        上下文
     * @param action     请求地址
     * @param httpParams 请求参数的HashMap
     * @param isShow     是否显示加载进度
     */
    public static void post(Context ctx, String action,
                            HashMap<String, String> httpParams, boolean isShow) {
        if (isShow) {
            LoadingHelper.show(ctx);
        }
        httpParams.put("deviceType", "android");
        httpParams.put("edition", EDITION);
        httpParams.put("signature", SignUtils.sign(httpParams));
        log("url=" + action + ",data:" + httpParams.toString());
        ApiClient2.post(ctx, action, httpParams, isShow);
    }

    /**
     * 请求接口,是否有加载进度,带标识---Post提交请求参数
     *
     * @param ctx        上下文参数
     * @param action     请求地址
     * @param httpParams 请求参数的HashMap
     * @param isShow     是否显示加载进度
     * @param tag        请求标识
     */
    public static void post(Context ctx, String action,
                            HashMap<String, String> httpParams, boolean isShow, int tag) {
        if (isShow) {
            LoadingHelper.show(ctx);
        }
        httpParams.put("deviceType", "android");
        httpParams.put("edition", EDITION);
        httpParams.put("signature", SignUtils.sign(httpParams));
        log("url=" + action + ",data:" + httpParams.toString());
        ApiClient2.postWithTag(ctx, action, httpParams, isShow, tag);
    }

    /**
     * 图片上传:基础方法
     *
     * @param ctx       上下文参数
     * @param action    请求地址
     * @param file      需要上传的文件
     * @param userId    接口跟随的 String字段
     * @param isShow    是否需要显示加载
     */
    public static void uploadFile(Context ctx, String action, File file, String userId,
                                  boolean isShow) {
        // A single-file upload sends the id as "uid". The list overloads below send "userId"
        // instead.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", userId);
        params.put("deviceType", "android");
        params.put("edition", EDITION);
        params.put("signature", SignUtils.sign(params));
        // A raw List is used, so the element type is not checked at compile time.
        List listFile = new ArrayList<File>();
        listFile.add(file);
        ApiClient2.uploadFiles(ctx, action, params, listFile, isShow);
    }

    /**
     * 图片上传,带标识
     *
     * @param ctx       上下文参数
     * @param action    请求地址
     * @param file      需要上传的文件
     * @param userId    接口跟随的 String 字段
     * @param isShow    是否需要显示加载
     * @param tag       请求标识
     */
    public static void uploadFile(Context ctx, String action, File file, String userId,
                                  boolean isShow, int tag) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", userId);
        params.put("deviceType", "android");
        params.put("edition", EDITION);
        params.put("signature", SignUtils.sign(params));
        List listFile = new ArrayList<File>();
        listFile.add(file);
        ApiClient2.uploadFilesWithTag(ctx, action, params, listFile, isShow, tag);
    }

    /**
     * 基础图片上传,控制加载
     *
     * @param ctx       上下文
     * @param action    请求地址
     * @param params    参数的集合
     * @param listFile  需要上传的文件集合
     * @param isShow    是否需要显示加载
     */
    public static void uploadFiles(Context ctx, String action,
                                   HashMap<String, String> params, List<File> listFile, boolean isShow) {
        params.put("deviceType", "android");
        params.put("edition", EDITION);
        params.put("signature", SignUtils.sign(params));
        // Unlike the overloads below, this one calls uploadPhotos rather than uploadFiles. No
        // loading is shown here; isShow is only forwarded.
        ApiClient2.uploadPhotos(ctx, action, params, listFile, isShow);
        // Logging runs after the upload call has been handed off, and log() currently does
        // nothing.
        log("url=https://loan.service.example/dealer" + action + "----" + params.toString());
    }

    /**
     * 基础上传图片,控制加载 Params4
     *
     * @param ctx       上下文
     * @param action    请求地址
     * @param userId    接口跟随的 String 字段
     * @param listFile  需要上传的文件集合
     * @param isShow    是否显示加载
     */
    public static void uploadFiles(Context ctx, String action,
                                   List<File> listFile, String userId, boolean isShow) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("deviceType", "android");
        params.put("edition", EDITION);
        params.put("signature", SignUtils.sign(params));
        // The list is copied, so later changes to the caller's list do not affect the request. A
        // null list throws before anything is sent.
        List<File> mListFile = new ArrayList<File>();
        for (int i = 0; i < listFile.size(); i++) {
            mListFile.add(listFile.get(i));
        }
        ApiClient2.uploadPhotos(ctx, action, params, mListFile, isShow);
        log("url=https://loan.service.example/dealer" + action + "----" + params.toString());
    }

    /**
     * 图片上传接口(控制加载) Params4
     *
     * @param ctx            上下文
     * @param action         请求地址
     * @param listFile       文件集合
     * @param userId         接口跟随的 String 字段
     * @param isShow         是否显示加载
     * @param baseUrlSuccess 未使用
     */
    public static void uploadFiles(Context ctx, String action,
                                   File[] listFile, String userId, boolean isShow, String baseUrlSuccess) {
        // baseUrlSuccess is accepted but never read.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("deviceType", "android");
        params.put("edition", EDITION);
        params.put("signature", SignUtils.sign(params));
        List<File> mListFile = new ArrayList<File>();
        for (int i = 0; i < listFile.length; i++) {
            mListFile.add(listFile[i]);
        }
        ApiClient2.uploadFiles(ctx, action, params, mListFile, isShow);
        log("url=https://loan.service.example/dealer" + action + "----" + params.toString());
    }

    /**
     * 文件上传(控制加载)
     *
     * @param ctx          上下文
     * @param action       请求地址
     * @param listFile     文件集合
     * @param userId       接口跟随的 String 字段
     * @param distributorInfo 作为 distributorInfo 提交的字段
     * @param isShow       是否显示加载
     */
    public static void uploadFiles(Context ctx, String action,
                                   File[] listFile, String userId, String distributorInfo, boolean isShow) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("distributorInfo", distributorInfo);
        params.put("deviceType", "android");
        params.put("edition", EDITION);
        params.put("signature", SignUtils.sign(params));
        List<File> mListFile = new ArrayList<File>();
        for (int i = 0; i < listFile.length; i++) {
            mListFile.add(listFile[i]);
        }
        ApiClient2.uploadFiles(ctx, action, params, mListFile, isShow);
        log("url=https://loan.service.example/dealer" + action + "----" + params.toString());
    }

    /**
     * submit 上传, 兼容多个图片的上传
     *
     * @param ctx          上下文
     * @param action       请求地址
     * @param biztemItemId biztemItemId
     * @param filePaths    文件集合
     * @param delPhotoList 删除的Photo集合
     * @param userId       用户id
     * @param orderId      订单id
     * @param type         作为 type 提交的字段
     * @param isShow       是否显示加载
     * @param flag         作为 flag 提交的字段
     * @param gpsOrInsuranceTid 作为 gpsOrInsuranceTid 提交的字段
     * @param tag          请求标识
     */
    public static void submitOrderFiles(Context ctx, String action,
                                        String biztemItemId, File[] filePaths, String delPhotoList,
                                        String userId, String orderId, String type, boolean isShow,
                                        String flag, String gpsOrInsuranceTid, int tag) {
        // Loading is shown here when isShow is true, yet false is passed to ApiClient2 below.
        // Showing it twice is avoided this way.
        if (isShow) {
            LoadingHelper.show(ctx);
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("orderId", orderId);
        params.put("flag", flag);
        params.put("biztemplateItemid", biztemItemId);
        // The key is spelled "delPhoneList" and must stay exactly as written to match the request
        // field.
        params.put("delPhoneList", delPhotoList);
        params.put("type", type);
        params.put("gpsOrInsuranceTid", gpsOrInsuranceTid);
        params.put("deviceType", "android");
        params.put("edition", EDITION);
        params.put("signature", SignUtils.sign(params));
        log("url=" + action + "----" + params.toString());
        List<File> files = new ArrayList<File>();
        // A null filePaths array throws here, after loading was shown and the signature built.
        for (int i = 0; i < filePaths.length; i++) {
            files.add(filePaths[i]);
        }
        ApiClient2.uploadFilesWithTag(ctx, action, params, files, false, tag);
    }
}
