/*
 * List adapter for brand rows: convert casts each item to BrandObj, loads its icon from
 * ApiEndpoints.getImageUrl(4) followed by the icon path, and shows the brand name.
 */
package com.dordenex.yuegeche.dealer.adapter;

import android.content.Context;

import com.dordenex.yuegeche.dealer.R;
import com.dordenex.yuegeche.dealer.finals.ApiEndpoints;
import com.dordenex.yuegeche.dealer.obj.BrandObj;

import java.util.ArrayList;

public class BrandAdapter extends BaseListAdapter {

    private ArrayList<BrandObj> brands;

    public BrandAdapter(Context ctx, ArrayList<BrandObj> data, int layoutId) {
        super(ctx, data, layoutId);
        this.brands = data;
    }

    @Override
    public void convert(ViewHolder viewHolder, Object obj, int position) {

        BrandObj bvo = (BrandObj) obj;

        viewHolder.loadImage(context, R.id.iv_brand_img, ApiEndpoints.getImageUrl(4) + bvo.getIcon(), 0, 0);
        viewHolder.setText(R.id.tv_brand, bvo.getName());
    }
}
