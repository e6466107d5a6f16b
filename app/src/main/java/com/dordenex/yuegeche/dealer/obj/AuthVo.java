/*
 * Carries a dealer's certification record: name, identity number, shop, address, city, coordinates
 * and a list of certification entries, all as text. Every field is read-only through a getter, and
 * the class is Serializable so it can be put into a HashMap extra.
 */
package com.dordenex.yuegeche.dealer.obj;

import java.io.Serializable;
import java.util.List;

/**
 * Certification info; travels in the "auth" entry of a HashMap extra.
 */
public class AuthVo implements Serializable {
    private String result;
    private List<String> certificationDatas;
    private String realName;
    private String identityNo;
    private String shopName;
    private String address;
    private String city;
    /**
     * Latitude and longitude stay strings, so a reader that needs numbers must parse them and
     * allow for null.
     */
    private String latitude;
    private String longitude;

    public String getResult() { return result; }
    public List<String> getCertificationDatas() { return certificationDatas; }
    public String getRealName() { return realName; }
    public String getIdentityNo() { return identityNo; }
    public String getShopName() { return shopName; }
    public String getAddress() { return address; }
    public String getCity() { return city; }
    public String getLatitude() { return latitude; }
    public String getLongitude() { return longitude; }
}
