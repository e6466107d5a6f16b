package com.dordenex.yuegeche.dealer.obj;

/**
 * One credit item; flag 0 abnormal, 1 normal, null none.
 */
public class CustomerCreditListVo {
    private String name;
    private String result;
    /**
     * It is Integer rather than int, so the null "none" state stays apart from 0.
     */
    private Integer flag;

    public String getName() { return name; }
    public String getResult() { return result; }
    public Integer getFlag() { return flag; }
}
