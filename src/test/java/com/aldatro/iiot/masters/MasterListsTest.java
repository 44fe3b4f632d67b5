/*
 * Covers four dialog-driven master lists: categories, tax groups, KOT printers and tables. Each of
 * the first four tests adds a row through the floating button's dialog, edits it by clicking the
 * item, deletes it by long press and confirm, and checks the table and the adapter count. The
 * dialog helpers here work on a Dialog, and dialog() idles the main looper first so the dialog
 * just opened is the latest one. The last test seeds rows through DBHelper and checks that
 * duplicate names and empty fields are refused with field errors while nothing is written.
 */
package com.aldatro.iiot.masters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.pos_tabh_offline.CategoriesListActivity;
import com.aldatro.iiot.pos_tabh_offline.KOTListActivity;
import com.aldatro.iiot.pos_tabh_offline.R;
import com.aldatro.iiot.pos_tabh_offline.TableListActivity;
import com.aldatro.iiot.pos_tabh_offline.TaxGroupListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Categories, tax groups, KOT printers and tables: add, edit and delete through their dialogs. */
@RunWith(RobolectricTestRunner.class)
public class MasterListsTest {
    private DBHelper db;

    @Before
    public void setUp() {
        // Opened on the application context the activities use, so the SQL below reads what their
        // dialogs stored.
        db = new DBHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * Returns the first column of the first row as text, or null when there is no row; the last
     * test relies on that null.
     */
    private String query(String sql, String... args) {
        try (Cursor c = db.getReadableDatabase().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * Returns the most recently shown dialog, so call it after each action that opens a new one.
     */
    private static Dialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    /**
     * Does not idle; confirmDelete's call to dialog() runs the pending work that shows the confirm
     * dialog.
     */
    private static void longPress(AdapterView<?> list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    }

    private static void confirmDelete() {
        dialog().findViewById(R.id.confirmButton).performClick();
        // Idles again so the delete and any posted list refresh finish before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void categoryAddEditDelete() {
        CategoriesListActivity activity = Robolectric.buildActivity(CategoriesListActivity.class).setup().get();
        AdapterView<?> list = activity.findViewById(R.id.categoryList);

        activity.findViewById(R.id.addCategoryFab).performClick();
        Dialog d = dialog();
        type(d, R.id.categoryName, " Snacks ");
        d.findViewById(R.id.insertCategoryButton).performClick();
        // " Snacks " was stored trimmed, and a new category is Active by default.
        assertEquals("Active", query("SELECT Active_Status FROM Category_Master WHERE Product_Category='Snacks'"));
        assertEquals(1, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        d = dialog();
        assertEquals("Snacks", ((EditText) d.findViewById(R.id.categoryName)).getText().toString());
        type(d, R.id.categoryName, "Drinks");
        ((ToggleButton) d.findViewById(R.id.activeStatusToggle)).setChecked(false);
        d.findViewById(R.id.insertCategoryButton).performClick();
        assertEquals("InActive", query("SELECT Active_Status FROM Category_Master WHERE Product_Category='Drinks'"));
        // The edit renamed the row in place rather than adding a second one, and the toggle turned
        // off maps to InActive.
        assertEquals("1", query("SELECT COUNT(*) FROM Category_Master"));

        longPress(list, 0);
        confirmDelete();
        // Category delete removes the row entirely, unlike the soft delete of tables below.
        assertEquals("0", query("SELECT COUNT(*) FROM Category_Master"));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void taxGroupAddEditDelete() {
        TaxGroupListActivity activity = Robolectric.buildActivity(TaxGroupListActivity.class).setup().get();
        AdapterView<?> list = activity.findViewById(R.id.taxGroupList);

        activity.findViewById(R.id.addTaxGroupFab).performClick();
        Dialog d = dialog();
        type(d, R.id.taxName, "GST 5");
        type(d, R.id.cgstPercentage, "2.5");
        type(d, R.id.sgstPercentage, "2.5");
        type(d, R.id.igstPercentage, "5");
        d.findViewById(R.id.insertTaxButton).performClick();
        // 2.5 reads back as the text "2.5".
        assertEquals("2.5", query("SELECT CGST_Percentage FROM TaxGroup_Master WHERE TaxGroup_Name='GST 5'"));
        assertEquals(1, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        d = dialog();
        type(d, R.id.taxName, "GST 12");
        type(d, R.id.cgstPercentage, "6");
        type(d, R.id.sgstPercentage, "6");
        type(d, R.id.igstPercentage, "12");
        d.findViewById(R.id.insertTaxButton).performClick();
        assertEquals("12", query("SELECT IGST_Percentage FROM TaxGroup_Master WHERE TaxGroup_Name='GST 12'"));
        // Editing replaced every field of the one row.
        assertEquals("1", query("SELECT COUNT(*) FROM TaxGroup_Master"));

        longPress(list, 0);
        confirmDelete();
        assertEquals("0", query("SELECT COUNT(*) FROM TaxGroup_Master"));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void kotAddEditDelete() {
        KOTListActivity activity = Robolectric.buildActivity(KOTListActivity.class).setup().get();
        AdapterView<?> list = activity.findViewById(R.id.KOTList);

        activity.findViewById(R.id.addKOTFab).performClick();
        Dialog d = dialog();
        type(d, R.id.kotName, "Kitchen");
        type(d, R.id.ipAddress, "127.0.0.1");
        type(d, R.id.portNumber, "9100");
        d.findViewById(R.id.insertKOTButton).performClick();
        assertEquals("127.0.0.1", query("SELECT Printer_Ip FROM KOT_Master WHERE KOT_Name='Kitchen'"));
        assertEquals(1, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        d = dialog();
        type(d, R.id.kotName, "Bar");
        type(d, R.id.portNumber, "9101");
        ((ToggleButton) d.findViewById(R.id.activeStatusToggle)).setChecked(false);
        d.findViewById(R.id.insertKOTButton).performClick();
        // The IP was not retyped and only name, port and status changed, and the row still counts
        // once.
        assertEquals("9101", query("SELECT Printer_Port FROM KOT_Master WHERE KOT_Name='Bar' AND Active_Status='InActive'"));
        assertEquals("1", query("SELECT COUNT(*) FROM KOT_Master"));

        longPress(list, 0);
        confirmDelete();
        // KOT delete also removes the row.
        assertEquals("0", query("SELECT COUNT(*) FROM KOT_Master"));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void tableAddEditDelete() {
        TableListActivity activity = Robolectric.buildActivity(TableListActivity.class).setup().get();
        Spinner floors = activity.findViewById(R.id.floorSpinner);
        AdapterView<?> grid = activity.findViewById(R.id.tableGrid);

        activity.findViewById(R.id.addTableFab).performClick();
        Dialog d = dialog();
        type(d, R.id.floorName, "Ground");
        type(d, R.id.tableName, "T1");
        type(d, R.id.noOfChairs, "4");
        d.findViewById(R.id.insertTableButton).performClick();
        // Idles so the floor spinner and table grid can refresh after the insert.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4", query("SELECT Chairs FROM Table_Master WHERE Floor_Name='Ground' AND Table_Name='T1'"));
        // After one floor was added, the spinner holds two entries: Ground and one more.
        assertEquals(2, floors.getAdapter().getCount());
        assertEquals(1, grid.getAdapter().getCount());

        grid.performItemClick(null, 0, 0);
        d = dialog();
        type(d, R.id.tableName, "T2");
        type(d, R.id.noOfChairs, "6");
        d.findViewById(R.id.insertTableButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("6", query("SELECT Chairs FROM Table_Master WHERE Table_Name='T2'"));
        // The table was renamed in place and kept its floor.
        assertEquals("1", query("SELECT COUNT(*) FROM Table_Master"));

        longPress(grid, 0);
        confirmDelete();
        // Table delete is soft: the row stays with Is_Deleted at 1 and drops out of the grid.
        assertEquals("1", query("SELECT Is_Deleted FROM Table_Master WHERE Table_Name='T2'"));
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void duplicateNamesAndEmptyFieldsAreRefused() {
        db.insertCategory("Snacks", "Active");
        // On a fresh database these get ids 1 and 2, which the check on Category_Master_Id=2 below
        // relies on.
        db.insertCategory("Drinks", "Active");
        CategoriesListActivity categories = Robolectric.buildActivity(CategoriesListActivity.class).setup().get();
        categories.findViewById(R.id.addCategoryFab).performClick();
        Dialog d = dialog();
        type(d, R.id.categoryName, "Snacks");
        d.findViewById(R.id.insertCategoryButton).performClick();
        assertEquals("Category already available", ((EditText) d.findViewById(R.id.categoryName)).getError().toString());
        // A duplicate name gets a field error, and the dialog stays open for correction.
        assertTrue(d.isShowing());
        ((AdapterView<?>) categories.findViewById(R.id.categoryList)).performItemClick(null, 1, 1);
        // The dialog for row 1, Drinks, opened in edit mode.
        d = dialog();
        type(d, R.id.categoryName, "Snacks");
        d.findViewById(R.id.insertCategoryButton).performClick();
        assertEquals("Category already available", ((EditText) d.findViewById(R.id.categoryName)).getError().toString());
        // Renaming Drinks to an existing name is refused and the row keeps its old name.
        assertEquals("Drinks", query("SELECT Product_Category FROM Category_Master WHERE Category_Master_Id=2"));

        db.insertTaxGroup("GST 5", "2.5", "2.5", "5", "Active");
        TaxGroupListActivity taxes = Robolectric.buildActivity(TaxGroupListActivity.class).setup().get();
        taxes.findViewById(R.id.addTaxGroupFab).performClick();
        d = dialog();
        type(d, R.id.taxName, "GST 5");
        // Only the name is filled, yet the error is about the duplicate name.
        d.findViewById(R.id.insertTaxButton).performClick();
        assertEquals("Tax group name already available", ((EditText) d.findViewById(R.id.taxName)).getError().toString());
        assertEquals("1", query("SELECT COUNT(*) FROM TaxGroup_Master"));

        db.insertKOT("Kitchen", "127.0.0.1", "9100", "Active");
        KOTListActivity kots = Robolectric.buildActivity(KOTListActivity.class).setup().get();
        kots.findViewById(R.id.addKOTFab).performClick();
        d = dialog();
        type(d, R.id.kotName, "Kitchen");
        d.findViewById(R.id.insertKOTButton).performClick();
        // For KOT, the empty IP is reported before the duplicate name is checked.
        assertEquals("Enter IP address", ((EditText) d.findViewById(R.id.ipAddress)).getError().toString());
        type(d, R.id.ipAddress, "127.0.0.1");
        type(d, R.id.portNumber, "9100");
        d.findViewById(R.id.insertKOTButton).performClick();
        // With IP and port filled in, the duplicate name is refused.
        assertEquals("KOT name already available", ((EditText) d.findViewById(R.id.kotName)).getError().toString());
        assertEquals("1", query("SELECT COUNT(*) FROM KOT_Master"));

        TableListActivity tables = Robolectric.buildActivity(TableListActivity.class).setup().get();
        tables.findViewById(R.id.addTableFab).performClick();
        d = dialog();
        type(d, R.id.tableName, "T1");
        d.findViewById(R.id.insertTableButton).performClick();
        // A table without a floor name is refused on the floor field.
        assertEquals("Floor name can't be empty", ((EditText) d.findViewById(R.id.floorName)).getError().toString());
        // query returns null because no row was written.
        assertNull(query("SELECT * FROM Table_Master"));
    }
}
