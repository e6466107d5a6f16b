/*
 * Binds message records to RecyclerView rows inflated from R.layout.item_news. Each row shows a
 * title, content and creation time, plus a badge and a bottom hint chosen by message type and
 * result, and a content colour chosen by message status. Row clicks pass the adapter position to
 * the listener inherited from the base adapter, which also holds the data list and context. The
 * selected position is only stored and read back; binding never uses it.
 */
package com.dordenex.yuegeche.dealer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordenex.yuegeche.dealer.R;
import com.dordenex.yuegeche.dealer.obj.MsgVo;

public class MessageAdapter extends BaseRecyclerAdapter<MsgVo> {

    private LayoutInflater inflater;
    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;

    public MessageAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(inflater.inflate(R.layout.item_news, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Reads from the inherited data list, so position must be below its size.
        MsgVo item = data.get(position);
        MessageViewHolder holder = (MessageViewHolder) viewHolder;
        holder.statusTextView.setText(item.getTitle());
        holder.contentView.setText(item.getContent());
        holder.timeView.setText(item.getCreateDateStr());
        // Only VOC and IDC show the pass or reject badge, with result "1" meaning pass; CQR and any
        // other type hide it. Any other type has no bottom text.
        if ("VOC".equals(item.getMsgType())) {
            holder.statusView.setVisibility(View.VISIBLE);
            if ("1".equals(item.getResult())) {
                // The selected flag tells pass from reject for any state-dependent drawable; both
                // branches set it because a recycled holder keeps the flag from the row it showed
                // before.
                holder.statusView.setSelected(true);
                holder.statusView.setText("通过");
                holder.bottomTextView.setText("查看车辆信息");
            } else {
                holder.statusView.setSelected(false);
                holder.statusView.setText("驳回");
                holder.bottomTextView.setText("查看或修改车辆信息");
            }
        } else if ("CQR".equals(item.getMsgType())) {
            // Hiding the badge matters here because a recycled holder may still show it from an
            // earlier VOC or IDC row.
            holder.statusView.setVisibility(View.GONE);
            holder.bottomTextView.setText("查看客户征信详情");
        } else if ("IDC".equals(item.getMsgType())) {
            holder.statusView.setVisibility(View.VISIBLE);
            if ("1".equals(item.getResult())) {
                holder.statusView.setSelected(true);
                holder.statusView.setText("通过");
                holder.bottomTextView.setText("查看认证信息");
            } else {
                holder.statusView.setSelected(false);
                holder.statusView.setText("驳回");
                holder.bottomTextView.setText("修改认证信息");
            }
        } else {
            holder.statusView.setVisibility(View.GONE);
            holder.bottomTextView.setText("");
        }
        // Status "1" greys the content to #999999, and any other value, including null, uses the
        // darker #666666; both branches set a colour so a recycled row never keeps the previous
        // one.
        if ("1".equals(item.getMsgStatus())) {
            holder.contentView.setTextColor(Color.parseColor("#999999"));
        } else {
            holder.contentView.setTextColor(Color.parseColor("#666666"));
        }
        // A new listener is attached on each bind and captures that bind's position, so a row that
        // moves without being rebound still reports its old position.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(v, position);
            }
        });
    }

    /**
     * Scans children in order and returns a direct match at once; the first child that is itself a
     * ViewGroup ends the scan with the result of searching inside it, which may be null.
     */
    private View findChildById(ViewGroup viewGroup, int id) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child.getId() == id)
                return child;
            if (child instanceof ViewGroup) {
                child = findChildById((ViewGroup) child, id);
                return child;
            }
        }
        return null;
    }

    /**
     * Caches the six child views once per inflated row, so binding does not repeat findViewById.
     */
    private class MessageViewHolder extends com.github.jdsjlzx.recyclerview.b.a_2 {
        private LinearLayout itemLayout;
        private TextView statusView;
        private TextView contentView;
        private TextView timeView;
        private TextView statusTextView;
        private TextView bottomTextView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            // Each id must exist in item_news with the cast type, or the cast fails or a later set
            // call meets null.
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
            statusView = (TextView) itemView.findViewById(R.id.tv_status);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            statusTextView = (TextView) itemView.findViewById(R.id.tv_statustext);
            bottomTextView = (TextView) itemView.findViewById(R.id.tv_btmtext);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
