/*
 * Checks that each of the six buttons on the main screen starts its own activity, with each button
 * paired to its expected screen by array index.
 */
package ru.garletix.sanatrix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    @Test
    public void buttonsOpenTheirScreens() {
        TestSupport.createService();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] buttons = {R.id.heartRateButton, R.id.oxygenButton, R.id.sensorDataButton,
                R.id.dataAnalysisButton, R.id.sleepButton, R.id.settingsButton};
        Class<?>[] screens = {CurrentHeartRateActivity.class, CurrentOxygenActivity.class,
                SensorDataActivity.class, DataAnalysisActivity.class, SleepActivity.class,
                SettingsActivity.class};
        // Index i pairs a button with the activity it must start, so the two arrays must keep the
        // same length and order. getNextStartedActivity takes one started intent off the queue, so
        // each assertion sees only the intent from that click.
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
