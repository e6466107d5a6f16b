/*
 * Lets the user pick a province and city, either from lists fetched from the server or from a
 * Baidu location fix, and returns the pair to the caller as a HashMap extra named "data" with keys
 * "province" and "city" and RESULT_OK. onCreate builds the location client and the views, then
 * posts the province request. Each response comes back through handleResult, which uses the
 * request path as the tag to route it to initProvinces or initCityData. Tapping a province opens
 * the right drawer and fetches that province's cities. Tapping a city returns it together with the
 * province at proIndex. Location starts once permissions are granted; MyLocationListener writes
 * the fix into tv_loc and into mProvinceName and mCtiesName, which a later tap on tv_loc returns.
 */
package com.dordenex.yuegeche.dealer.ui.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.widget.DrawerLayout
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tbruyelle.rxpermissions2.RxPermissions
import com.dordenex.yuegeche.dealer.R
import com.dordenex.yuegeche.dealer.adapter.CityAdapter
import com.dordenex.yuegeche.dealer.adapter.OnItemClickListener
import com.dordenex.yuegeche.dealer.adapter.ProvinceAdapter
import com.dordenex.yuegeche.dealer.log.AppLog
import com.dordenex.yuegeche.dealer.network.ApiClient
import com.dordenex.yuegeche.dealer.obj.CtiesVo
import com.dordenex.yuegeche.dealer.obj.ProvinceVo
import com.dordenex.yuegeche.dealer.ui.base.BaseActivity
import com.dordenex.yuegeche.dealer.utils.PinyinCityComparator
import com.dordenex.yuegeche.dealer.utils.SystemBarUtils
import com.dordenex.yuegeche.dealer.widget.Sliderbar
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.Collections

/**
 * 所在区域选择
 */
class CitySelectActivity : BaseActivity(), DrawerLayout.DrawerListener, View.OnClickListener {

    private var text_dialog: TextView? = null
    private var mSliderbar: Sliderbar? = null
    private var provinces_listview: ListView? = null
    private var citys_listview: ListView? = null
    private var provinceAdapter: ProvinceAdapter? = null
    private var cityAdapter: CityAdapter? = null
    /**
     * The same list object is handed to provinceAdapter in findView, so initProvinces changes it
     * in place and only notifies the adapter; assigning a new list here would leave the adapter
     * showing the old one.
     */
    private lateinit var provinceList: ArrayList<ProvinceVo>
    private lateinit var content_frame: LinearLayout
    private lateinit var right_drawer: LinearLayout
    private var drawer_layout: DrawerLayout? = null
    private var pinyinCityComparator: PinyinCityComparator? = null
    /**
     * Created in onCreate before findView runs, because findView's permission callback may call
     * start() on it, and onDestroy stops it.
     */
    var mLocationClient: LocationClient? = null
    /**
     * Set from the "data" intent extra in initViews and shown in tv_lefttext by findView.
     */
    private var lefttext: String? = ""
    private var longitude: String? = null
    private var latitude: String? = null
    /**
     * These two names are filled only by a GPS or network fix; on a failed fix they keep their
     * previous values, which stay null if no fix has arrived yet.
     */
    private var mProvinceName: String? = null
    private var mCtiesName: String? = null
    private val mhandler = Handler()
    private val myListener = MyLocationListener()
    /**
     * Holds the position in provinceList of the province tapped last; the city click handler reads
     * it to name the province, so the province click sets it before requesting cities.
     */
    private var proIndex: Int? = 0

    /**
     * The path doubles as the tag that handleResult matches on, so it must equal the string in
     * that when branch exactly.
     */
    private fun getProvince() {
        val url = "/zs/v1/base/provinces"
        val params = HashMap<String, String>()
        ApiClient.post(this, url, params, true)
    }

    /**
     * Sends the tapped province's id as provinceID; the reply goes to initCityData.
     */
    private fun getCites(pid: String) {
        val url = "/zs/v1/base/citys"
        val params = HashMap<String, String>()
        params["provinceID"] = pid
        ApiClient.post(this, url, params, true)
    }

    override fun initViews() {
        lefttext = intent.getStringExtra("data")
    }

    /**
     * Tags other than the two request paths fall through the when and are ignored.
     */
    override fun handleResult(result: String?, tag: String?) {
        when (tag) {
            "/zs/v1/base/provinces" -> initProvinces(result!!)
            "/zs/v1/base/citys" -> initCityData(result!!)
        }
    }

    /**
     * Parses a JSON array into ProvinceVo objects and appends them to provinceList rather than
     * replacing it, then sorts the whole list with pinyinCityComparator before the adapter is
     * refreshed.
     */
    fun initProvinces(res: String) {
        val listType = object : TypeToken<ArrayList<ProvinceVo>>() {}.type
        val list: ArrayList<ProvinceVo> = Gson().fromJson(res, listType)
        provinceList.addAll(list)
        Collections.sort(provinceList, pinyinCityComparator)
        provinceAdapter!!.notifyDataSetChanged()
    }

