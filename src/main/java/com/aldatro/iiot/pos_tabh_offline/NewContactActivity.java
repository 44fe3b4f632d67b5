/*
 * Runs one form for new and existing contacts. onCreate reads the contact type and the optional
 * model, finds the views, wires the save button and state picker, sets the state and next code,
 * and only then copies the model into the fields. That last step must follow setupViews so that an
 * existing contact's code and state replace the generated code and the organization's state.
 * Saving checks the mandatory fields, then inserts or updates through DBHelper according to
 * contactMode. A successful insert keeps the screen open with a new code, while a successful
 * update flags ContactListActivity.isUpdated and finishes.
 */
package com.aldatro.iiot.pos_tabh_offline;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.aldatro.iiot.constants.Constants;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.model.ContactsModel;
import com.aldatro.iiot.utils.AlertUtils;
import com.aldatro.iiot.utils.SoundUtils;
import com.aldatro.iiot.utils.StringUtils;

import java.io.Serializable;
import java.util.Objects;

/**
 * Adds a customer (contactType 2) or supplier (contactType 4) with the next free code, or edits
 * the one passed as contactModel and then closes, telling ContactListActivity to show the update.
 */
public class NewContactActivity extends AppCompatActivity {

    EditText contactCode, contactName, contactPerson, mobile, email, landLineNumber;
    EditText gstNumber, currencyCode, website, addressLine1, addressLine2, location, cityDistrict;
    Spinner stateSpinner;
    EditText stateCode, pinCode, country, remarks;
    Button addContactButton;

    DBHelper dbHelper;
    SoundUtils soundUtils;
    /**
     * Built over Constants.states in setupViews; setState looks states up in it by exact text.
     */
    ArrayAdapter<String> statesAdapter;

