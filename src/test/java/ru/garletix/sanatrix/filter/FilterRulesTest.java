/*
 * Tests the signal helpers: filtfilt rejects input that is too short and keeps a constant through
 * a unity-gain filter, lfilter rejects bad feedback lists, the beat detector keeps closed peaks,
 * and the moving average resets.
 */
package ru.garletix.sanatrix.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FilterRulesTest {
    /**
     * Gain at zero frequency is sum(B) / sum(A) = 0.8 / 0.8 = 1, so a constant signal should come
     * out unchanged.
     */
    private static final List<Double> B = Arrays.asList(0.4, 0.4);
    private static final List<Double> A = Arrays.asList(1.0, -0.2);

    @Test
    public void filtfiltNeedsMoreThanThreeTimesTheOrder() {
        DigitalFilter filter = new DigitalFilter();
        // The filter is of order 1, so three samples are not more than three times the order, and
        // the call must throw.
        assertThrows(RuntimeException.class, () -> filter.filtfilt(B, A, Arrays.asList(1.0, 2.0, 3.0)));
        // A constant signal passes a unity-gain filter unchanged, in its own length
        List<Double> filtered = filter.filtfilt(B, A, Collections.nCopies(10, 3.0));
        assertEquals(10, filtered.size());
        for (double value : filtered)
            assertEquals(3.0, value, 1e-9);
    }

    @Test
    public void lfilterRejectsBadFeedbackCoefficients() {
        DigitalFilter filter = new DigitalFilter();
        List<Double> x = Arrays.asList(1.0, 2.0);
        // Both feedback lists start with 0 as their first coefficient, and each call must throw.
        assertThrows(RuntimeException.class, () -> filter.lfilter(B, Arrays.asList(0.0, 0.0), x, new java.util.ArrayList<>(), new java.util.ArrayList<>()));
        assertThrows(RuntimeException.class, () -> filter.lfilter(B, Arrays.asList(0.0, 1.0), x, new java.util.ArrayList<>(), new java.util.ArrayList<>()));
    }

    @Test
    public void beatsDetectorKeepsClosedPeaksOnly() {
        BeatsDetector detector = new BeatsDetector();
        // Peaks at 2 and 6 closed by negative samples; the one still open at the end is dropped
        assertEquals(Arrays.asList(2, 6), detector.findBeats(Arrays.asList(-1.0, 1.0, 3.0, -2.0, 0.0, 1.0, 5.0, -1.0, 2.0, 9.0)));
        assertEquals(Collections.emptyList(), detector.findBeats(Arrays.asList(-1.0, 0.0, -3.0)));
    }

    @Test
    public void movingAverageResetsOnNull() {
        ExponentialMovingAverage average = new ExponentialMovingAverage(0.5);
        assertEquals(60, average.average(60));
        // The first value is taken as it is; then 0.5 * 80 + 0.5 * 60 = 70.
        assertEquals(70, average.average(80));
        assertEquals(-1, average.average(null));
        // After the null, 100 comes back unblended, so the earlier average was dropped.
        assertEquals(100, average.average(100));
    }
}
