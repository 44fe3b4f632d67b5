/*
 * Shows the signed-in employee's profile, looked up in the local database by AppData.employeeCode,
 * and lets the user change their password through a dialog. onCreate sets things up in a fixed
 * order: helpers, view lookups, the button listener, then the data fill in setupViews, which also
 * decides isAdmin. The dialog's confirm handler reads isAdmin and employeeModel to choose where
 * the new password goes. For the admin account it goes to shared preferences under
 * "adminPassword"; for an employee it goes to that employee's database row.
 */
package com.aldatro.iiot.pos_tabh_offline;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.helper.MySharedPrefs;
import com.aldatro.iiot.model.EmployeeModel;
import com.aldatro.iiot.utils.AlertUtils;
import com.aldatro.iiot.utils.SoundUtils;

import java.util.Objects;

public class UserProfileActivity extends AppCompatActivity {

    /**
     * Lower bound on the trimmed new password length, checked with >=. At 1, any non-blank
     * password passes, and the value is also quoted in the error text.
     */
    public static int minPasswordLength = 1;
    DBHelper dbHelper;
    MySharedPrefs sharedPrefs;
    SoundUtils soundUtils;
    /**
     * Set only in setupViews, when no employee row exists and AppData.employeeName is exactly
     * "Admin". It sends the password change to shared preferences instead of the database.
     */
    boolean isAdmin = false;
    TextView employeeCode, employeeName, employeeGender, employeeBloodGroup, email, mobile, department,
            designation, dateOfJoin, username, emergencyContact, emergencyMobile;
    Button changePasswordButton;
    /**
     * Stays null when no employee row matches the code. The non-admin path of the dialog relies on
     * it being set, and that holds because setupViews disables the change button in that case.
     */
    EmployeeModel employeeModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        initializeClasses();
        initializeViews();
        listeners();
        setupViews();

    }

    private void initializeClasses() {
        dbHelper = new DBHelper(this);
        soundUtils = new SoundUtils(this);
        sharedPrefs = new MySharedPrefs(this);
    }

    private void initializeViews() {
        // Throws if the theme has no action bar. The up arrow it enables is handled in
        // onOptionsItemSelected.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle("My Profile");

        employeeCode = findViewById(R.id.employeeCode);
        employeeName = findViewById(R.id.employeeName);
        employeeGender = findViewById(R.id.employeeGender);
        employeeBloodGroup = findViewById(R.id.employeeBloodGroup);
        email = findViewById(R.id.email);
        mobile = findViewById(R.id.mobile);
        department = findViewById(R.id.department);
        designation = findViewById(R.id.designation);
        dateOfJoin = findViewById(R.id.dateOfJoin);
        mobile = findViewById(R.id.mobile);

        username = findViewById(R.id.username);
        emergencyContact = findViewById(R.id.emergencyContact);
        emergencyMobile = findViewById(R.id.emergencyMobile);

        changePasswordButton = findViewById(R.id.changePasswordButton);
    }

    private void listeners() {
        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundUtils.playPop();
                showChangePasswordAlert();
            }
        });
    }

    private void setupViews() {
        // There are three outcomes. An employee row fills every field. With no row, the name
        // "Admin" marks the admin account, which shows only the code, the name and the username
        // kept in shared preferences. Anything else leaves the fields empty and disables password
        // change, so the dialog never opens without isAdmin or employeeModel set.
        employeeModel = dbHelper.retrieveEmployee(AppData.employeeCode);
        if (employeeModel != null) {
            employeeCode.setText(employeeModel.getEmployeeCode());
            employeeName.setText(employeeModel.getEmployeeName());
            employeeGender.setText(employeeModel.getGender());
            employeeBloodGroup.setText(employeeModel.getBloodGroup());
            email.setText(employeeModel.getEmail());
            mobile.setText(employeeModel.getMobile());
            username.setText(employeeModel.getUsername());
            department.setText(employeeModel.getDepartment());
            designation.setText(employeeModel.getDesignation());
            dateOfJoin.setText(employeeModel.getDateOfJoin());
            mobile.setText(employeeModel.getMobile());
            emergencyContact.setText(employeeModel.getEmergencyContact());
            emergencyMobile.setText(employeeModel.getEmergencyMobile());
        } else if (AppData.employeeName.equals("Admin")) {
            isAdmin = true;
            employeeCode.setText(AppData.employeeCode);
            employeeName.setText(AppData.employeeName);
            username.setText(sharedPrefs.getString("adminUsername"));
        } else {
            changePasswordButton.setEnabled(false);
        }
    }

    /**
     * Builds a cancelable, untitled dialog with three password fields. It is dismissed only on
     * success or Cancel, so a rejected or failed attempt keeps the typed values for another try.
     */
    private void showChangePasswordAlert() {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.change_password_alert);

        final EditText oldPassword, newPassword, confirmNewPassword;
        oldPassword = dialog.findViewById(R.id.oldPassword);
        newPassword = dialog.findViewById(R.id.newPassword);
        confirmNewPassword = dialog.findViewById(R.id.confirmNewPassword);

        Button confirmButton = dialog.findViewById(R.id.confirmButton);
        Button cancelButton = dialog.findViewById(R.id.cancelButton);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inputs are trimmed, so a value made only of spaces has length 0 and fails the
                // length check. Leading or trailing spaces never become part of a stored password.
                String oldPass = oldPassword.getText().toString().trim();
                String newPass = newPassword.getText().toString().trim();
                String confirmNewPass = confirmNewPassword.getText().toString().trim();

                // 1 = changed, -1 = failed, 0 = input rejected
                int result;
                // Both branches check in the same order: old password, then length, then match.
                // Each stops at the first failure and puts an error on that field. For example, a
                // wrong old password plus mismatched new ones shows only "Incorrect password".
                if (isAdmin) {
                    if (sharedPrefs.getString("adminPassword").equals(oldPass)) {
                        if (newPass.length() >= minPasswordLength) {
                            if (newPass.equals(confirmNewPass)) {
                                try {
                                    // result is set before the write, so it stays 1 only if
                                    // putString returns without throwing. An exception turns it
                                    // into -1.
                                    result = 1;
                                    sharedPrefs.putString("adminPassword", newPass);
                                } catch (Exception ec) {
                                    result = -1;
                                }
                            } else {
                                confirmNewPassword.setError("Please make sure your passwords match");
                                result = 0;
                            }
                        } else {
                            newPassword.setError("Password must contain minimum " + minPasswordLength + " letters");
                            result = 0;
                        }
                    } else {
                        oldPassword.setError("Incorrect password");
                        result = 0;
                    }
                } else {
                    // The stored employee password is compared by plain string equality with the
                    // trimmed input.
                    if (employeeModel.getPassword().equals(oldPass)) {
                        if (newPass.length() >= minPasswordLength) {
                            if (newPass.equals(confirmNewPass)) {
                                // The helper's return is read as a count. Any value above 0 means
                                // success; 0 or a negative value leads to the generic error
                                // snackbar.
                                result = dbHelper.changeEmployeePassword(employeeModel.getEmployeeMasterID(),
                                        newPass) > 0 ? 1 : -1;
                            } else {
                                confirmNewPassword.setError("Please make sure your passwords match");
                                result = 0;
                            }
                        } else {
                            newPassword.setError("Password must contain minimum " + minPasswordLength + " letters");
                            result = 0;
                        }
                    } else {
                        oldPassword.setError("Incorrect password");
                        result = 0;
                    }
                }

                // Result 0 shows nothing here because the field error is already set. Result -1
                // leaves the dialog open so the user can retry.
                if (result == 1) {
                    AlertUtils.showSuccessSnackBar(changePasswordButton, "Password changed successfully!");
                    dialog.dismiss();
                } else if (result == -1) {
                    AlertUtils.showErrorSnackBar(changePasswordButton, "Error occurred. Try again later!");
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves like the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
