/*
 * Shows each group of feature tags as a titled row holding a TagFlowLayout, styling each tag by
 * its select flag. Tapping a tag flips that flag in the shared data object, calls the tag
 * adapter's c() and then notifies the listener with the tag's index within its group. The
 * selection state lives in the PeculiarityVo objects themselves, so callers read it back from the
 * list they passed in.
 */
package com.dordenex.yuegeche.dealer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dordenex.yuegeche.dealer.R;
import com.dordenex.yuegeche.dealer.obj.PecuVo;
import com.dordenex.yuegeche.dealer.obj.PeculiarityVo;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;

/**
 * Description: 特性标签选择adapter
 */
public class PecuTagAdapter extends BaseListAdapter {

    private ArrayList<PecuVo> pecuList;

    public PecuTagAdapter(Context context, ArrayList<PecuVo> items, int layoutResId) {
        super(context, items, layoutResId);
        this.pecuList = items;
    }

    @Override
    public void convert(ViewHolder holder, final Object item, final int position) {
        final PecuVo vo = (PecuVo) item;
        // The group title comes from the first tag, so every group must hold at least one tag, or
        // get(0) throws.
        holder.setText(R.id.item_title, vo.getBasPeculiarityVos().get(0).getTypeName());
        final TagFlowLayout flowLayout = holder.getView(R.id.zl_pecu);
        // A fresh TagAdapter is built on every bind, so a reused row view always shows the group
        // now bound to it.
        final TagAdapter tagAdapter = new TagAdapter<PeculiarityVo>(vo.getBasPeculiarityVos()) {
            @Override
            public View getView(FlowLayout parent, int position, PeculiarityVo o) {
                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.pecu_text, flowLayout, false);
                tv.setText(o.getPeculiarity());
                // Select value 0 gets the white unselected style; any other value gets the orange
                // selected style.
                if (vo.getBasPeculiarityVos().get(position).isSelect() == 0) {
                    tv.setBackgroundResource(R.drawable.pecu_white);
                    tv.setTextColor(Color.parseColor("#66605C"));
                } else {
                    tv.setBackgroundResource(R.drawable.pecu_orange);
                    tv.setTextColor(Color.WHITE);
                }
                return tv;
            }
        };
        flowLayout.setAdapter(tagAdapter);
        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int tagPosition, FlowLayout parent) {
                // Flips 0 to 1, and any nonzero value to 0.
                if (vo.getBasPeculiarityVos().get(tagPosition).isSelect() == 0) {
                    vo.getBasPeculiarityVos().get(tagPosition).setSelect(1);
                } else {
                    vo.getBasPeculiarityVos().get(tagPosition).setSelect(0);
                }
                tagAdapter.c();
                // The reported position is the tag index inside this group, not the list row, so
                // the listener cannot tell the group from it alone.
                if (listener != null)
                    listener.onItemClick(view, tagPosition);
                return false;
            }
        });
    }
}
