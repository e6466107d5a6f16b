/*
 * Shows the certification remark returned by the server and lets the user resubmit or phone for
 * help. onCreate builds the layout, adjusts the header for a translucent status bar, then posts
 * the certification-info request. The reply comes back through handleResult, which routes it by
 * URL to showAuthDetail. The parsed AuthVo is kept in a field, and the update button will only
 * open AuthenticationActivity once it is set. Tapping the help text asks for the call permission
 * and, if it is granted, opens the dialer.
 */
package com.dordenex.yuegeche.dealer.ui.mine

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.tbruyelle.rxpermissions2.RxPermissions
import com.dordenex.yuegeche.dealer.R
import com.dordenex.yuegeche.dealer.network.ApiClient
import com.dordenex.yuegeche.dealer.obj.AuthVo
import com.dordenex.yuegeche.dealer.ui.base.BaseActivity
import com.dordenex.yuegeche.dealer.utils.SystemBarUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class NotAuthenticationActivity : BaseActivity(),View.OnClickListener {

    private var list:ArrayList<String>?=null
    /**
     * Filled from the intent's "data" extra and shown as the header's left label; it becomes null
     * if that extra is absent.
     */
    private var lefttext: String? = ""
    /**
     * Null until showAuthDetail parses a reply; while it is null, tapping tv_updata does nothing.
     */
    private var authVo:AuthVo?=null

    override fun handleResult(json: String?, url: String?) {
        // Only the certification-info URL is handled here; replies for any other URL are ignored.
        when(url){
            "/zs/basBussAccount/findCertificationInfo/v1_4" -> showAuthDetail(json)
        }
    }

    /**
     * 展示认证详情
     */
    fun showAuthDetail(json:String?) {
        // A null json makes Gson return null, so the !! on the next line throws; a reply body is
        // assumed to be present.
        authVo = Gson().fromJson(json, AuthVo::class.java)
        findViewById<TextView>(R.id.tv_remark).text = authVo!!.result
    }

    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.ll_back -> finish()
            R.id.tv_updata -> {
                // Guards against a tap that arrives before the certification request has returned.
                if(authVo != null){
                    var map = HashMap<String,Any>()
                    map.put("lefttext","我的")
                    // The whole parsed AuthVo is passed on, and this screen then finishes, so it
                    // is not left on the back stack.
                    map.put("auth",authVo!!)
                    openActivity(AuthenticationActivity::class.java, map)
                    finish()
                }
            }
            R.id.tv_txt -> {
                var permission = RxPermissions(this)
                var list = arrayOf(Manifest.permission.CALL_PHONE)
                // RxPermissions emits one Boolean, which is true only if every requested
                // permission was granted; on a denial nothing happens.
                permission.request(*list).subscribe(object : Observer<Boolean> {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(granted: Boolean) {
                        handlePermission(granted)
                    }

                    fun handlePermission(granted: Boolean) {
                        if (granted) {
                            callPhone("400-123-4567")
                        }
                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {

                    }
                })
            }
        }
    }

    override fun initViews() {
        lefttext = intent.getStringExtra("data")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content view must be set here, before findView and the status-bar block, because
        // both look up views with findViewById.
        setContentView(R.layout.activity_notauthentication)
        if (!SystemBarUtils.hasNavigationBar(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            //添加这句代码，状态颜色就是透明的
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            SystemBarUtils.setLightStatusBar(this)
        }
        findView()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            var windowParams = window.attributes
            // Masks the window flags so the test is true only when FLAG_TRANSLUCENT_STATUS is set,
            // for example by the block above on M or later without a navigation bar.
            if (windowParams.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
                var layoutParams = findViewById<LinearLayout>(R.id.ll_parent).layoutParams
                var height =  layoutParams.height
                // Grows the header by the status-bar height so its content is not drawn under the
                // bar; for example, a 150 px header with a 63 px bar becomes 213 px.
                layoutParams.height = height+SystemBarUtils.getStatusBarHeight(this@NotAuthenticationActivity)
                findViewById<LinearLayout>(R.id.ll_parent).layoutParams = layoutParams
            }
        }
        getData()
    }

    fun findView() {
        list = ArrayList<String>()
        list!!.add("")
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_lefttext).text = lefttext
        findViewById<TextView>(R.id.tv_title).text = "身份认证"
        findViewById<TextView>(R.id.tv_txt).text = Html.fromHtml("若2个工作日仍未回复，可致电<font color ='#FF6A00'>400-123-4567</font>咨询")
        findViewById<TextView>(R.id.tv_updata).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_txt).setOnClickListener(this)
    }

    private fun getData() {
        var map = HashMap<String,String>()
        // The current user and its tid and token must all be non-null, or the !! throws before any
        // request is sent.
        map.put("userid",getUserVo()!!.tid!!)
        map.put("token",getUserVo()!!.token!!)
        ApiClient.post(this@NotAuthenticationActivity,"/zs/basBussAccount/findCertificationInfo/v1_4",map,true)
    }

    private fun callPhone(tel: String) {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }
}
