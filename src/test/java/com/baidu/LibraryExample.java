/*
 * Runs seven checks one after another under Robolectric and prints one or more "L" lines for each.
 * There are no assertions, so a run stops at the first exception. Checks L4, L6 and L7 depend on
 * timing: L4 uses a local HTTP server on a free port, L6 advances the main looper's clock by hand,
 * and L7 feeds simulated sensor events with real sleeps between them.
 */
package com.baidu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.baidu.android.bbalbs.common.crypto.AesCipher;
import com.baidu.android.bbalbs.common.crypto.Base64;
import com.baidu.android.bbalbs.common.crypto.Md5Hash;
import com.baidu.android.bbalbs.common.crypto.Sha1;
import com.baidu.location.BDLocation;
import com.baidu.location.indoor.GeoMath;
import com.baidu.location.indoor.LocationSmoother;
import com.baidu.location.indoor.OrientationTracker;
import com.baidu.location.indoor.mapversion.IndoorSensorRecorder;
import com.baidu.location.util.BoundaryChecker;
import com.baidu.location.util.NetworkRequest;
import com.baidu.location.util.ServerConfig;
import com.baidu.location.util.StateFile;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs the library part's jobs L1 to L7 on the inputs below and prints what they give:
 * mvn -q test -Dtest=LibraryExample
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    @Test
    public void run() throws Exception {
        crypto();
        boundary();
        stateFile();
        fetch();
        geoMath();
        smoother();
        tracker();
    }

    private void crypto() throws Exception {
        String text = "换电柜 A-17 在线";
        // The same key and IV strings are passed to encrypt and decrypt, so "back" should equal
        // the input text. UTF-8 is used in both directions so that the Chinese characters survive
        // the round trip.
        byte[] sealed = AesCipher.encrypt("0123456789abcdef", "fedcba9876543210", text.getBytes("UTF-8"));
        String b64 = Base64.encode(sealed, "UTF-8");
        String back = new String(AesCipher.decrypt("0123456789abcdef", "fedcba9876543210",
                Base64.decode(b64.getBytes("UTF-8"))), "UTF-8");
        System.out.println("L1 AES+Base64(\"" + text + "\") = " + b64 + " -> \"" + back + "\"");
        // This is the same Md5Hash.md5Hex call with false that MD5.MD5 makes for login passwords.
        System.out.println("L1 MD5(\"abc\") = " + Md5Hash.md5Hex("abc".getBytes("UTF-8"), false)
                + ", SHA-1(\"abc\") = " + Md5Hash.toHex(Sha1.sha1("abc".getBytes("UTF-8")), "", false));
    }

    private void boundary() {
        BoundaryChecker checker = BoundaryChecker.getInstance();
        System.out.println("L2 contains(116.40, 39.90) = " + checker.contains(116.40, 39.90)
                + ", contains(139.70, 35.70) = " + checker.contains(139.70, 35.70));
    }

    private void stateFile() throws IOException {
        // A new temporary directory is made on each run. Slot one is printed without being set
        // here, next to the two slots that are.
        File dir = Files.createTempDirectory("statefile").toFile();
        ServerConfig.setCacheDir(dir.getAbsolutePath());
        StateFile file = StateFile.getInstance();
        file.setSlotFour(1700000000000L);
        file.setSlotTwo(1600000000000L);
        System.out.println("L3 slots one, two, four = " + file.getSlotOne() + ", " + file.getSlotTwo()
                + ", " + file.getSlotFour());
    }

    private void fetch() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back for the request URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A one-element array, because the anonymous handler can only capture effectively final
        // locals.
        final int[] calls = {0};
        server.createContext("/loc", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The reply echoes the query string, so the printed response shows the URL that
                // onStart built.
                byte[] body = ("{\"query\":\"" + exchange.getRequestURI().getQuery() + "\"}").getBytes("UTF-8");
                // the first call fails, the second answers
                exchange.sendResponseHeaders(++calls[0] == 1 ? 503 : 200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        ServerConfig.setRequestUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/loc");
        final CountDownLatch done = new CountDownLatch(1);
        final String[] result = new String[1];
        NetworkRequest request = new NetworkRequest() {
            @Override
            public void onStart(NetworkRequest request) {
                // Runs before the request is sent and appends the query to the URL taken from
                // ServerConfig.
                request.url = request.url + "?cell=460,0,4189,12547";
            }

            @Override
            public void onFinish(boolean success) {
                result[0] = success + " " + response;
                done.countDown();
            }
        };
        request.execute();
        // Waits at most 20 s. If onFinish never runs, result[0] stays null and "null" is printed.
        done.await(20, TimeUnit.SECONDS);
        server.stop(0);
        // calls[0] shows how many requests reached the server, whether one (the 503) or two.
        System.out.println("L4 GET after " + calls[0] + " calls: " + result[0]);
    }

    private void geoMath() {
        // For the angles, a plain mean of 350 and 10 gives 180, while a circular mean gives 0 (or
        // 360). The printed value shows which kind averageAngle computes.
        System.out.println(String.format("L5 distance = %.1f m, bearing = %.2f, average of 350 and 10 = %.1f",
                GeoMath.haversineDistance(39.9042, 116.4074, 31.2304, 121.4737),
                GeoMath.bearing(39.9042, 116.4074, 31.2304, 121.4737),
                GeoMath.averageAngle(Arrays.asList(350f, 10f))));
    }

    private void smoother() throws InterruptedException {
        LocationSmoother smoother = new LocationSmoother();
        // 0 keeps the interval limit from dropping any of the four fixes.
        smoother.setMinIntervalMs(0);
        smoother.start(new LocationSmoother.LocationListener() {
            @Override
            public void onLocation(BDLocation location) {
                System.out.println(String.format("L6 smoothed %.6f, %.6f", location.getLatitude(), location.getLongitude()));
            }
        });
        // One fix, then the same second fix three times, so the printed points show how the output
        // moves toward the repeated position.
        double[][] fixes = {{30.0, 120.0}, {30.001, 120.002}, {30.001, 120.002}, {30.001, 120.002}};
        for (double[] fix : fixes) {
            BDLocation location = new BDLocation();
            location.setLatitude(fix[0]);
            location.setLongitude(fix[1]);
            smoother.updateLocation(location);
            Thread.sleep(5);
            // Advances the paused main looper 450 ms so that callbacks posted there run; without
            // this, onLocation would never print.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        }
        smoother.stop();
    }

    private void tracker() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(manager);
        // Shadow sensors have to be added to the manager before tracker.start() so the tracker can
        // find and register for them.
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadow.addSensor(accel);
        shadow.addSensor(compass);
        OrientationTracker tracker = new OrientationTracker(context, new OrientationTracker.HeadingListener() {
            @Override
            public void onHeadingChanged(double threshold, double heading) {
                System.out.println(String.format("L7 step: heading %.1f, threshold %.3f", heading, threshold));
            }
        });
        tracker.start();
        // 25 steady rounds at 9.8 m/s² with heading 80 give a flat baseline before any peak.
        for (int i = 0; i < 25; i++) {
            shadow.sendSensorEventToListeners(event(compass, 80f), compass);
            shadow.sendSensorEventToListeners(event(accel, 9.8f), accel);
        }
        // A real sleep, not a looper idle, because the tracker's timer runs on wall-clock time.
        Thread.sleep(600); // the tracker's timer samples every 30 ms after 500 ms
        // two steps: a peak of the acceleration magnitude, then a fall of more than 1.6
        for (float peak : new float[]{12.5f, 13.0f}) {
            // The magnitude equals peak, since event() puts it alone on z. Falling back to 9.8
            // drops it by 2.7 for 12.5 and by 3.2 for 13.0, both more than 1.6.
            shadow.sendSensorEventToListeners(event(accel, peak), accel);
            Thread.sleep(100);
            shadow.sendSensorEventToListeners(event(accel, 9.8f), accel);
            Thread.sleep(500);
        }
        System.out.println("L7 steps = " + tracker.getUpdateCount() + ", heading = " + tracker.getHeading()
                + ", recorded compass = " + IndoorSensorRecorder.getOrientation()[0]);
        tracker.stop();
    }

    private static android.hardware.SensorEvent event(Sensor sensor, float value) {
        // The accelerometer value goes on z and the orientation value on x (azimuth), so one
        // number sets the magnitude or the heading.
        float[] values = sensor.getType() == Sensor.TYPE_ACCELEROMETER
                ? new float[]{0f, 0f, value} : new float[]{value, 0f, 0f};
        return SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).setTimestamp(System.nanoTime()).build();
    }
}
