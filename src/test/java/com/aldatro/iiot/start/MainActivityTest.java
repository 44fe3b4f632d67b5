/*
 * Tests the home dashboard, its navigation drawer, its tiles and logout. bill() writes invoices
 * and their line items straight into the database and backdates each one. That way the dashboard's
 * totals, bar chart, growth figure and hot-sales list can be checked against known numbers for
 * today, this week and this month, under both the product and the category views. setUp signs in
 * an employee with the "root" rights group and prices shown on the dashboard. Individual tests
 * change the rights group or employee code before building the activity.
 */
package com.aldatro.iiot.start;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.model.CartModel;
import com.aldatro.iiot.model.HotSaleModel;
import com.aldatro.iiot.pos_tabh_offline.AboutActivity;
import com.aldatro.iiot.pos_tabh_offline.BarcodePrintActivity;
import com.aldatro.iiot.pos_tabh_offline.BillSettingsActivity;
import com.aldatro.iiot.pos_tabh_offline.DBSettingsActivity;
import com.aldatro.iiot.pos_tabh_offline.HelpActivity;
import com.aldatro.iiot.pos_tabh_offline.MainActivity;
import com.aldatro.iiot.pos_tabh_offline.MastersListActivity;
import com.aldatro.iiot.pos_tabh_offline.POSActivity;
import com.aldatro.iiot.pos_tabh_offline.POSSettingsActivity;
import com.aldatro.iiot.pos_tabh_offline.PriceUpdateActivity;
import com.aldatro.iiot.pos_tabh_offline.PrinterSettingsActivity;
import com.aldatro.iiot.pos_tabh_offline.R;
import com.aldatro.iiot.pos_tabh_offline.ReportsListActivity;
import com.aldatro.iiot.pos_tabh_offline.SummaryActivity;
import com.aldatro.iiot.pos_tabh_offline.TransactionsActivity;
import com.aldatro.iiot.pos_tabh_offline.UserProfileActivity;
import com.aldatro.iiot.pos_tabh_offline.WeighingScaleSettingsActivity;
import com.aldatro.iiot.utils.CalenderUtils;
import com.aldatro.iiot.utils.MathUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;
    private DBHelper dbHelper;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        dbHelper = new DBHelper(app);
        AppData.employeeCode = "E001";
        AppData.employeeName = "Asha";
        AppData.employeeDepartment = "Sales";
        AppData.employeeDesignation = "Cashier";
        AppData.employeeRightsGroup = "root";
        AppData.showPriceInDashboard = true;
        AppData.customerCode = null;
    }

    // a walk-in bill of one product, dated daysAgo days before now
    private String bill(String product, String category, float amount, int daysAgo) {
        // The same total string goes into several amount columns of the invoice, so a one-line
        // bill is internally consistent.
        String total = String.valueOf(amount);
        // The invoice number combines the product and daysAgo, for example "INVTea0" and
        // "INVTea1", so the four bills in the dashboard test stay distinct.
        long id = dbHelper.insertTransaction("INV" + product + daysAgo, "1", "001", "", "", "DineIn (Non-AC)", "0",
                total, "0", total, "Completed", total, "0", "0", "0", "", "Paid");
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The line item is linked by Invoice_Table_Id, which is what lets the product and category
        // rankings find this bill.
        ContentValues line = new ContentValues();
        line.put("Invoice_Table_Id", id);
        line.put("Product_Name", product);
        line.put("Product_Category", category);
        line.put("Quantity", 1);
        line.put("Total_Amount", amount);
        db.insert("Invoice_Products", null, line);
        // The bill date is overwritten afterwards to place the bill daysAgo days before now. The
        // returned date lets callers read its hour.
        String date = CalenderUtils.addDay(CalenderUtils.getCurrentDate(), -daysAgo);
        ContentValues when = new ContentValues();
        when.put("Bill_Date", date);
        db.update("Invoice", when, "Invoice_Table_Id=?", new String[]{String.valueOf(id)});
        return date;
    }

    private static Set<Float> chartValues(BarChart chart) {
        Set<Float> values = new HashSet<>();
        // Only the first data set is read, and Y values are collected into a set. The comparisons
        // ignore the order and X positions of the bars.
        IBarDataSet set = chart.getData().getDataSetByIndex(0);
        for (int i = 0; i < set.getEntryCount(); i++) values.add(set.getEntryForIndex(i).getY());
        return values;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static HotSaleModel hotSale(MainActivity activity, int position) {
        return (HotSaleModel) ((ListView) activity.findViewById(R.id.hotSalesList)).getAdapter().getItem(position);
    }

    /** Adds copies of the first row to a shown list, then lays it out twice as a refresh and a scroll do. */
    @SuppressWarnings("unchecked")
    public static void growAndLayOut(AbsListView list, int rows) {
        // The unchecked cast requires an ArrayAdapter, and getItem(0) requires at least one row
        // already shown.
        ArrayAdapter<Object> adapter = (ArrayAdapter<Object>) list.getAdapter();
        for (int i = 0; i < rows; i++) adapter.add(adapter.getItem(0));
        for (int pass = 0; pass < 2; pass++) {   // the second pass recycles the rows the first one made
            adapter.notifyDataSetChanged();
            // The exact 1000 by 10000 size is meant to fit every row, so the final assertion can
            // require one child view per adapter item.
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1000, 10000);
        }
        assertEquals(adapter.getCount(), list.getChildCount());
    }

    @Test
    public void dashboardMatchesTheSavedBillsForTodayWeekAndMonth() {
        // Today holds Cake 300 and Tea 120, for 420 in all. Yesterday holds Tea 140, and twenty
        // days ago holds Bun 50.
        String now = bill("Cake", "Bakery", 300f, 0);
        bill("Tea", "Drinks", 120f, 0);
        bill("Tea", "Drinks", 140f, 1);
        bill("Bun", "Bakery", 50f, 20);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BarChart chart = activity.findViewById(R.id.barChart);
        IBarDataSet hourly = chart.getData().getDataSetByIndex(0);
        // Both of today's bills are dated in the same hour, so the hourly chart has a single bar
        // at that hour worth 420. Characters 11 and 12 of the date hold the hour.
        assertEquals(1, hourly.getEntryCount());
        assertEquals(Float.parseFloat(now.substring(11, 13)), hourly.getEntryForIndex(0).getX(), 0f);
        assertEquals(420f, hourly.getEntryForIndex(0).getY(), 0.01f);
        assertEquals(MathUtils.getStringWithRupees(420f), text(activity, R.id.saleValue));
        assertEquals("#2", text(activity, R.id.invoiceCount));
        // The 140 from yesterday is compared with the 420 from today: (420 − 140) / 140 = 2, shown
        // as 200.00%.
        assertEquals("200.00%", text(activity, R.id.saleGrowthPercentage));
        // Both of today's bills were written with no customer, so both count as walk-ins.
        assertEquals("# 2", text(activity, R.id.walkInCustomerCount));
        assertEquals("Cake", hotSale(activity, 0).getProductName());
        assertEquals(2, ((ListView) activity.findViewById(R.id.hotSalesList)).getAdapter().getCount());
        activity.findViewById(R.id.topCategories).performClick();
        // In the category view, Bakery at 300 ranks above Drinks at 120.
        assertEquals("Bakery", hotSale(activity, 0).getProductName());

        activity.findViewById(R.id.thisWeek).performClick();
        // For the week, the daily totals are 420 for today and 140 for yesterday. The bill from
        // twenty days ago falls outside the week.
        assertEquals(new HashSet<>(Arrays.asList(420f, 140f)), chartValues(chart));
        assertEquals("Bakery", hotSale(activity, 0).getProductName());
        assertEquals("Drinks", hotSale(activity, 1).getProductName());
        // The two Tea bills add up for Drinks: 120 + 140 = 260.
        assertEquals(260f, hotSale(activity, 1).getSaleValue(), 0.01f);

        activity.findViewById(R.id.thisMonth).performClick();
        // The month adds the Bun bill, so 50 joins the chart values.
        assertEquals(new HashSet<>(Arrays.asList(420f, 140f, 50f)), chartValues(chart));
        activity.findViewById(R.id.topProducts).performClick();
        // Back in the product view, the ranking is Cake 300, then Tea 260, then Bun 50, which
        // makes three rows.
        assertEquals("Cake", hotSale(activity, 0).getProductName());
        assertEquals(3, ((ListView) activity.findViewById(R.id.hotSalesList)).getAdapter().getCount());
        growAndLayOut(activity.findViewById(R.id.hotSalesList), 3);
    }

    @Test
    public void drawerItemsHideByRightsGroupAndOpenTheirScreens() {
        // "Cashier L2" hides eight drawer items but keeps transactions, masters and logout.
        AppData.employeeRightsGroup = "Cashier L2";
        Menu menu = ((NavigationView) Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(R.id.nav_view)).getMenu();
        for (int id : new int[]{R.id.nav_home, R.id.nav_report, R.id.nav_summary, R.id.nav_pos_settings,
                R.id.nav_backup, R.id.nav_bill_settings, R.id.nav_help, R.id.nav_about})
            assertFalse(menu.findItem(id).isVisible());
        assertTrue(menu.findItem(R.id.nav_transactions).isVisible());
        assertTrue(menu.findItem(R.id.nav_masters).isVisible());
        assertTrue(menu.findItem(R.id.nav_logout).isVisible());

        // "Manager" still cannot reach the POS settings but does see reports.
        AppData.employeeRightsGroup = "Manager";
        menu = ((NavigationView) Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(R.id.nav_view)).getMenu();
        assertFalse(menu.findItem(R.id.nav_pos_settings).isVisible());
        assertTrue(menu.findItem(R.id.nav_report).isVisible());

        AppData.employeeRightsGroup = "root";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        Object[][] screens = {
                {R.id.nav_transactions, TransactionsActivity.class}, {R.id.nav_report, ReportsListActivity.class},
                {R.id.nav_summary, SummaryActivity.class}, {R.id.nav_printer_config, PrinterSettingsActivity.class},
                {R.id.nav_scale_config, WeighingScaleSettingsActivity.class}, {R.id.nav_pos_settings, POSSettingsActivity.class},
                {R.id.nav_backup, DBSettingsActivity.class}, {R.id.nav_bill_settings, BillSettingsActivity.class},
                {R.id.nav_masters, MastersListActivity.class}, {R.id.nav_price_update, PriceUpdateActivity.class},
                {R.id.nav_barcode, BarcodePrintActivity.class}, {R.id.nav_help, HelpActivity.class},
                {R.id.nav_about, AboutActivity.class}};
        for (Object[] screen : screens) {
            // performIdentifierAction returns true only when the click was handled.
            // getNextStartedActivity then takes that screen's intent off the queue, so each pass
            // sees only its own.
            assertTrue(menu.performIdentifierAction((Integer) screen[0], 0));
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) screen[1]).getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void tilesOpenPosAndTransactionsButNotPosForAdmin() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.posLayout).performClick();
        assertEquals(POSActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.transactionsLayout).performClick();
        assertEquals(TransactionsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.imageView).performClick();
        assertEquals(UserProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Asha", text(activity, R.id.userDetail));

        // With the "Admin" employee code, the POS tile is disabled.
        AppData.employeeCode = "Admin";
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(activity.findViewById(R.id.posLayout).isEnabled());
    }

    @Test
    public void logoutAsksThenClearsTheSaleAndReturnsToLogin() {
        // The cart starts as an empty, non-null list, so the logout test can detect it being set
        // to null.
        POSActivity.cartModelArrayList = new ArrayList<CartModel>();
        AppData.customerName = "Ravi";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();

        menu.performIdentifierAction(R.id.nav_logout, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancel only closes the dialog; the activity keeps running.
        dialog.findViewById(R.id.cancelButton).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // Pressing back opens the same confirmation as the logout item, and the newest dialog is
        // the one confirmed here.
        activity.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirmButton).performClick();
        // Confirming finishes the activity, drops the cart list and clears the customer name.
        assertTrue(activity.isFinishing());
        assertNull(POSActivity.cartModelArrayList);
        assertEquals("", AppData.customerName);
    }
}
