/*
 * Provides the login screen. onCreate shows any "error" extra, runs the first-load setup, loads
 * app data and sets the login icon from the stored business type. It then warns if the device year
 * looks wrong. On login, a username equal to the admin username stored in shared prefs is checked
 * only against the admin password. Any other name is looked up in the employee table, and the
 * employee must be active and have a matching password. Success fills the AppData employee fields
 * that other screens read (for example, MastersListActivity checks the rights group) and then
 * opens MainActivity.
 */
package com.aldatro.iiot.pos_tabh_offline;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.helper.FirstLoad;
import com.aldatro.iiot.helper.LoadAppData;
import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.helper.MySharedPrefs;
import com.aldatro.iiot.model.LoginUser;
import com.aldatro.iiot.utils.AlertUtils;
import com.aldatro.iiot.utils.CalenderUtils;
import com.aldatro.iiot.utils.MathUtils;
import com.aldatro.iiot.utils.SoundUtils;

import java.util.Objects;

public class LoginActivity extends AppCompatActivity {
    //Variables for Utils
    String tag = getClass().getSimpleName();

    //Variables for View
    EditText username, password;
    Button loginButton;
    MySharedPrefs sharedPrefs;
    ImageView loginIcon;
    DBHelper dbHelper;
    SoundUtils soundUtils;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initializeClasses();
        loadAppData();
        initializeViews();
        listeners();
        setupViews();

