/*
 * Shows stored sleep statistics for the date chosen in the DatePicker. goToNewDate runs once at
 * start for the picker's initial date and again each time the Go button is tapped. It reads one
 * record from the database DAO. If a record exists it shows the number of wakeups, the two sleep
 * durations and the falling-asleep and wakeup times; if not, it hides the statistics block and
 * shows the no-data text.
 */
package ru.garletix.sanatrix;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import ru.garletix.sanatrix.database.AppDatabaseFactory;
import ru.garletix.sanatrix.database.SleepStatistics;
import ru.garletix.sanatrix.database.SleepStatisticsDao;

public class SleepActivity extends AppCompatActivity {
    private SleepStatisticsDao m_sleepStatisticsDao;

    private LinearLayout m_statisticsLayout;
    private TextView m_noDataTextView;
    private TextView m_awakeningsCountTextView;
    private TextView m_fastSleepTextView;
    private TextView m_deepSleepTextView;
    private TextView m_fallingAsleepTextView;
    private TextView m_awakeningTextView;
    private DatePicker m_datePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);

        // The DAO is fetched once and reused for every date lookup.
        m_sleepStatisticsDao = AppDatabaseFactory.getDatabase(getApplicationContext()).sleepStatistics();

        m_statisticsLayout = findViewById(R.id.statisticsLayout);
        m_noDataTextView = findViewById(R.id.noDataTextView);
        m_awakeningsCountTextView = findViewById(R.id.awakeningsCountTextView);
        m_fastSleepTextView = findViewById(R.id.fastSleepTextView);
        m_deepSleepTextView = findViewById(R.id.deepSleepTextView);
        m_fallingAsleepTextView = findViewById(R.id.fallingAsleepTextView);
        m_awakeningTextView = findViewById(R.id.awakeningTextView);
        m_datePicker = findViewById(R.id.datePicker);

        Button goButton = findViewById(R.id.goButton);
        goButton.setOnClickListener(v -> goToNewDate());

        goToNewDate();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void goToNewDate() {
        Calendar calendar = Calendar.getInstance();
        // Midnight of the picked day in the default time zone; DatePicker months are zero-based,
        // as Calendar expects.
        calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth(), 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The lookup key is the midnight before the picked date, so picking the 10th reads the
        // record stored at the 9th's midnight.
        calendar.add(Calendar.DATE, -1);
        SleepStatistics sleepStatistics = m_sleepStatisticsDao.getSleepStatistics(calendar.getTimeInMillis());
        // Exactly one of the statistics block and the no-data text is visible.
        m_statisticsLayout.setVisibility(sleepStatistics != null ? View.VISIBLE : View.GONE);
        m_noDataTextView.setVisibility(sleepStatistics == null ? View.VISIBLE : View.GONE);

        if (sleepStatistics != null) {
            m_awakeningsCountTextView.setText(Integer.toString(sleepStatistics.wakeupsCount));
            // Under 60 only minutes are shown; 135 is shown as 135 / 60 = 2 hours and 135 % 60 =
            // 15 minutes.
            m_fastSleepTextView.setText((sleepStatistics.lowSleepDuration < 60) ?
                            String.format(getString(R.string.minutes), sleepStatistics.lowSleepDuration) :
                            String.format(getString(R.string.hours_and_minutes), sleepStatistics.lowSleepDuration / 60,
                                    sleepStatistics.lowSleepDuration % 60)
            );

            m_deepSleepTextView.setText((sleepStatistics.deepSleepDuration < 60) ?
                            String.format(getString(R.string.minutes), sleepStatistics.deepSleepDuration) :
                            String.format(getString(R.string.hours_and_minutes), sleepStatistics.deepSleepDuration / 60,
                                    sleepStatistics.deepSleepDuration % 60)
            );

            // Both timestamps are used as epoch milliseconds and formatted in the device locale
            // and time zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());
            m_fallingAsleepTextView.setText(simpleDateFormat.format(new Date(sleepStatistics.sleepDownTimestamp)));
            m_awakeningTextView.setText(simpleDateFormat.format(new Date(sleepStatistics.wakeupTimestamp)));
        }
    }
}
