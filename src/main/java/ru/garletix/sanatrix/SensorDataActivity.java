/*
 * Draws a scrolling line of raw sensor samples. Values arrive as int arrays in "raw_data"
 * broadcasts and are appended to one series, with a running counter as the x value. Only the
 * newest 500 points are kept. The receiver only changes the series; the Redrawer repaints the
 * plot, running between onResume and onPause and shut down in onDestroy, where the receiver is
 * also unregistered.
 */
package ru.garletix.sanatrix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.androidplot.Plot;
import com.androidplot.util.Redrawer;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.StepMode;
import com.androidplot.xy.XYGraphWidget;
import com.androidplot.xy.XYPlot;

import java.text.DecimalFormat;
import java.util.Arrays;

public class SensorDataActivity extends AppCompatActivity {
    /**
     * Window size: older points are dropped once the series holds more than this.
     */
    private static final int VALUE_TO_SHOW = 500;
    /**
     * Never reset, so x keeps growing across broadcasts and the visible window moves along the
     * axis.
     */
    private long m_measurementIndex = 0;
    private SimpleXYSeries m_sensorDataSeries;
    private Redrawer m_redrawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_data);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);

        DecimalFormat graphLabelFormat = new DecimalFormat("0");

        m_sensorDataSeries = new SimpleXYSeries(null);
        XYPlot xyplot = findViewById(R.id.sensorDataPlot);
        xyplot.getLegend().setVisible(false);
        // Each axis is split into ten steps whatever its current range.
        xyplot.setDomainStep(StepMode.SUBDIVIDE, 10);
        xyplot.setRangeStep(StepMode.SUBDIVIDE, 10);
        // Only a line colour is given; the null arguments leave out vertex markers, fill and point
        // labels.
        LineAndPointFormatter lineAndPointFormat = new LineAndPointFormatter(getColor(R.color.bb_green), null, null, null);
        xyplot.addSeries(m_sensorDataSeries, lineAndPointFormat);
        XYGraphWidget xyGraphWidget = xyplot.getGraph();
        xyGraphWidget.getBackgroundPaint().setColor(Color.WHITE);
        xyGraphWidget.getGridBackgroundPaint().setColor(Color.WHITE);
        xyGraphWidget.getLineLabelStyle(XYGraphWidget.Edge.LEFT).setFormat(graphLabelFormat);
        xyGraphWidget.getGridInsets().setBottom(0);
        xyGraphWidget.setPaddingBottom(0);
        // Created stopped (false); onResume starts it.
        m_redrawer = new Redrawer(Arrays.<Plot>asList(xyplot), 10, false);

        IntentFilter rawDataIntentFilter = new IntentFilter();
        rawDataIntentFilter.addAction("raw_data");
        // Registered until onDestroy, so samples keep filling the series while the activity is
        // paused, even though the Redrawer is not repainting.
        registerReceiver(m_rawDataReceiver, rawDataIntentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        m_redrawer.start();
    }

    @Override
    public void onPause() {
        m_redrawer.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(m_rawDataReceiver);
        m_redrawer.finish();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private final BroadcastReceiver m_rawDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without a "value" array is ignored.
            int[] values = intent.getIntArrayExtra("value");
            if (values != null) {
                for (int value : values) {
                    m_sensorDataSeries.addLast(m_measurementIndex++, value);
                    // Keeps the size at most 500: adding a 501st point drops the oldest.
                    if (m_sensorDataSeries.size() > VALUE_TO_SHOW)
                        m_sensorDataSeries.removeFirst();
                }
            }
        }
    };
}
