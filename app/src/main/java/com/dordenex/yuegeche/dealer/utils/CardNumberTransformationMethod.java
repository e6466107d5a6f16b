package com.dordenex.yuegeche.dealer.utils;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows a lower-case x in an ID number as X; the text itself keeps what was typed.
 */
public class CardNumberTransformationMethod extends ReplacementTransformationMethod {

    @Override
    protected char[] getOriginal() {
        // Only x is mapped; the two arrays pair up index by index and must stay the same length.
        return new char[]{'x'};
    }

    @Override
    protected char[] getReplacement() {
        return new char[]{'X'};
    }
}
