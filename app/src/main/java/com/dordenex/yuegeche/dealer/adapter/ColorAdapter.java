/*
 * List adapter for colour choices: every row shows the CarColorVo text, and only the first twelve
 * rows show the dot image from getRes.
 */
package com.dordenex.yuegeche.dealer.adapter;

import android.content.Context;
import android.view.View;

import com.dordenex.yuegeche.dealer.R;
import com.dordenex.yuegeche.dealer.obj.CarColorVo;

import java.util.List;

public class ColorAdapter extends BaseListAdapter {

    public ColorAdapter(Context ctx, List data, int layoutId) {
        super(ctx, data, layoutId);
    }

    @Override
    public void convert(ViewHolder viewHolder, Object obj, int position) {

        CarColorVo carColorVo = (CarColorVo) obj;

        // Positions 0 to 11 get a dot. From the thirteenth row on, INVISIBLE keeps the dot's space
        // so the text stays aligned with the rows above.
        if (position < 12) {
            viewHolder.getView(R.id.iv_dot).setVisibility(View.VISIBLE);
            viewHolder.setImageResource(R.id.iv_dot, carColorVo.getRes());
        } else
            viewHolder.getView(R.id.iv_dot).setVisibility(View.INVISIBLE);
        viewHolder.setText(R.id.tv_brand, carColorVo.getText());

    }
}
