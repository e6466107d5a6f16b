/*
 * Lets the dealer pick a brand, then a series, then a model, and returns the three choices. The
 * brand list loads on create and fills an indexed list with a letter sidebar. Tapping a brand,
 * either there or in the recent-brand grid, opens the right drawer and requests its series;
 * tapping a series requests its models, and each reply installs a new adapter in the drawer.
 * handleResult routes the three replies by request path. Picking a model moves its brand to the
 * front of the recent brands and finishes with the result.
 */
package com.dordenex.yuegeche.dealer.ui.car

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.widget.DrawerLayout
import android.view.View
import android.view.WindowManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dordenex.yuegeche.dealer.R
import com.dordenex.yuegeche.dealer.adapter.BrandAdapter
import com.dordenex.yuegeche.dealer.adapter.BrandIndexAdapter
import com.dordenex.yuegeche.dealer.adapter.ModelListAdapter
import com.dordenex.yuegeche.dealer.adapter.OnItemClickListener
import com.dordenex.yuegeche.dealer.adapter.SeriesAdapter
import com.dordenex.yuegeche.dealer.network.ApiClient2
import com.dordenex.yuegeche.dealer.obj.BrandObj
import com.dordenex.yuegeche.dealer.obj.ModelObj
import com.dordenex.yuegeche.dealer.obj.SeriseObj
import com.dordenex.yuegeche.dealer.ui.base.BaseActivity
import com.dordenex.yuegeche.dealer.utils.SystemBarUtils
import com.dordenex.yuegeche.dealer.widget.Sliderbar
import kotlinx.android.synthetic.main.activity_brand_select.*

/**
 * 选择品牌、车系、车型. Returns RESULT_OK with "data" = HashMap vbrandId, vbrand, vserialId, vserial,
 * vmodelId, vmodel and year (the model's year).
 */
class BrandSelectActivity : BaseActivity(), View.OnClickListener {
    // Caption for the back button, taken from the "data" string extra; it is null if the caller
    // sent none.
    private var lefttext: String? = ""
    // The list given to brandAdapter; it is filled in place so the adapter sees the new items.
    private val brands = ArrayList<BrandObj>()
    private var recentBrands = ArrayList<BrandObj>()
    private var brandAdapter: BrandIndexAdapter? = null
    // Set by selectBrand and by a series tap; selectModel reads both with !!, and models can only
    // be picked after a series tap has set series.
    private var brand: BrandObj? = null
    private var series: SeriseObj? = null

    override fun initViews() {
        lefttext = intent.getStringExtra("data")
    }

    override fun handleResult(res: String?, incode: String?) {
        when (incode) {
            "/zs/v1/base/brand/get" -> {
                brands.addAll(Gson().fromJson<ArrayList<BrandObj>>(res, object : TypeToken<ArrayList<BrandObj>>() {}.type))
                // brandAdapter is created in findView, which onCreate calls before posting this
                // request, so it is non-null here.
                brandAdapter!!.notifyDataSetChanged()
            }
            "/zs/v1/base/series/get" -> showSeries(res!!)
            "/zs/v1/base/model/get" -> showModels(res!!)
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.ll_back -> finish()
        }
    }

