package com.dordenex.yuegeche.dealer.utils;

import com.dordenex.yuegeche.dealer.obj.ProvinceVo;

import java.util.Comparator;

/**
 * Orders provinces by the pinyin of their Chinese names.
 */
public class PinyinCityComparator implements Comparator<ProvinceVo> {

    @Override
    public int compare(ProvinceVo first, ProvinceVo second) {
        // Both names are converted on every comparison. Names with equal pinyin compare as equal.
        return PinyinUtils.toPinyin(first.getNameCn()).compareTo(PinyinUtils.toPinyin(second.getNameCn()));
    }
}
