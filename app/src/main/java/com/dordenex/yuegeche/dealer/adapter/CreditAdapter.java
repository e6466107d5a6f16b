/*
 * RecyclerView adapter for customer credit-check rows. Each bind fills in the customer's name,
 * phone number and creation-date string, sets the status badge from getBeThirdCredit, loads the
 * face photo, and sends row taps to the listener with the position. checkedMode is kept on the
 * adapter for callers to set and read back.
 */
package com.dordenex.yuegeche.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordenex.yuegeche.dealer.R;
import com.dordenex.yuegeche.dealer.finals.ApiEndpoints;
import com.dordenex.yuegeche.dealer.obj.CustomerVo;
import com.dordenex.yuegeche.dealer.utils.image.ImageLoader;

public class CreditAdapter extends BaseRecyclerAdapter<CustomerVo> {

    private LayoutInflater inflater;
    /**
     * Starts at -1 until a caller sets it.
     */
    private int checkedMode = -1;

    /**
     * The context is kept in the base class field because ImageLoader needs it on every bind.
     */
    public CreditAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_credithome, parent, false);

        return new CreditViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final CustomerVo csvo = data.get(position);
        final CreditViewHolder viewHolder = (CreditViewHolder) holder;

        // Empty fields clear the text, so a recycled row keeps no text from an earlier customer.
        if (!TextUtils.isEmpty(csvo.getName())) {
            viewHolder.name.setText(csvo.getName());
        } else {
            viewHolder.name.setText("");
        }
        if (!TextUtils.isEmpty(csvo.getCellphone())) {
            viewHolder.cellphone.setText(csvo.getCellphone());
        } else {
            viewHolder.cellphone.setText("");
        }
        if (!TextUtils.isEmpty(csvo.getCreateDateStr())) {
            viewHolder.checkTime.setText(csvo.getCreateDateStr());
        } else {
            viewHolder.checkTime.setText("");
        }
        // Only the exact string "1" shows 查询成功 (query succeeded) with the view unselected; any
        // other value, including null, shows 查询中 (querying) with the view selected.
        if ("1".equals(csvo.getBeThirdCredit())) {
            viewHolder.statusView.setSelected(false);
            viewHolder.statusView.setText("查询成功");
        } else {
            viewHolder.statusView.setSelected(true);
            viewHolder.statusView.setText("查询中");
        }
        // getFaceUuid is appended to the getImageUrl(4) base; a null id becomes the text "null" in
        // the URL, and none_image is the placeholder.
        ImageLoader.loadAvatar(context,
                viewHolder.faceImage, ApiEndpoints.getImageUrl(4) + csvo.getFaceUuid(), R.mipmap.none_image);
        // A new listener is set on every bind so the captured position matches the row being
        // shown.
        viewHolder.llItem.setOnClickListener(new View.OnClickListener() {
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

    public int getCheckedMode() {
        return checkedMode;
    }

    public void setCheckedMode(int checkedMode) {
        this.checkedMode = checkedMode;
    }

    /**
     * Looks up the six child views once per inflated row, so binding reuses them.
     */
    private class CreditViewHolder extends com.github.jdsjlzx.recyclerview.b.a_2 {

        private LinearLayout llItem;
        private TextView statusView;
        private TextView cellphone;
        private TextView name;
        private TextView checkTime;
        private ImageView faceImage;

        public CreditViewHolder(View v) {
            super(v);
            llItem = (LinearLayout) v.findViewById(R.id.ll_item);
            statusView = (TextView) v.findViewById(R.id.tv_status);
            cellphone = (TextView) v.findViewById(R.id.cellphone);
            name = (TextView) v.findViewById(R.id.name);
            checkTime = (TextView) v.findViewById(R.id.tv_checktime);
            faceImage = (ImageView) v.findViewById(R.id.faceimg);
        }
    }


}
