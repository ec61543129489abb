/*
 * Tests how the splash screen routes, how it asks for Bluetooth permissions, the onboarding chain
 * from the initial prompt through scan, person settings and final prompt (including back and
 * cancel at each step), and the range checks in person settings. Parent and child activities are
 * linked by hand. next takes the intent a parent started for result, start builds the child from
 * it, and returnTo sends the child's result back to the parent. SettingsTest reuses start, next
 * and returnTo.
 */
package ru.garletix.sanatrix;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.evmero.protocol.VPOperateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    /**
     * Saved as the bracelet address and listed in range. The scan step must store it in exactly
     * this upper-case form.
     */
    private static final String ADDRESS = "C4:7C:8D:6A:11:02";
    /**
     * The order matters. assertArrayEquals compares the requested permissions in order, and the
     * result array in splashAsksForMissingPermissions puts the varying answer in the middle slot,
     * BLUETOOTH_SCAN.
     */
    private static final String[] BLE = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
    private Application m_app;
    private ApplicationSettings m_settings;

    @Before
    public void setUp() throws ReflectiveOperationException {
        TestSupport.resetSingletons();
        m_app = RuntimeEnvironment.getApplication();
        m_settings = new ApplicationSettings(m_app);
    }

    /**
     * setup runs create, start and resume, then TestSupport.idle is called before the activity is
     * returned. intent may be null for activities started without extras.
     */
    static Activity start(Class<? extends Activity> activityClass, Intent intent) {
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        TestSupport.idle();
        return activity;
    }

    /**
     * Takes the next intent the parent started for result off the queue, checks which class it
     * targets, and returns it so the caller can launch it or answer it. It fails with a
     * NullPointerException if nothing was started.
     */
    static Intent next(Activity parent, Class<?> expected) {
        Intent request = shadowOf(parent).getNextStartedActivityForResult().intent;
        assertEquals(expected.getName(), request.getComponent().getClassName());
        return request;
    }

    private static Activity step(Activity parent, Class<? extends Activity> expected) {
        return start(expected, next(parent, expected));
    }

    /**
     * The child must already be finishing. Robolectric matches receiveResult to the original
     * request by intent, so the child must have been built from the exact intent next returned, as
     * step does.
     */
    static void returnTo(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        TestSupport.idle();
    }

    /**
     * Takes the next plain started activity, not one started for result, and also requires the
     * activity to be finishing.
     */
    private static void assertFinishesInto(Activity activity, Class<?> expected) {
        assertEquals(expected.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Grants all three BLE permissions and sets the adapter's enabled state. Splash routing
     * depends on both.
     */
    private void setReady(boolean bluetooth) {
        shadowOf(m_app).grantPermissions(BLE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetooth);
    }

    /**
     * Three cases in order. With no saved address, splash goes to the initial prompt. With an
     * address, permissions and Bluetooth on, it goes to main. With Bluetooth off, it first asks to
     * enable Bluetooth.
     */
    @Test
    public void splashRoutesByAddressAndBluetooth() {
        assertFinishesInto(start(SplashActivity.class, null), InitialPromptActivity.class);

        m_settings.setBraceletAddress(ADDRESS);
        setReady(true);
        assertFinishesInto(start(SplashActivity.class, null), MainActivity.class);

        setReady(false);
        // Whether the user accepts or refuses the enable request, splash still continues to main.
        for (int answer : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            Activity splash = start(SplashActivity.class, null);
            IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
            assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
            shadowOf(splash).receiveResult(request.intent, answer, null);
            assertFinishesInto(splash, MainActivity.class);
        }
    }

    /**
     * An address is saved but setUp grants no permissions, so splash must ask for all three. In
     * the first pass one permission is refused and splash finishes without starting anything. In
     * the second pass the permissions really are granted before the callback, and splash continues
     * to main.
     */
    @Test
    public void splashAsksForMissingPermissions() {
        m_settings.setBraceletAddress(ADDRESS);
        for (int denied : new int[]{PERMISSION_DENIED, PERMISSION_GRANTED}) {
            Activity splash = start(SplashActivity.class, null);
            PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
            assertArrayEquals(BLE, request.requestedPermissions);
            // Clears anything splash started so far, so the assertions below see only what the
            // permission result triggers.
            shadowOf(splash).clearNextStartedActivities();
            // setReady also turns Bluetooth on, so the granted pass goes straight to main instead
            // of the enable request.
            if (denied == PERMISSION_GRANTED)
                setReady(true);
            splash.onRequestPermissionsResult(request.requestCode, BLE,
                    new int[]{PERMISSION_GRANTED, denied, PERMISSION_GRANTED});
            if (denied == PERMISSION_GRANTED)
                assertFinishesInto(splash, MainActivity.class);
            else
                assertNull(shadowOf(splash).getNextStartedActivity());
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void onboardingWalksToMainAndBackOnCancel() {
        setReady(true);
        // Puts a single bracelet in range so the scan list has a row at position 0.
        VPOperateManager.getMangerInstance(m_app).addBraceletInRange(ADDRESS, "Bracelet", 60);
        Activity prompt = start(InitialPromptActivity.class, null);
        View nextButton = prompt.findViewById(R.id.nextButton);
        nextButton.performClick();
        // The button stays disabled while the scan child is open and is enabled again once the
        // child returns. This stops a second tap from launching a second scan.
        assertFalse(nextButton.isEnabled());
        Activity child = step(prompt, ScanActivity.class);
        child.onBackPressed();
        returnTo(prompt, child);
        assertTrue(nextButton.isEnabled());

        nextButton.performClick();
        child = step(prompt, ScanActivity.class);
        RecyclerView list = child.findViewById(R.id.mainRecylerList);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(ADDRESS, m_settings.getBraceletAddress());
        returnTo(prompt, child);

        // After the scan returns OK, the prompt moves on to person settings by itself.
        child = step(prompt, PersonSettingsActivity.class);
        child.findViewById(R.id.cancelButton).performClick();
        returnTo(prompt, child);
        // Cancelling person settings makes the prompt start the scan again. The test answers that
        // scan with OK directly instead of building it.
        shadowOf(prompt).receiveResult(next(prompt, ScanActivity.class), Activity.RESULT_OK, null);

        child = step(prompt, PersonSettingsActivity.class);
        child.findViewById(R.id.okButton).performClick();
        returnTo(prompt, child);
        child = step(prompt, FinalPromptActivity.class);
        child.onBackPressed();
        returnTo(prompt, child);
        // Backing out of the final prompt reopens person settings, which is answered the same way.
        shadowOf(prompt).receiveResult(next(prompt, PersonSettingsActivity.class), Activity.RESULT_OK, null);

        child = step(prompt, FinalPromptActivity.class);
        child.findViewById(R.id.finishButton).performClick();
        returnTo(prompt, child);
        // Finishing the final prompt makes the prompt start main and finish itself.
        assertFinishesInto(prompt, MainActivity.class);
    }

    /**
     * Fills height and weight, presses the given button, and returns the same activity so calls
     * can be chained.
     */
    private static Activity enter(Activity person, String height, String weight, int button) {
        ((EditText) person.findViewById(R.id.heightEdit)).setText(height);
        ((EditText) person.findViewById(R.id.weightEdit)).setText(weight);
        person.findViewById(button).performClick();
        return person;
    }

    /**
     * Checks that stored values are shown when the screen opens. It then checks that out-of-range
     * or non-numeric input keeps the screen open and saves nothing, including gender, and that
     * valid input saves every field.
     */
    @Test
    public void personSettingsSaveOnlyValuesInRange() {
        m_settings.setGender(ApplicationSettings.Gender.FEMALE);
        m_settings.setHeight(170);
        m_settings.setWeight(60);
        // GregorianCalendar months start at zero, so 4 is May. DatePicker.getMonth also starts at
        // zero, so the values compare directly.
        m_settings.setBirthday(new GregorianCalendar(1990, 4, 17).getTime());
        Activity person = start(PersonSettingsActivity.class, null);
        DatePicker birthday = person.findViewById(R.id.birthdayPicker);
        assertTrue(((RadioButton) person.findViewById(R.id.femaleRadioButton)).isChecked());
        assertEquals("170", ((EditText) person.findViewById(R.id.heightEdit)).getText().toString());
        assertEquals("60", ((EditText) person.findViewById(R.id.weightEdit)).getText().toString());
        assertArrayEquals(new int[]{1990, 4, 17},
                new int[]{birthday.getYear(), birthday.getMonth(), birthday.getDayOfMonth()});

        ((RadioButton) person.findViewById(R.id.maleRadioButton)).setChecked(true);
        // Rejected pairs are height 24, height 256, weight 0 and height "x". After each one,
        // gender stays FEMALE even though the male button is checked, because nothing is saved.
        for (String[] values : new String[][]{{"24", "61"}, {"256", "61"}, {"171", "0"}, {"x", "61"}}) {
            enter(person, values[0], values[1], R.id.okButton);
            assertFalse(person.isFinishing());
            assertEquals(ApplicationSettings.Gender.FEMALE, m_settings.getGender());
            assertArrayEquals(new int[]{170, 60}, new int[]{m_settings.getHeight(), m_settings.getWeight()});
        }

        birthday.updateDate(2000, 0, 31);
        enter(person, "25", "255", R.id.okButton);
        assertEquals(Activity.RESULT_OK, shadowOf(person).getResultCode());
        assertTrue(person.isFinishing());
        assertEquals(ApplicationSettings.Gender.MALE, m_settings.getGender());
        assertArrayEquals(new int[]{25, 255}, new int[]{m_settings.getHeight(), m_settings.getWeight()});
        assertEquals(new GregorianCalendar(2000, 0, 31).getTime(), m_settings.getBirthday());

        enter(start(PersonSettingsActivity.class, null), "255", "1", R.id.okButton);
        assertArrayEquals(new int[]{255, 1}, new int[]{m_settings.getHeight(), m_settings.getWeight()});
        // Cancel finishes with RESULT_CANCELED and leaves the earlier height of 255 unchanged.
        person = enter(start(PersonSettingsActivity.class, null), "100", "100", R.id.cancelButton);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(person).getResultCode());
        assertTrue(person.isFinishing());
        assertEquals(255, m_settings.getHeight());
    }
}
