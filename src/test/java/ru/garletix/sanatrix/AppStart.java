/*
 * Drives the whole app under Robolectric as a user would and captures each screen it reaches. The
 * simulated bracelet, the clock, permissions and Bluetooth are set up first; then the launcher
 * activity is started, and each later activity is built from the intent its predecessor started,
 * with replies handed back by hand through returnTo. start builds and idles an activity, and show
 * does the same and then captures it unless it finished during setup. snap draws the decor view
 * into a PNG numbered by m_screenCount, so file names sort in capture order.
 */
package ru.garletix.sanatrix;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmero.protocol.VPOperateManager;
import com.evmero.protocol.model.datas.SleepData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;

/**
 * Starts the app from the manifest's launcher activity, walks onboarding to the main screen and
 * every screen reachable from there, and writes a PNG of each screen to target/screens, beside
 * the PDF report that the data analysis screen shares.
 * Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppStart {
    /**
     * Relative to the working directory, so the files land in its target folder.
     */
    private final File m_screens = new File("target/screens");
    /**
     * Pre-incremented in snap, so the first capture is numbered 01; one counter runs across the
     * whole test.
     */
    private int m_screenCount = 0;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Created before any snap, because FileOutputStream fails when the folder is missing; a
        // file with the same name from an earlier run is overwritten.
        m_screens.mkdirs();

        // The simulated bracelet: two bracelets in range, one with a night and activity stored
        VPOperateManager bracelet = VPOperateManager.getMangerInstance(app);
        // Two bracelets at different signal strengths, -30 and -60, so the scan list has more than
        // one row; the test later taps whichever sits in row 0.
        bracelet.addBraceletInRange("C4:7C:8D:6A:11:02", "Bracelet", -30);
        bracelet.addBraceletInRange("E1:22:3B:4C:5D:6E", "Other bracelet", -60);
        // The framework's clock under Robolectric starts in 1970: the pickers are to show today
        long now = System.currentTimeMillis();
        // Puts the framework clock at the host time, so the timestamps computed below from
        // System.currentTimeMillis agree with the times the app reads.
        SystemClock.setCurrentTimeMillis(now);
        // The stored night runs from eight hours before now to ten minutes (600000 ms) before now;
        // the sleep screen later picks the date of that end.
        bracelet.storeSleep(new SleepData(now - 8 * 3600000L, now - 600000L, 2, 200, 95));
        // Two activity readings, two minutes and one minute before now, with levels 500 and 1500.
        bracelet.storeActivity(now - 120000L, 500);
        bracelet.storeActivity(now - 60000L, 1500);

        // The user grants what the app asks for and Bluetooth is on
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.SEND_SMS,
                Manifest.permission.READ_CONTACTS);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        // Android runs the service that BraceletApplication starts and binds
        ServiceController<BraceletService> service = TestSupport.createService();

        // The manifest's launcher intent, so the run begins at the same entry point as a tap on
        // the app icon.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = show(launch);
        // getNextStartedActivity consumes the intent the splash started, which opens the
        // onboarding prompt.
        Activity prompt = show(shadowOf(splash).getNextStartedActivity());

        prompt.findViewById(R.id.nextButton).performClick();
        // The prompt starts the scan screen for a result; the request is kept so returnTo can
        // answer that same request.
        ShadowActivity.IntentForResult scanRequest = shadowOf(prompt).getNextStartedActivityForResult();
        Activity scan = show(scanRequest.intent);
        RecyclerView list = scan.findViewById(R.id.mainRecylerList);
        // findViewHolderForAdapterPosition returns a holder only once row 0 has been laid out,
        // which the setup and idle in show have already done.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        // returnTo only peeks at the parent's next intent, so the getNextStartedActivityForResult
        // on the following line still returns that request to answer later.
        Activity personSettings = returnTo(prompt, scanRequest, scan);
        ShadowActivity.IntentForResult personRequest = shadowOf(prompt).getNextStartedActivityForResult();
        personSettings.findViewById(R.id.okButton).performClick();
        Activity finalPrompt = returnTo(prompt, personRequest, personSettings);
        ShadowActivity.IntentForResult finalRequest = shadowOf(prompt).getNextStartedActivityForResult();
        finalPrompt.findViewById(R.id.finishButton).performClick();
        // The reply from the last onboarding screen leads the prompt to start the main screen.
        Activity main = returnTo(prompt, finalRequest, finalPrompt);

        // Android starts the service that the main screen asked for
        service.startCommand(0, 1);
        snap(main);

        // Readings sent while only the main screen is open.
        bracelet.measureHeartRate(72);
        bracelet.measureSpo2(97);
        // 500 samples at 20 ms each cover ten seconds of signal.
        bracelet.measureRawLight(pulseSamples(500));

        int[] buttons = {R.id.heartRateButton, R.id.oxygenButton, R.id.sensorDataButton,
                R.id.dataAnalysisButton, R.id.sleepButton};
        // Each button opens its screen from main; start is used instead of show, so the capture
        // waits until the fresh readings below have reached the screen.
        for (int button : buttons) {
            main.findViewById(button).performClick();
            Activity screen = start(shadowOf(main).getNextStartedActivity());
            bracelet.measureHeartRate(75);
            bracelet.measureSpo2(98);
            bracelet.measureRawLight(pulseSamples(500));
            if (screen instanceof DataAnalysisActivity)
                snap(screen); // the plots take their window once they have been drawn
            if (screen instanceof SleepActivity) {
                // Pick the wake-up date of the stored night
                Calendar wakeUp = Calendar.getInstance();
                // The same instant as the stored night's end; Calendar.MONTH and DatePicker both
                // count months from zero, so the value passes through unchanged.
                wakeUp.setTimeInMillis(now - 600000L);
                ((DatePicker) screen.findViewById(R.id.datePicker)).updateDate(wakeUp.get(Calendar.YEAR),
                        wakeUp.get(Calendar.MONTH), wakeUp.get(Calendar.DATE));
                screen.findViewById(R.id.goButton).performClick();
            }
            // Every screen is captured here once, so data analysis ends up with two files, the
            // first from its extra snap above.
            snap(screen);
            if (screen instanceof DataAnalysisActivity) {
                // Share: the PDF report it sends is kept beside the screens
                shadowOf(screen).clickMenuItem(R.id.action_share);
                // The share action leaves share.pdf in the cache directory; REPLACE_EXISTING lets
                // a rerun overwrite the earlier copy.
                Files.copy(new File(screen.getCacheDir(), "share.pdf").toPath(),
                        new File(m_screens, "share.pdf").toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }

        main.findViewById(R.id.settingsButton).performClick();
        Activity settings = show(shadowOf(main).getNextStartedActivity());
        // Walks the first three rows of the settings list; the list is fetched again on each pass,
        // and getChildAt needs it laid out, which the idle in show provides.
        for (int row = 0; row < 3; row++) {
            ListView rows = settings.findViewById(R.id.settingsListView);
            rows.performItemClick(rows.getChildAt(row), row, row);
            ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
            Activity child = show(request.intent);
            // The SOS menu has one more level: its first row opens a further screen, which is
            // captured and not answered.
            if (child instanceof SosMenuActivity) {
                ListView messages = child.findViewById(R.id.settingsListView);
                messages.performItemClick(messages.getChildAt(0), 0, 0);
                show(shadowOf(child).getNextStartedActivityForResult().intent);
            }
            // Each request gets a cancelled reply with no data before the next row is clicked.
            shadowOf(settings).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        }

        // The final capture shows the main screen after the service was told to stop.
        main.findViewById(R.id.stopButton).performClick();
        snap(main);
    }

    /**
     * A pulse-like light signal, 20 ms a sample, one beat a second.
     */
    private static int[] pulseSamples(int count) {
        // A period of 50 samples is one second at 20 ms a sample, and values swing 300 around
        // 2000; for example i = 0 gives 2000 and i = 12 gives 2000 + 300·sin(0.48π) = 2299.
        int[] samples = new int[count];
        for (int i = 0; i < count; i++)
            samples[i] = 2000 + (int) (300 * Math.sin(2 * Math.PI * i / 50.0));
        return samples;
    }

    /**
     * Needs an explicit component in the intent; the class is looked up by name and must be an
     * Activity subclass.
     */
    private Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activityClass =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and visible; the idle then runs
        // whatever it posted to the main looper.
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Activity show(Intent intent) throws ClassNotFoundException, IOException {
        Activity activity = start(intent);
        // An activity that finishes itself during setup gets no capture.
        if (!activity.isFinishing())
            snap(activity);
        return activity;
    }

    /**
     * Hands a finished child's result to its parent and shows what the parent starts next.
     */
    private Activity returnTo(Activity parent, ShadowActivity.IntentForResult request, Activity child)
            throws ClassNotFoundException, IOException {
        // Passes on the result code and data the child set before finishing.
        shadowOf(parent).receiveResult(request.intent, shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        Intent next = shadowOf(parent).peekNextStartedActivity();
        // null when the parent started nothing after the reply.
        return next != null ? show(next) : null;
    }

    private void snap(Activity activity) throws IOException {
        // Runs pending main-looper work first, so layout and posted updates appear in the picture.
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.getWindow().getDecorView();
        // Sized from the decor view; createBitmap throws on a zero width or height, so the window
        // must have been laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // For example, the third capture of MainActivity becomes 03-MainActivity.png; %02d keeps
        // names sorting correctly up to 99 captures.
        File file = new File(m_screens, String.format("%02d-%s.png", ++m_screenCount,
                activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
