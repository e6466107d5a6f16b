/*
 * Hosts the dealer app's main screen: a content frame holding four fragments, only one shown at a
 * time, under a bottom bar of four tabs. onCreate registers two receivers and then calls findView,
 * which adds all fragments in one transaction and wires the tab layouts for clicks and their icons
 * for touches; refreshView then picks the starting tab. Tab clicks, icon releases and refreshView
 * all go through initNav, which sets the selected states, may reload the target fragment and calls
 * switchFragment with that fragment's list index. Child-activity results are dispatched by result
 * code to a snackbar plus a reload, or to the login screen. Back must be pressed twice within two
 * seconds to broadcast the finish-all action.
 */
package com.dordenex.yuegeche.dealer.ui.home

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import cn.jpush.android.api.JPushInterface

import com.androidadvance.topsnackbar.TSnackbar
import com.dordenex.yuegeche.dealer.DealerApplication
import com.dordenex.yuegeche.dealer.R
import com.dordenex.yuegeche.dealer.finals.AppConstants
import com.dordenex.yuegeche.dealer.finals.FinishBroadcast
import com.dordenex.yuegeche.dealer.finals.PrefKeys
import com.dordenex.yuegeche.dealer.obj.UserVo
import com.dordenex.yuegeche.dealer.ui.login.LoginActivity
import com.dordenex.yuegeche.dealer.ui.mine.AuthenticationActivity
import com.dordenex.yuegeche.dealer.utils.ObjectCache
import com.dordenex.yuegeche.dealer.utils.SystemBarUtils

import java.io.Serializable

class HomeActivity : AppCompatActivity(), View.OnClickListener, View.OnTouchListener {
    /**
     * refreshView compares BOTTOM1 to BOTTOM4 against type to choose the starting tab.
     */
    val BOTTOM1 = 0x01
    val BOTTOM2 = 0x02
    val BOTTOM3 = 0x03
    val BOTTOM4 = 0x04
    val BOTTOM5 = 0x05

    var fragmentManager: FragmentManager? = null
    private var fragmentTransaction: FragmentTransaction? = null
    protected var mToast: Toast? = null
    private var fl_content: FrameLayout? = null
    /**
     * The order of this list is the index scheme switchFragment uses: 0 home, 1 news, 2 mine, 3
     * credit. initNav passes these indices, so ll_bottom2 shows news, ll_bottom3 shows mine and
     * ll_bottom4 shows credit.
     */
    private var fragments: ArrayList<Fragment>? = null
    private var home: HomeFragment? = null
    private var credit: CreditFragment? = null
    private var mine: MineFragment? = null
    private var news: MsgNoteFragment? = null

    private var ll_bottom1: LinearLayout? = null
    private var ll_bottom2: LinearLayout? = null
    private var ll_bottom3: LinearLayout? = null
    private var ll_bottom4: LinearLayout? = null
    private var ll_nav: LinearLayout? = null
    private var iv_1: ImageView? = null
    private var iv_2: ImageView? = null
    private var iv_3: ImageView? = null
    private var iv_4: ImageView? = null
    private var iv_dot: ImageView? = null
    private var rl_parent: RelativeLayout? = null


    /**
     * At 0, which matches none of the BOTTOM values, refreshView falls to its else branch and
     * selects the first tab.
     */
    private var type: Int = 0
    /**
     * 接收关闭全部窗口广播的接收器
     */
    protected var broadcast: FinishBroadcast? = null

