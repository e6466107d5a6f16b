/*
 * Gives the app's fragments an abstract base. The layout resource is given to the constructor, and
 * onCreateView inflates it once into rootView, records the screen size, then calls initViews,
 * initData and initListeners in that order every time the view is created. The attached activity
 * is kept in activity for snackbars and transitions, and the user is read and written through
 * ObjectCache under the same PrefKeys.userKey that BaseActivity uses. Navigation extras, toasts
 * and snackbar styling match BaseActivity, but the request-error and cancel hooks are empty, so
 * subclasses decide what to show.
 */
package com.dordenex.yuegeche.dealer.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidadvance.topsnackbar.TSnackbar;
import com.dordenex.yuegeche.dealer.DealerApplication;
import com.dordenex.yuegeche.dealer.R;
import com.dordenex.yuegeche.dealer.finals.FinishBroadcast;
import com.dordenex.yuegeche.dealer.finals.PrefKeys;
import com.dordenex.yuegeche.dealer.obj.BaseModel;
import com.dordenex.yuegeche.dealer.obj.UserVo;
import com.dordenex.yuegeche.dealer.ui.home.SingleLoginActivity;
import com.dordenex.yuegeche.dealer.utils.ObjectCache;

import java.io.Serializable;

public abstract class BaseFragment extends Fragment {
    protected static final int TYPE_NONE = -1;
    protected static final int TYPE_DEFAULT = 0;
    protected static final int MODE_NORMAL = 0;
    protected static final int MODE_ONE = 1;
    protected static final int MODE_TWO = 2;
    /**
     * Set in onAttach; goToSingleLogin and showSnackbar use it, so they work only while the
     * fragment is attached.
     */
    public Activity activity;
    protected Toast toast;

    protected View rootView;
    protected RelativeLayout titleBar;
    protected int screenWidth;
    protected int screenHeight;

    protected TextView titleText;
    protected ImageView backIcon;
    protected ImageView searchIcon;
    protected ImageView leftIcon;
    protected TextView rightText;
    protected ImageView rightIcon;

    protected LinearLayout contentLayout;
    protected LinearLayout bottomLayout;
    /**
     * Layout resource inflated by onCreateView; only the constructors set it.
     */
    protected int layoutId = 0;
    protected boolean enabled = true;
    protected int type;

    /**
     * The one-argument constructor fixes type at 1, while the two-argument one takes it from the
     * caller.
     */
    public BaseFragment(int layoutId) {
        this.layoutId = layoutId;
        this.type = 1;
    }

    public BaseFragment(int layoutId, int type) {
        this.layoutId = layoutId;
        this.type = type;
    }

    /**
     * Shares PrefKeys.userKey with BaseActivity.getUserVo. It goes through getActivity(), so call
     * it only while the fragment is attached.
     */
    protected UserVo getUser(){
        return (UserVo) ObjectCache.getObject(getActivity(), PrefKeys.userKey);
    }
    protected void setUser(UserVo user){
        ObjectCache.putObject(getActivity(), PrefKeys.userKey, user);
    }

    protected String getStringRes(int resId){
        return getResources().getString(resId);
    }
    protected abstract void initViews();
    public abstract void handleResult(String content, String action);
    protected abstract void initData();
    protected abstract void initListeners();
    /**
     * Same behaviour as BaseActivity.showToast, but built on the host activity's context.
     */
    public void showToast(String message) {
        if(!TextUtils.isEmpty(message)){
            if(toast == null){
                toast = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);
            }
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View layout = inflater.inflate(R.layout.toast, null);
            toast = new Toast(getActivity());
            toast.setView(layout);
            TextView textView = (TextView) layout.findViewById(R.id.toast_notice);
            textView.setText(message);
            toast.show();
        }
    }
    /**
     * Skips resId 0 and -1; any other id is resolved through getStringRes and shown like
     * showToast.
     */
    public void showToastRes(int resId) {
        if(resId != 0 && resId != -1){
            if(toast == null){
                toast = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);
            }
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View layout = inflater.inflate(R.layout.toast, null);
            toast = new Toast(getActivity());
            toast.setView(layout);
            TextView textView = (TextView) layout.findViewById(R.id.toast_notice);
            textView.setText(getStringRes(resId));
            toast.show();
        }
    }
    protected void openActivity(Class<?> pClass) {
        openActivity(pClass, null);
    }
    /**
     * Non-null pBundle goes under the "data" extra and must implement Serializable, the same
     * contract as BaseActivity.openActivity.
     */
    public void openActivity(Class<?> pClass, Object pBundle) {
        Intent intent = new Intent(getActivity(), pClass);
        if(pBundle != null) {
            intent.putExtra("data", (Serializable) pBundle);
        }
        startActivity(intent);
    }
    public void openActivityForResult(Class<?> pClass, Object pBundle, int requestCode) {
        Intent intent = new Intent(getActivity(), pClass);
        if(pBundle != null) {
            intent.putExtra("data", (Serializable) pBundle);
        }
        startActivityForResult(intent, requestCode);
    }
    @Override
    public void onAttach(Activity pActivity) {
        super.onAttach(pActivity);
        activity = pActivity;
     }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across onCreateView calls, such as a return from the back stack, so the
        // layout is inflated only the first time while the three init methods run on every call.
        if(rootView == null) {
            rootView = getActivity().getLayoutInflater().inflate(layoutId, null);
        }
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        // Fixed order: views are bound first, then data is loaded, then listeners are attached.
        initViews();
        initData();
        initListeners();
        return rootView;
    }

    /**
     * Searches rootView only, so it works only after onCreateView has set it, for example inside
     * initViews.
     */
    public View findView(int id){
        return rootView.findViewById(id);
    }
    /**
     * Like the activity version, it hides the keyboard for the host activity's focused view and
     * ignores v.
     */
    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        if (imm != null && getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    protected FinishBroadcast finishReceiver;
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    /**
     * Uses the host activity's transition with show_up and show_down, not the push_bottom
     * animations that BaseActivity.goToSingleLogin uses.
     */
    public void goToSingleLogin(){
        openActivity(SingleLoginActivity.class);
        activity.overridePendingTransition(R.anim.show_up, R.anim.show_down);
    }
    /**
     * Empty by default, unlike BaseActivity, which shows a snackbar; fragments show nothing unless
     * they override these hooks.
     */
    public void showRequestError(BaseModel obj, String action){

    }
    public void showRequestErrorWithCode(BaseModel obj, String action, int code){
    }
    public void showRequestErrorWithCodes(BaseModel obj, String action, int code,int codes){}
    public void handleCallback(String content, String action, int code){}
    public void onCancel(String message){

    }
    /**
     * Uses the attached activity's decor view. The styling matches BaseActivity.showSnackbar,
     * including top padding from DealerApplication.statusBarHeight.
     */
    public void showSnackbar(String msg, int imgResource) {
        if(!TextUtils.isEmpty(msg)){
            // Needs activity to be non-null, that is, the fragment must be attached when this is
            // called.
            TSnackbar snackbar = TSnackbar.a(activity.getWindow().getDecorView(), msg, TSnackbar.LENGTH_SHORT);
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
