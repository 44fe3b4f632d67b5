/*
 * Manages tables grouped by floor: a spinner picks a floor, a grid shows that floor's tables, and
 * dialogs add, edit or delete tables through DBHelper. When the screen is opened with the boolean
 * extra "selectTable", a tap instead stores the table and floor names in the shared AppData fields
 * and closes the screen. Deletion is split between an alert and its callback, so the id of the
 * table to delete is kept in a field between them. After each successful insert, update or delete,
 * the floor list is reloaded from the database.
 */
package com.aldatro.iiot.pos_tabh_offline;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.aldatro.iiot.adapter.TableListAdapter;
import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.helper.SimpleAlertHelper;
import com.aldatro.iiot.interfaces.SimpleAlertInterface;
import com.aldatro.iiot.model.TableModel;
import com.aldatro.iiot.utils.AlertUtils;
import com.aldatro.iiot.utils.SoundUtils;

import java.util.ArrayList;
import java.util.Objects;

public class TableListActivity extends AppCompatActivity {
    DBHelper dbHelper;
    SoundUtils soundUtils;
    Spinner floorSpinner;
    /**
     * Its items are floor names, which the spinner's selection listener reads to choose which
     * tables to load.
     */
    ArrayAdapter<String> floorAdapter;
    FloatingActionButton addTableFab;
    GridView tableGrid;

    /**
     * Replaced with a new adapter on every updateTableGrid call; the grid click handlers always
     * read whichever instance is current.
     */
    TableListAdapter tableListAdapter;

    /**
     * Holds the most recently selected floor name, and stays empty until the spinner reports a
     * selection.
     */
    String selectedFloor = "";

    /**
     * Taken from the intent extra. It defaults to false, and in that case a tap opens the edit
     * dialog rather than picking a table.
     */
    boolean selectTable = false;

    /**
     * Written by showDeleteAlert and read by the confirm callback; deleteTable clears it back to
     * empty only when a row was deleted.
     */
    String selectedTableToDelete = "";