    /**
     * 接收推送刷新广播的接收器: MyReceiver sends action.refresh, and the unread counts' reply reloads the message lists
     */
    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // news is assigned in findView during onCreate. The receiver is registered without a
            // handler, so delivery runs on the main thread and cannot start until onCreate has
            // returned.
            news!!.loadUnreadCount()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.act_main)
        DealerApplication.activityStack.add(this)

        // Translucent bars are only applied on API 23 and newer without a navigation bar. The
        // status bar height is kept in DealerApplication, which showSnackBar uses as top padding so
        // the bar clears the status bar. On other devices it is not set here.
        if (!SystemBarUtils.hasNavigationBar(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                SystemBarUtils.setLightStatusBar(this);
                DealerApplication.statusBarHeight = SystemBarUtils.getStatusBarHeight(this);
            }
        }
        // The finish-all filter gets priority 100; it is unregistered in onDestroy along with
        // refreshReceiver.
        registerBoradcastReceiver(100);
        registerReceiver(refreshReceiver, IntentFilter("action.refresh"))
        getData()
        // findView must run before refreshView, because refreshView and initNav dereference the
        // ll_bottom fields with !!.
        findView()
        refreshView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // findView adds four new fragments on every create, so the saved ones are not restored
        // beneath them.
        outState.remove("android:support:fragments")
    }

    protected fun getData() {

    }

    protected fun findView() {
        rl_parent = findViewById(R.id.rl_parent) as RelativeLayout
        fl_content = findViewById(R.id.fl_content) as FrameLayout
        fragmentManager = supportFragmentManager
        // All four fragments go into the same container in a single transaction, and only home
        // starts visible. Later tab switches only toggle visibility, so each fragment keeps its
        // instance and views instead of being recreated.
        val transaction = fragmentManager!!.beginTransaction()
        fragments = java.util.ArrayList<Fragment>()
        home = HomeFragment()
        news = MsgNoteFragment()
        mine = MineFragment()
        credit = CreditFragment()
        fragments!!.add(home!!)
        fragments!!.add(news!!)
        fragments!!.add(mine!!)
        fragments!!.add(credit!!)

        transaction.add(R.id.fl_content, home)
        transaction.add(R.id.fl_content, news)
        transaction.add(R.id.fl_content, mine)
        transaction.add(R.id.fl_content, credit)

        transaction.show(home).hide(news).hide(mine).hide(credit)
        transaction.commit()

        ll_bottom1 = findViewById(R.id.ll_bottom1) as LinearLayout
        iv_1 = findViewById(R.id.iv_1) as ImageView
        ll_bottom2 = findViewById(R.id.ll_bottom2) as LinearLayout
        iv_2 = findViewById(R.id.iv_2) as ImageView
        ll_bottom3 = findViewById(R.id.ll_bottom3) as LinearLayout
        iv_3 = findViewById(R.id.iv_3) as ImageView
        ll_bottom4 = findViewById(R.id.ll_bottom4) as LinearLayout
        iv_4 = findViewById(R.id.iv_4) as ImageView
        iv_dot = findViewById(R.id.iv_dot) as ImageView
        // Touches on the icons go to onTouch, which plays the press animations and selects the tab
        // on release.
        iv_1!!.setOnTouchListener(this)
        iv_2!!.setOnTouchListener(this)
        iv_3!!.setOnTouchListener(this)
        iv_4!!.setOnTouchListener(this)


        ll_bottom1!!.setOnClickListener(this)
        // The first tab is marked selected here; refreshView then runs initNav again for the
        // chosen tab, which resets all four flags.
        ll_bottom1!!.setSelected(true)
        ll_bottom2!!.setOnClickListener(this)
        ll_bottom3!!.setOnClickListener(this)
        ll_bottom4!!.setOnClickListener(this)


    }

    protected fun refreshView() {
        // Example: type 3 (BOTTOM3) selects ll_bottom3, which reloads account info when a user is
        // cached and then shows mine at index 2.
        if (type == BOTTOM1) {
            initNav(ll_bottom1!!)
        } else if (type == BOTTOM2) {
            initNav(ll_bottom2!!)
        } else if (type == BOTTOM3) {
            initNav(ll_bottom3!!)
        } else if (type == BOTTOM4) {
            initNav(ll_bottom4!!)
        } else {
            initNav(ll_bottom1!!)
        }
    }

    /**
     * 下部分类点击事件
     */
    override fun onClick(v: View) {
        initNav(v)
    }

    /**
     * Exactly one of the four layouts ends up selected. A view whose id matches none of the four
     * cases changes nothing.
     */
    @SuppressLint("NewApi") private fun initNav(view: View) {
        when (view.id) {
            R.id.ll_bottom1 -> {
                ll_bottom1!!.setSelected(true)
                ll_bottom2!!.setSelected(false)
                ll_bottom3!!.setSelected(false)
                ll_bottom4!!.setSelected(false)
                switchFragment(0)
            }
            R.id.ll_bottom2 -> {
                ll_bottom1!!.setSelected(false)
                ll_bottom2!!.setSelected(true)
                ll_bottom3!!.setSelected(false)
                ll_bottom4!!.setSelected(false)
                switchFragment(1)
            }
            R.id.ll_bottom3 -> {
                ll_bottom1!!.setSelected(false)
                ll_bottom2!!.setSelected(false)
                ll_bottom3!!.setSelected(true)
                ll_bottom4!!.setSelected(false)
                // Account info is only loaded when a cached user exists, so a logged-out user
                // opening this tab makes no such call.
                if (mine != null && getUserData() != null) {
                    mine!!.loadAccountInfo()
                }
                switchFragment(2)
            }
            R.id.ll_bottom4 -> {
                ll_bottom1!!.setSelected(false)
                ll_bottom2!!.setSelected(false)
                ll_bottom3!!.setSelected(false)
                ll_bottom4!!.setSelected(true)
                // The credit fragment is refreshed on every visit to this tab, before it is shown.
                if (credit != null) {
                    credit!!.refresh()
                }
                switchFragment(3)
            }
        }
    }

    fun switchFragment(index: Int) {
        // Each call builds and commits a fresh transaction with a fade transition and walks every
        // fragment in the list. Example: index 2 shows mine and hides home, news and credit. An
        // index outside 0..3 hides all four.
        fragmentTransaction = fragmentManager!!.beginTransaction()
        fragmentTransaction!!.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        for (j in 0..fragments!!.size - 1) {
            if (index == j) {
                fragmentTransaction!!.show(fragments!![j])
            } else {
                fragmentTransaction!!.hide(fragments!![j])
            }
        }
        fragmentTransaction!!.commit()
    }

    /**
     * On message 1 this opens AuthenticationActivity with a map whose lefttext depends on the
     * selected tab: the first tab gives "车库", the third "我的". Any other tab sends an empty map.
     * The map travels under "data" through startActivity(cls, obj).
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    val map = HashMap<String, String>()
                    if (ll_bottom1!!.isSelected()) {
                        map.put("lefttext", "车库")
                    } else if (ll_bottom3!!.isSelected()) {
                        map.put("lefttext", "我的")
                    }
                    startActivity(AuthenticationActivity::class.java, map)
                }
            }
        }
    }

    override fun onDestroy() {
        // Both receivers registered in onCreate are released here, before super.onDestroy.
        unregisterReceiver(broadcast)
        unregisterReceiver(refreshReceiver)
        super.onDestroy()
    }

    private var exitTime: Long = 0
    /**
     * exitTime starts at 0, so the first back press always exceeds the 2000 ms gap, shows the
     * toast and records the time. A second press within 2000 ms sends the finish-all broadcast.
     * Returning true for back keeps the default back handling from running.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                showToast("再次点击退出程序")
                exitTime = System.currentTimeMillis()
            } else {
                val intent = Intent()
                intent.action = AppConstants.finishAllAction
                sendBroadcast(intent)
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 注册接收关闭activity广播
     */
    fun registerBoradcastReceiver(prior: Int) {
        // A new FinishBroadcast is created on each call and stored in broadcast, which onDestroy
        // unregisters.
        broadcast = FinishBroadcast()
        val myIntentFilter = IntentFilter()
        myIntentFilter.priority = prior
        myIntentFilter.addAction(AppConstants.finishAllAction)
        registerReceiver(broadcast, myIntentFilter)
    }

    override fun onResume() {
        super.onResume()
        // JPushInterface.onResume here is paired with JPushInterface.onPause in onPause.
        JPushInterface.onResume(this)
    }


    override fun onStop() {
        super.onStop()
    }

    override fun onPause() {
        super.onPause()
        JPushInterface.onPause(this)
    }


    /**
     * Both animations are reloaded on every touch event. On down the icon plays show_down. On up
     * it first selects the matching tab through initNav and then plays show_up. Returning true for
     * every event means the icon consumes the whole gesture.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        //加载动画
        val animationDown = AnimationUtils.loadAnimation(this, R.anim.show_down)
        //加载动画
        val animationUp = AnimationUtils.loadAnimation(this, R.anim.show_up)
        val iv = v as ImageView
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                //开启动画
                iv.startAnimation(animationDown)
                // 动画保持最后的状态
                animationDown.fillAfter = true
            }
            MotionEvent.ACTION_UP -> {
                when (iv.id) {
                    R.id.iv_1 -> initNav(ll_bottom1!!)
                    R.id.iv_2 -> initNav(ll_bottom2!!)
                    R.id.iv_3 -> initNav(ll_bottom3!!)
                    R.id.iv_4 -> initNav(ll_bottom4!!)
                }
                //开启动画
                iv.startAnimation(animationUp)
                // 动画保持最后的状态
                animationUp.fillAfter = true
            }
        }
        return true
    }

    /**
     * A single Toast is created lazily and reused, so a new message replaces the text of the
     * current toast rather than queuing another. An empty message shows nothing.
     */
    fun showToast(msg: String) {
        if (!TextUtils.isEmpty(msg)) {
            if (mToast == null) {
                mToast = Toast.makeText(this, "", Toast.LENGTH_LONG)
            }
            mToast!!.setText(msg)
            mToast!!.show()
        }
    }

    /**
     * 打开activity
     * @param cls
     */
    protected fun startActivity(cls: Class<*>) {
        startActivity(cls, null)
    }

    /**
     * 打开activity
     * @param cls
     * @param obj
     */
    fun startActivity(cls: Class<*>, obj: Any?) {
        // A non-null obj is cast to Serializable and stored under "data", so an object that is not
        // Serializable throws ClassCastException here.
        val intent = Intent(this, cls)
        if (obj != null) {
            intent.putExtra("data", obj as Serializable)
        }
        startActivity(intent)
    }

    /**
     * 打开activity
     * @param cls
     * @param obj
     */
    fun startActivityAnim(cls: Class<*>, obj: Any?) {
        // Same as startActivity(cls, obj), but the new screen enters with push_bottom_in, and
        // passing 0 gives this activity no exit animation.
        val intent = Intent(this, cls)
        if (obj != null) {
            intent.putExtra("data", obj as Serializable)
        }
        startActivity(intent)
        overridePendingTransition(R.anim.push_bottom_in, 0)
    }

    /**
     * 打开activity回调
     * @param cls
     * @param obj
     * @param requestCode
     */
    fun startActivityForResult(cls: Class<*>, obj: Any?, requestCode: Int) {
        // The result comes back through onActivityResult, which branches on the result code rather
        // than on requestCode.
        val intent = Intent(this, cls)
        if (obj != null) {
            intent.putExtra("data", obj as Serializable)
        }
        startActivityForResult(intent, requestCode)
        overridePendingTransition(R.anim.push_bottom_in, 0)
    }

    fun getUserData(): UserVo? {
        // The cached object under userKey is cast to a nullable UserVo, so a null from the cache
        // is returned as null. initNav uses that null to skip loading account info.
        return ObjectCache.getObject(this, PrefKeys.userKey) as UserVo?
    }

    fun showMsgHot(show: Boolean) {
        // GONE rather than INVISIBLE, so the hidden dot takes no layout space.
        if (show) {
            iv_dot!!.visibility = View.VISIBLE
        } else {
            iv_dot!!.visibility = View.GONE
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    fun showSnackBar(msg: String, resId: Int) {
        if (!TextUtils.isEmpty(msg)) {
            // The snackbar is anchored to the window's decor view. Its top padding is the status
            // bar height that onCreate stored in DealerApplication, and it gets a white background
            // with black text. An empty message shows nothing.
            val snackbar = TSnackbar.make(window.decorView, msg, TSnackbar.LENGTH_SHORT)
            snackbar.a(resId, 16f)
            snackbar.a(15)
            val snackBarView = snackbar.b()
            snackBarView.setPadding(0, DealerApplication.statusBarHeight, 0, 0)
            snackBarView.setBackgroundColor(Color.parseColor("#FFFFFF"))
            val textView = snackBarView.findViewById(R.id.snackbar_text) as TextView
            textView.setTextColor(Color.BLACK)
            snackbar.c()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This branches on resultCode, not requestCode, so any child activity that returns one of
        // these codes triggers the matching refresh on the home or credit fragment.
        when (resultCode) {
            11011 -> {
                showSnackBar("车辆下架完成", R.mipmap.toast)
                home!!.reloadStockAndOnSaleLists()
            }
            11012 -> {
                showSnackBar("车已上架，坐等出售", R.mipmap.toast)
                home!!.reloadStockList()
            }
            11013 -> {
                showSnackBar("车辆删除成功", R.mipmap.toast)
                home!!.reloadStockList()
            }
            11014 -> {
                showSnackBar("价格已调好，卖车也许更容易哦", R.mipmap.toast)
                home!!.reloadOnSaleList()
            }
            11015 -> {
                // This code reloads both lists like 11011 but shows no snackbar.
                home!!.reloadStockAndOnSaleLists()
            }
            11099 -> {
                // credit!! assumes findView has already run, which onCreate guarantees before any
                // result can arrive.
                credit!!.refresh()
            }
            11100 -> {
                // Opens LoginActivity and finishes this activity, so returning from login does not
                // come back to this instance.
                startActivity(LoginActivity::class.java)
                finish()
            }
            else -> {

            }
        }
    }
}
