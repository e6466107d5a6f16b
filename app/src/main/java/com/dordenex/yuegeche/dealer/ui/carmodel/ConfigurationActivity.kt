/*
 * Loads a server-hosted HTML page into a WebView and gives the page a JSON string received through
 * the intent. initViews reads the "data" map into leftText and jsonStr. onCreate sets up the
 * layout and bars, then findView fills the header, configures the WebView and starts loading. The
 * WebViewClient installed by loadUrl keeps links inside the WebView, cancels loads with
 * certificate errors and, after each page finishes, calls the page's carDetail function.
 */
package com.dordenex.yuegeche.dealer.ui.carmodel

import android.app.Activity
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.dordenex.yuegeche.dealer.R
import com.dordenex.yuegeche.dealer.finals.ApiEndpoints
import com.dordenex.yuegeche.dealer.ui.base.BaseActivity
import com.dordenex.yuegeche.dealer.utils.SystemBarUtils
import kotlinx.android.synthetic.main.activity_configuration.*
import org.json.JSONObject

class ConfigurationActivity : BaseActivity(), View.OnClickListener {
    private var webView: WebView? = null
    private var webSettings: WebSettings? = null
    private var leftText: String? = ""
    private var jsonStr: String? = ""

    override fun initViews() {
        // The caller must put a HashMap under "data"; a missing extra or another type makes this
        // cast throw, and missing keys leave the fields null.
        val map = intent.getSerializableExtra("data") as HashMap<String, String>
        leftText = map["lefttext"]
        jsonStr = map["jsonStr"]
    }

    override fun handleResult(res: String?, incode: String?) {

    }

    fun findView() {
        tv_lefttext.text = leftText
        tv_title.text = "参数配置"
        ll_back.setOnClickListener(this)
        webView = findViewById<WebView>(R.id.wv_content)
        initWebView()
        // initWebView runs first so that JavaScript, the zoom settings and the yuegeche interface
        // are in place before the page loads.
        loadUrl(ApiEndpoints.getServerUrl(4) + "/webdir/html/carDetailed.html")
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_back -> {
                goBack()
            }
        }
    }


    fun initWebView() {
        webSettings = webView!!.settings
        webSettings!!.builtInZoomControls = true
        webSettings!!.useWideViewPort = true
        webSettings!!.loadWithOverviewMode = true
        webSettings!!.javaScriptEnabled = true
        // Caching is switched off only on API 19 exactly; every other version keeps the default
        // cache mode.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            webSettings!!.cacheMode = WebSettings.LOAD_NO_CACHE
        }
        webSettings!!.displayZoomControls = false
        webView!!.webChromeClient = WebChromeClient()
        webView!!.addJavascriptInterface(JsObject(), "yuegeche")
    }

    inner class JsObject {
        @JavascriptInterface
        fun actionBrand() {

        }
    }

    fun loadUrl(url: String) {
        webView!!.loadUrl(url)
        webView!!.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Every link is reloaded in this same WebView, and returning true tells the
                // WebView the app has handled it.
                view?.loadUrl(url)
                return true
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // Any certificate error cancels the load instead of proceeding.
                handler?.cancel()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // hand the configuration data to the page script once it has loaded
                val data = jsonStr
                // A null jsonStr becomes carDetail(null) and an empty one becomes carDetail() with
                // no argument; {"a":1} becomes carDetail(JSON.parse("{\"a\":1}")).
                val arg = when {
                    data == null -> "null"
                    data.isEmpty() -> ""
                    else -> "JSON.parse(" + jsStringLiteral(data) + ")"
                }
                // This runs after every finished page, including pages reached through links.
                webView!!.loadUrl("javascript:carDetail(" + arg + ")")
            }
        }
    }

    private fun jsStringLiteral(value: String): String =
        JSONObject.quote(value)
            .replace("%", "\\u0025")
            .replace("\u2028", "\\u2028")
            .replace("\u2029", "\\u2029")

    fun goBack() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_configuration)
        if (!SystemBarUtils.hasNavigationBar(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            SystemBarUtils.setLightStatusBar(this)
        }
        // findView must follow setContentView because the synthetic view references resolve
        // against this layout.
        findView()
        // with a translucent status bar the header grows by the status bar height
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && window.attributes.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
            val params = ll_parent.layoutParams
            params.height += SystemBarUtils.getStatusBarHeight(this)
            ll_parent.layoutParams = params
        }
    }


}
