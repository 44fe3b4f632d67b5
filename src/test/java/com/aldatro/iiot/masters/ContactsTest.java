/*
 * Drives the customer and supplier screens end to end under Robolectric and checks the results
 * both on screen and with raw SQL through a DBHelper opened for each test. contactJobs holds the
 * whole add, search, edit, status and delete sequence once, and the two job tests run it with a
 * contact type, a table word and a code prefix. The list controller is paused while a form is open
 * and resumed afterwards, before its list is checked again. The package-visible static helpers are
 * also imported by EmployeesTest.
 */
package com.aldatro.iiot.masters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldatro.iiot.constants.Constants;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.pos_tabh_offline.ContactListActivity;
import com.aldatro.iiot.pos_tabh_offline.NewContactActivity;
import com.aldatro.iiot.pos_tabh_offline.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Customers and suppliers: list, search, add and edit through NewContactActivity, status, delete. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    private DBHelper db;

    @Before
    public void setUp() {
        // Built on the same application context the activities run in, so the queries below see
        // the rows the screens wrote.
        db = new DBHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * Returns the first column of the first row as text, or null when there is no row, so COUNT(*)
     * comes back as "2" rather than 2. The cursor is closed by try-with-resources.
     */
    private String query(String sql, String... args) {
        try (Cursor c = db.getReadableDatabase().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * Runs queued main-looper work so posted UI changes, such as a shown dialog or message, happen
     * before the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() takes the activity through create, start and resume. The tests pass 2 for customers
     * and 4 for suppliers.
     */
    private static ActivityController<ContactListActivity> openList(int contactType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactListActivity.class)
                .putExtra("contactType", contactType);
        return Robolectric.buildActivity(ContactListActivity.class, intent).setup();
    }

    /**
     * Each call consumes one started intent recorded by the shadow. The form is started from that
     * same intent, so whatever the list put in it reaches the form.
     */
    private static NewContactActivity openForm(Activity list) {
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(NewContactActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(NewContactActivity.class, next).setup().get();
    }

    /**
     * setText fires any TextWatcher, which is how typing into the search box filters the list.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Calls the listener directly with a null view and the position as id, then idles so the
     * dialog it opens is showing.
     */
    static void longPress(AdapterView<?> list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        idle();
    }

    /**
     * Depth-first walk of the view tree that is true on the first TextView whose text equals the
     * given text exactly.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    /** Runs every job of the contact screens for one contact type against its table. */
    private void contactJobs(int contactType, String word, String codePrefix) {
        // For "Customer" this gives Customer_Master, with columns Customer_Code and Customer_Name
        // built the same way below.
        String table = word + "_Master";
        ActivityController<ContactListActivity> controller = openList(contactType);
        ContactListActivity list = controller.get();
        AdapterView<?> contacts = list.findViewById(R.id.contactList);

        list.findViewById(R.id.addContactFab).performClick();
        // The list leaves the foreground before the form is read, as it would when the form starts
        // over it.
        controller.pause();
        NewContactActivity form = openForm(list);
        // An empty table starts numbering at 0001.
        assertEquals(codePrefix + "-0001", text(form, R.id.contactCode));
        type(form, R.id.contactName, "Ravi Stores");
        type(form, R.id.contactPerson, "Ravi");
        ((Spinner) form.findViewById(R.id.state)).setSelection(Arrays.asList(Constants.states).indexOf("Kerala"));
        // Lets the spinner's selection callback run, which fills the state code field.
        idle();
        assertEquals("KL", text(form, R.id.stateCode));
        form.findViewById(R.id.addContactButton).performClick();
        // The form stays open for the next one, with the next code.
        assertEquals(codePrefix + "-0002", text(form, R.id.contactCode));
        type(form, R.id.contactName, "Kumar Traders");
        form.findViewById(R.id.addContactButton).performClick();
        // Confirms the first contact's person, state and state code were stored under code 0001.
        assertEquals("Ravi|Kerala|KL", query("SELECT Contact_Person||'|'||State||'|'||State_Code FROM " + table
                + " WHERE " + word + "_Code=?", codePrefix + "-0001"));
        // Empty fields are stored as null, so two contacts without a mobile fit the UNIQUE column.
        assertEquals("2", query("SELECT COUNT(*) FROM " + table + " WHERE Mobile IS NULL AND Email IS NULL"));

        controller.resume();
        // After resuming, the list shows both contacts that were added.
        assertEquals(2, contacts.getAdapter().getCount());
        // Lowercase "kum" still matches "Kumar Traders", so the search ignores case.
        type(list, R.id.searchContact, "kum");
        assertEquals(1, contacts.getAdapter().getCount());
        contacts.performItemClick(null, 0, 0);
        controller.pause();
        form = openForm(list);
        assertEquals("Kumar Traders", text(form, R.id.contactName));
        type(form, R.id.mobile, "9000000001");
        form.findViewById(R.id.addContactButton).performClick();
        // In edit mode, saving closes the form instead of clearing it for another entry.
        assertTrue(form.isFinishing());
        assertEquals("9000000001", query("SELECT Mobile FROM " + table + " WHERE " + word + "_Name='Kumar Traders'"));
        controller.resume();
        idle();
        // With word "Customer" the expected message is "Customer details updated!".
        assertTrue(shows(list.getWindow().getDecorView(), word + " details updated!"));

        // The queries below show that row 0 is Ravi Stores and row 1 is Kumar Traders, so the list
        // holds both contacts again after the edit.
        longPress(contacts, 0);
        Button neutral = ShadowDialog.getLatestDialog().findViewById(R.id.neutralButton);
        // For an active contact, the neutral button offers the switch to InActive.
        assertEquals("InActive", neutral.getText().toString());
        neutral.performClick();
        idle();
        assertEquals("InActive", query("SELECT Active_Status FROM " + table + " WHERE " + word + "_Name='Ravi Stores'"));

        longPress(contacts, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();
        idle();
        // Deleting is a soft delete: the row stays with Is_Deleted set to 1, and only the list
        // drops it.
        assertEquals("1", query("SELECT Is_Deleted FROM " + table + " WHERE " + word + "_Name='Kumar Traders'"));
        assertEquals(1, contacts.getAdapter().getCount());
    }

    @Test
    public void customerJobs() {
        contactJobs(2, "Customer", "CC");
    }

    @Test
    public void supplierJobs() {
        contactJobs(4, "Supplier", "SC");
    }

    @Test
    public void missingNameAndTakenMobileAreRefused() {
        // Two customers with distinct mobiles, so 0001 and 0002 are taken and the form should
        // offer CC-0003.
        db.insertCustomer("CC-0001", "Ravi Stores", null, null, null, null, null, null, "9000000001", null,
                null, null, null, null, null, null, null, null);
        db.insertCustomer("CC-0002", "Kumar Traders", null, null, null, null, null, null, "9000000002", null,
                null, null, null, null, null, null, null, null);
        ContactListActivity list = openList(2).get();

        list.findViewById(R.id.addContactFab).performClick();
        NewContactActivity form = openForm(list);
        form.findViewById(R.id.addContactButton).performClick();
        idle();
        // Saving with an empty name only shows this message.
        assertTrue(shows(form.getWindow().getDecorView(), "Fill all mandatory fields!"));
        type(form, R.id.contactName, "Anand");
        type(form, R.id.mobile, "9000000001");
        form.findViewById(R.id.addContactButton).performClick();
        // A mobile already used by Ravi Stores is refused: the count stays at 2 and the form keeps
        // CC-0003 unused.
        assertEquals("2", query("SELECT COUNT(*) FROM Customer_Master"));
        assertEquals("CC-0003", text(form, R.id.contactCode));

        ((AdapterView<?>) list.findViewById(R.id.contactList)).performItemClick(null, 1, 1);
        // Row 1 is Kumar Traders, CC-0002.
        form = openForm(list);
        type(form, R.id.mobile, "9000000001");
        form.findViewById(R.id.addContactButton).performClick();
        // The form stays open on the refused edit, and the stored mobile keeps its old value.
        assertFalse(form.isFinishing());
        assertEquals("9000000002", query("SELECT Mobile FROM Customer_Master WHERE Customer_Code='CC-0002'"));
    }
}
