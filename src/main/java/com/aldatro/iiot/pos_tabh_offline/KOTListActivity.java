/*
 * Manages KOT entries, each holding a name, IP address, port and active flag stored through
 * DBHelper. The list loads in onCreate and reloads after every successful insert, update or
 * delete. The floating button opens an add dialog, a row tap opens the same layout in update mode,
 * and a long press asks for confirmation before deleting. Both dialogs require all three text
 * fields and refuse a name already held by another entry. The entry chosen for deletion is kept in
 * a field until the alert's confirm callback uses it.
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

import com.aldatro.iiot.adapter.KOTListAdapter;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.helper.SimpleAlertHelper;
import com.aldatro.iiot.interfaces.SimpleAlertInterface;
import com.aldatro.iiot.model.KOTModel;
import com.aldatro.iiot.utils.AlertUtils;
import com.aldatro.iiot.utils.SoundUtils;

import java.util.ArrayList;
import java.util.Objects;

public class KOTListActivity extends AppCompatActivity {
    ListView KOTList;
    FloatingActionButton addKOTFab;
    /**
     * Adapter currently on screen. It is replaced on each reload, and row taps and long presses
     * read their item from it.
     */
    KOTListAdapter kotArrayAdapter;
    DBHelper dbHelper;
    SoundUtils soundUtils;

    /**
     * Entry chosen by a long press, held here because the confirm callback takes no argument. It
     * is cleared to null only after a successful delete.
     */
    KOTModel selectedKotToDelete = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kot_list);
        initializeClasses();
        initializeViews();
        listeners();
        // setupViews runs last because it needs KOTList, which is bound in initializeViews.
        setupViews();
    }

    //Initialize the classes
    private void initializeClasses() {
        dbHelper = new DBHelper(this);
        soundUtils = new SoundUtils(this);
    }

    //Initialize the views
    private void initializeViews() {
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        this.setTitle("KOT List");
        KOTList = findViewById(R.id.KOTList);
        addKOTFab = findViewById(R.id.addKOTFab);
    }

    //Adding listeners for the elements
    private void listeners() {
        addKOTFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundUtils.playPop();
                showAddKOTAlert();
            }
        });
        KOTList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is cast to int and used as the adapter index. A null item means no
                // dialog opens.
                KOTModel kotModel = kotArrayAdapter.getItem((int) id);
                if (kotModel != null) {
                    soundUtils.playPop();
                    showUpdateKOTAlert(kotModel);
                }
            }
        });
        KOTList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                KOTModel kotModel = kotArrayAdapter.getItem((int) id);
                if (kotModel != null) {
                    soundUtils.playPop();
                    showDeleteAlert(kotModel);
                }
                // Consumes the long press so the item click handler does not also open the update
                // dialog.
                return true;
            }
        });
    }

    //Set up the views
    private void setupViews() {
        // Reads the whole list from the database each time and replaces the adapter, so the screen
        // reflects the latest insert, update or delete.
        ArrayList<KOTModel> KOTArrayList = dbHelper.getKOTList();
        kotArrayAdapter = new KOTListAdapter(this, KOTArrayList);
        KOTList.setAdapter(kotArrayAdapter);
    }

    //Show add KOT alert message
    private void showAddKOTAlert() {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_kot_alert);

        final EditText kot = dialog.findViewById(R.id.kotName);
        final EditText ipAddress = dialog.findViewById(R.id.ipAddress);
        final EditText portNumber = dialog.findViewById(R.id.portNumber);
        final ToggleButton activeStatusToggle = dialog.findViewById(R.id.activeStatusToggle);
        Button confirmButton = dialog.findViewById(R.id.insertKOTButton);
        Button cancelButton = dialog.findViewById(R.id.cancelButton);

        // New entries start with the toggle on, so they default to "Active".
        activeStatusToggle.setChecked(true);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are trimmed, so input made only of spaces counts as empty.
                String kotName = kot.getText().toString().trim();
                String kotIpAddress = ipAddress.getText().toString().trim();
                String kotPortNumber = portNumber.getText().toString().trim();
                String activeStatus;
                if (activeStatusToggle.isChecked()) {
                    activeStatus = "Active";
                } else {
                    activeStatus = "InActive";
                }
                // All three fields are only checked for being non-empty; the IP and port text is
                // passed on as typed.
                if (!kotName.isEmpty() && !kotIpAddress.isEmpty() && !kotPortNumber.isEmpty()) {
                    // A name counts as taken when getKOTStatus returns non-null for it. In that
                    // case the dialog stays open and the name field shows an error.
                    if (!isKotExist(kotName)) {
                        insertKOT(kotName, kotIpAddress, kotPortNumber, activeStatus);
                        // The dialog closes once the insert is attempted, whatever its outcome.
                        // insertKOT reports success or failure with a snackbar.
                        dialog.dismiss();
                    } else {
                        kot.setError("KOT name already available");
                    }
                } else {
                    // Only the first empty field gets an error per tap, checked in the order name,
                    // IP, port. For example, a filled name with empty IP and port marks only the
                    // IP field.
                    if (kotName.isEmpty()) {
                        kot.setError("Enter KOT name");
                    } else if (kotIpAddress.isEmpty()) {
                        ipAddress.setError("Enter IP address");
                    } else {
                        portNumber.setError("Enter port number");
                    }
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

    //Show update KOT alert message
    private void showUpdateKOTAlert(final KOTModel kotModel) {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reuses the add layout. The title, button text, fields and toggle are overwritten below
        // to turn it into an update form for this entry.
        dialog.setContentView(R.layout.add_kot_alert);

        TextView title = dialog.findViewById(R.id.title);
        final EditText kot = dialog.findViewById(R.id.kotName);
        final EditText ipAddress = dialog.findViewById(R.id.ipAddress);
        final EditText portNumber = dialog.findViewById(R.id.portNumber);
        final ToggleButton activeStatusToggle = dialog.findViewById(R.id.activeStatusToggle);
        Button confirmButton = dialog.findViewById(R.id.insertKOTButton);
        Button cancelButton = dialog.findViewById(R.id.cancelButton);

        title.setText("Update KOT");
        kot.setText(kotModel.getKOTName());
        ipAddress.setText(kotModel.getIpAddress());
        portNumber.setText(kotModel.getPortNumber());
        confirmButton.setText("Update");
        // The stored active flag is a boolean here. It is mapped onto the toggle, and back to the
        // "Active"/"InActive" strings on save.
        if (kotModel.getActiveStatus()) {
            activeStatusToggle.setChecked(true);
        } else {
            activeStatusToggle.setChecked(false);
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String kotName = kot.getText().toString().trim();
                String kotIpAddress = ipAddress.getText().toString().trim();
                String kotPortNumber = portNumber.getText().toString().trim();
                String activeStatus;
                if (activeStatusToggle.isChecked()) {
                    activeStatus = "Active";
                } else {
                    activeStatus = "InActive";
                }
                if (!kotName.isEmpty() && !kotIpAddress.isEmpty() && !kotPortNumber.isEmpty()) {
                    String existingKotId = getKOTId(kotName);
                    // The name is allowed when no entry has it, or when the entry that has it is
                    // this one (ids compared ignoring case), so keeping the same name works.
                    // Renaming to a name held by another entry is refused with an error.
                    if (existingKotId == null || existingKotId.equalsIgnoreCase(kotModel.getId())) {
                        updateKOT(kotModel, kotName, kotIpAddress, kotPortNumber, activeStatus);
                        dialog.dismiss();
                    } else {
                        kot.setError("KOT name already available");
                    }
                } else {
                    if (kotName.isEmpty()) {
                        kot.setError("Enter KOT name");
                    } else if (kotIpAddress.isEmpty()) {
                        ipAddress.setError("Enter IP address");
                    } else {
                        portNumber.setError("Enter port number");
                    }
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

    //Show delete alert message before deleting KOT
    private void showDeleteAlert(KOTModel kotModel) {
        selectedKotToDelete = kotModel;
        // Uses the overload without a neutral label, so there is no status switch here. onNeutral
        // below does nothing.
        new SimpleAlertHelper().showAlert(KOTListActivity.this,
                "Are you sure you want to delete?",
                "Delete", "Cancel", simpleAlertInterface, true);
    }

    //Initialize simple alert interface
    SimpleAlertInterface simpleAlertInterface = new SimpleAlertInterface() {
        @Override
        public void onConfirm() {
            // Posts the delete to the UI thread so the snackbar and list reload run there,
            // whichever thread the helper calls back on.
            KOTListActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    deleteKOT(selectedKotToDelete);
                }
            });
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onNeutral(final String status) {

        }
    };

    //Insert a new KOT into the database
    private void insertKOT(String kotName, String kotIpAddress, String kotPortNumber, String activeStatus) {
        long rowId = dbHelper.insertKOT(kotName, kotIpAddress, kotPortNumber, activeStatus);
        // A positive row id counts as success. Anything else shows an error and leaves the list as
        // it is.
        if (rowId > 0L) {
            AlertUtils.showSuccessSnackBar(addKOTFab, "KOT added successfully!");
            setupViews();
        } else {
            AlertUtils.showErrorSnackBar(addKOTFab, "Unable to add KOT!");
        }
    }

    //Update the selected KOT in the database
    private void updateKOT(KOTModel kotModel, String kotName, String kotIpAddress, String kotPortNumber, String activeStatus) {
        int rowsAffected = dbHelper.updateKOT(kotModel, kotName, kotIpAddress, kotPortNumber, activeStatus);
        // Zero rows updated shows an error and the list is not reloaded, so the old values stay on
        // screen.
        if (rowsAffected > 0) {
            AlertUtils.showSuccessSnackBar(addKOTFab, "KOT details updated!");
            setupViews();
        } else {
            AlertUtils.showErrorSnackBar(addKOTFab, "Unable to update KOT details!");
        }
    }

    //Delete the selected KOT in the database
    private void deleteKOT(KOTModel kotModel) {
        int rowsAffected = dbHelper.deleteKOT(kotModel);
        if (rowsAffected > 0) {
            // The selection is cleared only on success, so after a failed delete it still points
            // at the same entry.
            selectedKotToDelete = null;
            AlertUtils.showSuccessSnackBar(addKOTFab, "KOT deleted successfully!");
            setupViews();
        } else {
            AlertUtils.showErrorSnackBar(addKOTFab, "Unable to delete KOT!");
        }
    }

    //Check a particular KOT name exists in the database or not
    private boolean isKotExist(String kotName) {
        // Existence is inferred from getKOTStatus returning non-null for the name.
        return dbHelper.getKOTStatus(kotName) != null;
    }

    //Get the id of the KOT with the given name, or null if none exists
    private String getKOTId(String kotName) {
        // The update dialog uses this id to tell a clash with another entry apart from the entry
        // keeping its own name.
        return dbHelper.getKOTId(kotName);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in initializeViews behaves as a back press.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
