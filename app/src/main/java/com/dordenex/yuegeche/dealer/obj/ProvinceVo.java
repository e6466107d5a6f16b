package com.dordenex.yuegeche.dealer.obj;

import java.io.Serializable;

/**
 * A province; cached with the city list.
 */
public class ProvinceVo implements Serializable {
    /**
     * A list of these is stored through setCitys and read back with an unchecked cast.
     */
    private String id;
    private String name;
    private String nameCn;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getNameCn() { return nameCn; }
}
