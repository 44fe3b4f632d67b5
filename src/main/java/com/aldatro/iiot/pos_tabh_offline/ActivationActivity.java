package com.aldatro.iiot.pos_tabh_offline;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.helper.DeviceId;
import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.helper.MySharedPrefs;
import com.aldatro.iiot.http.VolleyHelper;
import com.aldatro.iiot.utils.AlertUtils;
import com.aldatro.iiot.utils.GeneralUtils;
import com.aldatro.iiot.utils.StringUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

/**
 * Free trial: asks the licence server for a trial licence. Only the server's answer grants it;
 * LicenceActivity then validates it as it does an activated licence.
 */
public class ActivationActivity extends AppCompatActivity {

    EditText email;
    Button startTrialButton;
    ProgressBar loadingProgressBar;

    String tag = getClass().getSimpleName();
    VolleyHelper volleyHelper;
    private static final String TRIAL_REQUEST = "TrialRequest";
    MySharedPrefs sharedPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation);
        initializeClasses();
        initializeViews();
        listeners();
    }

    private void initializeClasses() {
        sharedPrefs = new MySharedPrefs(ActivationActivity.this);
        volleyHelper = VolleyHelper.getInstance(ActivationActivity.this);
    }

    private void initializeViews() {
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle("Free Trial");
        email = findViewById(R.id.email);
        startTrialButton = findViewById(R.id.startTrialButton);
        loadingProgressBar = findViewById(R.id.loadingProgressBar);
    }

    private void listeners() {
        startTrialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestFreeTrial();
            }
        });
    }

    private void requestFreeTrial() {
        if (email.getText().toString().trim().isEmpty()) {
            AlertUtils.showErrorSnackBar(startTrialButton, "Enter email");
            return;
        }
        if (!StringUtils.isValidEmail(email.getText().toString().trim())) {
            email.setError("Enter valid email");
            return;
        }
        if (!GeneralUtils.isNetworkConnected(ActivationActivity.this)) {
            AlertUtils.showErrorSnackBar(startTrialButton, "Internet connection unavailable");
            return;
        }
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("Product_Code", "ANDPOSAOAXO");
            requestObject.put("Device_Code", DeviceId.id(ActivationActivity.this));
            requestObject.put("Email", email.getText().toString().trim());
        } catch (Exception e) {
        }
        loadingProgressBar.setVisibility(View.VISIBLE);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest("https://licensing.example/api/Licence/FreeTrial", requestObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingProgressBar.setVisibility(View.GONE);
                LogUtils.i(tag, "Free trial response received");
                setResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingProgressBar.setVisibility(View.GONE);
                AlertUtils.showToast(ActivationActivity.this, error.getMessage() + ", Unable to start free trial");
            }
        });
        jsonObjectRequest.setTag(TRIAL_REQUEST);
        volleyHelper.addToRequestQueue(jsonObjectRequest);
    }

    // the granted trial goes back to LicenceActivity, whose validation stores it
    private void setResponse(JSONObject response) {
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

            sharedPrefs.putBoolean("isFreeTrial", true);
            setResult(RESULT_OK);
            finish();

        } catch (JSONException e) {
            e.printStackTrace();
            AlertUtils.showErrorSnackBar(startTrialButton, "Unable to start free trial");
        }
    }

    @Override
    protected void onStop() {
        volleyHelper.getRequestQueue().cancelAll(TRIAL_REQUEST);
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
