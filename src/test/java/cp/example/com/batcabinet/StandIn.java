package cp.example.com.batcabinet;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cp.example.com.batcabinet.Application.MaintenanceApplication;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: runs the stand-in backend (stubs/standin) as its own process, once per test JVM,
 * points the app at it and waits on the main looper for what the app shows.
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
        app.getSharedPreferences("parameter", 0).edit().putBoolean("loginstatus", true)
                .putString("token", "t1").putString("mobileid", "u1").putString("ip", "127.0.0.1")
                .putString("port", String.valueOf(port)).commit();
        app.Init();
        return app;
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
}
