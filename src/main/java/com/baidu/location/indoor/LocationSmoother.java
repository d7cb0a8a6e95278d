/*
 * Smooths a stream of location fixes. updateLocation stores the newest measured position, and a
 * task posted on a Handler every 450 ms moves a separate smoothed position toward it through
 * predict, then reports it to the listener. start begins that loop and stop ends it and clears the
 * filter state. The first fix after a reset seeds the smoothed position, so nothing is reported
 * before it.
 */
package com.baidu.location.indoor;

import android.os.Handler;

import com.baidu.location.BDLocation;

public class LocationSmoother {
    /**
     * Size of a correction, in degrees per coordinate, below which the smoothing task skips
     * reporting.
     */
    static final double POS_RESET_THRESHOLD = 2.0E-6d;
    static final long SMOOTHING_INTERVAL_MS = 450;
    Handler handler;
    long lastFixTime = -1;
    BDLocation lastLocation;
    LocationListener listener;
    /**
     * Minimum time between two reports; the default equals the posting interval.
     */
    long minIntervalMs = 450;
    /**
     * Latest measured position; null until the first fix and again after reset.
     */
    private Vec2D currentPos = null;
    /**
     * Running sum of every error seen since the last reset.
     */
    private Vec2D drift = new Vec2D();
    private Vec2D lastDelta = new Vec2D();
    /**
     * Together with prevMeasurement, holds the errors of the two most recent predict calls.
     */
    private Vec2D prevEstimate = new Vec2D();
    private Vec2D prevMeasurement = new Vec2D();
    private boolean running = false;
    Vec2D smoothedPos = null;
    Runnable updateTask;

    public interface LocationListener {
        void onLocation(BDLocation bDLocation);
    }

    class Vec2D {
        public double latitude;
        public double longitude;

        public Vec2D() {
            this.latitude = 0.0d;
            this.longitude = 0.0d;
        }

        public Vec2D(double lat, double lon) {
            this.latitude = lat;
            this.longitude = lon;
        }

        public Vec2D(Vec2D other) {
            this.latitude = other.latitude;
            this.longitude = other.longitude;
        }

        public Vec2D scale(double scaler) {
            return new Vec2D(this.latitude * scaler, this.longitude * scaler);
        }

        public Vec2D subtract(Vec2D other) {
            return new Vec2D(this.latitude - other.latitude, this.longitude - other.longitude);
        }

        public Vec2D add(Vec2D other) {
            return new Vec2D(this.latitude + other.latitude, this.longitude + other.longitude);
        }

        /**
         * True only when both components are non-zero and their absolute values are below
         * threshold; a component of exactly 0 gives false.
         */
        public boolean isWithin(double threshold) {
            double lat = Math.abs(this.latitude);
            double lon = Math.abs(this.longitude);
            if (lat <= 0.0d || lat >= threshold || lon <= 0.0d || lon >= threshold) {
                return false;
            }
            return true;
        }
    }

    public LocationSmoother() {
        // A Handler built without arguments binds to the Looper of the constructing thread, so
        // this object must be created on a thread that has one, and the task runs there.
        Handler handler = new Handler();
        this.handler = handler;
        this.updateTask = new SmoothRunnable(this);
    }

    // PID-like correction: proportional, accumulated and difference terms of the position error.
    Vec2D predict(Vec2D predicted) {
        // Returns null until a fix has arrived, which keeps the task from reporting anything.
        if (this.currentPos == null || predicted == null) {
            return null;
        }
        Vec2D r = this.currentPos.subtract(predicted);
        this.drift = this.drift.add(r);
        // Difference term: the error of the previous call minus the error of the call before it.
        Vec2D e = this.prevMeasurement.subtract(this.prevEstimate);
        this.prevEstimate = new Vec2D(this.prevMeasurement);
        this.prevMeasurement = new Vec2D(r);
        // Example: an error of 1e-4 on the first call gives drift 1e-4 and a difference term of 0,
        // so the step is 0.2e-4 + 0.01e-4 = 2.1e-5.
        return r.scale(0.2d).add(this.drift.scale(0.01d)).add(e.scale(-0.02d));
    }

    public void reset() {
        // The listener and the last BDLocation are kept; only filter state and report timing are
        // cleared.
        this.lastFixTime = -1;
        this.smoothedPos = null;
        this.currentPos = null;
        this.prevEstimate = new Vec2D();
        this.lastDelta = new Vec2D();
        this.prevMeasurement = new Vec2D();
        this.drift = new Vec2D();
    }

    public boolean isRunning() {
        return this.running;
    }

    public void start(LocationListener listener) {
        // The running guard keeps repeated starts from posting the task twice.
        if (!this.running) {
            this.listener = listener;
            this.running = true;
            this.handler.postDelayed(this.updateTask, SMOOTHING_INTERVAL_MS);
        }
    }

    public void stop() {
        if (this.running) {
            this.running = false;
            this.handler.removeCallbacks(this.updateTask);
            reset();
        }
    }

    public void setMinIntervalMs(long interval) {
        this.minIntervalMs = interval;
    }

    public synchronized void updateLocation(BDLocation location) {
        double lat = location.getLatitude();
        double lon = location.getLongitude();
        // Kept so each report can copy the fix's other fields.
        this.lastLocation = location;
        this.currentPos = new Vec2D(lat, lon);
        if (this.smoothedPos == null) {
            this.smoothedPos = new Vec2D(lat, lon);
        }
    }
}
