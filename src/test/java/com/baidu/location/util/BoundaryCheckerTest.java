package com.baidu.location.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BoundaryCheckerTest {

    private final BoundaryChecker checker = BoundaryChecker.getInstance();

    @Test
    public void containsTellsInsideFromOutside() {
        assertTrue(checker.contains(116.40, 39.90));  // 北京
        assertFalse(checker.contains(139.70, 35.70)); // 东京
    }

    @Test
    public void notchesAndOutlineCountRight() {
        // concave parts of the outline: both lie between edges of the outline
        assertFalse(checker.contains(106.90, 47.90));
        assertFalse(checker.contains(127.00, 37.50));
        // a vertex and an edge's midpoint are on the outline, so inside
        assertTrue(checker.contains(110.389648, 43.216755));
        double lon = (110.389648 + 105.070224) / 2, lat = (43.216755 + 42.378597) / 2;
        assertTrue(checker.contains(lon, lat));
        // just off that edge on either side
        assertFalse(checker.contains(lon, lat + 0.001));
        assertTrue(checker.contains(lon, lat - 0.001));
    }
}
