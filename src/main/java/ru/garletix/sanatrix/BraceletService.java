/*
 * Android service that connects to the bracelet whose address is stored in ApplicationSettings,
 * then subscribes to its name, heart rate, blood oxygen, raw light samples and SOS, and polls
 * stored activity and sleep data on a main-looper timer. Heart and oxygen values within the
 * Settings limits, and every raw light batch, are written to the Room database and broadcast as
 * intents; each connect attempt ends with a connection_status broadcast. Bound clients talk to it
 * through a Messenger whose IncomingServiceHandler calls processStopService and
 * processGetConnectionStatus. The m_connected flag gates connect and disconnect, so readings start
 * once per link and the poll is removed when the link goes down.
 */
package ru.garletix.sanatrix;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;
import android.telephony.SmsManager;

import com.evmero.protocol.VPOperateManager;
import com.evmero.protocol.listener.base.IBleWriteResponse;
import com.evmero.protocol.model.datas.ActivityData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.garletix.sanatrix.database.ActivityLevel;
import ru.garletix.sanatrix.database.AppDatabase;
import ru.garletix.sanatrix.database.AppDatabaseFactory;
import ru.garletix.sanatrix.database.Measurement;
import ru.garletix.sanatrix.database.RawData;
import ru.garletix.sanatrix.database.SleepStatistics;

/**
 * Keeps the link to the bracelet, stores its readings and broadcasts them.
 */
public class BraceletService extends Service implements IncomingServiceHandler.ServiceCommandsHandler {
    /**
     * SDK manager taken from the application context in onCreate; every bracelet request goes
     * through it.
     */
    private VPOperateManager m_manager;
    private ApplicationSettings m_settings;
    /**
     * True only after the SDK answered the last connect with code 0; disconnect clears it before
     * tearing the link down.
     */
    private boolean m_connected = false;
    /**
     * Last timestamps written to Measurement and RawData; they keep each table's timestamp key
     * strictly increasing within this service instance, starting from 0 so the first row uses the
     * current time.
     */
    private long m_lastMeasurementTimestamp = 0;
    private long m_lastRawDataTimestamp = 0;

    /**
     * Shared write callback that ignores the result code of every request.
     */
    private final IBleWriteResponse m_writeResponse = code -> { };
    /**
     * Main-looper handler that runs and reschedules the stored-data poll.
     */
    private final Handler m_handler = new Handler(Looper.getMainLooper());

