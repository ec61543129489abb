/*
 * Picks one beat index per pulse from a filtered signal: each run of non-negative samples that
 * ends at a negative sample yields the index of its largest value. Input with no strictly positive
 * sample yields an empty list.
 */
package ru.garletix.sanatrix.filter;

import java.util.ArrayList;
import java.util.List;

class BeatsDetector {

    List<Integer> findBeats(List<Double> filteredSensorValues) {
        List<Integer> beatsIdxs = new ArrayList<>();

        int positiveCount=0;
        for(Double d : filteredSensorValues)
          if(d>0)
            positiveCount++;

        if(positiveCount>0) { // at least one positive peak

            boolean isPeakStarted = false;
            int currentPeakIndex = -1;
            double currentPeakValue = -1;

            for (int i = 0; i < filteredSensorValues.size(); i++) {
                double currentValue = filteredSensorValues.get(i);
                if (currentValue >= 0) {
                    // Strict > keeps the first index when the maximum repeats, so [-1, 2, 5, 5,
                    // -1] gives 2.
                    if (!isPeakStarted || currentValue > currentPeakValue) {
                        currentPeakIndex = i;
                        currentPeakValue = currentValue;
                        isPeakStarted = true;
                    }
                } else {  // currentValue <= 0
                    // A run still open at the end of the list is never reported.
                    if (currentValue <= 0 && isPeakStarted) {
                        beatsIdxs.add(currentPeakIndex);
                        isPeakStarted = false;
                    }
                }
            }

        }
        return beatsIdxs;
    }

}
