/*
 * Checks connectivity, wraps strings as text/plain request bodies, and signs a parameter map by
 * hashing its entries between two copies of a secret.
 */
package com.android.library.retrofit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Network state and parameter helpers for the Retrofit request layer.
 */
public class HttpTool {

    public static boolean hasNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Returns a sorted copy of params with a "sign" entry added: the upper-case MD5 of SECRET,
     * then every key and value in key order, then SECRET again.
     */
    public static TreeMap getTreeCrc(TreeMap params) {
        TreeMap<String, Object> treeMap = new TreeMap<>();
        StringBuilder builder = new StringBuilder(Constants.SECRET);
        for (Object entry : params.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            treeMap.put(e.getKey().toString(), e.getValue());
            // Each pair is appended as key then value with no separator, so {a=1, b=2} adds a1b2
            // between the two secrets.
            builder.append(e.getKey()).append(e.getValue());
        }
        builder.append(Constants.SECRET);
        // An input key named "sign" still goes into the hash, but its value in the result is
        // overwritten by the computed signature.
        treeMap.put("sign", md5(builder.toString()));
        return treeMap;
    }

    public static RequestBody convertToRequestBody(String param) {
        return RequestBody.create(MediaType.parse("text/plain"), param);
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance(Constants.SIGN_METHOD_MD5);
            byte[] bytes = digest.digest(text.getBytes(Constants.CHARSET_UTF8));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff gives an int from 0 to 255 and %02X pads it to two upper-case digits,
                // so 0x0F prints as 0F.
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // A failing digest or charset lookup is rethrown unchecked, so getTreeCrc throws
            // instead of returning an unsigned map.
            throw new RuntimeException(e);
        }
    }
}
