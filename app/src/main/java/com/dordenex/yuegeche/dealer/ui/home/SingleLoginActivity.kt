package com.dordenex.yuegeche.dealer.ui.home

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.dordenex.yuegeche.dealer.R
import com.dordenex.yuegeche.dealer.finals.AppConstants
import com.dordenex.yuegeche.dealer.ui.base.BaseActivity
import com.dordenex.yuegeche.dealer.ui.login.LoginActivity
import com.dordenex.yuegeche.dealer.utils.SystemBarUtils
import kotlinx.android.synthetic.main.activity_single_login.*

/**
 * 登录失效: opened when the server answers respCode 101 (token no longer valid).
 */
class SingleLoginActivity : BaseActivity(), View.OnClickListener {

    override fun initViews() {
        // The cached user holds the stale token, so it is dropped at once.
        userVo = null
    }

    override fun handleResult(res: String?, incode: String?) {
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.tv_relogin -> {
                // HomeActivity registers FinishBroadcast for this action and closes itself.
                sendBroadcast(Intent(AppConstants.finishAllAction))
                openActivity(LoginActivity::class.java)
                // This screen finishes too, leaving LoginActivity as the only screen the user
                // returns to.
                finish()
            }
        }
    }

    /** Back leads where 重新登录 does: the home screen behind this one has no user any more. */
    override fun onBackPressed() {
        // The view passed in carries the tv_relogin id, so back runs exactly the relogin branch.
        onClick(tv_relogin)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_login)
        if (!SystemBarUtils.hasNavigationBar(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            SystemBarUtils.setLightStatusBar(this)
        }
        findView()
        // The title bar grows by the status bar's height only while the window draws under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && window.attributes.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
            val params = ll_parent.layoutParams
            params.height += SystemBarUtils.getStatusBarHeight(this)
            ll_parent.layoutParams = params
        }
    }

    fun findView() {
        tv_title.text = "登录失效"
        // The back arrow is hidden, so the only ways out are 重新登录 and the back key, which does the
        // same.
        ll_back.visibility = View.INVISIBLE
        tv_relogin.setOnClickListener(this)
    }
}
