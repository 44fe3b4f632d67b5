/*
 * Tests the user profile screen for an ordinary employee and for the admin. Which user is shown
 * depends on AppData.employeeCode and employeeName, and both must be set before the activity is
 * built. Employee details and passwords come from rows written through DBHelper. Admin details and
 * passwords live in shared preferences under adminUsername and adminPassword. The changePassword
 * helper drives the dialog from the button click to its confirm button, and the tests then read
 * back the store that belongs to each kind of user.
 */
package com.aldatro.iiot.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.pos_tabh_offline.R;
import com.aldatro.iiot.pos_tabh_offline.UserProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {

    DBHelper dbHelper;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        // Each test gets one employee, E01, with username "ravi", password "old", department
        // "Sales" and emergency mobile "9000000002". The profile and password assertions below
        // read these values back.
        dbHelper = new DBHelper(RuntimeEnvironment.getApplication());
        dbHelper.insertEmployee("E01", "Ravi", "Male", "ravi@example.com", "9000000001", "Sales", "Cashier",
                "Cashier", "O+", "2020-01-01", "ravi", "old", "Sita", "9000000002", "");
        prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.aldatro.iiot.pos_tabh_offline", Context.MODE_PRIVATE);
        // Admin credentials are kept in preferences rather than in the employee table, and the
        // admin tests compare against these.
        prefs.edit().putString("adminUsername", "boss").putString("adminPassword", "secret").apply();
    }

    /**
     * The AppData identity must be in place before buildActivity, because the activity reads it
     * while being set up.
     */
    private UserProfileActivity openAs(String code, String name) {
        AppData.employeeCode = code;
        AppData.employeeName = name;
        return Robolectric.buildActivity(UserProfileActivity.class).setup().get();
    }

    /**
     * The text helper assumes the view is a TextView; a view of another type throws
     * ClassCastException.
     */
    private String text(UserProfileActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the change password dialog, fills it and confirms; returns the dialog. */
    private Dialog changePassword(UserProfileActivity activity, String old, String pass, String confirm) {
        activity.findViewById(R.id.changePasswordButton).performClick();
        // The click is expected to open a new dialog, and getLatestDialog picks the most recently
        // shown one. Calling this helper again therefore works on a fresh dialog, not the earlier
        // one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.oldPassword)).setText(old);
        ((EditText) dialog.findViewById(R.id.newPassword)).setText(pass);
        ((EditText) dialog.findViewById(R.id.confirmNewPassword)).setText(confirm);
        dialog.findViewById(R.id.confirmButton).performClick();
        return dialog;
    }

    /**
     * getError is null when no error is set. Callers wrap it in String.valueOf, so that case
     * compares as the text "null" and fails the equality assertions.
     */
    private CharSequence error(Dialog dialog, int id) {
        return ((EditText) dialog.findViewById(id)).getError();
    }

    @Test
    public void employeeSeesProfileAndChangesPassword() {
        UserProfileActivity activity = openAs("E01", "Ravi");
        assertEquals("Ravi", text(activity, R.id.employeeName));
        assertEquals("ravi", text(activity, R.id.username));
        assertEquals("Sales", text(activity, R.id.department));
        assertEquals("9000000002", text(activity, R.id.emergencyMobile));

        Dialog dialog = changePassword(activity, "old", "new1", "new1");

        // A dismissed dialog is the sign the change was accepted. The new password is then read
        // back from the employee row.
        assertFalse(dialog.isShowing());
        assertEquals("new1", dbHelper.retrieveEmployee("E01").getPassword());
    }

    @Test
    public void adminSeesProfileAndChangesPassword() {
        UserProfileActivity activity = openAs("Admin", "Admin");
        assertEquals("Admin", text(activity, R.id.employeeName));
        assertEquals("boss", text(activity, R.id.username));

        Dialog dialog = changePassword(activity, "secret", "fresh", "fresh");

        assertFalse(dialog.isShowing());
        // For the admin, the new password has to land in the adminPassword preference.
        assertEquals("fresh", prefs.getString("adminPassword", null));
    }

    @Test
    public void wrongOldPasswordOrMismatchedConfirmationIsRefused() {
        UserProfileActivity employee = openAs("E01", "Ravi");
        // A wrong old password has to be caught before the new and confirm fields are compared.
        Dialog dialog = changePassword(employee, "wrong", "new1", "new1");
        assertEquals("Incorrect password", String.valueOf(error(dialog, R.id.oldPassword)));
        // Here the old password is right but "new1" and "new2" differ, so the error moves to the
        // confirm field.
        dialog = changePassword(employee, "old", "new1", "new2");
        assertEquals("Please make sure your passwords match", String.valueOf(error(dialog, R.id.confirmNewPassword)));
        // After a mismatch the dialog stays open, and the stored password keeps its original
        // value.
        assertTrue(dialog.isShowing());
        assertEquals("old", dbHelper.retrieveEmployee("E01").getPassword());

        // The same two refusals are repeated for the admin, whose password check runs against
        // preferences instead of the database.
        UserProfileActivity admin = openAs("Admin", "Admin");
        dialog = changePassword(admin, "wrong", "fresh", "fresh");
        assertEquals("Incorrect password", String.valueOf(error(dialog, R.id.oldPassword)));
        dialog = changePassword(admin, "secret", "fresh", "other");
        assertEquals("Please make sure your passwords match", String.valueOf(error(dialog, R.id.confirmNewPassword)));
        assertEquals("secret", prefs.getString("adminPassword", null));
    }
}
