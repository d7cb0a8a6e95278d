/*
 * Estimates the heading and detects acceleration peaks from phone sensors. SensorEventHandler,
 * registered in start, writes raw accelerometer values, smoothed orientation angles, counters and
 * the motion state into this object on the sensor thread. A Timer runs UpdateTask every 30 ms,
 * which calls processSample to compute the acceleration magnitude, judge stillness over 31-sample
 * windows and, on a qualifying peak, update the heading and notify the HeadingListener. Nothing is
 * processed until 20 accelerometer samples have arrived, and stop unregisters the sensors and
 * cancels the timer.
 */
package com.baidu.location.indoor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import com.baidu.location.indoor.mapversion.IndoorSensorRecorder;

import java.util.HashMap;
import java.util.Timer;

public class OrientationTracker {
    /**
     * Low-pass state for highPassFilter; starts at zero and persists between samples.
     */
    private float[] lowpSensor;
    public SensorEventListener sensorListener = new SensorEventHandler(this);
    /**
     * 0 after still-looking readings, 1 otherwise; volatile because both the sensor callback and
     * the timer thread write it.
     */
    volatile int motionState = 1;

    public interface HeadingListener {
        void onHeadingChanged(double threshold, double heading);
    }

    Timer timer;
    private boolean started;
    /**
     * Number of accelerometer events; processing and the public getters wait until it reaches 20.
     */
    int sampleCount;
    /**
     * Counts orientation-sensor events, not gyroscope events.
     */
    int gyroSampleCount;
    private final long samplePeriod;
    boolean sensorActive;
    private boolean manualOrientation;
    private boolean manualApplied;
    /**
     * Bit flags ORed in by addFlag and cleared by resetCalibrationState; addFlag(0) leaves it
     * unchanged.
     */
    private int calibrationState;
    float[] accelValues;
    double[] orientation;
    private int windowSize;
    /**
     * Ring of the last windowSize magnitudes, used for the stillness variance.
     */
    private double[] magnitudeHistory;
    private int magIndex;
    /**
     * Ring of the last 6 magnitudes, used by hasPeakAbove.
     */
    private double[] recentMagnitudes;
    private int recentIndex;
    private long lastUpdateTime;
    private int updateCount;
    private int windowSampleCount;
    private double baseHeading;
    private double maxMagnitude;
    private double minMagnitude;
    private double minThreshold;
    private double threshold;
    private double maxThreshold;
    private double thresholdFactor;
    private int sensorIndex;
    private float headingOffset;
    int stepHistorySize;
    int stepHistoryIndex;
    /**
     * Ring of the last 20 azimuth values from the orientation sensor, filled by
     * SensorEventHandler.
     */
    double[] stepHistory;
    /**
     * Set from hasRecentActivity; when false, heading updates reach the callback only in manual
     * mode.
     */
    boolean alwaysNotify;
    /**
     * Stays -1 until the first detected peak.
     */
    private double heading;
    private String sensorSignature;
    private double minAmplitude;
    private int minUpdateIntervalMs;
    SensorManager sensorManager;
    private int sensorDelay;
    private Sensor accelSensor;
    Sensor orientationSensor;
    private Sensor gyroSensor;
    private HeadingListener callback;

    double interpolate(double S, double T, double x) {
        // Moves from S toward T by fraction x along the shorter arc. The result may leave [0,
        // 360): S=350, T=10, x=0.7 gives d=20 and 364, so callers wrap it.
        double d = T - S;
        if (d < -180.0d) {
            d += 360.0d;
        } else if (d > 180.0d) {
            d -= 360.0d;
        }
        return (d * x) + S;
    }

    private double variance(double[] values) {
        int i;
        int s = values.length;
        double sum1 = 0.0d;
        for (double v : values) {
            sum1 += v;
        }
        double avg = sum1 / ((double) s);
        double sum2 = 0.0d;
        for (i = 0; i < s; i++) {
            sum2 += (values[i] - avg) * (values[i] - avg);
        }
        // Sample variance with an n-1 divisor; it needs at least two values, and magnitudeHistory
        // always holds 31.
        return sum2 / ((double) (s - 1));
    }

