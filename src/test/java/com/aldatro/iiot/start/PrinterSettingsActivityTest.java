/*
 * Exercises the printer settings screen under Robolectric for Wi-Fi, Bluetooth and USB. Each test
 * picks a connection type, enters or selects a device, saves it, checks the stored preferences,
 * then presses test print. The printed bytes are caught at the far end: a local server socket for
 * Wi-Fi, the shadow socket's output sink for Bluetooth, and the UsbLine shadow for USB. Printing
 * completes off the main thread, so the tests poll with waitUntil, which also runs posted UI work,
 * before checking the status text. setUp clears shared static state so each test starts from the
 * same point.
 */
package com.aldatro.iiot.start;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.hardware.usb.UsbManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.hardware.BTHelper;
import com.aldatro.iiot.hardware.USBHelper;
import com.aldatro.iiot.hardware.WifiHelper;
import com.aldatro.iiot.helper.MySharedPrefs;
import com.aldatro.iiot.pos_tabh_offline.PrinterSettingsActivity;
import com.aldatro.iiot.pos_tabh_offline.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering UsbLine as a shadow lets the USB test read back every byte sent over a bulk OUT
 * transfer, and see which thread sent it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbLine.class)
public class PrinterSettingsActivityTest {

    /**
     * The text each test waits for to know the whole test print arrived, not only its start.
     */
    private static final String END = "*** Test Print End ***";
    private Application app;
    private MySharedPrefs prefs;
    /**
     * Holds the process-wide handler from before the test, so whatever the activity installs
     * during a test can be undone.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    @Before
    public void setUp() throws Exception {
        // Statics such as AppData and the helpers' instance fields can outlive a single test, so
        // they are reset here rather than relied on.
        app = RuntimeEnvironment.getApplication();
        prefs = new MySharedPrefs(app);
        // An empty scale connection keeps the scale from claiming any of the links the printer
        // tests use.
        AppData.defaultScaleConnection = "";
        AppData.beforeFeed = "0";
        AppData.afterFeed = "0";
        // getDeclaredField throws if a helper has no field named instance, which fails setUp
        // before any test runs.
        for (Class<?> helper : new Class<?>[]{WifiHelper.class, BTHelper.class, USBHelper.class}) {
            Field instance = helper.getDeclaredField("instance");
            instance.setAccessible(true);
            // A null receiver is allowed because the field is static, so this clears the shared
            // helper held from an earlier test.
            instance.set(null, null);
        }
        UsbLine.reset();
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void tearDown() {
        // Restores the default uncaught exception handler, so one test's handler cannot catch the
        // next test's failures.
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
    }

    /**
     * Polls up to 400 times, 50 ms apart, so about 20 s in all. Each pass idles the main looper so
     * results posted from worker threads reach the views. It never fails by itself; the assertions
     * after it report a timeout.
     */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        // One last idle runs UI work posted after the condition first became true.
        shadowOf(getMainLooper()).idle();
    }

    private static String status(PrinterSettingsActivity activity) {
        return ((TextView) activity.findViewById(R.id.connectionStatus)).getText().toString();
    }

    @Test
    public void wifiPrinterIsSavedAndTestPrintReachesIt() throws Exception {
        final ServerSocket printer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // accept gives up after 20 s, so a printer that never connects ends in an exception rather
        // than a hung test.
        printer.setSoTimeout(20000);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<String> received = executor.submit(new Callable<String>() {
            @Override
            public String call() throws Exception {
                try (Socket socket = printer.accept(); InputStream in = socket.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // Reads until the stream returns -1, so the future completes only once the app
                    // closes its side of the connection.
                    for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                    return new String(out.toByteArray());
                }
            }
        });
        // setup() takes the activity through create, start and resume, so its views and click
        // listeners exist before the clicks below.
        PrinterSettingsActivity activity = Robolectric.buildActivity(PrinterSettingsActivity.class).setup().get();

        activity.findViewById(R.id.connectionWifi).performClick();
        // Choosing Wi-Fi shows the port field and hides the device list, because a Wi-Fi printer
        // is typed in by address rather than picked from a list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.portNumber).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.devicesListView).getVisibility());
        ((EditText) activity.findViewById(R.id.deviceName)).setText("127.0.0.1");
        ((EditText) activity.findViewById(R.id.portNumber)).setText(String.valueOf(printer.getLocalPort()));
        activity.findViewById(R.id.saveButton).performClick();

        assertEquals("Wi-Fi", prefs.getString("defaultPrinterConnection"));
        assertEquals("127.0.0.1", prefs.getString("wifiPrinter"));
        assertEquals(String.valueOf(printer.getLocalPort()), prefs.getString("wifiPrinterPort"));
        assertEquals("Wi-Fi", AppData.defaultPrinterConnection);

        activity.findViewById(R.id.testPrintButton).performClick();
        // Blocks until the fake printer has the whole job, or throws ExecutionException if accept
        // timed out.
        String text = received.get();
        // The status text is updated through the main looper, so it is polled separately from the
        // socket data.
        waitUntil(() -> status(activity).equals("Connected"));

        assertTrue(text.contains("*** Test Print Start ***"));
        assertTrue(text.contains(END));
        assertEquals("Connected", status(activity));
        printer.close();
        executor.shutdown();
    }

    @Test
    public void bluetoothPrinterIsListedSavedAndPrinted() throws Exception {
        // Without BLUETOOTH_CONNECT the shadow may refuse to list bonded devices, which would
        // leave the list empty.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("BT Printer");
        // A single bonded device means the list below must hold exactly one entry.
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singletonList(device)));
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        // The sink is an input stream that yields whatever is written to this socket's output
        // stream, so it stands in for the printer's side of the link.
        InputStream sink = shadowOf(socket).getOutputStreamSink();

        PrinterSettingsActivity activity = Robolectric.buildActivity(PrinterSettingsActivity.class).setup().get();
        activity.findViewById(R.id.connectionBluetooth).performClick();
        ListView devices = activity.findViewById(R.id.devicesListView);
        assertEquals(1, devices.getAdapter().getCount());
        // Clicking position 0 copies the device's name into the device name field, which is what
        // gets saved.
        devices.performItemClick(devices.getChildAt(0), 0, 0);
        assertEquals("BT Printer", ((EditText) activity.findViewById(R.id.deviceName)).getText().toString());
        activity.findViewById(R.id.saveButton).performClick();
        assertEquals("Bluetooth", prefs.getString("defaultPrinterConnection"));
        assertEquals("BT Printer", prefs.getString("bluetoothPrinter"));

        activity.findViewById(R.id.testPrintButton).performClick();
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        waitUntil(() -> {
            // Drains whatever is available on each poll. With nothing available the buffer is
            // empty, read returns 0 and nothing is added.
            byte[] buffer = new byte[sink.available()];
            printed.write(buffer, 0, sink.read(buffer, 0, buffer.length));
            return new String(printed.toByteArray()).contains(END) && status(activity).equals("Connected");
        });

        assertTrue(new String(printed.toByteArray()).contains(END));
        assertEquals("Connected", status(activity));
    }

    @Test
    public void usbPrinterIsListedSavedAndPrinted() throws Exception {
        UsbManager usbManager = (UsbManager) app.getSystemService(UsbManager.class);
        // The true flag grants USB permission for the device, so the activity can open it without
        // a permission prompt.
        shadowOf(usbManager).addOrUpdateUsbDevice(UsbLine.device("/dev/bus/usb/001/004", 0x0416, 0x5011, 7, 1, 2, "Receipt printer"), true);

        PrinterSettingsActivity activity = Robolectric.buildActivity(PrinterSettingsActivity.class).setup().get();
        activity.findViewById(R.id.connectionUsb).performClick();
        ListView devices = activity.findViewById(R.id.devicesListView);
        // The entry is the device path, a dash, then vendor and product ids in decimal: 0x0416 is
        // 1046 and 0x5011 is 20497.
        assertEquals("/dev/bus/usb/001/004-1046_20497", devices.getAdapter().getItem(0));
        devices.performItemClick(devices.getChildAt(0), 0, 0);
        activity.findViewById(R.id.saveButton).performClick();
        assertEquals("USB", prefs.getString("defaultPrinterConnection"));
        assertEquals("/dev/bus/usb/001/004-1046_20497", prefs.getString("usbPrinter"));

        activity.findViewById(R.id.testPrintButton).performClick();
        // sentText holds every OUT transfer since setUp, so the first print appears there once its
        // last line is sent.
        waitUntil(() -> UsbLine.sentText().contains(END) && status(activity).equals("Connected"));

        assertTrue(UsbLine.sentText().contains("*** Test Print Start ***"));
        assertTrue(UsbLine.sentText().contains(END));
        assertEquals("Connected", status(activity));

        // printing again over the open link leaves the transfer to the printer off the UI thread
        activity.findViewById(R.id.testPrintButton).performClick();
        // Two copies of the end marker give different first and last indexes, which shows the
        // second print arrived in full.
        waitUntil(() -> UsbLine.sentText().indexOf(END) != UsbLine.sentText().lastIndexOf(END));
        assertTrue(UsbLine.sentText().indexOf(END) != UsbLine.sentText().lastIndexOf(END));
        // sentByUiThread collects only bytes sent from the main looper thread, so the marker
        // missing from it means neither print was sent from the UI thread.
        assertFalse(UsbLine.sentByUiThread.toString().contains(END));
    }
}
