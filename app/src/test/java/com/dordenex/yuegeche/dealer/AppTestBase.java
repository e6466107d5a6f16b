package com.dordenex.yuegeche.dealer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.dordenex.yuegeche.dealer.obj.UserVo;
import com.dordenex.yuegeche.dealer.ui.login.LoginActivity;
import com.dordenex.yuegeche.dealer.utils.ObjectCache;
import com.dordenex.yuegeche.server.StandInServer;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs each test against a fresh stand-in server on 127.0.0.1, with the app pointed at it through
 * the yuegeche.server and yuegeche.images settings, and waits for its replies on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StandInServer server;
    private HttpServer answering;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(0);
        // System properties are process-wide, so each test sets both again before it starts.
        // answerWith later replaces only the server one.
        System.setProperty("yuegeche.server", server.getBaseUrl());
        System.setProperty("yuegeche.images", server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        // This is set only by tests that called answerWith.
        if (answering != null) {
            answering.stop(0);
        }
    }

    /** Points the app at a server on 127.0.0.1 that answers every request with the body, as a broken backend does. */
    protected void answerWith(String body) throws IOException {
        // Port 0 lets the system pick a free port, and the actual port is read back below.
        answering = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context "/" matches every path, so each request gets the same body with status 200
        // and its exact length.
        answering.createContext("/", ex -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        answering.start();
        // Only the API base moves here, so image requests still go to the per-test server.
        System.setProperty("yuegeche.server", "http://127.0.0.1:" + answering.getAddress().getPort() + "/yuegeche-buss");
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (the HTTP callbacks arrive there) or 10 s pass. */
    protected static boolean waitFor(BooleanSupplier condition) {
        // 400 rounds of 25 ms give the 10 s limit, not counting the time spent idling the looper.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // A last idle and check means a condition met during the final round is still reported.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** Signs in through the login screen, as a user does; returns the cached user or null. */
    protected static UserVo login(String phone, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.tv_login).performClick();
        waitFor(() -> login.isFinishing() || snackbarText(login) != null);
        return (UserVo) ObjectCache.getObject(app(), "yuegeche_dealer_user");
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the snackbar shown at the top of the activity's window, or null. */
    protected static String snackbarText(Activity activity) {
        View bar = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return bar == null ? null : ((TextView) bar).getText().toString();
    }

    /** A plain 30x20 picture of one colour, as PNG bytes. */
    protected static byte[] png(int colour) {
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument is ignored and the colour survives exactly.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The colour at the middle of the picture Glide drew into the image view, once it has, or 0. */
    protected static int drawn(View view) {
        BooleanSupplier loaded = () -> glided(((ImageView) view).getDrawable()) != null;
        Bitmap bitmap = waitFor(loaded) ? glided(((ImageView) view).getDrawable()) : null;
        // 0 is also transparent black, so tests should draw with opaque colours to tell a missing
        // image from a match.
        return bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** A cross-fade's new layer, unwrapped (a square view gets it wrapped), if it is a bitmap Glide loaded. */
    private static Bitmap glided(Drawable d) {
        d = d instanceof TransitionDrawable ? ((TransitionDrawable) d).getDrawable(1) : d;
        d = d == null ? null : d.getCurrent();
        return d instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) d).getBitmap() : null;
    }
}
