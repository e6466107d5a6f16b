/*
 * Reads and writes liveness settings in one private SharedPreferences file: three boolean switches
 * and three string values, each under its own key. Every public getter and setter gets the
 * preferences from the context and hands them to one of four static helpers. Those helpers treat a
 * null preferences object as absent, so reads return the caller's default and writes are dropped.
 * Writes use commit, so each value is stored before its setter returns.
 */
package com.dordenex.yuegeche.dealer.liveness;

import android.content.Context;
import android.content.SharedPreferences;

public class LivenessPrefs {
    public static final String PREFS_NAME = "lf_sp_liveness";
    public static final String MUSIC_TIPS_SWITCH_KEY = "lf_music_tips_switch";
    public static final String USE_BACK_CAMERA_KEY = "lf_use_back_camera";
    public static final String USE_RANDOM_SEQUENCE_KEY = "lf_use_random_sequence";
    public static final String OUTPUT_TYPE_KEY = "lf_output_type";
    public static final String ACTION_SEQUENCE_KEY = "lf_action_sequence";
    public static final String DETECT_COMPLEXITY_KEY = "lf_detect_complexity";

    /**
     * Returns true when the key was never written or the context is null.
     */
    public static boolean isMusicTipsEnabled(Context context) {
        SharedPreferences preferences = context != null ? context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE) : null;
        return getBoolean(preferences, MUSIC_TIPS_SWITCH_KEY, true);
    }

    public static void setMusicTipsEnabled(Context context, boolean enabled) {
        SharedPreferences preferences = context != null ? context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE) : null;
        saveBoolean(preferences, MUSIC_TIPS_SWITCH_KEY, enabled);
    }

    /**
     * Also defaults to true, so it reads as enabled until it is explicitly set to false.
     */
    public static boolean isUseBackCamera(Context context) {
        SharedPreferences preferences = context != null ? context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE) : null;
        return getBoolean(preferences, USE_BACK_CAMERA_KEY, true);
    }

    public static void setUseBackCamera(Context context, boolean enabled) {
        SharedPreferences preferences = context != null ? context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE) : null;
        saveBoolean(preferences, USE_BACK_CAMERA_KEY, enabled);
    }

    public static void setUseRandomSequence(Context context, boolean useRandomSequence) {
        saveBoolean(getPrefs(context), USE_RANDOM_SEQUENCE_KEY, useRandomSequence);
    }

    /**
     * Unlike the two switches above, this one defaults to false when unset or when the context is
     * null.
     */
    public static boolean isUseRandomSequence(Context context) {
        return getBoolean(getPrefs(context), USE_RANDOM_SEQUENCE_KEY, false);
    }

    public static void setOutputType(Context context, String outputType) {
        saveString(getPrefs(context), OUTPUT_TYPE_KEY, outputType);
    }

    /**
     * The fallback is supplied by the caller, so each call site chooses its own default.
     */
    public static String getOutputType(Context context, String defaultOutputType) {
        return getString(getPrefs(context), OUTPUT_TYPE_KEY, defaultOutputType);
    }

    public static void setActionSequence(Context context, String actionSequence) {
        saveString(getPrefs(context), ACTION_SEQUENCE_KEY, actionSequence);
    }

    /**
     * Returns the empty string when nothing is stored or the context is null.
     */
    public static String getActionSequence(Context context) {
        return getString(getPrefs(context), ACTION_SEQUENCE_KEY, "");
    }

    public static void setDetectComplexity(Context context, String detectComplexity) {
        saveString(getPrefs(context), DETECT_COMPLEXITY_KEY, detectComplexity);
    }

    public static String getDetectComplexity(Context context, String defaultDetectComplexity) {
        return getString(getPrefs(context), DETECT_COMPLEXITY_KEY, defaultDetectComplexity);
    }

    /**
     * Returns null for a null context, and every helper below treats that as no storage.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context != null ? context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) : null;
    }

    /**
     * commit writes synchronously and blocks until the value is stored, unlike apply. A null
     * preferences object makes this a no-op.
     */
    public static void saveBoolean(SharedPreferences sharedPreferences, String key, boolean value) {
        if (sharedPreferences != null) {
            sharedPreferences.edit().putBoolean(key, value).commit();
        }
    }

    /**
     * A stored value wins over defaultValue, and defaultValue is returned only when the key is
     * missing or the preferences are null.
     */
    public static boolean getBoolean(SharedPreferences sharedPreferences,
                                     String key, boolean defaultValue) {
        return sharedPreferences != null ? sharedPreferences.getBoolean(key,
                defaultValue) : defaultValue;
    }

    public static void saveString(SharedPreferences sharedPreferences, String key, String value) {
        if (sharedPreferences != null) {
            sharedPreferences.edit().putString(key, value).commit();
        }
    }

    /**
     * A null defaultValue can come back here as null, so callers that pass null must handle it.
     */
    public static String getString(SharedPreferences sharedPreferences, String key,
                                    String defaultValue) {
        return sharedPreferences != null ? sharedPreferences.getString(key,
                defaultValue) : defaultValue;
    }
}