    private void pushMagnitude(double magnitude) {
        // Writes first and then advances, so recentIndex-1 (mod 6) is always the newest slot.
        this.recentMagnitudes[this.recentIndex % 6] = magnitude;
        this.recentIndex++;
        this.recentIndex %= 6;
    }

    private synchronized void addFlag(int flag) {
        this.calibrationState |= flag;
    }

    float[] highPassFilter(float x, float y, float z) {
        float[] filteredValues = new float[3];
        // Exponential low-pass with weight 0.2 on the new value; subtracting it leaves the
        // fast-changing part, removing the slowly varying component such as gravity.
        this.lowpSensor[0] = (this.lowpSensor[0] * 0.8f) + (0.19999999f * x);
        this.lowpSensor[1] = (this.lowpSensor[1] * 0.8f) + (0.19999999f * y);
        this.lowpSensor[2] = (this.lowpSensor[2] * 0.8f) + (0.19999999f * z);
        filteredValues[0] = x - this.lowpSensor[0];
        filteredValues[1] = y - this.lowpSensor[1];
        filteredValues[2] = z - this.lowpSensor[2];
        return filteredValues;
    }

    private boolean hasPeakAbove(double threshold) {
        for (int i = 1; i <= 5; i++) {
            // True when any of the 5 older samples exceeds the newest by more than threshold, that
            // is, the magnitude has just fallen from a recent peak. Adding 6 twice keeps the index
            // non-negative: with recentIndex 0 and i 5, (-6+12)%6 is 0.
            if (this.recentMagnitudes[(((((this.recentIndex - 1) - i) + 6) + 6) % 6)] - this.recentMagnitudes[(((this.recentIndex - 1) + 6) % 6)] > threshold) {
                return true;
            }
        }
        return false;
    }

    final boolean hasRecentActivity() {
        boolean hasSteps = false;
        for (int i = 0; i < this.stepHistorySize; i++) {
            // Any azimuth above 1e-7 counts, so a history of all zeros, as from a sensor that
            // reports nothing useful, returns false.
            if (this.stepHistory[i] > 1.0E-7d) {
                hasSteps = true;
                break;
            }
        }
        if (hasSteps) {
            return true;
        }
        return false;
    }

