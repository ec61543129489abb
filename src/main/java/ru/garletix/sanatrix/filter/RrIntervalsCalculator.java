/*
 * Buffers raw sensor samples and, on each calculateNextRrIntervals call, smooths them with a
 * forward-backward digital filter, finds beats, and turns gaps between consecutive beat indices
 * into intervals scaled by the sampling period. Each call consumes the whole buffer and resets the
 * start timestamp, while the last filtered signal and beat indices stay readable through the
 * getters.
 */
package ru.garletix.sanatrix.filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class RrIntervalsCalculator {

    private long startTimestamp = -1;

    private final List<Double> sensorValues = new ArrayList<>();

    private final DigitalFilter filter = new DigitalFilter();
    private final BeatsDetector beatsDetector = new BeatsDetector();

    private final int sensorSamplingPeriod;
    private final int minDurationToProcess;

    private final List<Double> bCoeff;
    private final List<Double> aCoeff;

    public RrIntervalsCalculator(int sensorSamplingPeriod, List<Double> bCoeff, List<Double> aCoeff) {
        this.sensorSamplingPeriod = sensorSamplingPeriod;
        // This is a sample count: with a period of 20 it is 250, and the buffer must hold more
        // than that.
        this.minDurationToProcess = 5000 / sensorSamplingPeriod; // 5 seconds
        this.bCoeff = bCoeff;
        this.aCoeff = aCoeff;
    }

    public void addSensorMeasurements(long timestamp, int[] sensorValues) {
        List<Double> intensities = Arrays.stream(sensorValues).asDoubleStream().boxed().collect(Collectors.toList());
          this.sensorValues.addAll(intensities);
        // Only the first batch after a reset sets the start time.
        if (startTimestamp < 0) {
            startTimestamp = timestamp;
        }
    }

    public int[] calculateNextRrIntervals() {

        int[] rrIntervals = null;

        if (sensorValues.size() > minDurationToProcess) {

            // step 1: apply digital filter
            filteredIntensity = filter.filtfilt(bCoeff,
                    aCoeff,
                    sensorValues);
            // step 2: Find digital filter peaks (beats)
            beatsIdxs = beatsDetector.findBeats(filteredIntensity);

            if(beatsIdxs.size()>1) {
               rrIntervals = new int[beatsIdxs.size() - 1];
               for (int i = 1; i < beatsIdxs.size(); i++) {
                  // Beats at 10, 60 and 115 with a period of 20 give 1000 and 1100.
                  rrIntervals[i - 1] = (beatsIdxs.get(i) - beatsIdxs.get(i - 1)) * sensorSamplingPeriod;
               }
            }
        } else {
            filteredIntensity = null;
            beatsIdxs = null;
        }

        // Runs on every path, so a too-short buffer is dropped, not kept for later.
        sensorValues.clear();
        startTimestamp = -1;

        // Returns an empty array, not null, when fewer than two beats were found.
        return rrIntervals != null ? rrIntervals : new int[0];
    }

    public boolean hasData() {
        return sensorValues.size() > 0;
    }

    public long getCurrentStartTime() {
        // Holds -1 while nothing has been buffered since the last calculation.
        return startTimestamp;
    }



    private List<Double> filteredIntensity = null;
    private List<Integer> beatsIdxs = null;
    public List<Double> getFilteredIntensity(){
       return filteredIntensity;
    }
    public List<Integer> getBeatsIdxs(){
       return beatsIdxs;
    }
}
