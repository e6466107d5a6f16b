/*
 * ViewPager adapter for vehicle photos. Each page is built in code as a new ImageView that fills
 * the pager and is stretched with FIT_XY. It is loaded from the image base URL plus the photo's
 * path, with the launcher icon as placeholder, and is added to the container. destroyItem in the
 * base class removes it again.
 */
package com.dordenex.yuegeche.dealer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dordenex.yuegeche.dealer.R;
import com.dordenex.yuegeche.dealer.finals.ApiEndpoints;
import com.dordenex.yuegeche.dealer.obj.BasVehiclePhoto;
import com.dordenex.yuegeche.dealer.utils.image.ImageLoader;

import java.util.ArrayList;

public class PhotoPagerAdapter extends BasePagerAdapter<BasVehiclePhoto> {

    public PhotoPagerAdapter(ArrayList<BasVehiclePhoto> datas, Context context) {
        // -1 is passed as the layout id because the pages are built in code, not inflated.
        super(datas, context, -1);
    }

    @Override
    public int getCount() {
        // Returns 0 for a null or empty list and the list size otherwise, e.g. 1 photo gives 1
        // page and 5 photos give 5.
        return items == null || items.size() == 0 ? 0 : items.size() == 1 ? 1 : items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        final ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Position modulo the list size maps a page back to its photo; with as many pages
                // as photos, page 3 of 5 stays 3.
                if (listener != null)
                    listener.onItemClick(imageView, position % items.size());
            }
        });

        ImageLoader.loadImage(context, imageView, ApiEndpoints.getImageUrl(4) +
                items.get(position % items.size()).getPhotoUrl(), R.mipmap.ic_launcher);
        container.addView(imageView);
        return imageView;

    }

}
