/*
 * Changes the signed-in dealer's password. modifyPassword checks the entries locally and then
 * posts the old and new passwords with the user's id and token. A successful reply reaches
 * handleResult, which shows a toast and closes the screen. Wrong or missing entries only show a
 * snackbar and send nothing.
 */
package com.dordenex.yuegeche.dealer.ui.mine

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import com.dordenex.yuegeche.dealer.R
import com.dordenex.yuegeche.dealer.network.ApiClient2
import com.dordenex.yuegeche.dealer.ui.base.BaseActivity
import com.dordenex.yuegeche.dealer.utils.SystemBarUtils
import kotlinx.android.synthetic.main.activity_modyfy_password.*

/**
 * 修改密码
 */
class ModyfyPasswordActivity : BaseActivity(), View.OnClickListener {
    // The caller's screen name, passed under "data" and shown as the back label.
    private var lefttext: String? = ""

    override fun initViews() {
        lefttext = intent.getStringExtra("data")
    }

    override fun handleResult(res: String?, incode: String?) {
        when (incode) {
            "/zs/personalInfo/modifyPasswd/v1_4" -> {
                // A wrong old password comes back as respCode 0 and never reaches here.
                showToast("密码修改成功")
                // Closing returns the user to the screen named by lefttext.
                finish()
            }
        }
    }

    override fun onClick(v: View?) {
        hideKeyboard(v)
        when (v!!.id) {
            R.id.ll_back -> finish()
            R.id.tv_save -> modifyPassword()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modyfy_password)
        // The window goes translucent only without a navigation bar on API M or higher, and the
        // header then grows by the status bar's height.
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
        tv_lefttext.text = lefttext
        tv_title.text = "修改密码"
        ll_back.setOnClickListener(this)
        tv_save.setOnClickListener(this)
    }

    private fun modifyPassword() {
        // Neither password is trimmed, so leading and trailing spaces are kept and compared.
        val oldPassword = et_oldPassword.text.toString()
        val newPassword = et_newPassword.text.toString()
        // Checks run in order and only the first problem is shown; the old password is checked
        // only for being empty, and the server judges it.
        when {
            TextUtils.isEmpty(oldPassword) -> showSnackbar("请输入原密码", R.mipmap.warning_hover)
            TextUtils.isEmpty(newPassword) -> showSnackbar("请输入新密码", R.mipmap.warning_hover)
            // An empty confirmation under a filled new password fails here as a mismatch.
            newPassword != et_confirmPassword.text.toString() -> showSnackbar("两次输入的新密码不一致", R.mipmap.warning_hover)
            else -> {
                val params = HashMap<String, String>()
                // Sends the stored user's id and token with the request.
                params["userid"] = userVo.tid + ""
                params["token"] = userVo.token + ""
                params["oldPassword"] = oldPassword
                params["newPassword"] = newPassword
                ApiClient2.post(this, "/zs/personalInfo/modifyPasswd/v1_4", params, true)
            }
        }
    }
}
