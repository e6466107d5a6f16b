/*
 * Shows one vehicle fetched by its id and offers the actions its state allows. onCreate requests
 * the vehicle info. showCarInfo parses the reply twice, as CarInfoVo for display and as
 * BasVehicleVo for the price screens, then fills the photo pager, a hidden full-screen pager, the
 * prices, the details and the feature icons. The two bottom buttons either open a price screen or
 * confirm through HintDialog, whose Handler message posts the matching change. A successful change
 * sets its own result code and finishes.
 */
package com.dordenex.yuegeche.dealer.ui.car

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dordenex.yuegeche.dealer.R
import com.dordenex.yuegeche.dealer.adapter.OnItemClickListener
import com.dordenex.yuegeche.dealer.adapter.PeculiarityIconAdapter
import com.dordenex.yuegeche.dealer.adapter.PhotoPagerAdapter
import com.dordenex.yuegeche.dealer.adapter.PhotoPagerAdapter2
import com.dordenex.yuegeche.dealer.network.ApiClient2
import com.dordenex.yuegeche.dealer.obj.BasVehicleVo
import com.dordenex.yuegeche.dealer.obj.CarInfoVo
import com.dordenex.yuegeche.dealer.obj.VehPhotoListVo
import com.dordenex.yuegeche.dealer.ui.base.BaseActivity
import com.dordenex.yuegeche.dealer.ui.carmodel.ConfigurationActivity
import com.dordenex.yuegeche.dealer.ui.home.RisePriceNewActivity
import com.dordenex.yuegeche.dealer.ui.home.RisePriceSecActivity
import com.dordenex.yuegeche.dealer.utils.DateUtils
import com.dordenex.yuegeche.dealer.utils.SystemBarUtils
import com.dordenex.yuegeche.dealer.widget.HintDialog
import kotlinx.android.synthetic.main.activity_car_details.*
import java.text.DecimalFormat

/**
 * 车辆详情
 */
class CarDetailsActivity : BaseActivity(), View.OnClickListener {
    private var lefttext: String? = ""
    private var vehicleId: String? = ""
    /**
     * Null until the info reply arrives; onClick's ?. then treats the car as not on sale.
     */
    private var carInfo: CarInfoVo? = null
    /**
     * The same reply read as the list item the price screens take.
     */
    private var vehicle: BasVehicleVo? = null
    /**
     * JSON of the vehicle parameters, rebuilt from the reply and passed to the configuration page.
     */
    private var jsonStr: String? = null

    /**
     * HintDialog confirms with the codes HomeFragment uses: 4 上架, 5 删除, 6 下架.
     */
    private val myHandler = Handler(Handler.Callback { msg ->
        when (msg.what) {
            // Each code maps to an endpoint and to the parameter name that carries the vehicle id.
            4 -> changeVehicle("/zs/vehicle/v1_4/releaseVehicleToExamine/v1_4", "vehicleId")
            5 -> changeVehicle("/zs/vehicle/v1_4/deleteVehicles/v1_4", "vehicleTids")
            6 -> changeVehicle("/zs/vehicle/v1_4/updateVehicleOnshelf/v1_4", "vehicleId")
        }
        // Returning false leaves the message to the Handler's own handleMessage as well.
        false
    })

    override fun initViews() {
        // MsgNoteFragment sends a HashMap<String, Object> whose values are strings as well.
        val map = intent.getSerializableExtra("data") as HashMap<String, String>
        lefttext = map["lefttext"]
        vehicleId = map["vehicleId"]
    }

    override fun handleResult(res: String?, incode: String?) {
        // HomeActivity shows the snackbar and reloads the lists for each result code.
        when (incode) {
            "/zs/vehicle/v1_4/findVehicleInfo/v1_0" -> showCarInfo(res!!)
            "/zs/vehicle/v1_4/updateVehicleOnshelf/v1_4" -> {
                // Result codes: 11011 after taking the car off the shelf, 11012 after listing it,
                // 11013 after deleting it.
                setResult(11011)
                finish()
            }
            "/zs/vehicle/v1_4/releaseVehicleToExamine/v1_4" -> {
                setResult(11012)
                finish()
            }
            "/zs/vehicle/v1_4/deleteVehicles/v1_4" -> {
                setResult(11013)
                finish()
            }
        }
    }

