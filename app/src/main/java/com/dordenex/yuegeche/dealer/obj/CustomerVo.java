/*
 * Holds one customer row of the credit list. Every field is text with a getter and no setter, so
 * values arrive only when the object is filled from outside, for example by a JSON parser.
 */
package com.dordenex.yuegeche.dealer.obj;

/**
 * One credit customer of the credit list.
 */
public class CustomerVo {
    private String tid;
    private String name;
    private String cellphone;
    private String createDateStr;
    private String beThirdCredit;
    private String faceUuid;

    public String getTid() { return tid; }
    public String getName() { return name; }
    public String getCellphone() { return cellphone; }
    public String getCreateDateStr() { return createDateStr; }
    public String getBeThirdCredit() { return beThirdCredit; }
    public String getFaceUuid() { return faceUuid; }
}
