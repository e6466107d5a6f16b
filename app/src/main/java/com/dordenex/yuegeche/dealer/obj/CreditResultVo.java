/*
 * Pairs a credit customer's identity fields with the list of credit items returned for them.
 * getCustomerCreditList returns the stored list itself, so changing that list changes this object.
 */
package com.dordenex.yuegeche.dealer.obj;

import java.util.ArrayList;

/**
 * A credit customer with the results of the credit query.
 */
public class CreditResultVo {
    private String faceUuid;
    private String name;
    private String cellphone;
    private String identityNo;
    private ArrayList<CustomerCreditListVo> customerCreditList;

    public String getFaceUuid() { return faceUuid; }
    public String getName() { return name; }
    public String getCellphone() { return cellphone; }
    public String getIdentityNo() { return identityNo; }
    public ArrayList<CustomerCreditListVo> getCustomerCreditList() { return customerCreditList; }
}
