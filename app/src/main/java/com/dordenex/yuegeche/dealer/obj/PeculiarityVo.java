package com.dordenex.yuegeche.dealer.obj;

/**
 * A feature a released car can have; select is 1 when chosen, else 0.
 */
public class PeculiarityVo {
    private String tid;
    private String typeName;
    private String peculiarity;
    private String iconUrl;
    private int select;

    public String getTid() { return tid; }
    public String getTypeName() { return typeName; }
    public String getPeculiarity() { return peculiarity; }
    public String getIconUrl() { return iconUrl; }
    /**
     * isSelect returns the int flag, not a boolean, so compare it with 1 to test selection.
     */
    public int isSelect() { return select; }
    public void setSelect(int select) { this.select = select; }
}