    // Reads the bracelet's stored data now and then every ACTIVITY_PERIOD_MS
    private final Runnable m_readStoredData = new Runnable() {
        @Override
        public void run() {
            readStoredData();
            // Reposting itself keeps the poll going until disconnect removes it from the handler.
            m_handler.postDelayed(this, Settings.ACTIVITY_PERIOD_MS);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        m_manager = VPOperateManager.getMangerInstance(getApplicationContext());
        m_settings = new ApplicationSettings(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        connect();
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand and so connect again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new Messenger whose handler routes commands back into this service's
        // process methods.
        return new Messenger(new IncomingServiceHandler(this)).getBinder();
    }

    @Override
    public void onDestroy() {
        // Drops the link and the poll only when still connected; otherwise nothing happens.
        disconnect();
        super.onDestroy();
    }

    @Override
    public void processStopService() {
        // Disconnecting here clears m_connected, so the onDestroy that follows stopSelf finds
        // nothing left to tear down.
        disconnect();
        stopSelf();
    }

    @Override
    public void processGetConnectionStatus() {
        // A status request doubles as a reconnect: when down it tries again, when up it only
        // rebroadcasts.
        connect();
    }

    private void connect() {
        // Already linked: no new attempt, just report the current state.
        if (m_connected) {
            sendConnectionStatus();
            return;
        }

        final String address = m_settings.getBraceletAddress();
        // The result sets the flag: 0 means connected, any other code such as -1 leaves it false.
        m_manager.connectDevice(address, code -> {
            m_connected = code == 0;
            // Readings start only on success, while the status below is broadcast in both cases.
            if (m_connected)
                startReadings(address);
            sendConnectionStatus();
        });
    }

    private void disconnect() {
        // Only a live link is torn down, so a second call in a row does nothing.
        if (m_connected) {
            m_connected = false;
            // Removing the callback stops readStoredData from being rescheduled after the link is
            // gone.
            m_handler.removeCallbacks(m_readStoredData);
            m_manager.disconnectWatch(m_writeResponse);
        }
    }

    private void sendConnectionStatus() {
        // MainActivity reads the connected extra from this action, treating a missing one as
        // false.
        sendBroadcast(new Intent("connection_status").putExtra("connected", m_connected));
    }

    private void startReadings(final String address) {
        // Stores the reported name against this bracelet's address.
        m_manager.readDeviceName(m_writeResponse, name -> m_settings.setDeviceName(address, name));

        m_manager.startDetectHeart(m_writeResponse, heartData -> {
            int value = heartData.getData();
            // Bounds are inclusive; a value outside them is neither stored nor broadcast.
            if (value >= Settings.MIN_HEART_RATE && value <= Settings.MAX_HEART_RATE) {
                // Heart rate goes in with a null oxygen column, so each reading is its own row.
                storeMeasurement(value, null);
                sendBroadcast(new Intent("heart_rate").putExtra("value", value));
            }
        });

        m_manager.startDetectSPO2H(m_writeResponse, spo2hData -> {
            int value = spo2hData.getValue();
            if (value >= Settings.MIN_OXYGEN && value <= Settings.MAX_OXYGEN) {
                // Oxygen-only row, the mirror of the heart-rate case.
                storeMeasurement(null, value);
                sendBroadcast(new Intent("oxygen").putExtra("value", value));
            }
        });

        m_manager.startReadRawLight(m_writeResponse, lightData -> {
            // Example: 50 samples 20 ms apart arriving at 10000 ms are stamped 10000 - 49 * 20 =
            // 9020, unless the previous batch already used 9020 or later, in which case the stamp
            // is that value plus 1.
            RawData rawData = new RawData();
            // The last sample is now, the earlier ones SENSOR_SAMPLING_PERIOD apart; keyed by
            // timestamp, so a batch with the same one moves 1 ms on
            rawData.timestamp = Math.max(System.currentTimeMillis() - (long) (lightData.length - 1) * Settings.SENSOR_SAMPLING_PERIOD,
                    m_lastRawDataTimestamp + 1);
            // Becomes the floor for the next batch's stamp.
            m_lastRawDataTimestamp = rawData.timestamp;
            rawData.lightData = lightData;
            // Raw light batches are not range-checked: every batch is stored and broadcast as its
            // int array.
            getDatabase().rawData().insertAll(rawData);
            sendBroadcast(new Intent("raw_data").putExtra("value", lightData));
        });

        // An SOS from the bracelet triggers the SMS loop in sendSos.
        m_manager.settingSOSListener(this::sendSos);

        // The first poll runs at once; from then on the Runnable schedules itself.
        m_readStoredData.run();
    }

    private void storeMeasurement(Integer heartRate, Integer oxygen) {
        Measurement measurement = new Measurement();
        // Rows are keyed by timestamp, so a second one in the same millisecond moves 1 ms on
        measurement.timestamp = Math.max(System.currentTimeMillis(), m_lastMeasurementTimestamp + 1);
        // Example: two readings in millisecond 5000 are stored at 5000 and 5001, and a third at
        // 5001 or earlier moves on to 5002.
        m_lastMeasurementTimestamp = measurement.timestamp;
        measurement.heartRate = heartRate;
        measurement.oxygen = oxygen;
        getDatabase().measurement().insertAll(measurement);
    }

    /**
     * Sends the activity and sleep requests, whose callbacks do the inserts, then straight away
     * prunes rows older than DATA_STORAGE_DURATION_MS from all four tables.
     */
    private void readStoredData() {
        m_manager.readActivityData(m_writeResponse, activityData -> {
            // Only samples newer than the last stored one; all when none is stored
            Long lastTimestamp = getDatabase().activityLevel().getLastActivityLevelTimestamp();
            List<ActivityLevel> activityLevels = new ArrayList<>();
            for (ActivityData data : activityData) {
                // Strictly newer only, so a sample equal to the last stored timestamp is skipped
                // rather than duplicated.
                if (lastTimestamp == null || data.getTimestamp() > lastTimestamp) {
                    ActivityLevel activityLevel = new ActivityLevel();
                    activityLevel.timestamp = data.getTimestamp();
                    activityLevel.level = data.getLevel();
                    activityLevels.add(activityLevel);
                }
            }
            // One batch insert; the array is empty when nothing is new.
            getDatabase().activityLevel().insertAll(activityLevels.toArray(new ActivityLevel[0]));
        });

        m_manager.readSleepData(m_writeResponse, sleepData -> {
            // A night is keyed by local midnight of the day before the wake-up day, as
            // SleepActivity looks it up
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(sleepData.getWakeUp());
            // Keeps the wake-up date and zeroes hour, minute and second.
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            // set() with fields leaves the milliseconds untouched, so they are cleared separately.
            calendar.set(Calendar.MILLISECOND, 0);
            // Example: waking at 07:00 on the 15th keys the night to 00:00 on the 14th.
            calendar.add(Calendar.DATE, -1);

            SleepStatistics sleepStatistics = new SleepStatistics();
            sleepStatistics.timestamp = calendar.getTimeInMillis();
            sleepStatistics.wakeupsCount = sleepData.getWakeCount();
            sleepStatistics.lowSleepDuration = sleepData.getLowSleepTime();
            sleepStatistics.deepSleepDuration = sleepData.getDeepSleepTime();
            sleepStatistics.sleepDownTimestamp = sleepData.getSleepDown();
            sleepStatistics.wakeupTimestamp = sleepData.getWakeUp();
            // Two nights that end on the same day produce the same key.
            getDatabase().sleepStatistics().insert(sleepStatistics);
        });

        // Cut-off shared by all four tables, recomputed on every poll.
        long threshold = System.currentTimeMillis() - AppDatabase.DATA_STORAGE_DURATION_MS;
        AppDatabase database = getDatabase();
        database.rawData().deleteOldData(threshold);
        database.measurement().deleteOldData(threshold);
        database.activityLevel().deleteOldData(threshold);
        database.sleepStatistics().deleteOldData(threshold);
    }

    private void sendSos() {
        // Each slot is checked on its own; an enabled slot sends its own text to its own number,
        // with no sent or delivery callbacks.
        for (int slot = 0; slot < ApplicationSettings.MAX_SOS_NUMBERS; slot++) {
            if (m_settings.getSendSmsOnSos(slot))
                SmsManager.getDefault().sendTextMessage(m_settings.getSosPhone(slot), null,
                        m_settings.getSosText(slot), null, null);
        }
    }

    // Asked every time, as importing a database replaces the shared instance
    private AppDatabase getDatabase() {
        return AppDatabaseFactory.getDatabase(getApplicationContext());
    }
}
