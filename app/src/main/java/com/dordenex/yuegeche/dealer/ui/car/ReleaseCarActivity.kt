/*
 * Collects one car listing, new or used, and submits it to the server. Picker screens started for
 * a result fill in brand, colour, city and date. onActivityResult stores each answer in a field
 * and echoes it on the form. Features load once into a side drawer, and photos gather in
 * imagePaths from the camera or the album, while a licence scan fills the plate, VIN and date.
 * Submitting first validates the form, then uploads the photos one at a time, each reply in
 * handleResult starting the next, and after the last photo it posts the whole form. The result
 * page then closes this screen or clears the form for another car.
 */
package com.dordenex.yuegeche.dealer.ui.car

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.widget.DrawerLayout
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.PictureSelector
import com.tbruyelle.rxpermissions2.RxPermissions
import com.dordenex.yuegeche.dealer.R
import com.dordenex.yuegeche.dealer.adapter.PecuTagAdapter
import com.dordenex.yuegeche.dealer.network.ApiClient
import com.dordenex.yuegeche.dealer.network.ApiClient2
import com.dordenex.yuegeche.dealer.obj.PecuVo
import com.dordenex.yuegeche.dealer.obj.PeculiarityVo
import com.dordenex.yuegeche.dealer.obj.PhotoUrlVo
import com.dordenex.yuegeche.dealer.ui.base.BaseActivity
import com.dordenex.yuegeche.dealer.ui.camera.CameraActivity
import com.dordenex.yuegeche.dealer.ui.mine.CitySelectActivity
import com.dordenex.yuegeche.dealer.utils.SystemBarUtils
import com.dordenex.yuegeche.dealer.utils.image.ImageLoader
import com.dordenex.yuegeche.dealer.widget.PhotoDialog
import dalravex.exocrengine.EXVECardResult
import dalravex.vecard.CaptureActivity
import kotlinx.android.synthetic.main.activity_release_car.*
import java.io.File

/**
 * 发布车源
 */
class ReleaseCarActivity : BaseActivity(), View.OnClickListener {
    /**
     * Holds "new" or "used" and is changed only through selectType. It decides which fields
     * isInputValid demands, which ones addVehicle sends and which result page follows a save.
     */
    private var vtype = "new"
    /**
     * From BrandSelectActivity: vbrandId, vbrand, vserialId, vserial, vmodelId, vmodel, year.
     */
    private var brand: HashMap<String, String>? = null
    /**
     * Colour name as CarColorActivity returns it; it stays null until picked, and isInputValid
     * rejects that.
     */
    private var color: String? = null
    /**
     * Text such as 2015年3月, set by SelectDateActivity or by a scanned licence; it is required only
     * for used cars.
     */
    private var firstcardDate: String? = null
    /**
     * Set together with city from the map that CitySelectActivity returns, and shown as province
     * plus city.
     */
    private var province: String? = null
    private var city: String? = null
    /**
     * Feature groups fetched once from the server; each group's basPeculiarityVos carry the select
     * flag that selectedPecus reads and clearForm resets.
     */
    private val pecuList = ArrayList<PecuVo>()
    private var pecuAdapter: PecuTagAdapter? = null
    /**
     * Local photo paths; the last entry is always the "" add tile.
     */
    private val imagePaths = arrayListOf("")
    /**
     * Server paths of the photos uploaded so far in this submit.
     */
    private val photoUrls = ArrayList<String>()

    /**
     * Handles the choice posted by the PhotoDialog that the add tile opens: 2 starts the in-app
     * camera and 3 the album.
     */
    private val myHandler = Handler(Handler.Callback { msg ->
        when (msg.what) {
            2 -> {/* 拍照 */
                val data = HashMap<String, Any>()
                // The count of real photos, leaving out the trailing add tile.
                data["size"] = imagePaths.size - 1
                data["isStore"] = false
                data["isCorp"] = false
                // onActivityResult inserts the paths returned under 11003 before the add tile.
                openActivityForResult(CameraActivity::class.java, data, 11003)
            }
            3 -> {/* 相册 */
                // Keeps the total at 30: with 5 photos imagePaths has 6 entries, so 30 - 5 = 25
                // more may be picked; the picks come back under 188.
                PictureSelector.create(this)
                        .a(com.luck.picture.lib.config.b.b())
                        .c(30 - (imagePaths.size - 1))// 最大图片选择数量
                        .m(188)
            }
        }
        // Returning false passes the message on to the Handler's own handleMessage, which a plain
        // Handler leaves empty.
        false
    })

    override fun initViews() {
    }

