/*
 * Sends form POST requests and file uploads to the server address that
 * ApiEndpoints.getServerUrl(4) returns plus an action path, and routes each JSON reply back to the
 * screen that asked for it. Every method optionally shows a shared loading dialog, builds an OkGo
 * request tagged with the calling activity or fragment, and handles the reply in an anonymous
 * StringCallback. The reply handling is the same in every method: an HTML body, a system-error
 * code and a missing-token code each go to their own screen hook, and any other code hands the raw
 * respData text to handleResult or handleCallback. Plain posts also add device, edition and
 * signature fields before sending; uploads send the caller's parameters as given.
 */
package com.dordenex.yuegeche.dealer.network;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.dordenex.yuegeche.dealer.R;
import com.dordenex.yuegeche.dealer.finals.ApiEndpoints;
import com.dordenex.yuegeche.dealer.log.AppLog;
import com.dordenex.yuegeche.dealer.obj.BaseModel;
import com.dordenex.yuegeche.dealer.ui.base.BaseActivity;
import com.dordenex.yuegeche.dealer.ui.base.BaseFragment;
import com.dordenex.yuegeche.dealer.utils.SignUtils;
import com.dordenex.yuegeche.dealer.widget.LoadingHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Static helpers only. A Context argument must be a BaseActivity, because every callback casts it
 * to one before calling its hooks; any other Context makes that cast throw when the reply arrives.
 */
public class ApiClient2 {

    /**
     * respCode value that sends a reply to showRequestError (or showRequestErrorWithCode) instead
     * of the result handler.
     */
    private static final int TYPE_SYSTEM_ERROR = 0;
    /**
     * respCode value that sends the user to goToSingleLogin. Any respCode other than this one and
     * TYPE_SYSTEM_ERROR counts as success.
     */
    private static final int TYPE_NO_TOKEN = 101;

