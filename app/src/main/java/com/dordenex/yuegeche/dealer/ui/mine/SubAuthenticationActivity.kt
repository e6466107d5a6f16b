/*
 * Tells the dealer that the certification is under review. It makes no requests, so initViews and
 * handleResult do nothing. Back finishes without a result, while the OK button finishes with
 * RESULT_OK; findView sets the title and both listeners once the layout is set.
 */
package com.dordenex.yuegeche.dealer.ui.mine

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.dordenex.yuegeche.dealer.R
import com.dordenex.yuegeche.dealer.ui.base.BaseActivity
import com.dordenex.yuegeche.dealer.utils.SystemBarUtils
import kotlinx.android.synthetic.main.activity_sub_authentication.*

/**
 * 认证中: the certification has been submitted and is under review.
 */
class SubAuthenticationActivity : BaseActivity(), View.OnClickListener {

    override fun initViews() {
    }

    override fun handleResult(res: String?, incode: String?) {
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.ll_back -> finish()
            R.id.tv_ok -> {
                // AuthenticationActivity waits for RESULT_OK on 11010 to close as well.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sub_authentication)
        // The window gets translucent status and navigation bars only on API 23 and later when
        // there is no on-screen navigation bar. The check below adds the status bar height to
        // ll_parent's height whenever the status bar is translucent.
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
        tv_title.text = "认证中"
        ll_back.setOnClickListener(this)
        tv_ok.setOnClickListener(this)
    }
}
