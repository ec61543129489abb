/*
 * Shows one time window of stored bracelet data in three plots (heart rate, oxygen, and RR
 * intervals derived from raw light-sensor chunks), together with heart-rate variability figures,
 * and lets the user move that window and share it. The window ends at m_currentEnd, and its length
 * comes from the duration seek bar. The previous and next buttons and the date and time pickers
 * with the go button each change m_currentEnd and then call setDomainBoundaries. That method
 * queries the three DAOs, rebuilds every series, recomputes the figures and redraws. The share
 * menu item writes the heart data layout to a PDF, and the sensor-data button writes raw rows as
 * JSON; both are handed out through FileProvider with ACTION_SEND.
 */
package ru.garletix.sanatrix;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.FileProvider;

import com.androidplot.Plot;
import com.androidplot.PlotListener;
import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.StepMode;
import com.androidplot.xy.XYGraphWidget;
import com.androidplot.xy.XYPlot;
import com.google.gson.Gson;
import com.ikovac.timepickerwithseconds.TimePicker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import ru.garletix.sanatrix.database.ActivityLevel;
import ru.garletix.sanatrix.database.ActivityLevelDao;
import ru.garletix.sanatrix.database.AppDatabase;
import ru.garletix.sanatrix.database.AppDatabaseFactory;
import ru.garletix.sanatrix.database.Measurement;
import ru.garletix.sanatrix.database.MeasurementDao;
import ru.garletix.sanatrix.database.RawData;
import ru.garletix.sanatrix.database.RawDataDao;
import ru.garletix.sanatrix.filter.RrIntervalsCalculator;

public class DataAnalysisActivity extends ActivityWithPlots {
  private ScrollView m_mainScrollView;
  private LinearLayout m_heartDataLayout;
  private TextView m_meanRrTextView;
  private TextView m_sdnnTextView;
  private TextView m_mxdmnTextView;
  private TextView m_rmssdTextView;
  private TextView m_pnn50TextView;

  private XYPlot m_heartRatePlot;
  private XYPlot m_rrIntervalsPlot;
  private XYPlot m_oxygenPlot;

  private SimpleXYSeries m_heartRateSeries;
  private SimpleXYSeries m_rrIntervalsSeries;
  private SimpleXYSeries m_oxygenSeries;

  /**
   * Each activity series holds two points with a fixed y set in onCreate; setDomainBoundaries
   * moves their x values to the window start and end, so each draws a horizontal line across the
   * window whose fill paint carries the activity-level gradient.
   */
  private SimpleXYSeries m_heartActivitySeries;
  private SimpleXYSeries m_rrIntervalsActivitySeries;
  private SimpleXYSeries m_oxygenActivitySeries;
  private LineAndPointFormatter m_heartActivityFormat;
  private LineAndPointFormatter m_rrIntervalsActivityFormat;
  private LineAndPointFormatter m_oxygenActivityFormat;

  private TimePicker m_timePicker;
  private DatePicker m_datePicker;
  private TextView m_durationTextView;
  private SeekBar m_durationSeekBar;
  private Button m_previousButton;
  private Button m_nextButton;

  private MeasurementDao m_measurementDao;
  private RawDataDao m_rawDataDao;
  private ActivityLevelDao m_activityLevelDao;

  /**
   * Fixed cache paths reused by every share; each share deletes the old file before writing it
   * again.
   */
  private File m_shareFile;
  private File m_shareSensorDataFile;

