package com.baidu.location.indoor.mapversion;

import java.util.HashMap;

/**
 * Keeps the latest reading of each sensor the indoor tracker records: 1 accelerometer, 4
 * gyroscope, 5 orientation (azimuth, pitch, roll in degrees).
 */
public class IndoorSensorRecorder {

    private static final int TYPE_ORIENTATION = 5;

    private static final HashMap<Integer, float[]> latest = new HashMap<Integer, float[]>();

    public static boolean isEnabled() {
        return true;
    }

    /**
     * Keeps a copy of the values in place of the type's earlier reading; the timestamp is not kept.
     */
    public static synchronized void record(int type, float[] values, long timestamp) {
        latest.put(Integer.valueOf(type), values.clone());
    }

    /**
     * The latest recorded orientation, or NaN in every place when none has been recorded since
     * the last release().
     */
    public static synchronized double[] getOrientation() {
        double[] orientation = new double[]{Double.NaN, Double.NaN, Double.NaN};
        float[] values = latest.get(Integer.valueOf(TYPE_ORIENTATION));
        if (values != null) {
            for (int i = 0; i < 3 && i < values.length; i++) {
                orientation[i] = values[i];
            }
        }
        return orientation;
    }

    public static synchronized void release() {
        latest.clear();
    }
}
