/*
 * Drives the POS settings screen under Robolectric and checks what its save button writes. Each
 * test seeds the shared preferences file before building the activity, because the activity fills
 * its widgets from those values during setup. The tests then change widgets, click save, and check
 * two places: the preferences file and the static AppData fields. The second test covers a refused
 * save and expects neither place to change.
 */
package com.aldatro.iiot.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.pos_tabh_offline.POSSettingsActivity;
import com.aldatro.iiot.pos_tabh_offline.R;
import com.github.angads25.toggle.widget.LabeledSwitch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class POSSettingsActivityTest {

    SharedPreferences prefs;

    /**
     * The AppData fields are static, so they are reset here. That way the assertions on them can
     * only pass because of what this test's save wrote.
     */
    @Before
    public void setUp() {
        AppData.terminalID = "";
        AppData.defaultBillType = "";
        AppData.printToken = false;
        AppData.isAcVisible = false;
        // This is the same preferences file name the activity is expected to read and write.
        // Seeded values that go anywhere else would never reach the widgets.
        prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.aldatro.iiot.pos_tabh_offline", Context.MODE_PRIVATE);
    }

    @Test
    public void loadsAndSavesTerminalSettings() {
        // All seeding must happen before buildActivity, since the widgets are filled only while
        // the activity is being set up.
        prefs.edit().putString("terminalID", "T1").putString("defaultBillType", "Takeaway")
                .putBoolean("isTakeawayVisible", true).putBoolean("printKOT", true)
                .putBoolean("cashReception", true).apply();
        // setup() takes the activity through create, start and resume, so the widgets already hold
        // the seeded values when the test looks at them.
        POSSettingsActivity activity = Robolectric.buildActivity(POSSettingsActivity.class).setup().get();

        EditText terminalID = activity.findViewById(R.id.terminalID);
        Spinner billType = activity.findViewById(R.id.defaultBillTypeSpinner);
        assertEquals("T1", terminalID.getText().toString());
        assertEquals("Takeaway", billType.getSelectedItem());
        assertTrue(((CheckBox) activity.findViewById(R.id.takeaway)).isChecked());
        assertTrue(((LabeledSwitch) activity.findViewById(R.id.printKOT)).isOn());
        assertTrue(((LabeledSwitch) activity.findViewById(R.id.enableTenderExchange)).isOn());

        // The leading and trailing spaces are deliberate: the save is expected to store "T2",
        // which proves it trims the input.
        terminalID.setText(" T2 ");
        // Per the assertion below, spinner position 1 must map to "DineIn (AC)".
        billType.setSelection(1);
        // AC was not seeded, so this click ticks it. The chosen default bill type must be among
        // the ticked types, or the save is refused as in the next test.
        activity.findViewById(R.id.ac).performClick();
        // printToken starts false, both in AppData and in the empty preference, so one click turns
        // it on.
        activity.findViewById(R.id.printToken).performClick();
        activity.findViewById(R.id.saveButton).performClick();

        assertEquals("T2", prefs.getString("terminalID", null));
        assertEquals("DineIn (AC)", prefs.getString("defaultBillType", null));
        assertTrue(prefs.getBoolean("isAcVisible", false));
        assertTrue(prefs.getBoolean("isTakeawayVisible", false));
        assertTrue(prefs.getBoolean("printToken", false));
        assertTrue(prefs.getBoolean("printKOT", false));
        assertTrue(prefs.getBoolean("cashReception", false));
        // The fallback passed here is true, so a false result proves the save wrote printInvoice
        // explicitly instead of leaving it unset.
        assertFalse(prefs.getBoolean("printInvoice", true));
        assertEquals("T2", AppData.terminalID);
        assertEquals("DineIn (AC)", AppData.defaultBillType);
        assertTrue(AppData.printToken);
        assertTrue(AppData.isAcVisible);
    }

    @Test
    public void saveIsRefusedWhenTheDefaultBillTypeIsNotTicked() {
        // The default is "Delivery", but no Delivery visibility flag is seeded. That leaves the
        // default bill type among the unticked types.
        prefs.edit().putString("defaultBillType", "Delivery").putBoolean("isNonAcVisible", true)
                .putBoolean("isAcVisible", true).putBoolean("isTakeawayVisible", true)
                .putBoolean("isSpecialVisible", true).apply();
        POSSettingsActivity activity = Robolectric.buildActivity(POSSettingsActivity.class).setup().get();

        ((EditText) activity.findViewById(R.id.terminalID)).setText("T9");
        activity.findViewById(R.id.saveButton).performClick();
        // The snackbar is posted to the main looper, so the looper must run before its text view
        // exists.
        shadowOf(getMainLooper()).idle();

        TextView snackbar = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Default bill type not selected", snackbar.getText().toString());
        // Nothing may be persisted on refusal: no terminal ID in preferences, and the AppData
        // fields keep the empty strings setUp gave them.
        assertNull(prefs.getString("terminalID", null));
        assertEquals("", AppData.terminalID);
        assertEquals("", AppData.defaultBillType);
    }
}
