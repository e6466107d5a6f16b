/*
 * Collects a new customer's details and submits them to the server. Tapping an ID-card side, the
 * signature row or the face row starts a capture screen, and its result comes back through
 * onActivityResult. Each captured image is written to a file and uploaded with a type from 1 to 4,
 * and handleCallback stores the returned path in cardfront, cardback, url or faceurl by that type.
 * Submit runs isFormComplete and then addBizCustomer. A successful post opens SubmitActivity, and
 * when it returns this screen passes 11099 back and finishes.
 */
package com.dordenex.yuegeche.dealer.ui.credit

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.hardware.Camera
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import com.google.gson.Gson
import com.linkface.liveness.ui.LivenessActivity
import com.linkface.liveness.util.LFReturnResult
import com.tbruyelle.rxpermissions2.RxPermissions
import com.dordenex.yuegeche.dealer.R
import com.dordenex.yuegeche.dealer.finals.ApiEndpoints
import com.dordenex.yuegeche.dealer.finals.AppConstants
import com.dordenex.yuegeche.dealer.liveness.LivenessPrefs
import com.dordenex.yuegeche.dealer.liveness.StringUtils
import com.dordenex.yuegeche.dealer.network.ApiClient
import com.dordenex.yuegeche.dealer.obj.PhotoUrlVo
import com.dordenex.yuegeche.dealer.ui.base.BaseActivity
import com.dordenex.yuegeche.dealer.utils.AddSpaceTextWatcher
import com.dordenex.yuegeche.dealer.utils.CardNumberTransformationMethod
import com.dordenex.yuegeche.dealer.utils.ImageUtils
import com.dordenex.yuegeche.dealer.utils.RegexUtils
import com.dordenex.yuegeche.dealer.utils.SystemBarUtils
import com.dordenex.yuegeche.dealer.utils.image.ImageLoader
import dalravex.exocrengine.EXIDCardResult
import dalravex.exocrengine.a_2
import dalravex.idcard.CaptureActivity
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_add_custom.*
import java.io.File
import java.util.Random
import java.util.regex.Pattern

/**
 * 添加客户
 */
class AddCustomActivity : BaseActivity() ,View.OnClickListener{
    /**
     * Holds the camera-probe thread used below Android 6.0; its isAlive check keeps repeated
     * clicks from starting a second probe.
     */
    private var thread: Thread? = null
    /**
     * Overwritten by every front or back scan with the parcel returned from CaptureActivity.
     */
    private var scanResult: EXIDCardResult? = null
    /**
     * Collects fields from both the front and back scans; clearCardResult makes it non-null once
     * bindViews has run, and the scan handlers rely on that through their !! accesses.
     */
    private var cardResult: EXIDCardResult? = null
    private var cardResultCopy: EXIDCardResult? = null
    private var imageVe: Bitmap? = null
    private var imageVeFull: Bitmap? = null
    /**
     * Read from CaptureActivity after a front scan, then saved to cardfront.png and uploaded.
     */
    private var idcardFrontImg: Bitmap? = null
    /**
     * Read from CaptureActivity after a back scan, then saved to cardinverse.png and uploaded.
     */
    private var idcardInverseImg: Bitmap? = null
    private var idcardFrontFull: Bitmap? = null

    /**
     * Created in bindViews, so it is null until onCreate has run; onClick, isFormComplete and
     * addBizCustomer read textWithoutSpace from it with !!.
     */
    private var idCardWatcher: AddSpaceTextWatcher? = null
    /**
     * Phone watcher, built in bindViews like idCardWatcher; its text without spaces is what gets
     * validated and sent.
     */
    private var phoneWatcher: AddSpaceTextWatcher? = null
    /**
     * Request code for SignActivity; onActivityResult routes the returned signature image on this
     * value.
     */
    private val SIGNATURE = 11190
    // 客户电子签名
    private var url = ""
    /**
     * Server path of the uploaded face photo, set by handleCallback for type 4; isFormComplete
     * does not check it, so it can be sent empty.
     */
    private var faceurl = ""
    /**
     * Fixed file under AppConstants.imageDir, rewritten on every successful liveness capture.
     */
    var facePhotoPath: String = ""
    /**
     * Server path from a type 1 upload; while it is empty, isFormComplete blocks submission.
     */
    var cardfront = ""// 身份证正面
    var cardback = ""// 身份证反面

