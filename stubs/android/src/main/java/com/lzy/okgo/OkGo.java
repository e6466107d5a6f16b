// Stand-in for the OkGo HTTP library: its settings and its POST entry point, over the real okhttp3 client.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.c;
import com.lzy.okgo.request.PostRequest;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class OkGo {
    private static OkGo instance;

    private Application context;
    private OkHttpClient client;
    /**
     * Ten seconds each until set, where OkGo's own default is 60 seconds.
     */
    private long connectTimeout = 10000L;
    private long readTimeout = 10000L;
    private long writeTimeout = 10000L;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private long cacheTime = -1L;
    private int retryCount;
    private c cookieStore;
    private SSLContext sslContext;
    private X509TrustManager trustManager;
    private Logger logger;
    private Level logLevel;
    private boolean logExceptions;

    /** Creates the one instance for the application; the calls on getInstance() then configure it. */
    public static void init(Application app) {
        getInstance().context = app;
    }

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /** Logs every request and its answer under the given logger name at the given level. */
    public OkGo debug(String tag, Level level, boolean printExceptions) {
        logger = Logger.getLogger(tag);
        logLevel = level;
        logExceptions = printExceptions;
        return this;
    }

    /** Connect timeout in milliseconds. */
    public OkGo c(long millis) {
        connectTimeout = millis;
        client = null;
        return this;
    }

    /** Read timeout in milliseconds. */
    public OkGo a(long millis) {
        readTimeout = millis;
        client = null;
        return this;
    }

    /** Write timeout in milliseconds. */
    public OkGo b(long millis) {
        writeTimeout = millis;
        client = null;
        return this;
    }

    /** Only NO_CACHE exists here: answers are never cached. */
    public OkGo setCacheMode(CacheMode mode) {
        cacheMode = mode;
        return this;
    }

    /** How long a cached answer would stay valid (-1: for ever); nothing is cached under NO_CACHE. */
    public OkGo d(long millis) {
        cacheTime = millis;
        return this;
    }

    /** How many times a request that fails on the network is sent again. */
    public OkGo a(int count) {
        retryCount = count;
        return this;
    }

    public OkGo a(c store) {
        cookieStore = store;
        client = null;
        return this;
    }

    /** Trusts exactly the given X.509 certificates for https; none given keeps the platform's trust. */
    public OkGo a(InputStream... certificates) {
        if (certificates == null || certificates.length == 0) {
            return this;
        }
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null);
            for (int i = 0; i < certificates.length; i++) {
                keyStore.setCertificateEntry("cert" + i, factory.generateCertificate(certificates[i]));
                certificates[i].close();
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            client = null;
        } catch (Exception e) {
            throw new IllegalArgumentException("certificates could not be read", e);
        }
        return this;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
            if (cookieStore != null) {
                builder.cookieJar(cookieStore);
            }
            if (sslContext != null) {
                builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
            }
            client = builder.build();
        }
        return client;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /** A handler on the main thread, for the callbacks. */
    public Handler getDelivery() {
        return new Handler(Looper.getMainLooper());
    }

    /**
     * Only one line per request reaches the log: the URL, the answer code, or the failure. OkGo's
     * logging interceptor also writes headers and bodies.
     */
    public void log(String message, Exception e) {
        if (logger != null) {
            logger.log(logLevel, message, logExceptions ? e : null);
        }
    }
}