    /**
     * 2 means customer and 4 supplier, as in ContactListActivity.
     */
    int contactMode = 0;
    /**
     * Set only by fillViews when a model was passed, which turns the save into an update.
     */
    boolean isUpdate = false;
    /**
     * Null for a new contact; when set, its master ID picks the row to update.
     */
    ContactsModel contactsModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_contact);
        initializeClasses();
        initializeViews();
        listeners();
        setupViews();
        fillViews(contactsModel);
    }

    private void initializeClasses() {
        dbHelper = new DBHelper(this);
        soundUtils = new SoundUtils(this);
        // Without the extra, contactMode stays 0, which is neither customer nor supplier. No code
        // is generated, so for a new contact mandatoryCheck fails and nothing is saved.
        contactMode = getIntent().getIntExtra("contactType", 0);
        Bundle bundle = getIntent().getExtras();
        Serializable serializable = null;
        // The model arrives as a Serializable extra and is cast back; without it the screen adds a
        // new contact.
        if (bundle != null)
            serializable = bundle.getSerializable("contactModel");
        if (serializable != null)
            contactsModel = (ContactsModel) serializable;
    }

    private void initializeViews() {
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // Any mode other than supplier is titled as a customer, and fillViews may retitle the
        // screen for an update.
        setTitle(contactMode == Constants.contactSupplier ? "New Supplier" : "New Customer");
        contactCode = findViewById(R.id.contactCode);
        contactName = findViewById(R.id.contactName);
        contactPerson = findViewById(R.id.contactPerson);
        mobile = findViewById(R.id.mobile);
        email = findViewById(R.id.email);
        landLineNumber = findViewById(R.id.landLineNumber);
        gstNumber = findViewById(R.id.gstNumber);
        currencyCode = findViewById(R.id.currencyCode);
        website = findViewById(R.id.website);
        addressLine1 = findViewById(R.id.addressLine1);
        addressLine2 = findViewById(R.id.addressLine2);
        location = findViewById(R.id.location);
        cityDistrict = findViewById(R.id.cityDistrict);
        stateSpinner = findViewById(R.id.state);
        stateCode = findViewById(R.id.stateCode);
        pinCode = findViewById(R.id.pinCode);
        country = findViewById(R.id.country);
        remarks = findViewById(R.id.remarks);
        addContactButton = findViewById(R.id.addContactButton);
    }

    private void listeners() {
        addContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the code and trimmed name are required; every other field may be left
                // empty.
                if (mandatoryCheck()) {
                    soundUtils.playClick();
                    addContactTask();
                } else {
                    soundUtils.playWarning();
                    AlertUtils.showSnackBar(addContactButton, "Fill all mandatory fields!");
                }
            }
        });

        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Also runs when setState or the first layout selects a state, so the state code field
            // follows the picker and anything typed into it is replaced on the next selection.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Constants.stateCodes runs parallel to Constants.states.
                stateCode.setText(Constants.stateCodes[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setupViews() {
        statesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, Constants.states);
        stateSpinner.setAdapter(statesAdapter);
        // A new contact starts in the organization's own state.
        setState(dbHelper.getOrganizationState());
        // Fills the locked code field with the next customer or supplier code from the database;
        // fillViews replaces it when editing.
        setNewContactCode();
    }

    private void fillViews(ContactsModel model) {
        // With no model nothing changes, and the screen stays in add mode.
        if (model != null) {
            isUpdate = true;
            addContactButton.setText("Update");
            setTitle(contactMode == Constants.contactSupplier ? "Update Supplier Details" : "Update Customer Details");
            contactCode.setText(model.getCode());
            // The code is shown but locked, because updates find the row by master ID and pass no
            // code.
            contactCode.setEnabled(false);
            contactName.setText(model.getName());
            contactPerson.setText(model.getContactPerson());
            mobile.setText(model.getMobile());
            email.setText(model.getEmail());
            landLineNumber.setText(model.getLandLineNumber());
            gstNumber.setText(model.getGstNumber());
            currencyCode.setText(model.getCurrencyCode());
            website.setText(model.getWebsite());
            addressLine1.setText(model.getAddressLine1());
            addressLine2.setText(model.getAddressLine2());
            location.setText(model.getLocation());
            cityDistrict.setText(model.getCityDistrict());
            // A state that is not in Constants.states leaves the organization's state that
            // setupViews chose.
            setState(model.getState());
            pinCode.setText(model.getPinCode());
            country.setText(model.getCountry());
            remarks.setText(model.getRemarks());
        }
    }

    private void setState(String state) {
        // Null or unknown states are ignored and the current selection stays. A match selects that
        // state, which also refreshes the state code through the listener.
        if (state != null && statesAdapter.getPosition(state) >= 0)
            stateSpinner.setSelection(statesAdapter.getPosition(state));
    }

    private void addContactTask() {
        // The code is only trimmed, not passed through StringUtils.getNull, and only the inserts
        // use it.
        String code = this.contactCode.getText().toString().trim();
        String name = StringUtils.getNull(this.contactName.getText().toString().trim());
        String gst = StringUtils.getNull(this.gstNumber.getText().toString().trim());
        String landline = StringUtils.getNull(this.landLineNumber.getText().toString().trim());
        String currency = StringUtils.getNull(this.currencyCode.getText().toString().trim());
        String website = StringUtils.getNull(this.website.getText().toString().trim());
        String remarks = StringUtils.getNull(this.remarks.getText().toString().trim());
        String person = StringUtils.getNull(this.contactPerson.getText().toString().trim());
        // An empty mobile is saved as null, so it never clashes with the UNIQUE column.
        String mobile = StringUtils.getNull(this.mobile.getText().toString().trim());
        String email = StringUtils.getNull(this.email.getText().toString().trim());
        String addressLine1 = StringUtils.getNull(this.addressLine1.getText().toString().trim());
        String addressLine2 = StringUtils.getNull(this.addressLine2.getText().toString().trim());
        String location = StringUtils.getNull(this.location.getText().toString().trim());
        String cityDistrict = StringUtils.getNull(this.cityDistrict.getText().toString().trim());
        // The state comes from the picker's selected item rather than from a text field.
        String state = StringUtils.getNull(String.valueOf(stateSpinner.getSelectedItem()));
        String stateCode = StringUtils.getNull(this.stateCode.getText().toString().trim());
        String pinCode = StringUtils.getNull(this.pinCode.getText().toString().trim());
        String country = StringUtils.getNull(this.country.getText().toString().trim());
        // Used only in the failure messages.
        String type = contactMode == Constants.contactSupplier ? "supplier" : "customer";

        if (isUpdate) {
            // Stays 0 when contactMode is neither customer nor supplier or when the update throws,
            // and either case ends in the failure message.
            int result = 0;
            // A mobile already used by another contact breaks the UNIQUE column and throws.
            try {
                if (contactMode == Constants.contactCustomer)
                    result = dbHelper.updateCustomer(contactsModel.getMasterID(), name, gst, landline, currency, website,
                            remarks, person, mobile, email, addressLine1, addressLine2, location, cityDistrict, state,
                            stateCode, pinCode, country);
                else if (contactMode == Constants.contactSupplier)
                    result = dbHelper.updateSupplier(contactsModel.getMasterID(), name, gst, landline, currency, website,
                            remarks, person, mobile, email, addressLine1, addressLine2, location, cityDistrict, state,
                            stateCode, pinCode, country);
            } catch (Exception e) {
                LogUtils.e(e);
            }
            if (result > 0) {
                ContactListActivity.isUpdated = true;
                finish();
            } else {
                AlertUtils.showErrorSnackBar(addContactButton, "Unable to update " + type + " details!");
            }
        } else {
            // Stays 0 when contactMode is neither customer nor supplier, which ends in the failure
            // message.
            long result = 0;
            if (contactMode == Constants.contactCustomer)
                result = dbHelper.insertCustomer(code, name, gst, landline, currency, website, remarks, person, mobile,
                        email, addressLine1, addressLine2, location, cityDistrict, state, stateCode, pinCode, country);
            else if (contactMode == Constants.contactSupplier)
                result = dbHelper.insertSupplier(code, name, gst, landline, currency, website, remarks, person, mobile,
                        email, addressLine1, addressLine2, location, cityDistrict, state, stateCode, pinCode, country);
            // Any value above zero counts as success. The form then clears and takes the next
            // code, so another contact can be entered without leaving.
            if (result > 0) {
                AlertUtils.showSuccessSnackBar(addContactButton, (contactMode == Constants.contactSupplier ? "Supplier" : "Customer") + " added successfully!");
                clearFields();
                setNewContactCode();
            } else {
                AlertUtils.showErrorSnackBar(addContactButton, "Unable to add " + type + "!");
            }
        }
    }

    /**
     * The code is refreshed by setNewContactCode instead. The state picker and state code keep
     * their values, so consecutive entries keep the same state.
     */
    private void clearFields() {
        contactName.setText("");
        contactPerson.setText("");
        mobile.setText("");
        email.setText("");
        landLineNumber.setText("");
        gstNumber.setText("");
        currencyCode.setText("");
        website.setText("");
        addressLine1.setText("");
        addressLine2.setText("");
        location.setText("");
        cityDistrict.setText("");
        pinCode.setText("");
        country.setText("");
        remarks.setText("");
    }

    private void setNewContactCode() {
        // Stays empty for any other contactMode, which makes mandatoryCheck fail.
        String nextCode = "";
        if (contactMode == Constants.contactCustomer)
            nextCode = dbHelper.getNextCustomerCode();
        else if (contactMode == Constants.contactSupplier)
            nextCode = dbHelper.getNextSupplierCode();
        contactCode.setText(nextCode);
        // Locked so that the code always comes from the database or the edited model.
        contactCode.setEnabled(false);
    }

    private boolean mandatoryCheck() {
        // The code is checked untrimmed and the name trimmed, so a name made only of spaces is
        // rejected.
        return !contactCode.getText().toString().isEmpty() && !contactName.getText().toString().trim().isEmpty();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in initializeViews acts like the back button and leaves without
        // saving.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