    private val RECOGNIZE_SECONDS = 8
    /**
     * What values the probe thread posts to handler: 1 means the camera opened and 0 means it
     * could not be opened.
     */
    private val cameraOkMessage :Int = 1;
    private var cameraDeniedMessage :Int = 0;

    /**
     * 使用控件形式调用身份证扫描功能需要传递的key参数，指定扫的是正面还是反面
     */
    private val SHOULD_FRONT_KEY = "ShouldFront"

    /**
     * 扫描身份证正面的请求码
     */
    private val FRONT_REQUEST_CODE = 10002

    /**
     * 扫描身份证反面的请求码
     */
    private val BACK_REQUEST_CODE = 10003

    /**
     * 扫银行卡的请求码
     */
    private val BANK_SCAN_REQUEST_CODE = 101

    /**
     * ve扫描的请求码
     */
    private val VE_SCAN_REQUEST_CODE = 103

    /**
     * Set to 1–4 just before each upload; ApiClient hands it back as the type that handleCallback
     * switches on.
     */
    private var imgType: Int? = 0

    /**
     * Request code for LivenessActivity, matched in onActivityResult.
     */
    private val LIVENESS_REQUEST_CODE = 1

    /**
     * Built with the no-argument constructor while the activity is created, so it handles messages
     * on the main thread; it receives the probe result, turns ll_face clickable again and starts
     * liveness or shows a toast.
     */
    private val handler = object : Handler() {

        override fun handleMessage(msg: Message) {
            val what = msg.what
            if (what == cameraOkMessage) {
                ll_face.setClickable(true)
                startLiveness()
            } else if (what == cameraDeniedMessage) {
                ll_face.setClickable(true)
                showToast("调用摄像头权限被拒绝，不能启动活体检测。")
            }
        }
    }

