/*
 * Runs BraceletService together with the screens that show its data, against the simulated
 * bracelet and the app database. setUp resets shared instances and stores one in-range bracelet as
 * the configured device. start() creates the service before the main screen, so the screen's bind
 * finds it, then delivers the start command, idling the main looper after each step so callbacks
 * land. Each test feeds bracelet readings, idles, and checks both the stored rows and the texts on
 * the screens: range filtering, raw batches, cleanup of old rows and activity reading, SOS
 * messages, and the stop command.
 */
package ru.garletix.sanatrix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.androidplot.xy.XYPlot;
import com.evmero.protocol.VPOperateManager;
import com.evmero.protocol.model.datas.SleepData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSystem;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import ru.garletix.sanatrix.database.ActivityLevel;
import ru.garletix.sanatrix.database.AppDatabase;
import ru.garletix.sanatrix.database.AppDatabaseFactory;
import ru.garletix.sanatrix.database.Measurement;
import ru.garletix.sanatrix.database.RawData;

@RunWith(RobolectricTestRunner.class)
public class BraceletServiceTest {
    /**
     * Used both as the configured bracelet address and as the bracelet placed in range, so the
     * service has a known device to connect to.
     */
    private static final String ADDRESS = "C4:7C:8D:6A:11:02";
    /**
     * 86,400,000 ms; used to place rows 89 and 91 days back.
     */
    private static final long DAY_MS = 24 * 3600000L;

    private final Application m_app = RuntimeEnvironment.getApplication();
    private final ApplicationSettings m_settings = new ApplicationSettings(m_app);
    private VPOperateManager m_bracelet;
    private AppDatabase m_database;
    private ServiceController<BraceletService> m_service;
    private MainActivity m_main;

    @Before
    public void setUp() throws Exception {
        // Called first, so the manager and database fetched below are obtained after the reset.
        TestSupport.resetSingletons();
        m_settings.setBraceletAddress(ADDRESS);
        m_bracelet = VPOperateManager.getMangerInstance(m_app);
        m_bracelet.addBraceletInRange(ADDRESS, "Bracelet", 70);
        m_database = AppDatabaseFactory.getDatabase(m_app);
    }

    // The main screen starts and binds the service, then Android starts it
    private void start() {
        // The service exists before MainActivity's bind; the start command comes after, and each
        // step is followed by an idle.
        m_service = TestSupport.createService();
        m_main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        m_service.startCommand(0, 1);
        TestSupport.idle();
    }

