/*
 * Screen that shows the latest heart rate. It registers a receiver for the "heart_rate" broadcast
 * in onCreate and unregisters it in onDestroy. Each positive "value" extra is written into
 * heartRateText, and the up button finishes the activity.
 */
package ru.garletix.sanatrix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class CurrentHeartRateActivity extends AppCompatActivity {

    private TextView m_heartRateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_heart_rate);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        m_heartRateText = findViewById(R.id.heartRateText);

        IntentFilter filter = new IntentFilter();
        filter.addAction("heart_rate");
        // Stays registered for the activity's whole lifetime and is paired with the unregister
        // call in onDestroy.
        registerReceiver(m_currentHeartRateReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(m_currentHeartRateReceiver);

        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }


    /**
     * Created with the activity object, so it already exists when onCreate registers it.
     */
    private final BroadcastReceiver m_currentHeartRateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as -1; zero or negative values are ignored, so the last shown
            // number stays on screen.
            final int value = intent.getIntExtra("value", -1);
            if (value > 0) {
                // runOnUiThread runs the update at once when called on the main thread and posts
                // it there otherwise.
                runOnUiThread(() -> m_heartRateText.setText(String.valueOf(value)));
            }
        }
    };
}
