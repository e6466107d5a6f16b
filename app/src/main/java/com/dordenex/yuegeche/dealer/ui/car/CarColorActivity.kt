/*
 * Lets the user pick a car colour and returns the chosen name to the caller. The list holds twelve
 * named colours, each with a dot drawable, and then an "其他" entry. A tap on an entry puts its text
 * under "data" in the result intent with RESULT_OK, then finishes. The text the caller passes
 * under "data" appears as the left header text. onCreate also adjusts the status bar and grows the
 * header when the status bar is translucent.
 */
package com.dordenex.yuegeche.dealer.ui.car

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.dordenex.yuegeche.dealer.R
import com.dordenex.yuegeche.dealer.adapter.ColorAdapter
import com.dordenex.yuegeche.dealer.obj.CarColorVo
import com.dordenex.yuegeche.dealer.ui.base.BaseActivity
import com.dordenex.yuegeche.dealer.utils.SystemBarUtils

/**
 * 选择车辆颜色
 */
class CarColorActivity : BaseActivity(), View.OnClickListener {
    /**
     * Filled in findView in the same order as the ListView rows, so a click position indexes it
     * directly.
     */
    private var colorList: ArrayList<CarColorVo>? = null
    private var colorAdapter: ColorAdapter? = null
    /**
     * Holds null if the starting intent has no "data" extra.
     */
    private var leftText: String? = ""

    override fun onClick(v: View?) {
        when (v!!.id) {
            // Finishes without setResult, so the caller receives RESULT_CANCELED and no colour.
            R.id.ll_back -> finish()

        }
    }

    override fun initViews() {
        leftText = intent.getStringExtra("data")
    }

    override fun handleResult(res: String?, incode: String?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_color)
        // Only when there is no navigation bar and the API level is at least 23: translucent
        // status and navigation bars with dark status icons.
        if (!SystemBarUtils.hasNavigationBar(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android6.0 以后可以对状态栏文字颜色和图标进行修改
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                SystemBarUtils.setLightStatusBar(this)
            }
        }
        findView()

        // 4.4以后才支持透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val winParams = window.attributes
            val bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            // True only if a translucent status flag was set above. ll_parent then grows by the
            // status bar height, so a 100 px header under a 63 px bar becomes 163 px.
            if (winParams.flags and bits == bits) {
                //代码设置沉浸式状态栏
                val layoutParams = findViewById<LinearLayout>(R.id.ll_parent).layoutParams
                val height = layoutParams.height
                //赋值给控件高
                layoutParams.height = height + SystemBarUtils.getStatusBarHeight(this)
                findViewById<LinearLayout>(R.id.ll_parent).layoutParams = layoutParams
            }
        }
    }

    /**
     * Kept in step with colorNames: index i pairs a drawable with its name, and both arrays hold
     * 12 entries, which the loop below relies on.
     */
    private val dotResIds = intArrayOf(R.drawable.dot1, R.drawable.dot2, R.drawable.dot3, R.drawable.dot4,
            R.drawable.dot5, R.drawable.dot6, R.drawable.dot7, R.drawable.dot8, R.drawable.dot9,
            R.drawable.dot10, R.drawable.dot11, R.drawable.dot12)
    private val colorNames = arrayOf("黑色", "白色", "银灰色", "深灰色", "红色", "蓝色", "绿色", "黄色", "香槟色", "紫色", "橙色", "棕色")

    fun findView() {
        colorList = ArrayList()
        findViewById<TextView>(R.id.tv_lefttext).setText(leftText)
        findViewById<TextView>(R.id.tv_title).setText("车辆颜色")
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener(this)
        // 0..12 includes 12, so the loop runs 13 times. Indices 0–11 come from the arrays, and 12
        // is the "其他" entry, which has no drawable.
        for (i in 0..12) {
            val vo = CarColorVo()
            if(i < 12){
                vo.res = dotResIds[i]
                vo.text = colorNames[i]
            }else{
                vo.text = "其他"
            }
            colorList!!.add(vo)
            // The adapter and click listener are attached only on the last pass, once all 13
            // entries are in colorList.
            if(i == 12){
                colorAdapter = ColorAdapter(this, colorList, R.layout.item_color)
                findViewById<ListView>(R.id.lv_list).adapter = colorAdapter

                findViewById<ListView>(R.id.lv_list).onItemClickListener = object : AdapterView.OnItemClickListener{
                    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        var intent = Intent()
                        // Position 4 returns "红色", and position 12 returns "其他".
                        val colorName = colorList!![position].text
                        intent.putExtra("data", colorName)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            }
        }
    }
}
