package com.aldatro.iiot.pos_tabh_offline;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aldatro.iiot.constants.AppConfig;
import com.aldatro.iiot.constants.AppData;

import java.util.Objects;

/**
 * App and licence details; the way into LicenceActivity to extend the licence.
 */
public class AboutActivity extends AppCompatActivity {

    TextView appName, productName, licenceNumber, licenceType, userEmail, activatedDate, expiryDate, licencedDevice;
    Button extendLicenceButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initializeViews();
        listeners();
    }

    private void initializeViews() {
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle("About");
        appName = findViewById(R.id.appName);
        productName = findViewById(R.id.productName);
        licenceNumber = findViewById(R.id.licenceNumber);
        licenceType = findViewById(R.id.licenceType);
        userEmail = findViewById(R.id.userEmail);
        activatedDate = findViewById(R.id.activatedDate);
        expiryDate = findViewById(R.id.expiryDate);
        licencedDevice = findViewById(R.id.licencedDevice);
        extendLicenceButton = findViewById(R.id.extendLicenceButton);
    }

    private void listeners() {
        extendLicenceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppData.isExtendLicence = true;
                startActivity(new Intent(AboutActivity.this, LicenceActivity.class));
            }
        });
    }

    // shown on every resume, so a renewed licence appears on return
    private void setupViews() {
        appName.setText(AppConfig.appName);
        productName.setText(String.format("%s (%s)", AppConfig.productName, AppConfig.productCode));
        licenceNumber.setText(String.format("Licence number : %s", AppData.licenceNumber));
        licenceType.setText(String.format("Licence type : %s", AppData.licenceType));
        userEmail.setText(String.format("Email : %s", AppData.userEmail));
        activatedDate.setText(String.format("Activated on : %s", AppData.activatedDate));
        expiryDate.setText(String.format("Expires on : %s", AppData.expiryDate));
        licencedDevice.setText(String.format("Device : %s", AppData.licencedDevice));
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupViews();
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
