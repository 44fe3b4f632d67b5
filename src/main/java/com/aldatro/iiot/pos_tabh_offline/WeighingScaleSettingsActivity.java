/*
 * Lets the user pick how the weighing scale is reached (Bluetooth, Wi-Fi or VCP over USB), choose
 * or type the device, save the choice and test it with a live read. The string selectedScale is
 * the shared state. It is set from the checked radio button's label and drives the switches in
 * displayDevices, saveTask and readTask, so the labels must read exactly "Bluetooth", "Wi-Fi" and
 * "VCP". A test read hands the typed device and port to ScaleJunction, which reports back through
 * scaleInterface. A broadcast receiver, active only between onResume and onPause, refreshes device
 * lists when Bluetooth turns on or a USB device is attached. It also forwards the VCP permission
 * answer.
 */
package com.aldatro.iiot.pos_tabh_offline;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.constants.RequestCodes;
import com.aldatro.iiot.exception.ExceptionHandler;
import com.aldatro.iiot.hardware.BTHelper;
import com.aldatro.iiot.hardware.VCPHelper;
import com.aldatro.iiot.hardware.WifiHelper;
import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.helper.MySharedPrefs;
import com.aldatro.iiot.interfaces.ScaleInterface;
import com.aldatro.iiot.interfaces.ScaleJunction;
import com.aldatro.iiot.utils.AlertUtils;
import com.aldatro.iiot.utils.MathUtils;
import com.aldatro.iiot.utils.SoundUtils;

import java.util.ArrayList;
import java.util.Objects;

public class WeighingScaleSettingsActivity extends AppCompatActivity {

    /**
     * selectedScale starts as "Internal Port", which matches none of the switch cases. device and
     * port hold the values last saved by saveTask.
     */
    String device, port, selectedScale = "Internal Port";
    BTHelper btHelper;
    WifiHelper wifiHelper;
    ScaleJunction scaleJunction;
    VCPHelper vcpHelper;
    MySharedPrefs sharedPrefs;
    SoundUtils soundUtils;
    /**
     * Log tag taken from the runtime class name.
     */
    String tag = getClass().getSimpleName();
    RadioGroup connectionGroup;
    RadioButton connectionBluetooth, connectionWifi, connectionVcp, selectedConnection;
    EditText deviceName, portNumber;
    TextView deviceListHeader, connectionStatus, receivedData;
    ProgressBar loadingProgressbar;
    Button saveButton, readButton;
    ListView devicesListView;
    ArrayList<String> deviceNames;
    ArrayAdapter<String> devicesAdapter;

