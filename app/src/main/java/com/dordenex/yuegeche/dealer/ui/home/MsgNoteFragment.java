package com.dordenex.yuegeche.dealer.ui.home;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.b;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordenex.yuegeche.dealer.R;
import com.dordenex.yuegeche.dealer.adapter.MessageAdapter;
import com.dordenex.yuegeche.dealer.adapter.OnItemClickListener;
import com.dordenex.yuegeche.dealer.network.ApiClient2;
import com.dordenex.yuegeche.dealer.obj.BaseModel;
import com.dordenex.yuegeche.dealer.obj.MsgNumsVo;
import com.dordenex.yuegeche.dealer.obj.MsgResultVo;
import com.dordenex.yuegeche.dealer.obj.MsgVo;
import com.dordenex.yuegeche.dealer.ui.base.BaseFragment;
import com.dordenex.yuegeche.dealer.ui.car.CarDetailsActivity;
import com.dordenex.yuegeche.dealer.ui.mine.NotAuthenticationActivity;
import com.dordenex.yuegeche.dealer.ui.mine.PrivilegeActivity;
import com.dordenex.yuegeche.dealer.ui.mine.SubAuthenticationActivity;
import com.dordenex.yuegeche.dealer.utils.SystemBarUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class MsgNoteFragment extends BaseFragment implements View.OnClickListener {

    private ImageView readAllButton;

    private LinearLayout topBarContainer;
    private LinearLayout bizTab;
    private LinearLayout sysTab;
    private ImageView bizDot;
    private ImageView sysDot;

    private LRecyclerView bizList;
    private b bizListAdapter;
    private LinearLayoutManager bizLayoutManager;
    private ArrayList<MsgVo> bizMessages;
    private MessageAdapter bizMsgAdapter;
    private int bizPage = 0;

    private LRecyclerView sysList;
    private LinearLayoutManager sysLayoutManager;
    private b sysListAdapter;
    private ArrayList<MsgVo> sysMessages;
    private MessageAdapter sysMsgAdapter;
    private int sysPage = 0;

    private LinearLayout noDataView;

    public MsgNoteFragment() {
        super(R.layout.activity_news_fragment, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top1:
            case R.id.ll_top2:
                switchTab(v);
                break;
            case R.id.iv_read:
                markRead("");
                break;
        }
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {

        topBarContainer = (LinearLayout) findView(R.id.ll_top);
        bizDot = (ImageView) findView(R.id.iv_busdot);
        sysDot = (ImageView) findView(R.id.iv_sysdot);

        readAllButton = (ImageView) findView(R.id.iv_read);
        readAllButton.setOnClickListener(this);

        bizTab = (LinearLayout) findView(R.id.ll_top1);
        sysTab = (LinearLayout) findView(R.id.ll_top2);
        bizTab.setOnClickListener(this);
        sysTab.setOnClickListener(this);

        this.noDataView = (LinearLayout) findView(R.id.ll_nodata);

        this.bizList = (LRecyclerView) findView(R.id.lv_list1);
        this.sysList = (LRecyclerView) findView(R.id.lv_list2);

        bizMessages = new ArrayList<>();
        sysMessages = new ArrayList<>();

        // This runs before the adapters exist. updateEmptyView null-checks them, which makes this
        // first call leave the no-data view untouched.
        switchTab(bizTab);

        bizMsgAdapter = new MessageAdapter(activity);
        bizMsgAdapter.setData(bizMessages);
        bizListAdapter = new b(activity, bizMsgAdapter);
        bizList.setAdapter(bizListAdapter);
        bizList.getItemAnimator().setChangeDuration(0);
        bizList.setItemAnimator(null);
        bizLayoutManager = new LinearLayoutManager(activity);
        bizList.setLayoutManager(bizLayoutManager);

        bizList.setRefreshProgressStyle(22);

        sysMsgAdapter = new MessageAdapter(activity);
        sysMsgAdapter.setData(sysMessages);
        sysListAdapter = new b(activity, sysMsgAdapter);
        sysList.setAdapter(sysListAdapter);
        sysList.getItemAnimator().setChangeDuration(0);
        sysList.setItemAnimator(null);
        sysLayoutManager = new LinearLayoutManager(activity);
        sysList.setLayoutManager(sysLayoutManager);
        sysList.setRefreshProgressStyle(22);

        bizMsgAdapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {
                switch (v.getId()) {
                    case R.id.ll_item:
                        // A VOC message carries vehicle data as JSON in msgParam. It is parsed
                        // into MsgResultVo to open the car details screen with request code 188.
                        if ("VOC".equals(bizMsgAdapter.getData().get(position).getMsgType())) {
                            String param = bizMsgAdapter.getData().get(position).getMsgParam();
                            Gson gson = new Gson();
                            MsgResultVo msgresultVo = gson.fromJson(param, MsgResultVo.class);
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("carType", msgresultVo.getVehicleType());
                            params.put("vehicle_no", msgresultVo.getVehicleNo());
                            params.put("vehicleId", msgresultVo.getVehicleid());
                            params.put("lefttext", "消息");
                            openActivityForResult(CarDetailsActivity.class, params, 188);
                        }

                        // The message is marked read whether or not it opened a screen. The
                        // msgtype is taken from the selected tab, which matches this list because
                        // only the selected tab's list is visible.
                        markRead(bizMsgAdapter.getData().get(position).getTid());
                        break;
                }
            }
        });
        sysMsgAdapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {
                switch (v.getId()) {
                    case R.id.ll_item:
                        // An IDC message whose result is "1" opens the privilege screen. Otherwise
                        // the screen depends on the user's status: "-1" and "2" each open their
                        // own screen, and any other status opens nothing.
                        if ("IDC".equals(sysMsgAdapter.getData().get(position).getMsgType())) {
                            if ("1".equals(sysMsgAdapter.getData().get(position).getResult())) {
                                openActivity(PrivilegeActivity.class, "消息");
                            } else {
                                if ("-1".equals(getUser().getStatus())) {
                                    openActivity(NotAuthenticationActivity.class, "消息");
                                } else if ("2".equals(getUser().getStatus())) {
                                    openActivity(SubAuthenticationActivity.class, null);
                                }
                            }
                        }
                        markRead(sysMsgAdapter.getData().get(position).getTid());
                        break;
                }
            }
        });

        setupBizScrollListener();
        setupSysScrollListener();

        // With a translucent status bar the content draws under it, so the top bar is grown by the
        // status bar height to keep its contents below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams winParams = activity.getWindow().getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if ((winParams.flags & bits) == bits) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topBarContainer.getLayoutParams();
                params.height += SystemBarUtils.getStatusBarHeight(activity);
                topBarContainer.setLayoutParams(params);
            }
        }

        // Both lists load their first page up front, so switching tabs never waits for a request.
        requestMsgList(1, "2", bizPage);
        requestMsgList(2, "1", sysPage);
    }

    /**
     * The unread counts are refreshed every time the fragment becomes visible again.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.loadUnreadCount();
    }

    private void setupBizScrollListener() {
        bizList.setLScrollListener(new LRecyclerView.b() {
            @Override
            public void a() {
                // A pull to refresh restarts the business list from page 0.
                bizPage = 0;
                requestMsgList(1, "2", bizPage);
            }

            @Override
            public void b() {
            }

            @Override
            public void c() {
            }

            @Override
            public void d() {
                // Loading more advances the business page before the request, so fillList sees a
                // non-zero page and appends.
                bizPage++;
                requestMsgList(1, "2", bizPage);
            }

            @Override
            public void a(int dx, int dy) {
            }
        });
    }

    private void setupSysScrollListener() {
        sysList.setLScrollListener(new LRecyclerView.b() {
            @Override
            public void a() {
                // A pull to refresh restarts the system list from page 0.
                sysPage = 0;
                requestMsgList(2, "1", sysPage);
            }

            @Override
            public void b() {
            }

            @Override
            public void c() {
            }

            @Override
            public void d() {
                // Loading more advances the system page before the request, so fillList sees a
                // non-zero page and appends.
                sysPage++;
                requestMsgList(2, "1", sysPage);
            }

            @Override
            public void a(int dx, int dy) {
            }
        });
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void handleResult(String response, String api) {
        switch (api) {
            // This is the reply to markRead. The top-bar dot and the per-tab dots follow the
            // returned counts, and only the selected tab is reloaded from page 0 so that read
            // states refresh.
            case "/zs/bussMsgNote/updateBussMsgNote/v1_2":
                MsgNumsVo readCounts = new Gson().fromJson(response, MsgNumsVo.class);

                // The cast requires this fragment to be hosted by HomeActivity; any other host
                // throws ClassCastException here.
                HomeActivity homeActivity = (HomeActivity) getActivity();
                if (readCounts.getBizMsgCount() > 0 || readCounts.getSysMsgCount() > 0) {
                    homeActivity.showMsgHot(true);
                } else {
                    homeActivity.showMsgHot(false);
                }

                if (readCounts.getBizMsgCount() > 0)
                    bizDot.setVisibility(View.VISIBLE);
                else
                    bizDot.setVisibility(View.GONE);
                if (readCounts.getSysMsgCount() > 0)
                    sysDot.setVisibility(View.VISIBLE);
                else
                    sysDot.setVisibility(View.GONE);

                if (bizTab.isSelected()) {
                    bizPage = 0;
                    requestMsgList(1, "2", bizPage);
                } else {
                    sysPage = 0;
                    requestMsgList(2, "1", sysPage);
                }
                break;
            // This is the reply to loadUnreadCount. A list is reloaded from page 0 only when its
            // unread count is above zero, so tabs with nothing new keep their loaded pages.
            case "/zs/bussMsgNote/queryUnreadMsgNoteList/v1_2":
                MsgNumsVo unreadCounts = new Gson().fromJson(response, MsgNumsVo.class);

                HomeActivity activity = (HomeActivity) getActivity();
                if (unreadCounts.getBizMsgCount() > 0 || unreadCounts.getSysMsgCount() > 0) {
                    activity.showMsgHot(true);
                } else {
                    activity.showMsgHot(false);
                }

                if (unreadCounts.getBizMsgCount() > 0) {
                    bizPage = 0;
                    requestMsgList(1, "2", bizPage);
                    bizDot.setVisibility(View.VISIBLE);
                } else
                    bizDot.setVisibility(View.GONE);
                if (unreadCounts.getSysMsgCount() > 0) {
                    sysPage = 0;
                    requestMsgList(2, "1", sysPage);
                    sysDot.setVisibility(View.VISIBLE);
                } else
                    sysDot.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void handleCallback(String response, String api, int id) {
        super.handleCallback(response, api, id);

        // The tag id set in requestMsgList routes the shared list endpoint: id 1 fills the
        // business list and id 2 fills the system list.
        if ("/zs/bussMsgNote/queryBussMsgNoteList/v1_2".equals(api)) {
            switch (id) {
                case 1:
                    bizPage = fillList(response, bizPage, bizMsgAdapter, bizListAdapter, bizList);
                    updateEmptyView();
                    break;
                case 2:
                    sysPage = fillList(response, sysPage, sysMsgAdapter, sysListAdapter, sysList);
                    updateEmptyView();
                    break;
            }
        }
    }

    /**
     * Merges one page of messages into a list. Page 0 replaces the current content; any later page
     * is appended. A null or empty response adds nothing, so the list keeps what it already shows,
     * and a later page steps back: the page to keep is returned.
     */
    private int fillList(String result, int page, MessageAdapter adapter, b listAdapter, LRecyclerView listView) {
        Type type = new TypeToken<ArrayList<MsgVo>>() {
        }.getType();
        ArrayList<MsgVo> models = new Gson().fromJson(result, type);

        // Clearing happens before the parse result is checked. A refresh that returns nothing
        // therefore leaves the list empty, and the no-data view then appears.
        if (page == 0)
            adapter.clear();

        if (models != null) {
            if (models.size() > 0) {
                adapter.addAll(models);
            } else {
                if (page != 0) {
                    page--;
                }
            }
        } else {
            if (page != 0) {
                page--;
            }
        }

        listView.F();
        listAdapter.f();
        return page;
    }

    @SuppressLint("NewApi")
    private void switchTab(View v) {
        switch (v.getId()) {
            case R.id.ll_top1:
                bizTab.setSelected(true);
                sysTab.setSelected(false);
                bizList.setVisibility(View.VISIBLE);
                sysList.setVisibility(View.GONE);
                updateEmptyView();
                break;
            case R.id.ll_top2:
                bizTab.setSelected(false);
                sysTab.setSelected(true);
                bizList.setVisibility(View.GONE);
                sysList.setVisibility(View.VISIBLE);
                updateEmptyView();
                break;
        }
    }

    /**
     * Shows the no-data view when the selected tab's list is empty. The single shared view is
     * recomputed on each tab switch and after each list load.
     */
    private void updateEmptyView() {
        if (bizTab.isSelected()) {
            if (bizMsgAdapter != null) {
                if (bizMsgAdapter.getData().size() > 0)
                    noDataView.setVisibility(View.GONE);
                else
                    noDataView.setVisibility(View.VISIBLE);
            }
        } else if (sysTab.isSelected()) {
            if (sysMsgAdapter != null) {
                if (sysMsgAdapter.getData().size() > 0)
                    noDataView.setVisibility(View.GONE);
                else
                    noDataView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends a read mark for the currently selected tab: msgtype "2" for business, "1" for system,
     * the same codes requestMsgList uses. With an empty tid, as from the read-all button, no msgid
     * is sent, so the request covers the tab rather than a single message.
     */
    private void markRead(String tid) {
        HashMap<String, String> params = new HashMap<>();

        params.put("userid", "" + getUser().getTid());
        if (bizTab.isSelected()) {
            params.put("msgtype", "2");
        } else {
            params.put("msgtype", "1");
        }

        if (!TextUtils.isEmpty(tid)) {
            params.put("msgid", "" + tid);
        }

        params.put("token", "" + getUser().getToken());
        ApiClient2.post(MsgNoteFragment.this, "/zs/bussMsgNote/updateBussMsgNote/v1_2", params, false);

    }

    /**
     * The type value picks the message kind. "2" goes with list id 1 (business) and "1" with list
     * id 2 (system). Each page holds up to 15 items, and nothing is sent until the user has a tid.
     */
    private void requestMsgList(int id, String type, int nextPage) {
        if (!TextUtils.isEmpty(getUser().getTid())) {
            HashMap<String, String> params = new HashMap<>();

            params.put("userid", "" + getUser().getTid());
            params.put("type", type);
            params.put("nextPage", "" + nextPage);
            params.put("pageSize", "15");

            params.put("token", "" + getUser().getToken());
            ApiClient2.post(MsgNoteFragment.this, "/zs/bussMsgNote/queryBussMsgNoteList/v1_2", params, false, id);
        }
    }

    public void loadUnreadCount() {
        // getUser is null-checked here because this also runs from onResume, where no user may be
        // set.
        if (getUser() != null && !TextUtils.isEmpty(getUser().getTid())) {
            HashMap<String, String> params = new HashMap<>();

            params.put("userid", "" + getUser().getTid());
            params.put("token", "" + getUser().getToken());
            ApiClient2.post(MsgNoteFragment.this, "/zs/bussMsgNote/queryUnreadMsgNoteList/v1_2", params, false);
        }
    }

    /**
     * A failed request is not tied to one list, so both lists are reset before the error message
     * is shown.
     */
    @Override
    public void showRequestError(BaseModel baseModel, String api) {
        super.showRequestError(baseModel, api);
        bizList.F();
        sysList.F();
        showSnackbar(baseModel.getRespMsg(), R.mipmap.error_hover);
    }

    @Override
    public void onCancel(String code) {
        super.onCancel(code);
        // A request that fails on the network or gets an error page also ends both lists' refresh
        // or load-more.
        bizList.F();
        sysList.F();
    }

    @Override
    public void showRequestErrorWithCode(BaseModel baseModel, String api, int code) {
        super.showRequestErrorWithCode(baseModel, api, code);
        bizList.F();
        sysList.F();
        showSnackbar(baseModel.getRespMsg(), R.mipmap.error_hover);
    }

    @Override
    public void showRequestErrorWithCodes(BaseModel baseModel, String api, int code, int id) {
        super.showRequestErrorWithCodes(baseModel, api, code, id);
        bizList.F();
        sysList.F();
        showSnackbar(baseModel.getRespMsg(), R.mipmap.error_hover);
    }
}