    /**
     * Only onConfirm acts: it deletes the table whose id was stored in selectedTableToDelete when
     * the alert was shown.
     */
    SimpleAlertInterface simpleAlertInterface = new SimpleAlertInterface() {
        @Override
        public void onConfirm() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    deleteTable(selectedTableToDelete);
                }
            });
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onNeutral(String source) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_list);

        initializeClasses();
        initializeViews();
        listeners();
        setupViews();
    }

    private void initializeClasses() {
        dbHelper = new DBHelper(TableListActivity.this);
        soundUtils = new SoundUtils(TableListActivity.this);

        // Read before the listeners are attached, so the grid click handler can tell which mode it
        // is in.
        selectTable = getIntent().getBooleanExtra("selectTable", false);
    }

    private void initializeViews() {
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle("Table Master");

        tableGrid = findViewById(R.id.tableGrid);

        addTableFab = findViewById(R.id.addTableFab);

        floorSpinner = findViewById(R.id.floorSpinner);
    }

    private void listeners() {
        floorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The row id is cast to int and used to fetch the floor name from floorAdapter,
                // and the grid is then rebuilt for that floor.
                selectedFloor = floorAdapter.getItem((int)l);
                updateTableGrid(selectedFloor);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        tableGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TableModel tableModel = tableListAdapter.getItem((int)l);
                if (tableModel != null) {
                    // In selection mode the chosen names go into the static AppData fields and the
                    // activity finishes; otherwise the edit dialog opens with the table's current
                    // values.
                    if (selectTable) {
                        AppData.tableName = tableModel.getTableName();
                        AppData.floorName = tableModel.getFloorName();
                        finish();
                    } else {
                        soundUtils.playPop();
                        showUpdateTableAlert(tableModel);
                    }
                }

            }
        });

        tableGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A long press offers deletion even in selection mode. It returns true, which
                // consumes the press so no normal click follows.
                TableModel tableModel = tableListAdapter.getItem((int)l);
                if (tableModel != null) {
                    soundUtils.playPop();
                    showDeleteAlert(tableModel);
                }
                return true;
            }
        });

        addTableFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundUtils.playPop();
                showAddTableAlert();
            }
        });
    }

    private void setupViews() {

        // Both true flags are passed to getFloorList unchanged; setting a fresh adapter replaces
        // the spinner's contents with the current floor names.
        ArrayList<String> floorList = dbHelper.getFloorList(true, true);
        floorAdapter = new ArrayAdapter<String>(TableListActivity.this, android.R.layout.simple_spinner_dropdown_item, floorList);
        floorSpinner.setAdapter(floorAdapter);
    }

    public void updateTableGrid(String floorName) {
        // Builds a new adapter from the given floor's table rows, with the true flag passed
        // through to getTableList.
        ArrayList<TableModel> tableList = dbHelper.getTableList(floorName, true);
        tableListAdapter = new TableListAdapter(TableListActivity.this, tableList);
        tableGrid.setAdapter(tableListAdapter);
    }

    private void showAddTableAlert() {

        // The add_table_alert layout is also reused by showUpdateTableAlert, which relabels it.
        Dialog dialog = new Dialog(TableListActivity.this);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_table_alert);

        final EditText floorName = dialog.findViewById(R.id.floorName);
        final EditText tableName = dialog.findViewById(R.id.tableName);
        final EditText noOfChairs = dialog.findViewById(R.id.noOfChairs);
        final ToggleButton activeStatusToggle = dialog.findViewById(R.id.activeStatusToggle);
        final Button insertButton = dialog.findViewById(R.id.insertTableButton);
        final Button cancelButton = dialog.findViewById(R.id.cancelButton);

        // New tables default to active.
        activeStatusToggle.setChecked(true);

        insertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String floor = floorName.getText().toString().trim();
                String table = tableName.getText().toString().trim();
                String chairs = noOfChairs.getText().toString().trim();
                // The toggle is stored as the text "Active" or "InActive", not as a boolean.
                // Chairs may be empty and is passed on trimmed, as typed.
                String activeStatus = activeStatusToggle.isChecked()? "Active" : "InActive";
                // Floor and table names must be non-empty after trimming, and the dialog closes
                // only when the insert is attempted. If both are blank, only the floor error is
                // shown: floor "  " and table "" mark just the floor field.
                if (!floor.isEmpty() && !table.isEmpty()) {
                    insertTable(floor, table, chairs, activeStatus);
                    dialog.dismiss();
                } else if (floor.isEmpty()) {
                    floorName.setError("Floor name can't be empty");
                } else {
                    tableName.setError("Table name can't be empty");
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void showUpdateTableAlert(TableModel tableModel) {

        // Uses the same layout as the add dialog, prefilled from tableModel, with the title and
        // button text changed.
        Dialog dialog = new Dialog(TableListActivity.this);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_table_alert);

        final TextView title = dialog.findViewById(R.id.title);
        final EditText floorName = dialog.findViewById(R.id.floorName);
        final EditText tableName = dialog.findViewById(R.id.tableName);
        final EditText noOfChairs = dialog.findViewById(R.id.noOfChairs);
        final ToggleButton activeStatusToggle = dialog.findViewById(R.id.activeStatusToggle);
        final Button insertButton = dialog.findViewById(R.id.insertTableButton);
        final Button cancelButton = dialog.findViewById(R.id.cancelButton);

        floorName.setText(tableModel.getFloorName());
        tableName.setText(tableModel.getTableName());
        noOfChairs.setText(tableModel.getChairs());
        insertButton.setText("Update");
        title.setText("Update Table");

        // The model's boolean status sets the toggle, which is turned back into "Active" or
        // "InActive" on save.
        if (tableModel.getActiveStatus()){
            activeStatusToggle.setChecked(true);
        } else {
            activeStatusToggle.setChecked(false);
        }

        insertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String floor = floorName.getText().toString().trim();
                String table = tableName.getText().toString().trim();
                String chairs = noOfChairs.getText().toString().trim();
                String activeStatus = activeStatusToggle.isChecked()? "Active" : "InActive";
                if (!floor.isEmpty() && !table.isEmpty()) {
                    // Same validation as the add dialog; the edit is saved against the original
                    // row id, so changing the floor or table name updates that row rather than
                    // adding one.
                    updateTable(tableModel.getId(), floor, table, chairs, activeStatus);
                    dialog.dismiss();
                } else if (floor.isEmpty()) {
                    floorName.setError("Floor name can't be empty");
                } else {
                    tableName.setError("Table name can't be empty");
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void showDeleteAlert(TableModel tableModel) {
        // The id is stored for the confirm callback because SimpleAlertInterface.onConfirm takes
        // no arguments.
        selectedTableToDelete = tableModel.getId();
        new SimpleAlertHelper().showAlert(TableListActivity.this, "Are you sure you want to delete?", "Delete",  "Cancel", simpleAlertInterface, true);
    }

    private void insertTable(String floorName, String tableName, String chairs, String activeStatus){
        // A returned id above zero counts as success; any other value shows an error and leaves
        // the lists as they were.
        long tableId = dbHelper.insertTable(floorName, tableName, chairs, activeStatus);
        if (tableId > 0) {
            AlertUtils.showSuccessSnackBar(addTableFab, "Table added successfully!");
            // Reloading the floor list lets a floor typed for the first time appear in the
            // spinner.
            setupViews();
        } else {
            AlertUtils.showErrorSnackBar(addTableFab, "Unable to add table!");
        }
    }

    private void updateTable(String tableId, String floorName, String tableName, String chairs, String activeStatus){
        // A result above zero counts as success; zero or less shows the error snackbar.
        int result = dbHelper.updateTable(tableId, floorName, tableName, chairs, activeStatus);
        if (result > 0) {
            AlertUtils.showSuccessSnackBar(addTableFab, "Table details updated!");
            setupViews();
        } else {
            AlertUtils.showErrorSnackBar(addTableFab, "Unable to update table details!");
        }
    }

    private void deleteTable(String tableId) {
        // On success the stored id is cleared and the floor list reloaded; on failure the id stays
        // set.
        int result = dbHelper.deleteTable(tableId);
        if (result > 0) {
            selectedTableToDelete = "";
            AlertUtils.showSuccessSnackBar(addTableFab, "Table deleted successfully!");
            setupViews();
        } else {
            AlertUtils.showErrorSnackBar(addTableFab, "Unable to delete table!");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is handled like the back button, so in selection mode it leaves without
        // setting AppData.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
