/*
 * Robolectric tests of the new-product form: one fills every field, picks an image and checks the
 * row written to Product_Master, the other checks that a product without a name is refused and
 * nothing is stored. setUp inserts two tax groups, one with only an 18 percent rate and one split
 * into 5 and 7 percent, plus a Bakery category. The static helpers for typing, reading fields,
 * selecting spinner items, picking an image and checking PNG bytes are shared with the other
 * product tests.
 */
package com.aldatro.iiot.products;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.pos_tabh_offline.NewProductActivity;
import com.aldatro.iiot.pos_tabh_offline.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewProductTest {

    private DBHelper dbHelper;

    @Before
    public void setUp() {
        dbHelper = new DBHelper(RuntimeEnvironment.getApplication());
        // The numeric strings become the group's rates; the assertions read 18 from this group as
        // IGST, and 5 and 7 from the next as CGST and SGST.
        dbHelper.insertTaxGroup("IGST 18", "0", "0", "18", "Active");
        dbHelper.insertTaxGroup("GST 12", "5", "7", "0", "Active");
        dbHelper.insertCategory("Bakery", "Active");
    }

    /** Native graphics, as the start uses, so that the picked file is really decoded. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addProductStoresPricesAndTaxesOfTheChosenGroup() throws IOException {
        NewProductActivity activity = Robolectric.buildActivity(NewProductActivity.class).setup().get();
        // the form blanks a new product's prices half a second after opening
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With no products stored, the form proposes code PC-0001 and locks the field against
        // editing.
        assertEquals("PC-0001", text(activity, R.id.productCode));
        assertFalse(activity.findViewById(R.id.productCode).isEnabled());

        type(activity, R.id.productName, "Bun");
        // Position 1 of the category spinner is Bakery, as the stored Product_Category confirms.
        select(activity, R.id.productCategorySpinner, 1);
        type(activity, R.id.nonAcPrice, "100");
        // The first tax group, IGST 18, starts selected, so 100 plus 18 percent shows as 118.00.
        assertEquals("118.00", text(activity, R.id.nonAcInclusive));
        select(activity, R.id.taxGroupSpinner, 1);
        // Choosing GST 12 recomputes the inclusive price: 100 plus 5 and 7 percent is 112.00.
        assertEquals("112.00", text(activity, R.id.nonAcInclusive));
        type(activity, R.id.specialInclusive, "56");
        // An inclusive price is worked backwards: 56 divided by 1.12 gives the exclusive 50.00.
        assertEquals("50.00", text(activity, R.id.specialPrice));
        // A 40 by 30 image is picked, yet the stored blob is checked below as 100 by 100, so the
        // form resizes it.
        pickImage(activity, R.id.productImage, 40, 30);
        activity.findViewById(R.id.addProductButton).performClick();

        Cursor c = dbHelper.getReadableDatabase().rawQuery("SELECT Product_Name, Product_Category, DineIn_NonAC_Price,"
                + " Special_Price, CGST_Percentage, SGST_Percentage, IGST_Percentage, Product_Image FROM Product_Master"
                + " WHERE Product_Code=?",
                new String[]{"PC-0001"});
        c.moveToFirst();
        assertEquals("Bun", c.getString(0));
        assertEquals("Bakery", c.getString(1));
        assertEquals(100f, c.getFloat(2), 0.001);
        assertEquals(50f, c.getFloat(3), 0.001);
        assertEquals(5f, c.getFloat(4), 0.001);
        assertEquals(7f, c.getFloat(5), 0.001);
        // IGST is 0 because the chosen group splits its 12 percent into CGST and SGST.
        assertEquals(0f, c.getFloat(6), 0.001);
        assertPng(c.getBlob(7), 100, 100);
        c.close();
        // the form stays open for the next product
        assertEquals("PC-0002", text(activity, R.id.productCode));
        assertEquals("", text(activity, R.id.productName));
    }

    @Test
    public void productWithoutNameIsRefused() {
        NewProductActivity activity = Robolectric.buildActivity(NewProductActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        type(activity, R.id.nonAcPrice, "100");
        activity.findViewById(R.id.addProductButton).performClick();
        // Idling lets the snackbar, shown through the main looper, appear before its text is read.
        shadowOf(getMainLooper()).idle();

        assertEquals("Fill all mandatory fields!", ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        // No product row was stored.
        assertEquals(0, dbHelper.getProductsList("All Categories", false).size());
    }

    /**
     * Picks a blank PNG file of the given size as a user does: storage access granted, a tap on the
     * image view, then the file picker's result with the file's Uri.
     */
    public static void pickImage(Activity activity, int imageViewId, int width, int height) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File file = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a blank ARGB image of the requested size as PNG into the cache directory.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(imageViewId).performClick();
        // The tap starts a picker for result, and the shadow hands back that request's intent.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Answering with the same intent lets Robolectric route the result, carrying the file Uri,
        // to the request the tap started.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Checks that the stored bytes are a PNG image of the given size. */
    public static void assertPng(byte[] image, int width, int height) {
        // Bytes 1 to 3 of a PNG file's signature spell PNG.
        assertEquals("PNG", new String(image, 1, 3));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, which fills outWidth and outHeight without building a
        // bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(image, 0, image.length, options);
        // Joining both sizes into one string reports width and height together on failure.
        assertEquals(width + "x" + height, options.outWidth + "x" + options.outHeight);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    static void select(Activity activity, int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
        // Idling runs any selection callback posted to the main looper, so views it updates are
        // current when the caller reads them.
        shadowOf(getMainLooper()).idle();
    }
}
