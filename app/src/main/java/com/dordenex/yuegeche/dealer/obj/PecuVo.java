package com.dordenex.yuegeche.dealer.obj;

import java.util.List;

/**
 * The features of one type.
 */
public class PecuVo {
    /**
     * The list stays null when absent, so check it before looping over it.
     */
    private List<PeculiarityVo> basPeculiarityVos;

    public List<PeculiarityVo> getBasPeculiarityVos() { return basPeculiarityVos; }
}
