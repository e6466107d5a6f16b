/*
 * Lets the user pick a year and then a month, and returns the choice to the caller as text.
 * initViews reads the label and the earliest year from the "data" map, and findView builds the
 * year list from that year up to the current one. A year tap builds the month list for that year,
 * and a month tap puts a string such as "2019年5月" under "data" with RESULT_OK and closes the
 * screen. listyear and listmonth are the same lists the adapters show, so a tapped position
 * indexes them directly.
 */
package com.dordenex.yuegeche.dealer.ui.car

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import com.dordenex.yuegeche.dealer.R
import com.dordenex.yuegeche.dealer.adapter.YearMonthAdapter
import com.dordenex.yuegeche.dealer.ui.base.BaseActivity
import com.dordenex.yuegeche.dealer.utils.SystemBarUtils
import kotlinx.android.synthetic.main.activity_select_date.*
import java.util.ArrayList
import java.util.Calendar

/**
 * 选择年月
 */
class SelectDateActivity : BaseActivity(), View.OnClickListener {
    private var yearAdapter: YearMonthAdapter? = null
    private var monthAdapter: YearMonthAdapter? = null
    private var listyear: ArrayList<String>? = null
    private var listmonth: ArrayList<String>? = null
    /**
     * Set in onCreate before findView, because getYearList and getMonthList read the current year
     * and month from it.
     */
    private var calendar: Calendar? = null
    private var lefttext: String? = ""
    private var startYear: String? = ""
    private var selectYear: String? = ""
    private var selectMonth: String? = ""


    override fun initViews() {
        // The caller must pass a HashMap<String, String> under "data", and its "startYear" must
        // hold a whole number, because findView parses it.
        val map = intent.getSerializableExtra("data") as HashMap<String, String>
        lefttext = map["lefttext"]
        startYear = map["startYear"]
    }

    override fun handleResult(res: String?, incode: String?) {

    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.ll_back -> finish()
        }
    }

    /**
     * initViews(), called from super.onCreate, fills lefttext and startYear before
     * findView() reads them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_date)
        // This must come before findView, which builds the year list from this calendar.
        calendar = Calendar.getInstance()
        //透明状态栏和导航栏
        if (!SystemBarUtils.hasNavigationBar(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                SystemBarUtils.setLightStatusBar(this)
            }
        }
        findView()
        // ll_parent grows by the status bar height only when the status bar was made translucent,
        // so the header sits below the bar instead of under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && window.attributes.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
            val layoutParams = ll_parent.layoutParams
            layoutParams.height = layoutParams.height + SystemBarUtils.getStatusBarHeight(this)
            ll_parent.layoutParams = layoutParams
        }
    }

    fun findView() {
        listyear = ArrayList()
        listmonth = ArrayList()
        tv_lefttext.text = lefttext
        tv_title.text = "首次上牌时间"
        ll_back.setOnClickListener(this)
        // startYear!! fails if the map had no "startYear" entry.
        val years: List<String> = getYearList(startYear!!)
        yearAdapter = YearMonthAdapter(
            this,
            years,
            R.layout.item_date
        )
        yearAdapter!!.setMode(1)
        lv_year.adapter = yearAdapter
        lv_year.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                lv_month.visibility = View.VISIBLE
                // listyear is the list the year adapter holds, so position maps straight to the
                // tapped year.
                selectYear = listyear!!.get(
                    position
                )
                val months: List<String> = getMonthList(selectYear!!)
                // A new month adapter is built on every year tap, so the months always match the
                // latest year.
                monthAdapter = YearMonthAdapter(this@SelectDateActivity, months, R.layout.item_date)
                monthAdapter!!.setMode(2)
                lv_month.adapter = monthAdapter


            }

        }

        lv_month.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // listmonth was just refilled by getMonthList for the adapter now shown, so
                // position picks the tapped month.
                val yearMonth = selectYear + "年" + listmonth!!.get(position) + "月"
                val intent = Intent()
                intent.putExtra("data", yearMonth)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

        }


    }


    /**
     * Clears and refills the shared listyear and returns that list itself. It counts down from the
     * current year to firstYear inclusive: with "2018" as the start in 2021, the list is 2021,
     * 2020, 2019, 2018. A start later than this year yields an empty list, and a non-numeric start
     * throws from toInt.
     */
    fun getYearList(startYear: String): ArrayList<String> {
        listyear!!.clear()
        val list: ArrayList<String> = ArrayList()
        val firstYear: Int = startYear.toInt()
        val currentYear: Int = calendar!!.get(Calendar.YEAR)
        //从今年倒数到起始年
        val hasYears = currentYear >= firstYear
        // The do-while only stops at firstYear - 1, so without this guard a start after the
        // current year would never end the countdown.
        if (hasYears) {
            var index = currentYear
            do {
                list.add(index.toString())
                index--
            } while (!(index == firstYear - 1))
        }

        listyear!!.addAll(list)
        return listyear!!
    }

    /**
     * Clears and refills the shared listmonth with month numbers as text: 1 to 12 for any other
     * year, and 1 to the current month for this year.
     */
    fun getMonthList(selectYear: String): ArrayList<String> {
        listmonth!!.clear()
        val list: ArrayList<String> = ArrayList()
        val year: Int = selectYear.toInt()
        val currentYear: Int = calendar!!.get(Calendar.YEAR)
        // Calendar.MONTH counts from 0, so March gives 2 + 1 = 3, and this year then lists 1, 2,
        // 3.
        val currentMonth: Int = calendar!!.get(Calendar.MONTH) + 1
        //今年只到当前月份
        if (year != currentYear) {
            var index = 1
            do {
                list.add(index.toString())
                index++
            } while (!(index == 13))
        } else if (1 <= currentMonth) {
            var index = 1
            do {
                list.add(index.toString())
                index++
            } while (!(index == currentMonth + 1))
        }

        listmonth!!.addAll(list)
        return listmonth!!
    }


}
