/*
 * Lets the user choose how receipts are printed (Bluetooth, Wi-Fi or USB), pick or type the
 * printer, set the paper width, save the choice and run a test print. Checking a connection radio
 * button sets selectedPrinter from the button's text and calls displayDevices. That method fills
 * the device field from shared preferences and, for Bluetooth and USB, lists devices that can be
 * tapped into that field. saveTask copies the choice into the static AppData fields and shared
 * preferences, while testPrintTask passes the current entries to PrinterJunction and follows
 * progress through printerInterface. A broadcast receiver registered between onStart and onStop
 * refreshes the lists on Bluetooth and USB changes and handles USB permission results; while the
 * screen lives, it also replaces the process-wide crash handler.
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
import com.aldatro.iiot.hardware.BTHelper;
import com.aldatro.iiot.hardware.USBHelper;
import com.aldatro.iiot.hardware.WifiHelper;
import com.aldatro.iiot.helper.AppLog;
import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.helper.MySharedPrefs;
import com.aldatro.iiot.interfaces.PrinterInterface;
import com.aldatro.iiot.interfaces.PrinterJunction;
import com.aldatro.iiot.utils.AlertUtils;
import com.aldatro.iiot.utils.GeneralUtils;
import com.aldatro.iiot.utils.SoundUtils;

import java.util.ArrayList;
import java.util.Objects;

public class PrinterSettingsActivity extends AppCompatActivity {
	RadioGroup connectionGroup;
	RadioButton connectionBluetooth;
	RadioButton connectionWifi;
	RadioButton connectionUsb;
	/**
	 * Last checked connection button; its label becomes selectedPrinter, so the labels must match
	 * the strings "Bluetooth", "Wi-Fi" and "USB" used by the switches below.
	 */
	RadioButton selectedConnection;
	RadioButton selectedInch;
	RadioGroup widthGroup;
	RadioButton twoInch;
	RadioButton threeInch;
	RadioButton fourInch;
	TextView deviceListHeader;
	EditText deviceName;
	EditText portNumber;
	Button saveButton;
	Button testPrintButton;
	TextView connectionStatus;
	ListView devicesListView;
	ArrayList<String> deviceNames;
	
	ArrayAdapter<String> devicesAdapter;
	BTHelper btHelper;
	WifiHelper wifiHelper;
	USBHelper usbHelper;
	/**
	 * Set only by saveTask; testPrintTask reads the same inputs into locals of the same names
	 * instead.
	 */
	String device;
	String port;
	
	MySharedPrefs sharedPrefs;
	/**
	 * Replaced by the saved value in setupViews before any button is checked.
	 */
	String selectedPrinter = "Bluetooth";
	ProgressBar loadingProgressBar;
	SoundUtils soundUtils;
	PrinterJunction printerJunction;
	/**
	 * The handler in place before onCreate replaced it, kept so onDestroy can put it back.
	 */
	Thread.UncaughtExceptionHandler defaultHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_printer_settings);
		initializeClasses();
		initializeViews();
		listeners();
		setupViews();
		// to handle the default crash by logging the error & restarting from the login screen
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// The replacement is process-wide, so a crash on any thread, not only this screen's, goes
		// through handleException.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable throwable) {
				handleException(thread, throwable);
			}
		});
	}
	
	// initialize the classes
	private void initializeClasses() {
		sharedPrefs = new MySharedPrefs(this);
		soundUtils = new SoundUtils(this);
		btHelper = BTHelper.getInstance(this);
		wifiHelper = WifiHelper.getInstance(this);
		usbHelper = USBHelper.getInstance(this);
		printerJunction = new PrinterJunction(this);
	}
	
	// initialize the views
	private void initializeViews() {
		Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
		setTitle("Printer Settings");
		connectionGroup = findViewById(R.id.connectionGroup);
		connectionBluetooth = findViewById(R.id.connectionBluetooth);
		connectionWifi = findViewById(R.id.connectionWifi);
		connectionUsb = findViewById(R.id.connectionUsb);
		
		widthGroup = findViewById(R.id.widthGroup);
		twoInch = findViewById(R.id.twoInch);
		threeInch = findViewById(R.id.threeInch);
		fourInch = findViewById(R.id.fourInch);
		deviceListHeader = findViewById(R.id.deviceListHeader);
		deviceName = findViewById(R.id.deviceName);
		portNumber = findViewById(R.id.portNumber);
		saveButton = findViewById(R.id.saveButton);
		testPrintButton = findViewById(R.id.testPrintButton);
		devicesListView = findViewById(R.id.devicesListView);
		connectionStatus = findViewById(R.id.connectionStatus);
		loadingProgressBar = findViewById(R.id.loadingProgressBar);
	}
	
	private void listeners() {
		// radio button on check change event listener
		connectionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				// The listener also runs when setupViews checks a button in code, so restoring the
				// saved connection loads its devices as well.
				selectedConnection = findViewById(checkedId);
				selectedPrinter = selectedConnection.getText().toString();
				displayDevices();
			}
		});
		
		// save button on click listener
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				soundUtils.playClick();
				saveTask();
			}
		});
		
		// test print button on click listener
		testPrintButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				soundUtils.playClick();
				testPrintTask();
			}
		});
		
		// on devices list item click listener
		devicesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped name is copied into the editable device field, which is what both
				// save and test print read.
				if (devicesAdapter != null)
					deviceName.setText(devicesAdapter.getItem((int) id));
			}
		});
	}
	
	// view assign values
	private void setupViews() {
		// initialize the printer status
		selectedPrinter = sharedPrefs.getString(
				"defaultPrinterConnection",
				"Internal Printer"
		);
		switch (selectedPrinter) {
			case "Bluetooth":
				connectionBluetooth.setChecked(true);
				break;
			case "Wi-Fi":
				connectionWifi.setChecked(true);
				break;
			case "USB":
				connectionUsb.setChecked(true);
				break;
		}
		// disable used printer connection for scale setting
		String scaleConnection = AppData.defaultScaleConnection;
		if (scaleConnection.equalsIgnoreCase("Bluetooth"))
			connectionBluetooth.setEnabled(false);
		else if (scaleConnection.equalsIgnoreCase("Wi-Fi"))
			connectionWifi.setEnabled(false);
	}
	
	// test print task
	public void testPrintTask() {
		String device = deviceName.getText().toString().trim();
		String port = portNumber.getText().toString().trim();
		// The width is the label text of the checked width button; status updates for the test
		// print arrive through printerInterface.
		selectedInch = findViewById(widthGroup.getCheckedRadioButtonId());
		String width = selectedInch.getText().toString();
		printerJunction.print(selectedPrinter, device, port, printerInterface, width);
	}
	
	private void saveTask() {
		device = deviceName.getText().toString().trim();
		port = portNumber.getText().toString().trim();
		// The connection type is always stored, but only the device and port fields of that type
		// are overwritten, so settings saved earlier for other types remain.
		AppData.defaultPrinterConnection = selectedPrinter;
		sharedPrefs.putString("defaultPrinterConnection", AppData.defaultPrinterConnection);
		switch (selectedPrinter) {
			case "Bluetooth":
				AppData.bluetoothPrinter = device;
				sharedPrefs.putString("bluetoothPrinter", AppData.bluetoothPrinter);
				break;
			case "Wi-Fi":
				AppData.wifiPrinter = device;
				AppData.wifiPrinterPort = port;
				sharedPrefs.putString("wifiPrinter", AppData.wifiPrinter);
				sharedPrefs.putString("wifiPrinterPort", AppData.wifiPrinterPort);
				break;
			case "USB":
				AppData.usbPrinter = device;
				sharedPrefs.putString("usbPrinter", AppData.usbPrinter);
				break;
			default:
				break;
		}
		AlertUtils.showSuccessSnackBar(saveButton, "Saved");
	}
	
	// displaying devices list
	public void displayDevices() {
		// Each call resets the shared widgets first: the port field is shown only for Wi-Fi, and
		// the device list is hidden only for Wi-Fi, where the address is typed.
		portNumber.setVisibility(View.GONE);
		deviceListHeader.setVisibility(View.VISIBLE);
		devicesListView.setVisibility(View.VISIBLE);
		switch (selectedPrinter) {
			case "Bluetooth":
				deviceName.setText(sharedPrefs.getString("bluetoothPrinter"));
				//noinspection ConstantConditions
				devicesListView.setAdapter(null);
				
				if (btHelper.isEnabled())
					loadBluetoothDevices();
				else
					btHelper.showEnableDialog();
				break;
			case "Wi-Fi":
				portNumber.setVisibility(View.VISIBLE);
				deviceName.setText(sharedPrefs.getString("wifiPrinter"));
				portNumber.setText(sharedPrefs.getString("wifiPrinterPort"));
				//noinspection ConstantConditions
				devicesListView.setAdapter(null);
				deviceListHeader.setVisibility(View.GONE);
				devicesListView.setVisibility(View.GONE);
				break;
			case "USB":
				deviceName.setText(sharedPrefs.getString("usbPrinter"));
				// USB lists attached devices straight away, with no enable step.
				loadUsbDevices();
				break;
		}
	}
	
	private void loadBluetoothDevices() {
		// Each load builds a new adapter over the latest names, so devicesAdapter matches the list
		// last shown for Bluetooth or USB.
		deviceNames = btHelper.getPairedDeviceNames();
		devicesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, deviceNames);
		devicesListView.setAdapter(devicesAdapter);
	}
	
	private void loadUsbDevices() {
		deviceNames = usbHelper.getUsbDisplayNames();
		devicesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, deviceNames);
		devicesListView.setAdapter(devicesAdapter);
	}
	
	/**
	 * Callbacks may come from the printing thread, so each one posts its view updates with
	 * runOnUiThread; the progress bar shows from onStart or onConnectingPrinter until onCompleted
	 * or onError.
	 */
	PrinterInterface printerInterface = new PrinterInterface() {
		@Override
		public void onStart() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					connectionStatus.setText("OK");
					loadingProgressBar.setVisibility(View.VISIBLE);
				}
			});
		}
		
		@Override
		public void onConnectingPrinter() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					connectionStatus.setText("Connecting");
					loadingProgressBar.setVisibility(View.VISIBLE);
				}
			});
		}
		
		@Override
		public void onCompleted() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadingProgressBar.setVisibility(View.GONE);
					connectionStatus.setText("Connected");
				}
			});
		}
		
		@Override
		public void onError(final String errorMessage) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The warning sound plays for every error, including the USB permission
					// refusal reported from the receiver.
					soundUtils.playWarning();
					loadingProgressBar.setVisibility(View.GONE);
					try {
						connectionStatus.setText(errorMessage);
					} catch (Exception e) {
						connectionStatus.setText("Some error occured!");
					}
				}
			});
		}
	};
	
	@Override
	protected void onStart() {
		// The receiver is registered while the activity is visible and removed again in onStop,
		// so a USB permission result that arrives while the permission dialog pauses it is kept.
		registerReceiver(receiver, getIntentFilter());
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		// Pairs with the registration in onStart; unregistering a receiver that is not registered
		// throws, so the two must stay balanced.
		unregisterReceiver(receiver);
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Puts back the handler this screen replaced, so it no longer keeps the finished activity.
		Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
		super.onDestroy();
	}
	
	// intent filter definition
	public IntentFilter getIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		// Besides the system Bluetooth and USB actions, the filter takes USBHelper's own action,
		// which carries the result of a USB permission request.
		intentFilter.addAction(USBHelper.usbPermission);
		return intentFilter;
	}
	
	// Broadcast receiver definition
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null && action.equalsIgnoreCase(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				// State changes matter only while Bluetooth is the chosen connection; turning it
				// on reruns displayDevices to load the paired names, while turning it off leaves
				// the current list.
				if (selectedPrinter.equalsIgnoreCase("Bluetooth")) {
					int state = intent.getIntExtra(
							BluetoothAdapter.EXTRA_STATE,
							BluetoothAdapter.ERROR
					);
					if (state == BluetoothAdapter.STATE_ON)
						displayDevices();
				}
			} else if (action != null && (action.equalsIgnoreCase(UsbManager.ACTION_USB_DEVICE_ATTACHED)
					|| action.equalsIgnoreCase(UsbManager.ACTION_USB_DEVICE_DETACHED))) {
				// Attach and detach events refresh the USB list.
				if (selectedPrinter.equalsIgnoreCase("USB")) loadUsbDevices();
			} else if (action != null && action.equalsIgnoreCase(USBHelper.usbPermission)) {
				// The extras must be present or requireNonNull throws here; a refusal is reported
				// through printerInterface so it shows in the status text like a print error.
				if (Objects.requireNonNull(intent.getExtras()).getBoolean(UsbManager.EXTRA_PERMISSION_GRANTED)) {
					usbHelper.onPermissionGranted();
				} else {
					soundUtils.playAccessDenied();
					printerInterface.onError("Usb permission denied!");
				}
			}
		}
	};
	
	// menu related functions
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	// startActivityForResult function for receiving the results for startActivityForResult() calls
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the Bluetooth enable request is handled; a refusal leaves the list cleared by
		// displayDevices and explains why in a snackbar.
		if (requestCode == RequestCodes.ENABLE_BLUETOOTH_REQ_CODE) {
			if (resultCode == RESULT_OK)
				// on bluetooth enabled
				loadBluetoothDevices();
			else
				AlertUtils.showSnackBar(
						saveButton,
						"Turn ON bluetooth to see paired devices list!"
				);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	// method to handle uncaught exceptions: log the error & restart from the login screen
	private void handleException(final Thread thread, final Throwable exception) {
		// Logs to logcat and, when storage is writable, through AppLog before waiting half a
		// second.
		LogUtils.e(exception);
		if (GeneralUtils.isStorageWritable(this)) AppLog.logError(exception);
		try {
			//noinspection BusyWait
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Starts LoginActivity and then ends the process with exit status 1.
		startActivity(new Intent(this, LoginActivity.class));
		System.exit(1);
	}
}
