/*
 * Collects a customer signature, either by showing a stored signature image or by letting the user
 * draw one with a finger, and hands the outcome back to the caller in an "image" result extra.
 * initViews reads imgUrl, and onCreate sets up the title bar. setupSignatureView then uses imgUrl
 * to fill the frame with either a Glide-loaded ImageView or the inner SignaturePaintView. The
 * drawing view renders strokes into an off-screen cached bitmap and sets the activity's isDrawn
 * flag on each touch-down, so onClick can tell a fresh drawing from an untouched or cleared one.
 * Reset swaps a shown image for the drawing view, save writes the cached bitmap to a PNG, and back
 * returns a marker string.
 */
package com.dordenex.yuegeche.dealer.ui.credit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.dordenex.yuegeche.dealer.R
import com.dordenex.yuegeche.dealer.finals.ApiEndpoints
import com.dordenex.yuegeche.dealer.finals.AppConstants
import com.dordenex.yuegeche.dealer.log.AppLog
import com.dordenex.yuegeche.dealer.ui.base.BaseActivity
import com.dordenex.yuegeche.dealer.utils.ImageUtils
import com.dordenex.yuegeche.dealer.utils.SystemBarUtils

class SignActivity : BaseActivity(), View.OnClickListener {
    private val backgroundColor = Color.WHITE
    private val brushColor = Color.BLACK
    val SIGNATURE = 6

    private val signatureBitmap: Bitmap? = null
    /**
     * Set true by the drawing view on every touch-down and false by clear; save writes a file only
     * while this is true.
     */
    private var isDrawn = false
    private var imgUrl: String? = null
    /**
     * Starts at 0 and becomes 1 only when reset replaces a shown stored image with the drawing
     * view; the back branch depends on that.
     */
    private var viewMode = 0
    private lateinit var imageView: ImageView
    private lateinit var frameLayout: FrameLayout
    private lateinit var windowAttributes: WindowManager.LayoutParams
    private lateinit var paintView: SignaturePaintView

    /**
     * The "data" extra must be a serializable HashMap of strings; a missing extra or another type
     * makes the cast throw.
     */
    override fun initViews() {
        imgUrl = (intent.getSerializableExtra("data") as HashMap<String, String>)
            .get("imgUrl")
    }

    override fun handleResult(res: String?, incode: String?) {}

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.tv_reset -> {
                // Emptying imgUrl means a later save with no new strokes shows the toast instead
                // of returning "oldUrl".
                imgUrl = ""
                paintView.clear()
                // Only the first reset after a stored image was shown swaps the views; later
                // resets just clear the canvas.
                if (imageView.visibility == View.VISIBLE) {
                    imageView.visibility = View.GONE
                    frameLayout.removeAllViews()
                    frameLayout.addView(paintView)
                    viewMode = 1
                }
            }
            R.id.ll_back -> {
                val ret = Intent()
                // Example: a stored image is reset and back is pressed, so imgUrl is "" and
                // viewMode is 1, which returns "". Every other case returns "tempty", including an
                // activity opened with no stored image, where viewMode stays 0.
                if (TextUtils.isEmpty(imgUrl) && viewMode == 1) {
                    ret.putExtra("image", "")
                    setResult(Activity.RESULT_OK, ret)
                    finish()
                } else {
                    ret.putExtra("image", "tempty")
                    setResult(Activity.RESULT_OK, ret)
                    finish()
                }
            }
            R.id.tv_titlesave -> {
                val retIntent = Intent()
                if (isDrawn) {
                    // This is the whole cache, background included, so the saved image is at least
                    // as large as the bitmap created in init.
                    val bitmap = paintView.cachebBitmap
                    val imgFile = AppConstants.imageDir + "sing_yuegeche.png"
                    if (bitmap == null) {
                        AppLog.error(this, imgFile)
                    }
                    AppLog.error(this, imgFile)
                    // The file name is fixed, so each save overwrites the previous signature file.
                    ImageUtils.saveBitmap(bitmap, imgFile)
                    retIntent.putExtra("image", imgFile)
                    setResult(Activity.RESULT_OK, retIntent)
                    finish()
                } else if (!TextUtils.isEmpty(imgUrl)) {
                    retIntent.putExtra("image", "oldUrl")
                    setResult(Activity.RESULT_OK, retIntent)
                    finish()
                } else {
                    // With no strokes and no stored image, the activity stays open.
                    Toast.makeText(this, "没有签名", Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
            }
        }
    }