    override fun onBackPressed() {
        if (drawer_layout.isDrawerOpen(right_drawer)) {
            drawer_layout.closeDrawer(right_drawer)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_brand_select)
        if (!SystemBarUtils.hasNavigationBar(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            SystemBarUtils.setLightStatusBar(this)
        }
        findView()
        // Posted after findView so the adapter exists before the reply arrives.
        ApiClient2.post(this, "/zs/v1/base/brand/get", HashMap(), true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && window.attributes.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
            val params = ll_parent.layoutParams
            params.height += SystemBarUtils.getStatusBarHeight(this)
            ll_parent.layoutParams = params
        }
    }

    fun findView() {
        tv_lefttext.text = lefttext
        tv_title.text = "选择车型"
        ll_back.setOnClickListener(this)
        // Like CitySelectActivity: the drawer opens from code only, when a brand is tapped.
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        // No dimming behind the drawer, so the brand list stays fully visible next to it.
        drawer_layout.setScrimColor(Color.TRANSPARENT)

        brandAdapter = BrandIndexAdapter(this, brands, R.layout.item_brand_index)
        lv_brand.adapter = brandAdapter
        brandAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                selectBrand(brands[position])
            }
        })
        sideBar.setTextDialog(text_dialog)
        sideBar.setOnTouchLitterChangedListener(object : Sliderbar.OnTouchLitterChangedListener {
            override fun onLetterChanged(letter: String) {
                // letter[0].code is the character code of the touched letter; -1 means no brand
                // starts with it, and the list stays where it is.
                val position = brandAdapter!!.findPositionByLetter(letter[0].code)
                if (position != -1) {
                    lv_brand.setSelection(position)
                }
            }
        })

        // historyBrands is null until a selection has been saved.
        recentBrands = historyBrands ?: ArrayList()
        if (recentBrands.size > 0) {
            ll_history.visibility = View.VISIBLE
            gv_history.adapter = BrandAdapter(this, recentBrands, R.layout.item_brand)
            gv_history.setOnItemClickListener { _, _, position, _ -> selectBrand(recentBrands[position]) }
        }
    }

    private fun selectBrand(b: BrandObj) {
        brand = b
        // Each brand tap shows the series list and hides any model list left from an earlier
        // brand.
        lv_series.visibility = View.VISIBLE
        lv_model.visibility = View.GONE
        // The drawer opens only when closed, so tapping another brand while it is open just
        // reloads its contents.
        if (!drawer_layout.isDrawerOpen(right_drawer)) {
            drawer_layout.openDrawer(right_drawer)
        }
        val params = HashMap<String, String>()
        params["brandId"] = b.tid
        ApiClient2.post(this, "/zs/v1/base/series/get", params, true)
    }

    private fun showSeries(res: String) {
        // A new adapter per reply; the listener captures this list, so positions map to these
        // series.
        val list: ArrayList<SeriseObj> = Gson().fromJson(res, object : TypeToken<ArrayList<SeriseObj>>() {}.type)
        val adapter = SeriesAdapter(this, list, R.layout.item_series)
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                series = list[position]
                val params = HashMap<String, String>()
                params["seriesId"] = list[position].tid
                ApiClient2.post(this@BrandSelectActivity, "/zs/v1/base/model/get", params, true)
            }
        })
        lv_series.adapter = adapter
    }

    private fun showModels(res: String) {
        val list: ArrayList<ModelObj> = Gson().fromJson(res, object : TypeToken<ArrayList<ModelObj>>() {}.type)
        val adapter = ModelListAdapter(this, list, R.layout.item_model)
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                selectModel(list[position])
            }
        })
        lv_model.adapter = adapter
        // The drawer swaps from series to models only once the model reply has arrived.
        lv_series.visibility = View.GONE
        lv_model.visibility = View.VISIBLE
    }

    private fun selectModel(model: ModelObj) {
        // The chosen brand goes first in the recent brands, which keep four.
        recentBrands.removeAll { it.tid == brand!!.tid }
        recentBrands.add(0, brand!!)
        // Example: recent brands [B, A, C, D, E] with brand A chosen become [A, B, C, D, E], and
        // take(4) stores [A, B, C, D].
        historyBrands = ArrayList(recentBrands.take(4))

        val data = HashMap<String, String>()
        data["vbrandId"] = brand!!.tid
        data["vbrand"] = brand!!.name
        data["vserialId"] = series!!.tid
        data["vserial"] = series!!.seriesName
        data["vmodelId"] = model.tid
        data["vmodel"] = model.modelName
        data["year"] = model.year
        val intent = Intent()
        // A HashMap of strings is Serializable, so it goes into the extra as is.
        intent.putExtra("data", data)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