    /**
     * Checks each piece of input as it is inserted; if any character falls in the listed ranges,
     * the filter returns "" and drops the whole piece, and null keeps the input unchanged.
     */
    var emojiFilter: InputFilter = InputFilter { source, _, _, _, _, _ ->
        // 过滤表情符号
        val emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE or Pattern.CASE_INSENSITIVE)
        // Because the whole source is replaced, pasting "abc" followed by one matching character
        // inserts nothing at all, not just "abc".
        if (emoji.matcher(source).find()) "" else null
    }

    /**
     * Calls a_2.a(this), paired with a_2.b() in onDestroy.
     */
    override fun initViews() {
        a_2.a(this)
    }

    /**
     * Receives server responses for posted requests; only the add-customer path is handled, and it
     * opens SubmitActivity with request code 11099, whose return is handled in onActivityResult.
     */
    override fun handleResult(result: String?, urlPath: String?) {
        when (urlPath) {
            "/zs/basBussAccount/addBizCustomer/v1_2"->{
                openActivityForResult(SubmitActivity::class.java, null, 11099)
            }
        }
    }

    /**
     * Upload responses are parsed as PhotoUrlVo, and type selects the field to fill; vo.url!!
     * throws if the response has no url. Example: type 1 stores the path in cardfront and loads
     * getServerUrl(4) + path into iv_cardfont.
     */
    override fun handleCallback(result: String?, urlPath: String?, type: Int) {
        super.handleCallback(result, urlPath, type)
        when (urlPath) {
            "/zs/v1/zimgOpr/upload" -> {
                val vo = Gson().fromJson<PhotoUrlVo>(result, PhotoUrlVo::class.java)
                when (type) {
                    1 -> {
                        cardfront = vo.url!!
                        ImageLoader.loadImage(this, iv_cardfont, ApiEndpoints.getServerUrl(4)+vo.url, R.mipmap.identity_cardfont)
                    }
                    2 -> {
                        cardback = vo.url!!
                        ImageLoader.loadImage(this, iv_cardback, ApiEndpoints.getServerUrl(4)+vo.url, R.mipmap.identity_cardback)
                    }
                    3 -> {
                        tv_sign.setText("已签字")
                        url = vo.url!!
                    }
                    4 -> {
                        tv_face.setText("已拍摄")
                        faceurl = vo.url!!
                    }
                }

            }
        }
    }

    /**
     * Hides the keyboard before handling the click, so a focused text field's keyboard does not
     * cover the capture screens.
     */
    override fun onClick(v: View?) {
        hideKeyboard(v)
        // The click handler is only attached to views in bindViews, so v is not null here in
        // practice.
        when (v!!.id) {
        // 返回
            R.id.ll_back -> finish()
        //身份证正面
            R.id.iv_cardfont -> {
                // Opens the default camera once and releases it before the permission request.
                hardwareSupportCheck()
                var rxPermissions= RxPermissions(this)
                // RxPermissions emits one Boolean for the combined request, true only when both
                // camera and storage are granted.
                rxPermissions.request(android.Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(object : Observer<Boolean> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(granted: Boolean?) {
                        handlePermission(granted)
                    }
                    fun handlePermission(result : Boolean?) {
                        if (result!!) {
                            val intent = Intent(this@AddCustomActivity, CaptureActivity::class.java)
                            // Sets SHOULD_FRONT_KEY to true so CaptureActivity scans the front;
                            // the result comes back under FRONT_REQUEST_CODE.
                            intent.putExtra(SHOULD_FRONT_KEY, true)
                            startActivityForResult(intent, FRONT_REQUEST_CODE)
                        } else {
                            showToast("请开启拍照和录像权限")
                        }
                    }
                    override fun onError(e: Throwable) {
                    }
                    override fun onComplete() {
                    }
                })
            }
        //身份证反面
            R.id.iv_cardback -> {
                hardwareSupportCheck()
                var rxPermissions= RxPermissions(this)
                rxPermissions.request(android.Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(object : Observer<Boolean> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(granted: Boolean?) {
                        handlePermission(granted)
                    }
                    fun handlePermission(result : Boolean?) {
                        if (result!!) {
                            val intent = Intent(this@AddCustomActivity, CaptureActivity::class.java)
                            // Sets SHOULD_FRONT_KEY to false for the back side; the result is
                            // matched on BACK_REQUEST_CODE.
                            intent.putExtra(SHOULD_FRONT_KEY, false)
                            startActivityForResult(intent, BACK_REQUEST_CODE)
                        } else {
                            showToast("请开启拍照和录像权限")
                        }
                    }
                    override fun onError(e: Throwable) {
                    }
                    override fun onComplete() {
                    }
                })
            }
        //客户签字
            R.id.ll_sign -> {
                // Passes the current signature path as imgUrl so SignActivity gets any earlier
                // upload; it holds "" when nothing has been signed.
                var hash: HashMap<String, String> = HashMap()
                if (!TextUtils.isEmpty(url)) {
                    hash.put("imgUrl", url)
                } else {
                    hash.put("imgUrl", "")
                }
                openActivityForResult(SignActivity::class.java, hash, SIGNATURE)
            }
        //拍摄现场
            R.id.ll_face -> {
                // On 6.0 and later, camera permission is requested at run time; on older versions
                // the camera is probed instead by opening it on a background thread.
                if (isMarshmallow() ){
                    var rxPermissions= RxPermissions(this)
                    rxPermissions.request(android.Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(object : Observer<Boolean> {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(granted: Boolean?) {
                            handlePermission(granted)
                        }
                        fun handlePermission(result : Boolean?) {
                            if (result!!) {
                                    startLiveness()
                            } else {
                                showToast("请开启拍照和录像权限")
                            }
                        }
                        override fun onError(e: Throwable) {
                        }
                        override fun onComplete() {
                        }
                    })
                }else {
                    // Starts a probe only when no earlier probe thread is still running.
                    if (!(thread != null && thread!!.isAlive())) {
                        // Clicking is turned off here on the main thread; the handler turns it
                        // back on when the probe ends.
                        ll_face.setClickable(false)
                        thread = Thread(object : Runnable {
                            override fun run() {
                                // This runs off the main thread and touches no view.
                                if (cameraIsCanUse()) {
                                    handler.sendEmptyMessage(cameraOkMessage)
                                } else {
                                    handler.sendEmptyMessage(cameraDeniedMessage)
                                }
                            }
                        })
                        thread!!.start()
                    }
                }
            }
        //提交
            R.id.tv_submit -> {
                // Completeness is checked first, and its snackbars explain what is missing; only
                // then is the ID number, without spaces, checked against RegexUtils.isIDCard.
                if (isFormComplete()){
                    if (!RegexUtils.isIDCard(idCardWatcher!!.textWithoutSpace)) {
                        showToast("身份证号码不正确,请修改或重新扫描")
                    }else {
                        addBizCustomer()
                    }
                }
            }
        }
    }

    private fun isMarshmallow(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    /**
     * Builds liveness options from LivenessPrefs; handleFaceResult reads the returned
     * LFReturnResult under the same key_detect_image_result key. A failure to start is only
     * printed.
     */
    private fun startLiveness() {
        try {
            val resultIntent = Intent()
            val outExtras = Bundle()
            outExtras.putString("outType", getOutputType())
            outExtras.putString("com.linkface.liveness.motionSequence", getActionSequence())
            outExtras.putBoolean("soundNotice", LivenessPrefs.isMusicTipsEnabled(this))
            outExtras.putString("complexity", getComplexity())
            resultIntent.setClass(this@AddCustomActivity, LivenessActivity::class.java)
            resultIntent.putExtras(outExtras)
            resultIntent.putExtra("key_detect_image_result", true)
            startActivityForResult(resultIntent, LIVENESS_REQUEST_CODE)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Uses a random order when that preference is on; otherwise it uses the saved sequence, and an
     * empty saved value falls back to the default four actions.
     */
    private fun getActionSequence(): String {
        return if (LivenessPrefs.isUseRandomSequence(this)) {
            randomSequence
        } else {
            var seq: String = LivenessPrefs.getActionSequence(this)
            if (TextUtils.isEmpty(seq)) {
                seq = StringUtils.join(defaultSequenceList)
            }
            seq
        }
    }

    /**
     * Draws indices 0–3 until four distinct actions are collected, which means every action
     * exactly once in random order. Example: draws 2, 2, 0, 3, 1 give NOD, BLINK, YAW, MOUTH, and
     * the repeated 2 is skipped.
     */
    private val randomSequence: String
        get() {
            val random = Random()
            val actionList = ArrayList<String>()

            // 直到取满4个不重复的动作
            while (true) {
                val index = random.nextInt(4)
                val action = getActionByPosition(index)

                if (!actionList.contains(action)) {
                    actionList.add(action)
                    if (actionList.size >= 4) {
                        return StringUtils.join(actionList)
                    }
                }
            }
        }

    /**
     * Indices outside 0–3 give an empty string; randomSequence only passes 0–3.
     */
    private fun getActionByPosition(index: Int): String {
        var action = ""
        when (index) {
            0 -> action = "BLINK"
            1 -> action = "MOUTH"
            2 -> action = "NOD"
            3 -> action = "YAW"
        }
        return action
    }


    /**
     * Builds a new list on every access, in the fixed order BLINK, MOUTH, NOD, YAW.
     */
    private val defaultSequenceList: List<String>
        get() {
            val defaultActionSequenceList = ArrayList<String>()
            defaultActionSequenceList.add("BLINK")
            defaultActionSequenceList.add("MOUTH")
            defaultActionSequenceList.add("NOD")
            defaultActionSequenceList.add("YAW")
            return defaultActionSequenceList
        }

    /**
     * Reads the output type from LivenessPrefs, passing "multiImg" as the default argument.
     */
    private fun getOutputType(): String {
        return LivenessPrefs.getOutputType(this, "multiImg")
    }

    private fun getComplexity(): String {
        return LivenessPrefs.getDetectComplexity(this, "normal")
    }

    /**
     * Deletes only the regular files directly inside folderPath. Subfolders and the folder itself
     * are kept, and a missing path or a non-directory does nothing.
     */
    fun deleteFiles(folderPath: String) {
        val file = File(folderPath)
        if (file.exists()) {
            if (file.isDirectory()) {
                if (file.listFiles() != null) {
                    val files = file.listFiles()
                    for (i in files.indices) {
                        val childFile = files[i]
                        if (childFile.isFile()) {
                            childFile.delete()
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the default camera and writes its parameters back; any exception there gives false. A
     * camera that did open is always released. This runs on the probe thread.
     */
    fun cameraIsCanUse(): Boolean {
        var isCanUse = true
        var mCamera: Camera? = null
        try {
            mCamera = Camera.open()
            val mParameters = mCamera!!.parameters
            mCamera.parameters = mParameters
        } catch (e: Exception) {
            isCanUse = false
        }

        if (mCamera != null) {
            try {
                mCamera.release()
                mCamera = null
            } catch (e: Exception) {
                e.printStackTrace()
                // This is reached only after the camera opened, so isCanUse is still true here.
                return isCanUse
            }

        }
        return isCanUse
    }

    /**
     * setContentView must come before bindViews because the synthetic view references need the
     * inflated layout. The translucent flags are added only on 6.0 or later and when there is no
     * navigation bar.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_custom)
        if (!SystemBarUtils.hasNavigationBar(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  //6.0以上修改状态栏
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                SystemBarUtils.setLightStatusBar(this)
            }
        }
        bindViews()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val flagNums = getWindow().getAttributes().flags
            // When the status bar is translucent, content draws under it, so ll_parent is made
            // taller by the status-bar height. Example: a height of 48 px with a 24 px status bar
            // becomes 72 px.
            if ((flagNums and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
                val params = ll_parent.getLayoutParams()
                val height = params.height
                params.height = SystemBarUtils.getStatusBarHeight(this) + height
                ll_parent.setLayoutParams(params)
            }
        }
    }

    /**
     * Attaches this activity as the click listener for the back button, both card images, the
     * signature row, the face row and submit, and creates both watchers. It ends with
     * clearCardResult so cardResult exists before any scan result arrives.
     */
    fun bindViews(){
        tv_title.setText("添加客户")
        ll_back.setOnClickListener(this)
        et_cardnum.setTransformationMethod(CardNumberTransformationMethod())
        idCardWatcher = AddSpaceTextWatcher(et_cardnum, 21, this)
        idCardWatcher!!.setSpaceType(AddSpaceTextWatcher.SpaceType.IDCardNumberType)
        phoneWatcher = AddSpaceTextWatcher(et_phone, 13, this)
        phoneWatcher!!.setSpaceType(AddSpaceTextWatcher.SpaceType.mobilePhoneNumberType)
        iv_cardfont.setOnClickListener(this)
        iv_cardback.setOnClickListener(this)
        ll_sign.setOnClickListener(this)
        ll_face.setOnClickListener(this)
        tv_submit.setSelected(true)
        tv_submit.setOnClickListener(this)
        clearCardResult();
    }

    /**
     * Replaces both result objects and sets the copied fields of cardResult to "".
     */
    private fun clearCardResult() {
        cardResult = EXIDCardResult()
        cardResultCopy = EXIDCardResult()
        cardResult!!.q=("")
        cardResult!!.r=("")
        cardResult!!.t=("")
        cardResult!!.u=("")
        cardResult!!.s=("")
        cardResult!!.p=("")
        cardResult!!.v=("")
        cardResult!!.w=("")
        cardResult!!.s=("")
    }

    /**
     * Uploads the file at imagePath to the upload endpoint with the given type; the response
     * returns through handleCallback with that same type.
     */
    private fun uploadImage(imagePath: String, type: Int) {
        val file=File(imagePath);
        ApiClient.uploadFile(this, "/zs/v1/zimgOpr/upload", file, getUserVo().tid, true, type);
    }

    /**
     * 客户签字的照片上传
     */
    private fun uploadSignature(data: Intent) {
        imgType = 3
        val path = data.getStringExtra("image")
        uploadImage(path, imgType!!)
    }

    /**
     * A result with null data is ignored for the liveness, signature and scan codes. For 11099
     * this screen passes 11099 back as its own result and finishes, whatever the result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 刷脸  设置成功
        if (requestCode == LIVENESS_REQUEST_CODE) {
            if (data != null) {
                dealDetectResult(data, resultCode)
            }
        } else if (requestCode == SIGNATURE) {  // 签字
            if (data != null) {
                val path = data.getStringExtra("image")
                // An empty path means the signature was cleared, so url is reset and
                // isFormComplete blocks submit again until a new signature is uploaded.
                if (TextUtils.isEmpty(path)) {// 把已经上传的图片的链接清空
                    tv_sign.setText("");
                    url = "";
                } else if ("oldUrl" == path || "tempty" == path) {// 点击了返回或者是清空操作
                } else {// 已经选中图片
                    // Any other path is a new signature image, which is uploaded as type 3.
                    uploadSignature(data)
                }
            }
        } else if (requestCode == FRONT_REQUEST_CODE) {     //识别身份证正面
            if (data != null) {
                handleFrontResult(data)
            }
        } else if (requestCode == BACK_REQUEST_CODE) {//识别身份证反面
            if (data != null) {
                handleBackResult(data)
            }
        } else if (requestCode == 11099) {
            setResult(11099)
            finish()
        }
    }

    /**
     * 处理刷脸的结果
     * @param data Intent?
     * @param resultCode Int
     */
    private fun dealDetectResult(data: Intent?, resultCode: Int) {
        // A success is passed to handleFaceResult; cancel and the result codes 5, 4 and 1001 each
        // show their own toast, and any other code is ignored without a message.
        when (resultCode) {
            Activity.RESULT_OK -> {
                handleFaceResult(data)
            }

            Activity.RESULT_CANCELED -> showToast("检测取消")

            5 -> showToast("License过期")

            4 -> showToast("未替换包名，初始化失败")

            1001 -> showToast("SDK初始化失败")
            else -> {
            }
        }
    }

    /**
     * 处理刷脸的返回结果
     * @param data Intent?
     */
    private fun handleFaceResult(data: Intent?) {
        // Uses only the first returned image: it is decoded, saved to facePhotoPath and uploaded
        // as type 4, and the upload happens only if the save succeeds. An empty image list does
        // nothing.
        var lfReturnResult = LFReturnResult()
        if (data != null) {
            lfReturnResult = data.getSerializableExtra("key_detect_image_result") as LFReturnResult
        }

        val imageResults = lfReturnResult.imageResults
        if (imageResults != null && imageResults.size > 0) {
            val result = imageResults[0]
            val bitmap = BitmapFactory.decodeByteArray(result.image, 0, result.image.size);
            imgType = 4
            facePhotoPath = AppConstants.imageDir + "faceImg.png"
            if (ImageUtils.saveBitmap(bitmap, facePhotoPath)) {
                uploadImage(facePhotoPath, imgType!!)
            }

        }
    }

    /**
     * 识别身份证反面的结果封装
     * @param data Intent?
     */
    private fun handleBackResult(data: Intent?) {
        // Copies the v and w fields and reads the image from CaptureActivity.e; a null image gives
        // a retry toast, otherwise it is saved as cardinverse.png and uploaded as type 2.
        val bundle = data!!.getExtras()
        if (bundle != null) {
            imgType = 2;
            scanResult = bundle.getParcelable("dalravex.idcard.scanResult")
            if (scanResult != null) {
                cardResult!!.v=(scanResult!!.v)
                cardResult!!.w=(scanResult!!.w)
                idcardInverseImg = CaptureActivity.e
                if (idcardInverseImg == null) {
                    showToast("证件扫描失败,请重新扫描")
                }else {
                    val path = AppConstants.imageDir + "cardinverse.png"
                    if (ImageUtils.saveBitmap(idcardInverseImg, path)) {
                        uploadImage(path, imgType!!)
                    }
                }

            }
        }
    }

    /**
     * 识别身份证正面的结果封装
     * @param data Intent?
     */
    private fun handleFrontResult(data: Intent?) {
        // Goes on only when the scan result's o equals 1; any other value leaves the form
        // unchanged without a message. On success it fills et_name and et_cardnum from the copied
        // fields before the front image is saved and uploaded as type 1.
        val bundle = data!!.getExtras()
        if (bundle != null) {
            imgType = 1
            scanResult = bundle.getParcelable("dalravex.idcard.scanResult")
            if (scanResult != null) {
                if (scanResult!!.o == 1) {
                    cardResult!!.q=(scanResult!!.q)
                    cardResult!!.r=(scanResult!!.r)
                    cardResult!!.s=(scanResult!!.s)
                    cardResult!!.t=(scanResult!!.t)
                    cardResult!!.u=(scanResult!!.u)
                    cardResult!!.s=(scanResult!!.s)
                    cardResult!!.p=(scanResult!!.p)
                    idcardFrontImg = CaptureActivity.d
                    idcardFrontFull = CaptureActivity.g
                    if (idcardFrontImg == null) {
                        showToast("证件扫描失败,请重新扫描")
                    }else {
                        et_name.setText(cardResult!!.q);
                        et_cardnum.setText(cardResult!!.p);
                        val path = AppConstants.imageDir + "cardfront.png"
                        if (ImageUtils.saveBitmap(idcardFrontImg, path)) {
                            uploadImage(path, imgType!!)
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens and releases the default camera; a RuntimeException from open gives false.
     */
    fun hardwareSupportCheck(): Boolean {
        val cam: Camera
        try {
            cam = Camera.open()
        } catch (e: RuntimeException) {
            return false
        }

        if (cam == null) {
            return false
        } else {
            cam.release()
            return true
        }
    }

    /**
     * 添加客户
     */
    private fun addBizCustomer() {
        // Sends the watcher texts without spaces and the four uploaded paths; faceurl may still be
        // empty here. The user id and token come from getUserVo(), and a missing value throws. A
        // successful post is reported to handleResult with the same path.
        val params: HashMap<String, String> = HashMap()
        params.put("name",et_name.getText().toString())
        params.put("idNo",idCardWatcher!!.textWithoutSpace.toString())
        params.put("phone",phoneWatcher!!.textWithoutSpace.toString())
        params.put("posCard", cardfront)// 身份证正面
        params.put("bakCard", cardback)// 身份证反面
        params.put("customerSignature", url)// 客户电子签字
        params.put("facePhoto", faceurl)// 现场照
        params.put("userid", getUserVo()!!.tid!!)
        params.put("token", getUserVo()!!.token!!)
        ApiClient.post(this, "/zs/basBussAccount/addBizCustomer/v1_2", params, true)
    }

    /**
     * Checks the fields in this order and stops at the first missing one, showing its snackbar.
     * Example: both card images uploaded but a blank name gives the name prompt and false, and the
     * phone and signature are not checked yet.
     */
    private fun isFormComplete(): Boolean {
        if (TextUtils.isEmpty(cardfront)) {
            showSnackbar("请上传身份证正面", R.mipmap.warning_hover)
            return false
        } else if (TextUtils.isEmpty(cardback)) {
            showSnackbar("请上传身份证反面", R.mipmap.warning_hover)
            return false
        } else if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
            showSnackbar("请填写客户姓名", R.mipmap.warning_hover)
            return false
        }else if (TextUtils.isEmpty(idCardWatcher!!.textWithoutSpace)) {
            showSnackbar("请填写客户身份证号", R.mipmap.warning_hover)
            return false
        } else if (TextUtils.isEmpty(phoneWatcher!!.textWithoutSpace)) {
            showSnackbar("请填写手机号", R.mipmap.warning_hover)
            return false
        } else if (TextUtils.isEmpty(url)) {
            showSnackbar("请客户授权签字", R.mipmap.warning_hover)
            return false
        } else
            return true
    }

    /**
     * Calls a_2.b() before super.onDestroy(), pairing it with a_2.a(this) in initViews.
     */
    override fun onDestroy() {
        a_2.b()
        super.onDestroy()
    }

    /**
     * Returns BANK_SCAN_REQUEST_CODE (101); onActivityResult here has no branch for this code or
     * for VE_SCAN_REQUEST_CODE.
     */
    fun getBankScanRequestCode(): Int {
        return BANK_SCAN_REQUEST_CODE
    }

    fun getVeScanRequestCode(): Int {
        return VE_SCAN_REQUEST_CODE
    }
}
