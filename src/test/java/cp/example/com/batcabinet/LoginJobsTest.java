/*
 * Robolectric tests that drive the login and forgotten-password screens against a local server
 * started by StandIn.serve from a JSON script, where each action lists replies with an optional
 * "when" match on the sent fields. Every test begins with openLogin, which stores the server's
 * port; fill and later typing write that port into the port field, so openLogin must come first.
 * Tests click buttons and then wait for a dialog or toast, since replies arrive asynchronously.
 * They then check what was sent through lastSent, what was saved through saved(), and which
 * activity or broadcast followed.
 */
package cp.example.com.batcabinet;

import static cp.example.com.batcabinet.StandIn.confirm;
import static cp.example.com.batcabinet.StandIn.lastSent;
import static cp.example.com.batcabinet.StandIn.md5;
import static cp.example.com.batcabinet.StandIn.saved;
import static cp.example.com.batcabinet.StandIn.type;
import static cp.example.com.batcabinet.StandIn.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.gson.JsonObject;

import cp.example.com.batcabinet.Activity.ForgetPasswordActivity;
import cp.example.com.batcabinet.Activity.LoginActivity;
import cp.example.com.batcabinet.Application.MaintenanceApplication;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in from the menus, and the forgotten password by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Successful login reply with token t9 and two areas, in order AreaId 3 then AreaId 5, so
     * picking list row 1 should save areaId 5.
     */
    private static final String LOGIN_OK = "{\"Res\":1,\"Msg\":\"\",\"Data\":{\"Token\":\"t9\",\"ManaName\":\"张三\","
            + "\"WHMana\":true,\"Areas\":[{\"AreaId\":3,\"AreaName\":\"东区\"},{\"AreaId\":5,\"AreaName\":\"西区\"}]}}";

    /**
     * Set by openLogin and read by fill and the tests, so it only holds this test's server port
     * after openLogin has run.
     */
    private int port;

    /** Starts the app logged out, opens the given menu tab and follows it to the login screen. */
    private LoginActivity openLogin(String data, int tab) throws Exception {
        port = StandIn.serve(data);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationBar) main.findViewById(R.id.main_navigation_bar)).selectTab(tab);
        // Idling the main looper lets the tab selection run and start the login activity before
        // the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The login activity is built from the captured intent, so it receives whatever extras the
        // menu put on it.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private void fill(LoginActivity login, String id, String password) {
        type(login, R.id.edit_loginname, id);
        type(login, R.id.edit_loginpassword, password);
        // Every call writes all four fields, so a later call resets any field an earlier step
        // blanked.
        type(login, R.id.edit_ip, "127.0.0.1");
        type(login, R.id.edit_port, String.valueOf(port));
    }

    @Test
    public void loginFromRentMenuChoosesAreaSavesAndConnects() throws Exception {
        LoginActivity login = openLogin("{\"actions\":{\"Login\":[{\"when\":{\"MobileId\":\"u1\"},\"reply\":"
                + LOGIN_OK + "}]}}", 2);
        fill(login, "u1", "pw1");
        login.findViewById(R.id.login_btn).performClick();
        // The login reply is handled asynchronously, so the test polls until the area-choice
        // dialog exists instead of asserting right after the click.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog;
            }
        });
        JsonObject data = lastSent("Login");
        // The password is sent as its md5, while the saved password is the application's
        // PasswordHash, checked separately below.
        assertEquals(md5("pw1"), data.get("LoginPwd").getAsString());
        AlertDialog areas = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, areas.getListView().getCount());
        // Row 1 is the second area in LOGIN_OK, AreaId 5, which the toast and the saved areaId
        // must both reflect.
        areas.getListView().performItemClick(null, 1, 1);
        confirm(areas);
        assertEquals("你选择了西区", ShadowToast.getTextOfLatestToast());
        SharedPreferences saved = saved();
        assertTrue(saved.getBoolean("loginstatus", false));
        assertEquals("t9", saved.getString("token", ""));
        assertEquals("u1", saved.getString("mobileid", ""));
        assertEquals("127.0.0.1", saved.getString("ip", ""));
        assertEquals(String.valueOf(port), saved.getString("port", ""));
        assertEquals(5, saved.getInt("areaId", 0));
        assertEquals(((MaintenanceApplication) login.getApplication()).PasswordHash("pw1"), saved.getString("password", ""));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the most recent broadcast is checked, so broadcasts sent earlier during setup do
        // not affect the result.
        assertEquals("START_CONNECT", broadcasts.get(broadcasts.size() - 1).getAction());
        assertTrue(login.isFinishing());
    }

    @Test
    public void refusedLoginShowsMsgAndUncheckedRememberSavesNothing() throws Exception {
        // Three scripted replies: u1 gets the full login, u3 gets the same reply with its Areas
        // array emptied by the greedy regex, and any other id falls through to the last entry with
        // Res 0.
        LoginActivity login = openLogin("{\"actions\":{\"Login\":[{\"when\":{\"MobileId\":\"u1\"},\"reply\":"
                + LOGIN_OK + "},{\"when\":{\"MobileId\":\"u3\"},\"reply\":" + LOGIN_OK.replaceAll("\\[.*\\]", "[]")
                + "},{\"reply\":{\"Res\":0,\"Msg\":\"用户不存在\"}}]}}", 1);
        fill(login, "u2", "pw1");
        login.findViewById(R.id.login_btn).performClick();
        waitForToast("用户不存在");
        // After a refusal the application's loginStatus stays false and no area dialog is opened.
        assertFalse(((MaintenanceApplication) login.getApplication()).loginStatus);
        assertNull(ShadowDialog.getLatestDialog());
        // A user without areas has none to choose and stays logged out.
        fill(login, "u3", "pw1");
        login.findViewById(R.id.login_btn).performClick();
        // This reply carries an empty Msg, and the test expects a fixed failure toast in its
        // place.
        waitForToast("登录失败");
        assertFalse(((MaintenanceApplication) login.getApplication()).loginStatus);
        assertNull(ShadowDialog.getLatestDialog());

        // The test expects remembering to end up off after this single click, which later shows as
        // nothing saved to preferences.
        login.findViewById(R.id.rember_cb).performClick();
        fill(login, "u1", "pw1");
        login.findViewById(R.id.login_btn).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog;
            }
        });
        // Confirming without picking a row leaves the first area chosen, as the toast then shows.
        confirm();
        assertEquals("你选择了东区", ShadowToast.getTextOfLatestToast());
        assertTrue(((MaintenanceApplication) login.getApplication()).loginStatus);
        // The login succeeds in memory, but with remembering off the loginstatus key is never
        // written to preferences.
        assertFalse(saved().contains("loginstatus"));
    }

    @Test
    public void eachEmptyLoginFieldShowsItsPrompt() throws Exception {
        LoginActivity login = openLogin("{\"actions\":{}}", 1);
        String[] prompts = {"请输入用户名", "请输入密码", "请输入服务器地址", "请输入服务器端口"};
        int[] fields = {R.id.edit_loginname, R.id.edit_loginpassword, R.id.edit_ip, R.id.edit_port};
        for (int i = 0; i < fields.length; i++) {
            fill(login, "u1", "pw1");
            // A single space is typed so the blank-field check faces whitespace rather than an
            // empty string; each pass blanks one field, and its own prompt must be the latest
            // toast.
            type(login, fields[i], " ");
            login.findViewById(R.id.login_btn).performClick();
            assertEquals(prompts[i], ShadowToast.getTextOfLatestToast());
        }
        // No prompt case may reach the server, so the request log must still be empty.
        assertEquals(0, StandIn.requests().size());
    }

    @Test
    public void forgottenPasswordRequestsCodeAndResets() throws Exception {
        LoginActivity login = openLogin("{\"actions\":{"
                + "\"GetLossPasswordVerifyCode\":[{\"when\":{\"MobileId\":\"13800000000\"},\"reply\":{\"Res\":1,\"Msg\":\"\"}}],"
                + "\"ResetPassword\":[{\"when\":{\"VerifyCode\":\"4321\"},\"reply\":{\"Res\":1,\"Msg\":\"\"}}]}}", 1);
        // Only the server fields are filled, because the forgotten-password link needs the address
        // and port but not a user name or password.
        type(login, R.id.edit_ip, "127.0.0.1");
        type(login, R.id.edit_port, String.valueOf(port));
        login.findViewById(R.id.forget_text).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPasswordActivity.class.getName(), intent.getComponent().getClassName());
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
        type(forget, R.id.edit_forget_id, "13800000000");
        forget.findViewById(R.id.text_authcode).performClick();
        waitForToast("获取验证码成功");
        // The verify-code request must carry the typed phone number as MobileId.
        assertEquals("13800000000", lastSent("GetLossPasswordVerifyCode").get("MobileId").getAsString());
        type(forget, R.id.edit_forget_authcode, "4321");
        forget.findViewById(R.id.forget_password_btn).performClick();
        waitForToast("获取新密码成功");
        // The reset request must carry both the phone number and the code, and the script matches
        // it on VerifyCode 4321.
        JsonObject reset = lastSent("ResetPassword");
        assertEquals("13800000000", reset.get("MobileId").getAsString());
        assertEquals("4321", reset.get("VerifyCode").getAsString());
        // A successful reset closes the forgotten-password screen.
        assertTrue(forget.isFinishing());
    }

    @Test
    public void forgottenPasswordShowsRefusalsAndPrompts() throws Exception {
        LoginActivity login = openLogin("{\"actions\":{"
                + "\"GetLossPasswordVerifyCode\":[{\"reply\":{\"Res\":0,\"Msg\":\"手机号未注册\"}}],"
                + "\"ResetPassword\":[{\"reply\":{\"Res\":0,\"Msg\":\"验证码错误\"}}]}}", 1);
        // With both server fields empty, the address prompt comes first, and the port prompt only
        // appears once the address is filled.
        login.findViewById(R.id.forget_text).performClick();
        assertEquals("请输入服务器地址", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edit_ip, "127.0.0.1");
        login.findViewById(R.id.forget_text).performClick();
        assertEquals("请输入服务器端口", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edit_port, String.valueOf(port));
        login.findViewById(R.id.forget_text).performClick();
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        forget.findViewById(R.id.text_authcode).performClick();
        // Both buttons check the phone number first, before the code.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        forget.findViewById(R.id.forget_password_btn).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.edit_forget_id, "13900000000");
        forget.findViewById(R.id.forget_password_btn).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Every check so far fails before any request is sent, so the server has still seen
        // nothing.
        assertEquals(0, StandIn.requests().size());
        forget.findViewById(R.id.text_authcode).performClick();
        waitForToast("手机号未注册");
        type(forget, R.id.edit_forget_authcode, "1111");
        forget.findViewById(R.id.forget_password_btn).performClick();
        waitForToast("验证码错误");
        // Refusals from the server leave the screen open so the user can try again.
        assertFalse(forget.isFinishing());
    }
}
