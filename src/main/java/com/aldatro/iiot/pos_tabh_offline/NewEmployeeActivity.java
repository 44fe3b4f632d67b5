/*
 * Shows a form for entering employee details and saves them through DBHelper, either as a new
 * employee or as an update to an existing one. onCreate reads the optional "employeeModel" extra,
 * binds the views, attaches listeners, fills the spinners and the next employee code, and then
 * prefills the form from that model if there is one. With a model present, saving updates the
 * record keyed by its master ID and closes the screen. Without one, saving inserts a row, clears
 * the text fields and loads the next code so another employee can be entered. A save goes ahead
 * only when code and name are filled and the username is not taken.
 */
package com.aldatro.iiot.pos_tabh_offline;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.aldatro.iiot.constants.Constants;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.helper.MySharedPrefs;
import com.aldatro.iiot.model.EmployeeModel;
import com.aldatro.iiot.utils.AlertUtils;
import com.aldatro.iiot.utils.CalenderUtils;
import com.aldatro.iiot.utils.MathUtils;
import com.aldatro.iiot.utils.SoundUtils;
import com.aldatro.iiot.utils.StringUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Objects;

public class NewEmployeeActivity extends AppCompatActivity {
	MySharedPrefs sharedPrefs;
	DBHelper dbHelper;
	SoundUtils soundUtils;
	/**
	 * Set by fillViews when an EmployeeModel was passed in; picks updateEmployee over
	 * insertEmployee and relaxes the username check.
	 */
	boolean isUpdate = false;
	/**
	 * Username the record had when opened for editing, so keeping it unchanged is not reported as
	 * a clash with itself.
	 */
	String oldUserName = "";
	String employeeMasterID;
	EmployeeModel employeeModel;
	String tag = getClass().getSimpleName();
	
	EditText employeeCode;
	EditText employeeName;
	RadioGroup genderGroup;
	RadioButton genderMale;
	RadioButton genderFemale;
	RadioButton genderOthers;
	/**
	 * Updated only by the gender group's listener and read by addEmployeeTask; the default Male
	 * check in setupViews sets it, because listeners() has already run by then.
	 */
	RadioButton selectedGender;
	EditText email;
	EditText mobile;
	Spinner department;
	Spinner designation;
	Spinner rightsGroupSpinner;
	EditText dateOfJoin;
	EditText username;
	EditText password;
	EditText emergencyContact;
	EditText emergencyMobile;
	EditText remarks;
	Spinner bloodGroup;
	Button addEmployeeButton;
	
