package com.dordenex.yuegeche.dealer.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps one Serializable value per key in the app's private storage, one file per key under
 * getFilesDir(). A key that was never stored, or whose file cannot be read back, reads as null.
 */
public class ObjectCache {

    /**
     * Storing null removes the key.
     */
    public static void putObject(Context context, String key, Serializable value) {
        // The key is used as a file name under getFilesDir(), so it must be a valid file name
        // there.
        File file = new File(context.getFilesDir(), key);
        if (value == null) {
            file.delete();
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(value);
        } catch (IOException e) {
            // A failed write deletes the file, so a half-written one is never read back. The key
            // then reads as null.
            file.delete();
        }
    }

    public static Object getObject(Context context, String key) {
        File file = new File(context.getFilesDir(), key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // An unreadable file reads as null but stays on disk until the key is stored again or
            // set to null.
            return null;
        }
    }

    public static String getString(Context context, String key) {
        // A missing key gives null. A stored value that is not a String throws ClassCastException.
        return (String) getObject(context, key);
    }

    /**
     * Gives defaultValue when nothing Boolean is stored under the key.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        Object value = getObject(context, key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }
}
