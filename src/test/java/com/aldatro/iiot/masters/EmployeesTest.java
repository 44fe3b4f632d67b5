/*
 * Exercises the employee list and form under Robolectric with the helpers imported from
 * ContactsTest, checking stored rows through raw SQL. setUp stores "admin" as the adminUsername
 * preference, which the form treats as a taken username. One test starts from an empty table and
 * adds employees through the form, checking code numbering, the date format, null storage of empty
 * fields and refused usernames and names. The other seeds two employees directly and walks search,
 * edit, status change and delete.
 */
package com.aldatro.iiot.masters;

import static com.aldatro.iiot.masters.ContactsTest.idle;
import static com.aldatro.iiot.masters.ContactsTest.longPress;
import static com.aldatro.iiot.masters.ContactsTest.shows;
import static com.aldatro.iiot.masters.ContactsTest.text;
import static com.aldatro.iiot.masters.ContactsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.helper.MySharedPrefs;
import com.aldatro.iiot.pos_tabh_offline.EmployeeListActivity;
import com.aldatro.iiot.pos_tabh_offline.NewEmployeeActivity;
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

/** Employees: add with the next code, username refusals, list, search, edit, status, delete. */
@RunWith(RobolectricTestRunner.class)
public class EmployeesTest {
    private DBHelper db;

    @Before
    public void setUp() {
        db = new DBHelper(RuntimeEnvironment.getApplication());
        // The form refuses this name as a username, as checked when "admin" is typed below.
        new MySharedPrefs(RuntimeEnvironment.getApplication()).putString("adminUsername", "admin");
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * First column of the first row as text, or null when no row matches.
     */
    private String query(String sql, String... args) {
        try (Cursor c = db.getReadableDatabase().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * Consumes the next started intent and starts NewEmployeeActivity from it, so the list's
     * extras reach the form.
     */
    private static NewEmployeeActivity openForm(Activity list) {
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(NewEmployeeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(NewEmployeeActivity.class, next).setup().get();
    }

    @Test
    public void addWithNextCodeRefusingTakenUsernames() {
        EmployeeListActivity list = Robolectric.buildActivity(EmployeeListActivity.class).setup().get();
        list.findViewById(R.id.addEmployeeFab).performClick();
        NewEmployeeActivity form = openForm(list);
        EditText code = form.findViewById(R.id.employeeCode);
        assertEquals("EC-001", code.getText().toString());
        // Employee codes use three digits and the field is disabled, so the user cannot change the
        // code.
        assertFalse(code.isEnabled());

        type(form, R.id.employeeName, "Anand");
        ((RadioButton) form.findViewById(R.id.genderFemale)).setChecked(true);
        // Typed as dd-MM-yyyy, and the SELECT below shows it stored as 2024-01-05.
        type(form, R.id.dateOfJoin, "05-01-2024");
        type(form, R.id.username, "anand");
        type(form, R.id.password, "1234");
        form.findViewById(R.id.addEmployeeButton).performClick();
        assertEquals("Anand|Female|2024-01-05|anand|1234", query("SELECT Employee_Name||'|'||Gender||'|'||Date_Of_Join"
                + "||'|'||User_Name||'|'||Password FROM Employee_Master WHERE Employee_Code='EC-001'"));
        // Fields left empty, such as Email and Remarks, are stored as null.
        assertEquals("1", query("SELECT COUNT(*) FROM Employee_Master WHERE Email IS NULL AND Remarks IS NULL"));
        assertEquals("EC-002", code.getText().toString());
        // After an add, the form stays open, shows the next code and clears the name.
        assertEquals("", text(form, R.id.employeeName));

        type(form, R.id.employeeName, "Susan");
        type(form, R.id.username, "anand");
        form.findViewById(R.id.addEmployeeButton).performClick();
        // The username is refused with a field error because Anand already uses it.
        assertEquals("Username already taken", ((EditText) form.findViewById(R.id.username)).getError().toString());
        type(form, R.id.username, "admin");
        form.findViewById(R.id.addEmployeeButton).performClick();
        assertEquals("Username already taken", ((EditText) form.findViewById(R.id.username)).getError().toString());
        // Neither refused attempt wrote a row.
        assertEquals("1", query("SELECT COUNT(*) FROM Employee_Master"));

        type(form, R.id.employeeName, "");
        type(form, R.id.username, "susan");
        form.findViewById(R.id.addEmployeeButton).performClick();
        // A free username still does not save when the name is empty.
        assertEquals("1", query("SELECT COUNT(*) FROM Employee_Master"));
        type(form, R.id.employeeName, "Susan");
        form.findViewById(R.id.addEmployeeButton).performClick();
        // The refused attempts did not use up a code, so Susan gets EC-002.
        assertEquals("Susan", query("SELECT Employee_Name FROM Employee_Master WHERE Employee_Code='EC-002' AND User_Name='susan'"));
    }

    @Test
    public void listSearchEditStatusDelete() {
        db.insertEmployee("EC-001", "Anand", "Male", null, null, "Kitchen", "Cashier", "Cashier L1", "O+", null,
                "anand", "1234", null, null, null);
        db.insertEmployee("EC-002", "Susan", "Female", null, null, "Kitchen", "Cashier", "Cashier L1", "O+", null,
                "susan", "1234", null, null, null);
        ActivityController<EmployeeListActivity> controller = Robolectric.buildActivity(EmployeeListActivity.class).setup();
        EmployeeListActivity list = controller.get();
        AdapterView<?> employees = list.findViewById(R.id.employeeList);
        assertEquals(2, employees.getAdapter().getCount());

        // Uppercase "SUS" matches "Susan", so the search ignores case.
        type(list, R.id.searchEmployee, "SUS");
        assertEquals(1, employees.getAdapter().getCount());
        employees.performItemClick(null, 0, 0);
        controller.pause();
        NewEmployeeActivity form = openForm(list);
        assertEquals("EC-002", text(form, R.id.employeeCode));
        // The edit form loads the stored code and gender.
        assertTrue(((RadioButton) form.findViewById(R.id.genderFemale)).isChecked());
        type(form, R.id.employeeName, "Susan K");
        type(form, R.id.mobile, "9000000001");
        form.findViewById(R.id.addEmployeeButton).performClick();
        assertTrue(form.isFinishing());
        // Fields the edit did not touch (username, gender, rights group) keep their stored values.
        assertEquals("Susan K|9000000001|susan|Female|Cashier L1", query("SELECT Employee_Name||'|'||Mobile||'|'||User_Name"
                + "||'|'||Gender||'|'||Rights_Group FROM Employee_Master WHERE Employee_Code='EC-002'"));
        controller.resume();
        idle();
        assertTrue(shows(list.getWindow().getDecorView(), "Employee details updated!"));

        longPress(employees, 0);
        Button neutral = ShadowDialog.getLatestDialog().findViewById(R.id.neutralButton);
        assertEquals("InActive", neutral.getText().toString());
        neutral.performClick();
        idle();
        // Row 0 is Anand, EC-001, which is now InActive.
        assertEquals("InActive", query("SELECT Active_Status FROM Employee_Master WHERE Employee_Code='EC-001'"));

        longPress(employees, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();
        idle();
        // Delete sets Is_Deleted to 1 and clears User_Name. IFNULL is needed because concatenating
        // NULL in SQLite gives NULL, which query would return as null.
        assertEquals("1|null", query("SELECT Is_Deleted||'|'||IFNULL(User_Name,'null') FROM Employee_Master WHERE Employee_Code='EC-002'"));
        assertEquals(1, employees.getAdapter().getCount());
    }
}
