/*
 * Lists provinces with a letter header on the first row that has each pinyin initial, derived from
 * the Chinese name through PinyinUtils. convert checks for a header by rescanning the list from
 * the top on each bind. Row clicks pass their position to the inherited listener.
 */
package com.dordenex.yuegeche.dealer.adapter;

import android.content.Context;
import android.view.View;

import com.dordenex.yuegeche.dealer.R;
import com.dordenex.yuegeche.dealer.obj.ProvinceVo;
import com.dordenex.yuegeche.dealer.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 省份及选择adapter
 */
public class ProvinceAdapter extends BaseListAdapter {

    private int selectedPosition = -1;
    private ArrayList<ProvinceVo> provinces;

    public ProvinceAdapter(Context context, List items, int layoutResId) {
        super(context, items, layoutResId);
        // The passed list must be an ArrayList of ProvinceVo, or this cast fails.
        this.provinces = (ArrayList<ProvinceVo>) items;
    }

    @Override
    public void convert(ViewHolder holder, Object item, final int position) {
        ProvinceVo vo = (ProvinceVo) item;
        // Shows a header only when getPositionForLetter, searching from the top, returns this very
        // row for the row's initial code; each bind repeats the scan, so binding n rows costs
        // about n squared pinyin conversions.
        if (position == getPositionForLetter(getInitial(vo))) {
            holder.getView(R.id.tv_a_z).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_a_z, PinyinUtils.toPinyin(vo.getNameCn()).substring(0, 1));
        } else {
            holder.getView(R.id.tv_a_z).setVisibility(View.GONE);
        }
        holder.setText(R.id.provinces_tv_1, vo.getName());
        holder.getView(R.id.provinces_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(v, position);
            }
        });
    }

    /**
     * Stores the position and redraws the whole list; convert does not read the stored value.
     */
    public void setSelectedPosition(int pos) {
        this.selectedPosition = pos;
        notifyDataSetChanged();
    }

    /**
     * 汉字转换成ASCII码
     */
    public int getInitial(ProvinceVo provinceVo) {
        // The pinyin must be non-empty, or substring(0,1) throws.
        String pinyin = PinyinUtils.toPinyin(provinceVo.getNameCn());
        String sortString = pinyin.substring(0,1);
        // The char widens to its int code, which is the value getPositionForLetter compares
        // against.
        return sortString.charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForLetter(int letter) {
        for (int i = 0; i < getCount(); i++) {
            ProvinceVo entity = provinces.get(i);
            String pinyin = PinyinUtils.toPinyin(entity.getNameCn());
            String sortString = pinyin.substring(0,1);
            // Upper-cases each candidate initial before comparing it with the passed code, and the
            // loop falls through to -1 when no row matches.
            if (sortString.toUpperCase().charAt(0) == letter) {
                return i;
            }
        }
        return -1;
    }
}
