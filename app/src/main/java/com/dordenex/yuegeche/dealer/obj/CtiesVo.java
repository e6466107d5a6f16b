package com.dordenex.yuegeche.dealer.obj;

/**
 * A city of a province.
 */
public class CtiesVo {
    /**
     * Only the name is kept, so a city carries no id of its own here.
     */
    private String name;

    public String getName() { return name; }
}