    override fun handleResult(res: String?, incode: String?) {
        // Each reply is routed by the path it answered, and that path picks which step of the flow
        // goes on.
        when (incode) {
            "/zs/vehicle/v1_4/queryPeculiarityList/v1_1" -> {
                // Appends rather than replaces; ll_pecu requests the list only while pecuList is
                // empty, so it is filled once and later taps just open the drawer.
                pecuList.addAll(Gson().fromJson<ArrayList<PecuVo>>(res, object : TypeToken<ArrayList<PecuVo>>() {}.type))
                pecuAdapter!!.notifyDataSetChanged()
                // The drawer is locked closed in findView, so it opens only through calls like
                // this one and cannot be swiped open.
                drawer_layout.openDrawer(right_drawer)
            }
            "/zs/v1/zimgOpr/upload" -> {
                // Each upload reply appends one server path, so photoUrls.size serves as the index
                // of the next photo in uploadNext.
                photoUrls.add(Gson().fromJson(res, PhotoUrlVo::class.java).url)
                uploadNext()
            }
            "/zs/vehicle/v1_4/addVehicleInfo/v1_2" -> {
                // Both pages answer "data" 0 (完成) or 1 (继续).
                val cls = if ("new" == vtype) SumbitApplyActivity::class.java else SumbitSucActivity::class.java
                // onActivityResult reads the page's answer under 11006.
                openActivityForResult(cls, null, 11006)
            }
        }
    }

