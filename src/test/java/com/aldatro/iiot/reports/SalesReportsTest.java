/*
 * Robolectric tests for the sales screens: the transactions list and bill reprint, the bill status
 * change, the day summary, each report type of the report screen, and the reports menu with its
 * spreadsheet export. setUp seeds a new database with one employee, two products and three bills
 * through the same helpers that compute bill totals. It also points the Wi-Fi printer settings at
 * a local server socket. A print click makes the app connect to that socket, and readPrinter
 * accepts the connection and returns what was sent once the app closes it.
 */
package com.aldatro.iiot.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.constants.Constants;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.hardware.WifiHelper;
import com.aldatro.iiot.helper.POSHelper;
import com.aldatro.iiot.model.CartModel;
import com.aldatro.iiot.model.TransactionModel;
import com.aldatro.iiot.pos_tabh_offline.AllReportActivity;
import com.aldatro.iiot.pos_tabh_offline.BillViewActivity;
import com.aldatro.iiot.pos_tabh_offline.R;
import com.aldatro.iiot.pos_tabh_offline.ReportsListActivity;
import com.aldatro.iiot.pos_tabh_offline.SummaryActivity;
import com.aldatro.iiot.pos_tabh_offline.TransactionsActivity;
import com.aldatro.iiot.start.MainActivityTest;
import com.aldatro.iiot.utils.CalenderUtils;
import com.aldatro.iiot.utils.MathUtils;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SalesReportsTest {

    /**
     * Opened on the test application; tests also query it directly to check what the screens
     * wrote.
     */
    private DBHelper dbHelper;
    /**
     * Local server socket that receives every print job; it is bound in setUp and closed in
     * tearDown.
     */
    private ServerSocket printer;
    /**
     * Today's date in day-month-year order plus a fixed time, used for B1 and B2 so they fall in
     * the range the screens open on.
     */
    private String today = CalenderUtils.getCurrentDate("dd-MM-yyyy") + " 10:30:00";

    @Before
    public void setUp() throws Exception {
        // Clears the Wi-Fi helper's static instance field so an instance created in an earlier
        // test, with that test's port, is not reused.
        Field instance = WifiHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Port 0 lets the system pick a free port; the ten-second timeout makes accept fail
        // instead of hanging when a click sends nothing.
        printer = new ServerSocket(0);
        printer.setSoTimeout(10000);
        AppData.defaultPrinterConnection = Constants.connectionWifi;
        AppData.wifiPrinter = "127.0.0.1";
        AppData.wifiPrinterPort = String.valueOf(printer.getLocalPort());
        AppData.defaultPrinterWidth = Constants.width3Inch;
        AppData.beforeFeed = "0";
        AppData.afterFeed = "0";
        AppData.printInvoice = false;
        AppData.printToken = false;
        AppData.isPrintOrganization = false;
        // Admin rights make the reprint button visible; the first test later lowers them to a
        // cashier level.
        AppData.employeeRightsGroup = Constants.rightsAdmin;

        // Two bills today (one cancelled) and one ten days ago, saved the way POSActivity saves a bill.
        dbHelper = new DBHelper(RuntimeEnvironment.getApplication());
        // Employee EC1 is the employee on every saved bill, so the summary's user-wise table has
        // one row for it.
        dbHelper.insertEmployee("EC1", "Asha", "Female", null, null, null, null, "Manager", null, null, "asha", "pw", null, null, null);
        dbHelper.insertProduct("PC1", "Tea", null, null, "Drinks", "Pieces", "0", "0", null, null, 0, 10, 10, 10, 10, 10, 0, 0, 0, 0, 0, 0, 0, 0, null);
        dbHelper.insertProduct("PC2", "Cake", null, null, "Bakery", "Pieces", "0", "0", null, null, 0, 50, 50, 50, 50, 50, 0, 0, 0, 0, 0, 0, 0, 0, null);
        // B1 holds two Tea at 10 and one Cake at 50 with a discount of 10; the tests expect its
        // grand total to be 65.
        saveBill("B1", today, Constants.billCompleted, line("PC1", 10, 0, 2), line("PC2", 50, 10, 1));
        // Cancelled bill of one Tea at 10: it brings the day's total to 75 and counts as the one
        // void bill.
        saveBill("B2", today, Constants.billCancelled, line("PC1", 10, 0, 1));
        // Five Tea dated ten days back, so it only shows once the from date is moved back ten
        // days.
        saveBill("B0", CalenderUtils.getDateMonthYearWithTime(CalenderUtils.addDay(CalenderUtils.getCurrentDate(), -10)), Constants.billCompleted, line("PC1", 10, 0, 5));
    }

    @After
    public void tearDown() throws Exception {
        // Releases the server socket bound in setUp.
        printer.close();
    }

    /**
     * Builds one cart line from the product row stored under the code, with the given unit price,
     * discount and quantity.
     */
    private CartModel line(String code, float price, float discount, float quantity) {
        return new CartModel(dbHelper.getProductData(code), price, discount, quantity, false);
    }

    /**
     * Stores a bill the way the POS helper totals it: subtotal from the cart, grand total from the
     * subtotal, round-off from both, and cash received equal to the grand total. The row id
     * returned by insertTransaction links the product lines to their bill.
     */
    private void saveBill(String billNumber, String date, String status, CartModel... items) {
        ArrayList<CartModel> cart = new ArrayList<>(Arrays.asList(items));
        String subTotal = POSHelper.getSubTotal(cart);
        String grandTotal = POSHelper.getGrandTotal(subTotal);
        TransactionModel model = new TransactionModel("1", billNumber, date, "EC1", "T1", null, null, null, null,
                Constants.nonAc, null, Constants.taxGST, subTotal, POSHelper.getRoundedOff(grandTotal, subTotal), grandTotal,
                status, null, null, null, null, null, null, Constants.paymentPaid, cart);
        model.setAmountReceivedCash(grandTotal);
        long id = dbHelper.insertTransaction(model);
        dbHelper.insertTransactionProducts(String.valueOf(id), cart);
    }

    /** Accepts the app's printer connection and returns what it sent once it closes. */
    private String readPrinter() throws Exception {
        // Try-with-resources closes the accepted socket; the read timeout bounds a stalled print
        // to ten seconds.
        try (Socket socket = printer.accept()) {
            socket.setSoTimeout(10000);
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Reads until the app closes the connection and read stops returning bytes.
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            // Runs the main-looper tasks the print posted, so the screen has settled before the
            // test checks it.
            shadowOf(Looper.getMainLooper()).idle();
            // ISO-8859-1 maps every byte to one character, so printer control bytes come through
            // without decoding errors.
            return out.toString("ISO-8859-1");
        }
    }

    /**
     * Moves the from date by the given number of days through the real date picker. The addDay
     * result is read by position: characters 0-3 as year, 5-6 as month and 8-9 as day. The month
     * is lowered by one because the picker counts months from zero, and the closing assertion
     * checks the field shows that date in the app's display format.
     */
    private void pickFromDate(Activity activity, int days) {
        String date = CalenderUtils.addDay(CalenderUtils.getCurrentDate(), days);
        activity.findViewById(R.id.fromDate).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)) - 1, Integer.parseInt(date.substring(8, 10)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the picker's callback update the field before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CalenderUtils.getDateMonthYear(date.substring(0, 10)), text(activity, R.id.fromDate));
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void transactionsShowTodaysBillsAndReprintADuplicate() throws Exception {
        // With no filter the list shows only today's two bills: 75 in all, of which the completed
        // B1 gives 65 and the cancelled B2 the other 10.
        TransactionsActivity activity = Robolectric.buildActivity(TransactionsActivity.class).setup().get();
        assertEquals("Count : 2", text(activity, R.id.totalRecords));
        assertEquals(MathUtils.getStringWithRupees(75), text(activity, R.id.totalAmount));
        assertEquals("1", text(activity, R.id.completedCount));
        assertEquals(MathUtils.getStringWithRupees(65), text(activity, R.id.completedValue));
        assertEquals("1", text(activity, R.id.cancelledCount));

        // Widening the range through the date picker brings in the older bill.
        pickFromDate(activity, -10);
        // Filtering reruns the query with the wider range; with B0 included the count becomes 3.
        activity.findViewById(R.id.filterButton).performClick();
        assertEquals("Count : 3", text(activity, R.id.totalRecords));

        ListView list = activity.findViewById(R.id.transactionsList);
        // In the three-row list, position 2 is expected to open B1, which the bill view checks
        // next.
        list.performItemClick(null, 2, 2);
        // The click only records the start of the bill view; the test builds that activity itself
        // from the recorded intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BillViewActivity.class.getName(), intent.getComponent().getClassName());
        MainActivityTest.growAndLayOut(list, 3);

        BillViewActivity billView = Robolectric.buildActivity(BillViewActivity.class, intent).setup().get();
        assertEquals("B1", text(billView, R.id.billNumber));
        assertEquals(MathUtils.getStringWithRupees(65), text(billView, R.id.grandTotal));
        // Reprint sends the bill to the local socket; readPrinter blocks until the app closes the
        // connection.
        billView.findViewById(R.id.printBillButton).performClick();
        String printed = readPrinter();
        assertTrue(printed.contains("Duplicate Copy"));
        assertTrue(printed.contains("B1"));
        assertTrue(printed.contains("Cake"));

        // Cashier levels may view a bill but not reprint it.
        AppData.employeeRightsGroup = Constants.rightsCashierL1;
        // The same intent builds a fresh bill view under the lowered rights.
        billView = Robolectric.buildActivity(BillViewActivity.class, intent).setup().get();
        assertNotEquals(View.VISIBLE, billView.findViewById(R.id.printBillButton).getVisibility());
    }

    @Test
    public void longPressChangesBillStatus() {
        TransactionsActivity activity = Robolectric.buildActivity(TransactionsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.transactionsList);
        // In today's two-bill list, position 1 is expected to be the completed B1, whose status
        // the dialog shows.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(Constants.billCompleted, ((TextView) dialog.findViewById(R.id.currentStatus)).getText().toString());
        Spinner spinner = dialog.findViewById(R.id.billStatusSpinner);
        // The current status is not offered again.
        assertEquals(3, spinner.getCount());
        // Index 2 of the three remaining statuses is credit.
        spinner.setSelection(2);
        assertEquals(Constants.billCredit, spinner.getSelectedItem());
        dialog.findViewById(R.id.confirmButton).performClick();

        // Checks the stored status in the Invoice table, not just the screen.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT Bill_Status FROM Invoice WHERE Bill_Number='B1'", null);
        cursor.moveToFirst();
        assertEquals(Constants.billCredit, cursor.getString(0));
        cursor.close();
        // The counters refresh after confirming: B1 moves from completed to credit, carrying its
        // 65.
        assertEquals("0", text(activity, R.id.completedCount));
        assertEquals("1", text(activity, R.id.creditCount));
        assertEquals(MathUtils.getStringWithRupees(65), text(activity, R.id.creditValue));
    }

    @Test
    public void summaryShowsTheRangeAndPrintsIt() throws Exception {
        // The summary opens on today's range: two bills totalling 75, one of them void and worth
        // 10.
        SummaryActivity activity = Robolectric.buildActivity(SummaryActivity.class).setup().get();
        assertEquals("# 2", text(activity, R.id.billCount));
        assertEquals(MathUtils.getStringWithRupees(75), text(activity, R.id.totalAmount));
        assertEquals("# 1", text(activity, R.id.voidBillCount));
        assertEquals(MathUtils.getStringWithRupees(10), text(activity, R.id.voidBillValue));
        // Header row plus one row for the employee's two bills.
        assertEquals(2, ((TableLayout) activity.findViewById(R.id.userWiseSaleTable)).getChildCount());

        // The printed summary pads its columns with spaces, so the expected strings must match
        // that spacing exactly.
        activity.findViewById(R.id.printButton).performClick();
        String printed = readPrinter();
        assertTrue(printed.contains("Summary"));
        assertTrue(printed.contains("Bills : # 2  Amount : 75.00"));
        assertTrue(printed.contains("Void           # 1     10.00"));
        MainActivityTest.growAndLayOut(activity.findViewById(R.id.topItemsList), 3);
    }

    @Test
    public void everyReportTypeShowsItsRowsAndPrints() throws Exception {
        // {report type, rows, total}: the picker of the day-wise types starts on Tea, Bakery and Asha.
        float[][] expected = {{1, 1, 65}, {2, 2, 75}, {3, 1, 30}, {4, 2, 75}, {5, 1, 45}, {6, 1, 75},
                {7, 1, 75}, {9, 1, 10}, {10, 2, 75}, {11, 1, 5}, {12, 1, 75}};
        // Each report type gets a new activity built from an intent carrying its type number, and
        // its table, totals and printout are checked in turn.
        for (float[] report : expected) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllReportActivity.class)
                    .putExtra("reportType", (int) report[0]);
            AllReportActivity activity = Robolectric.buildActivity(AllReportActivity.class, intent).setup().get();
            String label = "type " + (int) report[0];
            TableLayout table = activity.findViewById(R.id.reportTable);
            // The table holds one header row plus one row per record, so type 2 with two rows
            // expects three children.
            assertEquals(label, (int) report[1] + 1, table.getChildCount());
            assertEquals(label, "Count : " + (int) report[1], text(activity, R.id.totalRecords));
            assertEquals(label, MathUtils.getStringWithRupees(report[2]), text(activity, R.id.totalAmount));

            // Each print opens a new connection on the same server socket, and readPrinter accepts
            // them one at a time.
            activity.findViewById(R.id.printButton).performClick();
            String printed = readPrinter();
            assertTrue(label, printed.contains(activity.getTitle()));
            // For type 5 this expects "Count : # 1", two spaces, then "Amount : Rs." followed by
            // 45 formatted by getDecimalString.
            assertTrue(label, printed.contains("Count : # " + (int) report[1] + "  Amount : Rs." + MathUtils.getDecimalString(report[2])));
        }
        // The header shows the query's column names.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllReportActivity.class).putExtra("reportType", 1);
        // Type 1 lists invoices: the header cell carries the query's column name and the first
        // data row is B1.
        TableLayout table = Robolectric.buildActivity(AllReportActivity.class, intent).setup().get().findViewById(R.id.reportTable);
        assertEquals("Bill Number", ((TextView) ((TableRow) table.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals("B1", ((TextView) ((TableRow) table.getChildAt(1)).getChildAt(0)).getText().toString());
        // A fresh invoice report with the from date ten days back counts B1 and B0, giving 2; the
        // cancelled B2 stays out, just as type 1 counted only one bill for today.
        AllReportActivity invoices = Robolectric.buildActivity(AllReportActivity.class, intent).setup().get();
        pickFromDate(invoices, -10);
        invoices.findViewById(R.id.filterButton).performClick();
        assertEquals("Count : 2", text(invoices, R.id.totalRecords));

        // The user log has no query behind it: it says so and offers no print.
        intent.putExtra("reportType", Constants.USER_LOG_REPORT);
        // The reused intent now carries the user log type, which replaces the earlier reportType
        // extra.
        AllReportActivity userLog = Robolectric.buildActivity(AllReportActivity.class, intent).setup().get();
        assertEquals("User log is not recorded", text(userLog, R.id.totalRecords));
        assertEquals(0, ((TableLayout) userLog.findViewById(R.id.reportTable)).getChildCount());
        assertEquals(View.GONE, userLog.findViewById(R.id.printButton).getVisibility());
    }

    @Test
    public void reportsListOpensReportsAndExportsAllTransactions() throws Exception {
        // Storage permission is granted before the activity starts, since the export writes to
        // external storage.
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ReportsListActivity activity = Robolectric.buildActivity(ReportsListActivity.class).setup().get();

        View productWise = activity.findViewById(R.id.productWiseReport);
        // The product-wise entry stays hidden until its section header is clicked.
        assertEquals(View.GONE, productWise.getVisibility());
        activity.findViewById(R.id.productReportHeader).performClick();
        assertEquals(View.VISIBLE, productWise.getVisibility());
        productWise.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AllReportActivity.class.getName(), intent.getComponent().getClassName());
        // The entry passes its report type in the reportType extra, the same extra the report
        // tests set by hand.
        assertEquals(Constants.PRODUCT_WISE_REPORT, intent.getIntExtra("reportType", 0));

        // Deleted first so the file read below can only come from this export.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/AllPOS_Tab_OfflineH/POS_Overall_Transactions.xls");
        file.delete();
        activity.findViewById(R.id.overallReport).performClick();
        // The overall export asks for confirmation before it starts.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View progress = activity.findViewById(R.id.loadingProgressBar);
        // The export finishes asynchronously, so this polls up to 200 times at 50 ms, ten seconds
        // in all, idling the looper each time so the completion can hide the progress bar.
        for (int i = 0; i < 200 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, progress.getVisibility());

        // A row per bill line, all three bills included.
        try (FileInputStream in = new FileInputStream(file); HSSFWorkbook workbook = new HSSFWorkbook(in)) {
            HSSFSheet sheet = workbook.getSheetAt(0);
            assertEquals("Bill_Number", sheet.getRow(0).getCell(1).getStringCellValue());
            // Row 0 holds the headers, so a last row index of 4 means four data rows: B1's two
            // lines, B2's one and B0's one.
            assertEquals(4, sheet.getLastRowNum());
        }
    }
}
