package cp.example.com.batcabinet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cp.example.com.batcabinet.Application.MaintenanceApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Test helper: runs the stand-in backend (stubs/standin) as its own process, once per test JVM,
 * points the app at it and waits on the main looper for what the app shows; also the small helpers that the
 * job tests share (logged requests, screens, menus, dialogs, texts).
 */
public final class StandIn {
    private static Process server;
    private static int port;
    private static File data;
    private static File log;

    private StandIn() {
    }

    /** Serves the given data file text ({"actions":{...},"push":[...]}) and returns the port. */
    public static synchronized int serve(String json) throws Exception {
        if (server == null) {
            data = File.createTempFile("standin", ".json");
            log = File.createTempFile("standin", ".log");
            Files.write(data.toPath(), json.getBytes(StandardCharsets.UTF_8));
            ServerSocket socket = new ServerSocket(0);
            port = socket.getLocalPort();
            socket.close();
            server = new ProcessBuilder("java", "-cp", System.getProperty("standin.classpath"),
                    "standin.BackendServer", String.valueOf(port), data.getPath(), log.getPath(),
                    System.getProperty("standin.keystore"), "standin").redirectErrorStream(true).start();
            server.getInputStream().read();
            Runtime.getRuntime().addShutdownHook(new Thread() {
                public void run() {
                    server.destroy();
                }
            });
        }
        Files.write(data.toPath(), json.getBytes(StandardCharsets.UTF_8));
        Files.write(log.toPath(), new byte[0]);
        return port;
    }

    /** Serves the data and logs the app in as user "u1" against the server, as a saved login would. */
    public static MaintenanceApplication login(String json) throws Exception {
        serve(json);
        MaintenanceApplication app = (MaintenanceApplication) RuntimeEnvironment.getApplication();
        saved().edit().putBoolean("loginstatus", true)
                .putString("token", "t1").putString("mobileid", "u1").putString("ip", "127.0.0.1")
                .putString("port", String.valueOf(port)).commit();
        app.Init();
        return app;
    }

    /** Makes the GPS fix the device last had, which the location stand-in hands out. */
    public static void fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The requests the server got since the data was last served, one JSON line each. */
    public static List<String> requests() throws Exception {
        return Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
    }

    /** Idles the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Waits until the latest toast shows the text. */
    public static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits until the TextView with the id on the screen shows the text. */
    public static void waitForText(final Activity activity, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(text(activity, id));
            }
        });
    }

    /** Waits until a support dialog shows, and returns it. */
    public static AlertDialog waitForDialog() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The Data of each request with this Action (any Action when null) that the server logged, in order. */
    public static List<JsonObject> sent(String action) throws Exception {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (String line : requests()) {
            JsonObject request = new JsonParser().parse(line).getAsJsonObject();
            if (request.has("Action") && !request.get("Action").isJsonNull()
                    && (action == null || action.equals(request.get("Action").getAsString()))) {
                found.add(request.getAsJsonObject("Data"));
            }
        }
        return found;
    }

    /** How many SearchSites requests with this Keyword the server logged. */
    public static int searches(String keyword) throws Exception {
        int count = 0;
        for (JsonObject search : sent("SearchSites")) {
            count += keyword.equals(search.get("Keyword").getAsString()) ? 1 : 0;
        }
        return count;
    }

    /** The Data of the last request with this Action that the server logged, or null. */
    public static JsonObject lastSent(String action) throws Exception {
        List<JsonObject> found = sent(action);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** Waits until the server has logged at least count requests with this Action. */
    public static void waitForSentCount(final String action, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return sent(action).size() >= count;
            }
        });
    }

    /** The last request that the server logged, whole (Action, Data). */
    public static JsonObject lastRequest() throws Exception {
        List<String> log = requests();
        return new JsonParser().parse(log.get(log.size() - 1)).getAsJsonObject();
    }

    /** Single quotes to double quotes, so the test data stays readable. */
    public static String json(String text) {
        return text.replace('\'', '"');
    }

    /** The value of a field of the object, private or not, declared in its class or a superclass. */
    public static Object field(Object owner, String name) throws Exception {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getName().equals(name)) {
                    field.setAccessible(true);
                    return field.get(owner);
                }
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** The MD5 of the text's UTF-8 bytes, as 32 lower-case hex digits. */
    public static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** The settings the app saves (login, server, area). */
    public static SharedPreferences saved() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("parameter", 0);
    }

    /** Runs the main looper's clock 20 ms on, doing what falls due in that time (posted work, layout). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Starts MainActivity, selects its tab (1 maintenance, 2 rent), taps the button and starts the screen it asks for. */
    public static <T extends Activity> T open(int tab, int button, Class<T> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationBar) main.findViewById(R.id.main_navigation_bar)).selectTab(tab);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Clicks the anchor, then the item of the support PopupMenu it shows (found in the latest popup window). */
    public static void clickMenuItem(View anchor, int itemId) {
        anchor.performClick();
        idle();
        ListView items = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                ListView.class);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                items.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + itemId);
    }

    /** The first view of the type in the tree, depth first, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types the text into the field with the id on the screen. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Types the text into the dialog's (first) text field. */
    public static void type(Dialog dialog, String text) {
        find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
    }

    /** The text of the TextView with the id on the screen. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with the id in the view's tree. */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with the id in the dialog. */
    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Presses the dialog's button (a DialogInterface.BUTTON_ value) and runs the listener the support dialog posts. */
    public static void pressButton(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a button of the latest dialog. */
    public static void pressButton(int which) {
        pressButton((AlertDialog) ShadowDialog.getLatestDialog(), which);
    }

    /** Taps the dialog's 确定. */
    public static void confirm(AlertDialog dialog) {
        pressButton(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /** Taps 确定 on the latest dialog. */
    public static void confirm() {
        pressButton(DialogInterface.BUTTON_POSITIVE);
    }
}
