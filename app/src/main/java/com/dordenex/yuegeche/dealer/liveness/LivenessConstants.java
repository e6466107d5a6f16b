/*
 * Holds shared string tokens in three groups: four mode names in lower camel case, four action
 * names in upper case and four level names in lower case. It has no methods or state.
 */
package com.dordenex.yuegeche.dealer.liveness;

public class LivenessConstants {
    public static final String singleImageMode = "singleImg";
    public static final String multiImageMode = "multiImg";
    public static final String videoMode = "video";
    public static final String fullVideoMode = "fullVideo";
    public static final String blinkAction = "BLINK";
    public static final String nodAction = "NOD";
    public static final String mouthAction = "MOUTH";
    public static final String yawAction = "YAW";
    public static final String easyLevel = "easy";
    public static final String normalLevel = "normal";
    public static final String hardLevel = "hard";
    public static final String hellLevel = "hell";
}
