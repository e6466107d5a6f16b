/*
 * Shows a car's model and current price, lets the dealer enter new prices in a dialog, posts them
 * to the price endpoint and closes with 11014 once the server accepts. The vehicle arrives as a
 * BasVehicleVo under "data". The dialog's answer reaches reducePrice through priceHandler. A
 * subclass changes the price flow by overriding only showPriceDialog, which picks the dialog, and
 * putPrices, which maps its answer into the request.
 */
package com.dordenex.yuegeche.dealer.ui.home

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import com.dordenex.yuegeche.dealer.R
import com.dordenex.yuegeche.dealer.network.ApiClient2
import com.dordenex.yuegeche.dealer.obj.BasVehicleVo
import com.dordenex.yuegeche.dealer.ui.base.BaseActivity
import com.dordenex.yuegeche.dealer.utils.SystemBarUtils
import com.dordenex.yuegeche.dealer.widget.SetPriceDialog
import kotlinx.android.synthetic.main.activity_rise_price.*
import java.text.DecimalFormat

/**
 * 新车调价; RisePriceSecActivity, a used car's, asks for the price only.
 */
open class RisePriceNewActivity : BaseActivity(), View.OnClickListener {
    /**
     * Read from the intent in initViews; findView and reducePrice dereference it with !!, so both
     * depend on that having run first.
     */
    private var vehicle: BasVehicleVo? = null

    /**
     * SetPriceDialog sends what 1 with a HashMap of price (售价), price1 (月供), price2 (尾款购车价) and
     * price3 (交车服务费).
     */
    private val priceHandler = Handler(Handler.Callback { msg ->
        if (msg.what == 1) {
            // Any other what value is ignored.
            reducePrice(msg.obj as HashMap<String, String>)
        }
        false
    })

    override fun initViews() {
        vehicle = intent.getSerializableExtra("data") as BasVehicleVo
    }

    override fun handleResult(res: String?, incode: String?) {
        when (incode) {
            "/zs/vehicle/v1_4/reduceVehPrice/v1_4" -> {
                // HomeActivity reloads the on-sale list on 11014.
                setResult(11014)
                finish()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.ll_back -> finish()
            // The dialog starts from the current sales price, and its answer arrives as what 1 on
            // priceHandler.
            R.id.tv_rise -> showPriceDialog(vehicle!!.salesPrice, priceHandler)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rise_price)
        // Draws behind translucent system bars only when there is no navigation bar and the API
        // level is M or higher, and the header then grows by the status bar's height.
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
        tv_lefttext.text = "在售"
        tv_title.text = "调价"
        ll_back.setOnClickListener(this)
        tv_rise.setOnClickListener(this)
        tv_model.text = vehicle!!.vmodel
        tv_price.text = "车辆售价  " + DecimalFormat(",##0").format(vehicle!!.salesPrice.toDouble()) + "元"
    }

    private fun reducePrice(prices: HashMap<String, String>) {
        val params = HashMap<String, String>()
        params["userid"] = userVo.tid + ""
        params["token"] = userVo.token + ""
        params["vehicleId"] = vehicle!!.tid
        // The subclass hook decides which price keys go into the request.
        putPrices(prices, params)
        ApiClient2.post(this, "/zs/vehicle/v1_4/reduceVehPrice/v1_4", params, true)
    }

    protected open fun showPriceDialog(salesPrice: String, handler: Handler) {
        SetPriceDialog.showPriceDialog(this, salesPrice, handler, 1)
    }

    /**
     * Each !! throws if the dialog left that key out.
     */
    protected open fun putPrices(prices: HashMap<String, String>, params: HashMap<String, String>) {
        params["salesPrice"] = prices["price"]!!
        params["monthlyPay"] = prices["price1"]!!
        params["lastPrice"] = prices["price2"]!!
        params["serviceCharge"] = prices["price3"]!!
    }
}
