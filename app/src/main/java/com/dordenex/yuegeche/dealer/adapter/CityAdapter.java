/*
 * List adapter for city rows: convert casts each item to CtiesVo, shows its name in provinces_tv,
 * and passes taps on that text view to the listener with the row position.
 */
package com.dordenex.yuegeche.dealer.adapter;

import android.content.Context;
import android.view.View;

import com.dordenex.yuegeche.dealer.R;
import com.dordenex.yuegeche.dealer.obj.CtiesVo;

import java.util.List;

public class CityAdapter extends BaseListAdapter {

    public CityAdapter(Context ctx, List data, int layoutId) {
        super(ctx, data, layoutId);
    }

    @Override
    public void convert(ViewHolder viewHolder, Object obj, final int position) {
        viewHolder.setText(R.id.provinces_tv, ((CtiesVo) obj).getName());
        viewHolder.getView(R.id.provinces_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens on a tap until a listener is set.
                if (listener != null) listener.onItemClick(view, position);
            }
        });
    }
}