    /**
     * All four drawer callbacks do nothing; the activity registers itself as the listener in
     * findView but reacts to no drawer event.
     */
    override fun onDrawerStateChanged(newState: Int) {
    }

    override fun onDrawerSlide(drawerView: View?, slideOffset: Float) {
    }

    override fun onDrawerClosed(view: View?) {
    }

    override fun onDrawerOpened(view: View?) {
    }

    /**
     * Sets up a single-shot request: a scan span of 0 gives one fix per start() in the Baidu SDK.
     * Address details are requested so that province and city are filled in, and coordinates are
     * in bd09ll.
     */
    private fun initLocation() {
        val option = LocationClientOption()
        option.locationMode = LocationClientOption.LocationMode.Hight_Accuracy
        option.setCoorType("bd09ll")
        option.setScanSpan(0)
        option.setAddrType("all")
        option.setIsNeedAddress(true)
        option.isOpenGps = true
        option.setLocationNotify(true)
        option.setIsNeedLocationDescribe(true)
        option.setIsNeedLocationPoiList(true)
        option.setIgnoreKillProcess(false)
        option.SetIgnoreCacheException(false)
        option.setEnableSimulateGps(false)
        mLocationClient!!.locOption = option
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city_select)
        // Translucent bars and a light status bar are applied only on API 23 or higher and only
        // when the device has no navigation bar.
        if (!SystemBarUtils.hasNavigationBar(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            SystemBarUtils.setLightStatusBar(this)
        }
        pinyinCityComparator = PinyinCityComparator()

        mLocationClient = LocationClient(applicationContext)
        initLocation()
        mLocationClient!!.registerLocationListener(myListener)

        provinceList = ArrayList()

        findView()

        // The request goes out only after findView(), since initProvinces dereferences provinceAdapter
        // with !! when the response arrives.
        getProvince()
        // If the translucent status flag is set, the title bar ll_parent is made taller by the
        // status bar height so its contents are not drawn under the status bar. For example, a
        // height of 144 px with a 72 px status bar becomes 216 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val win = this.window
            //获得窗口对象
            val winParams = win.attributes
            //获得窗口参数
            val bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            if ((winParams.flags and bits) == bits) {
                //如果透明状态栏 Flag已经设置
                val parentLayout = findViewById<LinearLayout>(R.id.ll_parent)
                //获得标题栏的Linearlayout
                val layoutParams = parentLayout.layoutParams
                //获得Linearlayout的布局参数
                layoutParams.height = layoutParams.height + SystemBarUtils.getStatusBarHeight(this)
                //标题栏高度加上系统状态栏高度
                parentLayout.layoutParams = layoutParams
            }
        }
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.ll_back -> finish()
            R.id.tv_loc -> {
                val tv_loc = findViewById<TextView>(R.id.tv_loc)
                // "定位" means no position has been shown yet and the retry text means location
                // failed, so a tap starts location; any other text is treated as a located result
                // and returns it.
                if (tv_loc.text.toString() == "定位" || tv_loc.text.toString() == "未获取到，点击重试") {
                    // This repeats the startup request; a denial emits false and leaves the text
                    // unchanged, so the user can tap again.
                    val rxPermissions = RxPermissions(this)
                    rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                            .subscribe(object : Observer<Boolean> {
                                override fun onSubscribe(d: Disposable) {

                                }

                                override fun onNext(granted: Boolean?) {
                                    // With several permissions, RxPermissions.request emits a
                                    // single Boolean that is true only when all of them are
                                    // granted.
                                    if (granted!!) {
                                        mLocationClient!!.start()
                                    }
                                }

                                override fun onError(e: Throwable) {

                                }

                                override fun onComplete() {

                                }
                            })
                } else {

                    // The result is returned only when both names were filled in by a GPS or
                    // network fix.
                    if (!TextUtils.isEmpty(mProvinceName) && !TextUtils.isEmpty(mCtiesName)) {
                        val intent = Intent()
                        val data = HashMap<String, String>()
                        data["province"] = this.mProvinceName!!
                        data["city"] = this.mCtiesName!!
                        intent.putExtra("data", data)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }

                }
            }
        }
    }

    override fun onDestroy() {
        // A fix that has not arrived yet is no longer wanted.
        mLocationClient!!.stop()
        super.onDestroy()
    }

    /**
     * Binds the header and the back and location taps, and sets up the province list, the letter
     * sidebar and the drawer. It then asks for location permission so that a fix is attempted as
     * soon as the screen opens.
     */
    fun findView() {

        findViewById<TextView>(R.id.tv_lefttext).text = lefttext
        findViewById<TextView>(R.id.tv_title).text = "所在省市"
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_loc).setOnClickListener(this)

        drawer_layout = findViewById(R.id.drawer_layout) as DrawerLayout
        // Locked closed so swiping cannot open the drawer; openDrawer and closeDrawer called from
        // code still work, so only a province tap reveals the city list.
        drawer_layout!!.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        drawer_layout!!.setScrimColor(Color.TRANSPARENT)
        drawer_layout!!.addDrawerListener(this)
        content_frame = findViewById(R.id.content_frame) as LinearLayout
        right_drawer = findViewById(R.id.right_drawer) as LinearLayout

        text_dialog = findViewById(R.id.text_dialog) as TextView
        mSliderbar = findViewById(R.id.sideBar) as Sliderbar
        mSliderbar!!.setTextDialog(text_dialog)

        provinces_listview = findViewById(R.id.provinces_listview) as ListView
        citys_listview = findViewById(R.id.citys_listview) as ListView
        provinceAdapter = ProvinceAdapter(this, provinceList, R.layout.item_province)
        // 装配数据
        provinces_listview!!.setAdapter(provinceAdapter)
        mSliderbar!!.setOnTouchLitterChangedListener(object : Sliderbar.OnTouchLitterChangedListener {
            override fun onLetterChanged(letter: String) {
                // The first character's code is passed, so "B" becomes 66. A result of -1 is
                // treated as no match and leaves the list where it is.
                val position = provinceAdapter!!.getPositionForLetter(letter[0].toInt())
                if (position != -1) {
                    provinces_listview!!.setSelection(position)
                }
            }
        })
        provinceAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // The drawer opens before the city reply arrives, so the previous city adapter
                // stays visible until initCityData replaces it.
                if (!drawer_layout!!.isDrawerOpen(right_drawer)) {
                    drawer_layout!!.openDrawer(right_drawer)
                }
                proIndex = position
                val id = provinceList.get(position).id
                getCites(id!!)
            }
        })

        // Runs on every creation of the activity; if permission is granted, the location client
        // starts and MyLocationListener gets one result.
        val rxPermissions = RxPermissions(this)
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(object : Observer<Boolean> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(granted: Boolean?) {
                        if (granted!!) {
                            mLocationClient!!.start()
                        }
                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {

                    }
                })

    }

    /**
     * Builds a new CityAdapter for every reply instead of reusing the old one. The click handler
     * captures this reply's cities list, so position indexes the list actually shown. A city tap
     * closes the drawer and returns the city with the province at proIndex.
     */
    fun initCityData(res: String) {
        val listType = object : TypeToken<ArrayList<CtiesVo>>() {}.type
        var cities: ArrayList<CtiesVo> = Gson().fromJson(res, listType)
        cityAdapter = CityAdapter(this, cities, R.layout.activity_provinces_citys_items)
        citys_listview!!.setAdapter(cityAdapter)
        cityAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                if (drawer_layout!!.isDrawerOpen(right_drawer)) {
                    drawer_layout!!.closeDrawer(right_drawer)
                }
                val intent = Intent()
                val data = HashMap<String, String>()
                data["province"] = provinceList[proIndex!!].name!!
                data["city"] = cities[position].name!!
                intent.putExtra("data", data)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })

    }


    /**
     * 定位结果回调，显示所在省市，收到结果后停止定位
     */
    inner class MyLocationListener : BDLocationListener {
        /**
         * GPS and network fixes store the province and city and show them in dark text. Network
         * and criteria exceptions show the orange retry text that onClick recognizes. Any other
         * result type leaves tv_loc unchanged. Every callback stops the client, so each start()
         * handles at most one result.
         */
        override fun onReceiveLocation(location: BDLocation) {

            // The buffer only gathers the time and location description for the log line at the
            // end.
            val sb = StringBuffer(256)
            sb.append("time : ")
            sb.append(location.time)

            longitude = location.longitude.toString()
            latitude = location.latitude.toString()

            if (location.locType === BDLocation.TypeGpsLocation) {// GPS定位结果
                mProvinceName = location.province
                mCtiesName = location.city
                findViewById<TextView>(R.id.tv_loc).text = location.province + " " + location.city
                findViewById<TextView>(R.id.tv_loc).setTextColor(Color.parseColor("#333333"))
            } else if (location.locType === BDLocation.TypeNetWorkLocation) {// 网络定位结果
                mProvinceName = location.province
                mCtiesName = location.city
                findViewById<TextView>(R.id.tv_loc).text = location.province + " " + location.city
                findViewById<TextView>(R.id.tv_loc).setTextColor(Color.parseColor("#333333"))
            } else if (location.locType === BDLocation.TypeNetWorkException) {
                findViewById<TextView>(R.id.tv_loc).text = "未获取到，点击重试"
                findViewById<TextView>(R.id.tv_loc).setTextColor(Color.parseColor("#FF6A00"))
            } else if (location.locType === BDLocation.TypeCriteriaException) {
                findViewById<TextView>(R.id.tv_loc).text = "未获取到，点击重试"
                findViewById<TextView>(R.id.tv_loc).setTextColor(Color.parseColor("#FF6A00"))
            }
            sb.append("\nlocationdescribe : ")// 位置语义化信息
            sb.append(location.locationDescribe)
            // Stopping here, even after a failed fix, is why a retry tap must call start() again.
            this@CitySelectActivity.mLocationClient!!.stop()
            AppLog.info("BaiduLocationApiDem", sb.toString())
        }


    }
}