    private static <T extends Activity> T open(Class<T> activityClass) {
        // setup takes the activity to the resumed, visible state before it is returned.
        return Robolectric.buildActivity(activityClass).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void currentHeartRateAndOxygenInRangeAreStoredAndShown() {
        start();
        Activity heartRate = open(CurrentHeartRateActivity.class);
        Activity oxygen = open(CurrentOxygenActivity.class);
        // One in-range value, then one just below the minimum and one just above the maximum; only
        // 72 is expected in the database and on screen, so the later out-of-range values neither
        // add rows nor replace the shown 72.
        for (int value : new int[]{72, Settings.MIN_HEART_RATE - 1, Settings.MAX_HEART_RATE + 1})
            m_bracelet.measureHeartRate(value);
        for (int value : new int[]{97, Settings.MIN_OXYGEN - 1, Settings.MAX_OXYGEN + 1})
            m_bracelet.measureSpo2(value);
        TestSupport.idle();

        // Each accepted reading gets its own row with the other field null, and the rows come back
        // in the order the values were sent.
        List<Measurement> rows = m_database.measurement().getMeasurements(0);
        assertEquals(2, rows.size());
        assertEquals(Integer.valueOf(72), rows.get(0).heartRate);
        assertNull(rows.get(0).oxygen);
        assertNull(rows.get(1).heartRate);
        assertEquals(Integer.valueOf(97), rows.get(1).oxygen);
        assertEquals("72", text(heartRate, R.id.heartRateText));
        // The oxygen text carries a percent sign.
        assertEquals("97%", text(oxygen, R.id.oxygenText));
    }

    // The app's classes are instrumented, so their clock is Robolectric's and stands still: two
    // batches in a row arrive in the same millisecond
    @Test
    @Config(instrumentedPackages = "ru.garletix.sanatrix")
    public void rawSamplesAreStoredAndPlottedEvenTwoBatchesInOneMillisecond() {
        start();
        Activity screen = open(SensorDataActivity.class);
        m_bracelet.measureRawLight(new int[]{2000, 2100, 2200});
        m_bracelet.measureRawLight(new int[]{2300, 2400, 2500});
        TestSupport.idle();

        // The full long range, so every row counts whatever its timestamp.
        List<RawData> rows = m_database.rawData().getRawData(Long.MIN_VALUE, Long.MAX_VALUE);
        // Two batches in the same millisecond must still give two separate rows.
        assertEquals(2, rows.size());
        assertArrayEquals(new int[]{2000, 2100, 2200}, rows.get(0).lightData);
        assertArrayEquals(new int[]{2300, 2400, 2500}, rows.get(1).lightData);
        // Three samples a batch: with period p they sit at t, t+p and t+2p, and t+2p equals the
        // frozen current time, so a row is stamped with the time of its first sample.
        long first = rows.get(0).timestamp + 2 * Settings.SENSOR_SAMPLING_PERIOD;
        assertEquals(ShadowSystem.currentTimeMillis(), first);
        XYPlot plot = screen.findViewById(R.id.sensorDataPlot);
        // All 3 + 3 samples appear in the plotted series.
        assertEquals(6, plot.getRegistry().getSeriesList().get(0).size());
    }

    @Test
    public void storedSleepAndNewActivityAreKeptAndOldRowsRemoved() {
        long now = System.currentTimeMillis();
        Calendar wakeUp = Calendar.getInstance();
        // Three days back at 07:00; seconds are left as they were, and only hours and minutes are
        // compared below.
        wakeUp.add(Calendar.DATE, -3);
        wakeUp.set(Calendar.HOUR_OF_DAY, 7);
        wakeUp.set(Calendar.MINUTE, 0);
        long wakeUpMs = wakeUp.getTimeInMillis();
        // The night ends at wake-up and starts eight hours earlier; the values 2, 135 and 45 later
        // appear as two awakenings, 2 h 15 min of fast sleep and 45 min of deep sleep.
        m_bracelet.storeSleep(new SleepData(wakeUpMs - 8 * 3600000L, wakeUpMs, 2, 135, 45));
        m_bracelet.storeActivity(now - 180000, 500);
        m_bracelet.storeActivity(now - 60000, 1500);
        // 89 and 91 days old, on either side of the cleanup age: only the 89-day row survives
        // start().
        Measurement recent = new Measurement();
        recent.timestamp = now - 89 * DAY_MS;
        Measurement old = new Measurement();
        old.timestamp = now - 91 * DAY_MS;
        m_database.measurement().insertAll(recent, old);
        // An activity row as old as the removed measurement; only three levels remain later, so it
        // is removed too.
        ActivityLevel oldLevel = new ActivityLevel();
        oldLevel.timestamp = old.timestamp;
        m_database.activityLevel().insertAll(oldLevel);
        start();

        List<Measurement> measurements = m_database.measurement().getMeasurements(0);
        assertEquals(1, measurements.size());
        assertEquals(recent.timestamp, measurements.get(0).timestamp);

        // The 900 reading is older than the 1500 one already stored, and the assertions expect it
        // to be left out, while 700 at the current time is kept.
        m_bracelet.storeActivity(now - 120000, 900);
        m_bracelet.storeActivity(now, 700);
        // Advances the main looper by one activity period, so the periodic read runs once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Settings.ACTIVITY_PERIOD_MS));
        List<ActivityLevel> levels = m_database.activityLevel().getActivityLevels(0, Long.MAX_VALUE);
        // Three rows: 500 at three minutes ago, 1500, and 700.
        assertEquals(3, levels.size());
        assertEquals(now - 180000, levels.get(0).timestamp);
        assertEquals(Integer.valueOf(1500), levels.get(1).level);
        assertEquals(Integer.valueOf(700), levels.get(2).level);

        Activity sleep = open(SleepActivity.class);
        ((DatePicker) sleep.findViewById(R.id.datePicker)).updateDate(wakeUp.get(Calendar.YEAR),
                wakeUp.get(Calendar.MONTH), wakeUp.get(Calendar.DAY_OF_MONTH));
        sleep.findViewById(R.id.goButton).performClick();
        assertEquals(View.VISIBLE, sleep.findViewById(R.id.statisticsLayout).getVisibility());
        assertEquals("2", text(sleep, R.id.awakeningsCountTextView));
        assertEquals(m_app.getString(R.string.hours_and_minutes, 2, 15), text(sleep, R.id.fastSleepTextView));
        assertEquals(m_app.getString(R.string.minutes, 45), text(sleep, R.id.deepSleepTextView));
        assertTrue(text(sleep, R.id.awakeningTextView).endsWith("07:00"));
        // Falling asleep happened eight hours earlier, so that text does not end in 07:00.
        assertFalse(text(sleep, R.id.fallingAsleepTextView).endsWith("07:00"));
    }

    @Test
    public void sosSendsSmsForEnabledSlotsOnly() {
        // Slot 0 has a number and text but sending is off.
        m_settings.setSosPhone("+70000000001", 0);
        m_settings.setSosText("Help 0", 0);
        m_settings.setSendSmsOnSos(false, 0);
        start();
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // Kept to compare by identity: if nothing is sent, the last parameters stay the same
        // object.
        Object before = sms.getLastSentTextMessageParams();
        m_bracelet.pressSos();
        assertSame(before, sms.getLastSentTextMessageParams());

        // The last slot is enabled after start() and takes effect on the next press without a
        // restart.
        int last = ApplicationSettings.MAX_SOS_NUMBERS - 1;
        m_settings.setSosPhone("+70000000004", last);
        m_settings.setSosText("Help 3", last);
        m_settings.setSendSmsOnSos(true, last);
        m_bracelet.pressSos();
        // The last message sent goes to the last slot's number with its text.
        assertEquals("+70000000004", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("Help 3", sms.getLastSentTextMessageParams().getText());
    }

    @Test
    public void commandsReportStatusAndStopTheService() {
        // Unlike start(), the start command arrives before the main screen binds, and the status
        // is expected to stay not connected until the application asks to start the service.
        m_service = TestSupport.createService();
        m_service.startCommand(0, 1);
        m_main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        String status = m_main.getString(R.string.connected);
        assertFalse(status.equals(text(m_main, R.id.connectionStatusText)));

        ((BraceletApplication) m_app).startService();
        TestSupport.idle();
        assertEquals(status, text(m_main, R.id.connectionStatusText));

        m_main.findViewById(R.id.stopButton).performClick();
        TestSupport.idle();
        // Stop disconnects the bracelet, the service stops itself, the application's bindings are
        // gone, and the status reads disconnected.
        assertNull(m_bracelet.getConnectedAddress());
        assertTrue(shadowOf(m_service.get()).isStoppedBySelf());
        assertTrue(shadowOf(m_app).getBoundServiceConnections().isEmpty());
        assertEquals(m_main.getString(R.string.disconnected), text(m_main, R.id.connectionStatusText));
    }
}
