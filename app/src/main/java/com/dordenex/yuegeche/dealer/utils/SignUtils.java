package com.dordenex.yuegeche.dealer.utils;

import com.dordenex.yuegeche.dealer.finals.AppConstants;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class SignUtils {

    /**
     * Every entry but "signature", sorted by key and joined as k=v with "&" (null counts as ""),
     * then AppConstants.apiSecret appended; the MD5 of its UTF-8 bytes in upper-case hex. Leaving
     * "signature" out gives the same result when a map that was signed before is signed again.
     */
    public static String sign(Map<String, String> map) {
        // The TreeMap copy orders keys by natural String order and leaves the caller's map
        // unchanged. A null key throws.
        TreeMap<String, String> sorted = new TreeMap<String, String>(map);
        sorted.remove("signature");
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            // e.g. {b=2, a=1, signature=S} gives "a=1&b=2", followed by the secret.
            builder.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        builder.append(AppConstants.apiSecret);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(builder.toString().getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff keeps each byte non-negative, so every byte gives exactly two hex
                // digits, 32 characters in all.
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
