/*
 * Edits the single organization record held by DBHelper: onCreate finds the views, wires the
 * listeners and then fills the form from getOrganizationDetails. Saving checks four required
 * fields, trims every field and writes them through updateOrganization. Only when that update
 * succeeds does it copy a subset of the values into the static AppData fields. The logo passes
 * from the storage permission check, through a content chooser and onActivityResult, into
 * setOrganizationImage, which resizes it and keeps its bytes in orgImage until the next save. The
 * state spinner keeps the state code field in step with the chosen state.
 */
package com.aldatro.iiot.pos_tabh_offline;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.constants.Constants;
import com.aldatro.iiot.constants.RequestCodes;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.model.OrganizationModel;
import com.aldatro.iiot.utils.AlertUtils;
import com.aldatro.iiot.utils.BitmapUtils;
import com.aldatro.iiot.utils.GeneralUtils;
import com.aldatro.iiot.utils.SoundUtils;
import com.aldatro.iiot.utils.StringUtils;

import java.util.ArrayList;
import java.util.Objects;
import java.util.TimeZone;

public class OrganizationDetailsActivity extends AppCompatActivity {

    EditText organizationCode, organizationName, branchCode, branchName, landLineNumber, website;
    EditText gstNumber, cinNumber, panNumber, bankName, bankBranch, bankAccountNumber;
    EditText bankIFSCCode, bankMICRCode, fiscalYear, currencyCode;
    Spinner timeZoneSpinner;
    EditText contactPerson, email, mobile;
    EditText addressLine1, addressLine2, location, cityDistrict;
    Spinner stateSpinner;
    EditText stateCode, pinCode, country;
    ImageView organizationImage;
    Button saveOrganizationButton;
    ImageView clearImage;

    DBHelper dbHelper;
    SoundUtils soundUtils;

    ArrayAdapter<String> statesAdapter, timeZoneAdapter;
    ArrayList<String> timeZonesList;
    /**
     * Byte form of the logo that the next save writes. It is null when there is no logo, and it is
     * set by loading the record, picking an image or clearing it.
     */
    byte[] orgImage = null;

