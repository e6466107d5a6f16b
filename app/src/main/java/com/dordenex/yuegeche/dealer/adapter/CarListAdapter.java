/*
 * RecyclerView adapter for the dealer's vehicle list. menuMode, set by the caller, decides what
 * the two swipe-menu buttons say and which status badge shows. Each bind formats the sale price
 * with thousands grouping, labels new cars with a monthly payment and used cars with
 * first-registration date and mileage, and loads the cover image. Taps on the row and on both
 * buttons all reach the same listener with the position, so the listener must tell them apart by
 * the view it receives.
 */
package com.dordenex.yuegeche.dealer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.dordenex.yuegeche.dealer.R;
import com.dordenex.yuegeche.dealer.finals.ApiEndpoints;
import com.dordenex.yuegeche.dealer.obj.BasVehicleVo;
import com.dordenex.yuegeche.dealer.utils.DateUtils;
import com.dordenex.yuegeche.dealer.utils.image.ImageLoader;

import java.text.DecimalFormat;

public class CarListAdapter extends BaseRecyclerAdapter<BasVehicleVo> {

    private LayoutInflater inflater;
    /**
     * Starts at -1. Modes 1 and 2 set the button labels, and modes 1 and -1 choose badges; any
     * other value leaves the buttons as they were and hides the badge.
     */
    private int menuMode = -1;

