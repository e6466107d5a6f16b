// Stand-in for the Baidu map SDK's place-search listener.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    /** Called on the main thread with the result of each search. */
    void onGetPoiResult(PoiResult result);
}
