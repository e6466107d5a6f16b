// Stand-in for the OkGo HTTP library's text callback; every method is called on the Android main thread.
package com.lzy.okgo.callback;

import android.util.Log;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {

    /** The response body as text, for a response with a 2xx status. */
    public abstract void onSuccess(String data, Call call, Response response);

    /** Upload progress of the request body: bytes sent, bytes in all, their ratio (0..1), bytes per second. */
    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    /** A network failure (response null) or a status outside 2xx. */
    public void onError(Call call, Response response, Exception e) {
        Log.w("OkGo", "request failed: " + (response != null ? response.code() : "no response"), e);
    }
}
