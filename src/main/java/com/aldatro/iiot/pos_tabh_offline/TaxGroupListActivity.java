/*
 * Manages tax groups: it lists them from the database, lets the user add, edit or delete one
 * through dialogs, and rebuilds the list after each successful write. onCreate runs four steps in
 * order. Helpers are built first, then views are bound, then listeners are attached, and last the
 * adapter is loaded by setupViews. Add and edit share one dialog layout and both block duplicate
 * names. Delete goes through a confirmation helper whose callback carries no arguments, so the id
 * to delete is held in a field between showing the alert and confirming it.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.aldatro.iiot.adapter.TaxGroupListAdapter;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.helper.SimpleAlertHelper;
import com.aldatro.iiot.interfaces.SimpleAlertInterface;
import com.aldatro.iiot.model.TaxGroupModel;
import com.aldatro.iiot.utils.AlertUtils;
import com.aldatro.iiot.utils.SoundUtils;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Screen that owns the tax group list and every dialog that changes it; each database write that
 * succeeds is followed by a full reload through setupViews.
 */
public class TaxGroupListActivity extends AppCompatActivity {

    SoundUtils soundUtils;
    FloatingActionButton addTaxGroupFab;
    ListView taxGroupList;
    TaxGroupListAdapter taxGroupListAdapter;
    DBHelper dbHelper;

