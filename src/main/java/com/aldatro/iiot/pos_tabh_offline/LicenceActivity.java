/*
 * Handles licence activation and checking before the app moves on to registration. On create it
 * copies the stored licence fields from shared prefs into AppData and reads the device ID. Unless
 * AppData.isExtendLicence is set, it validates the stored licence straight away. The activate
 * button posts the entered key, email and device ID with Volley, and the reply's "result" fields
 * overwrite AppData before the same validateLicence runs. A free trial granted through
 * ActivationActivity comes back through onActivityResult and is validated the same way. On success
 * the licence is saved to prefs, and the activity either finishes (extend mode) or hands off to
 * RegistrationActivity.
 */
package com.aldatro.iiot.pos_tabh_offline;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.helper.DeviceId;
import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.helper.MySharedPrefs;
import com.aldatro.iiot.http.VolleyHelper;
import com.aldatro.iiot.utils.AlertUtils;
import com.aldatro.iiot.utils.CalenderUtils;
import com.aldatro.iiot.utils.GeneralUtils;
import com.aldatro.iiot.utils.StringUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class LicenceActivity extends AppCompatActivity {

    //UI
    EditText licenceKey, email;
    /**
     * The key and email fields are cleared after a successful validation, so they only show stored
     * values until then.
     */
    ImageButton pasteLicenceButton;
    Button activateButton, freeTrialButton;
    CardView freeTrailCard;

    //Utils
    ClipboardManager clipboardManager;
    ClipData clipData;
    String clipboardLabel = "clipData";
    String tag = getClass().getSimpleName();
    ProgressBar loadingProgressBar;
    VolleyHelper volleyHelper;
    private static final String LICENCE_REQUEST = "LicenceRequest";
    /**
     * Set only by the activate button, so only a keyed activation makes a successful validation
     * write isFreeTrial as false.
     */
    boolean isWorkLicence = false;
    MySharedPrefs sharedPrefs;
    /**
     * Read by validateLicence to match the licensed device, so setupViews must assign it before
     * any validation runs.
     */
    String deviceID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licence);
        LogUtils.i(tag,"onCreate");

        // When this activity is not the root of its task, it closes at once unless it was opened
        // to extend a licence.
        if (!isTaskRoot()) {
            LogUtils.i(tag,"opened from shortcut");
            if (!AppData.isExtendLicence) {
                finish();
                return;
            }
        }

        // The order matters: setupViews loads AppData and deviceID, which the validateLicence call
        // below depends on.
        initializeClasses();
        initializeViews();
        listeners();
        setupViews();

        // In extend mode, validating here would find the existing valid licence and finish
        // immediately, so the user gets the chance to enter a new key first.
        if (!AppData.isExtendLicence) {
            LogUtils.i(tag,"not extend licence");
            validateLicence();
        }
    }

    private void initializeClasses() {
        sharedPrefs = new MySharedPrefs(LicenceActivity.this);
        volleyHelper = VolleyHelper.getInstance(LicenceActivity.this);
    }

    private void initializeViews(){
        licenceKey = findViewById(R.id.licenceKey);
        pasteLicenceButton = findViewById(R.id.pasteLicenceButton);
        activateButton = findViewById(R.id.activateButton);
        freeTrialButton = findViewById(R.id.freeTrialButton);
        freeTrailCard = findViewById(R.id.freeTrailCard);
        email = findViewById(R.id.email);
        loadingProgressBar = findViewById(R.id.loadingProgressBar);
    }

    private void listeners(){
        pasteLicenceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pasteFromClipboard();
            }
        });

        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isWorkLicence = true;
                activateLicence();
            }
        });

        freeTrialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFreeTrail();
            }
        });
    }

    private void setupViews(){
        //licence details from shared prefs
        AppData.licenceNumber = sharedPrefs.getString("licenceNumber");
        AppData.productSerial = sharedPrefs.getString("productSerial");
        AppData.expiryDate = sharedPrefs.getString("expiryDate");
        AppData.activatedDate = sharedPrefs.getString("activationDate");
        AppData.userEmail = sharedPrefs.getString("userEmail");
        AppData.licencedDevice = sharedPrefs.getString("licencedDevice");
        AppData.licenceType = sharedPrefs.getString("licenceType");

        deviceID = getDeviceID();
        email.setText(AppData.userEmail);
        // The key field is only prefilled for a non-trial licence, so a trial's licence number is
        // not shown as the user's own key.
        if(!sharedPrefs.getBoolean("isFreeTrial")) {
            licenceKey.setText(AppData.licenceNumber);
        }

    }

    private void openFreeTrail(){
        // Request code 70 is matched in onActivityResult, which validates the trial licence when
        // the result is RESULT_OK.
        startActivityForResult(new Intent(LicenceActivity.this,ActivationActivity.class),70);
    }

    private void activateLicence(){
        // The checks run in order (both fields filled, email format, network), and each failure
        // returns before any request is built or the progress bar is shown.
        if(licenceKey.getText().toString().trim().isEmpty() || email.getText().toString().trim().isEmpty()){
            AlertUtils.showErrorSnackBar(activateButton,"Enter licence number and email");
            return;
        }
        if(!StringUtils.isValidEmail(email.getText().toString().trim())){
            email.setError("Enter valid email");
            return;
        }
        if (!GeneralUtils.isNetworkConnected(LicenceActivity.this)) {
            AlertUtils.showErrorSnackBar(activateButton,"Internet connection unavailable");
            return;
        }
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("Licence_Number",licenceKey.getText().toString().trim());
            requestObject.put("Product_Code","ANDPOSAOAXO");
            requestObject.put("Device_Code",DeviceId.id(LicenceActivity.this));
            requestObject.put("Email",email.getText().toString().trim());
        }catch(Exception e){
        }
        loadingProgressBar.setVisibility(View.VISIBLE);
        // Volley delivers both callbacks on the main thread, so each can hide the progress bar and
        // touch views directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest("https://licensing.example/api/Licence/ActivateLicence", requestObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingProgressBar.setVisibility(View.GONE);
                LogUtils.i(tag, "Licence response received");
                setResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingProgressBar.setVisibility(View.GONE);
                AlertUtils.showToast(LicenceActivity.this, error.getMessage()+", Unable to activate licence");
            }
        });
        // The tag lets onStop cancel an activation still in flight when the screen is no longer
        // visible.
        jsonObjectRequest.setTag(LICENCE_REQUEST);
        volleyHelper.addToRequestQueue(jsonObjectRequest);
    }

    /**
     * The reply must hold a "result" object with all seven string keys. A missing key throws
     * JSONException partway through, so AppData may already be partly overwritten when "Invalid
     * licence number" is shown.
     */
    private void setResponse(JSONObject response){
        if (response == null)
            return;
        try {
            JSONObject json = response.getJSONObject("result");
            AppData.licenceNumber = json.getString("Licence_Number");
            AppData.productSerial = json.getString("Product_Code");
            AppData.licencedDevice = json.getString("Device_Code");
            AppData.userEmail = json.getString("Email");
            AppData.activatedDate = json.getString("Activation_Date");
            AppData.expiryDate = json.getString("Expiry_Date");
            AppData.licenceType = json.getString("Licence_Type");

            validateLicence();

        }catch (JSONException e){
            e.printStackTrace();
            AlertUtils.showErrorSnackBar(activateButton,"Invalid licence number");
        }
    }



    /**
     * Returns true only when the product code equals the app's code exactly, the licensed device
     * matches this device ignoring case, and today is strictly before the expiry date. A licence
     * whose expiry date is today counts as expired, because both dates parse to midnight and
     * before() is false when they are equal. Null product code or expiry skips every check and
     * only logs the skip.
     */
    public boolean validateLicence() {
        boolean isValidLicence = false;

        if(AppData.productSerial!= null && AppData.expiryDate!=null) {
            if (AppData.productSerial.equals("ANDPOSAOAXO") && deviceID.equalsIgnoreCase(AppData.licencedDevice)) {
                // Both dates use the dd-MM-yyyy pattern, so the stored expiry must be in that form
                // or parsing throws.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

                try {
                    // Today is formatted and then parsed again, so it loses its time of day and
                    // compares cleanly with the date-only expiry.
                    Date currentDate = simpleDateFormat.parse(CalenderUtils.getCurrentDate("dd-MM-yyyy"));

                    if (currentDate.before(simpleDateFormat.parse(AppData.expiryDate))) {

                        isValidLicence = true;

                        // Clearing the inputs keeps a used key from sitting on screen once it has
                        // been accepted.
                        licenceKey.setText("");
                        email.setText("");

                        try {
                            // AppData is written back to prefs, so the next launch's setupViews
                            // reloads this licence without a network call.
                            sharedPrefs.putString("licenceNumber"
                                    , AppData.licenceNumber);
                            sharedPrefs.putString("productSerial"
                                    , AppData.productSerial);
                            sharedPrefs.putString("userEmail",
                                    AppData.userEmail);
                            sharedPrefs.putString("activationDate"
                                    , AppData.activatedDate);
                            sharedPrefs.putString("expiryDate",
                                    AppData.expiryDate);
                            sharedPrefs.putString("licenceType",
                                    AppData.licenceType);
                            sharedPrefs.putString("licencedDevice",
                                    AppData.licencedDevice);

                            if(isWorkLicence)
                                sharedPrefs.putBoolean("isFreeTrial",false);

                        }catch (Exception e){
                        }
                    } else {
                        AlertUtils.showErrorSnackBar(activateButton,"Licence expired!");
                    }
                } catch (Exception e) {
                    isValidLicence = false;
                }
            }
            else {
                AlertUtils.showErrorSnackBar(activateButton,"Invalid licence!");
            }
        }else{
            LogUtils.i(tag,"product serial or exp date is null");
        }

        // Navigation happens only on success: extend mode just closes this screen, while a normal
        // start replaces it with registration.
        if(isValidLicence){
            if (AppData.isExtendLicence)
                finish();
            else
                proceedToRegistration();
        }

        return isValidLicence;
    }

    public String getDeviceID() {
        return DeviceId.id(LicenceActivity.this);
    }

    /**
     * this method is not called
     */
    @Deprecated
    public void requestPermission(){
        ActivityCompat.requestPermissions(LicenceActivity.this,
                new String[]{Manifest.permission.READ_PHONE_STATE},60);
    }

    /**
     * copy data to clipboard
     */
    private void copyToClipboard(String text){
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipData = ClipData.newPlainText(clipboardLabel,text);
        clipboardManager.setPrimaryClip(clipData);
        AlertUtils.showToast(LicenceActivity.this,"Copied to clipboard");

    }

    /**
     * paste text from clipboard
     */
    private void pasteFromClipboard(){
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);


        // Only the first item of a plain-text primary clip is pasted into the key field. Without a
        // clip or plain text, the event is only logged.
        if(!clipboardManager.hasPrimaryClip()){
            LogUtils.i(tag,"No data in clipboard");
        }else if(!Objects.requireNonNull(clipboardManager.getPrimaryClipDescription()).hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)){
            LogUtils.i(tag,"Clipboard doesn't contain plain text");
        }
        else {
            ClipData.Item item = Objects.requireNonNull(clipboardManager.getPrimaryClip()).getItemAt(0);
            licenceKey.setText(item.getText().toString());
        }
    }

    /**
     * this results from request permission method
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 60 matches requestPermission. The device ID is read again after the permission
        // dialog, whatever the user chose.
        if(requestCode==60){
            deviceID = getDeviceID();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * a free trial granted by the server comes back here for validation
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 70 && resultCode == RESULT_OK) {
            validateLicence();
        }
    }

    public void proceedToRegistration(){
        startActivity(new Intent(LicenceActivity.this,RegistrationActivity.class));
        // Finishing removes the licence screen from the back stack, so Back from registration does
        // not return here.
        finish();
    }

    @Override
    protected void onStop() {
        volleyHelper.getRequestQueue().cancelAll(LICENCE_REQUEST);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The extend flag lasts only for this instance, so a later launch runs the normal
        // stored-licence check again.
        AppData.isExtendLicence = false;
        super.onDestroy();
    }
}