    //多文件上传
    public static void uploadFiles(final Context context, final String action, HashMap<String, String> params, List<File> pics, final boolean showLoading) {
        // Uploads a list of files under the field name multipartFile and delivers the result to
        // handleResult. The dialog shown here is dismissed in both onSuccess and onError, so it
        // closes whichever way the request ends.
        if (showLoading) {
            LoadingHelper.show(context);
        }
        // Tagging with the context lets OkGo cancel every request from that screen together by
        // this tag. Unlike post, no deviceType, edition or signature fields are added here.
        OkGo.post(ApiEndpoints.getServerUrl(4) + action)
                .tag(context)
                .isMultipart(false)
                .params(params, true)
                .addFileParams("multipartFile", pics)
                .execute(new StringCallback() {

                    // Runs once a response body has been read as a string. The dialog is dismissed
                    // before any parsing, so a parse failure further down still leaves it closed.
                    @Override
                    public void onSuccess(String data, Call call, Response response) {
                        AppLog.error("response=" + response);
                        if (showLoading) {
                            LoadingHelper.dismiss();
                        }
                        // An empty or null body ends here with no callback at all. The caller gets
                        // neither a result nor an error.
                        if (!TextUtils.isEmpty(data)) {
                            // Only a body that begins with exactly "<html>" is treated as a server
                            // error page. Any other HTML-looking start, such as a doctype line,
                            // falls through to the JSON parse.
                            if (data.startsWith("<html>")) {
                                ((BaseActivity) context).onCancel("服务器异常");
                            } else {
                                // Gson reads only the BaseModel fields, enough to get respCode. A
                                // body that is neither this HTML prefix nor valid JSON makes this
                                // call throw inside the callback.
                                BaseModel baseModel = new Gson().fromJson(data, BaseModel.class);
                                // Example: respCode 0 goes to showRequestError, 101 goes to
                                // goToSingleLogin, and 1 or 200 fall into the success branch.
                                if (baseModel.getRespCode() == TYPE_SYSTEM_ERROR) {
                                    ((BaseActivity) context).showRequestError(baseModel, action);
                                } else if (baseModel.getRespCode() == TYPE_NO_TOKEN) {
                                    ((BaseActivity) context).goToSingleLogin();
                                } else {
                                    // The body is parsed a second time with fastjson so respData
                                    // can be taken as text, whatever JSON type it holds. The
                                    // receiving screen parses that text itself. If respData is
                                    // absent, content is null.
                                    String content = JSON.parseObject(data).getString("respData");
                                    AppLog.error("data=" + content);
                                    ((BaseActivity) context).handleResult(content, action);
                                }
                            }
                        }
                    }

                    // Logs the byte counts OkGo reports during the upload. It does not change the
                    // dialog or notify the caller.
                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        AppLog.error("upProgress", "已上传" + currentSize + ", 共" + totalSize + "MB;");
                    }

                    // Network or HTTP failures land here. The super call runs OkGo's default
                    // handling first. The screen then gets onCancel with the shared network-error
                    // string, not the exception itself.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (showLoading) {
                            LoadingHelper.dismiss();
                        }
                        ((BaseActivity) context).onCancel(context.getResources().getString(R.string.err_net));
                    }
                });
    }

    //多文件上传,带自定义回调标识
    public static void uploadFilesWithTag(final Context context, final String action, HashMap<String, String> params, List<File> pics, final boolean showLoading, final int code) {
        // Same request as uploadFiles, except a successful reply goes to handleCallback along with
        // code. The screen can then tell apart several uploads that share one action. Error and
        // no-token replies ignore code.
        if (showLoading) {
            LoadingHelper.show(context);
        }
        OkGo.post(ApiEndpoints.getServerUrl(4) + action)
                .tag(context)
                .isMultipart(false)
                .params(params, true)
                .addFileParams("multipartFile", pics)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String data, Call call, Response response) {
                        AppLog.error("response=" + response);
                        if (showLoading) {
                            LoadingHelper.dismiss();
                        }
                        if (!TextUtils.isEmpty(data)) {
                            if (data.startsWith("<html>")) {
                                ((BaseActivity) context).onCancel("服务器异常");
                            } else {
                                BaseModel baseModel = new Gson().fromJson(data, BaseModel.class);
                                if (baseModel.getRespCode() == TYPE_SYSTEM_ERROR) {
                                    ((BaseActivity) context).showRequestError(baseModel, action);
                                } else if (baseModel.getRespCode() == TYPE_NO_TOKEN) {
                                    ((BaseActivity) context).goToSingleLogin();
                                } else {
                                    // code is passed through unchanged; for example, code 2
                                    // arrives as handleCallback(content, action, 2).
                                    String content = JSON.parseObject(data).getString("respData");
                                    AppLog.error("data=" + content);
                                    ((BaseActivity) context).handleCallback(content, action, code);
                                }
                            }
                        }
                    }

                    // Progress is ignored for this upload.
                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (showLoading) {
                            LoadingHelper.dismiss();
                        }
                        ((BaseActivity) context).onCancel(context.getResources().getString(R.string.err_net));
                    }
                });
    }

    /**
     * 多图上传
     */
    public static void uploadPhotos(final Context context, final String action, HashMap<String, String> params, List<File> photos, final boolean showLoading) {
        // Uploads images under the field name photoList and delivers the result to handleResult.
        // It is the only method here that calls isMultipart(true); all others pass false.
        if (showLoading) {
            LoadingHelper.show(context);
        }
        // Forces a multipart body for the files and form fields.
        OkGo.post(ApiEndpoints.getServerUrl(4) + action)
                .tag(context)
                .isMultipart(true)
                .params(params, true)
                .addFileParams("photoList", photos)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String data, Call call, Response response) {
                        AppLog.error("response=" + response);
                        if (showLoading) {
                            LoadingHelper.dismiss();
                        }
                        if (!TextUtils.isEmpty(data)) {
                            if (data.startsWith("<html>")) {
                                ((BaseActivity) context).onCancel("服务器异常");
                            } else {
                                BaseModel baseModel = new Gson().fromJson(data, BaseModel.class);
                                if (baseModel.getRespCode() == TYPE_SYSTEM_ERROR) {
                                    ((BaseActivity) context).showRequestError(baseModel, action);
                                } else if (baseModel.getRespCode() == TYPE_NO_TOKEN) {
                                    ((BaseActivity) context).goToSingleLogin();
                                } else {
                                    String content = JSON.parseObject(data).getString("respData");
                                    AppLog.error("data=" + content);
                                    ((BaseActivity) context).handleResult(content, action);
                                }
                            }
                        }
                    }

                    // Progress is ignored.
                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (showLoading) {
                            LoadingHelper.dismiss();
                        }
                        ((BaseActivity) context).onCancel(context.getResources().getString(R.string.err_net));
                    }
                });
    }

    /**
     * 多图上传,code为-1时不带回调标识
     */
    public static void uploadPhotosWithTag(final Context context, final String action, HashMap<String, String> params, List<File> photos, final boolean showLoading, final int code) {
        // Posts images under photoList. Here code also decides where errors go: -1 means no tag,
        // so replies go to showRequestError or handleResult. Any other value is passed to
        // showRequestErrorWithCode or handleCallback. Unlike uploadPhotos, this one calls
        // isMultipart(false).
        if (showLoading) {
            LoadingHelper.show(context);
        }
        OkGo.post(ApiEndpoints.getServerUrl(4) + action)
                .tag(context)
                .isMultipart(false)
                .params(params, true)
                .addFileParams("photoList", photos)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String data, Call call, Response response) {
                        // Logs the full response body rather than the Response object that the
                        // other upload methods log.
                        AppLog.error("response=" + data);
                        if (showLoading) {
                            LoadingHelper.dismiss();
                        }
                        if (!TextUtils.isEmpty(data)) {
                            if (data.startsWith("<html>")) {
                                ((BaseActivity) context).onCancel("服务器异常");
                                // Returns early instead of using an else branch. Nothing after
                                // this runs for an HTML body.
                                return;
                            }
                            // The reply is parsed the same way as in the other methods; only the
                            // code-based routing below differs.
                            BaseModel baseModel = new Gson().fromJson(data, BaseModel.class);
                            if (baseModel.getRespCode() == TYPE_SYSTEM_ERROR) {
                                // Example: code -1 with respCode 0 calls
                                // showRequestError(baseModel, action); code 5 with respCode 0
                                // calls showRequestErrorWithCode(baseModel, action, 5).
                                if (code == -1) {
                                    ((BaseActivity) context).showRequestError(baseModel, action);
                                } else {
                                    ((BaseActivity) context).showRequestErrorWithCode(baseModel, action, code);
                                }
                            } else if (baseModel.getRespCode() == TYPE_NO_TOKEN) {
                                ((BaseActivity) context).goToSingleLogin();
                            } else {
                                // The log on the next line records the whole body, not just the
                                // extracted respData.
                                String content = JSON.parseObject(data).getString("respData");
                                AppLog.error("respData=" + data);
                                // Same -1 rule on success: code -1 goes to handleResult(content,
                                // action), and code 5 goes to handleCallback(content, action, 5).
                                if (code == -1) {
                                    ((BaseActivity) context).handleResult(content, action);
                                } else {
                                    ((BaseActivity) context).handleCallback(content, action, code);
                                }
                            }
                        }
                    }

                    // Progress is ignored.
                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (showLoading) {
                            LoadingHelper.dismiss();
                        }
                        ((BaseActivity) context).onCancel(context.getResources().getString(R.string.err_net));
                    }
                });
    }

    //上传单个文件
    public static void uploadFile(final Context context, final String action, HashMap<String, String> params, File file, final boolean showLoading) {
        // Uploads one file under the field name files, then handles the reply exactly like
        // uploadFiles.
        if (showLoading) {
            LoadingHelper.show(context);
        }
        // The single file is added with params("files", file) rather than addFileParams, since
        // there is no list.
        OkGo.post(ApiEndpoints.getServerUrl(4) + action)
                .tag(context)
                .isMultipart(false)
                .params(params, true)
                .params("files", file)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String data, Call call, Response response) {
                        AppLog.error("response=" + response);
                        if (showLoading) {
                            LoadingHelper.dismiss();
                        }
                        if (!TextUtils.isEmpty(data)) {
                            if (data.startsWith("<html>")) {
                                ((BaseActivity) context).onCancel("服务器异常");
                            } else {
                                BaseModel baseModel = new Gson().fromJson(data, BaseModel.class);
                                if (baseModel.getRespCode() == TYPE_SYSTEM_ERROR) {
                                    ((BaseActivity) context).showRequestError(baseModel, action);
                                } else if (baseModel.getRespCode() == TYPE_NO_TOKEN) {
                                    ((BaseActivity) context).goToSingleLogin();
                                } else {
                                    String content = JSON.parseObject(data).getString("respData");
                                    AppLog.error("data=" + content);
                                    ((BaseActivity) context).handleResult(content, action);
                                }
                            }
                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        // Logs only the fraction OkGo reports, not the byte counts.
                        AppLog.error("upProgress", "" + progress);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (showLoading) {
                            LoadingHelper.dismiss();
                        }
                        ((BaseActivity) context).onCancel(context.getResources().getString(R.string.err_net));
                    }
                });
    }

    /**
     * 接口post请求
     */
    public static void post(final Context context, final String action, HashMap<String, String> params, final boolean showLoading) {
        // Plain form POST for an activity with no files; the result goes to handleResult. The
        // caller's map is changed in place: the three keys added below stay in it after the call.
        if (showLoading) {
            LoadingHelper.show(context);
        }
        // These fixed keys are added before signing, so the map passed to SignUtils.sign already
        // contains them.
        params.put("deviceType", "android");
        params.put("edition", ApiClient.EDITION);
        // The signature is computed last, after every other field is in the map. A map that is
        // reused for another call will still hold the earlier signature entry when sign runs
        // again.
        params.put("signature", SignUtils.sign(params));
        // The request carries the signed map as form fields; no files are attached.
        OkGo.post(ApiEndpoints.getServerUrl(4) + action)
                .tag(context)
                .isMultipart(false)
                .params(params, true)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String data, Call call, Response response) {
                        // Logs the raw body before any parsing, so it appears even if the parse
                        // fails.
                        AppLog.error("response=" + data);
                        if (showLoading) {
                            LoadingHelper.dismiss();
                        }
                        if (!TextUtils.isEmpty(data)) {
                            if (data.startsWith("<html>")) {
                                ((BaseActivity) context).onCancel("服务器异常");
                            } else {
                                BaseModel baseModel = new Gson().fromJson(data, BaseModel.class);
                                if (baseModel.getRespCode() == TYPE_SYSTEM_ERROR) {
                                    ((BaseActivity) context).showRequestError(baseModel, action);
                                } else if (baseModel.getRespCode() == TYPE_NO_TOKEN) {
                                    ((BaseActivity) context).goToSingleLogin();
                                } else {
                                    String content = JSON.parseObject(data).getString("respData");
                                    AppLog.error("data=" + content);
                                    ((BaseActivity) context).handleResult(content, action);
                                }
                            }
                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                    // Any failure ends with onCancel and the network-error string.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (showLoading) {
                            LoadingHelper.dismiss();
                        }
                        ((BaseActivity) context).onCancel(context.getResources().getString(R.string.err_net));
                    }
                });
    }

    //fragment使用
    public static void post(final BaseFragment fragment, final String action, HashMap<String, String> params, final boolean showLoading) {
        // Fragment version of post. Every reply goes to the fragment's own onCancel,
        // showRequestError, goToSingleLogin or handleResult, so no cast is needed.
        if (showLoading) {
            // The dialog needs a Context, so it is shown on the fragment's activity. If the
            // fragment is not attached, getActivity gives null.
            LoadingHelper.show(fragment.getActivity());
        }
        params.put("deviceType", "android");
        params.put("edition", ApiClient.EDITION);
        params.put("signature", SignUtils.sign(params));
        // Tagging with the fragment rather than its activity lets the fragment's requests be
        // cancelled on their own.
        OkGo.post(ApiEndpoints.getServerUrl(4) + action)
                .tag(fragment)
                .isMultipart(false)
                .params(params, true)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String data, Call call, Response response) {
                        AppLog.error("response=" + data);
                        if (showLoading) {

                            LoadingHelper.dismiss();
                        }
                        if (!TextUtils.isEmpty(data)) {
                            if (data.startsWith("<html>")) {
                                // HTML bodies go to the fragment's onCancel, like the activity
                                // versions.
                                fragment.onCancel("服务器异常");
                            } else {
                                BaseModel baseModel = new Gson().fromJson(data, BaseModel.class);
                                if (baseModel.getRespCode() == TYPE_SYSTEM_ERROR) {
                                    fragment.showRequestError(baseModel, action);
                                } else if (baseModel.getRespCode() == TYPE_NO_TOKEN) {
                                    fragment.goToSingleLogin();
                                } else {
                                    String content = JSON.parseObject(data).getString("respData");
                                    AppLog.error("data=" + content);
                                    fragment.handleResult(content, action);
                                }
                            }
                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (showLoading) {

                            LoadingHelper.dismiss();
                        }
                        // The error text is read through fragment.getResources(), so the fragment
                        // must still be attached when the failure arrives.
                        fragment.onCancel(fragment.getResources().getString(R.string.err_net));
                    }
                });
    }

    //fragment使用
    public static void post(final BaseFragment fragment, final String action, HashMap<String, String> params, final boolean showLoading, final int code) {
        // Fragment post with a callback code: a successful reply reaches handleCallback with code.
        // The signing steps are the same as in the other post methods.
        if (showLoading) {
            LoadingHelper.show(fragment.getActivity());
        }
        params.put("deviceType", "android");
        params.put("edition", ApiClient.EDITION);
        params.put("signature", SignUtils.sign(params));
        OkGo.post(ApiEndpoints.getServerUrl(4) + action)
                .tag(fragment)
                .isMultipart(false)
                .params(params, true)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String data, Call call, Response response) {
                        AppLog.error("response=" + data);
                        if (showLoading) {
                            LoadingHelper.dismiss();
                        }
                        if (!TextUtils.isEmpty(data)) {
                            if (data.startsWith("<html>")) {
                                fragment.onCancel("服务器异常");
                            } else {
                                BaseModel baseModel = new Gson().fromJson(data, BaseModel.class);
                                if (baseModel.getRespCode() == TYPE_SYSTEM_ERROR) {
                                    // Unlike uploadPhotosWithTag, the error branch here ignores
                                    // code and always calls showRequestError.
                                    fragment.showRequestError(baseModel, action);
                                } else if (baseModel.getRespCode() == TYPE_NO_TOKEN) {
                                    fragment.goToSingleLogin();
                                } else {
                                    String content = JSON.parseObject(data).getString("respData");
                                    AppLog.error("data=" + content);
                                    // Example: code 7 arrives as handleCallback(content, action,
                                    // 7). There is no -1 special case in this method.
                                    fragment.handleCallback(content, action, code);
                                }
                            }
                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (showLoading) {

                            LoadingHelper.dismiss();
                        }
                        fragment.onCancel(fragment.getResources().getString(R.string.err_net));
                    }
                });
    }

    /**
     * 接口post请求,带自定义回调标识
     */
    public static void postWithTag(final Context context, final String action, HashMap<String, String> params, final boolean showLoading, final int code) {
        // Activity post whose successful reply goes to handleCallback with code. Error and
        // no-token replies go to the same hooks as post, without code.
        if (showLoading) {
            LoadingHelper.show(context);
        }
        params.put("deviceType", "android");
        params.put("edition", ApiClient.EDITION);
        params.put("signature", SignUtils.sign(params));
        OkGo.post(ApiEndpoints.getServerUrl(4) + action)
                .tag(context)
                .isMultipart(false)
                .params(params, true)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String data, Call call, Response response) {
                        // Unlike post, no response is logged before parsing; the only log is the
                        // full body in the success branch.
                        if (showLoading) {
                            LoadingHelper.dismiss();
                        }
                        if (!TextUtils.isEmpty(data)) {
                            if (data.startsWith("<html>")) {
                                ((BaseActivity) context).onCancel("服务器异常");
                            } else {
                                BaseModel baseModel = new Gson().fromJson(data, BaseModel.class);
                                if (baseModel.getRespCode() == TYPE_SYSTEM_ERROR) {
                                    ((BaseActivity) context).showRequestError(baseModel, action);
                                } else if (baseModel.getRespCode() == TYPE_NO_TOKEN) {
                                    ((BaseActivity) context).goToSingleLogin();
                                } else {
                                    // respData is taken as text for handleCallback, while the log
                                    // after it records the whole body.
                                    String content = JSON.parseObject(data).getString("respData");
                                    AppLog.error("respData=" + data);
                                    ((BaseActivity) context).handleCallback(content, action, code);
                                }
                            }
                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                    // Failures end in onCancel with the network-error string, and code is not
                    // passed on.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (showLoading) {
                            LoadingHelper.dismiss();
                        }
                        ((BaseActivity) context).onCancel(context.getResources().getString(R.string.err_net));
                    }
                });
    }
}
