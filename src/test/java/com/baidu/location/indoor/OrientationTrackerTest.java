package com.baidu.location.indoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.baidu.location.indoor.mapversion.IndoorSensorRecorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

// Sensor events go straight to the tracker's listener and the test calls processSample itself
// instead of the 30 ms timer.
@RunWith(RobolectricTestRunner.class)
public class OrientationTrackerTest {

    private SensorManager manager;
    private Sensor accel;
    private Sensor compass;
    private OrientationTracker tracker;
    private final List<double[]> steps = new ArrayList<double[]>();

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        compass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(manager).addSensor(accel);
        shadowOf(manager).addSensor(compass);
        tracker = new OrientationTracker(context, new OrientationTracker.HeadingListener() {
            @Override
            public void onHeadingChanged(double threshold, double heading) {
                steps.add(new double[]{threshold, heading});
            }
        });
    }

    @After
    public void tearDown() {
        tracker.stop();
        IndoorSensorRecorder.release();
    }

    private void send(Sensor sensor, float x, float y, float z) {
        tracker.sensorListener.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(new float[]{x, y, z}).setTimestamp(1L).build());
    }

    /** One accelerometer reading of this magnitude, then one timer sample. */
    private void sample(float magnitude) {
        send(accel, 0f, 0f, magnitude);
        tracker.processSample();
    }

    @Test
    public void aStepReportsTheHeading() {
        for (int i = 0; i < 20; i++) {
            send(compass, 100f, 1f, 2f);
            send(accel, 0f, 0f, 9.8f);
        }
        sample(12.0f);
        sample(9.8f); // a drop of 2.2 from the peak
        assertEquals(1, steps.size());
        // heading 70% of the way from 0 to 100; threshold 0.42 * 2.2^(1/4)
        assertEquals(70.0, steps.get(0)[1], 1e-6);
        assertEquals(0.42 * Math.pow(12.0 - 9.8, 0.25), steps.get(0)[0], 1e-5);
        assertEquals(1, tracker.getUpdateCount());
        // the recorder has kept the compass reading
        assertEquals(100.0, IndoorSensorRecorder.getOrientation()[0], 1e-6);
    }

    @Test
    public void headingTurnsAcrossNorthTheShortWay() {
        for (int i = 0; i < 20; i++) {
            send(compass, 200f, 0f, 0f);
            send(accel, 0f, 0f, 9.8f);
        }
        for (int i = 0; i < 5; i++) {
            send(compass, 200f, 0f, 0f);
        }
        for (int i = 0; i < 4; i++) {
            send(compass, 30f, 0f, 0f);
        }
        send(compass, 300f, 0f, 0f);
        sample(12.0f);
        sample(9.8f);
        // from about 31 the short way back to 300 passes north: 70% of the way is 327.4
        assertEquals(1, steps.size());
        assertEquals(327.4, steps.get(0)[1], 0.1);
    }

    @Test
    public void stepRulesAndSilentCompass() {
        sample(12.0f);
        sample(9.8f);
        assertEquals(-1, tracker.getUpdateCount()); // fewer than 20 accelerometer readings
        for (int i = 0; i < 20; i++) {
            send(accel, 0f, 0f, 9.8f);
        }
        sample(11.0f);
        sample(9.8f); // a drop of 1.2 is no step
        assertEquals(0, tracker.getUpdateCount());
        sample(12.0f);
        sample(9.8f);
        assertEquals(1, tracker.getUpdateCount());
        sample(12.0f);
        sample(9.8f); // within 440 ms of the last step
        assertEquals(1, tracker.getUpdateCount());

        // a compass that reads only zeros is dropped, and steps are then counted but not reported
        tracker.start();
        assertTrue(shadowOf(manager).hasListener(tracker.sensorListener, compass));
        for (int i = 0; i < 20; i++) {
            send(compass, 0f, 0f, 0f);
        }
        assertFalse(shadowOf(manager).hasListener(tracker.sensorListener, compass));
        assertEquals(0, steps.size());
        tracker.stop();
        assertFalse(shadowOf(manager).hasListener(tracker.sensorListener, accel));
        assertTrue(Double.isNaN(IndoorSensorRecorder.getOrientation()[0])); // released on stop
    }
}
