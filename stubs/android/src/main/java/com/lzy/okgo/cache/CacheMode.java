// Stand-in for the OkGo HTTP library's cache modes; the app only ever turns caching off.
package com.lzy.okgo.cache;

public enum CacheMode {
    /**
     * OkGo also has modes that read or fill a cache. Only this one exists here.
     */
    NO_CACHE
}
