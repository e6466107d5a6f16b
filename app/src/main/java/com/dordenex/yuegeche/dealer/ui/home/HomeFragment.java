/*
 * Shows a dealer's vehicles in three swipeable tabs (stock, on sale, off shelf), each an
 * LRecyclerView whose CarListAdapter is wrapped in an LRecyclerViewAdapter. initData builds the
 * pages and adapters and fires one paged query per tab; replies come back through handleCallback,
 * where the what value picks the list and parseVehicleList merges the page and corrects its page
 * counter. Row buttons open HintDialog confirmations that post numbered messages to
 * messageHandler, which sends list, delete or take-off requests; handleResult then patches the
 * affected list using the row index saved at click time. The release button branches on the user's
 * status string, and a one-shot location fix writes a city label into rightText.
 */
package com.dordenex.yuegeche.dealer.ui.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dordenex.yuegeche.dealer.R;
import com.dordenex.yuegeche.dealer.adapter.CarListAdapter;
import com.dordenex.yuegeche.dealer.adapter.OnItemClickListener;
import com.dordenex.yuegeche.dealer.adapter.ViewPagerAdapter;
import com.dordenex.yuegeche.dealer.network.ApiClient2;
import com.dordenex.yuegeche.dealer.obj.BasVehicleVo;
import com.dordenex.yuegeche.dealer.obj.BaseModel;
import com.dordenex.yuegeche.dealer.obj.MsgNumsVo;
import com.dordenex.yuegeche.dealer.obj.VersionObj;
import com.dordenex.yuegeche.dealer.ui.base.BaseFragment;
import com.dordenex.yuegeche.dealer.ui.car.CarDetailsActivity;
import com.dordenex.yuegeche.dealer.ui.car.ReleaseCarActivity;
import com.dordenex.yuegeche.dealer.ui.mine.AuthenticationActivity;
import com.dordenex.yuegeche.dealer.ui.mine.NotAuthenticationActivity;
import com.dordenex.yuegeche.dealer.ui.mine.SubAuthenticationActivity;
import com.dordenex.yuegeche.dealer.utils.SystemBarUtils;
import com.dordenex.yuegeche.dealer.widget.HintDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页Fragment
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener{

    // Tab控件
    private LinearLayout tabStock, tabOnSale, tabOffShelf, emptyView;
    private ImageView releaseButton;
    // 滑动页面主ViewPager控件
    private ViewPager viewPager;
    // 3个Tab各自对应的layout
    private List<View> pageViews;

    /**
     * LRecylerView相关变量
     */
    // 库存Tab下的列表
    private LRecyclerView listStock;
    // 在售Tab下的列表
    private LRecyclerView listOnSale;
    // 下架Tab下的列表
    private LRecyclerView listOffShelf;
    // 库存Tab下的列表Adapter
    private LRecyclerViewAdapter stockWrapperAdapter;
    // 在售Tab下的列表Adapter
    private LRecyclerViewAdapter onSaleWrapperAdapter;
    // 下架Tab下的列表Adapter
    private LRecyclerViewAdapter offShelfWrapperAdapter;
    // 库存Tab下的列表LayoutManager
    private LinearLayoutManager stockLayoutManager;
    // 在售Tab下的列表LayoutManager
    private LinearLayoutManager onSaleLayoutManager;
    // 下架Tab下的列表LayoutManager
    private LinearLayoutManager offShelfLayoutManager;

    // 库存Tab列表数据集合
    private ArrayList<BasVehicleVo> stockList;
    // 在售Tab列表数据集合
    private ArrayList<BasVehicleVo> onSaleList;
    // 下架Tab列表数据集合
    private ArrayList<BasVehicleVo> offShelfList;

    private LinearLayout headerLayout;//标题头部toolbar
    private CarListAdapter stockItemAdapter,onSaleItemAdapter,offShelfItemAdapter;//库存--在售--下架Adapter
    /**
     * Label written to rightText once a GPS or network fix arrives; shortened in LocationReceiver
     * when the city name is long.
     */
    private String cityName = "";
    private VersionObj versionInfo; // 更新信息对象
    /**
     * Filled from each location fix as decimal strings built by appending the doubles to an empty
     * string.
     */
    private String longitude, latitude;
    private AlertDialog dialog;
    /**
     * Zero-based page numbers sent as nextPage; 0 means a refresh that clears the list first, and
     * parseVehicleList may step a counter back when a page comes back empty.
     */
    private int stockPage = 0;
    private int onSalePage = 0;
    private int offShelfPage = 0;
    /**
     * Row indexes saved in onItemClick; the dialog confirmation and the later server reply both
     * read them, so they only point at the intended vehicle while the list keeps the order it had
     * at the click.
     */
    private int selectedStockPosition = 0,selectedOnSalePosition = 0;
    public LocationClient locationClient = null;
    /**
     * Created together with the fragment so initLocation can register it as soon as the client
     * exists.
     */
    public BDLocationListener locationListener = new LocationReceiver();
    private boolean firstLoad = true;

    /**
     * Message numbers 4 to 7 are the same values passed as the second argument of HintDialog.show
     * in this class, so each dialog's confirm button lands in its own case here.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 4: // 上架
                    // Reads the vehicle id from the stock row clicked before the dialog opened;
                    // the reply arrives in handleResult under the release-to-examine path.
                    requestReleaseToExamine(stockItemAdapter.getData().get(selectedStockPosition).getTid());
                    break;
                case 5: // 删除
                    requestDeleteVehicle(stockItemAdapter.getData().get(selectedStockPosition).getTid());
                    break;
                case 6: // 下架
                    // Uses the on-sale index, not the stock one, because only the on-sale list
                    // offers taking a vehicle off the shelf.
                    requestTakeOffShelf(onSaleItemAdapter.getData().get(selectedOnSalePosition).getTid());
                    break;
                case 7://立即认证
                    HashMap<String, String> mapId = new HashMap<String, String>();
                    mapId.put("lefttext", "车库");
                    // Passes "车库" under the same "lefttext" key that the detail screens get with
                    // their tab names.
                    openActivity(AuthenticationActivity.class, mapId);
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback as
            // well.
            return false;
        }
    });

    public HomeFragment() {
        super(R.layout.activity_home_fragment, 0);
    }

    @Override
    protected void initViews() {
    }

    /**
     * Order matters: the client must exist before setLocationOption configures it and before the
     * listener is registered; start is deferred until the permission result arrives.
     */
    private void initLocation() {
        locationClient = new LocationClient(getActivity());
        setLocationOption();
        locationClient.registerLocationListener(locationListener);
        RxPermissions permissions = new RxPermissions(activity);
        // The permission result reaches onNext as an Object and is cast to Boolean, so the stream
        // must emit Boolean values.
        permissions.c(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        handlePermission((Boolean) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void handlePermission(Boolean granted) {
                        // When the permission is denied the client is never started, so no fix
                        // arrives and rightText keeps whatever it showed.
                        if (granted) {
                            locationClient.start();
                        }
                    }
                });
    }

    @Override
    protected void initData() {
        // Builds the whole screen in one pass: tab views and click handlers, three inflated pages
        // in the ViewPager, three adapter chains, row click routing, scroll listeners, status-bar
        // padding, and finally the first network requests.
        pageViews = new ArrayList<>();
        headerLayout = (LinearLayout) findView(R.id.tool_bar);
        releaseButton = (ImageView) findView(R.id.iv_reslease) ;
        releaseButton.setOnClickListener(this);
        tabStock = (LinearLayout) findView(R.id.ll_top);
        tabOnSale = (LinearLayout) findView(R.id.ll_top2);
        tabOffShelf = (LinearLayout) findView(R.id.ll_top3);
        tabStock.setOnClickListener(this);
        tabOnSale.setOnClickListener(this);
        tabOffShelf.setOnClickListener(this);
        emptyView = (LinearLayout) findView(R.id.ll_nodata);
        // 加载3个Tab页面对应视图
        View stockPageView = LayoutInflater
                .from(activity).inflate(R.layout.listview_layout1, null, false);
        View onSalePageView = LayoutInflater
                .from(activity).inflate(R.layout.listview_layout2, null, false);
        View offShelfPageView = LayoutInflater
                .from(activity).inflate(R.layout.listview_layout3, null, false);

        listStock = (LRecyclerView) stockPageView.findViewById(R.id.lv_list1);
        listOnSale = (LRecyclerView) onSalePageView.findViewById(R.id.lv_list2);
        listOffShelf = (LRecyclerView) offShelfPageView.findViewById(R.id.lv_list3);

        pageViews.add(stockPageView);
        pageViews.add(onSalePageView);
        pageViews.add(offShelfPageView);
        viewPager = (ViewPager) findView(R.id.viewpager);
        viewPager.setAdapter(new ViewPagerAdapter(pageViews));
        viewPager.setCurrentItem(0);
        // Keeps the tab highlight in step with swipes; a tab click also passes through here when
        // setCurrentItem changes the page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    selectTab(tabStock);
                } else if (1 == position) {
                    selectTab(tabOnSale);
                } else if (2 == position) {
                    selectTab(tabOffShelf);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The backing lists exist before setData so each adapter starts out empty rather than
        // without data.
        stockList = new ArrayList<>();
        onSaleList = new ArrayList<>();
        offShelfList = new ArrayList<>();

        // Runs before any CarListAdapter is created, which is why updateEmptyView checks each
        // adapter for null before reading its data.
        selectTab(tabStock);

        // 库存Tab下的列表Adapter
        stockItemAdapter = new CarListAdapter(activity);
        // Each tab's adapter gets its own menu mode value (1, 2 and -1), and the row click
        // handlers below treat tv_car_top and tv_car_delect differently per tab to match.
        stockItemAdapter.setMenuMode(1);
        stockItemAdapter.setData(stockList);
        stockWrapperAdapter = new LRecyclerViewAdapter(activity, stockItemAdapter);
        listStock.setAdapter(stockWrapperAdapter);
        // The change duration is zeroed and then the animator is removed entirely, so
        // notifyItemChanged after a release redraws the row without animation.
        listStock.getItemAnimator().setChangeDuration(0);
        listStock.setItemAnimator(null);
        stockLayoutManager = new LinearLayoutManager(activity);
        listStock.setLayoutManager(stockLayoutManager);
        listStock.setRefreshProgressStyle(22);

        // 在售Tab下的列表Adapter
        onSaleItemAdapter = new CarListAdapter(activity);
        onSaleItemAdapter.setMenuMode(2);
        onSaleItemAdapter.setData(onSaleList);
        onSaleWrapperAdapter = new LRecyclerViewAdapter(activity, onSaleItemAdapter);
        listOnSale.setAdapter(onSaleWrapperAdapter);
        listOnSale.getItemAnimator().setChangeDuration(0);
        listOnSale.setItemAnimator(null);
        onSaleLayoutManager = new LinearLayoutManager(activity);
        listOnSale.setLayoutManager(onSaleLayoutManager);
        listOnSale.setRefreshProgressStyle(22);

        // 下架Tab下的列表Adapter
        offShelfItemAdapter = new CarListAdapter(activity);
        offShelfItemAdapter.setMenuMode(-1);
        offShelfItemAdapter.setData(offShelfList);
        offShelfWrapperAdapter = new LRecyclerViewAdapter(activity, offShelfItemAdapter);
        listOffShelf.setAdapter(offShelfWrapperAdapter);
        listOffShelf.getItemAnimator().setChangeDuration(0);
        listOffShelf.setItemAnimator(null);
        offShelfLayoutManager = new LinearLayoutManager(activity);
        listOffShelf.setLayoutManager(offShelfLayoutManager);
        listOffShelf.setRefreshProgressStyle(22);

        //库存分类
        stockItemAdapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Saved before the switch so the dialog result and handleResult can find the same
                // stock row later.
                selectedStockPosition = position;
                switch (v.getId()){
                    case R.id.ll_item:
                        HashMap<String, String> mapId = new HashMap<String, String>();
                        mapId.put("carType",stockItemAdapter.getData().get(position).getVtype());
                        mapId.put("vehicle_no",stockItemAdapter.getData().get(position).getVehicleNo());
                        mapId.put("vehicleId",stockItemAdapter.getData().get(position).getTid());
                        mapId.put("lefttext", "库存");
                        // Request code 11099 is shared by the detail screens and the release
                        // screen opened from onClick.
                        openActivityForResult(CarDetailsActivity.class, mapId,11099);
                        break;
                    case R.id.tv_car_top:
                        //上架
                        HintDialog.show(activity, 4, messageHandler,
                                "是否上架该车辆","", "取消", "确定");
                        break;
                    case R.id.tv_car_delect:
                        //删除
                        HintDialog.show(activity, 5, messageHandler,
                                "车辆不再出售了吗？","车辆删除后无法恢复哦", "先留着", "确认删除");
                        break;
                }
            }
        });
        //在售分类
        onSaleItemAdapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                selectedOnSalePosition = position;
                switch (v.getId()){
                    case R.id.ll_item:
                        HashMap<String, String> mapId = new HashMap<String, String>();
                        mapId.put("carType",onSaleItemAdapter.getData().get(position).getVtype());
                        mapId.put("vehicle_no",onSaleItemAdapter.getData().get(position).getVehicleNo());
                        mapId.put("vehicleId",onSaleItemAdapter.getData().get(position).getTid());
                        mapId.put("lefttext", "在售");
                        openActivityForResult(CarDetailsActivity.class, mapId,11099);
                        break;
                    case R.id.tv_car_top:
                        //涨价
                        if("new".equals(onSaleItemAdapter.getData().get(position).getVtype())){
                            // Request code 11100 is used for the price-rise screens.
                            openActivityForResult(RisePriceNewActivity.class, onSaleItemAdapter.getData().get(position),11100);
                        }else {
                            openActivityForResult(RisePriceSecActivity.class, onSaleItemAdapter.getData().get(position),11100);
                        }
                        break;
                    case R.id.tv_car_delect:
                        //下架
                        HintDialog.show(activity, 6, messageHandler,
                                "是否下架该车辆","", "取消", "确定");
                        break;
                }
            }
        });
        //下架分类
        offShelfItemAdapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Off-shelf rows only open details, without a result code, and do not record a
                // selected position because no action needs it.
                switch (v.getId()){
                    case R.id.ll_item:
                        HashMap<String, String> mapId = new HashMap<String, String>();
                        mapId.put("carType",offShelfItemAdapter.getData().get(position).getVtype());
                        mapId.put("vehicle_no",offShelfItemAdapter.getData().get(position).getVehicleNo());
                        mapId.put("vehicleId",offShelfItemAdapter.getData().get(position).getTid());
                        mapId.put("lefttext", "在售");
                        openActivity(CarDetailsActivity.class, mapId);
                        break;
                }
            }
        });

        // Each list gets its own listener so refreshes and load-more requests move only that tab's
        // page counter.
        setStockScrollListener();
        setOnSaleScrollListener();
        setOffShelfScrollListener();

        // When the window draws under a translucent status bar, the toolbar is made taller by the
        // status bar height, e.g. a 144 px header plus a 72 px bar becomes 216 px, so its content
        // clears the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = activity.getWindow().getAttributes();
            if ((localLayoutParams.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
                params.height = params.height + SystemBarUtils.getStatusBarHeight(activity);
                headerLayout.setLayoutParams(params);
            }
        }

        // Asks for unread message counts; the reply is handled in handleResult and toggles the
        // marker on HomeActivity.
        requestUnreadMessages(getUser().getTid());
        // 加载第一屏数据
        queryVehicles(0, stockPage);
        queryVehicles(1, onSalePage);
        queryVehicles(2, offShelfPage);
    }

    /**
     * 设置第一个列表的监听器
     */
    private void setStockScrollListener() {
        // The b and c callbacks hide and show the release button, a resets the stock counter to 0
        // for a fresh first page, and d asks for the next page.
        listStock.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void b() {
                releaseButton.setVisibility(View.GONE);
            }

            @Override
            public void c() {
                releaseButton.setVisibility(View.VISIBLE);
            }


            @Override
            public void a(int dx, int dy) {

            }

            @Override
            public void a() {
                stockPage = 0;
                // 进行刷新请求
                queryVehicles(0, stockPage);
            }

            @Override
            public void d() {
                // The counter moves before the request, e.g. from 1 to 2; if page 2 comes back
                // empty, parseVehicleList returns 1 so the next call asks for page 2 again.
                stockPage++;
                queryVehicles(0, stockPage);
            }
        });
    }

    /**
     * 设置第二个列表的监听器
     */
    private void setOnSaleScrollListener() {
        listOnSale.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void b() {
                releaseButton.setVisibility(View.GONE);
            }

            @Override
            public void c() {
                releaseButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void a(int dx, int dy) {

            }

            @Override
            public void a() {
                onSalePage = 0;
                queryVehicles(1, onSalePage);
            }

            @Override
            public void d() {
                onSalePage++;
                queryVehicles(1, onSalePage);
            }
        });
    }

    /**
     * 设置第三个列表的监听器
     */
    private void setOffShelfScrollListener() {
        listOffShelf.setLScrollListener(new LRecyclerView.LScrollListener() {

            @Override
            public void b() {
                releaseButton.setVisibility(View.GONE);
            }

            @Override
            public void c() {
                releaseButton.setVisibility(View.VISIBLE);
            }


            @Override
            public void a(int dx, int dy) {

            }

            @Override
            public void a() {
                offShelfPage = 0;
                queryVehicles(2, offShelfPage);
            }

            @Override
            public void d() {
                offShelfPage++;
                queryVehicles(2, offShelfPage);
            }
        });
    }

    /**
     * Tab切换
     */
    @SuppressLint("NewApi")
    private void selectTab(View v) {
        // Used by both tab clicks and page swipes; it moves the pager, marks exactly one tab
        // selected, shows the release button and refreshes the empty view for that tab.
        switch (v.getId()) {
            case R.id.ll_top:
                viewPager.setCurrentItem(0);
                tabStock.setSelected(true);
                tabOnSale.setSelected(false);
                tabOffShelf.setSelected(false);
                releaseButton.setVisibility(View.VISIBLE);
                updateEmptyView();
                break;
            case R.id.ll_top2:
                viewPager.setCurrentItem(1);
                tabStock.setSelected(false);
                tabOnSale.setSelected(true);
                tabOffShelf.setSelected(false);
                releaseButton.setVisibility(View.VISIBLE);
                updateEmptyView();
                break;
            case R.id.ll_top3:
                viewPager.setCurrentItem(2);
                tabStock.setSelected(false);
                tabOnSale.setSelected(false);
                tabOffShelf.setSelected(true);
                releaseButton.setVisibility(View.VISIBLE);
                updateEmptyView();
                break;
        }
    }

    /**
     * 更新空数据提示页面的显示
     */
    private void updateEmptyView() {
        // One empty view is shared by all tabs, so it reflects only the selected tab: e.g. stock
        // with 0 rows shows it, and switching to on sale with 5 rows hides it again.
        if (tabStock.isSelected()) {
            if (stockItemAdapter != null) {
                if (stockItemAdapter.getData().size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        } else if (tabOnSale.isSelected()) {
            if (onSaleItemAdapter != null) {
                if (onSaleItemAdapter.getData().size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        } else if (tabOffShelf.isSelected()) {
            if (offShelfItemAdapter != null) {
                if (offShelfItemAdapter.getData().size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void handleResult(String json, String url) {
        // Only these four paths are acted on; paged vehicle queries arrive through handleCallback
        // instead.
        switch (url) {
            // 下架
            case "/zs/vehicle/v1_4/updateVehicleOnshelf/v1_4":
                showSnackbar("车辆下架完成",R.mipmap.toast);
                // Removes the row at the index saved when the dialog was opened and redraws the
                // whole list.
                onSaleItemAdapter.getData().remove(selectedOnSalePosition);
                onSaleItemAdapter.notifyDataSetChanged();
                // The stock list is fetched again from page 0 rather than patched locally, so it
                // reflects the server's state after the take-off.
                stockPage = 0;
                queryVehicles(0
                        ,stockPage);
                break;
            // 上架
            case "/zs/vehicle/v1_4/releaseVehicleToExamine/v1_4":
                showSnackbar("车已上架，坐等出售",R.mipmap.toast);
                // Only the local audit status of that one row changes to "2" and that row is
                // redrawn; the row stays in the stock list.
                stockItemAdapter.getData().get(selectedStockPosition).setAuditStatus("2");
                stockItemAdapter.notifyItemChanged(selectedStockPosition);
                break;
            // 车辆删除
            case "/zs/vehicle/v1_4/deleteVehicles/v1_4":
                showSnackbar("车辆删除成功",R.mipmap.toast);
                // Deletion removes the stock row locally without requesting the list again.
                stockItemAdapter.getData().remove(selectedStockPosition);
                stockItemAdapter.notifyDataSetChanged();
                break;
            case "/zs/bussMsgNote/queryUnreadMsgNoteList/v1_2":// 获取未读消息数
                // The marker is shown when either the business or the system count is above zero,
                // e.g. 0 and 3 shows it, 0 and 0 hides it.
                MsgNumsVo msgNums = new Gson().fromJson(json, MsgNumsVo.class);
                // Assumes the host activity is HomeActivity; the cast fails under any other
                // activity.
                HomeActivity act = (HomeActivity) getActivity();
                if (msgNums.getBizMsgCount() > 0 || msgNums.getSysMsgCount() > 0) {
                    act.showMsgHot(true);
                } else {
                    act.showMsgHot(false);
                }
                break;
        }
    }

    @Override
    public void handleCallback(String json, String url, int what) {
        super.handleCallback(json, url, what);
        // Only vehicle page replies are handled here, and their what value is the tab index that
        // queryVehicles passed as its type.
        if ("/zs/basBussAccount/queryVehicle/v1_4".equals(url)) {
            switch (what) {
                case 0:
                    // 库存
                    stockPage = parseVehicleList(json, stockPage, stockItemAdapter, stockWrapperAdapter, listStock);
                    updateEmptyView();
                    break;
                case 1:
                    // 在售
                    onSalePage = parseVehicleList(json, onSalePage, onSaleItemAdapter, onSaleWrapperAdapter, listOnSale);
                    updateEmptyView();
                    break;
                case 2:
                    // 下架
                    offShelfPage = parseVehicleList(json, offShelfPage, offShelfItemAdapter, offShelfWrapperAdapter, listOffShelf);
                    updateEmptyView();
                    break;
            }
        }
    }

    @Override
    public void goToSingleLogin() {
        // After the base class handles the single-login case, each list gets the same F call that
        // parseVehicleList makes after a load.
        super.goToSingleLogin();
        listStock.F();
        listOnSale.F();
        listOffShelf.F();
    }

    /**
     * Parses one page of vehicles and merges it into the given adapter: page 0 replaces the
     * contents, later pages append, and an empty or unparsable page on a later page hands back
     * page minus one so the caller retries that page next time.
     */
    private int parseVehicleList(String json, int page,CarListAdapter adapter,LRecyclerViewAdapter wrapperAdapter ,LRecyclerView listView){
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<BasVehicleVo>>() {
        }.getType();
        // Gson gives null here for an empty or "null" body, which the null branch below handles
        // like an empty page.
        ArrayList<BasVehicleVo> vehicleList = gson.fromJson(json, type);

        // Clearing happens before the null check, so a failed refresh leaves the list empty
        // instead of showing stale rows.
        if (page == 0) {// 下拉刷新
            adapter.clear();
        }
        if (vehicleList != null) {
            if (vehicleList.size() > 0) {// 加载新列表
                adapter.addAll(vehicleList);
            } else {// 发生错误时，页面回退
                // Page 0 is never decremented, e.g. an empty refresh returns 0, while an empty
                // page 3 returns 2.
                if (page != 0) {
                    page--;
                }
            }
        } else {// 发生错误时，页面回退
            if (page != 0) {
                page--;
            }
        }

        // Both the list view and its wrapper adapter are updated after every reply, whether or not
        // rows were added.
        listView.F();
        wrapperAdapter.f();
        return page;
    }

    /**
     * 定位SDK
     * 设置相关参数
     */
    private void setLocationOption() {
        // Builds the options for a single fix with address, location description and POI data, as
        // set below.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 可选，设置定位模式，默认高精度 LocationMode.Hight_Accuracy：高精度；
        option.setCoorType("bd09ll"); // 可选，设置返回经纬度坐标类型，默认gcj02 gcj02：国测局坐标；bd09ll：百度经纬度坐标；bd09：百度墨卡托坐标；海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        option.setScanSpan(0); // 可选，设置发起定位请求的间隔，int类型，单位ms
        option.setAddrType("all"); // 可选，设置是否需要地址信息，默认不需要
        option.setIsNeedAddress(true); // 可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true); // 可选，默认false,设置是否使用gps
        option.setLocationNotify(true); // 可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true); // 可选，默认false，设置是否需要位置语义化结果，可以在BDLocation
        // .getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(true); // 可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false); // 可选，默认true，定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认杀死
        option.SetIgnoreCacheException(false); // 可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false); // 可选，默认false，设置是否需要过滤gps仿真结果，默认需要
        // The options must be applied before locationClient.start, which initLocation only calls
        // after the permission result.
        locationClient.setLocOption(option);
    }

    /***
     * Location Listener接收定位结果服务
     */
    public class LocationReceiver implements BDLocationListener {

        /**
         * Handles the one fix requested: stores coordinates, builds a short city label, shows it
         * for GPS and network fixes, then stops the client.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {

            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.getTime()); // 定位时间
            longitude = location.getLongitude() + ""; // 经度，浮点型数据
            latitude = location.getLatitude() + ""; // 纬度，浮点型数据
            // "定位" stays as the label when the city is empty.
            cityName = "定位";
            if (!TextUtils.isEmpty(location.getCity())) {
                // Names longer than three characters keep their first two characters plus "...",
                // e.g. a four-character name becomes two characters and "..."; names of up to
                // three characters are shown whole.
                if (location.getCity().length() > 3) {
                    cityName = location.getCity().substring(0, 2) + "...";
                } else {
                    cityName = location.getCity();
                }
            }
            // Only GPS and network fixes update rightText; offline and failure types only add text
            // to sb, leaving the label unchanged.
            if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
                rightText.setText(cityName);
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
                rightText.setText(cityName);
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果
                sb.append("\ndescribe : ");
                sb.append("离线定位成功，离线定位结果也是有效的");
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                sb.append("\ndescribe : ");
                sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                sb.append("\ndescribe : ");
                sb.append("网络不同导致定位失败，请检查网络是否通畅");
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                sb.append("\ndescribe : ");
                sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
            }
            sb.append("\nlocationdescribe : ");
            sb.append(location.getLocationDescribe()); // 位置语义化信息

            /**
             * 只定位一次
             */
            locationClient.stop();
        }
    }

    @Override
    public void onClick(View v) {
        // Tab clicks reuse selectTab; the release button branches on the user's status string.
        switch (v.getId()) {
            case R.id.ll_top:
            case R.id.ll_top2:
            case R.id.ll_top3:
                selectTab(v);
                break;
            case R.id.iv_reslease: //发布按钮
                // Status "1" opens the release screen through HomeActivity with code 11099, "0"
                // offers the verification dialog (message 7), "-1" and "2" open their own
                // verification screens, and any other value or a null user does nothing.
                if (getUser() != null){
                    if("1".equals(getUser().getStatus())){
                        ((HomeActivity)getActivity()).startActivityForResult(ReleaseCarActivity.class, null,11099);
                    }else if("0".equals(getUser().getStatus())){
                        HintDialog.show(activity, 7, messageHandler,
                                "您需要先完成车商认证，才可以发布和管理车源哦","", "取消", "立即认证");
                    }else if("-1".equals(getUser().getStatus())){
                        openActivity(NotAuthenticationActivity.class, "车库");
                    }else if("2".equals(getUser().getStatus())){
                        openActivity(SubAuthenticationActivity.class,null);
                    }
                }
                break;
        }
    }

    public void setCityText(Intent data) {
        // Reads the "data" extra from a returned Intent and shows it as the city label; data must
        // not be null.
        String city = data.getStringExtra("data");
        rightText.setText(city);
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    public String getVersionName() {
        // Returns an empty string when the package lookup throws.
        String versionName = "";
        try {
            versionName = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 根据Tab类型，获取数据请求
     * @param type
     * @param nextPage
     */
    private void queryVehicles(int type, int nextPage) {
        // The request is only made when the user has a non-empty tid; otherwise no reply comes
        // back and the list keeps its current state.
        if (!TextUtils.isEmpty(getUser().getTid())) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("userid", getUser().getTid());
            // The tab index doubles as the server's status filter and as the last argument to
            // ApiClient2.post, which handleCallback reads back as what.
            map.put("status", type + "");
            map.put("token", getUser().getToken() + "");
            map.put("nextPage", nextPage + "");
            // Pages hold 15 vehicles, so page n starts at row 15 times n, e.g. page 2 starts at
            // row 30.
            map.put("pageSize", "15");
            ApiClient2.post(this, "/zs/basBussAccount/queryVehicle/v1_4", map, false,type);
        }
    }

    /**
     * 下架请求
     *
     * @param vehicleId
     */
    private void requestTakeOffShelf(String vehicleId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userid", getUser().getTid() + "");
        map.put("vehicleId", vehicleId);
        map.put("token", getUser().getToken() + "");
        // The success reply is matched by this exact path in handleResult, so the path string here
        // and the case label there must stay identical.
        ApiClient2.post(this, "/zs/vehicle/v1_4/updateVehicleOnshelf/v1_4", map, true);
    }

    /**
     * 上架请求
     *
     * @param vehicleId
     */
    private void requestReleaseToExamine(String vehicleId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userid", getUser().getTid() + "");
        map.put("vehicleId", vehicleId);
        map.put("token", getUser().getToken() + "");
        ApiClient2.post(this, "/zs/vehicle/v1_4/releaseVehicleToExamine/v1_4", map, true);
    }

    /**
     * 车辆删除
     *
     * @param vehicleId
     */
    private void requestDeleteVehicle(String vehicleId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userid", getUser().getTid() + "");
        // The delete endpoint takes its ids under "vehicleTids"; here it always carries a single
        // id.
        map.put("vehicleTids", vehicleId);
        map.put("token", getUser().getToken() + "");
        ApiClient2.post(this, "/zs/vehicle/v1_4/deleteVehicles/v1_4", map, true);
    }

    /**
     * 请求消息未读数量
     *
     * @param userId
     */
    private void requestUnreadMessages(String userId) {
        // User id and token both come from getUser(); the reply is matched in handleResult by this
        // path.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userid", getUser().getTid() + "");
        map.put("token", getUser().getToken() + "");
        ApiClient2.post(this, "/zs/bussMsgNote/queryUnreadMsgNoteList/v1_2", map, false);
    }

    /**
     * 重新加载第一个列表
     */
    public void reloadStockList() {
        // Resetting to 0 makes parseVehicleList clear the stock list before adding the new first
        // page.
        stockPage = 0;
        queryVehicles(0, stockPage);
    }

    /**
     * 重新加载第二个列表
     */
    public void reloadOnSaleList() {
        onSalePage = 0;
        queryVehicles(1, onSalePage);
    }

    /**
     * 重新加载前两个列表
     */
    public void reloadStockAndOnSaleLists() {
        // Both lists restart at page 0; their replies come back separately and update each list on
        // arrival.
        stockPage = 0;
        queryVehicles(0, stockPage);
        onSalePage = 0;
        queryVehicles(1, onSalePage);
    }
    @Override
    public void showRequestError(BaseModel model, String url) {
        // Every list gets the same F call as after a load, since the failed request could belong
        // to any tab, and the server's response message is shown.
        super.showRequestError(model, url);
        listStock.F();
        listOnSale.F();
        listOffShelf.F();
        showSnackbar(model.getRespMsg(),R.mipmap.error_hover);
    }

    @Override
    public void onCancel(String code) {
        super.onCancel(code);
        // A request that fails on the network or gets an error page also ends each list's refresh
        // or load-more.
        listStock.F();
        listOnSale.F();
        listOffShelf.F();
    }

    @Override
    public void showRequestErrorWithCode(BaseModel model, String url, int errorCode) {
        // Same handling as showRequestError, after the base class sees the error code.
        super.showRequestErrorWithCode(model, url, errorCode);
        listStock.F();
        listOnSale.F();
        listOffShelf.F();
        showSnackbar(model.getRespMsg(),R.mipmap.error_hover);
    }

    @Override
    public void showRequestErrorWithCodes(BaseModel model, String url, int errorCode, int errorCode2) {
        // Same handling again for errors that carry two codes.
        super.showRequestErrorWithCodes(model, url, errorCode, errorCode2);
        listStock.F();
        listOnSale.F();
        listOffShelf.F();
        showSnackbar(model.getRespMsg(),R.mipmap.error_hover);
    }
}