    /**
     * Id of the group waiting for delete confirmation, because the alert callback receives no
     * data; it is cleared only after a delete that removes rows.
     */
    String selectedTaxToDelete = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tax_group_list);

        initializeClasses();
        initializeViews();
        listeners();
        setupViews();
    }

    private void initializeClasses() {
        dbHelper = new DBHelper(this);
        soundUtils = new SoundUtils(this);
    }

    private void initializeViews() {
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle("Tax Group List");

        taxGroupList = findViewById(R.id.taxGroupList);
        addTaxGroupFab = findViewById(R.id.addTaxGroupFab);
    }

    private void listeners() {

        addTaxGroupFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundUtils.playClick();
                showAddTaxAlert();
            }
        });


        // Both click handlers read taxGroupListAdapter only when a row is touched, so setupViews
        // must have set it by then; a null model from the adapter is ignored.
        taxGroupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TaxGroupModel taxGroupModel = taxGroupListAdapter.getItem((int) l);
                if (taxGroupModel != null) {
                    soundUtils.playPop();
                    showUpdateTaxAlert(taxGroupModel);
                }
            }
        });

        taxGroupList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                TaxGroupModel taxGroupModel = taxGroupListAdapter.getItem((int) l);
                if (taxGroupModel != null) {
                    soundUtils.playPop();
                    showDeleteAlert(taxGroupModel);
                }
                // Returning true consumes the long press, so the normal item click does not also
                // fire and open the edit dialog.
                return true;
            }
        });
    }

    /**
     * Reads every tax group again and replaces the adapter rather than changing the old one;
     * insert, update and delete all call this to show the saved state.
     */
    private void setupViews() {
        ArrayList<TaxGroupModel> taxGroupModels = dbHelper.getTaxGroupList();
        taxGroupListAdapter = new TaxGroupListAdapter(TaxGroupListActivity.this, taxGroupModels);
        taxGroupList.setAdapter(taxGroupListAdapter);
    }

    public void showAddTaxAlert() {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_tax_alert);

        EditText taxName = dialog.findViewById(R.id.taxName);
        EditText cgstPercentage = dialog.findViewById(R.id.cgstPercentage);
        EditText sgstPercentage = dialog.findViewById(R.id.sgstPercentage);
        EditText igstPercentage = dialog.findViewById(R.id.igstPercentage);
        ToggleButton activeStatusToggle = dialog.findViewById(R.id.activeStatusToggle);
        Button insertTaxButton = dialog.findViewById(R.id.insertTaxButton);
        Button cancelButton = dialog.findViewById(R.id.cancelButton);

        // New groups default to active; the toggle maps to the stored strings "Active" or
        // "InActive".
        activeStatusToggle.setChecked(true);

        insertTaxButton.setOnClickListener(v -> {
            String taxNameValue = taxName.getText().toString().trim();
            String cgst = cgstPercentage.getText().toString().trim();
            String sgst = sgstPercentage.getText().toString().trim();
            String igst = igstPercentage.getText().toString().trim();
            String status = activeStatusToggle.isChecked() ? "Active" : "InActive";

            // An empty name is silently ignored and the dialog stays open. The percentage fields
            // are not checked and are passed on as trimmed text, which may be empty.
            if (!taxNameValue.isEmpty()) {
                // A name counts as taken when the status lookup for it returns non-null; on a
                // clash the dialog stays open and the error shows on the name field.
                if (!isTaxGroupExist(taxNameValue)) {
                    insertTaxGroup(taxNameValue, cgst, sgst, igst, status);
                    dialog.dismiss();
                } else taxName.setError("Tax group name already available");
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

    private void showUpdateTaxAlert(TaxGroupModel taxGroupModel) {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reuses the add layout; only the title and button text change below, so both dialogs read
        // the same field ids.
        dialog.setContentView(R.layout.add_tax_alert);

        TextView title = dialog.findViewById(R.id.title);
        EditText taxName = dialog.findViewById(R.id.taxName);
        EditText cgstPercentage = dialog.findViewById(R.id.cgstPercentage);
        EditText sgstPercentage = dialog.findViewById(R.id.sgstPercentage);
        EditText igstPercentage = dialog.findViewById(R.id.igstPercentage);
        ToggleButton activeStatusToggle = dialog.findViewById(R.id.activeStatusToggle);
        Button insertTaxButton = dialog.findViewById(R.id.insertTaxButton);
        Button cancelButton = dialog.findViewById(R.id.cancelButton);

        title.setText("Update Tax Group");
        taxName.setText(taxGroupModel.getTaxGroupName());
        cgstPercentage.setText(taxGroupModel.getCgstPercentage());
        sgstPercentage.setText(taxGroupModel.getSgstPercentage());
        igstPercentage.setText(taxGroupModel.getIgstPercentage());
        insertTaxButton.setText("Update");

        if (taxGroupModel.getActiveStatus())
            activeStatusToggle.setChecked(true);
        else activeStatusToggle.setChecked(false);

        insertTaxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String taxNameValue = taxName.getText().toString().trim();
                String cgst = cgstPercentage.getText().toString().trim();
                String sgst = sgstPercentage.getText().toString().trim();
                String igst = igstPercentage.getText().toString().trim();
                String status = activeStatusToggle.isChecked() ? "Active" : "InActive";

                if (!taxNameValue.isEmpty()) {
                    String taxGroupId = getTaxGroupId(taxNameValue);
                    // The edit is allowed if no group has the typed name, or if the group that has
                    // it is this one (ids compared ignoring case), so saving without renaming
                    // works. Example: editing id "3" and typing a name owned by id "7" shows the
                    // error; typing a name that maps back to "3" saves.
                    if (taxGroupId == null || taxGroupId.equalsIgnoreCase(taxGroupModel.getId())) {
                        updateTaxGroup(taxGroupModel.getId(), taxNameValue, cgst, sgst, igst, status);
                        dialog.dismiss();
                    } else taxName.setError("Tax group name already available");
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

    private void showDeleteAlert(TaxGroupModel taxGroupModel) {
        // Store the id before showing the alert, since onConfirm reads it later from this field.
        selectedTaxToDelete = taxGroupModel.getId();
        new SimpleAlertHelper().showAlert(this, "Are you sure you want to delete?", "Delete",
                "Cancel", simpleAlertInterface, true);
    }

    SimpleAlertInterface simpleAlertInterface = new SimpleAlertInterface() {
        @Override
        public void onConfirm() {
            // The delete and the list rebuild touch views, so they are posted to the UI thread
            // whichever thread the helper calls back on.
            TaxGroupListActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    deleteTaxGroup(selectedTaxToDelete);
                }
            });
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onNeutral(String neutralButton) {

        }

    };

    private void insertTaxGroup(String name, String cgst, String sgst, String igst, String activeStatus) {
        // A returned row id above zero means the insert worked; zero or a negative value shows the
        // error snackbar and leaves the list unchanged.
        long taxId = dbHelper.insertTaxGroup(name, cgst, sgst, igst, activeStatus);
        if (taxId > 0) {
            // Snackbars use the FAB as their anchor view, since it is always on screen.
            AlertUtils.showSuccessSnackBar(addTaxGroupFab, "Tax group added successfully!");
            setupViews();
        } else AlertUtils.showErrorSnackBar(addTaxGroupFab, "Unable to add tax group!");
    }

    private void updateTaxGroup(String taxId, String name, String cgst, String sgst, String igst, String activeStatus) {
        // The returned count of changed rows decides success; zero means no row matched the id or
        // nothing was written.
        int updateStatus = dbHelper.updateTaxGroup(taxId, name, cgst, sgst, igst, activeStatus);
        if (updateStatus > 0) {
            AlertUtils.showSuccessSnackBar(addTaxGroupFab, "Tax group details updated!");
            setupViews();
        } else AlertUtils.showErrorSnackBar(addTaxGroupFab, "Unable to update tax group details!");
    }

    private boolean isTaxGroupExist(String taxGroupName) {
        // Only checks whether a status comes back for the name; the status value itself is not
        // used.
        return dbHelper.getTaxGroupStatus(taxGroupName) != null;
    }

    private String getTaxGroupId(String taxGroupName) {
        return dbHelper.getTaxGroupId(taxGroupName);
    }

    private void deleteTaxGroup(String taxGroupId) {
        int rowCount = dbHelper.deleteTaxGroup(taxGroupId);
        // On failure the pending id stays set, but every new long press overwrites it before the
        // next confirmation.
        if (rowCount > 0) {
            selectedTaxToDelete = "";
            AlertUtils.showSuccessSnackBar(addTaxGroupFab, "Tax group deleted successfully!");
            setupViews();
        } else AlertUtils.showErrorSnackBar(addTaxGroupFab, "Unable to delete tax group!");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The action bar's up arrow, enabled in initializeViews, behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

}
