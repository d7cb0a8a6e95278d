/*
 * Receives Android sensor events for an OrientationTracker and writes the results into its fields.
 * Accelerometer events store a raw copy, pass through the tracker's high-pass filter and update
 * motionState with hysteresis. Orientation events fill the azimuth ring and smooth the pitch-free
 * heading angles. Gyroscope events are only forwarded to IndoorSensorRecorder when recording is
 * on.
 */
package com.baidu.location.indoor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.baidu.location.indoor.mapversion.IndoorSensorRecorder;

class SensorEventHandler implements SensorEventListener {
    final OrientationTracker owner;

    SensorEventHandler(OrientationTracker owner) {
        this.owner = owner;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] accel;
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // Cloned because Android may reuse the event's values array after the callback
                // returns.
                accel = (float[]) event.values.clone();
                // A new array is assigned, so processSample always copies one complete vector.
                this.owner.accelValues = (float[]) accel.clone();
                if (this.owner.sensorActive && IndoorSensorRecorder.isEnabled()) {
                    IndoorSensorRecorder.record(1, accel, event.timestamp);
                }
                accel = this.owner.highPassFilter(accel[0], accel[1], accel[2]);
                this.owner.sampleCount++;
                if (this.owner.sampleCount >= 20) {
                    // Squared magnitude of the filtered acceleration. Hysteresis: it must fall
                    // below 0.01 to switch to still and rise above 4 to switch back, so values
                    // between keep the current state.
                    double accelVar = (double) (((accel[0] * accel[0]) + (accel[1] * accel[1])) + (accel[2] * accel[2]));
                    if (this.owner.motionState != 0) {
                        if (accelVar < 0.009999999776482582d) {
                            this.owner.motionState = 0;
                        }
                    } else if (accelVar > 4.0d) {
                        this.owner.motionState = 1;
                    }
                }
                break;
            case Sensor.TYPE_ORIENTATION:
                accel = (float[]) event.values.clone();
                if (this.owner.sensorActive && IndoorSensorRecorder.isEnabled()) {
                    IndoorSensorRecorder.record(5, accel, event.timestamp);
                }
                // Azimuth goes into the 20-slot ring that hasRecentActivity checks.
                this.owner.stepHistory[this.owner.stepHistoryIndex] = (double) accel[0];
                this.owner.stepHistoryIndex++;
                if (this.owner.stepHistoryIndex == this.owner.stepHistorySize) {
                    this.owner.stepHistoryIndex = 0;
                }
                this.owner.gyroSampleCount++;
                // After 20 events, the orientation listener is removed if every stored azimuth is
                // zero. The heading moves 70% of the way toward the new azimuth along the shorter
                // arc and stays within [0, 360).
                if (this.owner.gyroSampleCount >= 20) {
                    this.owner.alwaysNotify = this.owner.hasRecentActivity();
                    if (!this.owner.alwaysNotify) {
                        this.owner.sensorManager.unregisterListener(this.owner.sensorListener, this.owner.orientationSensor);
                    }
                    this.owner.orientation[0] = (this.owner.interpolate(this.owner.orientation[0], (double) accel[0], 0.7d) + 360.0d) % 360.0d;
                    this.owner.orientation[1] = (double) accel[1];
                    this.owner.orientation[2] = (double) accel[2];
                }
                break;
            case Sensor.TYPE_GYROSCOPE:
                accel = (float[]) event.values.clone();
                if (this.owner.sensorActive && IndoorSensorRecorder.isEnabled()) {
                    IndoorSensorRecorder.record(4, accel, event.timestamp);
                }
                break;
            default:
                break;
        }
    }
}
