/*
 * Collects a dealer's identity details, shop location and up to 30 qualification photos, then
 * submits them for certification. Each photo lives in imagePaths, whose last entry is always an
 * empty placeholder drawn as the add tile by showPhotos. New photos from the picker (result 188)
 * or the camera (result 11003) are inserted before that placeholder. On save, remote URLs are
 * reduced to relative paths and local files are uploaded first. handleResult then merges the
 * uploaded paths and calls submitAuth, and a successful submit opens SubAuthenticationActivity,
 * whose OK result (11010) closes this screen.
 */
package com.dordenex.yuegeche.dealer.ui.mine

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.PictureSelector
import com.tbruyelle.rxpermissions2.RxPermissions
import com.dordenex.yuegeche.dealer.R
import com.dordenex.yuegeche.dealer.network.ApiClient
import com.dordenex.yuegeche.dealer.finals.ApiEndpoints
import com.dordenex.yuegeche.dealer.obj.AuthVo
import com.dordenex.yuegeche.dealer.ui.base.BaseActivity
import com.dordenex.yuegeche.dealer.ui.camera.CameraActivity
import com.dordenex.yuegeche.dealer.ui.map.PoiSearchDemo
import com.dordenex.yuegeche.dealer.utils.AddSpaceTextWatcher
import com.dordenex.yuegeche.dealer.utils.RegexUtils
import com.dordenex.yuegeche.dealer.utils.SystemBarUtils
import com.dordenex.yuegeche.dealer.utils.image.ImageLoader
import com.dordenex.yuegeche.dealer.widget.PhotoDialog
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File

/**
 * 申请认证
 */
class AuthenticationActivity : BaseActivity(), View.OnClickListener {

    /**
     * Existing certification data from the intent; when present, initAuth prefills the form and
     * photos from it.
     */
    private var authVo: AuthVo? = null
    /**
     * 返回时上一个界面的文字
     */
    private var leftText: String? = ""
    /**
     * Photo list shown in the strip; the last element is always "" (the add tile), so the real
     * photo count is size - 1.
     */
    private lateinit var imagePaths: ArrayList<String>
    /**
     * Relative image paths sent as md5Urls; onClick resets it on each save, and handleResult
     * appends uploaded paths to it.
     */
    private lateinit var uploadPaths: ArrayList<String>
    private lateinit var idCardWatcher: AddSpaceTextWatcher
    private lateinit var inflater: LayoutInflater
    /**
     * Location fields filled by initAuth or by the 11004 location result; submitAuth dereferences
     * city, latitude and longitude with !!, so a null there throws.
     */
    private var city: String? = null
    private var district: String? = null
    private var province: String? = ""
    private var latitude: String? = null
    private var longitude: String? = null

