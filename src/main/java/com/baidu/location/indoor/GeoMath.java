/*
 * Static helpers for angles in degrees and for points given as latitude and longitude in degrees.
 * They cover the angle between two slopes, the distance on a sphere in meters, a mean of wrapped
 * angles, the signed difference of two headings and the initial bearing between two points.
 */
package com.baidu.location.indoor;

import java.util.List;

public class GeoMath {
    /**
     * Sphere radius in meters, so haversineDistance returns meters.
     */
    private static double earthRadius = 6378137.0;

    public static double slopeAngle(double p1, double p2) {
        double angle1;
        // Slopes whose product is -1 are perpendicular and would make the denominator zero, so 90
        // is returned directly; otherwise the result lies in (-90, 90).
        if (p1 * p2 == -1.0d) {
            angle1 = 90.0d;
        } else {
            angle1 = Math.toDegrees(Math.atan((p2 - p1) / ((p1 * p2) + 1.0d)));
        }
        return angle1;
    }

    public static double haversineDistance(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
        double deltaLon = endLongitude - startLongitude;
        double deltaLat = endLatitude - startLatitude;
        Math.toRadians(startLatitude);
        Math.toRadians(startLongitude);
        Math.toRadians(endLatitude);
        Math.toRadians(endLongitude);
        double deltaLon2 = Math.toRadians(deltaLon);
        double deltaLat2 = Math.toRadians(deltaLat);
        double tmpVal = (Math.sin(deltaLat2 / 2.0d) * Math.sin(deltaLat2 / 2.0d)) + (Math.cos(Math.toRadians(startLatitude)) * Math.cos(Math.toRadians(endLatitude)) * Math.sin(deltaLon2 / 2.0d) * Math.sin(deltaLon2 / 2.0d));
        // Central angle in radians times the radius; two identical points give 0.
        double dis = earthRadius * (Math.atan2(Math.sqrt(tmpVal), Math.sqrt(1.0d - tmpVal)) * 2.0d);
        return dis;
    }

    public static double averageAngle(List<Float> angles) {
        // An empty list throws here because the first element is read unconditionally.
        double avgAngle = (double) angles.get(0).floatValue();
        double previousAngle = avgAngle;
        for (int i = 1; i < angles.size(); i++) {
            // Each step is unwrapped into [-180, 180) relative to the running value, so the sum
            // follows the shorter arc. For [350, 10] the step -340 becomes 20, the running value
            // becomes 370 and the mean is 360, which can lie outside [0, 360).
            double angle = ((double) angles.get(i).floatValue()) - previousAngle;
            if (angle < -180.0d) {
                angle += 360.0d;
                previousAngle += angle;
            } else if (angle < 180.0d) {
                previousAngle += angle;
            } else {
                angle -= 360.0d;
                previousAngle += angle;
            }
            avgAngle += previousAngle;
        }
        return avgAngle / ((double) angles.size());
    }

    public static double angleDiff(double angle1, double angle2) {
        // For inputs in [0, 360) the result lies in [-180, 180]; for 350 and 10 it is 20.
        double diff = angle2 - angle1;
        if (diff > 180.0d) {
            return diff - 360.0d;
        }
        if (diff < -180.0d) {
            return diff + 360.0d;
        }
        return diff;
    }

    public static double bearing(double latitude1, double longitude1, double latitude2, double longitude2) {
        double lon1 = Math.toRadians(longitude1);
        double lat1 = Math.toRadians(latitude1);
        double lat2 = Math.toRadians(latitude2);
        double lon2 = Math.toRadians(longitude2) - lon1;
        double y = Math.sin(lon2) * Math.cos(lat2);
        double x = (Math.cos(lat1) * Math.sin(lat2)) - ((Math.sin(lat1) * Math.cos(lat2)) * Math.cos(lon2));
        double brng = Math.toDegrees(Math.atan2(y, x));
        // atan2 yields (-180, 180]; adding 360 and taking the remainder maps it into [0, 360), so
        // -90 becomes 270.
        return (360.0d + brng) % 360.0d;
    }
}
