/*
 * Tests the login screen. The first time it is built, it seeds default preferences and database
 * rows, and loads organization and printer settings into AppData. Logging in checks the admin
 * credentials in preferences first, and otherwise the employee rows in the database. On success it
 * fills the AppData employee fields and starts MainActivity; on failure it marks the offending
 * field or shows a snackbar. setUp stands in for a finished registration and clears the AppData
 * identity fields.
 */
package com.aldatro.iiot.start;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.TextView;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.constants.Constants;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.helper.MySharedPrefs;
import com.aldatro.iiot.pos_tabh_offline.LoginActivity;
import com.aldatro.iiot.pos_tabh_offline.MainActivity;
import com.aldatro.iiot.pos_tabh_offline.R;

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
public class LoginActivityTest {

    private Application app;
    private MySharedPrefs prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = new MySharedPrefs(app);
        // what RegistrationActivity stored
        prefs.putString("businessType", "Bakery");
        prefs.putString("adminUsername", "owner");
        prefs.putString("adminPassword", "s3cret");
        // These static fields are cleared so a refused login can be detected by them staying
        // empty.
        AppData.employeeCode = "";
        AppData.employeeName = "";
        AppData.employeeRightsGroup = "";
        AppData.billPrefix = "";
        AppData.organizationName = "";
    }

    /**
     * Returns the intent the click started, or null when the login was refused and nothing was
     * launched.
     */
    private static Intent login(LoginActivity activity, String user, String password) {
        ((EditText) activity.findViewById(R.id.username)).setText(user);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.loginButton).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * String.valueOf turns a missing error into "null", so such a case fails the equality check
     * instead of throwing.
     */
    private static String error(LoginActivity activity, int id) {
        return String.valueOf(((EditText) activity.findViewById(id)).getError());
    }

    private long count(String table) {
        // A new DBHelper is expected to reach the same database file the activity wrote to, so the
        // count reflects the seeding.
        SQLiteDatabase db = new DBHelper(app).getReadableDatabase();
        return DatabaseUtils.queryNumEntries(db, table);
    }

    /**
     * Returns the new row id; the inactive-user test later passes it as a string to the status
     * update.
     */
    private long addEmployee(String user, String password) {
        return new DBHelper(app).insertEmployee("E001", "Asha", "Female", null, null, "Sales", "Cashier",
                "Cashier L1", null, null, user, password, null, null, null);
    }

    @Test
    public void firstRunSeedsDefaultsAndLoadsSettings() {
        Robolectric.buildActivity(LoginActivity.class).setup();

        // The fallback here is true, so only an explicit false written by the first run passes.
        assertFalse(prefs.getBoolean("isFirstRun", true));
        assertEquals("INV", prefs.getString("billPrefix"));
        assertEquals("Bluetooth", prefs.getString("defaultPrinterConnection"));
        // The seed expects one organization, 25 tables, and one tax group for each entry of
        // Constants.gstTypes.
        assertEquals(1, count("Organization_Master"));
        assertEquals(25, count("Table_Master"));
        assertEquals(Constants.gstTypes.size(), count("TaxGroup_Master"));
        assertEquals("Demo Organization", AppData.organizationName);
        assertEquals("INV", AppData.billPrefix);
        assertEquals("VCP", AppData.defaultScaleConnection);

        // seeded once only
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals(1, count("Organization_Master"));
        assertEquals(25, count("Table_Master"));
    }

    @Test
    public void adminLogsIn() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        Intent next = login(activity, "owner", "s3cret");

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The admin login is recorded with the code "Admin" and the rights group "root" rather
        // than values from an employee row.
        assertEquals("Admin", AppData.employeeCode);
        assertEquals("root", AppData.employeeRightsGroup);
        // After a successful login the username field is cleared.
        assertEquals("", ((EditText) activity.findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void employeeLogsIn() {
        addEmployee("asha", "pw1");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        Intent next = login(activity, "asha", "pw1");

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("E001", AppData.employeeCode);
        assertEquals("Asha", AppData.employeeName);
        assertEquals("Sales", AppData.employeeDepartment);
        assertEquals("Cashier", AppData.employeeDesignation);
        assertEquals("Cashier L1", AppData.employeeRightsGroup);
    }

    @Test
    public void wrongPasswordUnknownAndInactiveUsersAreRefused() {
        long id = addEmployee("asha", "pw1");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // The owner's wrong password is reported on the password field, just like an employee's
        // wrong password.
        assertNull(login(activity, "owner", "wrong"));
        assertEquals("Incorrect password!", error(activity, R.id.password));
        assertNull(login(activity, "asha", "wrong"));
        assertEquals("Incorrect password!", error(activity, R.id.password));
        // An unknown username is reported on the username field instead.
        assertNull(login(activity, "nobody", "pw1"));
        assertEquals("Invalid username!", error(activity, R.id.username));

        // The employee's username and password are still correct, so only the inactive status can
        // cause the refusal that follows.
        new DBHelper(app).updateEmployeeStatus(String.valueOf(id), Constants.statusInActive);
        assertNull(login(activity, "asha", "pw1"));
        shadowOf(getMainLooper()).idle();
        TextView snackbar = activity.findViewById(android.support.design.R.id.snackbar_text);
        // An inactive user gets a snackbar rather than a field error, and the AppData employee
        // code stays empty.
        assertEquals("User access denied!", snackbar.getText().toString());
        assertEquals("", AppData.employeeCode);
    }
}
