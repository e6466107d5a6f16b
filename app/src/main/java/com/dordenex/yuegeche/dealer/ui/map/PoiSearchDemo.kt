/*
 * Searches places by keyword with the Baidu map SDK and returns the one the user taps. A search
 * tap starts an asynchronous POI search whose answer arrives in onGetPoiResult, which refills
 * poiList and clears the selection. Tapping a row marks it in the adapter. The OK button turns the
 * marked PoiInfo into a map of city, district, name, latitude and longitude and hands it back with
 * RESULT_OK.
 */
package com.dordenex.yuegeche.dealer.ui.map

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiResult
import com.baidu.mapapi.search.poi.PoiSearch
import com.dordenex.yuegeche.dealer.R
import com.dordenex.yuegeche.dealer.adapter.OnItemClickListener
import com.dordenex.yuegeche.dealer.adapter.PoiSearchAdapter
import com.dordenex.yuegeche.dealer.ui.base.BaseActivity
import com.dordenex.yuegeche.dealer.utils.SystemBarUtils
import kotlinx.android.synthetic.main.activity_poi_search.*

/**
 * 选择地址: a keyword place search; the chosen place goes back to the caller.
 */
class PoiSearchDemo : BaseActivity(), View.OnClickListener, OnGetPoiSearchResultListener {
    // The caller's screen name, passed under "data" and shown as the back label.
    private var lefttext: String? = ""
    private val poiList = ArrayList<PoiInfo>()
    private lateinit var adapter: PoiSearchAdapter
    // Created in findView and given this activity as its result listener, so every search answer
    // arrives in onGetPoiResult.
    private lateinit var poiSearch: PoiSearch

    override fun initViews() {
        lefttext = intent.getStringExtra("data")
    }

    override fun handleResult(res: String?, incode: String?) {
    }

    override fun onClick(v: View?) {
        hideKeyboard(v)
        when (v!!.id) {
            R.id.ll_back -> finish()
            R.id.tv_search -> {
                val key = et_key.text.toString().trim()
                if (TextUtils.isEmpty(key)) {
                    showSnackbar("请输入地址关键字", R.mipmap.warning_hover)
                } else {
                    // Returns at once; the matches arrive later through onGetPoiResult.
                    poiSearch.searchInCity("", key)
                }
            }
            R.id.tv_ok -> {
                // A selectedPosition below 0 means no row is marked, which is also the state after
                // every new search.
                if (adapter.selectedPosition < 0) {
                    showSnackbar("请选择地址", R.mipmap.warning_hover)
                } else {
                    // The adapter's position indexes poiList because the adapter was built on that
                    // same list.
                    val poi = poiList[adapter.selectedPosition]
                    // AuthenticationActivity shows district + " " + key and submits lat/lon.
                    val data = HashMap<String, String>()
                    // Null fields become empty strings, so every value in the returned map is
                    // non-null.
                    data["city"] = poi.city ?: ""
                    data["district"] = poi.district ?: ""
                    data["key"] = poi.name ?: ""
                    // Without a location, both coordinates are sent as empty strings.
                    data["lat"] = if (poi.location == null) "" else poi.location.latitude.toString()
                    data["lon"] = if (poi.location == null) "" else poi.location.longitude.toString()
                    val intent = Intent()
                    intent.putExtra("data", data)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
    }

    override fun onGetPoiResult(result: PoiResult) {
        // Replaces the previous results instead of adding to them.
        poiList.clear()
        poiList.addAll(result.allPoi)
        // Resets the mark because the old index may point at a different row, or past the end, of
        // the new list.
        adapter.selectedPosition = -1
        adapter.notifyDataSetChanged()
        // An empty result clears the list and also warns the user.
        if (poiList.isEmpty()) {
            showSnackbar("没有找到相关地址", R.mipmap.warning_hover)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_poi_search)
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
        tv_title.text = "选择地址"
        ll_back.setOnClickListener(this)
        tv_search.setOnClickListener(this)
        tv_ok.setOnClickListener(this)
        adapter = PoiSearchAdapter(this, poiList, R.layout.item_poi_search)
        // A tap marks the row; setSelectedPosition does not redraw by itself.
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                adapter.selectedPosition = position
                adapter.notifyDataSetChanged()
            }
        })
        lv_poi.adapter = adapter
        poiSearch = PoiSearch.newInstance()
        poiSearch.setOnGetPoiSearchResultListener(this)
    }
}
