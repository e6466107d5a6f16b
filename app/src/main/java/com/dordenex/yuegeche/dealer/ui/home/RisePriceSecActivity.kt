package com.dordenex.yuegeche.dealer.ui.home

import android.os.Handler
import com.dordenex.yuegeche.dealer.widget.SetPriceDialog

/**
 * 二手车调价: as a new car's, but SetPriceDialog sends what 1 with a HashMap holding only price (售价).
 */
class RisePriceSecActivity : RisePriceNewActivity() {

    override fun showPriceDialog(salesPrice: String, handler: Handler) {
        SetPriceDialog.showSimplePriceDialog(this, salesPrice, handler, 1)
    }

    override fun putPrices(prices: HashMap<String, String>, params: HashMap<String, String>) {
        // The simple dialog's map holds no price1 to price3, so only salesPrice is sent. The
        // parent's lookups would throw here.
        params["salesPrice"] = prices["price"]!!
    }
}
