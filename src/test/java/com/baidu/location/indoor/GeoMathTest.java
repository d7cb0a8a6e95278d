package com.baidu.location.indoor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class GeoMathTest {

    @Test
    public void distanceAndBearing() {
        // one degree of latitude on a sphere of 6378137 m
        assertEquals(111319.49, GeoMath.haversineDistance(30.0, 120.0, 31.0, 120.0), 0.01);
        assertEquals(0.0, GeoMath.bearing(30.0, 120.0, 31.0, 120.0), 1e-9);
    }

    @Test
    public void anglesAcrossNorthAndEdgeCases() {
        // a westward bearing comes back in [0, 360)
        assertEquals(270.0, GeoMath.bearing(0.0, 121.0, 0.0, 120.0), 1e-9);
        assertEquals(20.0, GeoMath.angleDiff(350.0, 10.0), 1e-9);
        assertEquals(-20.0, GeoMath.angleDiff(10.0, 350.0), 1e-9);
        assertEquals(360.0, GeoMath.averageAngle(Arrays.asList(350f, 10f)), 1e-9);
        assertEquals(0.0, GeoMath.averageAngle(Arrays.asList(10f, 350f)), 1e-9);
        assertEquals(45.0, GeoMath.slopeAngle(0.0, 1.0), 1e-9);
        // perpendicular slopes would divide by zero
        assertEquals(90.0, GeoMath.slopeAngle(2.0, -0.5), 1e-9);
    }
}
