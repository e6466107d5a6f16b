/*
 * Carries one shop as Gson fills it from the find and update replies; any field absent from a
 * reply stays null, and the getters give the fields back unchanged.
 */
package com.dordenex.yuegeche.obj;

import java.io.Serializable;

/**
 * A dealer's shop.
 */
public class ShopDataVo implements Serializable {
    private String tid;
    private String shopName;
    private String address;
    private String province;
    private String city;
    private String phone;

    public String getTid() { return tid; }
    public String getShopName() { return shopName; }
    public String getAddress() { return address; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getPhone() { return phone; }
}
