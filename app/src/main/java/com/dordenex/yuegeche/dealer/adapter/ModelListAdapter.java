/*
 * Lists car models and shows a year header above a row only where its year differs from the year
 * of the row before. The list must therefore already be grouped by year. Row clicks send their
 * position to the inherited listener.
 */
package com.dordenex.yuegeche.dealer.adapter;

import android.content.Context;
import android.view.View;

import com.dordenex.yuegeche.dealer.R;
import com.dordenex.yuegeche.dealer.obj.ModelObj;

import java.util.ArrayList;

public class ModelListAdapter extends BaseListAdapter {

    private ArrayList<ModelObj> models;

    public ModelListAdapter(Context context, ArrayList<ModelObj> items, int layoutResId) {
        super(context, items, layoutResId);
        this.models = items;
    }

    @Override
    public void convert(ViewHolder holder, final Object item, final int position) {
        ModelObj modelObj = (ModelObj) item;
        // Compares with the previous entry of the constructor's list; for years 2019, 2019, 2020,
        // headers show at positions 0 and 2 only, and getYear must be non-null or equals throws.
        if (position > 0) {
            if (modelObj.getYear().equals(models.get(position - 1).getYear())) {
                // Both text and visibility are reset because list rows are reused.
                holder.setText(R.id.tv_a_z, "");
                holder.getView(R.id.tv_a_z).setVisibility(View.GONE);
            } else {
                holder.setText(R.id.tv_a_z, modelObj.getYear());
                holder.getView(R.id.tv_a_z).setVisibility(View.VISIBLE);
            }
        } else {
            // Row 0 has no predecessor, so it always shows its year.
            holder.setText(R.id.tv_a_z, modelObj.getYear());
            holder.getView(R.id.tv_a_z).setVisibility(View.VISIBLE);
        }
        holder.setText(R.id.tv_name, modelObj.getModelName());
        holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(v, position);
            }
        });
    }
}
