/*
 * Shows each feature entry as an icon loaded from the image server with its name beside it, and
 * adds no click handling.
 */
package com.dordenex.yuegeche.dealer.adapter;

import android.content.Context;

import com.dordenex.yuegeche.dealer.R;
import com.dordenex.yuegeche.dealer.finals.ApiEndpoints;
import com.dordenex.yuegeche.dealer.obj.PeculiarityListVo;

import java.util.ArrayList;

public class PeculiarityIconAdapter extends BaseListAdapter {

    private ArrayList<PeculiarityListVo> items;
    public PeculiarityIconAdapter(Context context, ArrayList<PeculiarityListVo> items, int layoutResId) {
        super(context, items, layoutResId);
        this.items = items;
    }

    @Override
    public void convert(ViewHolder holder, final Object item, final int position) {
        PeculiarityListVo vo = (PeculiarityListVo) item;
        // The icon URL is the base from ApiEndpoints.getImageUrl(4) with the entry's icon path
        // appended; the two zeros fill loadImage's placeholder and error-image parameters.
        holder.loadImage(context, R.id.iv_pecu_img, ApiEndpoints.getImageUrl(4) + vo.getIconUrl(), 0, 0);
        holder.setText(R.id.tv_name, vo.getPeculiarity());
    }
}
