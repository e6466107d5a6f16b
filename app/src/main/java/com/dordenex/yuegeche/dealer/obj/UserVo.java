/*
 * Holds the logged-in dealer's id, token, status, name, phone, identity number and shop, plus
 * three vehicle counts. token is the only field with a setter, so it can be replaced while the
 * rest stay as loaded; being Serializable lets the whole object be cached. CarDetailsActivity
 * sends tid as userid and token with each request.
 */
package com.dordenex.yuegeche.dealer.obj;

import java.io.Serializable;

/**
 * Logged-in dealer account, kept in ObjectCache under "yuegeche_dealer_user". The counts are text for TextView.setText.
 */
public class UserVo implements Serializable {
    private String tid;
    private String token;
    private String status;
    private String realName;
    private String phone;
    private String identityNo;
    private String sold;
    private String onSale;
    private String pending;
    private String belongShopName;

    public String getTid() { return tid; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getStatus() { return status; }
    public String getRealName() { return realName; }
    public String getPhone() { return phone; }
    public String getIdentityNo() { return identityNo; }
    public String getSold() { return sold; }
    public String getOnSale() { return onSale; }
    public String getPending() { return pending; }
    public String getBelongShopName() { return belongShopName; }
}
