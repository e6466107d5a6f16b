/*
 * Shows the app version and lets the user check the server for a newer one. Tapping tv_check posts
 * to the version endpoint. handleResult matches the same path string, parses the reply with Gson
 * into mVersionObj and posts message 1 to myHandler. The handler compares the versions and shows
 * either a non-cancelable update dialog or a toast. The dialog's upload row opens the reply's url
 * in whatever app handles ACTION_VIEW. onCreate also applies the same translucent system bar setup
 * and header growth as the other screens.
 */
package com.dordenex.yuegeche.dealer.ui.mine

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.google.gson.Gson
import com.dordenex.yuegeche.dealer.R
import com.dordenex.yuegeche.dealer.network.ApiClient
import com.dordenex.yuegeche.dealer.obj.VersionObj
import com.dordenex.yuegeche.dealer.ui.base.BaseActivity
import com.dordenex.yuegeche.dealer.utils.SystemBarUtils
import kotlinx.android.synthetic.main.activity_about_us.*

class AboutUsActivity : BaseActivity(), View.OnClickListener {

    // Written by handleResult and read later by myHandler and showDialog; it stays null until a
    // reply arrives.
    private var mVersionObj: VersionObj? = null // 最新版本对象

    // Messages run on the looper of the thread that built the activity; returning false leaves
    // them unconsumed, which a plain Handler then ignores.
    private val myHandler = Handler { msg ->
        when (msg.what) {
            // Any difference counts, not only a higher number: e.g. current 1.2.0 against server
            // 1.1.0 still offers the update.
            1 -> // 判断获取到的最新版本号是否与当前版本号一致
                if (versionName != mVersionObj?.versions) {
                    // An empty reply, or an update with no url, shows nothing and gives no toast.
                    if (mVersionObj != null && !TextUtils.isEmpty(mVersionObj!!.url)) {
                        showDialog()
                    }
                } else {
                    showToast("当前已是最新版本")
                }
        }
        false
    }

    private var lefttext: String? = ""

    override fun initViews() {
        // Null when the caller sent no "data" extra; findView copies this into tv_lefttext, so the
        // text shows only if this has run before findView.
        lefttext = intent.getStringExtra("data")
    }

    override fun handleResult(res: String?, incode: String?) {
        when (incode) {
            "/zs/v1/base/findLatestVersionByDeviceType" -> {
                // The path string must match the one in findLatestVersion, or replies fall into
                // the else branch and are dropped.
                mVersionObj = Gson().fromJson(res, VersionObj::class.java)
                myHandler.sendEmptyMessage(1)
            }
            else -> {
            }
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.ll_back -> finish()
            R.id.tv_check -> findLatestVersion()
            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        if (!SystemBarUtils.hasNavigationBar(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            SystemBarUtils.setLightStatusBar(this)
        }
        findView()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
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
        tv_lefttext.text = lefttext
        tv_title.text = "关于"
        tv_version.text = "V" + versionName.toString()
        ll_back.setOnClickListener(this)
        tv_check.setOnClickListener(this)
    }

    /**
     * 检查版本更新
     */
    private fun findLatestVersion() {
        val map = HashMap<String, String>()
        // No parameters are sent; the reply comes back through handleResult under this same path.
        ApiClient.post(this, "/zs/v1/base/findLatestVersionByDeviceType", map, false)
    }

    /**
     * 显示更新提示
     */
    private fun showDialog() {
        val builder = AlertDialog.Builder(this, R.style.CustomDialog)
        val dialog = builder.create()
        dialog.show()
        // Neither back nor an outside tap closes it, and the upload click leaves it open too;
        // nothing in this class dismisses it.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        val window = dialog.window!!
        window.setGravity(Gravity.CENTER)
        // 设置窗口的内容页面
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window.setContentView(R.layout.item_version_upload)
        val decorView = window.decorView
        val version = decorView.findViewById<View>(R.id.tv_version) as TextView
        val content = decorView.findViewById<View>(R.id.tv_content) as TextView

        // mVersionObj is non-null here because the handler checked it, and its url, before calling
        // showDialog.
        version.text = "系统升级到v" + mVersionObj!!.versions.toString() + "啦"
        content.text = mVersionObj!!.content
        decorView.findViewById<View>(R.id.ll_upload).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                jumpToUrl(mVersionObj!!.url!!)
            }
        })

    }

    /**
     * 打开网络浏览器
     */
    private fun jumpToUrl(url: String) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        val content_url = Uri.parse(url)
        intent.data = content_url
        startActivity(intent)
    }
}