    /**
     * The status bar flag is set before initTitleBar and read back after it, so the title bar height
     * below matches whether the window really became translucent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign)
        if (!SystemBarUtils.hasNavigationBar(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);        //设置透明状态栏,这样才能让 ContentView 向上
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            SystemBarUtils.setLightStatusBar(this)
        }
        initTitleBar()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (window.attributes.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
                val titleBar = findViewById<View>(R.id.ll_parent) as LinearLayout
                val params = titleBar.layoutParams
                // The status bar height is added to the layout height so the title content sits
                // below the translucent status bar.
                params.height = params.height + SystemBarUtils.getStatusBarHeight(this)
                titleBar.layoutParams = params
            }
        }
        // This runs after initViews has filled imgUrl, since it picks the image view or the drawing
        // view from it.
        setupSignatureView()
    }

    private fun initTitleBar() {
        val tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.text = "客户授权签名"
        val resetView = findViewById<TextView>(R.id.tv_reset)
        resetView.text = "重签"
        val saveView = findViewById<TextView>(R.id.tv_titlesave)
        saveView.text = "保存"
        resetView.setOnClickListener(this)
        saveView.setOnClickListener(this)
        findViewById<View>(R.id.ll_back).setOnClickListener(this)
    }

    /**
     * The drawing view is built even when a stored image is shown, so that reset can swap it into
     * the frame later.
     */
    private fun setupSignatureView() {
        windowAttributes = window.attributes
        paintView = SignaturePaintView(this)
        frameLayout = findViewById(R.id.tablet_view)
        imageView = ImageView(this)
        if (!TextUtils.isEmpty(imgUrl)) {
            imageView.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            // The request URL is the endpoint prefix with the stored relative imgUrl appended.
            Glide.with(this)
                .load(ApiEndpoints.getImageUrl(4) + imgUrl)
                .into(imageView)
            frameLayout.addView(imageView)
        } else {
            frameLayout.addView(paintView)
        }
        paintView.requestFocus()
    }

    /**
     * An inner class, so touch handling and clear can update the activity's isDrawn flag and use
     * its colours.
     */
    inner class SignaturePaintView(context: Context) : View(context) {
        private lateinit var paint: Paint
        private lateinit var path: Path
        private var cacheCanvas: Canvas? = null
        var cachebBitmap: Bitmap? = null
            private set
        private var lastX = 0f
        private var lastY = 0f

        init {
            init()
        }

        private fun init() {
            paint = Paint()
            paint.isAntiAlias = true
            paint.strokeWidth = 15f
            paint.style = Paint.Style.STROKE //设置画笔风格为空心
            paint.color = brushColor
            paint.isFakeBoldText = true //设置BOLD属性
            path = Path() //初始化path

            // The cache starts at screenWidth by screenHeight and is filled with the background
            // colour, so saved images have a white rather than transparent backdrop.
            cachebBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888)
            cacheCanvas = Canvas(cachebBitmap!!)
            //设置画布的颜色
            cacheCanvas!!.drawColor(backgroundColor)
        }

        /**
         * Paints the whole cache with the background colour and then restores the brush to black
         * before redrawing.
         */
        fun clear() {
            isDrawn = false
            if (cacheCanvas != null) {
                paint.color = backgroundColor
                cacheCanvas!!.drawPaint(paint)
                paint.color = Color.BLACK
                cacheCanvas!!.drawColor(backgroundColor)
                invalidate()
            }
        }

        override fun onDraw(canvas: Canvas) {
            AppLog.verbose(this, "执行onDraw")
            // The committed strokes are drawn first and the unfinished path on top, so the stroke
            // in progress is visible before ACTION_UP commits it.
            canvas.drawBitmap(cachebBitmap!!, 0f, 0f, null)
            canvas.drawPath(path, paint)
        }

        /**
         * The cache only grows and its content is kept. Example: with a 1080x1920 cache, a
         * 1080x1500 view returns early, while a 1200x1500 view creates a 1200x1920 bitmap with the
         * old one copied at the origin.
         */
        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            AppLog.verbose(this, "执行onSizeChanged")
            val curW = if (cachebBitmap != null) cachebBitmap!!.width else 0
            val curH = if (cachebBitmap != null) cachebBitmap!!.height else 0
            if (curW >= w && curH >= h) {
                return
            }
            var newWidth = curW
            var newHeight = curH
            if (curW < w) newWidth = w
            if (curH < h) newHeight = h
            val newBitmap =
                Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888)
            val newCanvas = Canvas()
            newCanvas.setBitmap(newBitmap)
            if (cachebBitmap != null) {
                newCanvas.drawBitmap(cachebBitmap!!, 0f, 0f, null)
            }
            cachebBitmap = newBitmap
            cacheCanvas = newCanvas
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            val x = event.x
            val y = event.y
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    AppLog.verbose(this, "执行ACTION_DOWN")
                    isDrawn = true
                    lastX = x
                    lastY = y
                    path.moveTo(lastX, lastY)
                }
                MotionEvent.ACTION_MOVE -> {
                    // The previous sample is the control point and the current one the end point,
                    // which smooths the line between touch samples.
                    path.quadTo(lastX, lastY, x, y)
                    lastX = x
                    lastY = y
                }
                MotionEvent.ACTION_UP -> {
                    // Lifting the finger bakes the stroke into the cache and resets the path, so
                    // onDraw overlays only the next stroke.
                    cacheCanvas!!.drawPath(path, paint)
                    path.reset()
                }
                else -> {
                }
            }
            invalidate()
            // Returning true for every event keeps this view receiving the move and up events of
            // the gesture.
            return true
        }
    }
}
