/*
 * Shows a paged list of credit customers under a header image, and routes the add button by the
 * user's status. initData wires CreditAdapter inside the library adapter, sizes the header and
 * empty-state views, and sends the first request. loadCustomers posts a page request, and the
 * reply reaches handleResult, which clears the rows on page 0, appends them on later pages and
 * toggles the empty-state view. The pageIndex field is shared by the list callbacks, handleResult
 * and the failure paths, and each of these may step it back so the next load asks for the same
 * page again. A tap on the add button either opens the add-customer screen, shows an
 * authentication prompt answered through handler, or opens a status screen.
 */
package com.dordenex.yuegeche.dealer.ui.home;

import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordenex.yuegeche.dealer.DealerApplication;
import com.dordenex.yuegeche.dealer.R;
import com.dordenex.yuegeche.dealer.adapter.CreditAdapter;
import com.dordenex.yuegeche.dealer.adapter.OnItemClickListener;
import com.dordenex.yuegeche.dealer.network.ApiClient2;
import com.dordenex.yuegeche.dealer.obj.BaseModel;
import com.dordenex.yuegeche.dealer.obj.CustomerVo;
import com.dordenex.yuegeche.dealer.ui.base.BaseFragment;
import com.dordenex.yuegeche.dealer.ui.credit.AddCustomActivity;
import com.dordenex.yuegeche.dealer.ui.credit.CreditDetialActivity;
import com.dordenex.yuegeche.dealer.ui.mine.AuthenticationActivity;
import com.dordenex.yuegeche.dealer.ui.mine.NotAuthenticationActivity;
import com.dordenex.yuegeche.dealer.ui.mine.SubAuthenticationActivity;
import com.dordenex.yuegeche.dealer.utils.SystemBarUtils;
import com.dordenex.yuegeche.dealer.widget.HintDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class CreditFragment extends BaseFragment implements View.OnClickListener {
    private LRecyclerView recyclerView;
    /**
     * Wraps customerAdapter and is the adapter actually set on recyclerView; in initData it is
     * also handed the inflated credit_head view.
     */
    private com.github.jdsjlzx.recyclerview.b recyclerAdapter;
    private LinearLayoutManager layoutManager;
    private ImageView topImage;
    private LinearLayout creditLayout;
    private LinearLayout noDataLayout;

    /**
     * Backing list given to customerAdapter.setData before the first load; handleResult parses
     * each page into its own local list, which reaches the adapter only through addAll.
     */
    private ArrayList<CustomerVo> customerList;
    private CreditAdapter customerAdapter;
    private ImageView addCreditButton;
    /**
     * Zero-based page number sent as nextPage. It is reset to 0 on refresh and incremented on
     * load-more. A page that comes back empty or null, or fails, steps it back, so the next
     * load-more asks for the same page again.
     */
    private int pageIndex = 0;

    public CreditFragment() {
        super(R.layout.fag_credit_fragment, 0);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // Inflated without a parent; topImage is looked up in this view rather than through
        // findView, and the view itself is passed to recyclerAdapter.a below.
        View view = LayoutInflater.from(activity).inflate(R.layout.credit_head, null, false);

        creditLayout = (LinearLayout) findView(R.id.ll_credit);

        noDataLayout = (LinearLayout) findView(R.id.ll_nodata);
        noDataLayout.setVisibility(View.GONE);

        recyclerView = (LRecyclerView) findView(R.id.custom_recycler_view);
        topImage = (ImageView) view.findViewById(R.id.top_img);

        addCreditButton = (ImageView) findView(R.id.iv_addCredit);
        addCreditButton.setOnClickListener(this);

        customerList = new ArrayList<>();
        customerAdapter = new CreditAdapter(activity);
        customerAdapter.setCheckedMode(1);
        customerAdapter.setData(customerList);

        recyclerAdapter = new com.github.jdsjlzx.recyclerview.b(activity, customerAdapter);
        recyclerView.setAdapter(recyclerAdapter);

        recyclerAdapter.a(view);
        // The change duration is zeroed on the current animator before the animator is removed
        // altogether, so no row changes animate when pages are cleared or appended.
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.setItemAnimator(null);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setRefreshProgressStyle(22);

        customerAdapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Opens the detail screen with the tid of the tapped row; position indexes the
                // adapter's data list directly.
                openActivity(CreditDetialActivity.class, customerAdapter.getData().get(position).getTid());
            }
        });
        recyclerView.setLScrollListener(new LRecyclerView.b() {
            @Override
            public void a() {
                // Starts again from page 0, so handleResult clears the adapter when the reply
                // arrives before adding the new rows.
                pageIndex = 0;
                loadCustomers();
            }

            @Override
            public void b() {
                addCreditButton.setVisibility(View.GONE);
            }

            @Override
            public void c() {
                addCreditButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void d() {
                // The page is advanced before the request is made. If the response is empty or
                // fails, it is decremented again.
                pageIndex++;
                loadCustomers();
            }

            @Override
            public void a(int dx, int dy) {

            }
        });

        /**
         *  设置暂无内容提示的位置
         */
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) noDataLayout.getLayoutParams();
        // Element 0 of getRealScreenSize times 2 and then divided by 5, in integer arithmetic:
        // 1080 gives 2160 / 5 = 432. The header image below gets the same height, so the
        // empty-state hint sits at that offset.
        params.setMargins(0, SystemBarUtils.getRealScreenSize(activity)[0] * 2 / 5, 0, 0);
        noDataLayout.setLayoutParams(params);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) topImage.getLayoutParams();
        // The header image spans element 0 of getRealScreenSize and is 2/5 as tall, for example
        // 1080 wide by 432 high.
        lp.width = SystemBarUtils.getRealScreenSize(activity)[0];
        lp.height = SystemBarUtils.getRealScreenSize(activity)[0] * 2 / 5;
        topImage.setLayoutParams(lp);

        // Only when the window draws under a translucent status bar (API 19 and up) is
        // creditLayout made taller by the status bar height, so its contents are not covered by
        // the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) creditLayout.getLayoutParams();
            layoutParams.height += SystemBarUtils.getStatusBarHeight(activity);
            creditLayout.setLayoutParams(layoutParams);
        }

        // Requests page 0 as soon as the views are wired; the rows arrive through handleResult.
        loadCustomers();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void handleResult(String jsonResult, String postUrl) {
        // Dispatches on the request path, which must match the string in loadCustomers exactly;
        // replies for any other path are ignored.
        switch (postUrl) {
            case "/zs/basBussAccount/queryCreditCustomerList/v1_2":
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<CustomerVo>>() {
                }.getType();
                // The local list shadows the customerList field. For example, on page 2 a reply
                // with three customers appends three rows, while an empty array or a null parse
                // result adds nothing and steps pageIndex back to 1.
                ArrayList<CustomerVo> customerList = gson.fromJson(jsonResult, type);
                // A page-0 reply replaces the current rows, so a reload does not duplicate
                // entries; later pages only append.
                if (pageIndex == 0) {
                    customerAdapter.clear();
                }
                if (customerList != null) {
                    if (customerList.size() > 0) {
                        customerAdapter.addAll(customerList);
                    } else {
                        // The page is never stepped below zero; an empty first page leaves the
                        // list cleared and shows the empty-state view.
                        if (pageIndex != 0)
                            pageIndex--;
                    }
                } else {
                    if (pageIndex != 0)
                        pageIndex--;
                }

                //显示暂无内容
                if (customerAdapter != null) {
                    // The empty-state view follows the adapter's total row count, not this reply's
                    // size, so an empty later page keeps it hidden.
                    if (customerAdapter.getData().size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Called on every reply to this path, whether or not rows were added; pageFailed
                // makes the same call when a request fails.
                recyclerView.F();
                recyclerAdapter.f();

                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_addCredit:
                // Nothing happens when there is no user or when the status is none of "1", "0",
                // "-1" or "2".
                if (getUser() != null) {
                    // Status "1" starts AddCustomActivity with request code 11099 through the
                    // host, which is cast to HomeActivity, so this fragment must be hosted by that
                    // activity.
                    if ("1".equals(getUser().getStatus())) {
                        ((HomeActivity) getActivity()).startActivityForResult(AddCustomActivity.class, null, 11099);
                    } else if ("0".equals(getUser().getStatus())) {
                        // The 7 passed here matches the case handled in handler below, which opens
                        // AuthenticationActivity; the two must stay in step.
                        HintDialog.show(activity, 7, handler, "您需要先完成车商认证，才可以使用征信服务哦", "", "取消", "立即认证");
                    } else if ("-1".equals(getUser().getStatus())) {
                        openActivity(NotAuthenticationActivity.class, "征信服务");
                    } else if ("2".equals(getUser().getStatus())) {
                        openActivity(SubAuthenticationActivity.class, null);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void loadCustomers() {
        HashMap<String, String> params = new HashMap<>();
        // getUser() is dereferenced without a check, so a logged-in user is required. The "" +
        // prefix turns the id, token and page into strings, so a null token is sent as the text
        // "null".
        params.put("userid", "" + getUser().getTid());
        params.put("token", "" + getUser().getToken());
        params.put("nextPage", "" + pageIndex);
        // Each request asks for 15 rows of page pageIndex; the reply is matched by path in
        // handleResult.
        params.put("pageSize", "15");
        ApiClient2.post(this, "/zs/basBussAccount/queryCreditCustomerList/v1_2", params, false);
    }

    /**
     * Public way to reload from page 0, taking the same steps as the scroll listener's a().
     */
    public void refresh() {
        pageIndex = 0;
        loadCustomers();
    }

    @Override
    public void showRequestError(BaseModel baseModel, String postUrl) {
        super.showRequestError(baseModel, postUrl);
        // Steps the page back before the server's message is shown.
        pageFailed();
        showSnackbar(baseModel.getRespMsg(), R.mipmap.error_hover);
    }

    @Override
    public void onCancel(String code) {
        super.onCancel(code);
        // A cancelled request steps the page back in the same way but shows no message.
        pageFailed();
    }

    /**
     * A failed request ends the list's refresh or load-more, and a failed later page steps back, so
     * the next load-more asks for it again.
     */
    private void pageFailed() {
        // Example: a load-more that moved pageIndex from 1 to 2 and then failed returns it to 1,
        // while a failed page 0 stays at 0.
        if (pageIndex != 0)
            pageIndex--;
        recyclerView.F();
    }

    @Override
    public void showRequestErrorWithCode(BaseModel baseModel, String postUrl, int code) {
        super.showRequestErrorWithCode(baseModel, postUrl, code);
        showSnackbar(baseModel.getRespMsg(), R.mipmap.error_hover);
    }

    @Override
    public void showRequestErrorWithCodes(BaseModel baseModel, String postUrl, int code, int subCode) {
        super.showRequestErrorWithCodes(baseModel, postUrl, code, subCode);
        showSnackbar(baseModel.getRespMsg(), R.mipmap.error_hover);
    }

    @Override
    public void showSnackbar(String msg, int ic) {
        // TextUtils.isEmpty covers both null and "", so no snackbar appears for either. The
        // snackbar is built on creditLayout with a white background and black text, found through
        // R.id.snackbar_text.
        if (!TextUtils.isEmpty(msg)) {
            TSnackbar snackbar = TSnackbar
                    .a(creditLayout, msg, TSnackbar.LENGTH_SHORT);
            snackbar.a(ic, 16.0F);
            snackbar.a(15);
            View snackbarView = snackbar.b();
            // The top padding comes from DealerApplication.statusBarHeight, so the snackbar text is
            // pushed down by that amount.
            snackbarView.setPadding(0, DealerApplication.statusBarHeight, 0, 0);
            snackbarView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.BLACK);
            snackbar.c();
        }
    }

    /**
     * Handles what 7 by opening AuthenticationActivity with lefttext set to "车库"; returning false
     * lets the Handler's own handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 7:
                    HashMap<String, String> infoMap = new HashMap<String, String>();
                    infoMap.put("lefttext", "车库");
                    openActivity(AuthenticationActivity.class, infoMap);
                    break;
                default:
                    break;
            }
            return false;
        }
    });
}
