package com.dordenex.yuegeche.dealer.obj;

/**
 * A row of the colour list: dot drawable and colour name.
 */
public class CarColorVo {
    /**
     * res holds a drawable resource id and stays 0 until setRes is called.
     */
    private int res;
    private String text;

    public int getRes() { return res; }
    public void setRes(int res) { this.res = res; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
}
