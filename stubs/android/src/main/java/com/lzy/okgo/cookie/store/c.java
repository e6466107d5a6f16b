// Stand-in for the OkGo HTTP library's cookie store: the cookies each host sets, kept in memory for this process.
package com.lzy.okgo.cookie.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class c implements CookieJar {
    /** Per host, the cookies by name, domain and path; a new one replaces the old. */
    private final Map<String, Map<String, Cookie>> cookies = new HashMap<>();

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
        Map<String, Cookie> kept = cookies.get(url.host());
        if (kept == null) {
            kept = new LinkedHashMap<>();
            cookies.put(url.host(), kept);
        }
        for (Cookie cookie : list) {
            kept.put(cookie.name() + ";" + cookie.domain() + ";" + cookie.path(), cookie);
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        Map<String, Cookie> kept = cookies.get(url.host());
        if (kept != null) {
            for (Cookie cookie : kept.values()) {
                if (cookie.expiresAt() >= System.currentTimeMillis() && cookie.matches(url)) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }
}
