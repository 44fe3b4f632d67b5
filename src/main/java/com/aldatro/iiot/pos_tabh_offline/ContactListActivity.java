/*
 * Shows customers or suppliers, chosen by the contactType extra, with live search by name,
 * editing, deletion and switching a contact's active status. The mode is read from the launching
 * intent in initializeClasses, but the list itself loads in onResume through setupViews, so it
 * refreshes each time the screen comes back to the front, for example after returning from
 * NewContactActivity. When started with selectCustomer, tapping a row stores that contact's name
 * and code in AppData and closes the screen instead of opening the editor. A long press opens a
 * three-button alert whose callbacks act on the master id kept in selectedContactToDelete.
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

import com.aldatro.iiot.adapter.ContactsListAdapter;
import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.constants.Constants;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.helper.SimpleAlertHelper;
import com.aldatro.iiot.interfaces.SimpleAlertInterface;
import com.aldatro.iiot.model.ContactsModel;
import com.aldatro.iiot.utils.AlertUtils;
import com.aldatro.iiot.utils.SoundUtils;

import java.util.ArrayList;
import java.util.Objects;

public class ContactListActivity extends AppCompatActivity {
    FloatingActionButton addContactFab;
    DBHelper dbHelper;
    ListView contactList;
    ArrayList<ContactsModel> contactsArrayList;
    ArrayAdapter<ContactsModel> contactsAdapter;
    SoundUtils soundUtils;
    /**
     * Defaults to 0 when the extra is missing; a value equal to neither contact constant leaves
     * the title unset, loads no list, and makes delete and status changes do nothing.
     */
    int contactMode = 0;
    EditText searchContact;
    boolean selectCustomer = false;
    /**
     * Static, so it outlives this instance and can be set from other classes; onResume shows a
     * notice for it once and then clears it.
     */
    static boolean isUpdated = false;
    String tag = this.getClass().getSimpleName();
    /**
     * Master id of the contact targeted by the delete/status alert; reset to empty after a
     * successful change.
     */
    String selectedContactToDelete = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        initializeClasses();
        initializeViews();
        listeners();
    }

    private void initializeClasses() {
        dbHelper = new DBHelper(this);
        soundUtils = new SoundUtils(this);
        contactMode = getIntent().getIntExtra("contactType",0);
       if (contactMode == Constants.contactCustomer){
            setTitle("Customers"); // Customer mode -> 2
        } else if (contactMode == Constants.contactSupplier){
            setTitle("Suppliers"); // Supplier mode -> 4
        }
       selectCustomer = getIntent().getBooleanExtra("selectCustomer",false);
    }

    private void initializeViews() {
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        searchContact = findViewById(R.id.searchContact);
        contactList = findViewById(R.id.contactList);
        addContactFab = findViewById(R.id.addContactFab);
    }

    private void listeners() {
        addContactFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundUtils.playClick();
                Intent intent = new Intent(ContactListActivity.this, NewContactActivity.class);
                intent.putExtra("contactType", contactMode);
                startActivity(intent);
            }
        });
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks the row up in the current adapter, which after a search is the filtered
                // one rather than the full list.
                ContactsModel contactsModel = contactsAdapter.getItem((int)id);
                if (contactsModel != null) {
                    if (selectCustomer) {
                        // In selection mode the choice is handed back through shared AppData
                        // fields instead of a result intent, and the screen then closes.
                        AppData.customerName = contactsModel.getName();
                        AppData.customerCode = contactsModel.getCode();
                        finish();
                    } else {
                        openAddContactPage(contactsModel);
                    }
                }
            }
        });
        contactList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ContactsModel contactsModel = contactsAdapter.getItem((int)id);
                if (contactsModel != null){
                    soundUtils.playPop();
                    showDeleteAlert(contactsModel);
                }
                return true;
            }
        });
        searchContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Case-insensitive substring match on the name; names shorter than the query are
                // skipped early since they cannot contain it. Query "an" matches "Anita" and
                // "Jordan"; an empty query matches every contact.
                int textLength = s.length();
                ArrayList<ContactsModel> tempArrayList = new ArrayList<>();
                for (ContactsModel c: contactsArrayList){
                    if (textLength <= c.getName().length()) {
                        if (c.getName().toLowerCase().contains(s.toString().toLowerCase())) {
                            tempArrayList.add(c);
                        }
                    }
                }
                // Builds a new adapter over the matches on every keystroke; contactsArrayList
                // itself is never filtered, so clearing the query shows every contact again.
                contactsAdapter = new ContactsListAdapter(ContactListActivity.this,tempArrayList);
                try{
                    contactList.setAdapter(contactsAdapter);
                } catch (Exception ex){
                    ex.printStackTrace();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Called from onResume rather than onCreate, so it runs on first display and again each time
     * the activity returns, picking up changes made in NewContactActivity.
     */
    private void setupViews() {
        if (contactMode == Constants.contactCustomer){
            contactsArrayList = dbHelper.getCustomerList();
        } else if (contactMode == Constants.contactSupplier){
            contactsArrayList = dbHelper.getSupplierList();
        }

        // Stays null when the mode matches neither constant, and then no adapter is set.
        if (contactsArrayList != null) {
            contactsAdapter = new ContactsListAdapter(this,contactsArrayList);
            contactList.setAdapter(contactsAdapter);
        }
    }

    private void openAddContactPage(ContactsModel contactsModel){
        // Cleared before opening the editor, so a notice appears on return only if the flag is set
        // again while the editor is open.
        isUpdated = false;
        Bundle bundle = new Bundle();
        // The model goes in serialized, and the mode goes with it so the editor knows which kind
        // of contact it holds.
        bundle.putSerializable("contactModel",contactsModel);
        Intent intent = new Intent(ContactListActivity.this, NewContactActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("contactType", contactMode);
        startActivity(intent);
    }
    
    private void showDeleteAlert(ContactsModel contactsModel){
        // The third button offers the opposite of the current status: an "Active" contact (any
        // case) gets "InActive", and any other status gets "Active". Its label comes back to
        // onNeutral and is used as the new status.
        String negativeButtonText = "Active";
        if (contactsModel.getActiveStatus().equalsIgnoreCase("Active")){
            negativeButtonText = "InActive";
        }
        // Only the master id is kept, since the delete and status calls need nothing else from the
        // model.
        selectedContactToDelete = contactsModel.getMasterID();
        new SimpleAlertHelper()
                .showAlert(this,
                        "Are you sure you want to delete?",
                        "Delete",
                        "Cancel",
                        negativeButtonText,
                        simpleAlertInterface,
                        true);
        LogUtils.i(tag,negativeButtonText+","+contactsModel.getActiveStatus());

    }

    SimpleAlertInterface simpleAlertInterface = new SimpleAlertInterface() {
        @Override
        public void onConfirm() {
            // Runs on the UI thread because the delete shows snackbars and reloads the list.
            runOnUiThread(() -> {
                deleteContact(selectedContactToDelete);
            });
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onNeutral(String neutralButton) {
            runOnUiThread(() -> {
               // The neutral button's label is passed straight through as the status value to
               // store.
               changeContactStatus(selectedContactToDelete,neutralButton);
            });
        }
    };

    private void deleteContact(String contactID){
        // Chooses the customer or supplier table by mode; for any other mode nothing is deleted
        // and no message appears.
        if (contactMode == Constants.contactCustomer){
           int rowsAffected = dbHelper.deleteCustomer(contactID);
           if (rowsAffected > 0){
               selectedContactToDelete = "";
               AlertUtils.showSuccessSnackBar(addContactFab,"Customer deleted successfully");
               setupViews();
           } else {
               AlertUtils.showErrorSnackBar(addContactFab,"Unable to delete customer!");
           }
        } else if (contactMode == Constants.contactSupplier){
            int rowsAffected = dbHelper.deleteSupplier(contactID);
            if (rowsAffected > 0){
                selectedContactToDelete = "";
                AlertUtils.showSuccessSnackBar(addContactFab,"Supplier deleted successfully");
                setupViews();
            } else {
                AlertUtils.showErrorSnackBar(addContactFab,"Unable to delete supplier!");
            }
        }
    }

    private void changeContactStatus(String contactID, String status){
        // Same branching as deleteContact; a positive row count clears the stored id and reloads
        // the list.
        if (contactMode == Constants.contactCustomer){
            int rowsAffected = dbHelper.changeCustomerStatus(contactID,status);
            if (rowsAffected > 0){
                selectedContactToDelete = "";
                AlertUtils.showSuccessSnackBar(addContactFab,"Customer details updated!");
                setupViews();
            } else {
                AlertUtils.showErrorSnackBar(addContactFab,"Unable to update customer details!");
            }
        } else if (contactMode == Constants.contactSupplier){
            int rowsAffected = dbHelper.changeSupplierStatus(contactID,status);
            if (rowsAffected > 0){
                selectedContactToDelete = "";
                AlertUtils.showSuccessSnackBar(addContactFab,"Supplier details updated!");
                setupViews();
            } else {
                AlertUtils.showErrorSnackBar(addContactFab,"Unable to update supplier details!");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Checked before the list reloads; the message matches the mode and is shown only once,
        // because the flag is cleared right after.
        if (isUpdated) {
            if (contactMode == Constants.contactCustomer){
                AlertUtils.showSuccessSnackBar(contactList,"Customer details updated!");
            } else if (contactMode == Constants.contactSupplier){
                AlertUtils.showSuccessSnackBar(contactList,"Supplier details updated!");
            }
            isUpdated = false;
        }
        setupViews();
        super.onResume();
    }
}