    // Builds a string of '0'/'1' flags telling which of the listed sensor types the device has.
    private void buildSensorSignature() {
        // Char order follows the mapped indices: 9 chars from API 18 upward, 7 below.
        // getSensorList(-1) asks for every sensor type. An exception leaves the signature null.
        try {
            HashMap<Integer, Integer> sensorMapping = new HashMap<>();
            sensorMapping.put(Integer.valueOf(Sensor.TYPE_ACCELEROMETER), Integer.valueOf(0));
            sensorMapping.put(Integer.valueOf(Sensor.TYPE_LINEAR_ACCELERATION), Integer.valueOf(1));
            sensorMapping.put(Integer.valueOf(Sensor.TYPE_GRAVITY), Integer.valueOf(2));
            sensorMapping.put(Integer.valueOf(Sensor.TYPE_GYROSCOPE), Integer.valueOf(3));
            sensorMapping.put(Integer.valueOf(Sensor.TYPE_MAGNETIC_FIELD), Integer.valueOf(4));
            sensorMapping.put(Integer.valueOf(Sensor.TYPE_ROTATION_VECTOR), Integer.valueOf(5));
            sensorMapping.put(Integer.valueOf(Sensor.TYPE_PRESSURE), Integer.valueOf(6));
            if (Build.VERSION.SDK_INT >= 18) {
                sensorMapping.put(Integer.valueOf(Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED), Integer.valueOf(7));
                sensorMapping.put(Integer.valueOf(Sensor.TYPE_GYROSCOPE_UNCALIBRATED), Integer.valueOf(8));
            }
            int size = sensorMapping.size();
            char[] sensorSignature = new char[size];
            for (int i = 0; i < size; i++) {
                sensorSignature[i] = '0';
            }
            for (Sensor s : this.sensorManager.getSensorList(-1)) {
                int type = s.getType();
                if (sensorMapping.get(Integer.valueOf(type)) != null) {
                    int ind = ((Integer) sensorMapping.get(Integer.valueOf(type))).intValue();
                    if (ind < size) {
                        sensorSignature[ind] = '1';
                    }
                }
            }
            this.sensorSignature = new String(sensorSignature);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deactivate() {
        // Stops SensorEventHandler from forwarding samples to IndoorSensorRecorder.
        this.sensorActive = false;
    }

    final void processSample() {
        if (this.sampleCount >= 20) {
            long currTs = System.currentTimeMillis();
            float[] lf_accel = new float[3];
            // Snapshots of the shared arrays, so writes from the sensor thread can't change values
            // partway through the computation.
            System.arraycopy(this.accelValues, 0, lf_accel, 0, 3);
            double[] orientation = new double[3];
            System.arraycopy(this.orientation, 0, orientation, 0, 3);
            // Magnitude of the raw, unfiltered acceleration.
            double magnitude = Math.sqrt((double) ((lf_accel[0] * lf_accel[0]) + (lf_accel[1] * lf_accel[1]) + (lf_accel[2] * lf_accel[2])));
            this.magnitudeHistory[this.magIndex] = magnitude;
            pushMagnitude(magnitude);
            this.windowSampleCount++;
            if (magnitude > this.maxMagnitude) {
                this.maxMagnitude = magnitude;
            } else if (magnitude < this.minMagnitude) {
                this.minMagnitude = magnitude;
            }
            this.magIndex++;
            if (this.magIndex == this.windowSize) {
                this.magIndex = 0;
                double accelVar = variance(this.magnitudeHistory);
                // A window can only switch to still (0) when the state was already 0 and the
                // variance is below 0.3; any other case sets moving. Entering 0 is left to the
                // sensor handler.
                if (this.motionState != 0 || !(accelVar < 0.3d)) {
                    addFlag(1);
                    this.motionState = 1;
                } else {
                    addFlag(0);
                    this.motionState = 0;
                }
            }
            // A step is counted when the magnitude peak is high enough and enough time has passed.
            boolean tooFast = currTs - this.lastUpdateTime <= ((long) this.minUpdateIntervalMs);
            if (!tooFast && hasPeakAbove(this.minAmplitude)) {
                this.updateCount++;
                this.lastUpdateTime = currTs;
                double h = orientation[0];
                double orig_h = orientation[0];
                boolean sensor_notify = false;
                // In manual mode the recorder's heading replaces the sensor value, falling back to
                // the sensor value if it is NaN or negative, and the callback is always notified.
                if (this.manualOrientation && IndoorSensorRecorder.isEnabled()) {
                    h = IndoorSensorRecorder.getOrientation()[0];
                    sensor_notify = true;
                    if (Double.isNaN(h) || h < 0.0d) {
                        h = orientation[0];
                    }
                }
                // windowSampleCount counts samples since the last peak. Up to 39 samples scale the
                // threshold by the fourth root of the magnitude range, clamped to [0.5, 0.85]. A
                // range of 4 gives 1.414 * 0.42 = 0.59, and a range of 16 gives 0.84.
                if (this.windowSampleCount >= 40 || this.windowSampleCount <= 0) {
                    this.threshold = 0.5d;
                } else {
                    this.threshold = Math.sqrt(Math.sqrt(this.maxMagnitude - this.minMagnitude)) * 0.42d;
                    if (this.threshold > 0.85d) {
                        this.threshold = 0.85d;
                    } else if (this.threshold < 0.5d) {
                        this.threshold = 0.5d;
                    }
                }
                h += (double) this.headingOffset;
                // A single wrap, enough for an offset within one turn; exactly 360 is left as is.
                if (h > 360.0d) {
                    h -= 360.0d;
                }
                if (h < 0.0d) {
                    h += 360.0d;
                }
                // Starts the next peak window from the current sample.
                this.windowSampleCount = 1;
                this.maxMagnitude = magnitude;
                this.minMagnitude = magnitude;
                this.heading = h;
                if (this.alwaysNotify || sensor_notify) {
                    this.callback.onHeadingChanged(this.threshold, h);
                }
            }
        }
    }

    private OrientationTracker(Context context, int sensor_delay) {
        // The public constructor passes 1, which is SensorManager.SENSOR_DELAY_GAME.
        this.samplePeriod = 30;
        this.sensorActive = true;
        this.manualOrientation = false;
        this.manualApplied = false;
        this.calibrationState = 1;
        this.lowpSensor = new float[3];
        this.accelValues = new float[]{0.0f, 0.0f, 0.0f};
        this.orientation = new double[]{0.0d, 0.0d, 0.0d};
        this.windowSize = 31;
        this.magnitudeHistory = new double[this.windowSize];
        this.magIndex = 0;
        this.recentMagnitudes = new double[6];
        this.recentIndex = 0;
        this.lastUpdateTime = 0;
        this.updateCount = 0;
        this.windowSampleCount = 0;
        this.baseHeading = 0.0d;
        this.maxMagnitude = 0.0d;
        // Starts high so the first sample lowers it.
        this.minMagnitude = 100.0d;
        this.minThreshold = 0.5d;
        this.threshold = this.minThreshold;
        this.maxThreshold = 0.85d;
        this.thresholdFactor = 0.42d;
        this.sensorIndex = -1;
        this.headingOffset = 0.0f;
        this.stepHistorySize = 20;
        this.stepHistoryIndex = 0;
        this.stepHistory = new double[this.stepHistorySize];
        this.alwaysNotify = false;
        this.heading = -1.0d;
        this.sensorSignature = null;
        this.minAmplitude = 1.6d;
        this.minUpdateIntervalMs = 440;
        try {
            // "sensor" is Context.SENSOR_SERVICE, and types 1, 3 and 4 are the accelerometer,
            // orientation sensor and gyroscope. Any exception is swallowed, leaving the sensors
            // null.
            this.sensorManager = (SensorManager) context.getSystemService("sensor");
            this.sensorDelay = sensor_delay;
            this.accelSensor = this.sensorManager.getDefaultSensor(1);
            this.orientationSensor = this.sensorManager.getDefaultSensor(3);
            if (IndoorSensorRecorder.isEnabled()) {
                this.gyroSensor = this.sensorManager.getDefaultSensor(4);
            }
            buildSensorSignature();
        } catch (Exception e) {
        }
    }

    public OrientationTracker(Context context, HeadingListener l) {
        this(context, 1);
        this.callback = l;
    }

    public void start() {
        if (!this.started) {
            if (this.accelSensor != null) {
                try {
                    // A failed registration only turns off recording; the timer is still
                    // scheduled.
                    this.sensorManager.registerListener(this.sensorListener, this.accelSensor, this.sensorDelay);
                } catch (Exception e) {
                    this.sensorActive = false;
                }
                this.timer = new Timer("UpdateData", false);
                // First run after 500 ms, then every 30 ms on a non-daemon thread named
                // UpdateData.
                this.timer.schedule(new UpdateTask(this), 500, 30);
                this.started = true;
            }
            if (this.orientationSensor != null) {
                try {
                    this.sensorManager.registerListener(this.sensorListener, this.orientationSensor, this.sensorDelay);
                } catch (Exception e2) {
                    this.sensorActive = false;
                }
            }
        }
    }

    public void setManualOrientation(boolean manual) {
        // Only the first enable after a start or stop calls deactivate; stop clears manualApplied
        // again.
        this.manualOrientation = manual;
        if (!manual || this.manualApplied) {
            return;
        }
        deactivate();
        this.manualApplied = true;
    }

    public void stop() {
        if (this.started) {
            try {
                // Unregisters this listener from every sensor at once.
                this.sensorManager.unregisterListener(this.sensorListener);
            } catch (Exception e) {
            }
            if (IndoorSensorRecorder.isEnabled()) {
                IndoorSensorRecorder.release();
            }
            this.timer.cancel();
            this.timer.purge();
            this.timer = null;
            this.started = false;
            this.manualApplied = false;
        }
    }

    public synchronized int getCalibrationState() {
        int i = 1;
        synchronized (this) {
            // Reports 1 until 20 samples have arrived.
            if (this.sampleCount >= 20) {
                i = this.calibrationState;
            }
        }
        return i;
    }

    public synchronized int getUpdateCount() {
        int i;
        // Number of accepted peaks, or -1 before 20 samples.
        if (this.sampleCount >= 20) {
            i = this.updateCount;
        } else {
            i = -1;
        }
        return i;
    }

    public double getHeading() {
        return this.heading;
    }

    public synchronized void resetCalibrationState() {
        this.calibrationState = 0;
    }

    public boolean isManualOrientation() {
        return this.manualOrientation;
    }

    protected String getSensorSignature() {
        return this.sensorSignature;
    }
}
