/*
 * Tests the weighing scale settings screen for Wi-Fi and VCP scales and checks which links the
 * screen offers. Each reading test saves a connection, presses read and feeds weight lines from a
 * local server socket or from UsbLine's incoming queue. It then waits for the parsed value and the
 * status to appear on screen. setUp resets the helpers' static instances and the printer's
 * connection, and waitUntil drives the main looper so worker results reach the views.
 */
package com.aldatro.iiot.start;

import android.app.Application;
import android.hardware.usb.UsbManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.hardware.BTHelper;
import com.aldatro.iiot.hardware.VCPHelper;
import com.aldatro.iiot.hardware.WifiHelper;
import com.aldatro.iiot.helper.MySharedPrefs;
import com.aldatro.iiot.interfaces.ScaleJunction;
import com.aldatro.iiot.pos_tabh_offline.R;
import com.aldatro.iiot.pos_tabh_offline.WeighingScaleSettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbLine.class)
public class WeighingScaleSettingsActivityTest {

    private Application app;
    private MySharedPrefs prefs;
    private Thread.UncaughtExceptionHandler defaultHandler;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = new MySharedPrefs(app);
        // A printer on USB leaves Wi-Fi and Bluetooth both free, so the scale tests can choose
        // them.
        AppData.defaultPrinterConnection = "USB";
        // ScaleJunction and VCPHelper are cleared along with the link helpers, so no open scale
        // link survives from an earlier test.
        for (Class<?> helper : new Class<?>[]{WifiHelper.class, BTHelper.class, VCPHelper.class, ScaleJunction.class}) {
            Field instance = helper.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        UsbLine.reset();
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
    }

    /**
     * Waits at most 400 × 50 ms, about 20 s, idling the main looper each pass. Unlike the printer
     * test's version, it does no extra idle after the loop.
     */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
    }

    private static String text(WeighingScaleSettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void wifiScaleIsSavedAndItsWeightIsRead() throws Exception {
        // A free loopback port with a backlog of 1 plays the Wi-Fi scale; accept times out after
        // 20 s instead of hanging.
        ServerSocket scale = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        scale.setSoTimeout(20000);
        WeighingScaleSettingsActivity activity = Robolectric.buildActivity(WeighingScaleSettingsActivity.class).setup().get();

        activity.findViewById(R.id.connectionWifi).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.portNumber).getVisibility());
        ((EditText) activity.findViewById(R.id.deviceName)).setText("127.0.0.1");
        ((EditText) activity.findViewById(R.id.portNumber)).setText(String.valueOf(scale.getLocalPort()));
        activity.findViewById(R.id.saveButton).performClick();
        assertEquals("Wi-Fi", prefs.getString("defaultScaleConnection"));
        assertEquals("127.0.0.1", prefs.getString("wifiScale"));
        assertEquals(String.valueOf(scale.getLocalPort()), prefs.getString("wifiScalePort"));

        // The scale's socket is accepted only after read is pressed, because the connection is
        // opened then.
        activity.findViewById(R.id.readButton).performClick();
        try (Socket socket = scale.accept()) {
            OutputStream out = socket.getOutputStream();
            // The same reading is sent twice on separate lines; the expected display drops the
            // trailing zero, so "1.250" shows as "1.25".
            out.write("1.250\n1.250\n".getBytes());
            out.flush();
            waitUntil(() -> text(activity, R.id.receivedData).equals("1.25"));
            assertEquals("1.25", text(activity, R.id.receivedData));
            assertEquals("Connected", text(activity, R.id.connectionStatus));
            // a line longer than the 32-byte buffer goes on in the next reading, losing no byte
            out.write("Gross weight on the platform, kg2.500\n".getBytes());
            waitUntil(() -> text(activity, R.id.receivedData).equals("2.5"));
            assertEquals("2.5", text(activity, R.id.receivedData));
            // Leaves the screen while the socket is still open, before the try-with-resources
            // closes it.
            activity.onBackPressed();
        }
        scale.close();
    }

    @Test
    public void vcpScaleIsListedSavedAndItsWeightIsRead() throws Exception {
        UsbManager usbManager = (UsbManager) app.getSystemService(UsbManager.class);
        // The device list entry is built from the device path and the product name:
        // "/dev/bus/usb/001/005" and "USB Serial" give the text checked below.
        shadowOf(usbManager).addOrUpdateUsbDevice(UsbLine.device("/dev/bus/usb/001/005", 0x1a86, 0x7523, 255, 0, 0, "USB Serial"), true);
        WeighingScaleSettingsActivity activity = Robolectric.buildActivity(WeighingScaleSettingsActivity.class).setup().get();

        activity.findViewById(R.id.connectionVcp).performClick();
        ListView devices = activity.findViewById(R.id.devicesListView);
        assertEquals(1, devices.getAdapter().getCount());
        // A null view is enough here, since the click is handled by list position alone.
        devices.performItemClick(null, 0, 0);
        assertEquals("/dev/bus/usb/001/005-USB Serial", text(activity, R.id.deviceName));
        activity.findViewById(R.id.saveButton).performClick();
        assertEquals("VCP", prefs.getString("defaultScaleConnection"));
        assertEquals("/dev/bus/usb/001/005-USB Serial", prefs.getString("vcpScale"));

        // Queued before read is pressed, so the first IN transfer takes all three lines in one
        // chunk; an empty queue makes UsbLine return -1 after the timeout.
        UsbLine.incoming.add("2.500\n2.500\n2.500\n".getBytes());
        activity.findViewById(R.id.readButton).performClick();
        waitUntil(() -> text(activity, R.id.receivedData).equals("2.5"));

        assertEquals("2.5", text(activity, R.id.receivedData));
        assertEquals("Connected", text(activity, R.id.connectionStatus));
        activity.onBackPressed();
    }

    @Test
    public void connectionUsedByThePrinterIsNotOffered() {
        // The screen disables whichever link the printer already uses, so a Wi-Fi printer rules
        // out a Wi-Fi scale.
        AppData.defaultPrinterConnection = "Wi-Fi";
        WeighingScaleSettingsActivity activity = Robolectric.buildActivity(WeighingScaleSettingsActivity.class).setup().get();
        assertFalse(activity.findViewById(R.id.connectionWifi).isEnabled());
        assertTrue(activity.findViewById(R.id.connectionBluetooth).isEnabled());

        AppData.defaultPrinterConnection = "Bluetooth";
        // A second activity is built so the changed printer setting is read when its screen is set
        // up.
        activity = Robolectric.buildActivity(WeighingScaleSettingsActivity.class).setup().get();
        assertFalse(activity.findViewById(R.id.connectionBluetooth).isEnabled());
        assertTrue(activity.findViewById(R.id.connectionWifi).isEnabled());
    }
}
