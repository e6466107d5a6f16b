package com.dordenex.yuegeche.dealer.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {

    /**
     * Upper-case pinyin without tones or spaces, e.g. 北京 gives BEIJING. pinyin4j reads whole
     * words where it knows them (重庆 gives CHONGQING); anything that is not a Chinese character is
     * kept as it is.
     */
    public static String toPinyin(String text) {
        // A new format on each call. These settings form a valid combination, so the catch below
        // is not expected to run.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as V, e.g. 绿 gives LV.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        try {
            return PinyinHelper.toHanYuPinyinString(text, format, "", true);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // Rethrown unchecked, so callers need not handle an exception this fixed format does
            // not produce.
            throw new IllegalStateException(e);
        }
    }
}
