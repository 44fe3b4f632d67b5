/*
 * One Robolectric test of the price-update screen: it stores three products, two in Bakery and one
 * in Drinks, picks a price group and a category, edits a row's tax-inclusive price and checks that
 * only the chosen price of the shown product changes. It then recycles a row view for an untaxed
 * product to check that the row converts with that product's own rates.
 */
package com.aldatro.iiot.products;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.pos_tabh_offline.PriceUpdateActivity;
import com.aldatro.iiot.pos_tabh_offline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PriceUpdateTest {

    @Test
    public void priceOfChosenGroupIsUpdatedForProductsOfChosenCategory() {
        DBHelper dbHelper = new DBHelper(RuntimeEnvironment.getApplication());
        // The group's 5 and 7 percent match the rates given to Bun and Cola, so their rows show
        // GST 12; Rusk has zero rates.
        dbHelper.insertTaxGroup("GST 12", "5", "7", "0", "Active");
        dbHelper.insertCategory("Bakery", "Active");
        dbHelper.insertCategory("Drinks", "Active");
        dbHelper.insertProduct("PC-0001", "Bun", "", "", "Bakery", "Pcs", "0", "0", null, "0", 0,
                20, 20, 20, 20, 20, 0, 0, 0, 0, 0, 7, 5, 0, null);
        dbHelper.insertProduct("PC-0002", "Cola", "", "", "Drinks", "Pcs", "0", "0", null, "0", 0,
                40, 40, 40, 40, 40, 0, 0, 0, 0, 0, 7, 5, 0, null);
        dbHelper.insertProduct("PC-0003", "Rusk", "", "", "Bakery", "Pcs", "0", "0", null, "0", 0,
                30, 30, 30, 30, 30, 0, 0, 0, 0, 0, 0, 0, 0, null);

        PriceUpdateActivity activity = Robolectric.buildActivity(PriceUpdateActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        NewProductTest.select(activity, R.id.priceGroupSpinner, 2);   // Takeaway
        NewProductTest.select(activity, R.id.categorySpinner, 2);     // All Categories, Bakery, Drinks
        ListView list = activity.findViewById(R.id.productsList);
        // Only Cola is in Drinks.
        assertEquals(1, list.getAdapter().getCount());

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Cola", ((TextView) row.findViewById(R.id.productName)).getText().toString());
        assertEquals("GST 12", ((TextView) row.findViewById(R.id.taxType)).getText().toString());
        // Cola's takeaway price of 40 plus 12 percent is 44.80.
        assertEquals("44.80", ((EditText) row.findViewById(R.id.taxInclusivePrice)).getText().toString());
        ((EditText) row.findViewById(R.id.taxInclusivePrice)).setText("56");
        // Typing 56 inclusive updates the exclusive field to 56 / 1.12 = 50.00.
        assertEquals("50.00", ((EditText) row.findViewById(R.id.taxExclusivePrice)).getText().toString());
        row.findViewById(R.id.updateButton).performClick();

        assertEquals(50f, dbHelper.getProductData("PC-0002").getTakeawayPrice(), 0.001);
        // Only the takeaway price changed: delivery keeps 40, and Bun, outside the shown category,
        // keeps 20.
        assertEquals(40f, dbHelper.getProductData("PC-0002").getDeliveryPrice(), 0.001);
        assertEquals(20f, dbHelper.getProductData("PC-0001").getTakeawayPrice(), 0.001);

        // Bun's row recycled for the untaxed Rusk shows and converts Rusk's price alone
        NewProductTest.select(activity, R.id.categorySpinner, 0);
        // Position 2 under All Categories is Rusk; row 0's view, built for Bun, is passed in as
        // the convert view.
        row = list.getAdapter().getView(2, list.getAdapter().getView(0, null, list), list);
        assertEquals("Rusk", ((TextView) row.findViewById(R.id.productName)).getText().toString());
        assertEquals("30.00", ((EditText) row.findViewById(R.id.taxExclusivePrice)).getText().toString());
        ((EditText) row.findViewById(R.id.taxExclusivePrice)).setText("35");
        // Rusk has no tax, so 35 exclusive stays 35.00 inclusive; Bun's 12 percent left on the row
        // would have given 39.20.
        assertEquals("35.00", ((EditText) row.findViewById(R.id.taxInclusivePrice)).getText().toString());
    }
}