    override fun onClick(v: View?) {
        hideKeyboard(v)
        when (v!!.id) {
            R.id.ll_back -> finish()
            R.id.tv_new -> selectType("new")
            R.id.tv_used -> selectType("used")
            // Each picker gets its own request code, and onActivityResult stores its answer by
            // that code.
            R.id.ll_brand -> openActivityForResult(BrandSelectActivity::class.java, "发布车源", 11001)
            R.id.ll_color -> openActivityForResult(CarColorActivity::class.java, "发布车源", 11002)
            R.id.ll_city -> openActivityForResult(CitySelectActivity::class.java, "发布车源", 11004)
            // The date picker needs the brand first because it starts its years at brand["year"].
            R.id.ll_date -> if (brand == null) {
                // The years offered start at the model's year.
                showSnackbar("请先选择品牌车型", R.mipmap.warning_hover)
            } else {
                val data = HashMap<String, String>()
                data["lefttext"] = "发布车源"
                // The !! throws if the brand map has no year entry.
                data["startYear"] = brand!!["year"]!!
                openActivityForResult(SelectDateActivity::class.java, data, 11005)
            }
            // The scanner needs the camera, and a refusal does nothing. Its answer is recognised
            // in onActivityResult by its result code, not by 103.
            R.id.ll_license -> RxPermissions(this).request(Manifest.permission.CAMERA).subscribe { granted ->
                if (granted) {
                    startActivityForResult(Intent(this, CaptureActivity::class.java), 103)
                }
            }
            // Only the first open fetches the features; the reply in handleResult fills the list
            // and opens the drawer.
            R.id.ll_pecu -> if (pecuList.isEmpty()) {
                val params = HashMap<String, String>()
                params["userid"] = userVo.tid + ""
                params["token"] = userVo.token + ""
                ApiClient2.post(this, "/zs/vehicle/v1_4/queryPeculiarityList/v1_1", params, true)
            } else {
                drawer_layout.openDrawer(right_drawer)
            }
            R.id.tv_pecu_ok -> {
                drawer_layout.closeDrawer(right_drawer)
                // Shows the selected features' names separated by spaces, and becomes empty when
                // none is selected.
                tv_pecu.text = selectedPecus().joinToString(" ") { it.peculiarity }
            }
            // isInputValid shows its own warning and blocks the upload when a field is missing.
            R.id.tv_submit -> if (isInputValid()) {
                // The photos go up one by one; the form follows the last of them.
                photoUrls.clear()
                // Clearing first makes a repeated submit start again from the first photo instead
                // of going on after earlier uploads.
                uploadNext()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_release_car)
        // Draws behind translucent system bars only when there is no navigation bar and the API
        // level is M or higher.
        if (!SystemBarUtils.hasNavigationBar(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            SystemBarUtils.setLightStatusBar(this)
        }
        findView()
        // When the status bar is translucent, the header grows by its height so its content is not
        // drawn under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && window.attributes.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
            val params = ll_parent.layoutParams
            params.height += SystemBarUtils.getStatusBarHeight(this)
            ll_parent.layoutParams = params
        }
    }

    fun findView() {
        tv_lefttext.text = "车库"
        tv_title.text = "发布车源"
        for (view in arrayOf(ll_back, tv_new, tv_used, ll_brand, ll_color, ll_city, ll_date, ll_license, ll_pecu, tv_pecu_ok, tv_submit)) {
            view.setOnClickListener(this)
        }
        // Stops swipe gestures; the feature drawer opens and closes only through openDrawer and
        // closeDrawer in onClick.
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        pecuAdapter = PecuTagAdapter(this, pecuList, R.layout.item_pecu_tag)
        lv_pecu.adapter = pecuAdapter
        // Applies the default type so the used-only and monthly rows match vtype from the start.
        selectType(vtype)
        // With imagePaths still [""], this draws the lone add tile.
        showPhotos()
    }

    /**
     * New cars take a monthly pay; used cars the first registration, the plate and the VIN.
     */
    private fun selectType(type: String) {
        vtype = type
        val isNew = "new" == type
        tv_new.isSelected = isNew
        tv_used.isSelected = !isNew
        ll_used.visibility = if (isNew) View.GONE else View.VISIBLE
        ll_monthly.visibility = if (isNew) View.VISIBLE else View.GONE
    }

    private fun selectedPecus(): List<PeculiarityVo> {
        // Any flag other than 0 counts as selected. Groups flatten in list order, which sets both
        // the order of the names shown and the ids sent.
        return pecuList.flatMap { it.basPeculiarityVos }.filter { it.isSelect() != 0 }
    }

    fun showPhotos() {
        // Rebuilds every tile from imagePaths on each change, so the indexes captured by the
        // delete listeners always match the current list.
        ll_hor.removeAllViews()
        for (i in imagePaths.indices) {
            val photo = layoutInflater.inflate(R.layout.photoview, null)
            val img = photo.findViewById<ImageView>(R.id.iv_pic)
            val del = photo.findViewById<ImageView>(R.id.iv_del)
            // The last entry is the "" add tile: it gets no delete button and opens the photo
            // dialog instead.
            if (i == imagePaths.size - 1) {
                /* 加号 */
                del.visibility = View.GONE
                img.setOnClickListener {
                    RxPermissions(this).request(Manifest.permission.CAMERA).subscribe { granted ->
                        if (granted) {
                            // 31 entries are 30 photos plus the add tile, the same cap the album
                            // picker is given.
                            if (imagePaths.size >= 31) {
                                showSnackbar("最多提交30张照片", R.mipmap.warning_hover)
                            } else {
                                PhotoDialog.show(this, myHandler, "")
                            }
                        }
                    }
                }
            } else {
                ImageLoader.loadImage(this, img, imagePaths[i], R.drawable.add_image_n)
                del.setOnClickListener {
                    // Removes the photo at the index captured when this tile was drawn, then
                    // redraws so later tiles get fresh indexes.
                    imagePaths.removeAt(i)
                    showPhotos()
                }
            }
            ll_hor.addView(photo)
        }
    }

    fun isInputValid(): Boolean {
        val isNew = "new" == vtype
        // Checks run in this order and only the first failure is shown; the else branch returns
        // true from the function itself and skips the snackbar.
        val warning = when {
            brand == null -> "请选择品牌车型"
            color == null -> "请选择车辆颜色"
            city == null -> "请选择所在省市"
            // Only used cars need the first registration and the plate, and only new cars need the
            // monthly pay.
            !isNew && firstcardDate == null -> "请选择首次上牌时间"
            !isNew && TextUtils.isEmpty(et_plate.text) -> "请填写车牌号"
            TextUtils.isEmpty(et_mileage.text) -> "请填写行驶里程"
            TextUtils.isEmpty(et_price.text) -> "请填写车辆售价"
            isNew && TextUtils.isEmpty(et_monthly.text) -> "请填写月供"
            // One entry means only the add tile is there, with no photo.
            imagePaths.size == 1 -> "请添加车辆照片"
            else -> return true
        }
        showSnackbar(warning, R.mipmap.warning_hover)
        return false
    }

    private fun uploadNext() {
        // With 3 photos, imagePaths holds 4 entries: indexes 0, 1 and 2 are uploaded, and at index
        // 3 the chain ends in addVehicle.
        val index = photoUrls.size
        if (index < imagePaths.size - 1) {
            // The reply comes back through handleResult, which records the path and calls this
            // again.
            ApiClient.uploadFile(this, "/zs/v1/zimgOpr/upload", File(imagePaths[index]), userVo.tid, true)
        } else {
            addVehicle()
        }
    }

    private fun addVehicle() {
        val params = HashMap<String, String>()
        params["userid"] = userVo.tid + ""
        params["token"] = userVo.token + ""
        params["vtype"] = vtype
        // Copies these six keys from the brand map; any missing key throws on the !!.
        for (key in arrayOf("vbrandId", "vbrand", "vserialId", "vserial", "vmodelId", "vmodel")) {
            params[key] = brand!![key]!!
        }
        params["vcolor"] = color!!
        params["province"] = province!!
        params["city"] = city!!
        params["salesPrice"] = et_price.text.toString()
        params["mileage"] = et_mileage.text.toString()
        // Sends monthlyPay for a new car and the registration, plate and VIN for a used one,
        // matching what isInputValid required.
        if ("new" == vtype) {
            params["monthlyPay"] = et_monthly.text.toString()
        } else {
            params["firstcardDate"] = firstcardDate!!
            params["vehicleNo"] = et_plate.text.toString()
            params["vin"] = et_vin.text.toString()
        }
        // Ids joined by commas; the value is empty when no feature is selected.
        params["peculiarityIds"] = selectedPecus().joinToString(",") { it.tid }
        // The paths follow the order of imagePaths because the uploads ran by index.
        params["photoUrls"] = photoUrls.joinToString(",")
        ApiClient2.post(this, "/zs/vehicle/v1_4/addVehicleInfo/v1_2", params, true)
    }

    /**
     * 继续: the form starts over, keeping the new/used choice.
     */
    private fun clearForm() {
        brand = null
        color = null
        firstcardDate = null
        province = null
        city = null
        // Blanks the picker labels and the typed fields alike.
        for (tv in arrayOf(tv_brand, tv_color, tv_city, tv_date, tv_pecu, et_plate, et_vin, et_mileage, et_price, et_monthly)) {
            tv.text = ""
        }
        // Keeps pecuList loaded, so the drawer reopens without a new request and with every
        // feature unselected.
        for (pecu in pecuList.flatMap { it.basPeculiarityVos }) {
            pecu.setSelect(0)
        }
        pecuAdapter!!.notifyDataSetChanged()
        // Brings back the add-tile-only state, which isInputValid reads as no photos.
        imagePaths.clear()
        imagePaths.add("")
        showPhotos()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 行驶证: the scanner answers RESULT_RETURN with the recognised licence.
        if (resultCode == CaptureActivity.RESULT_RETURN && data != null) {
            // Takes the final result first and falls back to the recognition result.
            val result = data.getParcelableExtra<EXVECardResult>(CaptureActivity.EXTRA_FINAL_RESULT)
                    ?: data.getParcelableExtra<EXVECardResult>(CaptureActivity.EXTRA_RECO_RESULT)
            if (result != null) {
                et_plate.setText(result.plateNo)
                et_vin.setText(result.vin)
                // The registration date's year and month, e.g. 2015-03-12 gives 2015年3月.
                val digits = (result.registerDate ?: "").replace(Regex("\\D"), "")
                // A missing date, or one with fewer than six digits, leaves firstcardDate as it
                // was.
                if (digits.length >= 6) {
                    firstcardDate = digits.substring(0, 4) + "年" + digits.substring(4, 6).toInt() + "月"
                    tv_date.text = firstcardDate
                }
            }
        }
        // Every picker below answers with RESULT_OK and the value under "data"; a cancel leaves
        // the form untouched.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        when (requestCode) {
            11001 -> {
                // Replaces the whole brand map, and with it the year that the date picker starts
                // from.
                brand = data.getSerializableExtra("data") as HashMap<String, String>
                tv_brand.text = brand!!["vserial"] + " " + brand!!["vmodel"]
            }
            11002 -> {
                color = data.getStringExtra("data")
                tv_color.text = color
            }
            11003 -> {
                val list = data.getSerializableExtra("data") as ArrayList<String>
                // Inserts before the add tile so that it stays last.
                imagePaths.addAll(imagePaths.size - 1, list)
                showPhotos()
            }
            188 -> {
                for (media in PictureSelector.obtainMultipleResult(data)!!) {
                    // Stores each pick's compressPath, inserted before the add tile.
                    imagePaths.add(imagePaths.size - 1, media.compressPath)
                }
                showPhotos()
            }
            11004 -> {
                val args = data.getSerializableExtra("data") as HashMap<String, String>
                province = args["province"]
                city = args["city"]
                tv_city.text = province + " " + city
            }
            11005 -> {
                firstcardDate = data.getStringExtra("data")
                tv_date.text = firstcardDate
            }
            11006 -> {
                // The car is saved either way, so HomeActivity reloads its lists when this form closes.
                setResult(11015)
                // A missing extra reads as 0 and closes the form.
                if (data.getIntExtra("data", 0) == 0) {
                    finish()
                } else {
                    clearForm()
                }
            }
        }
    }
}
