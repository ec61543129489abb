/*
 * Lets the user pick a Bluetooth device from a live scan and saves its address as the bracelet
 * address. Scanning runs only after checkPermission confirms the needed permissions and that
 * Bluetooth is on. Found devices go into m_listData, deduplicated through m_listAddress and sorted
 * by signal strength, and BleScanViewAdapter draws them. Tapping a row stores that address in
 * ApplicationSettings and finishes with RESULT_OK, while back and up finish with RESULT_CANCELED.
 * The permission launcher, the enable-Bluetooth result in onActivityResult and pull-to-refresh
 * each start a new scan, and the scan's stop or cancel callbacks hide the refresh spinner.
 */
package ru.garletix.sanatrix;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothUtils;
import com.evmero.protocol.VPOperateManager;
import com.evmero.protocol.util.VPLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScanActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, OnRecycleViewClickCallback {
    /**
     * Request code for the system enable-Bluetooth screen; onActivityResult uses it to recognise
     * that answer.
     */
    private static final int ENABLE_BLUETOOTH_REQUEST = 1;

    private SwipeRefreshLayout m_swipeRefreshLayout;
    private BleScanViewAdapter m_bleConnectAdapter;
    private VPOperateManager m_vpoperateManager;
    /**
     * The list the adapter was built on; it is changed only in scanDevice and in the UI-thread
     * part of the search callback, and each change is followed by notifyDataSetChanged.
     */
    private final List<SearchResult> m_listData = new ArrayList<>();
    /**
     * Addresses already in m_listData, kept alongside it only for duplicate checks; scanDevice
     * clears both lists together.
     */
    private final List<String> m_listAddress = new ArrayList<>();
    private ApplicationSettings m_settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);

        m_settings = new ApplicationSettings(this);

        m_vpoperateManager = VPOperateManager.getMangerInstance(getApplicationContext());
        VPLogger.setDebug(true);

        // Must run before checkPermission and scanDevice, which use the spinner layout and adapter
        // it creates.
        initRecyclerView();

        // When this returns false, the dialog, permission request or enable-Bluetooth screen it
        // opened starts the scan later from its own callback.
        if (checkPermission()) {
            // Set by hand because no swipe gesture has happened yet to show the spinner.
            m_swipeRefreshLayout.setRefreshing(true);
            scanDevice();
        }
    }

    @Override
    protected void onDestroy() {
        // A scan still running would keep reporting to this finished screen.
        m_vpoperateManager.stopScanDevice();
        super.onDestroy();
    }

    //TODO: Do we really need two methods?
    @Override
    public boolean onSupportNavigateUp() {
        setResult(Activity.RESULT_CANCELED);
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ENABLE_BLUETOOTH_REQUEST) {
            // Bluetooth state is read again rather than trusting resultCode; scanning starts only
            // if it is really on, otherwise the spinner is hidden.
            if (BluetoothUtils.isBluetoothEnabled()) {
                scanDevice();
                refreshStart();
            } else {
                refreshStop();
            }
        }
    }

    @Override
    public void onRefresh() {
        // A swipe has already shown the spinner, so it is hidden again when checkPermission fails
        // and opens a prompt instead.
        if (checkPermission()) {
            scanDevice();
        } else {
            refreshStop();
        }
    }

    @Override
    public void OnRecycleViewClick(int position) {
        // position is used as an index into m_listData, the list the adapter was built on.
        String address = m_listData.get(position).getAddress();
        m_settings.setBraceletAddress(address);
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void initRecyclerView() {
        m_swipeRefreshLayout = findViewById(R.id.mainSwipeRefreshLayout);
        RecyclerView recyclerView = findViewById(R.id.mainRecylerList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        m_bleConnectAdapter = new BleScanViewAdapter(this, m_listData);
        recyclerView.setAdapter(m_bleConnectAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        m_bleConnectAdapter.setBleItemOnclick(this);
        m_swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Returns true only when every needed permission is granted and Bluetooth is on. Fine location
     * is always needed, background location only on Android 10 (Android 11 grants nothing when both
     * are asked at once), and SCAN/CONNECT from Android 12. A false result always opens a dialog or
     * a system request.
     */
    private boolean checkPermission() {
        boolean initial = ContextCompat.
                checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        if (initial && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                initial = ContextCompat.
                        checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED;
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                initial = ContextCompat.
                        checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
            }
        }

        if (initial) {
            return checkBLE();
        } else {
            // Only the first failure shows the explanation dialog; after it has been recorded,
            // later failures go straight to the system request.
            if (m_settings.isLocationPromptShown()) {
                requestBlePermissions();
            } else {
                showLocationAlert();
            }

            return false;
        }
    }

    private void requestBlePermissions() {
        // Mirrors the version branches in checkPermission, so each permission that is checked
        // there is also requested here.
        ArrayList<String> permissionsRequired = new ArrayList<>(Collections.singletonList(Manifest.permission.ACCESS_FINE_LOCATION));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                permissionsRequired.add(Manifest.permission.BLUETOOTH_SCAN);
                permissionsRequired.add(Manifest.permission.BLUETOOTH_CONNECT);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                permissionsRequired.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            }
        }

        // The launcher's contract takes a String array, not a list.
        String[] permissions = new String[permissionsRequired.size()];
        permissionsRequired.toArray(permissions);

        requestBlePermissionsLauncher.launch(permissions);
    }

    private void showLocationAlert() {
        // Recorded before the dialog appears, so even a cancelled dialog is not shown again.
        m_settings.setLocationPromptShown();

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        // From Android 12 the combined location-and-Bluetooth texts are used, matching the extra
        // SCAN and CONNECT requests.
        alertBuilder.setTitle((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ?
                R.string.location_bluetooth_title : R.string.location_title);

        alertBuilder.setMessage((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ?
                R.string.location_bluetooth_text : R.string.location_text);
        alertBuilder.setCancelable(true);

        alertBuilder.setPositiveButton(
                R.string.ok,
                (dialog, id) -> requestBlePermissions());

        // Cancel only closes the dialog; nothing scans until the user swipes again.
        alertBuilder.setNegativeButton(R.string.cancel, null);
        AlertDialog alert = alertBuilder.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    private void scanDevice() {
        // Each scan starts from an empty list, so devices from an earlier scan do not remain; the
        // adapter is notified only if rows were actually removed.
        if (!m_listAddress.isEmpty())
            m_listAddress.clear();
        if (!m_listData.isEmpty()) {
            m_listData.clear();
            m_bleConnectAdapter.notifyDataSetChanged();
        }

        if (BluetoothUtils.isBluetoothEnabled())
            m_vpoperateManager.startScanDevice(m_searchResponse);
    }

    /**
     * Returns true when Bluetooth is on; otherwise it opens the system enable request and returns
     * false, and the answer arrives in onActivityResult.
     */
    private boolean checkBLE() {
        boolean ble = BluetoothUtils.isBluetoothEnabled();
        if (!ble) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            try {
                // A SecurityException from starting the request is swallowed, so false is the only
                // signal left.
                startActivityForResult(enableBtIntent, ENABLE_BLUETOOTH_REQUEST);
            } catch (SecurityException ignored) {
            }
            return false;
        }
        return true;
    }

    private final SearchResponse m_searchResponse = new SearchResponse() {

        @Override
        public void onSearchStarted() {
        }

        @Override
        public void onDeviceFounded(final SearchResult device) {
            // The lists and adapter are touched only on the UI thread, so each find is posted
            // there.
            runOnUiThread(() -> {
                // A device already listed is not added again, and its stored entry keeps its first
                // signal value, but the list is still re-sorted and redrawn.
                if (!m_listAddress.contains(device.getAddress())) {
                    m_listData.add(device);
                    m_listAddress.add(device.getAddress());
                }

                // Strongest signal first: for entries at -40 and -70, -70 - (-40) = -30 is
                // negative, so -40 is placed ahead.
                Collections.sort(m_listData, (data1, data2) -> data2.rssi - data1.rssi);
                m_bleConnectAdapter.notifyDataSetChanged();
            });
        }

        @Override
        public void onSearchStopped() {
            // The spinner is hidden whether the scan ends by itself or is cancelled.
            refreshStop();
        }

        @Override
        public void onSearchCanceled() {
            refreshStop();
        }
    };

    private void refreshStart() {
        // The state checks make refreshStart and refreshStop safe to call repeatedly.
        if (!m_swipeRefreshLayout.isRefreshing()) {
            m_swipeRefreshLayout.setRefreshing(true);
        }
    }

    private void refreshStop() {
        if (m_swipeRefreshLayout.isRefreshing()) {
            m_swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Registered in a field initializer, so registration happens while the activity is
     * constructed, before it starts, which registerForActivityResult requires.
     */
    private final ActivityResultLauncher<String[]> requestBlePermissionsLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                        // A scan starts only if no permission was denied and Bluetooth is on; if
                        // Bluetooth is off, checkBLE has opened the enable request and
                        // onActivityResult takes over.
                        if (!result.containsValue(false) && checkBLE()) {
                            scanDevice();
                            refreshStart();
                        }
                    }
            );
}
