/*
 * Gathers fixed values for the package: a one-minute activity period, a maximum delay, a sensor
 * sampling period, lower and upper bounds for RR interval, heart rate and oxygen, and two
 * seven-element coefficient lists, B_COEFF and A_COEFF.
 */
package ru.garletix.sanatrix;

import java.util.Arrays;
import java.util.List;

class Settings {
    static final long ACTIVITY_PERIOD_MS = 60 * 1000; // one minute

    static final long MAX_DELAY_MS = 3000;

    static final int SENSOR_SAMPLING_PERIOD = 20;

    static final int MIN_RR_INTERVAL = 300;
    static final int MAX_RR_INTERVAL = 2100;

    static final int MIN_HEART_RATE = 30;
    static final int MAX_HEART_RATE = 150;

    static final int MIN_OXYGEN = 70;
    static final int MAX_OXYGEN = 100;

    static final List<Double> B_COEFF = Arrays.asList(
            0.00910951, 0.0, -0.02732854, 0.0, 0.02732854, 0.0, -0.00910951
    );

    static final List<Double> A_COEFF = Arrays.asList(
            1.0, -4.98836206, 10.43879733, -11.75602932, 7.52724088, -2.59945126, 0.37781127
    );
}
