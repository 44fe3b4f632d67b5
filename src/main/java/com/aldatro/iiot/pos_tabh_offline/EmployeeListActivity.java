/*
 * Lists employees loaded through DBHelper, filters them live by name, and opens
 * NewEmployeeActivity to add one (from the button) or edit one (from a row tap, which passes the
 * model in a Bundle). A long press opens a confirm alert whose callbacks either delete the
 * employee or switch its active status. The chosen employee's ID is kept in a field between the
 * alert and its callback. The list is reloaded in onResume and after each successful delete or
 * status change, so edits made on the other screen show when the user comes back.
 */
package com.aldatro.iiot.pos_tabh_offline;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.aldatro.iiot.adapter.EmployeeListAdapter;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.helper.SimpleAlertHelper;
import com.aldatro.iiot.interfaces.SimpleAlertInterface;
import com.aldatro.iiot.model.EmployeeModel;
import com.aldatro.iiot.utils.AlertUtils;
import com.aldatro.iiot.utils.SoundUtils;

import java.util.ArrayList;
import java.util.Objects;

public class EmployeeListActivity extends AppCompatActivity {
    /**
     * Log tag, taken from the runtime simple name of the class.
     */
    String tag = getClass().getSimpleName();
    /**
     * Adapter currently on screen. It is replaced on every search keystroke and every reload, and
     * row clicks read items from it, so indexes always refer to the list the user sees.
     */
    ArrayAdapter<EmployeeModel> employeeAdapter;
    EditText searchEmployee;
    ListView employeeList;
    FloatingActionButton addEmployeeFab;
    /**
     * Full list from the database and the source the search filter reads. Only setupViews replaces
     * it.
     */
    ArrayList<EmployeeModel> employeeArrayList;
    SoundUtils soundUtils;
    DBHelper dbHelper;
    /**
     * ID of the employee picked by a long press, stored here because the alert callbacks receive
     * no employee. It is reset to empty after a successful delete or status change.
     */
    String selectedEmployeeToDelete = "";
    /**
     * Static flag read in onResume. When it is true, a one-time "updated" snackbar is shown and
     * the flag is cleared.
     */
    static boolean isUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_list);
        // Helpers are created before the listeners are attached, since the click handlers use
        // soundUtils. The list itself is filled later, in onResume.
        initializeClasses();
        initializeViews();
        listeners();
    }

    //Initialize the classes
    private void initializeClasses() {
        dbHelper = new DBHelper(this);
        soundUtils = new SoundUtils(this);
    }

    //Initialize the views
    private void initializeViews() {
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        searchEmployee = findViewById(R.id.searchEmployee);
        employeeList = findViewById(R.id.employeeList);
        addEmployeeFab = findViewById(R.id.addEmployeeFab);
    }

    //Adding listeners for the elements
    private void listeners() {
        addEmployeeFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundUtils.playClick();
                Intent newEmployeeIntent = new Intent(EmployeeListActivity.this, NewEmployeeActivity.class);
                startActivity(newEmployeeIntent);
            }
        });
        employeeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                soundUtils.playClick();
                // The row id is cast to int and used as an index into the current adapter.
                openAddEmployeePage((int) id);
            }
        });
        employeeList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the same id-as-index lookup. A null item still consumes the long press but
                // shows no alert.
                EmployeeModel model = employeeAdapter.getItem((int) id);
                if (model != null) {
                    soundUtils.playPop();
                    showDeleteAlert(model);
                }
                // Returning true consumes the long press so the normal item click does not also
                // fire.
                return true;
            }
        });
        searchEmployee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence searchText, int start, int before, int count) {
                // Does a case-insensitive substring match over the full list, skipping names
                // shorter than the query because they cannot contain it. For "an", "Anita" and
                // "Ryan" match, while "Al" is skipped by length.
                int textLength = searchText.length();
                ArrayList<EmployeeModel> tempList = new ArrayList<>();
                for (EmployeeModel employeeModel : employeeArrayList) {
                    if (textLength <= employeeModel.getEmployeeName().length()) {
                        if (employeeModel.getEmployeeName().toLowerCase().contains(searchText.toString().toLowerCase())) {
                            tempList.add(employeeModel);
                        }
                    }
                }
                // Sets a new adapter over the filtered copy on every change. employeeArrayList
                // itself is never narrowed, so deleting characters widens the results again.
                employeeAdapter = new EmployeeListAdapter(EmployeeListActivity.this, tempList);
                try {
                    employeeList.setAdapter(employeeAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    //Set up the views with necessary data
    private void setupViews() {
        // Reloads from the database. On a null result the previous adapter and list stay as they
        // were.
        employeeArrayList = dbHelper.getEmployeeList();
        if (employeeArrayList != null) {
            employeeAdapter = new EmployeeListAdapter(this, employeeArrayList);
            employeeList.setAdapter(employeeAdapter);
        }
    }

    //Open add employee details page
    private void openAddEmployeePage(int position) {
        // Looks up the given index in the adapter on screen, which may be the filtered one. The
        // model is passed as a Serializable extra under the key "employeeModel".
        EmployeeModel employeeModel = employeeAdapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("employeeModel", employeeModel);
        Intent intent = new Intent(EmployeeListActivity.this, NewEmployeeActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    //Show delete alert message before deleting employee
    private void showDeleteAlert(EmployeeModel employeeModel) {
        // The neutral button offers the opposite of the current status: "Active" in any letter
        // case gives "InActive", and any other value gives "Active".
        String neutralType = "Active";
        if (employeeModel.getActiveStatus().equalsIgnoreCase("Active")) {
            neutralType = "InActive";
        }
        selectedEmployeeToDelete = employeeModel.getEmployeeMasterID();
        new SimpleAlertHelper().showAlert(EmployeeListActivity.this,
                "Are you sure you want to delete?",
                "Delete", "Cancel", neutralType, simpleAlertInterface, true);
        LogUtils.i(tag, neutralType + "," + employeeModel.getActiveStatus());
    }

    //Initialize simple alert interface
    SimpleAlertInterface simpleAlertInterface = new SimpleAlertInterface() {
        @Override
        public void onConfirm() {
            // Posts the delete to the UI thread so the snackbar and list reload run there,
            // whichever thread the helper calls back on.
            EmployeeListActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    deleteEmployee(selectedEmployeeToDelete);
                }
            });
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onNeutral(final String status) {
            EmployeeListActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Applies the status string handed to onNeutral to the stored employee ID,
                    // also on the UI thread.
                    changeEmployeeStatus(selectedEmployeeToDelete, status);
                }
            });
        }
    };

    //Delete the selected employee
    private void deleteEmployee(String employeeId) {
        int rowsAffected = dbHelper.deleteEmployee(employeeId);
        // Success means at least one row was deleted. On failure the selected ID is kept and the
        // list is not reloaded.
        if (rowsAffected > 0) {
            selectedEmployeeToDelete = "";
            AlertUtils.showSuccessSnackBar(addEmployeeFab, "Employee deleted successfully!");
            setupViews();
        } else {
            AlertUtils.showErrorSnackBar(addEmployeeFab, "Unable to delete employee!");
        }
    }

    //Change the active status of the selected employee
    private void changeEmployeeStatus(String employeeId,String status) {
        int rowsAffected = dbHelper.updateEmployeeStatus(employeeId,status);
        // Follows the deleteEmployee pattern: a positive row count clears the selection and
        // reloads the list, while zero only shows an error.
        if(rowsAffected>0){
            selectedEmployeeToDelete = "";
            AlertUtils.showSuccessSnackBar(addEmployeeFab, "Employee status Changed!");
            setupViews();
        }
        else {
            AlertUtils.showErrorSnackBar(addEmployeeFab, "Unable to change employee status!");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow, enabled in initializeViews, is handled as a back press.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Reloading here rather than in onCreate refreshes the list on first start and again after
        // returning from NewEmployeeActivity.
        setupViews();
        if (isUpdate) {
            AlertUtils.showSuccessSnackBar(employeeList, "Employee details updated!");
            isUpdate = false;
        }
        super.onResume();
    }
}
