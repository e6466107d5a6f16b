// Stand-in for the OkGo HTTP library's POST builder: a form body, or a multipart body when asked or when files are added.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class PostRequest {
    private final String url;
    private Object tag;
    private boolean multipart;
    private final List<String[]> fields = new ArrayList<>();
    private final List<Object[]> files = new ArrayList<>();

    public PostRequest(String url) {
        this.url = url;
    }

    /** Kept on the okhttp request (Request.tag()), so calls can be found by it. */
    public PostRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest isMultipart(boolean multipart) {
        this.multipart = multipart;
        return this;
    }

    /** Adds every entry as a text field; with replace, a field of the same name already added is dropped first. */
    public PostRequest params(Map<String, String> params, boolean replace) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (replace) {
                for (Iterator<String[]> it = fields.iterator(); it.hasNext(); ) {
                    if (it.next()[0].equals(entry.getKey())) it.remove();
                }
            }
            fields.add(new String[]{entry.getKey(), entry.getValue() == null ? "" : entry.getValue()});
        }
        return this;
    }

    public PostRequest params(String key, File file) {
        files.add(new Object[]{key, file});
        return this;
    }

    public PostRequest addFileParams(String key, List<File> list) {
        for (File file : list) {
            params(key, file);
        }
        return this;
    }

    /** Sends the request on okhttp's threads; the callback runs on the main thread. */
    public void execute(final StringCallback callback) {
        final OkGo okGo = OkGo.getInstance();
        RequestBody body = buildBody();
        final long total;
        try {
            total = body.contentLength();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        RequestBody counted = new CountingBody(body, total, callback);
        final Request request = new Request.Builder().url(url).tag(tag).post(counted).build();
        okGo.log("POST " + url, null);
        // Only onSuccess, onError and upProgress are ever called here, unlike OkGo, whose
        // callbacks also get onBefore before the request goes out and onAfter once it ends.
        okGo.getOkHttpClient().newCall(request).enqueue(new Callback() {
            private int tries;

            @Override
            public void onFailure(final Call call, final IOException e) {
                if (tries++ < okGo.getRetryCount() && !call.isCanceled()) {
                    okGo.getOkHttpClient().newCall(request).enqueue(this);
                    return;
                }
                okGo.log("failed " + url, e);
                okGo.getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, null, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                String text;
                try {
                    text = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                okGo.log(response.code() + " " + url, null);
                final String data = text;
                okGo.getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            callback.onSuccess(data, call, response);
                        } else {
                            callback.onError(call, response, new IOException("HTTP " + response.code()));
                        }
                    }
                });
            }
        });
    }

    private RequestBody buildBody() {
        if (!multipart && files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] field : fields) {
                form.add(field[0], field[1]);
            }
            return form.build();
        }
        MultipartBody.Builder parts = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String[] field : fields) {
            parts.addFormDataPart(field[0], field[1]);
        }
        for (Object[] entry : files) {
            File file = (File) entry[1];
            String type = URLConnection.guessContentTypeFromName(file.getName());
            parts.addFormDataPart((String) entry[0], file.getName(),
                    RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file));
        }
        return parts.build();
    }

    /** Counts the body's bytes as okhttp writes them and reports the progress on the main thread. */
    private static class CountingBody extends RequestBody {
        private final RequestBody body;
        private final long total;
        private final StringCallback callback;

        CountingBody(RequestBody body, long total, StringCallback callback) {
            this.body = body;
            this.total = total;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return total;
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long start = System.currentTimeMillis();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;
                private long lastReport;

                @Override
                public void write(Buffer source, long count) throws IOException {
                    super.write(source, count);
                    written += count;
                    final long now = System.currentTimeMillis();
                    if (now - lastReport >= 100 || written == total) {
                        lastReport = now;
                        final long current = written;
                        final long speed = current * 1000 / Math.max(1, now - start);
                        OkGo.getInstance().getDelivery().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.upProgress(current, total, total > 0 ? (float) current / total : 1f, speed);
                            }
                        });
                    }
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
