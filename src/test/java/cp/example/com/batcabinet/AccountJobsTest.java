/*
 * Runs the account screens and the push service under Robolectric against a server set up through
 * StandIn with JSON rules. Under "actions", each action maps to replies, some limited by "when"
 * fields; "push" lists messages the hub sends. Helpers log in as u1 with a saved password hash,
 * open each screen from the intent the previous screen started, and count lines in the server's
 * request log. The tests cover the password change and its local checks, the own QR code, a pushed
 * fault that becomes a notification, logout ending the connection, a repeated service start and a
 * failing register call.
 */
package cp.example.com.batcabinet;

import static cp.example.com.batcabinet.StandIn.lastRequest;
import static cp.example.com.batcabinet.StandIn.md5;
import static cp.example.com.batcabinet.StandIn.open;
import static cp.example.com.batcabinet.StandIn.saved;
import static cp.example.com.batcabinet.StandIn.type;
import static cp.example.com.batcabinet.StandIn.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import cp.example.com.batcabinet.Activity.ChangePasswordActivity;
import cp.example.com.batcabinet.Activity.CreatUseCordActivity;
import cp.example.com.batcabinet.Activity.UserActivity;
import cp.example.com.batcabinet.Application.MaintenanceApplication;
import cp.example.com.batcabinet.Server.MessagePush;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The own account screens, and fault messages pushed by the hub. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Kept so the service is destroyed after each test that starts it, which ends its connection
     * before the next test.
     */
    private ServiceController<MessagePush> push;

    @After
    public void stopPush() {
        if (push != null) {
            push.destroy();
        }
    }

    /** Starts the app and opens the user screen with the maintenance menu's user button. */
    private UserActivity openUser() throws Exception {
        return open(1, R.id.mataince_user_button, UserActivity.class);
    }

    /** Starts MainActivity, then plays the host's part: creates and starts the service it started (with a playable sound). */
    private void startPush() {
        // Returning an empty MediaInfo for every data source lets the shadow MediaPlayer accept
        // any sound the service loads.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo();
            }
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric records the start request instead of running the service, so the recorded
        // intent is used to build it. startCommand(0, 1) delivers that intent with flags 0 and
        // start id 1.
        push = Robolectric.buildService(MessagePush.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
    }

    /** A saved login as user "u1", whose saved password is "old1". */
    private static void login(String data) throws Exception {
        StandIn.login(data);
        // Matches the "MobileId" the rules expect. The password is stored through PasswordHash,
        // the same form the first test expects after a change.
        app().userID = "u1";
        saved().edit().putString("password", app().PasswordHash("old1")).commit();
    }

    private ChangePasswordActivity openChangePassword() throws Exception {
        UserActivity user = openUser();
        // The click only records an intent; the next screen is built from that intent.
        user.findViewById(R.id.user_changepassword_btn).performClick();
        return Robolectric.buildActivity(ChangePasswordActivity.class,
                shadowOf(user).getNextStartedActivity()).setup().get();
    }

    private static void change(ChangePasswordActivity screen, String old, String fresh, String again) {
        type(screen, R.id.edit_old_password, old);
        type(screen, R.id.edit_new_password, fresh);
        type(screen, R.id.edit_config_password, again);
        screen.findViewById(R.id.change_password_btn).performClick();
    }

    private static MaintenanceApplication app() {
        return (MaintenanceApplication) RuntimeEnvironment.getApplication();
    }

    /** How many request lines of the server's log contain all the given parts. */
    private static int logged(String... parts) throws Exception {
        // A line counts only if it contains every part; with no parts, every line counts.
        int count = 0;
        for (String line : StandIn.requests()) {
            boolean all = true;
            for (String part : parts) {
                all &= line.contains(part);
            }
            count += all ? 1 : 0;
        }
        return count;
    }

    private static void waitForLogged(final String... parts) throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return logged(parts) > 0;
            }
        });
    }

    private static void waitForHub(final String text) throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(app().hubText);
            }
        });
    }

    @Test
    public void changePasswordSendsNewMd5AndSavesIt() throws Exception {
        // The reply applies only when the request carries token t1 and user u1.
        login("{\"actions\":{\"ModifyPassword\":[{\"when\":{\"Token\":\"t1\",\"MobileId\":\"u1\"},"
                + "\"reply\":{\"Res\":1,\"Msg\":\"\"}}]}}");
        ChangePasswordActivity screen = openChangePassword();
        change(screen, "old1", "new2", "new2");
        waitForToast("修改成功");
        JsonObject data = lastRequest().getAsJsonObject("Data");
        // The server receives the plain MD5 of the new password, while the phone stores
        // PasswordHash of it, so each is checked separately.
        assertEquals(md5("new2"), data.get("NewPassword").getAsString());
        assertEquals(app().PasswordHash("new2"), saved().getString("password", ""));
        // A successful change closes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void changePasswordChecksFieldsAndShowsRefusal() throws Exception {
        // There is no "when" here, so every ModifyPassword request gets this refusal.
        login("{\"actions\":{\"ModifyPassword\":[{\"reply\":{\"Res\":0,\"Msg\":\"令牌已失效\"}}]}}");
        ChangePasswordActivity screen = openChangePassword();
        String saved = saved().getString("password", "");
        // Each row holds the old, new and confirm texts and the expected toast. The same screen is
        // reused, so each case retypes all three fields before pressing the button.
        String[][] cases = {{"", "new2", "new2", "请输入原始密码"}, {"old9", "new2", "new2", "原始密码输入错误"},
                {"old1", "", "new2", "请输入新密码"}, {"old1", "new2", "", "请输入确认密码"},
                {"old1", "new2", "new3", "两次密码输入不一致"}};
        for (String[] c : cases) {
            change(screen, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // None of the five rejected inputs reached the server.
        assertEquals(0, logged("ModifyPassword"));
        change(screen, "old1", "new2", "new2");
        waitForToast("令牌已失效");
        // The refusal keeps the saved hash unchanged and leaves the screen open.
        assertEquals(saved, saved().getString("password", ""));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void ownQrCodeDecodesToUserId() throws Exception {
        login("{\"actions\":{}}");
        UserActivity user = openUser();
        user.findViewById(R.id.user_cord_btn).performClick();
        CreatUseCordActivity screen = Robolectric.buildActivity(CreatUseCordActivity.class,
                shadowOf(user).getNextStartedActivity()).setup().get();
        // The QR image is read straight from the ImageView's drawable. Its pixels pass through
        // ZXing's luminance source and binarizer before decoding.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.mycord_img)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals("u1", text);
    }

    @Test
    public void pushedFaultBecomesNotificationAndLogoutStopsPush() throws Exception {
        // One pushed message, which has to end up as the notification's text.
        login("{\"actions\":{},\"push\":[\"站点A 1号柜 烟雾报警\"]}");
        startPush();
        final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(manager).size() > 0;
            }
        });
        // Exactly one register call, and it carries the logged-in user id.
        assertEquals(1, logged("\"Method\":\"registerInfoPush\"", "\"Args\":[\"u1\"]"));
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("站点A 1号柜 烟雾报警", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's PendingIntent keeps the intent it would send when tapped.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("已连接", app().hubText);

        // The tap opens the start screen again; logging out from there still ends the push connection.
        Robolectric.buildActivity(MainActivity.class, tap).setup();
        UserActivity user = openUser();
        // The name comes only with a login in this run, so after a restored login it stays empty.
        assertEquals("姓名：", ((TextView) user.findViewById(R.id.user_name_text)).getText().toString());
        assertEquals("账号：u1", ((TextView) user.findViewById(R.id.user_id_text)).getText().toString());
        user.findViewById(R.id.user_logout_btn).performClick();
        // The default is true, so a false can only come from a written value.
        assertFalse(saved().getBoolean("loginstatus", true));
        boolean stopSent = false;
        // Any broadcast the app sent with the STOP_CONNECT action counts.
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            stopSent |= "STOP_CONNECT".equals(broadcast.getAction());
        }
        assertTrue(stopSent);
        assertTrue(user.isFinishing());
        // The effect of the broadcast is checked in two places: the server log and hubText.
        waitForLogged("\"Hub\":\"abort\"");
        waitForHub("连接断开");
    }

    @Test
    public void secondStartOfThePushServiceKeepsOneConnection() throws Exception {
        login("{\"actions\":{}}");
        startPush();
        waitForHub("已连接");
        // A second MainActivity (a notification's tap, the units screen's map item) starts the service again.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // withIntent on the same controller hands the second intent to the existing service
        // instance with start id 2. onStartCommand runs again, and no new service is created.
        push.withIntent(shadowOf(again).getNextStartedService()).startCommand(0, 2);
        StandIn.idle();
        // The second start must not open another connection.
        assertEquals(1, logged("\"Hub\":\"connect\""));
        assertEquals("已连接", app().hubText);
    }

    @Test
    public void failedRegisterWhileLoggedInStopsWithoutCrash() throws Exception {
        login("{\"actions\":{}}");
        // Replaces the rules set by login before the service starts, so the register call is the
        // one that fails.
        StandIn.serve("not a data file"); // the hub fails the register call
        startPush();
        waitForLogged("\"Method\":\"registerInfoPush\"", "\"Args\":[\"u1\"]");
        waitForHub("连接断开");
        // A failed register clears the connection flag but leaves the user logged in.
        assertFalse(app().connectState);
        assertTrue(app().loginStatus);
    }
}
