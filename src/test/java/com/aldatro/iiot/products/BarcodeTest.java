/*
 * Robolectric tests for the barcode label screens: the settings screen that picks a label design
 * and shop name, and the print screen that fills that design for a product and sends it to a USB
 * printer. setUp resets the static AppData label fields and the USBHelper singleton, registers one
 * simulated USB printer, and inserts one Bakery product, so each test starts from the same state.
 * The helpers open the print screen, click the print button of the first product row and read the
 * snackbar text, and the tests check the result on screen, in shared preferences or in the bytes
 * sent to the printer.
 */
package com.aldatro.iiot.products;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.hardware.USBHelper;
import com.aldatro.iiot.pos_tabh_offline.BarcodePrintActivity;
import com.aldatro.iiot.pos_tabh_offline.BarcodeSettingsActivity;
import com.aldatro.iiot.pos_tabh_offline.R;
import com.aldatro.iiot.utils.CalenderUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.lang.reflect.Field;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BarcodeTest {

    @Before
    public void setUp() throws Exception {
        // AppData fields are static and outlive a test, so they are reset before each one; the
        // empty defaultLabelDesign is what makes printing refuse in
        // nothingIsPrintedWithoutQuantityOrLabelDesign.
        AppData.shopName = "";
        AppData.defaultLabelDesign = "";
        AppData.isCustomDesign = false;
        AppData.customPRNPath = "";
        // Sets USBHelper's static field named instance to null through reflection, so no helper,
        // or connection held by it, carries over from an earlier test.
        usbHelperField("instance").set(null, null);

        // a label printer on USB: printer-class interface with a bulk OUT endpoint, permission granted
        UsbInterface usbInterface = new UsbInterface(0, 0, "printer", 7, 1, 2);
        // Endpoint address 0x81 has the direction bit set (IN) and 0x01 does not (OUT), as the USB
        // standard defines; both are bulk endpoints with 64-byte packets.
        usbInterface.setEndpoints(new Parcelable[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "default", 0, 0);
        configuration.setInterfaces(new Parcelable[]{usbInterface});
        // The device name and the two numeric ids given here make up the spinner entry expected
        // later, "/dev/bus/usb/001/002-4070_33054".
        UsbDevice printer = new UsbDevice.Builder("/dev/bus/usb/001/002", 4070, 33054, 0, 0, 0, "TSC", "TTP-244",
                "1.0", new UsbConfiguration[]{configuration}, "1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
        UsbManager usbManager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        shadowOf(usbManager).addOrUpdateUsbDevice(printer, true);

        DBHelper dbHelper = new DBHelper(RuntimeEnvironment.getApplication());
        dbHelper.insertCategory("Bakery", "Active");
        // The single product, code PC-0001 named Bun with 45.5 in each price argument, is the row
        // that tapPrint clicks and whose fields appear on the expected label.
        dbHelper.insertProduct("PC-0001", "Bun", "", "", "Bakery", "Pcs", "0", "0", null, "30", 0,
                45.5f, 45.5f, 45.5f, 45.5f, 45.5f, 0, 0, 0, 0, 0, 0, 0, 0, null);
    }

    /**
     * Returns a private USBHelper field made accessible; it is used both to clear the static
     * instance and to read the live helper's deviceConnection.
     */
    private static Field usbHelperField(String name) throws NoSuchFieldException {
        Field field = USBHelper.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static BarcodePrintActivity openPrintScreen() {
        BarcodePrintActivity activity = Robolectric.buildActivity(BarcodePrintActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static void tapPrint(BarcodePrintActivity activity) {
        ListView list = activity.findViewById(R.id.productList);
        // Builds the view for adapter position 0 without a convert view and clicks its print
        // button; position 0 is the one product from setUp.
        list.getAdapter().getView(0, null, list).findViewById(R.id.printButton).performClick();
    }

    private static String snackbar(Activity activity) {
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        // Returns null while no snackbar is shown, which the polling loop in
        // labelFilledFromTemplateReachesUsbPrinter treats as not yet done.
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void settingsSaveChosenLabelAndShopName() {
        BarcodeSettingsActivity activity = Robolectric.buildActivity(BarcodeSettingsActivity.class).setup().get();
        ListView formats = activity.findViewById(R.id.formatsList);
        // Position 0 of the formats list is the label_50x25.prn design that the rest of the test
        // saves.
        assertEquals("label_50x25.prn", formats.getAdapter().getItem(0));

        formats.performItemClick(null, 0, 0);
        // The shadow reports which drawable resource the preview image was created from.
        assertEquals(R.drawable.label_50x25, shadowOf(((ImageView) activity.findViewById(R.id.prnPreviewImage)).getDrawable()).getCreatedFromResId());
        ((EditText) activity.findViewById(R.id.shopName)).setText("Fresh Mart");
        activity.findViewById(R.id.saveButton).performClick();

        assertEquals("label_50x25.prn", AppData.defaultLabelDesign);
        assertEquals("Fresh Mart", AppData.shopName);
        SharedPreferences prefs = activity.getSharedPreferences("com.aldatro.iiot.pos_tabh_offline", Context.MODE_PRIVATE);
        assertEquals("label_50x25.prn", prefs.getString("defaultDesign", null));
        assertEquals("Fresh Mart", prefs.getString("shopName", null));
        // The default of true means this passes only if isCustomDesign was written as false, not
        // merely left absent.
        assertFalse(prefs.getBoolean("isCustomDesign", true));
    }

    @Test
    public void labelFilledFromTemplateReachesUsbPrinter() throws Exception {
        // Both values are set directly rather than through the settings screen, supplying the shop
        // name and design that the expected label contains.
        AppData.shopName = "Fresh Mart";
        AppData.defaultLabelDesign = "label_50x25.prn";
        BarcodePrintActivity activity = openPrintScreen();
        assertEquals("/dev/bus/usb/001/002-4070_33054",
                ((android.widget.Spinner) activity.findViewById(R.id.usbDevicesSpinner)).getSelectedItem());

        tapPrint(activity);
        // A ten-second deadline bounds the wait, so a snackbar that never appears ends in a failed
        // assertion instead of a hung test.
        long end = System.currentTimeMillis() + 10000;
        while (snackbar(activity) == null && System.currentTimeMillis() < end) {   // the printer is opened on a worker thread
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("Printed", snackbar(activity));
        UsbDeviceConnection connection = (UsbDeviceConnection) usbHelperField("deviceConnection").get(USBHelper.getInstance(activity));
        // The connection shadow keeps the bytes written to the printer; reading available() bytes
        // takes them all in one call.
        InputStream sent = shadowOf(connection).getOutgoingDataStream();
        byte[] data = new byte[sent.available()];
        sent.read(data);

        String today = CalenderUtils.getCurrentDate("yyyy-MM-dd");
        // Expiry is today plus 30 days, cut to its first ten characters to match the yyyy-MM-dd
        // manufacturing date; with price 45.5 and quantity 1 the MRP line reads "MRP: 45.5  Qty: 1
        // Pcs".
        String expiry = CalenderUtils.addDay(CalenderUtils.getCurrentDate(), 30).substring(0, 10);
        assertEquals("SIZE 50 mm,25 mm\nGAP 2 mm,0 mm\nDIRECTION 1\nCLS\n"
                + "TEXT 16,8,\"2\",0,1,1,\"Fresh Mart\"\n"
                + "TEXT 16,32,\"2\",0,1,1,\"Bun\"\n"
                + "BARCODE 16,56,\"128\",48,1,0,2,2,\"PC-0001\"\n"
                + "TEXT 16,136,\"1\",0,1,1,\"MRP: 45.5  Qty: 1 Pcs\"\n"
                + "TEXT 16,156,\"1\",0,1,1,\"MFG: " + today + "  EXP: " + expiry + "\"\n"
                + "PRINT 1,1\n", new String(data));
    }

    @Test
    public void searchTextRestoredByARecreateBeforeProductsLoad() {
        ActivityController<BarcodePrintActivity> controller = Robolectric.buildActivity(BarcodePrintActivity.class).setup();
        ((EditText) controller.get().findViewById(R.id.searchProduct)).setText("Bu");
        // recreate destroys the activity and builds a new one, restoring saved view state such as
        // the typed search text.
        controller.recreate();
        shadowOf(getMainLooper()).idle();
        // With Bun the only product, "Bu" still matches it, so the count is 1 unless the list
        // stays empty after the recreate and the looper run.
        assertEquals(1, ((ListView) controller.get().findViewById(R.id.productList)).getAdapter().getCount());
    }

    @Test
    public void nothingIsPrintedWithoutQuantityOrLabelDesign() throws Exception {
        BarcodePrintActivity activity = openPrintScreen();
        EditText quantity = activity.findViewById(R.id.noOfPrint);
        quantity.setText("0");
        tapPrint(activity);
        // Zero is refused at the quantity field with an error, before any design check.
        assertEquals("Enter quantity greater than 1", quantity.getError().toString());

        quantity.setText("1");
        tapPrint(activity);
        shadowOf(getMainLooper()).idle();
        // With quantity 1 the design check fails next, because setUp left defaultLabelDesign
        // empty.
        assertEquals("Choose default design file in Barcode Settings!", snackbar(activity));
        // A null deviceConnection shows the printer was never opened.
        assertNull(usbHelperField("deviceConnection").get(USBHelper.getInstance(activity)));
    }
}
