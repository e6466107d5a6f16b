/*
 * Shows the logged-in user's profile tab: name, sales counts, shop name, authentication status and
 * app version, with rows that route by status. Each onResume paints the cached user at once
 * through refreshUserInfo and, when a user exists, requests fresh account info. handleResult
 * parses the reply into a UserVo, keeps the current token, stores it with setUser and paints
 * again. The status string ("0", "-1", "1", "2") decides both the label in refreshUserInfo and
 * where the authentication and store rows lead in onClick. Request errors appear as a white top
 * snackbar anchored to llMine.
 */
package com.dordenex.yuegeche.dealer.ui.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dordenex.yuegeche.dealer.DealerApplication;
import com.dordenex.yuegeche.dealer.R;
import com.dordenex.yuegeche.dealer.finals.PrefKeys;
import com.dordenex.yuegeche.dealer.network.ApiClient2;
import com.dordenex.yuegeche.dealer.obj.BaseModel;
import com.dordenex.yuegeche.dealer.obj.CarInfoVo;
import com.dordenex.yuegeche.dealer.obj.UserVo;
import com.dordenex.yuegeche.dealer.ui.base.BaseFragment;
import com.dordenex.yuegeche.dealer.ui.mine.AboutUsActivity;
import com.dordenex.yuegeche.dealer.ui.mine.AuthenticationActivity;
import com.dordenex.yuegeche.dealer.ui.mine.MineActivity;
import com.dordenex.yuegeche.dealer.ui.mine.NotAuthenticationActivity;
import com.dordenex.yuegeche.dealer.ui.mine.StoreActivity;
import com.dordenex.yuegeche.dealer.ui.mine.SubAuthenticationActivity;
import com.dordenex.yuegeche.dealer.utils.SystemBarUtils;
import com.dordenex.yuegeche.dealer.utils.ObjectCache;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout llMyInfo;
    private LinearLayout llStore;
    private LinearLayout llAuthentication;
    private LinearLayout llAbout;
    private TextView tvName;
    private TextView tvAuthStatus;
    private TextView tvVersionCode;
    private TextView tvSold;
    private TextView tvOnSale;
    private TextView tvPending;
    private TextView tvShopName;
    private TextView tvCall;
    private ImageView ivArrow;
    private RelativeLayout rlHeader;
    private LinearLayout llMine;

    public MineFragment() {
        super(R.layout.fag_mine, 0);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        ivArrow = (ImageView) findView(R.id.iv_arrow);

        llMine = (LinearLayout) findView(R.id.ll_mine);
        llMyInfo = (LinearLayout) findView(R.id.ll_myinfo);
        llMyInfo.setOnClickListener(this);

        llStore = (LinearLayout) findView(R.id.ll_store);
        llStore.setOnClickListener(this);

        llAuthentication = (LinearLayout) findView(R.id.ll_authentication);
        llAuthentication.setOnClickListener(this);

        llAbout = (LinearLayout) findView(R.id.ll_about);
        llAbout.setOnClickListener(this);

        tvAuthStatus = (TextView) findView(R.id.tv_caridAuth);
        tvVersionCode = (TextView) findView(R.id.tv_versionCode);
        // getVersionName returns an empty string on failure, so in that case the label reads just
        // "V".
        tvVersionCode.setText("V" + getVersionName());

        tvName = (TextView) findView(R.id.tv_name);
        tvSold = (TextView) findView(R.id.tv_sold);
        tvOnSale = (TextView) findView(R.id.tv_onSale);
        tvPending = (TextView) findView(R.id.tv_pending);
        tvShopName = (TextView) findView(R.id.tv_shopName);

        tvCall = (TextView) findView(R.id.tv_call);
        tvCall.setOnClickListener(this);

        // When the window draws under a translucent status bar (API 19 and up), llMine grows by
        // the status bar height so its contents sit below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llMine.getLayoutParams();
            layoutParams.height += SystemBarUtils.getStatusBarHeight(activity);
            llMine.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void handleResult(String jsonResult, String postUrl) {
        switch (postUrl) {
            // Only the account-info path is handled, and its reply is parsed as a single UserVo
            // object.
            case "/zs/personalInfo/queryAccountInfo/v1_4":
                Gson gson = new Gson();
                UserVo userVo = gson.fromJson(jsonResult, UserVo.class);
                // Carries the token over from the current user before setUser replaces it, because
                // loadAccountInfo reads the token from getUser(); this line needs getUser() to be
                // non-null.
                userVo.setToken(getUser().getToken());
                setUser(userVo);

                refreshUserInfo();
                break;

            default:
                break;
        }
    }

    public void loadAccountInfo() {
        HashMap<String, String> params = new HashMap<>();
        // Public and unguarded, so callers must ensure getUser() is non-null, as onResume does.
        // The token and id go into the map as they are, so a null one is stored as null rather
        // than as the text "null".
        params.put("token", getUser().getToken());
        params.put("userid", getUser().getTid());
        ApiClient2.post(this, "/zs/personalInfo/queryAccountInfo/v1_4", params, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getUser() != null) {
            loadAccountInfo();
        }
        // The cached user is painted first, so the screen is filled before the request returns;
        // handleResult paints again with the fresh data.
        refreshUserInfo();
    }

    private void refreshUserInfo() {
        // With no user nothing is changed, so the views keep what they showed before.
        if (getUser() != null) {
            // Falls back to the phone number when the real name is null or empty.
            if (TextUtils.isEmpty(getUser().getRealName())) {
                tvName.setText(getUser().getPhone());
            } else {
                tvName.setText(getUser().getRealName());
            }

            // Any status other than the four checked below leaves tvAuthStatus showing its earlier
            // text and colour.
            tvSold.setText(getUser().getSold());
            tvOnSale.setText(getUser().getOnSale());
            tvPending.setText(getUser().getPending());
            tvShopName.setText(getUser().getBelongShopName());
            // The arrow is shown by default and hidden only for status "1", for which the
            // authentication row has no branch in onClick.
            ivArrow.setVisibility(View.VISIBLE);

            if ("0".equals(getUser().getStatus())) {  // 未认证
                tvAuthStatus.setText("未认证");
                tvAuthStatus.setTextColor(Color.parseColor("#66605C"));
            } else if ("-1".equals(getUser().getStatus())) { // 认证不通过
                tvAuthStatus.setText("认证不通过");
                tvAuthStatus.setTextColor(Color.parseColor("#FF3E3E"));
            } else if ("1".equals(getUser().getStatus())) { // 已认证
                ivArrow.setVisibility(View.GONE);
                tvAuthStatus.setText("认证车商");
                tvAuthStatus.setTextColor(Color.parseColor("#66605C"));
                tvShopName.setText(getUser().getBelongShopName());
            } else if ("2".equals(getUser().getStatus())) { // 认证中
                tvAuthStatus.setText("认证中");
                tvAuthStatus.setTextColor(Color.parseColor("#66605C"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The status checks below dereference getUser() without a null check, so these taps need a
        // logged-in user.
        switch (v.getId()) {
            case R.id.ll_myinfo:
                openActivityForResult(MineActivity.class, "我的", 11100);
                break;

            case R.id.ll_authentication: //认证信息
                // Status "1" has no branch here, so tapping this row as an authenticated user does
                // nothing.
                if ("0".equals(getUser().getStatus())) {  // 未认证
                    HashMap<String, String> infoMap = new HashMap<String, String>();
                    infoMap.put("lefttext", "我的");
                    openActivity(AuthenticationActivity.class, infoMap);
                } else if ("-1".equals(getUser().getStatus())) { // 认证不通过
                    openActivity(NotAuthenticationActivity.class, "我的");
                } else if ("2".equals(getUser().getStatus())) { // 认证中
                    openActivity(SubAuthenticationActivity.class, null);
                }
                break;

            case R.id.ll_store: //我的车库
                // Unlike the authentication row, the final else opens StoreActivity for status "1"
                // and for any status not listed.
                if ("0".equals(getUser().getStatus())) {  // 未认证
                    HashMap<String, String> infoMap = new HashMap<String, String>();
                    infoMap.put("lefttext", "我的");
                    openActivity(AuthenticationActivity.class, infoMap);
                } else if ("-1".equals(getUser().getStatus())) { // 认证不通过
                    openActivity(NotAuthenticationActivity.class, "我的");
                } else if ("2".equals(getUser().getStatus())) { // 认证中
                    openActivity(SubAuthenticationActivity.class, null);
                } else {
                    openActivity(StoreActivity.class, "我的");
                }
                break;

            case R.id.tv_call:
                // Manifest.permission.CALL_PHONE is passed to RxPermissions.c; each value the
                // stream emits goes to onNext, and only a true value dials.
                new RxPermissions(activity).c(Manifest.permission.CALL_PHONE)
                        .subscribe(new Observer() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object value) {
                                // The cast assumes each emitted value is a Boolean; any other type
                                // throws ClassCastException here.
                                onPermissionResult((Boolean) value);
                            }

                            private void onPermissionResult(Boolean granted) {
                                if (granted) {
                                    dialPhone("000-000-0000");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                break;

            case R.id.ll_about:
                openActivity(AboutUsActivity.class);
                break;
        }
    }

    protected ArrayList<CarInfoVo> loadCarList() {
        // Returns whatever object is stored under PrefKeys.carListKey, or null. An object that is
        // not an ArrayList throws ClassCastException here, but a wrong element type only fails
        // where elements are read.
        return (ArrayList<CarInfoVo>) ObjectCache.getObject(activity, PrefKeys.carListKey);
    }

    public String getVersionName() {
        String appversionName = "";

        // Any failure, such as the package lookup throwing NameNotFoundException, is printed and
        // the empty string is returned.
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(activity.getPackageName(), 0);
            appversionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appversionName;
    }

    //拨打电话
    private void dialPhone(String phoneNum) {
        // ACTION_DIAL with a tel: URI; the number is appended as given, with no formatting.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNum));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void showRequestError(BaseModel baseModel, String postUrl) {
        // Each error callback lets BaseFragment act first and then shows the response message; an
        // empty message shows nothing.
        super.showRequestError(baseModel, postUrl);
        showSnackbar(baseModel.getRespMsg(), R.mipmap.error_hover);
    }

    @Override
    public void showRequestErrorWithCode(BaseModel baseModel, String postUrl, int code) {
        super.showRequestErrorWithCode(baseModel, postUrl, code);
        showSnackbar(baseModel.getRespMsg(), R.mipmap.error_hover);
    }

    @Override
    public void showRequestErrorWithCodes(BaseModel baseModel, String postUrl, int code, int subCode) {
        super.showRequestErrorWithCodes(baseModel, postUrl, code, subCode);
        showSnackbar(baseModel.getRespMsg(), R.mipmap.error_hover);
    }

    @Override
    public void showSnackbar(String msg, int ic) {
        // Same styling as in CreditFragment, but the snackbar is anchored to llMine, the block
        // that grows by the status bar height in initData.
        if (!TextUtils.isEmpty(msg)) {
            TSnackbar snackbar = TSnackbar
                    .a(llMine, msg, TSnackbar.LENGTH_SHORT);
            snackbar.a(ic, 16.0F);
            snackbar.a(15);
            View snackbarView = snackbar.b();
            // The padding is taken from DealerApplication.statusBarHeight, the same as in
            // CreditFragment, so both tabs lay out the snackbar the same way.
            snackbarView.setPadding(0, DealerApplication.statusBarHeight, 0, 0);
            snackbarView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.BLACK);
            snackbar.c();
        }
    }
}
