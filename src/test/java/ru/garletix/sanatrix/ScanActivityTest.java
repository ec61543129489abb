/*
 * Tests the bracelet scan screen: the list is ordered by signal strength with an icon for each
 * strength, the tapped address is stored and returned as OK, back cancels, and the permission
 * explanation and request come before scanning. It also checks that Android 11 needs only fine
 * location. setUp registers the same two bracelets for every test.
 */
package ru.garletix.sanatrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evmero.protocol.VPOperateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
    private Application m_app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        m_app = RuntimeEnvironment.getApplication();
        VPOperateManager bracelet = VPOperateManager.getMangerInstance(m_app);
        // The weaker bracelet is registered first, so listing the strong one at position 0 shows
        // the list is sorted by RSSI and not by arrival.
        bracelet.addBraceletInRange("E1:22:3B:4C:5D:6E", "Weak", -60);
        bracelet.addBraceletInRange("C4:7C:8D:6A:11:02", "Strong", -30);
        // Bluetooth is turned on so the screen can scan once permissions allow.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    private ScanActivity start() {
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        TestSupport.idle();
        return activity;
    }

    /**
     * Each row must show the MAC, the name "Bracelet" whatever name was registered, and an RSSI
     * icon. The icon is matched by the drawable resource it was created from.
     */
    private void assertRow(RecyclerView list, int position, String mac, int icon) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertEquals(mac, ((TextView) row.itemView.findViewById(R.id.macView)).getText().toString());
        assertEquals("Bracelet", ((TextView) row.itemView.findViewById(R.id.nameView)).getText().toString());
        ImageView rssi = row.itemView.findViewById(R.id.rssiIcon);
        assertEquals(icon, shadowOf(rssi.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void listsEachBraceletOnceStrongestFirstAndSavesTheTappedOne() {
        shadowOf(m_app).grantPermissions(PERMISSIONS);
        ScanActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.mainRecylerList);
        assertEquals(2, list.getAdapter().getItemCount());
        // MACs are shown in lower case. -30 maps to ic_ble_3 and -60 to ic_ble_2.
        assertRow(list, 0, "c4:7c:8d:6a:11:02", R.drawable.ic_ble_3);
        assertRow(list, 1, "e1:22:3b:4c:5d:6e", R.drawable.ic_ble_2);

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The stored address keeps the upper case it was registered with. It is read straight from
        // the "ApplicationSettings" preferences under "address", so the test depends on that
        // storage name and key.
        assertEquals("E1:22:3B:4C:5D:6E", m_app.getSharedPreferences("ApplicationSettings", Context.MODE_PRIVATE)
                .getString("address", null));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // A fresh launch is needed because the first activity has already finished.
        activity = start();
        activity.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /**
     * With nothing granted, an explanation dialog comes first. Its positive button leads to a
     * request for all three permissions, and a granted result then fills the list.
     */
    @Test
    public void explainsPermissionsFirstThenAsksAndScansWhenGranted() {
        ScanActivity activity = start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(3, request.requestedPermissions.length);

        // The shadow application is granted the permissions too, so later permission checks agree
        // with the callback.
        shadowOf(m_app).grantPermissions(PERMISSIONS);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED};
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        TestSupport.idle();
        RecyclerView list = activity.findViewById(R.id.mainRecylerList);
        assertEquals(2, list.getAdapter().getItemCount());

        // Clears the dialog recorded from the first activity, so the null check below applies only
        // to the new one. When permissions are denied at start, the screen asks directly without
        // the dialog.
        ShadowDialog.reset();
        shadowOf(m_app).denyPermissions(PERMISSIONS);
        activity = start();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
    }

    @Test
    public void android11ScansWithFineLocationAlone() {
        // SDK_INT is a static field shared by the whole test JVM, so finally restores it even if
        // the assertion fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        try {
            shadowOf(m_app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            RecyclerView list = start().findViewById(R.id.mainRecylerList);
            assertEquals(2, list.getAdapter().getItemCount());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
    }
}
