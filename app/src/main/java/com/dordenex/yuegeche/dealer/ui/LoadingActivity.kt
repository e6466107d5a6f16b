/*
 * Shows a first-launch guide or a timed splash, then moves on to login or home. onCreate inflates
 * the layout, binds the views in findView and reads a stored boolean that defaults to true; true
 * shows the guide and false shows the splash. The splash opens HomeActivity or LoginActivity from
 * userVo after a delay. The guide shows two pages in the pager, whose buttons go to LoginActivity
 * through GuideClickListener. viewList must be created in onCreate before showGuide runs, and back
 * presses are ignored, so the screen is left only by one of these redirects.
 */
package com.dordenex.yuegeche.dealer.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.dordenex.yuegeche.dealer.R
import com.dordenex.yuegeche.dealer.adapter.GuidePagerAdapter
import com.dordenex.yuegeche.dealer.adapter.OnItemClickListener
import com.dordenex.yuegeche.dealer.finals.PrefKeys
import com.dordenex.yuegeche.dealer.obj.BaseModel
import com.dordenex.yuegeche.dealer.ui.base.BaseActivity
import com.dordenex.yuegeche.dealer.ui.home.HomeActivity
import com.dordenex.yuegeche.dealer.ui.login.LoginActivity
import com.dordenex.yuegeche.dealer.utils.ObjectCache
import com.dordenex.yuegeche.dealer.widget.BannerPager

/**
 * Loading页面
 */
class LoadingActivity : BaseActivity() {

    private lateinit var noFirstLayout: LinearLayout                       //非首次进入的布局
    private lateinit var firstLayout: RelativeLayout                       //首次进入的布局
    private lateinit var bannerPager: BannerPager                          //页面
    /**
     * Created in onCreate before showGuide; the !! calls in showGuide would throw if it were still
     * null.
     */
    private var viewList : ArrayList<View>? = null                         //要显示的引导页的集合
    private lateinit var dotsLayout: LinearLayout                          //包含点的布局
    private lateinit var loadImage: ImageView                              //背景

    /**
     * The ids belong to activity_loading, so this works only after setContentView has set that
     * layout.
     */
    fun findView() {
        noFirstLayout = findViewById<View>(R.id.ll_nofrist) as LinearLayout
        firstLayout = findViewById<View>(R.id.rl_frist) as RelativeLayout
        bannerPager = findViewById<View>(R.id.vp_loading) as BannerPager
        dotsLayout = findViewById<View>(R.id.ll_dots) as LinearLayout
        loadImage = findViewById<View>(R.id.iv_load) as ImageView
    }

    override fun initViews() {
    }

    /**
     * Shows the non-first layout and hides the guide layout.
     */
    fun showSplash() {
        noFirstLayout.visibility = View.VISIBLE
        firstLayout.visibility = View.GONE
        //2秒后根据登录状态进入首页或登录页
        val handler = Handler()
        // userVo is read when the runnable fires, not when it is posted, so a login state set
        // during the 2000 ms wait is seen.
        handler.postDelayed({
            if(userVo!=null){
                openActivity(HomeActivity::class.java)
            }else {
                openActivity(LoginActivity::class.java)
            }
            // Finishing after opening the next screen removes the loading screen from the back
            // stack.
            this@LoadingActivity.finish()
        }, 2000)
    }

    /**
     * First launch: the guide pages with one dot per page, the current one marked. The key is
     * stored at once, so the guide shows only this time.
     */
    fun showGuide() {
        noFirstLayout.visibility = View.GONE
        firstLayout.visibility = View.VISIBLE
        viewList!!.add(layoutInflater.inflate(R.layout.guide_page1, null))
        viewList!!.add(layoutInflater.inflate(R.layout.guide_page2, null))
        val guideAdapter = GuidePagerAdapter(this, viewList)
        guideAdapter.setOnItemClickListener(GuideClickListener(this))
        bannerPager.adapter = guideAdapter
        // 8 dp in pixels: at density 2.0 this gives 16 px dots with 8 px margins on each side, so
        // neighbouring dots sit 16 px apart.
        val size = (8 * resources.displayMetrics.density).toInt()
        for (i in viewList!!.indices) {
            val dot = View(this)
            val params = LinearLayout.LayoutParams(size, size)
            params.setMargins(size / 2, 0, size / 2, 0)
            dot.layoutParams = params
            dot.setBackgroundColor(Color.parseColor("#309AF0"))
            // The first page is shown without onPageSelected firing, so dot 0 starts fully opaque.
            dot.alpha = if (i == 0) 1f else 0.3f
            dotsLayout.addView(dot)
        }
        bannerPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // The dots were added one per page in page order, so position indexes them
                // directly: with two pages and position 1, dot 0 gets 0.3 and dot 1 gets 1.
                for (i in 0 until dotsLayout.childCount) {
                    dotsLayout.getChildAt(i).alpha = if (i == position) 1f else 0.3f
                }
            }
        })
        ObjectCache.putObject(this, PrefKeys.firstLaunchKey, false)
    }

    override fun handleResult(res: String?, incode: String?) {

    }
    /**
     * Both the skip and the try buttons lead to LoginActivity, whatever userVo holds. The position
     * argument is not used.
     */
    class GuideClickListener(activity: LoadingActivity) : OnItemClickListener{

        var activity: LoadingActivity? = activity

        override fun onItemClick(v: View, position: Int) {
            when (v.id) {
                R.id.tv_jump -> {
                    activity!!.openActivity(LoginActivity::class.java)
                    activity?.finish()
                }

                R.id.tiyan -> {
                    activity!!.openActivity(LoginActivity::class.java)
                    activity?.finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loading)
        // Must exist before the branch below, because showGuide adds pages to it.
        viewList = ArrayList()

        // findView must run before showSplash, because the latter writes to
        // the lateinit layouts it assigns; swapping them throws
        // UninitializedPropertyAccessException.
        findView()
        if (isFirstLaunch()) {
            showGuide()
        } else {
            showSplash()
        }
    }

    /**
     * The default true means a device with no stored value counts as a first launch until
     * showGuide writes false.
     */
    private fun isFirstLaunch(): Boolean {
        return ObjectCache.getBoolean(this, PrefKeys.firstLaunchKey, true)
    }

    override fun showRequestError(res: BaseModel<*>?, incode: String?) {
    }

    fun readBitMap(context: Context, resId: Int): Bitmap {
        val opt = BitmapFactory.Options()
        // RGB_565 uses 2 bytes per pixel and has no alpha: a 1080x1920 image takes 4,147,200 bytes
        // instead of 8,294,400 with ARGB_8888.
        opt.inPreferredConfig = Bitmap.Config.RGB_565
        opt.inPurgeable = true
        opt.inInputShareable = true
        val `is` = context.resources.openRawResource(resId)
        // decodeStream can return null on undecodable data, which the non-null Bitmap return type
        // does not allow. The stream is closed once it is read.
        return `is`.use { BitmapFactory.decodeStream(it, null, opt) }
    }

    /**
     * The empty body keeps the user here until a redirect leaves this screen.
     */
    override fun onBackPressed() {
        //屏蔽返回键
    }

}