    /**
     * Rejects the whole inserted chunk, not just the offending character, if any character is a
     * surrogate or an OTHER_SYMBOL. For example, pasting "ab" plus an emoji inserts nothing, while
     * returning null keeps the input unchanged.
     */
    var emojiFilter: InputFilter = object : InputFilter {
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            /* 过滤表情符号 */
            for (i in start until end) {
                val type = Character.getType(source[i])
                if (type == Character.SURROGATE.toInt() || type == Character.OTHER_SYMBOL.toInt()) {
                    return ""
                }
            }
            return null
        }
    }

    /**
     * This handler is passed to PhotoDialog.show. Message 1 redraws the photo strip, 2 opens the
     * camera, and 3 opens the gallery picker; returning false lets the Handler's own handleMessage
     * run too.
     */
    private val myHandler = Handler(Handler.Callback { msg ->
        when (msg.what) {
            1 -> {
                showPhotos(imagePaths)
            }
            2 -> {/* 打开相机 */

                val data = HashMap<String, Any>()
                // Passes the current real photo count, which excludes the trailing placeholder;
                // for example, 4 photos plus the placeholder gives 4.
                data["size"] = imagePaths.size - 1
                data["isStore"] = false
                data["isCorp"] = false
                openActivityForResult(CameraActivity::class.java, data, 11003)
            }
            3 -> {/* 相册 */
                openPicker(false)

            }
        }
        false
    })

    /**
     * hideKeyboard runs before the click is dispatched, and v!! throws if a null view is passed.
     */
    override fun onClick(v: View?) {
        hideKeyboard(v)
        when (v!!.id) {
            R.id.tv_save -> {
                // Splits photos into already-hosted URLs and local files. Hosted ones have the
                // image base from ApiEndpoints.getImageUrl(4) stripped, undoing the prefix that
                // initAuth added, so only the relative path is sent. The empty placeholder is
                // skipped.
                if (isInputValid()) {
                    uploadPaths = ArrayList()
                    val files = ArrayList<File>()
                    for (i in 0..imagePaths.size - 1) {
                        if (!TextUtils.isEmpty(imagePaths[i])) {
                            if (imagePaths[i].startsWith("https:") || imagePaths[i].startsWith("http:")) {
                                val url = ApiEndpoints.getImageUrl(4)
                                uploadPaths.add(imagePaths[i].replace(url, ""))
                            } else {
                                files.add(File(imagePaths[i]))
                            }
                        }
                    }
                    // With any local file the submit waits for the upload response in
                    // handleResult; otherwise it goes straight out with the hosted paths.
                    if (files.size > 0) {
                        uploadFiles(files)
                    } else {
                        submitAuth(uploadPaths)
                    }
                }
            }
            R.id.ll_back -> finish()
            R.id.ll_city -> {
                // The location search opens only if the location permissions are granted; a denial
                // or error does nothing.
                RxPermissions(this)
                        .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                        .subscribe(object : Observer<Boolean?> {
                            override fun onSubscribe(d: Disposable) {}
                            override fun onNext(t: Boolean?) {
                                if (t!!) {
                                    openActivityForResult(PoiSearchDemo::class.java, "申请认证", 11004)
                                }
                            }

                            override fun onError(e: Throwable) {}
                            override fun onComplete() {}
                        })
            }
        }
    }

    /**
     * Dispatches on the request path that ApiClient reports back. The upload branch relies on
     * onClick having just reset uploadPaths with the hosted paths, so the submitted order is
     * hosted photos first, then newly uploaded ones.
     */
    override fun handleResult(result: String?, task: String?) {
        if (task != null) {
            when (task) {
                "/zs/basBussAccount/uploadFile" -> {
                    // The upload response is read as a JSON array of strings.
                    val type = object : TypeToken<ArrayList<String>>() {}.type
                    val uploadedPaths = Gson().fromJson<ArrayList<String>>(result, type)
                    uploadPaths.addAll(uploadedPaths)
                    /* 提交验证 */
                    submitAuth(uploadPaths)
                }
                "/zs/basBussAccount/updateBasAccountValidate/v1_4" -> {
                    // Submission accepted; the 11010 result from the next screen is handled in
                    // onActivityResult.
                    openActivityForResult(SubAuthenticationActivity::class.java, null, 11010)
                }
            }
        }
    }

    override fun initViews() {
        // Fills leftText and authVo from the "data" map extra, which findView and initAuth read,
        // so this must run before onCreate calls findView. A missing extra makes the cast throw.
        val data = intent.getSerializableExtra("data") as HashMap<String, Any>
        leftText = data["lefttext"] as String?
        authVo = data["auth"] as AuthVo?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_authentication)
        inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Translucent bars are used only on API 23+ devices without a navigation bar.
        if (!SystemBarUtils.hasNavigationBar(this) && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            SystemBarUtils.setLightStatusBar(this)
        }
        findView()
        // When the status bar is translucent, the header container ll_parent grows by the status
        // bar height so its content sits below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (window.attributes.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
            val params = findViewById<LinearLayout>(R.id.ll_parent).layoutParams
            params.height += SystemBarUtils.getStatusBarHeight(this)
            findViewById<LinearLayout>(R.id.ll_parent).layoutParams = params
        }
    }

    /**
     * imagePaths is created here, so showPhotos and initAuth must not run earlier.
     */
    fun findView() {
        imagePaths = ArrayList()
        findViewById<TextView>(R.id.tv_lefttext).text = leftText
        findViewById<TextView>(R.id.tv_title).text = "申请认证"
        // The ID card field is length-limited to 21 characters, the same figure given to the
        // space-inserting watcher; validation uses the text without spaces.
        idCardWatcher = AddSpaceTextWatcher(findViewById<EditText>(R.id.et_cardId), 21)
        idCardWatcher.setSpaceType(AddSpaceTextWatcher.SpaceType.IDCardNumberType)
        val emojiFilters = arrayOf(emojiFilter)
        val idCardFilters = arrayOf(emojiFilter, InputFilter.LengthFilter(21))
        val addressFilters = arrayOf(emojiFilter, InputFilter.LengthFilter(200))
        findViewById<EditText>(R.id.et_name).filters = emojiFilters
        findViewById<EditText>(R.id.et_cardId).filters = idCardFilters
        findViewById<EditText>(R.id.et_storeName).filters = emojiFilters
        findViewById<TextView>(R.id.et_address).filters = addressFilters
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_city).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_save).isSelected = true
        findViewById<TextView>(R.id.tv_save).setOnClickListener(this)
        // initAuth appends existing photos before the placeholder is added, which keeps "" as the
        // last element.
        initAuth()
        imagePaths.add("")
        showPhotos(imagePaths)
    }

    /**
     * Turns each stored relative certificate path into a full URL by prepending the image base.
     * certificationDatas!! throws if authVo exists but has no list.
     */
    fun initAuth() {
        if (authVo != null) {
            val certificationDatas = authVo!!.certificationDatas!!
            for (i in 0..certificationDatas.size - 1) {
                val url = ApiEndpoints.getImageUrl(4) + certificationDatas[i]
                imagePaths.add(url)
            }
            findViewById<EditText>(R.id.et_name).setText(authVo!!.realName)
            findViewById<EditText>(R.id.et_cardId).setText(authVo!!.identityNo)
            findViewById<EditText>(R.id.et_storeName).setText(authVo!!.shopName)
            findViewById<TextView>(R.id.et_address).text = authVo!!.address
            city = authVo!!.city
            latitude = authVo!!.latitude
            longitude = authVo!!.longitude
            findViewById<TextView>(R.id.tv_city).text = city
        }
    }

    /**
     * Rebuilds the whole strip from imgs. The last index becomes the add tile with no delete
     * button, and every other index gets a delete button bound to its own position.
     */
    fun showPhotos(imgs: ArrayList<String>) {
        findViewById<LinearLayout>(R.id.ll_hor)!!.removeAllViews()
        for (i in 0..imgs.size - 1) {
            val photo = inflater.inflate(R.layout.photoview, null)
            val img = photo.findViewById<View>(R.id.iv_pic) as ImageView
            val del = photo.findViewById<View>(R.id.iv_del) as ImageView
            if (!TextUtils.isEmpty(imgs[i]))
                ImageLoader.loadImage(this, img, imgs[i], R.drawable.add_image_n)
            if (i == imgs.size - 1) {
                /* 加号 */
                del.visibility = View.GONE
                img.setOnClickListener {
                    RxPermissions(this@AuthenticationActivity)
                            .request(Manifest.permission.CAMERA)
                            .subscribe(object : Observer<Boolean?> {
                                override fun onError(e: Throwable) {}

                                override fun onComplete() {}

                                override fun onSubscribe(d: Disposable) {}
                                override fun onNext(t: Boolean?) {
                                    if (t!!) {
                                        // A size of 31 means 30 real photos plus the placeholder,
                                        // which is the cap.
                                        if (imgs.size >= 31) {
                                            showSnackbar("最多提交30张照片", R.mipmap.warning_hover)
                                        } else {
                                            /* 弹出提示框 */
                                            PhotoDialog.show(this@AuthenticationActivity, myHandler, "")
                                        }
                                    }
                                }
                            })
                }
            } else {
                del.visibility = View.VISIBLE
                // The captured index i is valid only for this rendering; after removal the message
                // 1 redraw rebinds every delete button to the shifted positions.
                del.setOnClickListener {
                    imgs.removeAt(i)
                    findViewById<LinearLayout>(R.id.ll_hor).removeViewAt(i)
                    myHandler.sendEmptyMessage(1)
                }
            }
            findViewById<LinearLayout>(R.id.ll_hor).addView(photo)
        }
        // The scroll is delayed by 100 ms so it runs after the newly added views are laid out,
        // showing the add tile at the right end.
        val handler = Handler()
        handler.postDelayed({ findViewById<HorizontalScrollView>(R.id.hs_scroll).fullScroll(View.FOCUS_RIGHT) }, 100)
    }

    /**
     * Checks fields in a fixed order and reports only the first failure. City is judged by the
     * tv_city text, and a photo list of size 1 means only the placeholder is present.
     */
    fun isInputValid(): Boolean {
        when {
            TextUtils.isEmpty(findViewById<EditText>(R.id.et_name).text.toString()) -> {
                showSnackbar("请输入真实姓名", R.mipmap.warning_hover)
                return false
            }
            TextUtils.isEmpty(idCardWatcher.getTextWithoutSpace()) -> {
                showSnackbar("请输入身份证号", R.mipmap.warning_hover)
                return false
            }
            !RegexUtils.isIDCard(idCardWatcher.getTextWithoutSpace()) -> {
                showSnackbar("身份证号不正确，请重新填写", R.mipmap.warning_hover)
                return false
            }
            TextUtils.isEmpty(findViewById<EditText>(R.id.et_storeName).text.toString()) -> {
                showSnackbar("请输入店铺名称", R.mipmap.warning_hover)
                return false
            }
            TextUtils.isEmpty(findViewById<TextView>(R.id.tv_city).text.toString()) -> {
                showSnackbar("请选择所在省市", R.mipmap.warning_hover)
                return false
            }
            imagePaths.size == 1 -> {
                showSnackbar("请添加资质照片", R.mipmap.warning_hover)
                return false
            }
            else -> return true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Each selected item's compressPath goes in before the placeholder, keeping the
                // add tile last.
                188 -> {
                    val selectedMedia = PictureSelector.obtainMultipleResult(data)!!
                    for (i in 0..selectedMedia.size - 1) {
                        imagePaths.add(imagePaths.size - 1, selectedMedia[i].compressPath)
                    }
                    showPhotos(imagePaths)
                }
                11003 -> {
                    if (data != null) {
                        // The camera returns its photo paths as an ArrayList in the "data" extra;
                        // each one is inserted before the placeholder.
                        val list = data.getSerializableExtra("data") as ArrayList<String>
                        for (i in list.indices) {
                            imagePaths.add(imagePaths.size - 1, list[i])
                        }
                        showPhotos(imagePaths)
                    }
                }
                11004 -> {
                    if (data != null) {
                        val args = data.getSerializableExtra("data") as HashMap<String, String>
                        city = args["city"]
                        // The address field is set to the district and the returned "key" joined
                        // by a space.
                        district = args["district"] + " " + args["key"]
                        latitude = args["lat"]
                        longitude = args["lon"]
                        findViewById<TextView>(R.id.tv_city).text = city
                        findViewById<TextView>(R.id.et_address).text = district
                    }
                }
                // The follow-up screen finished with OK, so this screen reports OK to its caller
                // and closes.
                11010 -> {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
    }

    private fun submitAuth(uploadPaths: ArrayList<String>) {
        val data = HashMap<String, String>()
        data["userid"] = userVo!!.tid!!
        data["name"] = findViewById<EditText>(R.id.et_name).text.toString()
        data["shopName"] = findViewById<EditText>(R.id.et_storeName).text.toString()
        data["idNo"] = idCardWatcher.getTextWithoutSpace()
        data["province"] = province!!
        data["city"] = city!!
        // Joins paths with commas and no trailing comma; for example, ["a","b","c"] becomes
        // "a,b,c". md5Urls is left out when the list is empty.
        var fileUrls = ""
        if (uploadPaths.size > 0) {
            for (i in 0..uploadPaths.size - 1) {
                if (i != uploadPaths.size - 1)
                    fileUrls += uploadPaths[i] + ","
                else
                    fileUrls += uploadPaths[i]
            }
            data["md5Urls"] = fileUrls
        }
        data["address"] = findViewById<TextView>(R.id.et_address).text.toString()
        data["latitude"] = latitude!!
        data["longitude"] = longitude!!
        data["token"] = userVo!!.token!!
        // Posted under the same path string that handleResult matches to open the next screen.
        ApiClient.post(this, "/zs/basBussAccount/updateBasAccountValidate/v1_4", data, true)
    }

    private fun uploadFiles(files: ArrayList<File>) {
        // Results come back to handleResult under "/zs/basBussAccount/uploadFile".
        ApiClient.uploadFiles(this, "/zs/basBussAccount/uploadFile", files, userVo.tid, true)
    }

    /**
     * 打开选择器
     */
    fun openPicker(isCorp: Boolean) {
        // The value marked as the maximum selection is 30 minus the real photo count; for example,
        // 5 photos plus the placeholder gives 30 - 5 = 25. Picker results are read in
        // onActivityResult under request code 188 through PictureSelector.obtainMultipleResult.
        PictureSelector.create(this)
                .a(com.luck.picture.lib.config.b.b())
                .a(R.style.picture_white)
                .c(30 - (imagePaths.size - 1))// 最大图片选择数量
                .d(1)
                .h(4)
                .b(2)
                .o(true)
                .p(false)
                .b(false)
                .m(false)
                .a(isCorp)
                .j(true)
                .a(3, 2)
                .i(false)
                .n(false)
                .c(false)
                .f(false)
                .g(false)
                .h(false)
                .q(false)
                .l(true)
                .k(90)
                .e(true)
                .d(true)
                .m(188)
    }
}
