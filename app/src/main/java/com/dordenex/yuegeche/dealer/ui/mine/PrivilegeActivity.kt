/*
 * Displays a fixed privileges image under a header with a back button, and makes no network calls.
 * onCreate sets the layout and applies the same translucent status-bar handling as
 * NotAuthenticationActivity. findView sizes the image to the screen width at a 1080:2140
 * proportion.
 */
package com.dordenex.yuegeche.dealer.ui.mine

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dordenex.yuegeche.dealer.R
import com.dordenex.yuegeche.dealer.ui.base.BaseActivity
import com.dordenex.yuegeche.dealer.utils.SystemBarUtils

class PrivilegeActivity : BaseActivity(),View.OnClickListener {

    private var lefttext: String? = ""

    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.ll_back -> finish()
        }
    }

    override fun initViews() {
        // lefttext becomes null if the intent has no "data" extra; findView writes it straight
        // into the header label.
        lefttext = intent.getStringExtra("data")
    }

    /**
     * No request is posted from this screen, so nothing is routed here.
     */
    override fun handleResult(json: String?, url: String?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privilege)
        // Translucent bars are turned on only for M or later devices that report no navigation
        // bar; elsewhere the header keeps its layout height.
        if (!SystemBarUtils.hasNavigationBar(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            //添加这句代码，状态颜色就是透明的
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            SystemBarUtils.setLightStatusBar(this)
        }
        findView()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            var windowParams = window.attributes
            // Runs after findView so the header grows by the status-bar height only when
            // translucent flags were set above.
            if (windowParams.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
                var layoutParams = findViewById<LinearLayout>(R.id.ll_parent).layoutParams
                var height =  layoutParams.height
                layoutParams.height = height+SystemBarUtils.getStatusBarHeight(this@PrivilegeActivity)
                findViewById<LinearLayout>(R.id.ll_parent).layoutParams = layoutParams
            }
        }
    }

    fun findView(){
        findViewById<TextView>(R.id.tv_lefttext).text = lefttext
        findViewById<TextView>(R.id.tv_title).text = "认证车商特权"
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener(this)
        var imageView = findViewById<ImageView>(R.id.iv_img)
        var layoutParams = imageView.layoutParams
        // Multiplying before dividing keeps integer precision: a 720 px wide screen gives
        // 2140*720/1080 = 1426 px after truncation, and a 1080 px screen gives exactly 2140.
        layoutParams.height = 2140*(SystemBarUtils.getRealScreenSize(this)[0])/1080
        // Width uses the same first element of getRealScreenSize, so the image spans the screen
        // and its height follows from the line above.
        layoutParams.width = SystemBarUtils.getRealScreenSize(this)[0]
        findViewById<ImageView>(R.id.iv_img).layoutParams = layoutParams
    }
}
