package com.dordenex.yuegeche.dealer.obj;

/**
 * Extras of a push message.
 */
public class JPushObj {
}
