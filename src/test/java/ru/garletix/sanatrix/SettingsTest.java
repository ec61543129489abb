/*
 * Tests that each settings row opens its screen and that a second tap opens nothing while that
 * screen is open, that the SOS menu shows and updates each message's state, and that SOS settings
 * check the phone number and message text and need the SMS permission before saving. Starting
 * activities and passing results reuse the OnboardingTest helpers.
 */
package ru.garletix.sanatrix;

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
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static final String PHONE = "+79161234567";
    private static final String[] SMS = {Manifest.permission.SEND_SMS};
    private Application m_app;
    private ApplicationSettings m_settings;

    @Before
    public void setUp() throws ReflectiveOperationException {
        TestSupport.resetSingletons();
        m_app = RuntimeEnvironment.getApplication();
        m_settings = new ApplicationSettings(m_app);
    }

    /**
     * The row index is used as both position and id. getChildAt works only on rows already laid
     * out, which setup has done.
     */
    private static void tap(Activity activity, int row) {
        ListView rows = activity.findViewById(R.id.settingsListView);
        rows.performItemClick(rows.getChildAt(row), row, row);
    }

    private static String rowText(Activity activity, int row, int id) {
        ListView rows = activity.findViewById(R.id.settingsListView);
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Always turns SMS sending on before pressing OK, so each test decides only the phone, the
     * text and the permission state.
     */
    private void fill(Activity sos, String phone, String text) {
        ((EditText) sos.findViewById(R.id.phoneEdit)).setText(phone);
        ((EditText) sos.findViewById(R.id.textEdit)).setText(text);
        ((SwitchCompat) sos.findViewById(R.id.sendSmsSwitch)).setChecked(true);
        sos.findViewById(R.id.okButton).performClick();
    }

    @Test
    public void settingsRowsOpenOneScreenAtATime() {
        Activity settings = OnboardingTest.start(SettingsActivity.class, null);
        Class<?>[] screens = {SosMenuActivity.class, PersonSettingsActivity.class, DatabaseActivity.class};
        // Rows 0 to 2 open the SOS menu, person settings and the database screen in that order.
        for (int row = 0; row < 3; row++) {
            tap(settings, row);
            tap(settings, (row + 1) % 3);
            Intent request = OnboardingTest.next(settings, screens[row]);
            assertNull(shadowOf(settings).getNextStartedActivityForResult());
            shadowOf(settings).receiveResult(request, Activity.RESULT_CANCELED, null);
        }
    }

    @Test
    public void sosMessageIsSavedAndShownEnabled() {
        shadowOf(m_app).grantPermissions(SMS);
        Activity menu = OnboardingTest.start(SosMenuActivity.class, null);
        // The four rows are labelled from 1, but the id passed on is the row index: row 2,
        // "Message 3", sends messageId 2, and settings are read back with that same index.
        for (int row = 0; row < 4; row++) {
            assertEquals("Message " + (row + 1), rowText(menu, row, R.id.text1));
            assertEquals("Disabled", rowText(menu, row, R.id.text2));
        }
        tap(menu, 2);
        Intent request = OnboardingTest.next(menu, SosSettingsActivity.class);
        assertEquals(2, request.getIntExtra("messageId", -1));
        Activity sos = OnboardingTest.start(SosSettingsActivity.class, request);
        fill(sos, PHONE, "Help");
        assertTrue(sos.isFinishing());
        assertEquals(PHONE, m_settings.getSosPhone(2));
        assertEquals("Help", m_settings.getSosText(2));
        assertTrue(m_settings.getSendSmsOnSos(2));

        // After returning, the menu refreshes so only message 2 shows Enabled.
        OnboardingTest.returnTo(menu, sos);
        for (int row = 0; row < 4; row++)
            assertEquals(row == 2 ? "Enabled" : "Disabled", rowText(menu, row, R.id.text2));
    }

    @Test
    public void sosSettingsCheckPhoneTextAndPermission() {
        Activity sos = OnboardingTest.start(SosSettingsActivity.class,
                new Intent(m_app, SosSettingsActivity.class).putExtra("messageId", 1));
        EditText phone = sos.findViewById(R.id.phoneEdit);
        // Of these numbers only "1" disables OK. An empty number, "112", ten digits and the
        // international form all keep it enabled.
        for (String number : new String[]{"1", "", "112", "1234567890", PHONE}) {
            phone.setText(number);
            assertEquals(!number.equals("1"), sos.findViewById(R.id.okButton).isEnabled());
        }

        shadowOf(m_app).grantPermissions(SMS);
        // With permission granted, empty text keeps the screen open and saves no SMS flag.
        fill(sos, PHONE, "");
        assertFalse(sos.isFinishing());
        assertFalse(m_settings.getSendSmsOnSos(1));

        // With permission denied, OK asks for SEND_SMS and saves nothing yet, so the phone is
        // still "".
        shadowOf(m_app).denyPermissions(SMS);
        fill(sos, PHONE, "Help");
        PermissionsRequest request = shadowOf(sos).getLastRequestedPermission();
        assertArrayEquals(SMS, request.requestedPermissions);
        assertFalse(sos.isFinishing());
        assertEquals("", m_settings.getSosPhone(1));

        shadowOf(m_app).grantPermissions(SMS);
        // The save happens only when the permission result arrives, and then the screen finishes.
        sos.onRequestPermissionsResult(request.requestCode, SMS, new int[]{PERMISSION_GRANTED});
        assertTrue(sos.isFinishing());
        assertEquals(PHONE, m_settings.getSosPhone(1));
        assertTrue(m_settings.getSendSmsOnSos(1));
    }
}
