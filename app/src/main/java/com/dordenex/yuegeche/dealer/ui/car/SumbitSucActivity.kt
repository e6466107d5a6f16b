/*
 * Shows a success screen with the back button hidden and lets the user either finish or continue.
 * Each of the two buttons sets RESULT_OK with an Int "data" extra naming the choice, then closes
 * the screen. findView has to run after setContentView, because it reaches the layout's views
 * directly.
 */
package com.dordenex.yuegeche.dealer.ui.car

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.dordenex.yuegeche.dealer.R
import com.dordenex.yuegeche.dealer.ui.base.BaseActivity
import com.dordenex.yuegeche.dealer.utils.SystemBarUtils
import kotlinx.android.synthetic.main.activity_sumbit_suc.*

class SumbitSucActivity : BaseActivity(), View.OnClickListener {
    override fun initViews() {

    }

    override fun handleResult(res: String?, incode: String?) {

    }

    override fun onClick(v: View?) {
        // Any other clicked view is ignored, and a null v would throw here.
        when (v!!.id) {
            R.id.tv_complete -> {
                val intent = Intent()
                // A "data" extra of 0 tells the caller the user chose to finish.
                intent.putExtra("data", 0)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

            R.id.tv_goOn -> {
                val intent = Intent()
                // A "data" extra of 1 tells the caller the user chose to continue.
                intent.putExtra("data", 1)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sumbit_suc)
        // Translucent status and navigation bars are used only on API 23 and later, and only when
        // the device has no navigation bar.
        if (!SystemBarUtils.hasNavigationBar(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                SystemBarUtils.setLightStatusBar(this)
            }
        }
        findView()
        // The extra height is added only if the translucent status flag ended up set, so the
        // header clears the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && window.attributes.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
            val layoutParams = ll_parent.layoutParams
            layoutParams.height = layoutParams.height + SystemBarUtils.getStatusBarHeight(this)
            ll_parent.layoutParams = layoutParams
        }
    }

    fun findView() {
        tv_title.text = "已完成"
        // Back is hidden, so only tv_complete and tv_goOn close this screen with a result.
        ll_back.visibility=View.GONE
        tv_complete.setOnClickListener(this)
        tv_goOn.setOnClickListener(this)

    }
}
