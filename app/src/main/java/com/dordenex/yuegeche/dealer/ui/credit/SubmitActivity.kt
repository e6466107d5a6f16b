/*
 * Shows a fixed success screen whose only on-screen action, the ok button, returns RESULT_OK to
 * the caller and closes it. onCreate inflates the layout, makes the system bars translucent on API
 * 23+ devices without a navigation bar, wires the views in findView, then grows the header to sit
 * under a translucent status bar.
 */
package com.dordenex.yuegeche.dealer.ui.credit

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.dordenex.yuegeche.dealer.R
import com.dordenex.yuegeche.dealer.ui.base.BaseActivity
import com.dordenex.yuegeche.dealer.utils.SystemBarUtils
import kotlinx.android.synthetic.main.activity_submit.*

class SubmitActivity : BaseActivity(), View.OnClickListener {

    override fun initViews() {

    }

    override fun handleResult(res: String?, incode: String?) {

    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.tv_ok -> {
                // Leaving by the system back key skips this, and the caller gets the default
                // RESULT_CANCELED.
                this.setResult(Activity.RESULT_OK)
                finish()
            }
            else -> {

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_submit)
        if (!SystemBarUtils.hasNavigationBar(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            SystemBarUtils.setLightStatusBar(this)
        }
        findView()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Reads the window's actual flags, so the header grows only when the status bar is
            // translucent; e.g. a 144 px header plus a 72 px status bar becomes 216 px.
            if (window.attributes.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
                val params = ll_parent.layoutParams
                var height = params.height
                height += SystemBarUtils.getStatusBarHeight(this)
                params.height = height
                ll_parent.layoutParams = params
            }
        }
    }

    fun findView() {
        tv_title.setText("提交成功")
        ll_back.setVisibility(View.GONE)
        tv_ok.setOnClickListener(this)
    }
}