    String tag = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_details);
        // Order matters: setupViews reads the dbHelper built by initializeClasses and fills the
        // views found by initializeViews, and listeners can attach only once those views exist.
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
        organizationCode = findViewById(R.id.organizationCode);
        organizationName = findViewById(R.id.organizationName);
        branchCode = findViewById(R.id.branchCode);
        branchName = findViewById(R.id.branchName);
        landLineNumber = findViewById(R.id.landLineNumber);
        website = findViewById(R.id.website);
        gstNumber = findViewById(R.id.gstNumber);
        cinNumber = findViewById(R.id.cinNumber);
        panNumber = findViewById(R.id.panNumber);
        bankName = findViewById(R.id.bankName);
        bankBranch = findViewById(R.id.bankBranch);
        bankAccountNumber = findViewById(R.id.bankAccountNumber);
        bankIFSCCode = findViewById(R.id.bankIFSCCode);
        bankMICRCode = findViewById(R.id.bankMICRCode);
        fiscalYear = findViewById(R.id.fiscalYear);
        currencyCode = findViewById(R.id.currencyCode);
        timeZoneSpinner = findViewById(R.id.timeZoneSpinner);
        contactPerson = findViewById(R.id.contactPerson);
        email = findViewById(R.id.email);
        mobile = findViewById(R.id.mobile);
        addressLine1 = findViewById(R.id.addressLine1);
        addressLine2 = findViewById(R.id.addressLine2);
        location = findViewById(R.id.location);
        cityDistrict = findViewById(R.id.cityDistrict);
        stateSpinner = findViewById(R.id.state);
        stateCode = findViewById(R.id.stateCode);
        pinCode = findViewById(R.id.pinCode);
        country = findViewById(R.id.country);
        organizationImage = findViewById(R.id.organizationImage);
        saveOrganizationButton = findViewById(R.id.saveOrganizationButton);
        clearImage = findViewById(R.id.clearImage);
        // The clear icon starts hidden and is shown again only by setupViews or
        // setOrganizationImage when a bitmap is present.
        clearImage.setVisibility(View.GONE);
    }

    private void listeners() {
        saveOrganizationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click sound and the save happen only when the four required fields are
                // non-empty; otherwise nothing is written and a warning plays.
                if (mandatoryCheck()) {
                    soundUtils.playClick();
                    saveOrganizationTask();
                } else {
                    soundUtils.playWarning();
                    AlertUtils.showSnackBar(saveOrganizationButton, "Fill all mandatory fields!");
                }
            }
        });

        organizationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With write access already granted the chooser opens at once; otherwise the
                // permission request goes out and onRequestPermissionsResult opens the chooser if
                // it is granted.
                if (GeneralUtils.isStorageWritable(OrganizationDetailsActivity.this)) {
                    openFileManager();
                } else {
                    soundUtils.playPop();
                    requestStoragePermission();
                }
            }
        });

        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Constants.stateCodes is indexed by spinner position, so it must stay parallel to
                // Constants.states; picking the third state writes stateCodes[2]. This overwrites
                // any code that was typed or loaded into the field.
                stateCode.setText(Constants.stateCodes[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        clearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearOrganizationImage();
            }
        });
    }

    private void setupViews() {
        // The adapter is set before the record is read so that the stored state can be looked up
        // by name further down.
        statesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, Constants.states);
        stateSpinner.setAdapter(statesAdapter);
        loadTimeZones();
        // A null record leaves every text field blank and both spinners on their first entries.
        OrganizationModel model = dbHelper.getOrganizationDetails();
        if (model != null) {
            organizationCode.setText(model.getOrganizationCode());
            organizationName.setText(model.getOrganizationName());
            branchCode.setText(model.getBranchCode());
            branchName.setText(model.getBranchName());
            landLineNumber.setText(model.getLandLineNumber());
            website.setText(model.getWebsite());
            gstNumber.setText(model.getGstNumber());
            cinNumber.setText(model.getCinNumber());
            panNumber.setText(model.getPanNumber());
            bankName.setText(model.getBankName());
            bankBranch.setText(model.getBankBranch());
            bankAccountNumber.setText(model.getBankAccountNumber());
            bankIFSCCode.setText(model.getBankIFSCCode());
            bankMICRCode.setText(model.getBankMICRCode());
            fiscalYear.setText(model.getFiscalYear());
            currencyCode.setText(model.getCurrencyCode());
            contactPerson.setText(model.getContactPerson());
            email.setText(model.getEmail());
            mobile.setText(model.getMobile());
            addressLine1.setText(model.getAddressLine1());
            addressLine2.setText(model.getAddressLine2());
            location.setText(model.getLocation());
            cityDistrict.setText(model.getCityDistrict());
            stateCode.setText(model.getStateCode());
            pinCode.setText(model.getPinCode());
            country.setText(model.getCountry());

            // The local Bitmap shadows the orgImage field, and the field receives its byte form,
            // so saving without picking a new image writes the stored logo back.
            Bitmap orgImage = model.getOrganizationImage();
            this.orgImage = BitmapUtils.getByteArray(model.getOrganizationImage());
            if (orgImage != null) {
                organizationImage.setImageBitmap(orgImage);
                clearImage.setVisibility(View.VISIBLE);
            }
            String state = model.getState();
            if (state != null && !state.isEmpty()) {
                // getPosition gives -1 when the stored state is not in Constants.states. Changing
                // the selection also fires the listener above, which rewrites the state code field
                // from Constants.stateCodes.
                stateSpinner.setSelection(statesAdapter.getPosition(state));
            }
        }
    }

    public void saveOrganizationTask() {
        // The app-prefixed copies hold the subset that is pushed to AppData after a successful
        // update; the other values go only to the database.
        String appOrganizationName, appOrganizationCode, appBranchCode, appBranchName, appGstNumber, appCinNumber, appAddressLine1,appAddressLine2, appLocation, appCityDistrict, appState, appStateCode, appPinCode, appCountry;

        // Each field is trimmed before StringUtils.getNull, so leading and trailing spaces are not
        // stored.
        String organizationName = appOrganizationName = StringUtils.getNull(this.organizationName.getText().toString().trim());
        String organizationCode = appOrganizationCode = StringUtils.getNull(this.organizationCode.getText().toString().trim());
        String branchCode = appBranchCode = StringUtils.getNull(this.branchCode.getText().toString().trim());
        String branchName = appBranchName = StringUtils.getNull(this.branchName.getText().toString().trim());
        String landLineNumber = StringUtils.getNull(this.landLineNumber.getText().toString().trim());
        String website = StringUtils.getNull(this.website.getText().toString().trim());
        String gstNumber = appGstNumber = StringUtils.getNull(this.gstNumber.getText().toString().trim());
        String cinNumber = appCinNumber = StringUtils.getNull(this.cinNumber.getText().toString().trim());
        String panNumber = StringUtils.getNull(this.panNumber.getText().toString().trim());
        String bankName = StringUtils.getNull(this.bankName.getText().toString().trim());
        String bankBranch = StringUtils.getNull(this.bankBranch.getText().toString().trim());
        String bankAccountNumber = StringUtils.getNull(this.bankAccountNumber.getText().toString().trim());
        String bankIFSC = StringUtils.getNull(bankIFSCCode.getText().toString().trim());
        String bankMICR = StringUtils.getNull(bankMICRCode.getText().toString().trim());
        String fiscalYear = StringUtils.getNull(this.fiscalYear.getText().toString().trim());
        String[] timeZones = TimeZone.getAvailableIDs();
        String timeZone = String.valueOf(timeZoneSpinner.getSelectedItem());
        // The time zone that is saved is the fixed Constants.timeZoneMinutes value, not the
        // spinner's text; the spinner offers only one disabled choice.
        int appTimeZone = Constants.timeZoneMinutes;
        String currencyCode = StringUtils.getNull(this.currencyCode.getText().toString().trim());
        String contactPerson = StringUtils.getNull(this.contactPerson.getText().toString().trim());
        String email = StringUtils.getNull(this.email.getText().toString().trim());
        String mobile = StringUtils.getNull(this.mobile.getText().toString().trim());
        String addressLine1 = appAddressLine1 = StringUtils.getNull(this.addressLine1.getText().toString().trim());
        String addressLine2 = appAddressLine2 =StringUtils.getNull(this.addressLine2.getText().toString().trim());
        String location = appLocation = StringUtils.getNull(this.location.getText().toString().trim());
        String cityDistrict = appCityDistrict = StringUtils.getNull(this.cityDistrict.getText().toString().trim());
        // Unlike the text fields, the spinner item is not trimmed before getNull.
        String state = appState = StringUtils.getNull(String.valueOf(stateSpinner.getSelectedItem()));
        String stateCode = appStateCode = StringUtils.getNull(this.stateCode.getText().toString().trim());
        String pinCode = appPinCode = StringUtils.getNull(this.pinCode.getText().toString().trim());
        String country = appCountry = StringUtils.getNull(this.country.getText().toString().trim());

        // The save counts only when updateOrganization returns a positive count. On zero or less,
        // AppData is left untouched and an error snackbar is shown.
        if (dbHelper.updateOrganization(organizationCode, organizationName, branchCode,
                branchName, landLineNumber, website, gstNumber, cinNumber, panNumber,
                bankName, bankBranch, bankAccountNumber, bankIFSC, bankMICR, fiscalYear,
                appTimeZone, currencyCode, contactPerson, email, mobile, addressLine1, addressLine2,
                location, cityDistrict, state, stateCode, pinCode, country, orgImage) > 0) {
            AlertUtils.showSuccessSnackBar(saveOrganizationButton, "Organization details updated!");
            AppData.organizationCode = appOrganizationCode;
            AppData.organizationName = appOrganizationName;
            AppData.branchCode = appBranchCode;
            AppData.branchName = appBranchName;
            AppData.gstNumber = appGstNumber;
            AppData.cinNumber = appCinNumber;
            AppData.timeZone = appTimeZone;
            AppData.addressLine1 = appAddressLine1;
            AppData.addressLine2 = appAddressLine2;
            AppData.location = appLocation;
            AppData.cityDistrict = appCityDistrict;
            AppData.state = appState;
            AppData.stateCode = appStateCode;
            AppData.pinCode = appPinCode;
            AppData.country = appCountry;
            // The AppData logo is decoded back from the same bytes that were written to the
            // database, which keeps the two in step.
            AppData.organizationImage = BitmapUtils.getBitmap(orgImage);
        } else {
            AlertUtils.showErrorSnackBar(saveOrganizationButton, "Unable to update organization details!");
        }

    }

    /**
     * Checks the raw, untrimmed text, so a field holding only spaces passes here, although saving
     * trims it.
     */
    private boolean mandatoryCheck() {
        return !(
                organizationCode.getText().toString().isEmpty() || organizationName.getText().toString().isEmpty()
                        || branchCode.getText().toString().isEmpty() || branchName.getText().toString().isEmpty());
    }

    public void requestStoragePermission() {
        // The result arrives in onRequestPermissionsResult under this request code.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RequestCodes.STORAGE_WRITE_PERMISSION_REQ_CODE);
    }


    public void openFileManager() {
        Intent iGallery = new Intent();
        // Any MIME type may be chosen, so a non-image file can come back; setOrganizationImage
        // skips it when getBitmap returns null.
        iGallery.setType("*/*");
        iGallery.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(iGallery, "Select File "), RequestCodes.FILEMANAGER_REQ_CODE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every other result, including a cancelled chooser, is ignored without any message.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RequestCodes.FILEMANAGER_REQ_CODE) {
                if (data != null) {
                    Uri contentURI = data.getData();
                    // The chosen content is resolved to a file path; if no path comes back, the
                    // pick is dropped without a message.
                    String fileLocation = GeneralUtils.getPath(this, contentURI);
                    if (fileLocation != null) {
                        long fileSize = GeneralUtils.getFileLength(fileLocation);
                        // A reported length of 1000 or more is refused with the snackbar; smaller
                        // files go on to be decoded and resized.
                        if (fileSize < 1000) {
                            setOrganizationImage(fileLocation);
                        } else {
                            AlertUtils.showErrorSnackBar(saveOrganizationButton, "Select image less than 1000KB size");
                        }
                    }
                }
            }
        }
    }

    private void setOrganizationImage(String uri) {
        Bitmap bmp = BitmapUtils.getBitmap(uri);
        if (bmp != null) {
            int width = bmp.getWidth();
            int height = bmp.getHeight();

            // Each side is capped on its own, so the aspect ratio can change. For example, a 1000
            // by 400 image becomes 576 by 250, while a 300 by 100 image keeps its size.
            width = Math.min(width, 576);
            height = Math.min(height, 250);

            bmp = BitmapUtils.getResizedBitmap(bmp, width, height);
            organizationImage.setImageBitmap(bmp);
            // The resized bitmap, not the original file, is what the next save writes.
            orgImage = BitmapUtils.getByteArray(bmp);
            clearImage.setVisibility(View.VISIBLE);
        }
    }

    private void clearOrganizationImage() {
        // Clearing changes only this screen; the stored logo is replaced when the form is next
        // saved with orgImage null.
        organizationImage.setImageBitmap(null);
        orgImage = null;
        clearImage.setVisibility(View.GONE);
    }

    private void loadTimeZones() {
        ArrayList<String> timeZonesList = new ArrayList<>();
        timeZonesList.add("Indian Standard Time");
        ArrayAdapter<String> timeZoneAdapter = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_dropdown_item, timeZonesList);
        timeZoneSpinner.setAdapter(timeZoneAdapter);
        // The spinner holds one entry and is disabled, so the time zone cannot be changed here.
        timeZoneSpinner.setEnabled(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RequestCodes.STORAGE_WRITE_PERMISSION_REQ_CODE) {
            // An interrupted request delivers empty results
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_DENIED) {
                // Any value other than PERMISSION_DENIED in the first slot counts as granted, and
                // the chooser opens straight away.
                openFileManager();
            } else {
                soundUtils.playAccessDenied();
                AlertUtils.showErrorSnackBar(saveOrganizationButton, "Unable to access storage. Permission denied!");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in initializeViews acts like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
