/*
 * Holds the name of the app's custom JPush message permission.
 */
package com.dordenex.yuegeche.dealer;

public final class PushPermission {
  public static final class JPushPermission {
    public static final String JPUSH_MESSAGE = "com.dordenex.yuegeche.dealer.permission.JPUSH_MESSAGE";
  }
}
