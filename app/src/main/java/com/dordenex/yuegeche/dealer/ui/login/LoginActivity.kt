/*
 * Signs the dealer in with a phone number and a password. login checks that both fields are filled
 * and then posts them. A successful reply reaches handleResult, which stores the returned account
 * as userVo, opens HomeActivity and closes this screen. A failed login leaves this screen open.
 */
package com.dordenex.yuegeche.dealer.ui.login

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import com.google.gson.Gson
import com.dordenex.yuegeche.dealer.R
import com.dordenex.yuegeche.dealer.network.ApiClient2
import com.dordenex.yuegeche.dealer.obj.UserVo
import com.dordenex.yuegeche.dealer.ui.base.BaseActivity
import com.dordenex.yuegeche.dealer.ui.home.HomeActivity
import com.dordenex.yuegeche.dealer.utils.SystemBarUtils
import kotlinx.android.synthetic.main.activity_login.*

/**
 * 登录
 */
class LoginActivity : BaseActivity(), View.OnClickListener {

    override fun initViews() {
    }

    override fun handleResult(res: String?, incode: String?) {
        when (incode) {
            "/zs/basBussAccount/loginApp/v1_4" -> {
                // The reply carries the account with its new token; LoadingActivity and the home
                // screens read it back from the cache.
                userVo = Gson().fromJson(res, UserVo::class.java)
                // Finishing after HomeActivity opens keeps this screen out of the back stack.
                openActivity(HomeActivity::class.java)
                finish()
            }
        }
    }

    override fun onClick(v: View?) {
        // Hides the keyboard before handling the tap.
        hideKeyboard(v)
        when (v!!.id) {
            R.id.tv_login -> login()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // The window goes translucent only without a navigation bar on API M or higher, and the
        // header then grows by the status bar's height so nothing sits under it.
        if (!SystemBarUtils.hasNavigationBar(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            SystemBarUtils.setLightStatusBar(this)
        }
        findView()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && window.attributes.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
            val params = ll_parent.layoutParams
            params.height += SystemBarUtils.getStatusBarHeight(this)
            ll_parent.layoutParams = params
        }
    }

    fun findView() {
        tv_title.text = "登录"
        // The first screen after the splash: there is nothing to go back to.
        ll_back.visibility = View.INVISIBLE
        tv_login.setOnClickListener(this)
    }

    private fun login() {
        // The phone number is trimmed, but the password is sent exactly as typed, spaces included.
        val phone = et_phone.text.toString().trim()
        val password = et_password.text.toString()
        when {
            // Checks run in order and only the first empty field is reported; no request is sent
            // until both are filled.
            TextUtils.isEmpty(phone) -> showSnackbar("请输入手机号", R.mipmap.warning_hover)
            TextUtils.isEmpty(password) -> showSnackbar("请输入密码", R.mipmap.warning_hover)
            else -> {
                val params = HashMap<String, String>()
                params["phone"] = phone
                params["password"] = password
                // A wrong phone or password comes back as respCode 0, and its message is shown by
                // showRequestError.
                ApiClient2.post(this, "/zs/basBussAccount/loginApp/v1_4", params, true)
            }
        }
    }
}
