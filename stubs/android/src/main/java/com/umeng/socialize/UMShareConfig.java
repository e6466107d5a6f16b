// Stand-in for the Umeng share SDK's share settings: kept as set.
package com.umeng.socialize;

public class UMShareConfig {
    private boolean openShareEditActivity;

    public UMShareConfig isOpenShareEditActivity(boolean open) {
        openShareEditActivity = open;
        return this;
    }
}
