/*
 * Tests the database tables and the screens built on them: sleep statistics by date, range queries
 * and age cleanup, export, removal and import from the database settings list, and the data
 * analysis window with its heart-rate variability figures and shared files. Rows are written
 * directly through the DAOs from db(), screens are built with Robolectric, and pickers, buttons
 * and list rows are driven as a user would before texts, plot series and files are read back.
 * Folder acts as the document provider picked for export and keeps the exported bytes in memory.
 */
package ru.garletix.sanatrix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;
import com.google.gson.Gson;
import com.ikovac.timepickerwithseconds.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import ru.garletix.sanatrix.database.ActivityLevel;
import ru.garletix.sanatrix.database.AppDatabase;
import ru.garletix.sanatrix.database.AppDatabaseFactory;
import ru.garletix.sanatrix.database.Measurement;
import ru.garletix.sanatrix.database.RawData;
import ru.garletix.sanatrix.database.SleepStatistics;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    @Before
    public void setUp() throws Exception {
        // Called before any db() call in a test.
        TestSupport.resetSingletons();
    }

    private static AppDatabase db() {
        // Looked up on every call instead of being kept in a field.
        return AppDatabaseFactory.getDatabase(RuntimeEnvironment.getApplication());
    }

    private static void store(long time) {
        Measurement measurement = new Measurement();
        measurement.timestamp = time;
        measurement.heartRate = 60;
        RawData rawData = new RawData();
        rawData.timestamp = time;
        // The first value carries the row's own timestamp, so a row read back can be identified;
        // -1 checks that a negative sample round-trips.
        rawData.lightData = new int[] {(int) time, -1};
        ActivityLevel activityLevel = new ActivityLevel();
        activityLevel.timestamp = time;
        SleepStatistics sleep = new SleepStatistics();
        sleep.timestamp = time;
        db().measurement().insertAll(measurement);
        db().rawData().insertAll(rawData);
        db().activityLevel().insertAll(activityLevel);
        db().sleepStatistics().insert(sleep);
    }

    // timestamps of the measurement, raw data and activity rows between the bounds
    private static List<List<Long>> rows(long start, long end) {
        // Lists in the order measurement, raw data, activity level, each in the order its query
        // returns.
        return Arrays.asList(
                db().measurement().getMeasurements(start, end).stream().map(r -> r.timestamp).collect(Collectors.toList()),
                db().rawData().getRawData(start, end).stream().map(r -> r.timestamp).collect(Collectors.toList()),
                db().activityLevel().getActivityLevels(start, end).stream().map(r -> r.timestamp).collect(Collectors.toList()));
    }

    private static List<List<Long>> thrice(Long... times) {
        // Three copies of the same list; with no arguments it yields three empty lists, the
        // expected result for an empty database.
        return Stream.generate(() -> Arrays.asList(times)).limit(3).collect(Collectors.toList());
    }

    @Test
    public void sleepShowsTheNightBeforeThePickedDate() {
        SleepStatistics sleep = new SleepStatistics();
        // The row is stamped at midnight on the day before the date picked below; Calendar months
        // count from zero, so 1 is the second month.
        sleep.timestamp = new GregorianCalendar(2024, 1, 13).getTimeInMillis();
        sleep.wakeupsCount = 3;
        // Low sleep 45 shows as "45 min" in the fast sleep field and deep sleep 135 as "2 h 15
        // min", matching the order of ids and texts below.
        sleep.lowSleepDuration = 45;
        sleep.deepSleepDuration = 135;
        sleep.sleepDownTimestamp = new GregorianCalendar(2024, 1, 13, 23, 5).getTimeInMillis();
        sleep.wakeupTimestamp = new GregorianCalendar(2024, 1, 14, 7, 40).getTimeInMillis();
        db().sleepStatistics().insert(sleep);

        Activity activity = Robolectric.buildActivity(SleepActivity.class).setup().get();
        View statistics = activity.findViewById(R.id.statisticsLayout);
        View noData = activity.findViewById(R.id.noDataTextView);
        DatePicker datePicker = activity.findViewById(R.id.datePicker);
        // Statistics stay hidden until Go is pressed.
        assertEquals(View.GONE, statistics.getVisibility());

        // The day after the row's timestamp finds the night; two days after, nothing is found and
        // the no-data text shows.
        datePicker.updateDate(2024, 1, 14);
        activity.findViewById(R.id.goButton).performClick();
        assertEquals(View.VISIBLE, statistics.getVisibility());
        assertEquals(View.GONE, noData.getVisibility());
        int[] ids = {R.id.awakeningsCountTextView, R.id.fastSleepTextView, R.id.deepSleepTextView,
                R.id.fallingAsleepTextView, R.id.awakeningTextView};
        // Times appear as day.month.year hours:minutes in 24-hour form.
        String[] texts = {"3", "45 min", "2 h 15 min", "13.02.2024 23:05", "14.02.2024 07:40"};
        for (int i = 0; i < ids.length; i++)
            assertEquals(texts[i], text(activity, ids[i]));

        datePicker.updateDate(2024, 1, 15);
        activity.findViewById(R.id.goButton).performClick();
        assertEquals(View.GONE, statistics.getVisibility());
        assertEquals(View.VISIBLE, noData.getVisibility());
    }

    @Test
    public void rangesAreExclusiveAndOrderedAndCleanupKeepsTheThreshold() {
        // Stored out of order to show that results come back sorted.
        for (long time : new long[] {300, 100, 250, 200})
            store(time);
        // Both bounds are exclusive: 100 and 300 are left out, and 200 and 250 come back in
        // ascending order.
        assertEquals(thrice(200L, 250L), rows(100, 300));
        // With 200 excluded, the first row is 250, identified by its first sample.
        assertArrayEquals(new int[] {250, -1}, db().rawData().getRawData(200, 300).get(0).lightData);

        SleepStatistics night = new SleepStatistics();
        night.timestamp = 200;
        night.wakeupsCount = 5;
        // store(200) already wrote a sleep row at 200 with the default count; the lookup below
        // must return this one with 5.
        db().sleepStatistics().insert(night);
        assertEquals(5, db().sleepStatistics().getSleepStatistics(200).wakeupsCount);
        // Lookup is by exact timestamp, so 150 finds nothing.
        assertNull(db().sleepStatistics().getSleepStatistics(150));

        // With a threshold of 200, the row at 100 is removed and rows at or after 200 stay, in all
        // four tables.
        db().measurement().deleteOldData(200);
        db().rawData().deleteOldData(200);
        db().activityLevel().deleteOldData(200);
        db().sleepStatistics().deleteOldData(200);
        assertEquals(thrice(200L, 250L, 300L), rows(0, 1000));
        assertNull(db().sleepStatistics().getSleepStatistics(100));
        assertEquals(5, db().sleepStatistics().getSleepStatistics(200).wakeupsCount);
    }

    @Test
    public void exportRemoveAndImportBringTheRowsBack() throws Exception {
        // Registered under the authority "folders", so tree URIs built with it reach this
        // provider.
        Folder folder = Robolectric.setupContentProvider(Folder.class, "folders");
        long time = System.currentTimeMillis() - 60000;
        store(time);

        Activity activity = Robolectric.buildActivity(DatabaseActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.settingsListView);
        // Row 0 exports, row 1 imports and row 2 removes, as the requests and dialogs below show.
        list.performItemClick(null, 0, 0);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.getAction());
        // The user picks the folder's root; the app creates a document through Folder.call and
        // writes the database into m_document.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildTreeDocumentUri("folders", "root")));
        assertEquals(activity.getString(R.string.data_saved), dialogText(R.id.alertTitle));
        // The name is "sanatrix", a date, four two-digit groups and ".db".
        assertTrue(dialogText(android.R.id.message).matches("File: sanatrix \\d{4}-\\d\\d-\\d\\d_\\d\\d_\\d\\d_\\d\\d\\.db"));
        File exported = new File(activity.getCacheDir(), "exported.db");
        // Saved to a real file so it can be compared with the live database file and imported
        // later through a file URI.
        Files.write(exported.toPath(), folder.m_document.toByteArray());
        assertArrayEquals(Files.readAllBytes(new File(activity.getFilesDir(), "sanatrix.db").toPath()),
                Files.readAllBytes(exported.toPath()));
        list.performItemClick(null, 0, 0);
        // An authority with no provider behind it leads to the error dialog.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(DocumentsContract.buildTreeDocumentUri("nowhere", "root")));
        assertEquals(activity.getString(R.string.error), dialogText(R.id.alertTitle));

        list.performItemClick(null, 2, 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the removal finish before the tables are checked.
        TestSupport.idle();
        // All three range tables are empty and the sleep row is gone as well.
        assertEquals(thrice(), rows(0, Long.MAX_VALUE));
        assertNull(db().sleepStatistics().getSleepStatistics(time));

        list.performItemClick(null, 1, 1);
        request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Import goes through a chooser whose wrapped intent is ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT,
                ((Intent) request.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(exported)));
        assertEquals(activity.getString(R.string.data_imported), dialogText(R.id.alertTitle));
        // The row at time is back in all four tables.
        assertEquals(thrice(time), rows(0, Long.MAX_VALUE));
        assertNotNull(db().sleepStatistics().getSleepStatistics(time));
    }

    private static void storeRaw(long timestamp, int[] light) {
        RawData rawData = new RawData();
        rawData.timestamp = timestamp;
        rawData.lightData = light;
        db().rawData().insertAll(rawData);
    }

    // Opens data analysis with the seek bar in the middle (379 s); the plots get their grids when
    // first drawn, as on a screen
    private static Activity analysis() {
        Activity activity = Robolectric.buildActivity(DataAnalysisActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        ((SeekBar) activity.findViewById(R.id.durationSeekBar)).setProgress(50);
        return activity;
    }

    // Picks the window's end on the pickers and presses Go
    private static void goTo(Activity activity, Calendar end) {
        ((DatePicker) activity.findViewById(R.id.datePicker)).updateDate(end.get(Calendar.YEAR),
                end.get(Calendar.MONTH), end.get(Calendar.DATE));
        // The hour is set in 24-hour form, and this picker also takes seconds.
        TimePicker timePicker = activity.findViewById(R.id.timePicker);
        timePicker.setCurrentHour(end.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(end.get(Calendar.MINUTE));
        timePicker.setCurrentSecond(end.get(Calendar.SECOND));
        activity.findViewById(R.id.goButton).performClick();
    }

    /**
     * Same order as the figures passed to assertHrv.
     */
    private static final int[] HRV_IDS = {R.id.meanRrTextView, R.id.sdnnTextView, R.id.mxdmnTextView,
            R.id.rmssdTextView, R.id.pnn50TextView};

    @Test
    public void windowShowsHrvAndSharesItsRowsAndReport() throws Exception {
        Calendar endDate = new GregorianCalendar(2024, 1, 14, 12, 30, 15);
        long end = endDate.getTimeInMillis();
        // 379,000 ms is 6 min 19 s, so an end of 12:30:15 gives a start of 12:23:56.
        long start = end - 379000; // the seek bar's middle
        // beats 40 and 45 samples long in turn, in chunks of 320 samples that follow each other
        int[] light = TestSupport.pulses(1280, 40, 45);
        // 320 samples of 20 ms span 6400 ms, so the three middle chunks at +10000, +16400 and
        // +22800 follow each other without gaps, while the first and last lie outside the window.
        long[] chunks = {start - 1000, start + 10000, start + 16400, start + 22800, end + 1000};
        for (int i = 0; i < chunks.length; i++)
            storeRaw(chunks[i], Arrays.copyOfRange(light, i % 4 * 320, i % 4 * 320 + 320));
        // Each entry is an offset from start in ms, a heart rate and an oxygen value; -1000 and
        // 380000 fall outside the 379000-ms window, and the 6000 row has no oxygen.
        Integer[][] measurements = {{-1000, 50, 90}, {5000, 70, 97}, {6000, 72, null}, {20000, 75, 98},
                {380000, 50, 90}};
        for (Integer[] values : measurements) {
            Measurement measurement = new Measurement();
            measurement.timestamp = start + values[0];
            measurement.heartRate = values[1];
            measurement.oxygen = values[2];
            db().measurement().insertAll(measurement);
        }

        Activity activity = analysis();
        goTo(activity, endDate);

        // The previous button shows the window's start and the next button its end.
        assertEquals("14/02 12:23:56", text(activity, R.id.previousButton));
        assertEquals("14/02 12:30:15", text(activity, R.id.nextButton));
        assertEquals(Arrays.asList(70, 72, null, 75), ys(activity, R.id.heartRatePlot));
        assertEquals(Arrays.asList(97, null, 98), ys(activity, R.id.oxygenPlot));
        // the signal's peaks are 820 and 880 ms apart in turn: 21 intervals
        assertHrv(activity, "848", "30", "60", "61", "100");

        // Writes the raw rows inside the window to data.json in the cache directory and shares it.
        activity.findViewById(R.id.sendSensorData).performClick();
        RawData[] shared;
        try (FileReader reader = new FileReader(new File(activity.getCacheDir(), "data.json"))) {
            shared = new Gson().fromJson(reader, RawData[].class);
        }
        // Only the three middle chunks lie inside the window.
        assertEquals(3, shared.length);
        for (int i = 0; i < 3; i++) {
            assertEquals(chunks[i + 1], shared[i].timestamp);
            assertArrayEquals(Arrays.copyOfRange(light, i * 320 + 320, i * 320 + 640), shared[i].lightData);
        }
        assertShared(activity, "application/json", "data.json");

        shadowOf(activity).clickMenuItem(R.id.action_share);
        assertShared(activity, "application/pdf", "share.pdf");
        String pdf = new String(Files.readAllBytes(new File(activity.getCacheDir(), "share.pdf").toPath()),
                StandardCharsets.ISO_8859_1);
        // A PDF header and a page tree counting one page.
        assertTrue(pdf.startsWith("%PDF-") && pdf.contains("/Count 1 "));
    }

    @Test
    public void hrvPairsNoIntervalsAcrossAGapAndRootsASingleDifference() {
        Calendar endDate = new GregorianCalendar(2024, 1, 14, 12, 30, 15);
        long start = endDate.getTimeInMillis() - 379000;
        // two runs with a gap: seven intervals of 800 ms, then 1220 and three of 1200 ms
        storeRaw(start + 10000, TestSupport.pulses(320, 40, 40));
        storeRaw(start + 100000, TestSupport.pulses(320, 60, 60));
        Activity activity = analysis();
        goTo(activity, endDate);
        // The mean is (7·800 + 1220 + 3·1200) / 11 = 10420 / 11 = 947.27, shown as 947; MxDMn is
        // 1220 − 800 = 420; pNN50 is 0 because the 800-to-1220 step across the gap is not counted
        // as a successive difference.
        assertHrv(activity, "947", "204", "420", "7", "0");

        // one run with two intervals, 1680 and 1760 ms
        endDate.add(Calendar.DATE, 1);
        // A day later, 300 s before the new end, inside the 379-s window.
        storeRaw(endDate.getTimeInMillis() - 300000, TestSupport.pulses(260, 80, 90));
        goTo(activity, endDate);
        // SDNN 56 is √3200 cut to a whole number, 3200 being the squared deviations of ±40 from
        // 1720 divided by one less than the two intervals; the single difference of 80 gives RMSSD
        // 80 and, being over 50, pNN50 100.
        assertHrv(activity, "1720", "56", "80", "80", "100");
    }

    private static void assertHrv(Activity activity, String... figures) {
        for (int i = 0; i < HRV_IDS.length; i++)
            assertEquals(figures[i], text(activity, HRV_IDS[i]));
    }

    private static void assertShared(Activity activity, String type, String file) {
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        // A content URI from the file provider's cache path, with read permission granted to the
        // receiver by the flag below.
        assertEquals(Uri.parse("content://ru.garletix.sanatrix.fileprovider/cache/" + file),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<Number> ys(Activity activity, int plotId) {
        XYPlot plot = activity.findViewById(plotId);
        // Series 0 is the first one registered on the plot; its y values may hold nulls.
        return ((SimpleXYSeries) plot.getRegistry().getSeriesList().get(0)).getyVals();
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** The folder picked in the system picker, holding the one document created in it. */
    public static class Folder extends ContentProvider {
        /**
         * Collects whatever the app writes to the created document; the test reads it after
         * export.
         */
        private final ByteArrayOutputStream m_document = new ByteArrayOutputStream();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The create-document call brings the tree's parent URI under "uri" and the display
            // name; the new document's URI is built under the tree with that name as its id.
            Uri document = DocumentsContract.buildDocumentUriUsingTree(extras.getParcelable("uri"),
                    extras.getString(Document.COLUMN_DISPLAY_NAME));
            // Opening an output stream on that URI now writes into m_document.
            shadowOf(getContext().getContentResolver()).registerOutputStream(document, m_document);
            Bundle out = new Bundle();
            out.putParcelable("uri", document);
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers every query with one row holding the document id, under the requested
            // projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {DocumentsContract.getDocumentId(uri)});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