    /**
     * Each branch acts only when selectedScale matches it. For example, a Bluetooth state change
     * while Wi-Fi is selected leaves the screen alone.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String intentAction = intent.getAction();
            if (intentAction != null && intentAction.equalsIgnoreCase(
                    BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // Only the STATE_ON transition reloads the list. Bluetooth turning off, or the
                // ERROR default, leaves the current list as it is.
                int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (selectedScale.equalsIgnoreCase("Bluetooth")) {
                    if (bluetoothState == BluetoothAdapter.STATE_ON) {
                        displayDevices();
                    }
                }
            } else if (intentAction != null && intentAction.equalsIgnoreCase(
                    UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
                if (selectedScale.equalsIgnoreCase("VCP")) {
                    loadVcpDevices();
                }
            } else if (intentAction != null && intentAction.equalsIgnoreCase(VCPHelper.vcpPermission)) {
                // Throws if the permission broadcast has no extras. A missing
                // EXTRA_PERMISSION_GRANTED reads as false, which is treated as denied.
                if (Objects.requireNonNull(intent.getExtras()).getBoolean(UsbManager.EXTRA_PERMISSION_GRANTED)) {
                    vcpHelper.onPermissionGranted();
                } else {
                    soundUtils.playAccessDenied();
                    // Routed through scaleInterface so the denial shows in the status line like
                    // any connection error. onError plays its own warning sound after the
                    // access-denied sound.
                    scaleInterface.onError("Usb permission denied!");
                }
            }
        }
    };

    /**
     * Every callback wraps its view changes in runOnUiThread, so they are applied on the main
     * thread whichever thread the scale code calls from.
     */
    ScaleInterface scaleInterface = new ScaleInterface() {
        @Override
        public void onStart() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    connectionStatus.setText("Connecting");
                    loadingProgressbar.setVisibility(View.VISIBLE);
                    LogUtils.i("scale on start, bar : " + loadingProgressbar.getVisibility());
                }
            });
        }

        @Override
        public void onConnectionAvailable() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    connectionStatus.setText("Connected");
                    loadingProgressbar.setVisibility(View.GONE);
                }
            });
        }

        @Override
        public void onError(final String error) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    soundUtils.playWarning();
                    // Hides the spinner that onStart showed. The message replaces the status text,
                    // with a fixed fallback if setting it throws.
                    loadingProgressbar.setVisibility(View.GONE);
                    try {
                        connectionStatus.setText(error);
                    } catch (Exception e) {
                        connectionStatus.setText("Connection error");
                    }
                }
            });
        }

        @Override
        public void onData(String data) {
            LogUtils.i(tag, "Weighing scale data :" + data);
            // Parsing runs on the calling thread, and only the parsed float, not the raw string,
            // is passed to the UI.
            float value = MathUtils.getFloatMust(data);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        receivedData.setText(String.valueOf(value));
                    } catch (Exception e) {
                        receivedData.setText("");
                    }
                }
            });
        }

        @Override
        public void onDisconnect(final String error) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    soundUtils.playWarning();
                    // An empty message falls back to a default text. The last reading is cleared
                    // so a stale weight is not shown after the link drops.
                    if (!error.isEmpty()) {
                        connectionStatus.setText(error);
                    } else {
                        connectionStatus.setText("Connection disconnected");
                    }
                    receivedData.setText("");
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weighing_scale_settings);

        // Replaces the default handler for every thread of the process, not just this screen.
        // Crashes are passed to an ExceptionHandler built with this activity.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                new ExceptionHandler(WeighingScaleSettingsActivity.this).uncaughtException(thread, throwable);
            }
        });

        // Order matters. setupViews checks the saved radio button, which fires the group listener
        // set in listeners() and so loads that connection's device list.
        initializeClasses();
        initializeViews();
        listeners();
        setupViews();
    }

    private void initializeClasses() {
        sharedPrefs = new MySharedPrefs(this);
        btHelper = BTHelper.getInstance(this);
        wifiHelper = WifiHelper.getInstance(this);
        scaleJunction = ScaleJunction.getInstance(this);
        vcpHelper = VCPHelper.getInstance(this);
        soundUtils = new SoundUtils(this);
    }

    private void initializeViews() {
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle("Weighing Scale Settings");

        connectionGroup = findViewById(R.id.connectionGroup);
        connectionBluetooth = findViewById(R.id.connectionBluetooth);
        connectionWifi = findViewById(R.id.connectionWifi);
        connectionVcp = findViewById(R.id.connectionVcp);
        deviceListHeader = findViewById(R.id.deviceListHeader);
        loadingProgressbar = findViewById(R.id.loadingProgressBar);
        deviceName = findViewById(R.id.deviceName);
        portNumber = findViewById(R.id.portNumber);
        saveButton = findViewById(R.id.saveButton);
        readButton = findViewById(R.id.readButton);
        devicesListView = findViewById(R.id.devicesListView);
        connectionStatus = findViewById(R.id.connectionStatus);
        receivedData = findViewById(R.id.receivedData);
    }

    private void listeners() {

        connectionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // selectedScale comes from the button's label text, so renaming a label changes
                // which switch case runs everywhere.
                selectedConnection = findViewById(checkedId);
                selectedScale = selectedConnection.getText().toString();

                displayDevices();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundUtils.playClick();
                saveTask();
            }
        });

        readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundUtils.playClick();
                readTask();
            }
        });

        devicesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (devicesAdapter != null) {
                    // For an ArrayAdapter the row id equals its position. The clicked name is
                    // copied into the editable device field, where it can still be changed before
                    // saving.
                    deviceName.setText(devicesAdapter.getItem((int) id));
                }
            }
        });
    }

    private void setupViews() {
        // A saved value outside the switch, such as the default "Internal Port", checks no button
        // and leaves selectedScale at that value.
        selectedScale = sharedPrefs.getString("defaultScaleConnection", "Internal Port");
        switch (selectedScale) {
            case "Bluetooth":
                connectionBluetooth.setChecked(true);
                break;
            case "Wi-Fi":
                connectionWifi.setChecked(true);
                break;
            case "VCP":
                connectionVcp.setChecked(true);
                break;
        }

        // the connection already used by the printer cannot be chosen for the scale
        String defaultPrinterConnection = AppData.defaultPrinterConnection;
        // This runs after the saved choice is checked, so a saved Bluetooth or Wi-Fi scale still
        // shows as checked even though its button is now disabled.
        if (defaultPrinterConnection.equalsIgnoreCase("Bluetooth")) {
            connectionBluetooth.setEnabled(false);
        } else if (defaultPrinterConnection.equalsIgnoreCase("Wi-Fi")) {
            connectionWifi.setEnabled(false);
        }

        // Closes any open scale link when the screen opens, so a test read starts from a closed
        // connection.
        scaleJunction.closeScale();
    }

    /**
     * Saves the connection type for every choice, but the device and port only in the matching
     * case. For example, Wi-Fi with device "scale1" and port "9100" writes both values to AppData
     * and to the wifiScale and wifiScalePort preferences. Bluetooth ignores the port field.
     */
    private void saveTask() {
        device = deviceName.getText().toString().trim();
        port = portNumber.getText().toString().trim();

        // Both the in-memory AppData field and the stored preference are written, keeping the two
        // in step.
        AppData.defaultScaleConnection = selectedScale;
        sharedPrefs.putString("defaultScaleConnection", AppData.defaultScaleConnection);

        switch (selectedScale) {
            case "Wi-Fi":
                AppData.wifiScale = device;
                AppData.wifiScalePort = port;

                sharedPrefs.putString("wifiScale", AppData.wifiScale);
                sharedPrefs.putString("wifiScalePort", AppData.wifiScalePort);
                break;
            case "Bluetooth":
                AppData.bluetoothScale = device;

                sharedPrefs.putString("bluetoothScale", AppData.bluetoothScale);
                break;
            case "USB":
                AppData.usbScale = device;
                sharedPrefs.putString("usbScale", AppData.usbScale);
                break;
            case "VCP":
                AppData.vcpScale = device;
                sharedPrefs.putString("vcpScale", AppData.vcpScale);
                break;
        }

        AlertUtils.showSuccessSnackBar(saveButton, "Saved");
    }

    /**
     * Public because the receiver also calls it. Visibility is reset first, so each call starts
     * with the port hidden and the list shown. Wi-Fi then swaps the list for the port field.
     * Bluetooth loads paired names or asks to enable the radio. VCP lists attached devices. Any
     * other value keeps the list visible with whatever adapter it last had.
     */
    public void displayDevices() {
        portNumber.setVisibility(View.GONE);
        deviceListHeader.setVisibility(View.VISIBLE);
        devicesListView.setVisibility(View.VISIBLE);

        switch (selectedScale) {
            case "Wi-Fi":
                portNumber.setVisibility(View.VISIBLE);

                deviceName.setText(sharedPrefs.getString("wifiScale"));
                portNumber.setText(sharedPrefs.getString("wifiScalePort"));

                devicesListView.setAdapter(null);

                deviceListHeader.setVisibility(View.GONE);
                devicesListView.setVisibility(View.GONE);
                break;
            case "Bluetooth":
                deviceName.setText(sharedPrefs.getString("bluetoothScale"));
                // The list is cleared before the enable check so names from another connection
                // type do not stay visible while Bluetooth is off. Names come back through
                // onActivityResult or the STATE_ON broadcast.
                devicesListView.setAdapter(null);
                if (btHelper.isEnabled()) {
                    loadBluetoothDevices();
                } else {
                    btHelper.showEnableDialog();
                }
                break;
            case "VCP":
                deviceName.setText(sharedPrefs.getString("vcpScale"));
                loadVcpDevices();
                break;
        }
    }

    /**
     * Closing first keeps a single connection per test. The local device and port shadow the
     * fields, so testing edited values does not change what saveTask last stored.
     */
    private void readTask() {
        scaleJunction.closeScale();

        String device = deviceName.getText().toString().trim();
        String port = portNumber.getText().toString().trim();

        scaleJunction.connect(selectedScale, device, port, scaleInterface);
    }

    /**
     * Builds a new adapter on each call, so devicesAdapter matches the list on screen and the item
     * click reads names from it.
     */
    private void loadBluetoothDevices() {
        deviceNames = btHelper.getPairedDeviceNames();

        devicesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                deviceNames);
        devicesListView.setAdapter(devicesAdapter);
    }

    private void loadVcpDevices() {
        deviceNames = vcpHelper.getVcpDisplayNames();

        devicesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                deviceNames);
        devicesListView.setAdapter(devicesAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the reply to the enable-Bluetooth prompt. Declining leaves the list empty and
        // shows a hint.
        if (requestCode == RequestCodes.ENABLE_BLUETOOTH_REQ_CODE) {
            if (resultCode == RESULT_OK) {
                loadBluetoothDevices();
            } else {
                AlertUtils.showSnackBar(saveButton, "Turn ON bluetooth to see paired devices list!");
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Closes both the Bluetooth helper and the scale on leaving. The up arrow also goes
        // through here, so both ways out release them.
        btHelper.close();
        scaleJunction.closeScale();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // Registered in onResume and removed in onPause, so the receiver is active only while the
        // screen is in front. The pair must stay balanced, or unregisterReceiver throws.
        registerReceiver(receiver, getIntentFilter());
        super.onResume();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public IntentFilter getIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        intentFilter.addAction(VCPHelper.vcpPermission);
        return intentFilter;
    }
}
