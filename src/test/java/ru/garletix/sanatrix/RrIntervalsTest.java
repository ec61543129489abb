/*
 * Runs RrIntervalsCalculator on a synthetic pulse train and on an input that produces no
 * intervals, checking the intervals found and that all buffered data is used up.
 */
package ru.garletix.sanatrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import ru.garletix.sanatrix.filter.RrIntervalsCalculator;

/**
 * RR intervals as DataAnalysisActivity computes them from raw light samples.
 */
public class RrIntervalsTest {
    @Test
    public void pulseTrainGivesItsRrInterval() {
        // The sampling period and the two filter coefficient sets come from Settings, as they do
        // in the app.
        RrIntervalsCalculator calculator = new RrIntervalsCalculator(Settings.SENSOR_SAMPLING_PERIOD,
                Settings.B_COEFF, Settings.A_COEFF);
        // 10 s of samples 20 ms apart with a beat every 800 ms (40 samples)
        calculator.addSensorMeasurements(5000, TestSupport.pulses(500, 40, 40));
        // The start time is the timestamp passed with the samples.
        assertEquals(5000, calculator.getCurrentStartTime());

        int[] rrIntervals = calculator.calculateNextRrIntervals();
        // The delta allows 10 to 12 intervals. 10 s at 800 ms per beat gives about 12 beats and so
        // about 11 intervals between them, with one of slack for the beats at the edges.
        assertEquals(11, rrIntervals.length, 1);
        for (int rrInterval : rrIntervals)
            assertEquals(800, rrInterval, 20);
        assertFalse(calculator.hasData());
    }

    @Test
    public void tooFewSamplesGiveNoIntervals() {
        RrIntervalsCalculator calculator = new RrIntervalsCalculator(Settings.SENSOR_SAMPLING_PERIOD,
                Settings.B_COEFF, Settings.A_COEFF);
        // 250 all-zero samples, 5 s at 20 ms apart. The result is an empty array rather than null,
        // and no filtered intensity.
        calculator.addSensorMeasurements(0, new int[250]);
        assertEquals(0, calculator.calculateNextRrIntervals().length);
        assertEquals(null, calculator.getFilteredIntensity());
        assertFalse(calculator.hasData());
    }
}
