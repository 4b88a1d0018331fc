package com.jalnoria.eber.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LocationKalmanFilterTest {

    @Test
    public void firstFixIsTakenAsItIsAndLaterFixesAreWeightedByAccuracy() {
        LocationKalmanFilter filter = new LocationKalmanFilter(3f);
        assertTrue(Float.isNaN(filter.getAccuracy()));

        filter.update(10.0, 20.0, 4f, 1000);
        assertEquals(10.0, filter.getLatitude(), 1e-9);
        assertEquals(20.0, filter.getLongitude(), 1e-9);
        assertEquals(4f, filter.getAccuracy(), 1e-6);

        // Same time, same accuracy: the gain is one half, so the estimate moves half way.
        filter.update(12.0, 22.0, 4f, 1000);
        assertEquals(11.0, filter.getLatitude(), 1e-6);
        assertEquals(21.0, filter.getLongitude(), 1e-6);
    }

    @Test
    public void elapsedTimeRaisesTheUncertaintyAndAccuracyIsFlooredAtOne() {
        LocationKalmanFilter filter = new LocationKalmanFilter(10f);
        filter.update(0.0, 0.0, 0.1f, 0);
        assertEquals(1f, filter.getAccuracy(), 1e-6);

        // After 1 s the variance is 1 + 1000 * 100 / 1000 = 101, so the new fix weighs 101/102.
        filter.update(1.0, 1.0, 1f, 1000);
        assertEquals(101.0 / 102.0, filter.getLatitude(), 1e-6);
    }
}
