/*
 * Checks that the bill settings screen fills its fields from the app's shared preferences and that
 * saving writes them back to both the preferences and the AppData fields. Values are put before
 * the activity is built so it loads them on creation; then clicks and edits change some fields,
 * and the save button stores the result.
 */
package com.aldatro.iiot.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.pos_tabh_offline.BillSettingsActivity;
import com.aldatro.iiot.pos_tabh_offline.R;
import com.github.angads25.toggle.widget.LabeledSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BillSettingsActivityTest {

    @Test
    public void loadsAndSavesBillSettings() {
        // The preferences file the screen reads and writes; the test reads it again after saving.
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.aldatro.iiot.pos_tabh_offline", Context.MODE_PRIVATE);
        // apply updates the in-memory preferences at once, so the activity built next already sees
        // these values.
        prefs.edit().putString("defaultPrinterWidth", "2 Inch").putString("billPrefix", "INV")
                .putString("headerText1", "Hello").putString("beforeFeedKot", "3")
                .putBoolean("isPrintHeader1", true).putBoolean("isPrintQRCode", true).apply();
        BillSettingsActivity activity = Robolectric.buildActivity(BillSettingsActivity.class).setup().get();

        assertTrue(((RadioButton) activity.findViewById(R.id.width2Inch)).isChecked());
        assertEquals("INV", ((EditText) activity.findViewById(R.id.billPrefix)).getText().toString());
        assertEquals("Hello", ((EditText) activity.findViewById(R.id.headerText1)).getText().toString());
        assertEquals("3", ((EditText) activity.findViewById(R.id.feedBeforePrintKOT)).getText().toString());
        assertTrue(((CheckBox) activity.findViewById(R.id.printHeader1)).isChecked());
        assertTrue(((LabeledSwitch) activity.findViewById(R.id.printQRCode)).isOn());
        // Bill type printing was never put, yet it shows on, so it defaults to on when the key is
        // absent.
        assertTrue(((LabeledSwitch) activity.findViewById(R.id.printBillType)).isOn());

        // Changes the width to 4 inch, sets a footer with spaces around it and the bill and KOT
        // after-feeds, and flips footer 2, logo and bill type, each of which a click toggles.
        activity.findViewById(R.id.width4Inch).performClick();
        ((EditText) activity.findViewById(R.id.footerText2)).setText(" Thanks ");
        ((EditText) activity.findViewById(R.id.feedAfterPrint)).setText("5");
        ((EditText) activity.findViewById(R.id.feedAfterPrintKOT)).setText("4");
        activity.findViewById(R.id.printFooter2).performClick();
        activity.findViewById(R.id.printLogo).performClick();
        activity.findViewById(R.id.printBillType).performClick();
        activity.findViewById(R.id.saveButton).performClick();

        // Untouched fields keep their loaded values, and the footer is stored trimmed: " Thanks "
        // becomes Thanks.
        assertEquals("4 Inch", prefs.getString("defaultPrinterWidth", null));
        assertEquals("INV", prefs.getString("billPrefix", null));
        assertEquals("Hello", prefs.getString("headerText1", null));
        assertEquals("Thanks", prefs.getString("footerText2", null));
        // The feedAfterPrint field is saved under the afterFeed key.
        assertEquals("5", prefs.getString("afterFeed", null));
        assertEquals("3", prefs.getString("beforeFeedKot", null));
        assertEquals("4", prefs.getString("afterFeedKot", null));
        assertTrue(prefs.getBoolean("isPrintHeader1", false));
        assertTrue(prefs.getBoolean("isPrintFooter2", false));
        assertTrue(prefs.getBoolean("isPrintLogo", false));
        assertTrue(prefs.getBoolean("isPrintQRCode", false));
        // Bill type was on and clicked once, so it is saved as off.
        assertFalse(prefs.getBoolean("isPrintBillType", true));
        // Saving also copies the new values into the matching AppData fields.
        assertEquals("4 Inch", AppData.defaultPrinterWidth);
        assertEquals("Thanks", AppData.footerText2);
        assertEquals("3", AppData.beforeFeedKot);
        assertEquals("4", AppData.afterFeedKot);
        assertTrue(AppData.isPrintLogo);
        assertFalse(AppData.isPrintBillType);
    }
}
