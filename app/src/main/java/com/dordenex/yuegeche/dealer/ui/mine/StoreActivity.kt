/*
 * Shows and edits the dealer's shop. onCreate posts a find request with the user's id and token,
 * and handleResult passes the reply, parsed as ShopDataVo, to showShop, which fills the form and
 * the province and city fields. Those two fields hold the region apart from the text inputs.
 * CitySelectActivity's answer on request 11005 replaces them, and saveShop posts them with the
 * edited inputs to the update path, whose reply fills the form again.
 */
package com.dordenex.yuegeche.dealer.ui.mine

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.google.gson.Gson
import com.dordenex.yuegeche.dealer.R
import com.dordenex.yuegeche.dealer.network.ApiClient2
import com.dordenex.yuegeche.dealer.ui.base.BaseActivity
import com.dordenex.yuegeche.dealer.utils.SystemBarUtils
import com.dordenex.yuegeche.obj.ShopDataVo
import kotlinx.android.synthetic.main.activity_store.*

/**
 * 我的车库: the dealer's shop information.
 */
class StoreActivity : BaseActivity(), View.OnClickListener {
    // Left null when the launching Intent carries no "data" extra; findView shows it in
    // tv_lefttext.
    private var lefttext: String? = ""
    // Start empty, so a save before any shop or city arrives sends empty province and city values.
    private var province: String? = ""
    private var city: String? = ""

    override fun initViews() {
        lefttext = intent.getStringExtra("data")
    }

    override fun handleResult(res: String?, incode: String?) {
        // Requests are told apart by their path; replies for any other path are ignored.
        when (incode) {
            "/zs/bussShopInfo/findBussShopInfo/v1_4" -> showShop(Gson().fromJson(res, ShopDataVo::class.java))
            "/zs/bussShopInfo/updateBussShopInfo/v1_4" -> {
                // The reply is the shop as saved.
                showShop(Gson().fromJson(res, ShopDataVo::class.java))
                showSnackbar("保存成功", R.mipmap.toast)
            }
        }
    }

    override fun onClick(v: View?) {
        hideKeyboard(v)
        when (v!!.id) {
            R.id.ll_back -> finish()
            // onActivityResult takes the answer only when its request code is this same 11005.
            R.id.ll_city -> openActivityForResult(CitySelectActivity::class.java, "我的车库", 11005)
            R.id.tv_save -> saveShop()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store)
        // Translucent bars are used only on API 23 and later when there is no on-screen navigation
        // bar. Whenever the status bar is translucent, the check below adds its height to
        // ll_parent, e.g. a 150 px ll_parent with a 72 px status bar becomes 222 px.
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
        val params = HashMap<String, String>()
        params["userid"] = userVo.tid + ""
        params["token"] = userVo.token + ""
        ApiClient2.post(this, "/zs/bussShopInfo/findBussShopInfo/v1_4", params, true)
    }

    fun findView() {
        tv_lefttext.text = lefttext
        tv_title.text = "我的车库"
        ll_back.setOnClickListener(this)
        ll_city.setOnClickListener(this)
        tv_save.setOnClickListener(this)
    }

    private fun showShop(shop: ShopDataVo?) {
        // Gson gives null for an empty reply, and then the form and region stay as they were.
        if (shop != null) {
            province = shop.province
            city = shop.city
            et_shopName.setText(shop.shopName)
            // E.g. province 广东 and city 深圳 show as "广东 深圳".
            tv_city.text = province + " " + city
            et_address.setText(shop.address)
            et_phone.setText(shop.phone)
        }
    }

    // Inputs go out as typed, without any checks; userid and token are built as in the find
    // request.
    private fun saveShop() {
        val params = HashMap<String, String>()
        params["userid"] = userVo.tid + ""
        params["token"] = userVo.token + ""
        params["shopName"] = et_shopName.text.toString()
        params["address"] = et_address.text.toString()
        params["province"] = province + ""
        params["city"] = city + ""
        params["phone"] = et_phone.text.toString()
        ApiClient2.post(this, "/zs/bussShopInfo/updateBussShopInfo/v1_4", params, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelling the city screen keeps the region shown before.
        if (resultCode == Activity.RESULT_OK && requestCode == 11005 && data != null) {
            // CitySelectActivity answers a HashMap with "province" and "city".
            val args = data.getSerializableExtra("data") as HashMap<String, String>
            province = args["province"]
            city = args["city"]
            tv_city.text = province + " " + city
        }
    }
}