	ArrayAdapter<String> departmentAdapter;
	ArrayAdapter<String> designationAdapter;
	ArrayAdapter<String> bloodGroupAdapter;
	ArrayAdapter<String> rightsGroupAdapter;
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_employee);
		// The order matters: the model must be read before fillViews, the listener must exist
		// before setupViews checks Male, and the adapters must exist before fillViews looks up
		// positions.
		initializeClasses();
		initializeViews();
		listeners();
		setupViews();
		fillViews(employeeModel);
	}
	
	private void initializeClasses() {
		// Clears the shared static flag on entry; only a successful update sets it again.
		EmployeeListActivity.isUpdate = false;
		sharedPrefs = new MySharedPrefs(this);
		dbHelper = new DBHelper(this);
		soundUtils = new SoundUtils(this);
		Bundle bundle = getIntent().getExtras();
		Serializable serializable = null;
		if(bundle != null)
			serializable = bundle.getSerializable("employeeModel");
		// A missing bundle or extra leaves employeeModel null, which fillViews treats as add mode.
		if(serializable != null)
			employeeModel = (EmployeeModel) serializable;
	}
	
	private void initializeViews() {
		Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
		employeeCode = findViewById(R.id.employeeCode);
		employeeName = findViewById(R.id.employeeName);
		email = findViewById(R.id.email);
		mobile = findViewById(R.id.mobile);
		designation = findViewById(R.id.designation);
		department = findViewById(R.id.department);
		rightsGroupSpinner = findViewById(R.id.rightsGroupSpinner);
		dateOfJoin = findViewById(R.id.dateOfJoin);
		username = findViewById(R.id.username);
		password = findViewById(R.id.password);
		emergencyContact = findViewById(R.id.emergencyContact);
		emergencyMobile = findViewById(R.id.emergencyMobile);
		remarks = findViewById(R.id.remarks);
		bloodGroup = findViewById(R.id.bloodGroup);
		genderGroup = findViewById(R.id.genderGroup);
		genderMale = findViewById(R.id.genderMale);
		genderFemale = findViewById(R.id.genderFemale);
		genderOthers = findViewById(R.id.genderOthers);
		addEmployeeButton = findViewById(R.id.addEmployeeButton);
	}
	
	private void listeners() {
		genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				selectedGender = findViewById(checkedId);
			}
		});
		
		addEmployeeButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Only after the mandatory fields pass is the username checked against the admin
				// username in shared preferences and the database.
				if(mandatoryCheck()) {
					soundUtils.playClick();
					if(isUsernameAvailable())
						addEmployeeTask();
					else
						username.setError("Username already taken");
				} else {
					soundUtils.playWarning();
					AlertUtils.showSnackBar(addEmployeeButton, "Fill all mandatory fields!");
				}
			}
		});
		
		dateOfJoin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final Calendar c = Calendar.getInstance();
				int mDay = c.get(Calendar.DATE);
				int mMonth = c.get(Calendar.MONTH);
				int mYear = c.get(Calendar.YEAR);
				DatePickerDialog datePickerDialog = new DatePickerDialog(NewEmployeeActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// DatePicker months count from zero, so month index 2 becomes 3 and is
						// padded to "03"; day 5 becomes "05", giving year-03-05 before
						// CalenderUtils reformats it for display.
						monthOfYear++;
						String finalDate = year + "-" + MathUtils.addLeadingZero(monthOfYear, 2) + "-" +
								          MathUtils.addLeadingZero(dayOfMonth, 2);
						dateOfJoin.setText(CalenderUtils.getDateMonthYear(finalDate));
					}
				}, mYear, mMonth, mDay);
				datePickerDialog.show();
			}
		});
	}
	
	private void setupViews() {
		genderMale.setChecked(true);
		designationAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, Constants.designations);
		designation.setAdapter(designationAdapter);
		departmentAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, Constants.departments);
		department.setAdapter(departmentAdapter);
		bloodGroupAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, Constants.bloodGroups);
		bloodGroup.setAdapter(bloodGroupAdapter);
		rightsGroupAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, Constants.rightsGroup);
		rightsGroupSpinner.setAdapter(rightsGroupAdapter);
		
		// An empty result leaves the code field enabled so the user can type a code by hand.
		String nextEmployeeCode = dbHelper.getNextEmployeeCode();
		if(!nextEmployeeCode.isEmpty()) {
			employeeCode.setText(nextEmployeeCode);
			employeeCode.setEnabled(false);
		}
	}
	
	private void fillViews(EmployeeModel employeeModel) {
		// A null model means add mode, and the form keeps the defaults from setupViews.
		if(employeeModel != null) {
			isUpdate = true;
			employeeMasterID = employeeModel.getEmployeeMasterID();
			addEmployeeButton.setText("Update");
			setTitle("Update Employee Details");
			employeeCode.setText(employeeModel.getEmployeeCode());
			employeeName.setText(employeeModel.getEmployeeName());
			email.setText(employeeModel.getEmail());
			mobile.setText(employeeModel.getMobile());
			// The stored date goes through the same CalenderUtils display conversion as a picked
			// date, so addEmployeeTask can convert either back with getYearMonthDate.
			dateOfJoin.setText(CalenderUtils.getDateMonthYear(employeeModel.getDateOfJoin()));
			oldUserName = employeeModel.getUsername();
			username.setText(employeeModel.getUsername());
			password.setText(employeeModel.getPassword());
			emergencyContact.setText(employeeModel.getEmergencyContact());
			emergencyMobile.setText(employeeModel.getEmergencyMobile());
			remarks.setText(employeeModel.getRemarks());
			
			// Each spinner lookup is wrapped on its own, so a failure for one field does not stop
			// the remaining ones from being restored.
			try {
				int position = bloodGroupAdapter.getPosition(employeeModel.getBloodGroup());
				bloodGroup.setSelection(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				int position = designationAdapter.getPosition(employeeModel.getDesignation());
				designation.setSelection(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				int position = departmentAdapter.getPosition(employeeModel.getDepartment());
				department.setSelection(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				int position = rightsGroupAdapter.getPosition(employeeModel.getRightsGroup());
				rightsGroupSpinner.setSelection(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			String gender = employeeModel.getGender();
			if(gender != null) {
				// Only these three strings select a button; "Transgender" maps to the Others
				// button, and any other value leaves Male checked from setupViews.
				switch (gender) {
					case "Male":
						genderMale.setChecked(true);
						break;
					case "Female":
						genderFemale.setChecked(true);
						break;
					case "Transgender":
						genderOthers.setChecked(true);
						break;
				}
			}
		}
	}
	
	private void addEmployeeTask() {
		String employeeCode = this.employeeCode.getText().toString().trim();
		String employeeName = StringUtils.getNull(this.employeeName.getText().toString().trim());
		// Gender comes from whichever radio button was last checked, so its label text is what
		// gets stored.
		String gender = StringUtils.getNull(selectedGender.getText().toString().trim());
		String email = StringUtils.getNull(this.email.getText().toString().trim());
		String mobile = StringUtils.getNull(this.mobile.getText().toString().trim());
		// String.valueOf turns a null selection into the text "null" before it is handed to
		// StringUtils.getNull.
		String department = StringUtils.getNull(String.valueOf(this.department.getSelectedItem()));
		String designation = StringUtils.getNull(String.valueOf(this.designation.getSelectedItem()));
		String rightsGroup = StringUtils.getNull(String.valueOf(rightsGroupSpinner.getSelectedItem()));
		String bloodGroup = StringUtils.getNull(String.valueOf(this.bloodGroup.getSelectedItem()));
		// The displayed date is converted back with CalenderUtils.getYearMonthDate before storage,
		// the reverse of the conversion used for display.
		String dateOfJoin = StringUtils.getNull(CalenderUtils.getYearMonthDate(this.dateOfJoin.getText().toString().trim()));
		String username = StringUtils.getNull(this.username.getText().toString().trim());
		String password = StringUtils.getNull(this.password.getText().toString().trim());
		String emergencyContact = StringUtils.getNull(this.emergencyContact.getText().toString().trim());
		String emergencyMobile = StringUtils.getNull(this.emergencyMobile.getText().toString().trim());
		String remarks = StringUtils.getNull(this.remarks.getText().toString().trim());
		
		if(isUpdate) {
			// The update is keyed by employeeMasterID and is not passed the employee code, so the
			// code field's contents are not saved in edit mode.
			long result = dbHelper.updateEmployee(employeeMasterID, employeeName, gender, email, mobile, department,
					designation, rightsGroup, bloodGroup, dateOfJoin, username, password, emergencyContact,
					emergencyMobile, remarks);
			if(result > 0) {
				// Signals EmployeeListActivity through its static flag that a record changed, then
				// closes this screen.
				EmployeeListActivity.isUpdate = true;
				finish();
			} else {
				AlertUtils.showErrorSnackBar(addEmployeeButton, "Unable update employee details!");
			}
		} else {
			long result = dbHelper.insertEmployee(employeeCode, employeeName, gender, email, mobile, department,
					designation, rightsGroup, bloodGroup, dateOfJoin, username, password, emergencyContact,
					emergencyMobile, remarks);
			if(result > 0) {
				AlertUtils.showSuccessSnackBar(addEmployeeButton, "Employee added successfully!");
				// Only the text fields are cleared; spinners and gender keep their selections for
				// the next entry.
				clearFields();
				// Fetches a fresh code from the database after the insert, so the new row is taken
				// into account.
				setNewEmployeeCode();
			} else {
				AlertUtils.showErrorSnackBar(addEmployeeButton, "Unable to add employee!");
			}
		}
	}
	
	private void clearFields() {
		employeeCode.setText("");
		employeeName.setText("");
		email.setText("");
		mobile.setText("");
		dateOfJoin.setText("");
		username.setText("");
		password.setText("");
		emergencyContact.setText("");
		emergencyMobile.setText("");
		remarks.setText("");
	}
	
	private void setNewEmployeeCode() {
		String nextEmployeeCode = dbHelper.getNextEmployeeCode();
		// Unlike setupViews, this also re-enables the field when no code comes back, because an
		// earlier call may have disabled it.
		if(!nextEmployeeCode.isEmpty()) {
			employeeCode.setText(nextEmployeeCode);
			employeeCode.setEnabled(false);
		} else
			employeeCode.setEnabled(true);
	}
	
	private boolean isUsernameAvailable() {
		String username = this.username.getText().toString().trim();
		// In edit mode an unchanged username is accepted without a database lookup.
		if(isUpdate && username.equals(oldUserName))
			return true;
		// A name equal to the admin username stored in shared preferences counts as taken even if
		// no employee row uses it.
		if(username.equals(sharedPrefs.getString("adminUsername")))
			return false;
		return !dbHelper.isUsernameExist(username);
	}
	
	private boolean mandatoryCheck() {
		// Only the employee code and name are required; this reads the untrimmed text, while
		// addEmployeeTask trims before saving.
		return !employeeCode.getText().toString().isEmpty() && !employeeName.getText().toString().isEmpty();
	}
	
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar's up arrow, enabled in initializeViews, acts the same as the back button.
		if(item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
