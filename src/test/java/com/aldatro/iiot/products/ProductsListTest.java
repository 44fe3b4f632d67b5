/*
 * Robolectric tests of the product grid screen: filtering by category and search, opening a
 * product for edit, changing status and deleting from a long press, and exporting products to an
 * Excel file and importing them back. setUp inserts two categories and three products that share
 * the same 5 and 7 percent rates and use one price in every price column. shownNames reads the
 * grid adapter's product names in order, which the assertions compare as lists.
 */
package com.aldatro.iiot.products;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.aldatro.iiot.constants.AppConfig;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.model.ProductModel;
import com.aldatro.iiot.pos_tabh_offline.NewProductActivity;
import com.aldatro.iiot.pos_tabh_offline.ProductsListActivity;
import com.aldatro.iiot.pos_tabh_offline.R;
import com.aldatro.iiot.start.MainActivityTest;
import com.aldatro.iiot.utils.BitmapUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductsListTest {

    private DBHelper dbHelper;

    @Before
    public void setUp() {
        dbHelper = new DBHelper(RuntimeEnvironment.getApplication());
        dbHelper.insertTaxGroup("GST 12", "5", "7", "0", "Active");
        dbHelper.insertCategory("Bakery", "Active");
        dbHelper.insertCategory("Drinks", "Active");
        addProduct("PC-0001", "Bun", "Bakery", 20);
        addProduct("PC-0002", "Cola", "Drinks", 40);
        addProduct("PC-0003", "Cold Coffee", "Drinks", 60);
    }

    private void addProduct(String code, String name, String category, float price) {
        // Every price column gets the same value, and the trailing rates are the 7 and 5 that the
        // assertions later read as SGST and CGST.
        dbHelper.insertProduct(code, name, "", "", category, "Pcs", "0", "0", null, "30", 0,
                price, price, price, price, price, 0, 0, 0, 0, 0, 7, 5, 0, null);
    }

    private ProductsListActivity open() {
        ProductsListActivity activity = Robolectric.buildActivity(ProductsListActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static List<String> shownNames(ProductsListActivity activity) {
        ListAdapter adapter = ((GridView) activity.findViewById(R.id.productGrid)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Adapter items are ProductModel objects, read in grid order.
            names.add(((ProductModel) adapter.getItem(i)).getProductName());
        }
        return names;
    }

    @Test
    public void gridFollowsCategoryAndSearch() {
        ProductsListActivity activity = open();
        // Before any filter, products appear in insertion order.
        assertEquals(List.of("Bun", "Cola", "Cold Coffee"), shownNames(activity));
        MainActivityTest.growAndLayOut(activity.findViewById(R.id.productGrid), 3);

        NewProductTest.select(activity, R.id.categorySpinner, 3);   // All Categories, Unspecified, Bakery, Drinks
        assertEquals(List.of("Cola", "Cold Coffee"), shownNames(activity));
        ((EditText) activity.findViewById(R.id.searchProduct)).setText("coff");
        // The lowercase "coff" matches "Cold Coffee", so the search ignores case.
        assertEquals(List.of("Cold Coffee"), shownNames(activity));
    }

    @Test
    public void tapOnProductOpensItForEditAndUpdateIsSaved() {
        ProductsListActivity list = open();
        GridView grid = list.findViewById(R.id.productGrid);
        // Position 1 is Cola, so the started activity is the edit form for PC-0002.
        grid.performItemClick(null, 1, grid.getAdapter().getItemId(1));
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(NewProductActivity.class.getName(), intent.getComponent().getClassName());

        // The form is built with the intent the grid started, which carries the product to edit.
        NewProductActivity form = Robolectric.buildActivity(NewProductActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals("Cola", NewProductTest.text(form, R.id.productName));
        assertEquals("44.80", NewProductTest.text(form, R.id.nonAcInclusive));   // tax group found from the stored rates
        NewProductTest.type(form, R.id.productName, "Diet Cola");
        // 56 inclusive at 12 percent stores a takeaway price of 50, while the untouched non-AC
        // price stays 40.
        NewProductTest.type(form, R.id.takeAwayInclusive, "56");
        form.findViewById(R.id.addProductButton).performClick();

        // Saving an edited product closes the form, whereas adding a new one keeps it open.
        assertTrue(form.isFinishing());
        ProductModel saved = dbHelper.getProductData("PC-0002");
        assertEquals("Diet Cola", saved.getProductName());
        assertEquals(50f, saved.getTakeawayPrice(), 0.001);
        assertEquals(40f, saved.getNonAcPrice(), 0.001);
        assertEquals(5f, saved.getCgst(), 0.001);
        assertEquals(7f, saved.getSgst(), 0.001);
    }

    @Test
    public void longPressChangesStatusThenDeletes() {
        ProductsListActivity activity = open();
        GridView grid = activity.findViewById(R.id.productGrid);

        // The long-click listener is invoked directly for position 0, Bun.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        Dialog alert = ShadowDialog.getLatestDialog();
        alert.findViewById(R.id.neutralButton).performClick();   // "InActive"
        assertEquals("InActive", dbHelper.getProductData("PC-0001").getActiveStatus());

        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();   // "Delete"
        Cursor c = dbHelper.getReadableDatabase().rawQuery(
                "SELECT Is_Deleted FROM Product_Master WHERE Product_Code=?", new String[]{"PC-0001"});
        c.moveToFirst();
        // Deleting sets Is_Deleted to "1" instead of removing the row, and the grid drops Bun.
        assertEquals("1", c.getString(0));
        c.close();
        assertEquals(List.of("Cola", "Cold Coffee"), shownNames(activity));
    }

    @Test
    public void exportedProductsComeBackOnImport() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProductsListActivity activity = open();
        View progress = activity.findViewById(R.id.loadingProgressBar);
        // Deleting any earlier export first makes exists() below prove that this export wrote the
        // file.
        File file = new File(AppConfig.appDirectory, "Product_Master.xls");
        file.delete();
        // Only Cola gets an image, so the import can be checked to restore it on that row alone.
        byte[] image = BitmapUtils.getByteArray(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        ContentValues withImage = new ContentValues();
        withImage.put("Product_Image", image);
        dbHelper.getWritableDatabase().update("Product_Master", withImage, "Product_Code=?", new String[]{"PC-0002"});

        shadowOf(activity).clickMenuItem(R.id.exportExcel);
        waitUntilGone(progress);
        assertTrue(file.exists());

        // a fresh device: no products, no categories
        dbHelper.getWritableDatabase().delete("Product_Master", null, null);
        dbHelper.getWritableDatabase().delete("Category_Master", null, null);

        shadowOf(activity).clickMenuItem(R.id.importExcel);
        // Import asks for a file through a picker started for result, and the answer carries the
        // exported file's Uri.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitUntilGone(progress);

        // Categories were emptied before the import, so Bakery and Drinks come back from the
        // products in the file.
        assertEquals(List.of("Bakery", "Drinks"), dbHelper.getMasterCategories(false, false));
        ProductModel cola = dbHelper.getProductData("PC-0002");
        assertEquals("Cola", cola.getProductName());
        assertEquals("Drinks", cola.getProductCategory());
        assertEquals(40f, cola.getNonAcPrice(), 0.001);
        assertEquals(5f, cola.getCgst(), 0.001);
        assertEquals(7f, cola.getSgst(), 0.001);
        // The image bytes come back unchanged.
        assertArrayEquals(image, cola.getProductImage());
        assertNull(dbHelper.getProductData("PC-0001").getProductImage());   // only its own row
        assertNull(dbHelper.getProductData("PC-0003").getProductImage());
        // All three products are back.
        assertEquals(3, dbHelper.getProductsList("All Categories", false).size());
    }

    /** Export and import run on their own thread and report back on the main looper. */
    static void waitUntilGone(View progress) throws InterruptedException {
        // Polls every 20 ms for up to ten seconds, running the main looper each time so results
        // posted from the worker are handled.
        long end = System.currentTimeMillis() + 10000;
        // The do-while idles at least once before the first check.
        do {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        } while (progress.getVisibility() != View.GONE && System.currentTimeMillis() < end);
        // Past the deadline with the bar still visible, the test fails here.
        assertFalse(progress.getVisibility() == View.VISIBLE);
    }
}
