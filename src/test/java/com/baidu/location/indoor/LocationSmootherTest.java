/*
 * Drives LocationSmoother on Robolectric's main looper. Fixes go in through updateLocation, and
 * each tick lets one timed smoothing step run and possibly report to the listener, which collects
 * the reports in order. The tests pin down the step size, the 2e-6 cutoff for reporting, silence
 * after stop and the minimum gap between reports.
 */
package com.baidu.location.indoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.location.BDLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationSmootherTest {

    private final List<BDLocation> reported = new ArrayList<BDLocation>();
    private final LocationSmoother smoother = new LocationSmoother();
    private final LocationSmoother.LocationListener listener = new LocationSmoother.LocationListener() {
        @Override
        public void onLocation(BDLocation bDLocation) {
            reported.add(bDLocation);
        }
    };

    private static BDLocation fix(double lat, double lon) {
        BDLocation location = new BDLocation();
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setLocType(BDLocation.TypeGpsLocation);
        return location;
    }

    private void tick() throws InterruptedException {
        Thread.sleep(5); // the report gap is measured on the wall clock
        // Advancing the main looper by one smoothing interval lets one scheduled step run per
        // tick, which is why each tick adds at most one report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LocationSmoother.SMOOTHING_INTERVAL_MS));
    }

    @Test
    public void stepsTowardTheLatestFix() throws Exception {
        // With a zero minimum interval, only the step size decides whether a tick reports.
        smoother.setMinIntervalMs(0);
        smoother.start(listener);
        assertTrue(smoother.isRunning());
        tick();
        assertEquals(0, reported.size()); // no fix yet
        smoother.updateLocation(fix(30.0, 120.0));
        tick();
        assertEquals(30.0, reported.get(0).getLatitude(), 1e-12);
        smoother.updateLocation(fix(30.001, 120.002));
        tick();
        // 0.2 of the gap plus 0.01 of the summed gap, then the difference term joins in
        assertEquals(30.00021, reported.get(1).getLatitude(), 1e-12);
        assertEquals(120.00042, reported.get(1).getLongitude(), 1e-12);
        assertEquals(BDLocation.TypeGpsLocation, reported.get(1).getLocType());
        tick();
        // The remaining gap is 30.001 − 30.00021 = 0.00079, and the summed gap now adds it to the
        // earlier 0.001. The difference term then subtracts 0.02 × 0.001.
        double lat = 30.00021 + 0.2 * 0.00079 + 0.01 * (0.001 + 0.00079) - 0.02 * 0.001;
        assertEquals(lat, reported.get(2).getLatitude(), 1e-12);
    }

    @Test
    public void tinyStepsAndStopReportNothing() throws Exception {
        smoother.setMinIntervalMs(0);
        smoother.start(listener);
        smoother.updateLocation(fix(30.0, 120.0));
        tick();
        smoother.updateLocation(fix(30.000001, 120.000001));
        tick();
        assertEquals(1, reported.size()); // a step under 2e-6 in both is not reported
        smoother.updateLocation(fix(31.0, 121.0));
        // stop comes before any tick, so the pending jump to 31.0, far above the cutoff, is never
        // reported.
        smoother.stop();
        tick();
        tick();
        assertEquals(1, reported.size());
        assertFalse(smoother.isRunning());
    }

    @Test
    public void reportsNoFasterThanTheMinimumInterval() throws Exception {
        // One minute between reports; the ticks only sleep 5 ms each, so the second fix stays
        // unreported.
        smoother.setMinIntervalMs(60000);
        smoother.start(listener);
        smoother.updateLocation(fix(30.0, 120.0));
        tick();
        smoother.updateLocation(fix(31.0, 121.0));
        tick();
        tick();
        assertEquals(1, reported.size());
    }
}