  /**
   * End of the shown window in epoch milliseconds; the start is always derived as m_currentEnd
   * minus the selected duration in seconds times 1000.
   */
  private long m_currentEnd;
  /**
   * Counts onAfterDraw calls from all three plots together; after the third it becomes -1, so the
   * deferred first load runs once and later draws are ignored.
   */
  private int m_initiallyLayoutPlotsCount = 0;
  /**
   * Shared by all three plots. onCreate only sets m_currentEnd and loads nothing, so the first
   * setDomainBoundaries call happens here after the plots have drawn.
   */
  private final PlotListener m_plotListener = new PlotListener() {
    @Override
    public void onBeforeDraw(Plot source, Canvas canvas) {
    }

    @Override
    public void onAfterDraw(Plot source, Canvas canvas) {
      if (m_initiallyLayoutPlotsCount >= 0) {
        m_initiallyLayoutPlotsCount++;
        if (m_initiallyLayoutPlotsCount == 3) {
          setDomainBoundaries();
          m_initiallyLayoutPlotsCount = -1;
        }
      }
    }
  };
  /**
   * One calculator instance reused across refreshes; appendRrIntervals drains it, so no samples
   * carry over from the previous window.
   */
  private final RrIntervalsCalculator m_rrIntervalsCalculator = new RrIntervalsCalculator(Settings.SENSOR_SAMPLING_PERIOD, Settings.B_COEFF, Settings.A_COEFF);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_data_analysis);

    m_mainScrollView = findViewById(R.id.mainScrollView);
    m_heartDataLayout = findViewById(R.id.heartDataLayout);
    m_meanRrTextView = findViewById(R.id.meanRrTextView);
    m_sdnnTextView = findViewById(R.id.sdnnTextView);
    m_mxdmnTextView = findViewById(R.id.mxdmnTextView);
    m_rmssdTextView = findViewById(R.id.rmssdTextView);
    m_pnn50TextView = findViewById(R.id.pnn50TextView);

    ApplicationSettings applicationSettings = new ApplicationSettings(this);
    Date birthdayDate = applicationSettings.getBirthday();
    Date currentDate = new Date();
    // The age in milliseconds is read as a date after the epoch, and its calendar year minus 1970
    // gives whole years. For example, a difference of about 30.5 years falls in mid-2000, which
    // gives 30.
    Calendar diff = Calendar.getInstance();
    diff.setTime(new Date(currentDate.getTime() - birthdayDate.getTime()));
    int age = diff.get(Calendar.YEAR) - 1970;

    ((TextView)findViewById(R.id.ageTextView)).setText(Integer.toString(age));
    ((TextView)findViewById(R.id.weightTextView)).setText(Integer.toString(applicationSettings.getWeight()));
    ((TextView)findViewById(R.id.heightTextView)).setText(Integer.toString(applicationSettings.getHeight()));
    m_timePicker = findViewById(R.id.timePicker);
    m_timePicker.setIs24HourView(true);
    m_datePicker = findViewById(R.id.datePicker);
    m_durationTextView = findViewById(R.id.durationTextView);
    m_durationSeekBar = findViewById(R.id.durationSeekBar);
    m_durationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        showSelectedDuration();
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });
    // Sets the label once at start, before the user touches the seek bar.
    showSelectedDuration();

    m_previousButton = findViewById(R.id.previousButton);
    m_previousButton.setOnClickListener( view -> {
      // Moves back by one full window length; unlike the next button, there is no lower limit.
      m_currentEnd -= getSelectedDuration() * 1000;
      updatePickers();
      setDomainBoundaries();
    });
    m_nextButton = findViewById(R.id.nextButton);
    m_nextButton.setOnClickListener( view -> {
      // Clamped to the current time, so the window never ends in the future.
      m_currentEnd = Math.min(m_currentEnd + getSelectedDuration() * 1000, System.currentTimeMillis());
      updatePickers();
      setDomainBoundaries();
    });
    findViewById(R.id.goButton).setOnClickListener(view -> goToNewDate());
    findViewById(R.id.sendSensorData).setOnClickListener(view -> shareSensorData());

    // The available height is the display height minus the action bar height when that attribute
    // resolves; each plot then gets half of it.
    Display display = getWindowManager().getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    int height = size.y;

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      TypedValue tv = new TypedValue();
      if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
        height -= TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
      }
    }

    m_heartActivityFormat = new LineAndPointFormatter(Color.BLACK, null, null, null);
    m_rrIntervalsActivityFormat = new LineAndPointFormatter(Color.BLACK, null, null, null);
    m_oxygenActivityFormat = new LineAndPointFormatter(Color.BLACK, null, null, null);

    // Only the RR plot shows time labels on its bottom edge, so it gets the extra date padding on
    // top of this height.
    int plotHeight = height / 2;

    AppDatabase database = AppDatabaseFactory.getDatabase(getApplicationContext());
    m_measurementDao = database.measurement();
    m_rawDataDao = database.rawData();
    m_activityLevelDao = database.activityLevel();

    // Starts at the current time; the data for it is loaded by the plot listener after the first
    // draws.
    m_currentEnd = System.currentTimeMillis();
    final int plotPadding = getResources().getDimensionPixelSize(R.dimen.plot_with_dates_padding);
    final TimestampFormat timeFormatter = new TimestampFormat("dd/MM HH:mm:ss");
    final DecimalFormat numberFormatter = new DecimalFormat("0");

    m_rrIntervalsActivitySeries = new SimpleXYSeries(null);
    // Two placeholder points at x = 0; setDomainBoundaries overwrites their x values by index.
    m_rrIntervalsActivitySeries.addFirst(0, 480);
    m_rrIntervalsActivitySeries.addLast(0, 480);
    m_rrIntervalsSeries = new SimpleXYSeries(null);
    m_rrIntervalsPlot = findViewById(R.id.rrIntervalsPlot);
    m_rrIntervalsPlot.getLayoutParams().height = plotHeight + plotPadding;
    m_rrIntervalsPlot.getLegend().setVisible(false);
    // A fixed subdivision count keeps the number of domain grid steps the same whatever the window
    // length.
    m_rrIntervalsPlot.setDomainStep(StepMode.SUBDIVIDE, 11);
    m_rrIntervalsPlot.setRangeStep(StepMode.INCREMENT_BY_VAL, 300);
    m_rrIntervalsPlot.setRangeBoundaries(Settings.MIN_RR_INTERVAL, Settings.MAX_RR_INTERVAL, BoundaryMode.FIXED);
    int rrIntervalColor = getColor(R.color.bracelet_disconnected_color);
    // The formatter has a null line color and a set vertex color, so RR intervals are drawn as
    // separate points, while heart rate below is drawn as a line only.
    m_rrIntervalsPlot.addSeries(m_rrIntervalsSeries,
        new LineAndPointFormatter(null, rrIntervalColor, null, null));
    m_rrIntervalsPlot.addSeries(m_rrIntervalsActivitySeries, m_rrIntervalsActivityFormat);

    XYGraphWidget rrIntervalsGraphWidget = m_rrIntervalsPlot.getGraph();
    rrIntervalsGraphWidget.getBackgroundPaint().setColor(Color.WHITE);
    rrIntervalsGraphWidget.getGridBackgroundPaint().setColor(Color.WHITE);
    rrIntervalsGraphWidget.getLineLabelStyle(XYGraphWidget.Edge.BOTTOM).setFormat(timeFormatter);
    rrIntervalsGraphWidget.getLineLabelStyle(XYGraphWidget.Edge.LEFT).setFormat(numberFormatter);
    rrIntervalsGraphWidget.setPaddingBottom(plotPadding);

    m_heartActivitySeries = new SimpleXYSeries(null);
    m_heartActivitySeries.addFirst(0, 42);
    m_heartActivitySeries.addLast(0, 42);
    m_heartRateSeries = new SimpleXYSeries(null);
    m_heartRatePlot = findViewById(R.id.heartRatePlot);
    m_heartRatePlot.getLayoutParams().height = plotHeight;
    m_heartRatePlot.getLegend().setVisible(false);
    m_heartRatePlot.setDomainStep(StepMode.SUBDIVIDE, 11);
    m_heartRatePlot.setRangeStep(StepMode.SUBDIVIDE, 5);
    m_heartRatePlot.setRangeBoundaries(Settings.MIN_HEART_RATE, Settings.MAX_HEART_RATE, BoundaryMode.FIXED);
    m_heartRatePlot.addSeries(m_heartRateSeries,
        new LineAndPointFormatter(rrIntervalColor, null, null, null));
    m_heartRatePlot.addSeries(m_heartActivitySeries, m_heartActivityFormat);

    XYGraphWidget heartRateGraphWidget = m_heartRatePlot.getGraph();
    heartRateGraphWidget.getBackgroundPaint().setColor(Color.WHITE);
    heartRateGraphWidget.getGridBackgroundPaint().setColor(Color.WHITE);
    heartRateGraphWidget.getLineLabelStyle(XYGraphWidget.Edge.LEFT).setFormat(numberFormatter);
    // The heart rate and oxygen plots drop their bottom inset and padding because no bottom label
    // format is set on them.
    heartRateGraphWidget.getGridInsets().setBottom(0);
    heartRateGraphWidget.setPaddingBottom(0);

    m_oxygenActivitySeries = new SimpleXYSeries(null);
    m_oxygenActivitySeries.addFirst(0, 73);
    m_oxygenActivitySeries.addLast(0, 73);
    m_oxygenSeries = new SimpleXYSeries(null);
    m_oxygenPlot = findViewById(R.id.oxygenPlot);
    m_oxygenPlot.getLayoutParams().height = plotHeight;
    m_oxygenPlot.getLegend().setVisible(false);
    m_oxygenPlot.setDomainStep(StepMode.SUBDIVIDE, 11);
    m_oxygenPlot.setRangeStep(StepMode.SUBDIVIDE, 4);
    m_oxygenPlot.setRangeBoundaries(Settings.MIN_OXYGEN, Settings.MAX_OXYGEN, BoundaryMode.FIXED);
    m_oxygenPlot.addSeries(m_oxygenSeries,
        new LineAndPointFormatter(getColor(R.color.oxygen_color), null, null, null));
    m_oxygenPlot.addSeries(m_oxygenActivitySeries, m_oxygenActivityFormat);

    XYGraphWidget oxygenGraphWidget = m_oxygenPlot.getGraph();
    oxygenGraphWidget.getBackgroundPaint().setColor(Color.WHITE);
    oxygenGraphWidget.getGridBackgroundPaint().setColor(Color.WHITE);
    oxygenGraphWidget.getLineLabelStyle(XYGraphWidget.Edge.LEFT).setFormat(numberFormatter);
    oxygenGraphWidget.getGridInsets().setBottom(0);
    oxygenGraphWidget.setPaddingBottom(0);

    m_shareFile = new File(getCacheDir(), "share.pdf");
    m_shareSensorDataFile = new File(getCacheDir(), "data.json");

    // Listeners are attached after all series and formats exist, because the third draw triggers a
    // full refresh that uses them.
    m_heartRatePlot.addListener(m_plotListener);
    m_rrIntervalsPlot.addListener(m_plotListener);
    m_oxygenPlot.addListener(m_plotListener);
  }

  /**
   * Copies m_currentEnd into the pickers so that go starts from the shown window. Calendar months
   * are zero-based, as DatePicker expects, and DATE is the day of the month.
   */
  private void updatePickers() {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(m_currentEnd);
    m_datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
    m_timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
    m_timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    m_timePicker.setCurrentSecond(calendar.get(Calendar.SECOND));
  }

  @Override
  public boolean onSupportNavigateUp() {
    finish();
    return true;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_share, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Home and share are consumed here by returning true; any other item goes to the superclass.
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        break;
      case R.id.action_share:
        shareResults();
        break;
      default:
        return super.onOptionsItemSelected(item);
    }
    return true;
  }

  /**
   * Maps seek bar progress divided by 100 onto a logarithmic scale from 10 s to 14400 s (4 h).
   * Example: progress 50 gives exp((ln 10 + ln 14400) / 2) = sqrt(144000), which is about 379.47
   * and rounds to 379 s.
   */
  private long getSelectedDuration() {
    double selectedValue = ((double)m_durationSeekBar.getProgress()) / 100;

    double logMax = Math.log(4 * 60 * 60);
    double logMin = Math.log(10);

    return Math.round(Math.exp(logMin + (selectedValue * (logMax - logMin))));
  }

  private void showSelectedDuration() {
    long duration = getSelectedDuration();
    String durationString;
    // Durations up to 60 s are shown in seconds, and longer ones in whole minutes with the
    // remainder truncated; 379 s shows as 6.
    if (duration <= 60) {
      durationString = String.format(getString(R.string.seconds), duration);
    }
    else {
      durationString = String.format(getString(R.string.minutes), duration / 60);
    }

    m_durationTextView.setText(durationString);
  }

  /**
   * Builds the new end from the pickers with milliseconds zeroed. Unlike the next button, this
   * value is not clamped to the current time. The view then scrolls to the top so the plots are
   * visible.
   */
  private void goToNewDate() {
    Calendar calendar = Calendar.getInstance();

    calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth(),
        m_timePicker.getCurrentHour(), m_timePicker.getCurrentMinute(), m_timePicker.getCurrentSeconds());
    calendar.set(Calendar.MILLISECOND, 0);
    m_currentEnd = calendar.getTimeInMillis();
    setDomainBoundaries();
    m_mainScrollView.fullScroll(View.FOCUS_UP);
  }

  private void shareSensorData() {
    // Uses the same window as the plots, so the JSON holds exactly the raw rows behind the RR
    // plot.
    long startTime = m_currentEnd - getSelectedDuration() * 1000;
    List<RawData> rawData = m_rawDataDao.getRawData(startTime, m_currentEnd);
    Gson gson = new Gson();
    String shareData = gson.toJson(rawData);

    if (m_shareSensorDataFile.exists()) {
      m_shareSensorDataFile.delete();
    }

    Uri documentUri;
    // Any write failure ends the share silently, and no intent is sent.
    try (FileOutputStream fos = new FileOutputStream(m_shareSensorDataFile)) {
      fos.write(shareData.getBytes(StandardCharsets.UTF_8));
      documentUri = FileProvider.getUriForFile(this, "ru.garletix.sanatrix.fileprovider", m_shareSensorDataFile);
    } catch (IOException e) {
      return;
    }

    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_SEND);
    intent.setType("application/json");
    intent.putExtra(Intent.EXTRA_STREAM, documentUri);
    // Lets the receiving app read the content URI without any file permission of its own.
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    startActivity(intent);
  }

  /**
   * The page uses A4 portrait with minimum margins of 1000 mils on each side; PrintedPdfDocument
   * derives the page from these attributes.
   */
  private void shareResults() {
    PrintAttributes attributes = new PrintAttributes.Builder()
        .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
        .setMediaSize(PrintAttributes.MediaSize.ISO_A4.asPortrait())
        .setMinMargins(new PrintAttributes.Margins(1000, 1000, 1000, 1000))
        .build();

    PrintedPdfDocument document = new PrintedPdfDocument(this, attributes);

    PdfDocument.Page page = document.startPage(0);
    Canvas canvas = page.getCanvas();
    // The translate and scale are wrapped in save and restore so they affect only the layout
    // drawing.
    canvas.save();
    // Scales the layout so its height fills the page canvas and centres it horizontally. Example:
    // a 1000 x 2000 px layout on a 600-high canvas gives scale 0.3, so the drawn width is 300 and
    // is offset by (canvas width - 300) / 2.
    float scale = (float)canvas.getHeight() / m_heartDataLayout.getHeight();
    canvas.translate((canvas.getWidth() - m_heartDataLayout.getWidth() * scale) / 2, 0);
    canvas.scale(scale, scale);
    m_heartDataLayout.draw(canvas);
    canvas.restore();
    document.finishPage(page);

    if (m_shareFile.exists()) {
      m_shareFile.delete();
    }

    Uri documentUri;
    try (FileOutputStream fos = new FileOutputStream(m_shareFile)) {
      document.writeTo(fos);
      documentUri = FileProvider.getUriForFile(this, "ru.garletix.sanatrix.fileprovider", m_shareFile);
    } catch (IOException e) {
      return;
    } finally {
      // Closes the document whether or not the write succeeds.
      document.close();
    }

    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_SEND);
    intent.setType("application/pdf");
    intent.putExtra(Intent.EXTRA_STREAM, documentUri);
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    startActivity(intent);
  }

  /**
   * Rebuilds the oxygen and heart-rate series from scratch for the window from startTime to
   * m_currentEnd; each series gets only the measurements whose value for it is non-null.
   */
  private void showBraceletData(long startTime) {
    List<Measurement> measurements = m_measurementDao.getMeasurements(startTime, m_currentEnd);
    m_oxygenSeries.clear();
    m_heartRateSeries.clear();
    long previousOxygen = -1, previousHeartRate = -1;
    for (int i = 0; i < measurements.size(); i++) {
      Measurement measurement = measurements.get(i);
      if (measurement.oxygen != null) {
        // Each series keeps its own previous time because a measurement may carry only one of the
        // two values. Readings more than MAX_DELAY_MS apart are split by a null point. -1 means no
        // reading yet.
        if (previousOxygen > 0 && measurement.timestamp - previousOxygen > Settings.MAX_DELAY_MS) {
          m_oxygenSeries.addLast(null, null);
        }
        m_oxygenSeries.addLast(measurement.timestamp, measurement.oxygen);
        previousOxygen = measurement.timestamp;
      }
      if (measurement.heartRate != null) {
        if (previousHeartRate > 0 && measurement.timestamp - previousHeartRate > Settings.MAX_DELAY_MS) {
          m_heartRateSeries.addLast(null, null);
        }
        m_heartRateSeries.addLast(measurement.timestamp, measurement.heartRate);
        previousHeartRate = measurement.timestamp;
      }
    }
  }

  /**
   * The central refresh, used by the first draw and by every navigation. The steps run in order:
   * update the labels and bounds, fill the bracelet and RR series, compute figures from the RR
   * series, shade activity, then redraw. The figures must come after appendRrIntervals because
   * they read the RR series.
   */
  private void setDomainBoundaries() {
    long startTime = m_currentEnd - getSelectedDuration() * 1000;
    SimpleDateFormat timeFormatter = new SimpleDateFormat("dd/MM HH:mm:ss", Locale.getDefault());

    m_previousButton.setText(timeFormatter.format(new Date(startTime)));
    m_nextButton.setText(timeFormatter.format(new Date(m_currentEnd)));

    m_rrIntervalsPlot.setDomainBoundaries(startTime, m_currentEnd, BoundaryMode.FIXED);
    m_oxygenPlot.setDomainBoundaries(startTime, m_currentEnd, BoundaryMode.FIXED);
    m_heartRatePlot.setDomainBoundaries(startTime, m_currentEnd, BoundaryMode.FIXED);

    // setX takes the value and then the point index, so index 0 is the window start and index 1 is
    // its end.
    m_heartActivitySeries.setX(startTime, 0);
    m_heartActivitySeries.setX(m_currentEnd, 1);
    m_rrIntervalsActivitySeries.setX(startTime, 0);
    m_rrIntervalsActivitySeries.setX(m_currentEnd, 1);
    m_oxygenActivitySeries.setX(startTime, 0);
    m_oxygenActivitySeries.setX(m_currentEnd, 1);

    showBraceletData(startTime);

    List<RawData> rawData = m_rawDataDao.getRawData(startTime, m_currentEnd);
    m_rrIntervalsSeries.clear();
    // Expected start of the next raw chunk: the previous chunk start plus its sample count times
    // the sampling period; -1 until the first chunk.
    long nextTimestamp = -1;
    for (int i = 0; i < rawData.size(); i++) {
      RawData data = rawData.get(i);
      // A chunk stamped earlier than the expected start is shifted to that start, so samples fed
      // to the calculator never overlap. For example, with a 40 ms period, a 25-sample chunk at
      // 1000 expects 2000; a chunk stamped 1980 is fed at 2000, and one stamped 2100 is 100 ms
      // late, which counts as a gap.
      long timestamp = Math.max(data.timestamp, nextTimestamp);
      // Before the new chunk is fed, the calculator is drained and the null point breaks the
      // plotted line, so no intervals span the gap.
      if (nextTimestamp > 0 && timestamp - nextTimestamp > Settings.SENSOR_SAMPLING_PERIOD) { // Add gap
        appendRrIntervals();
        m_rrIntervalsSeries.addLast(null, null);
      }

      m_rrIntervalsCalculator.addSensorMeasurements(timestamp, data.lightData);
      nextTimestamp = timestamp + (long) data.lightData.length * Settings.SENSOR_SAMPLING_PERIOD;
    }
    // Drains the intervals left in the calculator after the last chunk.
    appendRrIntervals();

    calculateHeartMetrics();

    // The query reaches 60000 ms past each end of the window, so levels just outside it are also
    // passed to the gradient factory.
    List<ActivityLevel> activityLevelList = m_activityLevelDao.getActivityLevels(startTime - 60000, m_currentEnd + 60000);
    drawActivityLevels(m_heartRatePlot, activityLevelList, startTime, m_heartActivityFormat);
    drawActivityLevels(m_rrIntervalsPlot, activityLevelList, startTime, m_rrIntervalsActivityFormat);
    drawActivityLevels(m_oxygenPlot, activityLevelList, startTime, m_oxygenActivityFormat);

    drawNormalZone(m_heartRatePlot, 0.25f, 0.5f);
    drawNormalZone(m_oxygenPlot, 0.8333333f, 1f);

    m_rrIntervalsPlot.redraw();
    m_oxygenPlot.redraw();
    m_heartRatePlot.redraw();
  }

  /**
   * Builds the gradient in grid-rectangle coordinates and shifts it to the grid's top-left corner
   * with a local matrix. When the grid rectangle is still null, the formatter's fill paint is left
   * unchanged.
   */
  private void drawActivityLevels(XYPlot plotView, List<ActivityLevel> activityLevels,
                                  long offset, LineAndPointFormatter lineFormatter) {
    Paint fillPaint = new Paint();
    RectF canvasRect = plotView.getGraph().getGridRect();
    if (canvasRect != null) {
      LinearGradient gradient = ActivityLevelGradientFactory.createActivityLevelGradient(
          canvasRect, offset, m_currentEnd, activityLevels, this);
      Matrix matrix = new Matrix();
      matrix.setTranslate(canvasRect.left, canvasRect.top);
      gradient.setLocalMatrix(matrix);
      fillPaint.setShader(gradient);
      lineFormatter.setFillPaint(fillPaint);
    }
  }

  /**
   * Computes mean RR, SDNN, the max-min range, RMSSD and pNN50 from the RR series using only
   * integer milliseconds, so the mean and the roots are truncated. Null entries mark gaps. Because
   * previousNn is also set to null, no successive difference spans a gap.
   */
  private void calculateHeartMetrics() {
    LinkedList<Number> yVals = m_rrIntervalsSeries.getyVals();
    // The minimum starts at MAX_RR_INTERVAL and the maximum at 0, so an empty series gives a range
    // that the clamp below turns into 0.
    long rrCount = 0, rmssd = 0, nn50 = 0, nnSum = 0, meanNn = 0, sdnn = 0, minNn = Settings.MAX_RR_INTERVAL, maxNn = 0;

    Number previousNn = null;
    int rmssdCount = 0;
    for (Number nn : yVals) {
      //noinspection ConstantConditions
      if (nn != null) {
        long nnLong = nn.longValue();
        if (nnLong < minNn) {
          minNn = nnLong;
        }
        if (nnLong > maxNn) {
          maxNn = nnLong;
        }
        nnSum += nnLong;
        rrCount++;
        if (previousNn != null) {
          long rmssdDelta = previousNn.longValue() - nnLong;
          rmssd += rmssdDelta * rmssdDelta;
          if (Math.abs(rmssdDelta) > 50) {
            nn50++;
          }
          rmssdCount++;
        }
      }

      previousNn = nn;
    }

    if (rmssdCount > 0) {
      // Turns the count into a whole percentage of the successive differences; for example, 3 of 8
      // differences over 50 give 37.
      nn50 = nn50 * 100 / rmssdCount;
      // Square root of the summed squared differences over rmssdCount - 1, or over 1 for a single
      // difference. Example: differences 10, -20 and 30 give 1400 / 2 = 700, root 26.
      rmssd = (long)Math.sqrt((double)rmssd / Math.max(rmssdCount - 1, 1));
    }

    if (rrCount > 0) {
      meanNn = nnSum / rrCount;
    }

    // A second pass is needed because the deviations depend on the mean from the first pass.
    int sdnnCount = 0;
    for (Number nn : yVals) {
      //noinspection ConstantConditions
      if (nn != null) {
        long sdnnDelta = (nn.longValue() - meanNn);
        sdnn += sdnnDelta * sdnnDelta;
        sdnnCount++;
      }
    }

    // Uses the sample deviation (n - 1). With a single value its only deviation is 0, so sdnn
    // stays 0.
    if (sdnnCount > 1) {
      sdnn = (long)Math.sqrt((double) sdnn / (sdnnCount - 1));
    }

    long mxdmn = Math.max(maxNn - minNn, 0);

    m_meanRrTextView.setText(Long.toString(meanNn));
    m_sdnnTextView.setText(Long.toString(sdnn));
    m_mxdmnTextView.setText(Long.toString(mxdmn));
    m_rmssdTextView.setText(Long.toString(rmssd));
    m_pnn50TextView.setText(Long.toString(nn50));
  }

  /**
   * Drains every batch the calculator holds. Each batch's start time is read before
   * calculateNextRrIntervals is called, and the time then advances by every interval in the batch.
   */
  private void appendRrIntervals() {
    while (m_rrIntervalsCalculator.hasData()) {
      long timestamp = m_rrIntervalsCalculator.getCurrentStartTime();
      int[] rrIntervals = m_rrIntervalsCalculator.calculateNextRrIntervals();
      if (rrIntervals.length > 0) {
        for (int rrInterval : rrIntervals) {
          // Out-of-range intervals are not plotted, but the timestamp still advances past them.
          // For example, from start 5000, intervals of 800, 3000 and 820, where 3000 exceeds
          // MAX_RR_INTERVAL, give points at 5000 and 8800.
          if (rrInterval <= Settings.MAX_RR_INTERVAL && rrInterval >= Settings.MIN_RR_INTERVAL) {
            m_rrIntervalsSeries.addLast(timestamp, rrInterval);
          }
          timestamp += rrInterval;
        }
      }
    }
  }
}