    override fun onClick(v: View?) {
        // pageStatus 1 is on sale; the buttons show only then and for a stock car (no pageStatus).
        val onSale = carInfo?.pageStatus == 1
        when (v!!.id) {
            R.id.ll_back -> finish()
            R.id.tv_config -> {
                val data = HashMap<String, String?>()
                data["lefttext"] = "车辆详情"
                data["jsonStr"] = jsonStr
                openActivity(ConfigurationActivity::class.java, data)
            }
            R.id.tv_action1 -> if (onSale) {
                // A vtype of "new" picks the new-car price screen and any other value the used-car
                // one; the list-row form of the reply travels as the extra, with request code
                // 11100.
                val cls = if ("new" == carInfo!!.vtype) RisePriceNewActivity::class.java else RisePriceSecActivity::class.java
                openActivityForResult(cls, vehicle, 11100)
            } else {
                // Not on sale here means a stock car, for which the first button lists the car and
                // the second deletes it.
                HintDialog.show(this, 4, myHandler, "是否上架该车辆", "", "取消", "确定")
            }
            R.id.tv_action2 -> if (onSale) {
                HintDialog.show(this, 6, myHandler, "是否下架该车辆", "", "取消", "确定")
            } else {
                HintDialog.show(this, 5, myHandler, "车辆不再出售了吗？", "车辆删除后无法恢复哦", "先留着", "确认删除")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A changed price is passed on to HomeActivity.
        if (resultCode == 11014) {
            setResult(11014)
            finish()
        }
    }

    override fun onBackPressed() {
        // Back first hides the zoom pager, then leaves.
        if (vp_zoom.visibility == View.VISIBLE) {
            vp_zoom.visibility = View.GONE
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_details)
        if (!SystemBarUtils.hasNavigationBar(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            SystemBarUtils.setLightStatusBar(this)
        }
        findView()
        getVehicleInfo()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && window.attributes.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
            val params = ll_parent.layoutParams
            params.height += SystemBarUtils.getStatusBarHeight(this)
            ll_parent.layoutParams = params
        }
    }

    fun findView() {
        tv_lefttext.text = lefttext
        tv_title.text = "车辆详情"
        ll_back.setOnClickListener(this)
        tv_config.setOnClickListener(this)
        tv_action1.setOnClickListener(this)
        tv_action2.setOnClickListener(this)
    }

    private fun getVehicleInfo() {
        val params = HashMap<String, String>()
        // The session's user id and token go with the vehicle id; changeVehicle sends the same
        // three values.
        params["userid"] = userVo.tid + ""
        params["token"] = userVo.token + ""
        params["vehicleId"] = vehicleId!!
        ApiClient2.post(this, "/zs/vehicle/v1_4/findVehicleInfo/v1_0", params, true)
    }

    /**
     * 上架、删除、下架: the same parameters HomeFragment sends; deleting names the car vehicleTids.
     */
    private fun changeVehicle(url: String, idKey: String) {
        val params = HashMap<String, String>()
        params["userid"] = userVo.tid + ""
        params[idKey] = vehicleId!!
        params["token"] = userVo.token + ""
        ApiClient2.post(this, url, params, true)
    }

    private fun showCarInfo(res: String) {
        val gson = Gson()
        // Gson ignores JSON fields a class does not declare, so the one reply fills both types.
        val car = gson.fromJson(res, CarInfoVo::class.java)
        carInfo = car
        vehicle = gson.fromJson(res, BasVehicleVo::class.java)
        // Gson writes a null basVehicleParams as the text "null".
        jsonStr = gson.toJson(car.basVehicleParams)

        // A missing photo list becomes empty, so both pagers still get adapters.
        val photos = car.vehPhotoList ?: ArrayList()
        val photoAdapter = PhotoPagerAdapter(photos, this)
        // A tap opens the same photos full screen, where they zoom.
        photoAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                vp_zoom.visibility = View.VISIBLE
                vp_zoom.currentItem = position
            }
        })
        vp_photo.adapter = photoAdapter
        // Round-trips the photos through JSON so the same entries become VehPhotoListVo for the
        // full-screen pager; fields matching by name, such as photoUrl, carry over.
        val zoomPhotos: ArrayList<VehPhotoListVo> = gson.fromJson(gson.toJson(photos), object : TypeToken<ArrayList<VehPhotoListVo>>() {}.type)
        vp_zoom.adapter = PhotoPagerAdapter2(zoomPhotos, this)

        // Groups thousands and drops decimals with HALF_EVEN rounding: 128000 shows as 128,000 and
        // 2999.5 as 3,000 where the locale groups with commas.
        val df = DecimalFormat(",##0")
        tv_model.text = car.vmodel
        tv_price.text = "车辆售价  " + df.format(car.salesPrice!!.toDouble()) + "元"
        // New cars show the monthly pay, used cars the mileage and first registration.
        if ("new" == car.vtype) {
            tv_monthly.text = "月供  " + df.format(car.monthlyPay!!.toDouble()) + "元"
            tv_mileage.visibility = View.GONE
            tv_firstcard.visibility = View.GONE
        } else {
            tv_monthly.visibility = View.GONE
            // Mileage is shown as sent, so "3.5" reads 3.5万公里.
            tv_mileage.text = "行驶里程  " + car.mileage + "万公里"
            // Epoch milliseconds as text, as in the car lists.
            if (!TextUtils.isEmpty(car.firstcardDate)) {
                tv_firstcard.text = "首次上牌  " + DateUtils.formatDate(car.firstcardDate!!.toLong(), DateUtils.DATE_PATTERN)
            }
        }
        tv_color.text = "车身颜色  " + car.vcolor
        tv_city.text = "所在城市  " + car.city
        tv_desc.text = "车辆描述  " + (car.vehicleDesc ?: "")

        val pecuAdapter = PeculiarityIconAdapter(this, car.peculiarityList ?: ArrayList(), R.layout.item_pecu_icon)
        // Cleared first so a repeated reply does not stack the icons twice.
        ll_pecu.removeAllViews()
        // The adapter only builds the rows; each row is added straight into the LinearLayout.
        for (i in 0 until pecuAdapter.count) {
            ll_pecu.addView(pecuAdapter.getView(i, null, ll_pecu))
        }

        // -1 off shelf and 2 sold are only shown.
        when (car.pageStatus) {
            1 -> showActions("调价", "#FF8716", "下架")
            null -> showActions("上架", "#309AF0", "删除")
        }
    }

    private fun showActions(first: String, firstColor: String, second: String) {
        tv_action1.text = first
        tv_action1.setBackgroundColor(Color.parseColor(firstColor))
        tv_action2.text = second
        // The bottom bar becomes visible only through this method.
        ll_bottom.visibility = View.VISIBLE
    }
}
