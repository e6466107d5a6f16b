package com.dordenex.yuegeche.dealer.obj;

import java.io.Serializable;

/**
 * Subscription info of a vehicle.
 */
public class SubscribeInfoVo implements Serializable {
}
