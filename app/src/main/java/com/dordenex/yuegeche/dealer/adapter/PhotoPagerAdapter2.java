/*
 * Pages through vehicle photos. Each page creates a zoomable PhotoView, loads the photo into it
 * with Glide, adds it to the container and returns it as the page key. A long press on a page
 * sends the photo's index to the inherited listener.
 */
package com.dordenex.yuegeche.dealer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.dordenex.yuegeche.dealer.finals.ApiEndpoints;
import com.dordenex.yuegeche.dealer.obj.VehPhotoListVo;
import com.dordenex.yuegeche.dealer.widget.photoview.PhotoView;

import java.util.ArrayList;

public class PhotoPagerAdapter2 extends BasePagerAdapter<VehPhotoListVo> {

    public PhotoPagerAdapter2(ArrayList<VehPhotoListVo> items, Context context) {
        super(items, context, -1);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of throwing; in every other case the count equals
        // the list size.
        if (items == null || items.size() == 0) {
            return 0;
        } else if (items.size() == 1) {
            return 1;
        } else {
            return items.size();
        }
    }
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        PhotoView photoView = new PhotoView(container.getContext());
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null)
                    listener.onItemClick(v, position % items.size());
                return false;
            }
        });
        // The photo path is appended to the image base URL.
        Glide.with(context).load(ApiEndpoints.getImageUrl(4) + items.get(position % items.size()).getPhotoUrl())
                .into(photoView);
        // FILL_PARENT is the older name for MATCH_PARENT, so each photo fills the pager page.
        container.addView(photoView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        return photoView;
    }
}
