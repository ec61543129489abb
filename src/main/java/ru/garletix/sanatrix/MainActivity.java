/*
 * Top-level screen that shows the bracelet link state, starts the service on each resume and wires
 * one button per screen plus a stop button. The status label starts as disconnected and changes
 * only when a connection_status broadcast arrives or stop is pressed.
 */
package ru.garletix.sanatrix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Top screen: shows whether the bracelet is connected and opens the other screens.
 */
public class MainActivity extends AppCompatActivity {
    private TextView m_connectionStatusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        m_connectionStatusText = findViewById(R.id.connectionStatusText);
        // Disconnected is shown until the service's first status broadcast.
        showConnectionStatus(false);

        setActivityButton(R.id.heartRateButton, CurrentHeartRateActivity.class);
        setActivityButton(R.id.oxygenButton, CurrentOxygenActivity.class);
        setActivityButton(R.id.sensorDataButton, SensorDataActivity.class);
        setActivityButton(R.id.dataAnalysisButton, DataAnalysisActivity.class);
        setActivityButton(R.id.sleepButton, SleepActivity.class);
        setActivityButton(R.id.settingsButton, SettingsActivity.class);

        // Stop ends the service through the application and shows disconnected at once, without
        // waiting for a broadcast.
        findViewById(R.id.stopButton).setOnClickListener(v -> {
            ((BraceletApplication) getApplication()).stopService();
            showConnectionStatus(false);
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction("connection_status");
        // Registered in onCreate and unregistered in onDestroy, and the two must stay paired.
        registerReceiver(m_connectionStatusReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first call only binds the service, so the status request goes out on a later one.
        ((BraceletApplication) getApplication()).startService();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(m_connectionStatusReceiver);
        super.onDestroy();
    }

    private void setActivityButton(int buttonId, Class<?> activityClass) {
        // Each button opens its screen with an explicit intent built from the class.
        findViewById(buttonId).setOnClickListener(v -> startActivity(new Intent(this, activityClass)));
    }

    private void showConnectionStatus(boolean connected) {
        // Text and colour come from the same flag, so they always agree.
        m_connectionStatusText.setText(connected ? R.string.connected : R.string.disconnected);
        m_connectionStatusText.setTextColor(getColor(connected ?
                R.color.bracelet_connected_color : R.color.bracelet_disconnected_color));
    }

    private final BroadcastReceiver m_connectionStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as disconnected.
            showConnectionStatus(intent.getBooleanExtra("connected", false));
        }
    };
}
