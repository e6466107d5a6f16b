/*
 * Lists map search results as the city and name above the address. A check icon marks the single
 * row whose position equals selectedPosition, and row clicks pass their position to the inherited
 * listener.
 */
package com.dordenex.yuegeche.dealer.adapter;

import android.content.Context;
import android.view.View;

import com.baidu.mapapi.search.core.PoiInfo;
import com.dordenex.yuegeche.dealer.R;

import java.util.List;

/**
 * Description: 地址搜索adapter
 */
public class PoiSearchAdapter extends BaseListAdapter {

    /**
     * -1 matches no row, so no check icon shows until a position is set.
     */
    private int selectedPosition = -1;

    public PoiSearchAdapter(Context context, List items, int layoutResId) {
        super(context, items, layoutResId);
    }

    @Override
    public void convert(ViewHolder holder, Object item, final int position) {
        PoiInfo vo = (PoiInfo) item;
        holder.setText(R.id.tv_cityname, vo.city + " " + vo.name);
        holder.setText(R.id.tv_address, vo.address);
        holder.getView(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(v, position);
            }
        });
        // setSelectedPosition does not refresh the list, so the caller must call
        // notifyDataSetChanged before the icon moves.
        if (selectedPosition == position) {
            holder.getView(R.id.iv_sel).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_sel).setVisibility(View.GONE);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
