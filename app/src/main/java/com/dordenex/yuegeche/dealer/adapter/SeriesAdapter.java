/*
 * Lists car series under type headers, showing a header only where a row's type differs from the
 * type of the row above. The list must therefore be sorted by type. Row clicks send their position
 * to the inherited listener.
 */
package com.dordenex.yuegeche.dealer.adapter;

import android.content.Context;
import android.view.View;

import com.dordenex.yuegeche.dealer.R;
import com.dordenex.yuegeche.dealer.obj.SeriseObj;

import java.util.ArrayList;

public class SeriesAdapter extends BaseListAdapter {

    private ArrayList<SeriseObj> seriesList;

    public SeriesAdapter(Context context, ArrayList<SeriseObj> items, int layoutResId) {
        super(context, items, layoutResId);
        this.seriesList = items;
    }

    @Override
    public void convert(ViewHolder holder, final Object item, final int position) {
        if (position > 0) {
            // Compares with the previous entry of the constructor's list; for types A, A, B,
            // headers show at rows 0 and 2, and getType must be non-null or equals throws.
            if (((SeriseObj) item).getType().equals(seriesList.get(position - 1).getType())) {
                holder.setText(R.id.tv_a_z, "");
                holder.getView(R.id.tv_a_z).setVisibility(View.GONE);
            } else {
                holder.setText(R.id.tv_a_z, ((SeriseObj) item).getType());
                holder.getView(R.id.tv_a_z).setVisibility(View.VISIBLE);
            }
        } else if (position == 0) {
            holder.setText(R.id.tv_a_z, ((SeriseObj) item).getType());
            holder.getView(R.id.tv_a_z).setVisibility(View.VISIBLE);
        }
        holder.setText(R.id.tv_name, ((SeriseObj) item).getSeriesName());
        holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(v, position);
            }
        });
    }
}
