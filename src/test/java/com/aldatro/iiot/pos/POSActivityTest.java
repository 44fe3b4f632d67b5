package com.aldatro.iiot.pos;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.hardware.BTHelper;
import com.aldatro.iiot.hardware.USBHelper;
import com.aldatro.iiot.hardware.WifiHelper;
import com.aldatro.iiot.interfaces.ScaleJunction;
import com.aldatro.iiot.model.ProductModel;
import com.aldatro.iiot.pos_tabh_offline.POSActivity;
import com.aldatro.iiot.pos_tabh_offline.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class POSActivityTest {

    ActivityController<POSActivity> controller;
    POSActivity activity;
    DBHelper db;

    /** Fresh POS state and a small shop: Samosa (P001, 100 + 5% GST), Tea (P002), Apples (weighable). */
    static DBHelper resetAndSeed() {
        POSActivity.cartModelArrayList = null;
        ReflectionHelpers.setStaticField(POSActivity.class, "selectedPriceGroup", null);
        ReflectionHelpers.setStaticField(POSActivity.class, "selectedCategory", "All Categories");
        POSActivity.isIGST = false;
        POSActivity.weightData = 0;
        for (Class<?> c : Arrays.asList(ScaleJunction.class, WifiHelper.class, BTHelper.class, USBHelper.class))
            ReflectionHelpers.setStaticField(c, "instance", null);
        AppData.terminalID = "T1";
        AppData.billPrefix = "T1";
        AppData.employeeCode = "E1";
        AppData.employeeName = "Cashier";
        AppData.defaultBillType = "DineIn (Non-AC)";
        AppData.isNonAcVisible = AppData.isAcVisible = AppData.isTakeawayVisible = AppData.isDeliveryVisible = AppData.isSpecialVisible = true;
        AppData.state = "Tamil Nadu";
        AppData.showTables = true;
        AppData.cashReception = AppData.printInvoice = AppData.printToken = AppData.printKOT = false;
        AppData.defaultPrinterConnection = AppData.defaultScaleConnection = AppData.defaultPrinterWidth = "";
        AppData.beforeFeed = AppData.afterFeed = AppData.beforeFeedKot = AppData.afterFeedKot = "0";
        AppData.customerName = AppData.customerCode = AppData.tableName = AppData.floorName = "";

        Context context = RuntimeEnvironment.getApplication();
        DBHelper db = new DBHelper(context);
        db.insertOrganization();
        db.insertCategory("Snacks", "Active");
        db.insertCategory("Drinks", "Active");
        db.insertProduct("P001", "Samosa", "8901001", "", "Snacks", "Nos", "0", "1", "Kitchen", "0", 0,
                100, 120, 90, 110, 130, 0, 0, 0, 0, 0, 2.5f, 2.5f, 5, null);
        db.insertProduct("P002", "Tea", "8901002", "", "Drinks", "Nos", "0", "1", "Bar", "0", 0,
                20, 25, 20, 20, 20, 0, 0, 0, 0, 0, 2.5f, 2.5f, 5, null);
        db.insertProduct("P003", "Apples", "8901003", "", "Snacks", "Kg", "1", "0", "", "0", 0,
                200, 200, 200, 200, 200, 0, 0, 0, 0, 0, 0, 0, 0, null);
        db.insertTable("F1", "T1", "4", "Active");
        db.insertTable("F2", "T5", "2", "Active");
        db.insertCustomer("Ravi", "", "9000000001", "Kerala", "KL");
        return db;
    }

    @Before
    public void setUp() {
        db = resetAndSeed();
        controller = Robolectric.buildActivity(POSActivity.class).setup();
        activity = controller.get();
        idle();
    }

    static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void tapProduct(POSActivity activity, String name) {
        GridView grid = activity.findViewById(R.id.productsGridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((ProductModel) grid.getAdapter().getItem(i)).getProductName().equals(name)) {
                grid.performItemClick(null, i, grid.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError(name + " not in grid");
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String query(DBHelper db, String sql, String... args) {
        Cursor c = db.getReadableDatabase().rawQuery(sql, args);
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++)
                sb.append(i == 0 ? "" : ",").append(c.getString(i));
            sb.append(";");
        }
        c.close();
        return sb.toString();
    }

    private View screen() {
        return activity.getWindow().getDecorView();
    }

    private View row(int position) {
        RecyclerView cart = activity.findViewById(R.id.cartList);
        RecyclerView.ViewHolder holder = cart.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private void typeCode(String code) {
        EditText search = activity.findViewById(R.id.searchProduct);
        search.setText(code);
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    @Test
    public void sellByTapCodeAndEan_savesBillWithLines_andReadiesNextBill() {
        assertEquals("T1-0001", text(screen(), R.id.billNumber));
        GridView grid = activity.findViewById(R.id.productsGridView);
        assertEquals(3, grid.getAdapter().getCount());
        ListView categories = activity.findViewById(R.id.categoriesListView);
        assertEquals("All Categories", categories.getAdapter().getItem(0));
        categories.performItemClick(null, 2, 2); // Drinks
        assertEquals(1, grid.getAdapter().getCount());

        tapProduct(activity, "Tea");
        categories.performItemClick(null, 0, 0); // codes are looked up in the products shown
        typeCode("p001");      // code, any case
        typeCode("8901001");   // EAN of the same product adds one more
        typeCode("nothing");   // unknown: nothing added, field emptied
        assertEquals("", text(screen(), R.id.searchProduct));
        assertEquals("2", text(screen(), R.id.totalRecords));
        assertEquals("231.00", text(screen(), R.id.grandTotal));
        assertEquals("Samosa", text(row(1), R.id.productName));
        assertEquals("2", text(row(1), R.id.quantity));

        click(screen(), R.id.printButton);
        assertEquals("T1-0001,DineIn (Non-AC),231,Completed,231;",
                query(db, "SELECT Bill_Number,Bill_Type,Grand_Total,Bill_Status,Amount_Received_Cash FROM Invoice"));
        assertEquals("P002,1,21;P001,2,105;",
                query(db, "SELECT Product_Code,Quantity,Unit_Price FROM Invoice_Products ORDER BY Invoice_Products_Id"));
        assertEquals("T1-0002", text(screen(), R.id.billNumber));
        assertEquals("0", text(screen(), R.id.totalRecords));
        assertTrue(POSActivity.cartModelArrayList.isEmpty());
    }

    @Test
    public void priceGroupRepricesCart_evenAfterResumeAndRecreate() {
        tapProduct(activity, "Samosa");
        controller.pause().resume();
        idle();
        tapProduct(activity, "Tea");
        assertEquals("Tea", text(row(1), R.id.productName));

        click(screen(), R.id.priceOptionLayout);
        GridView options = dialog().findViewById(R.id.priceOptionsList);
        assertEquals("DineIn (AC)", options.getAdapter().getItem(1));
        options.performItemClick(null, 1, 1);
        idle();
        assertEquals("DineIn (AC)", text(screen(), R.id.priceOption));
        assertEquals("126.00", text(row(0), R.id.unitPrice));
        assertEquals("152.00", text(screen(), R.id.grandTotal));

        // a screen rebuilt over the kept cart still reprices it
        controller.recreate();
        activity = controller.get();
        idle();
        click(screen(), R.id.priceOptionLayout);
        options = dialog().findViewById(R.id.priceOptionsList);
        options.performItemClick(null, 2, 2); // Takeaway
        idle();
        assertEquals("94.50", text(row(0), R.id.unitPrice));
        click(screen(), R.id.printButton);
        assertEquals("Takeaway,116;", query(db, "SELECT Bill_Type,Grand_Total FROM Invoice"));
    }

    @Test
    public void customerDialog_newCustomer_existingByMobile_andIGSTForOtherState() {
        click(screen(), R.id.customerNameLayout);
        View d = dialog();
        ((EditText) d.findViewById(R.id.customerName)).setText("Anu");
        click(d, R.id.insertCustomerButton);
        assertEquals("Enter customer mobile number", ((EditText) d.findViewById(R.id.customerMobile)).getError().toString());
        ((EditText) d.findViewById(R.id.customerMobile)).setText("9000000002");
        click(d, R.id.insertCustomerButton);
        assertEquals("Anu,9000000002,Tamil Nadu;", query(db, "SELECT Customer_Name,Mobile,State FROM Customer_Master WHERE Mobile='9000000002'"));
        assertEquals("Anu", text(screen(), R.id.customerName));
        assertFalse(POSActivity.isIGST);
        tapProduct(activity, "Samosa");
        click(screen(), R.id.printButton);
        assertEquals("0;", query(db, "SELECT Tax_Type FROM Invoice i JOIN Customer_Master c ON i.Customer_Code=c.Customer_Code WHERE c.Mobile='9000000002'"));

        // existing customer picked by mobile, from another state
        click(screen(), R.id.customerNameLayout);
        d = dialog();
        AutoCompleteTextView mobile = d.findViewById(R.id.customerMobile);
        mobile.setText("9000000001"); // the suggestion tapped fills the field, then the list reports the tap
        mobile.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("Ravi", text(d, R.id.customerName));
        assertEquals("Kerala", ((Spinner) d.findViewById(R.id.customerState)).getSelectedItem());
        click(d, R.id.insertCustomerButton);
        assertEquals("Ravi", text(screen(), R.id.customerName));
        assertTrue(POSActivity.isIGST);
        tapProduct(activity, "Samosa");
        click(screen(), R.id.printButton);
        assertEquals("1;", query(db, "SELECT Tax_Type FROM Invoice i JOIN Customer_Master c ON i.Customer_Code=c.Customer_Code WHERE c.Mobile='9000000001'"));
    }

    @Test
    public void cartEdits_plusMinusQuantityAndPriceKeypadsAndSwipeDelete() {
        tapProduct(activity, "Samosa");
        tapProduct(activity, "Tea");
        click(row(0), R.id.addToCart);
        assertEquals("2", text(row(0), R.id.quantity));
        click(row(0), R.id.removeFromCart);
        assertEquals("1", text(row(0), R.id.quantity));

        click(row(0), R.id.quantity);
        View d = dialog();
        assertEquals("Modify Quantity", text(d, R.id.title));
        click(d, R.id.zero);
        click(d, R.id.confirmButton);
        assertEquals("Quantity should be greater than zero", ((TextView) d.findViewById(R.id.quantity)).getError().toString());
        click(d, R.id.clear);
        click(d, R.id.three);
        click(d, R.id.confirmButton);
        assertEquals("3", text(row(0), R.id.quantity));

        click(row(0), R.id.unitPrice);
        d = dialog();
        assertEquals("Modify Price", text(d, R.id.title));
        click(d, R.id.two);
        click(d, R.id.one);
        click(d, R.id.zero);
        click(d, R.id.confirmButton);
        assertEquals("210.00", text(row(0), R.id.unitPrice));
        assertEquals("630.00", text(row(0), R.id.totalPrice));

        swipeLeft(row(1));
        assertEquals("1", text(screen(), R.id.totalRecords));
        assertEquals("630.00", text(screen(), R.id.grandTotal));

        click(screen(), R.id.printButton);
        assertEquals("P001,3,210;", query(db, "SELECT Product_Code,Quantity,Unit_Price FROM Invoice_Products"));
    }

    private void swipeLeft(View item) {
        RecyclerView cart = activity.findViewById(R.id.cartList);
        float y = item.getTop() + item.getHeight() / 2f, x = item.getRight() - 5;
        long t = android.os.SystemClock.uptimeMillis();
        cart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            cart.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * item.getWidth() / 10f, y, 0));
        cart.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - item.getWidth(), y, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void tableDialog_picksTableOfFloor_andClearSaleResetsIt() {
        click(screen(), R.id.tableNameLayout);
        View d = dialog();
        TableRow floors = (TableRow) ((TableLayout) d.findViewById(R.id.floors)).getChildAt(0);
        GridView tables = d.findViewById(R.id.tableGrid);
        assertEquals(2, tables.getAdapter().getCount());
        for (int i = 0; i < floors.getChildCount(); i++)
            if (((TextView) floors.getChildAt(i)).getText().toString().equals("F2"))
                floors.getChildAt(i).performClick();
        tables = d.findViewById(R.id.tableGrid);
        assertEquals(1, tables.getAdapter().getCount());
        tables.performItemClick(null, 0, 0);
        idle();
        assertEquals("F2-T5", text(screen(), R.id.tableName));

        tapProduct(activity, "Samosa");
        click(screen(), R.id.clearButton);
        click(dialog(), R.id.confirmButton);
        assertTrue(POSActivity.cartModelArrayList.isEmpty());
        assertEquals("", text(screen(), R.id.tableName));
        assertEquals("", AppData.tableName);

        click(screen(), R.id.tableNameLayout);
        ((GridView) dialog().findViewById(R.id.tableGrid)).performItemClick(null, 0, 0);
        tapProduct(activity, "Tea");
        click(screen(), R.id.printButton);
        assertEquals("F1,T1;", query(db, "SELECT Floor_Name,Table_Name FROM Invoice"));
        assertEquals("", text(screen(), R.id.tableName));
    }

    @Test
    public void settleWithCashReception_refusesTooLittle_thenRecordsTendersAndBalance() {
        AppData.cashReception = true;
        tapProduct(activity, "Samosa");
        click(screen(), R.id.printButton);
        View d = dialog();
        assertEquals("105.00", text(d, R.id.billAmount));
        ((EditText) d.findViewById(R.id.amountCash)).setText("100");
        click(d, R.id.confirmButton);
        assertEquals(View.VISIBLE, d.findViewById(R.id.errorText).getVisibility());
        assertEquals("Entered value lesser than bill amount", text(d, R.id.errorText));
        assertEquals("", query(db, "SELECT * FROM Invoice"));

        ((EditText) d.findViewById(R.id.amountCard)).setText("10");
        click(d, R.id.confirmButton);
        assertEquals("5.00", text(dialog(), R.id.balance));
        assertEquals("105,100,10,0,5;", query(db, "SELECT Grand_Total,Amount_Received_Cash,Amount_Received_Card,Amount_Received_Upi,Balance_Amount FROM Invoice"));
        assertEquals("T1-0002", text(screen(), R.id.billNumber));
    }
}
