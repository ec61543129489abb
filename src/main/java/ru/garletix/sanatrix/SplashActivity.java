/*
 * Decides at launch where the app goes. With no saved bracelet address it opens
 * InitialPromptActivity; otherwise it checks the location and Bluetooth permissions the running
 * Android version needs and requests any that are missing. It then asks for Bluetooth to be
 * switched on if it is off, and finally opens MainActivity. The two result launchers carry the
 * flow on after each system dialog, and every path ends this activity with finish().
 */
package ru.garletix.sanatrix;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.inuker.bluetooth.library.utils.BluetoothUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SplashActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ApplicationSettings applicationSettings = new ApplicationSettings(this);
        // Only a non-empty saved address leads to the permission and Bluetooth checks; an empty
        // one skips them entirely.
        if (applicationSettings.getBraceletAddress().length() > 0)
        {
            // The set needed depends on the version: below Android 10, fine location alone; on
            // Android 10 and 11, background location as well; on Android 12 and later, Bluetooth
            // scan and connect as well.
            boolean allPermissionsGranted;
            // разрешён ли доступ к местоположению
            String permission = Manifest.permission.ACCESS_FINE_LOCATION;
            boolean locationPermissionGranted = ContextCompat.checkSelfPermission(this, permission)
                    == PERMISSION_GRANTED;
            if (locationPermissionGranted)
            {
                if (VERSION.SDK_INT >= VERSION_CODES.Q) // Android 10+
                {
                    // location is granted, but Android 10+ also requires background location
                    // access, and Android 12+ requires bluetooth scan and connect permissions:
                    if (VERSION.SDK_INT >= VERSION_CODES.S)
                    {
                        allPermissionsGranted = ContextCompat.checkSelfPermission(this,
                                Manifest.permission.BLUETOOTH_CONNECT) == PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(this,
                                        Manifest.permission.BLUETOOTH_SCAN) == PERMISSION_GRANTED;
                    }
                    else
                    {
                        allPermissionsGranted = ContextCompat.checkSelfPermission(this,
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PERMISSION_GRANTED;
                    }
                }
                else // Android 6.0 - Android 9
                    allPermissionsGranted = true;
            }
            else
                allPermissionsGranted = false;

            if (allPermissionsGranted) // разрешено
            {
                // включен ли bluetooth
                if (BluetoothUtils.isBluetoothEnabled())
                    startMainActivity();
                else
                    startEnableBluetoothActivity(); // показать диалог включения bluetooth;
                // его результат будет обработан в enableBluetoothLauncher
            }
            else
            {
                // запросить разрешение на доступ к местоположению
                List<String> permissionsToRequest = new ArrayList<>(Collections.singletonList(permission));

                // permission is reused for background location, which is added only on Android 10
                // and 11; on 12 and later the two Bluetooth permissions are added instead, and
                // below 10 the request holds fine location alone.
                permission = Manifest.permission.ACCESS_BACKGROUND_LOCATION;
                if (VERSION.SDK_INT >= VERSION_CODES.Q) // Android 10+
                {
                    // permissions below are required after granting
                    // ACCESS_FINE_LOCATION permission on Android 10+:
                    if (VERSION.SDK_INT >= VERSION_CODES.S)
                    {
                        permissionsToRequest.add(Manifest.permission.BLUETOOTH_SCAN);
                        permissionsToRequest.add(Manifest.permission.BLUETOOTH_CONNECT);
                    }
                    else
                        permissionsToRequest.add(permission);
                }
                // показать диалог запроса разрешений, результат обрабатывается
                // в requestBlePermissionsLauncher
                String[] permissionsArray = new String[permissionsToRequest.size()];
                permissionsToRequest.toArray(permissionsArray);
                // The whole set is requested at once, even entries that were granted already, so
                // the result map covers every permission needed.
                requestBlePermissionsLauncher.launch(permissionsArray);
            }
        }
        else // показать приветственное окно
        {
            Intent intent = new Intent(this, InitialPromptActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Registered as a field initializer, so registration happens while the activity is
     * constructed, before it starts, as registerForActivityResult requires.
     */
    private final ActivityResultLauncher<String[]> requestBlePermissionsLauncher =
            registerForActivityResult(
                    new RequestMultiplePermissions(),
                    result ->
                    {
                        // The map holds one entry per requested permission, and any false closes
                        // the splash with no other activity opened. An empty map holds no false,
                        // so it takes the granted path too.
                        if (!result.containsValue(false))
                        {
                            if (BluetoothUtils.isBluetoothEnabled())
                                // включен ли bluetooth
                                startMainActivity();
                            else
                                // показать диалог включения bluetooth;
                                // его результат будет обработан в enableBluetoothLauncher
                                startEnableBluetoothActivity();
                        }
                        else
                            finish();
                    });

    private final ActivityResultLauncher<Intent> enableBluetoothLauncher =
            registerForActivityResult(new StartActivityForResult(),
                    result ->
                    {
                        // основная активность запускается независимо от результата диалога
                        startMainActivity();
                    });

    /**
     * finish() removes the splash from the back stack, so Back from MainActivity does not return
     * here.
     */
    private void startMainActivity()
    {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void startEnableBluetoothActivity()
    {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        enableBluetoothLauncher.launch(intent);
    }
}
