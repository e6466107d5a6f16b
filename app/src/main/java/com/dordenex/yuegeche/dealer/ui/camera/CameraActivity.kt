/*
 * Runs a simple in-app camera on android.hardware.Camera: a SurfaceView preview, a shutter that
 * saves each picture, and a done button that returns the saved file paths. The camera is opened in
 * onResume and released in onPause, while the surface callbacks record whether the preview surface
 * exists; the preview starts from whichever of the two happens last. The caller passes how many
 * photos it already holds, which lowers this session's limit. Only one capture runs at a time.
 */
package com.dordenex.yuegeche.dealer.ui.camera

import android.app.Activity
import android.content.Intent
import android.hardware.Camera
import android.os.Build
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.View
import android.view.WindowManager
import com.dordenex.yuegeche.dealer.R
import com.dordenex.yuegeche.dealer.finals.AppConstants
import com.dordenex.yuegeche.dealer.ui.base.BaseActivity
import com.dordenex.yuegeche.dealer.utils.SystemBarUtils
import kotlinx.android.synthetic.main.activity_camera.*
import java.io.File
import java.io.FileOutputStream

/**
 * 拍照: every shot is saved as a JPEG under AppConstants.imageDir; 完成 returns their paths.
 */
class CameraActivity : BaseActivity(), View.OnClickListener, SurfaceHolder.Callback {
    /**
     * Null while paused; every use goes through ?., so a tap after release does nothing.
     */
    private var camera: Camera? = null
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume checks it so the preview restarts
     * when the surface already exists on return from the background.
     */
    private var surfaceReady = false
    /**
     * The caller holds at most 30 photos; "size" is how many it already has.
     */
    private var maxCount = 30
    /**
     * File paths of the pictures saved this session, in shot order.
     */
    private val paths = ArrayList<String>()

    override fun initViews() {
        val data = intent.getSerializableExtra("data") as HashMap<String, Any>
        // The caller must put an Int under "size", or the cast throws. Example: size 12 leaves 30
        // - 12 = 18 shots.
        maxCount = 30 - data["size"] as Int
    }

    override fun handleResult(res: String?, incode: String?) {
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.ll_back -> finish()
            R.id.tv_shutter -> takePhoto()
            R.id.tv_done -> {
                val intent = Intent()
                // The ArrayList travels as a Serializable extra and is empty if nothing was shot.
                intent.putExtra("data", paths)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)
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
        tv_title.text = "拍照"
        tv_count.text = "0/" + maxCount
        ll_back.setOnClickListener(this)
        tv_shutter.setOnClickListener(this)
        tv_done.setOnClickListener(this)
        sv_preview.holder.addCallback(this)
    }

    override fun onResume() {
        super.onResume()
        // The camera is acquired here rather than in onCreate, because onPause releases it and
        // each resume must open it again.
        camera = Camera.open()
        camera?.setDisplayOrientation(90)
        if (surfaceReady) startPreview()
    }

    override fun onPause() {
        // Stop and release before the pause so another app can open the camera; nulling the field
        // makes later ?. calls skip it.
        camera?.stopPreview()
        camera?.release()
        camera = null
        super.onPause()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceReady = true
        startPreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceReady = false
    }

    private fun startPreview() {
        camera?.setPreviewDisplay(sv_preview.holder)
        camera?.startPreview()
    }

    private fun takePhoto() {
        // Example: with maxCount 18 and 18 saved paths, no further shot is taken.
        if (paths.size >= maxCount) {
            showSnackbar("最多提交30张照片", R.mipmap.warning_hover)
            return
        }
        camera?.let {
            // One shot at a time: the camera refuses a second takePicture before the first returns.
            tv_shutter.isEnabled = false
            it.takePicture(null, null, Camera.PictureCallback { data, cam ->
                val dir = File(AppConstants.imageDir)
                dir.mkdirs()
                val file = File(dir, "" + System.currentTimeMillis() + ".jpg")
                val out = FileOutputStream(file)
                out.write(data)
                out.close()
                paths.add(file.path)
                tv_count.text = "" + paths.size + "/" + maxCount
                tv_shutter.isEnabled = true
                // Taking a picture stops the preview.
                cam.startPreview()
            })
        }
    }
}