    public CarListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_carlist, parent, false);

        return new CarViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final BasVehicleVo vhvo = data.get(position);
        final CarViewHolder viewHolder = (CarViewHolder) holder;
        viewHolder.carName.setText(vhvo.getVmodel());
        // Pattern ",##0" groups thousands and drops decimals, e.g. 123456.7 becomes "123,457". The
        // price string must parse as a number, or Double.valueOf throws.
        DecimalFormat df = new DecimalFormat(",##0");
        String value = df.format(Double.valueOf(vhvo.getSalesPrice()));
        viewHolder.price.setText("车辆售价  " + value + "元");
        ((SwipeMenuLayout) holder.itemView).a(false).b(false).setSwipeEnable(false);
        // Mode 1 offers list (上架) and delete (删除); mode 2 offers price change (调价) and delist
        // (下架). Each branch sets both colour and text because rows are recycled.
        if (menuMode == 1) {
            if ("2".equals(vhvo.getAuditStatus())) {
                ((SwipeMenuLayout) holder.itemView).e();
            }
            viewHolder.upButton.setBackgroundColor(Color.parseColor("#309AF0"));
            viewHolder.upButton.setText("上架");
            viewHolder.downButton.setBackgroundColor(Color.parseColor("#FF3E3E"));
            viewHolder.downButton.setText("删除");
        } else if (menuMode == 2) {
            viewHolder.upButton.setBackgroundColor(Color.parseColor("#FF8716"));
            viewHolder.upButton.setText("调价");
            viewHolder.downButton.setBackgroundColor(Color.parseColor("#FF3E3E"));
            viewHolder.downButton.setText("下架");
        }

        // Mode 1 shows the audit state: "2" gives a grey under-review badge and "-1" a red
        // rejected badge. Mode -1 shows the sale state: status "7" is in trade and "9" is sold.
        // Every other case hides the badge, which also clears one left on a recycled row.
        if (menuMode == 1) {
            if ("2".equals(vhvo.getAuditStatus())) {
                viewHolder.statusView.setVisibility(View.VISIBLE);
                viewHolder.statusView.setText("审核中");
                viewHolder.statusView.setBackgroundColor(Color.parseColor("#cccccc"));
            } else if ("-1".equals(vhvo.getAuditStatus())) {
                viewHolder.statusView.setVisibility(View.VISIBLE);
                viewHolder.statusView.setText("未通过审核");
                viewHolder.statusView.setBackgroundColor(Color.parseColor("#ff3e3e"));
            } else {
                viewHolder.statusView.setVisibility(View.GONE);
            }
        } else if (menuMode == -1) {
            if ("7".equals(vhvo.getStatus())) {
                viewHolder.statusView.setVisibility(View.VISIBLE);
                viewHolder.statusView.setText("交易中");
                viewHolder.statusView.setBackgroundColor(Color.parseColor("#FF6A00"));
            } else if ("9".equals(vhvo.getStatus())) {
                viewHolder.statusView.setVisibility(View.VISIBLE);
                viewHolder.statusView.setText("已售出");
                viewHolder.statusView.setBackgroundColor(Color.parseColor("#309AF0"));
            } else {
                viewHolder.statusView.setVisibility(View.GONE);
            }
        } else {
            viewHolder.statusView.setVisibility(View.GONE);
        }

        // Only the exact value "new" counts as a new car; any other vtype, including null, is
        // shown as used (二手车).
        if ("new".equals(vhvo.getVtype())) {

            viewHolder.newTag.setSelected(true);
            viewHolder.newTag.setText("新车");
            // The monthly payment uses the same grouping format and must also be numeric.
            String payValue = df.format(Double.valueOf(vhvo.getMonthlyPay()));
            viewHolder.carValue.setText("月供" + payValue + "元");
        } else {
            viewHolder.newTag.setSelected(false);
            viewHolder.newTag.setText("二手车");

            String date = "";

            // The date string is parsed as a long and formatted with DateUtils.DATE_PATTERN plus a
            // trailing space; with no date the text is just the mileage, e.g. "3.5万公里".
            if (!TextUtils.isEmpty(vhvo.getFirstcardDate()))
                date = DateUtils.formatDate(Long.valueOf(vhvo.getFirstcardDate()), DateUtils.DATE_PATTERN) + " ";

            viewHolder.carValue.setText(date + vhvo.getMileage() + "万公里");
        }
        // The cover path is appended to the ApiEndpoints.getImageUrl(4) base, with
        // car_image_nodata as the placeholder image.
        ImageLoader.loadImage(context, viewHolder.carImage,
                ApiEndpoints.getImageUrl(4) + vhvo.getCoverUrl(),
                R.mipmap.car_image_nodata);

        // Listeners are created again on every bind and capture the position from that bind.
        viewHolder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onItemClick(view, position);
            }
        });
        viewHolder.downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onItemClick(view, position);

            }
        });
        viewHolder.upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onItemClick(view, position);
            }
        });

    }

    private View findChildById(ViewGroup vg, int id) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child.getId() == id) {
                return child;
            } else if (child instanceof ViewGroup) {
                return findChildById((ViewGroup) child, id);
            }
        }
        return null;
    }

    public int getMenuMode() {
        return menuMode;
    }

    /**
     * Setting the mode does not notify the adapter; rows already on screen keep the old labels
     * until they are bound again, e.g. after setData or notifyDataSetChanged.
     */
    public void setMenuMode(int menuMode) {
        this.menuMode = menuMode;
    }

    /**
     * Looks up the nine child views once per inflated row, so each bind reuses them instead of
     * calling findViewById.
     */
    private class CarViewHolder extends com.github.jdsjlzx.recyclerview.b.a_2 {

        private LinearLayout llItem;
        private TextView statusView;
        private TextView newTag;
        private TextView carName;
        private TextView carValue;
        private TextView price;
        private TextView upButton;
        private TextView downButton;
        private ImageView carImage;

        public CarViewHolder(View v) {
            super(v);
            llItem = (LinearLayout) v.findViewById(R.id.ll_item);
            statusView = (TextView) v.findViewById(R.id.tv_status);
            newTag = (TextView) v.findViewById(R.id.tv_newtag);
            carName = (TextView) v.findViewById(R.id.tv_carName);
            carValue = (TextView) v.findViewById(R.id.tv_carValue);
            price = (TextView) v.findViewById(R.id.tv_price);
            upButton = (TextView) v.findViewById(R.id.tv_car_top);
            downButton = (TextView) v.findViewById(R.id.tv_car_delect);
            carImage = (ImageView) v.findViewById(R.id.iv_carimg);
        }
    }


}