        // The date check runs last, so the alert appears over the fully set-up login screen.
        if(!isValidDate())
            showDateIncorrectAlert();
    }

    private void initializeClasses() {
        // Another component can start this activity with an "error" extra; a non-empty value is
        // shown as an alert before anything else loads.
        String error = getIntent().getStringExtra("error");
        if(error!=null && !error.isEmpty()){
            AlertUtils.showSimpleAlert(LoginActivity.this,"Error occurred",error);
        }
        FirstLoad firstLoad = new FirstLoad(LoginActivity.this);
        firstLoad.firstLoad();


        dbHelper = new DBHelper(LoginActivity.this);
        sharedPrefs = new MySharedPrefs(LoginActivity.this);
        soundUtils = new SoundUtils(LoginActivity.this);
    }

    private void initializeViews() {
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        loginButton = findViewById(R.id.loginButton);
        loginIcon = findViewById(R.id.loginIcon);
    }

    private void listeners() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (emptyCheck())
                    validateAdmin();
                else
                    LogUtils.i(tag, "Empty username, password ");
            }
        });
    }

    private void validateAdmin() {
        String usernameText = username.getText().toString().trim();
        String passwordText = password.getText().toString().trim();
        String adminUser = sharedPrefs.getString("adminUsername");
        String adminPass = sharedPrefs.getString("adminPassword");

        // A username equal to the admin name never reaches the employee lookup, so an employee
        // with that same name cannot log in.
        if (usernameText.equals(adminUser)) {
            if (passwordText.equals(adminPass)) {
                AppData.employeeCode = "Admin";
                AppData.employeeName = "Admin";
                AppData.employeeDesignation = "Admin";
                AppData.employeeDepartment = "Admin";
                // The admin gets the "root" rights group, which MastersListActivity does not
                // restrict the way it restricts "Manager".
                AppData.employeeRightsGroup = "root";
                LogUtils.i(tag, "Admin login successful");
                proceedToDashboard();
            }
            else {
                password.setError("Incorrect password!");
            }
        }
        else {
            validateUser();
        }
    }

    private void setupViews(){
        // unknown business types fall back to the bakery icon
        int businessTypeNumb = -1;

        switch (sharedPrefs.getString("businessType")) {
            case "Ice cream outlet":
                businessTypeNumb = 0;
                break;
            case "Meat shop":
                businessTypeNumb = 1;
                break;
            case "Coffee shop":
                businessTypeNumb = 2;
                break;
            case "Restaurant":
                businessTypeNumb = 3;
                break;
            case "Fruits & vegetables shop":
                businessTypeNumb = 4;
                break;
            case "Bakery":
                businessTypeNumb = 5;
                break;

        }
        switch (businessTypeNumb){
            case 2:
                loginIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_coffee_shop));
                break;
            case 4:
                loginIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_fruits));
                break;
            case 0:
                loginIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_ice_cream));
                break;
            case 1:
                loginIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_meat_shop));
                break;
            case 3:
                loginIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_restaurant));
                break;
            default:
                loginIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_bakkery));
                break;

        }
    }

    private void validateUser() {
        String usernameText = username.getText().toString().trim();
        String passwordText = password.getText().toString().trim();

        // A null result means no employee has this username. An existing but inactive employee is
        // refused before the password is compared.
        LoginUser loginUser = dbHelper.getEmployee(usernameText);
        if(loginUser!=null){
            if (loginUser.isActive()) {
                // A stored null password never matches, so such an account cannot log in.
                if (loginUser.getPassword() != null && loginUser.getPassword().equals(passwordText)) {
                    AppData.employeeCode = loginUser.getEmployeeCode();
                    AppData.employeeName = loginUser.getEmployeeName();
                    AppData.employeeDesignation = loginUser.getDesignation();
                    AppData.employeeDepartment = loginUser.getDepartment();
                    AppData.employeeRightsGroup = loginUser.getRightsGroup();
                    LogUtils.i(tag, "User login successful, " + AppData.employeeName);
                    proceedToDashboard();
                }
                else {
                    password.setError("Incorrect password!");
                }
            }
            else {
                AlertUtils.showErrorSnackBar(loginButton,"User access denied!");
            }
        }
        else {
            username.setError("Invalid username!");
        }
    }

    /**
     * The inputs are cleared because this activity is not finished, and the user comes back to an
     * empty form when leaving MainActivity.
     */
    public void proceedToDashboard(){
        username.setText("");
        password.setText("");
        username.requestFocus();
        soundUtils.playPowerOn();
        startActivity(new Intent(LoginActivity.this, MainActivity.class));
    }

    private boolean emptyCheck(){
        // The check uses the untrimmed text, so a username of only spaces passes here and is then
        // compared as an empty string after trimming.
        return !username.getText().toString().isEmpty() && !password.getText().toString().isEmpty();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // TODO: check all this data is needed or not
    private void loadAppData(){
        LoadAppData appData = new LoadAppData(LoginActivity.this);
        appData.loadAll();
    }

    /**
     * The current year is parsed as an int and must be at least 2000. For example, a clock showing
     * 1970 returns false and triggers the alert.
     */
    public boolean isValidDate(){
        int year = MathUtils.getInt(CalenderUtils.getCurrentDate("yyyy"));
        LogUtils.i(tag, "Device year :" + year);
        return year >= 2000;
    }

    public void showDateIncorrectAlert(){
        final Dialog alert = new Dialog(LoginActivity.this);
        // The dialog cannot be cancelled by touching outside it, so it closes only through one of
        // its two buttons.
        alert.setCancelable(false);
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.setContentView(R.layout.date_incorrect_alert);
        // The dialog window is stretched to full screen width.
        Objects.requireNonNull(alert.getWindow()).getAttributes().width = LinearLayout.LayoutParams.MATCH_PARENT;
        final TextView alertMessage = alert.findViewById(R.id.alertMessage);
        final Button confirmButton = alert.findViewById(R.id.confirmButton);
        final Button cancelButton = alert.findViewById(R.id.cancelButton);

        alertMessage.setText(String.format("Device's date and time (%s) is incorrect.",CalenderUtils.getCurrentDate()));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On return from the system date settings, onActivityResult checks the year again
                // and shows the alert again if it is still wrong.
                startActivityForResult(new Intent(android.provider.Settings.ACTION_DATE_SETTINGS), 0);
                alert.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        alert.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The date is checked again after any activity result, whatever its request code.
        if(!isValidDate())
           showDateIncorrectAlert();

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
