/*
 * Shows one customer's credit report. onCreate sets up the bars and header, then requestCredit
 * posts the customer id and the signed-in user's id and token to the credit query endpoint.
 * handleResult picks the response out by that same path and parses it with Gson into
 * CreditResultVo. It then fills the personal fields and passes the entry list to setOtherCredit,
 * which rebuilds one row per entry, coloured by flag.
 */
package com.dordenex.yuegeche.dealer.ui.credit

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.dordenex.yuegeche.dealer.R
import com.dordenex.yuegeche.dealer.finals.ApiEndpoints
import com.dordenex.yuegeche.dealer.network.ApiClient
import com.dordenex.yuegeche.dealer.obj.CreditResultVo
import com.dordenex.yuegeche.dealer.obj.CustomerCreditListVo
import com.dordenex.yuegeche.dealer.ui.base.BaseActivity
import com.dordenex.yuegeche.dealer.utils.SystemBarUtils
import com.dordenex.yuegeche.dealer.utils.image.ImageLoader
import kotlinx.android.synthetic.main.activity_credit_detial.*

class CreditDetialActivity : BaseActivity(), View.OnClickListener {
    override fun onClick(v: View?) {
        // v!! assumes a non-null view; only ll_back is handled, and the keyboard is hidden before
        // closing.
        when (v!!.id) {
            R.id.ll_back -> {
                hideKeyboard(v)
                finish()
            }
        }
    }

    private var leftText: String? = ""
    private var customerId: String? = ""
    override fun initViews() {
        // getStringExtra returns null when "data" is absent, and requestCredit's !! then throws.
        customerId = intent.getStringExtra("data")
    }

    private var creditResult: CreditResultVo? = null

    override fun handleResult(res: String?, action: String?) {
        // This string must stay identical to the path posted in requestCredit, or the response
        // falls through and is ignored.
        when (action) {
            "/zs/bussCustomer/queryCustomerCredit/v1.2" -> {
                // res must hold a JSON object, because Gson yields null for null or empty input
                // and the !! below would then throw.
                creditResult = Gson().fromJson(res, CreditResultVo::class.java)
                ImageLoader.loadImage(this, iv_head, ApiEndpoints.getImageUrl(4) + creditResult!!.faceUuid, R.mipmap.none_image)
                tv_title.text = creditResult!!.name
                tv_username.text = creditResult!!.name
                tv_phone.text = creditResult!!.cellphone
                tv_card.text = creditResult!!.identityNo
                setOtherCredit(creditResult!!.customerCreditList)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_credit_detial)
        if (!SystemBarUtils.hasNavigationBar(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            SystemBarUtils.setLightStatusBar(this)
        }
        initTitleBar()
        // with a translucent status bar the header grows by the status bar height
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && window.attributes.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
            // Infix and binds tighter than ==, so the condition checks whether the translucent
            // status bit is set.
            val params = ll_parent.layoutParams
            params.height += SystemBarUtils.getStatusBarHeight(this)
            ll_parent.layoutParams = params
        }
        requestCredit()
    }

    fun initTitleBar() {
        tv_lefttext.text = "征信服务"
        ll_back.setOnClickListener(this)
    }

    private fun requestCredit() {
        val map = HashMap<String, String>()
        // Each !! throws if the customer id or the signed-in user's id or token is null.
        map["customerId"] = customerId!!
        map["userid"] = getUserVo()!!.tid!!
        map["token"] = getUserVo()!!.token!!
        ApiClient.post(this, "/zs/bussCustomer/queryCustomerCredit/v1.2", map, true)
    }


    fun setOtherCredit(customerCreditList: ArrayList<CustomerCreditListVo>?) {
        // A null or empty list returns early and leaves earlier rows in place; otherwise all rows
        // are cleared and rebuilt, so a repeated response does not duplicate them.
        if (customerCreditList != null && customerCreditList.size > 0) {
            add_credit.removeAllViews()
            for (i in customerCreditList.indices) {
                // Inflating with a null parent drops the row root's layout parameters, so addView
                // gives it the container's defaults.
                val view = LayoutInflater.from(this).inflate(R.layout.othercreidit_child, null)
                val llItem = view.findViewById<View>(R.id.ll_item) as LinearLayout
                val tvKey = view.findViewById<View>(R.id.tv_key) as TextView
                val ivImage = view.findViewById<View>(R.id.iv_image) as ImageView
                val tvValue = view.findViewById<View>(R.id.tv_value) as TextView
                tvKey.text = customerCreditList[i].name
                // result is rendered as HTML; a null or empty result keeps the text set in the row
                // layout.
                if (!TextUtils.isEmpty(customerCreditList[i].result)) {
                    tvValue.text = Html.fromHtml(customerCreditList[i].result)
                }
                // flag 0 marks an abnormal entry, flag 1 a normal one
                if (customerCreditList[i].flag != null) {
                    // Flag 0 gives a faint red background, red text and the abnormal icon, and
                    // flag 1 gives white, dark grey text and the correct icon. Any other value
                    // only hides the icon.
                    if (customerCreditList[i].flag == 0) {
                        llItem.setBackgroundColor(Color.parseColor("#10f23a3a"))
                        tvValue.setTextColor(Color.parseColor("#f23a3a"))
                        ivImage.visibility = View.VISIBLE
                        ivImage.setImageResource(R.mipmap.abnormality_n_3dp)
                    } else if (customerCreditList[i].flag == 1) {
                        llItem.setBackgroundColor(Color.parseColor("#ffffff"))
                        tvValue.setTextColor(Color.parseColor("#333333"))
                        ivImage.visibility = View.VISIBLE
                        ivImage.setImageResource(R.mipmap.correct_n_3dp)
                    } else {
                        ivImage.visibility = View.GONE
                    }
                } else {
                    ivImage.visibility = View.GONE
                }
                add_credit.addView(view)

            }
        }
    }
}
