/*
 * Walks the login screen under Robolectric from empty fields to a signed-in dealer, checking each
 * snackbar warning, the server's wrong-password message and, on success, the home screen and the
 * user cached under yuegeche_dealer_user.
 */
package com.dordenex.yuegeche.dealer.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dordenex.yuegeche.dealer.AppTestBase;
import com.dordenex.yuegeche.dealer.R;
import com.dordenex.yuegeche.dealer.obj.UserVo;
import com.dordenex.yuegeche.dealer.ui.home.HomeActivity;
import com.dordenex.yuegeche.dealer.utils.ObjectCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LoginJobTest extends AppTestBase {

    /** Empty fields are warned before anything is sent, a wrong password shows the server's word, the right one opens home. */
    @Test
    public void aDealerSignsInWithPhoneAndPassword() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With both fields empty the phone warning comes first; the password warning appears only
        // once a phone is typed.
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("请输入手机号", snackbarText(login));
        type(login, R.id.et_phone, "13800000001");
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("请输入密码", snackbarText(login));
        // A request shows the loading dialog first: none means nothing was sent.
        assertNull(ShadowDialog.getLatestDialog());

        type(login, R.id.et_password, "654321");
        login.findViewById(R.id.tv_login).performClick();
        // The reply arrives asynchronously, so waitFor polls until the snackbar shows the server's
        // message while the screen stays open.
        assertTrue(waitFor(() -> "手机号或密码错误".equals(snackbarText(login))));
        assertFalse(login.isFinishing());

        type(login, R.id.et_password, "123456");
        login.findViewById(R.id.tv_login).performClick();
        // Success finishes the login screen and starts home; waitFor again covers the asynchronous
        // reply.
        assertTrue(waitFor(login::isFinishing));
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        UserVo user = (UserVo) ObjectCache.getObject(app(), "yuegeche_dealer_user");
        assertEquals("13800000001", user.getPhone());
        // The cached user must carry the phone that signed in and a 32-character token.
        assertEquals(32, user.getToken().length());
    }
}
