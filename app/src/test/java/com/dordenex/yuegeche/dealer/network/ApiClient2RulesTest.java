/*
 * Checks how ApiClient2 turns replies other than success into screen effects, and that signed
 * parameters survive form encoding. Each step drives a LoginActivity or calls ApiClient2 directly,
 * then uses waitFor to run the main looper, because the HTTP callbacks arrive there. The
 * yuegeche.server property is rewritten between steps, and the next request follows it. Requests
 * go first to the server AppTestBase starts, then to answerWith's server, which returns fixed
 * HTML, then to a port with no listener.
 */
package com.dordenex.yuegeche.dealer.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dordenex.yuegeche.dealer.AppTestBase;
import com.dordenex.yuegeche.dealer.R;
import com.dordenex.yuegeche.dealer.ui.home.SingleLoginActivity;
import com.dordenex.yuegeche.dealer.ui.login.LoginActivity;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ApiClient2RulesTest extends AppTestBase {

    /** respCode 101 opens SingleLoginActivity; a body starting with <html> (also to an upload) and a failed connection are told on screen. */
    @Test
    public void repliesOtherThanSuccessReachTheScreen() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", "u1");
        params.put("token", "stale");
        // No user has signed in here, so the token is made up. The expected effect is an activity
        // start, not a snackbar.
        ApiClient2.post(login, "/zs/personalInfo/queryAccountInfo/v1_4", params, false);
        // Peeking leaves the intent queued, so getNextStartedActivity on the next line can still
        // read it.
        assertTrue(waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
        assertEquals(SingleLoginActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // answerWith replies with HTTP 200, so the server error shown below can only come from the
        // HTML body.
        answerWith("<html><body>502 Bad Gateway</body></html>");
        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_password, "123456");
        login.findViewById(R.id.tv_login).performClick();
        assertTrue(waitFor(() -> "服务器异常".equals(snackbarText(login))));
        // A fresh activity for the upload, because login's snackbar already shows the same text
        // and would pass the check by itself.
        Activity upload = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ApiClient2.uploadPhotosWithTag(upload, "/zs/v1/zimgOpr/upload", new HashMap<>(), new ArrayList<>(), false, -1);
        assertTrue(waitFor(() -> "服务器异常".equals(snackbarText(upload))));

        int closed;
        // Port 0 makes the OS pick a free port. The socket closes when the try ends, so nothing
        // listens there and the next click fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("yuegeche.server", "http://127.0.0.1:" + closed + "/yuegeche-buss");
        login.findViewById(R.id.tv_login).performClick();
        assertTrue(waitFor(() -> login.getString(R.string.err_net).equals(snackbarText(login))));
    }

    /** Values that form encoding changes (&, =, +, %, spaces, Chinese) are signed as the server reads them back. */
    @Test
    public void signedParametersPassTheServersCheck() {
        // The password holds each character that form encoding rewrites. Getting the
        // wrong-credentials message, rather than another error, shows the request got as far as
        // checking the password.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_password, "a&b=c +%20密码");
        login.findViewById(R.id.tv_login).performClick();
        assertTrue(waitFor(() -> snackbarText(login) != null));
        assertEquals("手机号或密码错误", snackbarText(login));
    }
}
