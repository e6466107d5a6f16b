/*
 * Wraps android.util.Log behind one static switch, so every call is a no-op that returns -1 until
 * enabled is set to true. The overloads differ in how the tag is chosen: the shared tag field, an
 * explicit tag, or the simple class name of a passed object. They also differ in how the message
 * is built: from one string, a string with a Throwable, or a varargs list joined without
 * separators. When enabled, each call returns whatever Log returns.
 */
package com.dordenex.yuegeche.dealer.log;

import android.util.Log;

public final class AppLog {
    /**
     * Public and mutable. It starts false, so nothing is logged until a caller turns it on.
     */
    public static boolean enabled = false;
    /**
     * Read only by the two one-argument info overloads. setTag changes it for all later calls.
     */
    private static String tag = "Log";

    private AppLog() {
    }

    public static void setTag(String tag) {
        AppLog.tag = tag;
    }

    /**
     * Logs object.toString() under the shared tag. A null object returns -1 without logging.
     */
    public static int info(Object object) {
        return enabled && object != null ? Log.i(tag, object.toString()) : -1;
    }

    public static int info(String msg) {
        return enabled && msg != null ? Log.i(tag, msg) : -1;
    }

    /**
     * The two-string and Throwable overloads return -1 for a null msg, while the object-tag
     * overloads pass msg to Log unchecked.
     */
    public static int verbose(String tag, String msg) {
        return enabled && msg != null ? Log.v(tag, msg) : -1;
    }

    public static int debug(String tag, String msg) {
        return enabled && msg != null ? Log.d(tag, msg) : -1;
    }

    public static int info(String tag, String msg) {
        return enabled && msg != null ? Log.i(tag, msg) : -1;
    }

    public static int warn(String tag, String msg) {
        return enabled && msg != null ? Log.w(tag, msg) : -1;
    }

    public static int error(String tag, String msg) {
        return enabled && msg != null ? Log.e(tag, msg) : -1;
    }

    /**
     * This varargs form runs when the arguments match no fixed overload; for example, debug("T",
     * "id=", 3) logs "id=3".
     */
    public static int verbose(String tag, Object... args) {
        return enabled ? Log.v(tag, concatArgs(args)) : -1;
    }

    public static int debug(String tag, Object... args) {
        return enabled ? Log.d(tag, concatArgs(args)) : -1;
    }

    public static int info(String tag, Object... args) {
        return enabled ? Log.i(tag, concatArgs(args)) : -1;
    }

    public static int warn(String tag, Object... args) {
        return enabled ? Log.w(tag, concatArgs(args)) : -1;
    }

    public static int error(String tag, Object... args) {
        return enabled ? Log.e(tag, concatArgs(args)) : -1;
    }

    /**
     * Appends each non-null argument's toString() with no separator. Null or empty args give an
     * empty message.
     */
    private static String concatArgs(Object... args) {
        if (args == null || args.length <= 0) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (Object arg : args) {
            if (args != null && arg != null) {
                builder.append(arg.toString());
            }
        }

        return builder.toString();
    }

    public static int verbose(String tag, String msg, Throwable tr) {
        return enabled && msg != null ? Log.v(tag, msg, tr) : -1;
    }

    public static int debug(String tag, String msg, Throwable tr) {
        return enabled && msg != null ? Log.d(tag, msg, tr) : -1;
    }

    public static int info(String tag, String msg, Throwable tr) {
        return enabled && msg != null ? Log.i(tag, msg, tr) : -1;
    }

    public static int warn(String tag, String msg, Throwable tr) {
        return enabled && msg != null ? Log.w(tag, msg, tr) : -1;
    }

    public static int error(String tag, String msg, Throwable tr) {
        return enabled && msg != null ? Log.e(tag, msg, tr) : -1;
    }

    /**
     * The tag is the simple name of the argument's runtime class. getClass is called on clazz
     * whenever logging is enabled, so clazz must not be null then.
     */
    public static int verbose(Object clazz, String msg) {
        return enabled ? Log.v(clazz.getClass().getSimpleName(), msg) : -1;
    }

    public static int debug(Object clazz, String msg) {
        return enabled ? Log.d(clazz.getClass().getSimpleName(), msg) : -1;
    }

    public static int info(Object clazz, String msg) {
        return enabled ? Log.i(clazz.getClass().getSimpleName(), msg) : -1;
    }

    public static int warn(Object clazz, String msg) {
        return enabled ? Log.w(clazz.getClass().getSimpleName(), msg) : -1;
    }

    public static int error(Object clazz, String msg) {
        return enabled ? Log.e(clazz.getClass().getSimpleName(), msg) : -1;
    }
}
