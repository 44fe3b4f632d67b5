/*
 * Edits the barcode label settings: shop name, whether a custom PRN file is used, which asset
 * design under prn_files is the default, and the custom file's path. setupViews fills the fields
 * from shared preferences, picks the visible panel from AppData, and previews the saved design and
 * custom file. List clicks, the file picker and the permission result only change what is on
 * screen and in fields. Save copies the fields into the AppData statics that BarcodePrintActivity
 * reads and writes the same values to shared preferences.
 */
package com.aldatro.iiot.pos_tabh_offline;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.constants.RequestCodes;
import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.helper.MySharedPrefs;
import com.aldatro.iiot.utils.AlertUtils;
import com.aldatro.iiot.utils.GeneralUtils;
import com.aldatro.iiot.utils.SoundUtils;
import com.github.angads25.toggle.interfaces.OnToggledListener;
import com.github.angads25.toggle.model.ToggleableView;
import com.github.angads25.toggle.widget.LabeledSwitch;

import java.io.IOException;
import java.util.Objects;

public class BarcodeSettingsActivity extends AppCompatActivity {

    EditText shopName, prnPathText;
    LabeledSwitch isCustomDesign;
    TextView prnPreviewText;
    ImageView prnPreviewImage;
    ListView formatsList;
    LinearLayout listLayout;
    RelativeLayout prnLayout;
    ImageButton browsePRNButton;
    Button saveButton;
    MySharedPrefs sharedPrefs;
    SoundUtils soundUtils;
    ArrayAdapter<String> prnListAdapter;
    /**
     * Pending asset design name; changed by list clicks and copied to AppData and preferences only
     * by savePreferences.
     */
    String defaultDesign = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_settings);
        initializeClasses();
        initializeViews();
        listeners();
        setupViews();

    }

    private void initializeClasses() {
        sharedPrefs = new MySharedPrefs(this);
        soundUtils = new SoundUtils(this);
    }

    private void initializeViews() {
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle("Barcode Settings");

        shopName = findViewById(R.id.shopName);
        isCustomDesign = findViewById(R.id.isCustomDesign);
        prnPreviewText = findViewById(R.id.prnPreview);
        formatsList = findViewById(R.id.formatsList);
        prnPreviewImage = findViewById(R.id.prnPreviewImage);
        listLayout = findViewById(R.id.listLayout);
        prnLayout = findViewById(R.id.prnLayout);
        prnPathText = findViewById(R.id.prnPathText);
        browsePRNButton = findViewById(R.id.prnBrowseButton);
        saveButton = findViewById(R.id.saveButton);
    }

    private void listeners() {
        browsePRNButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without readable storage it asks for permission first, and
                // onRequestPermissionsResult opens the file manager once it is granted.
                if (GeneralUtils.isStorageReadable(BarcodeSettingsActivity.this)) {
                    openFileManager();
                } else {
                    requestStoragePermission();
                }
            }
        });


        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePreferences();
            }
        });
        isCustomDesign.setOnToggledListener(new OnToggledListener() {
            @Override
            public void onSwitched(ToggleableView toggleableView, boolean isOn) {
                // On shows the custom-file panel and preview text; off shows the asset design list
                // instead. Nothing is stored until Save.
                if (isOn) {
                    browsePRNButton.setEnabled(true);
                    prnLayout.setVisibility(View.VISIBLE);
                    prnPreviewText.setVisibility(View.VISIBLE);
                    listLayout.setVisibility(View.GONE);
                } else {
                    browsePRNButton.setEnabled(false);
                    prnLayout.setVisibility(View.GONE);
                    prnPreviewText.setVisibility(View.GONE);
                    listLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        formatsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // For an ArrayAdapter the row id equals the position, so the cast picks the tapped
                // file name.
                defaultDesign = prnListAdapter.getItem((int) l);
                loadLabelSample(defaultDesign);

            }
        });
    }

    private void setupViews() {
        prnPathText.setText(sharedPrefs.getString("customPRNPath", ""));
        shopName.setText(sharedPrefs.getString("shopName", ""));
        // The switch shows the stored flag while the panels below follow AppData.isCustomDesign.
        isCustomDesign.setOn(sharedPrefs.getBoolean("isCustomDesign"));
        defaultDesign = sharedPrefs.getString("defaultDesign", "");
        if (AppData.isCustomDesign) {
            browsePRNButton.setEnabled(true);
            prnPreviewText.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
            prnLayout.setVisibility(View.VISIBLE);
        } else {
            browsePRNButton.setEnabled(false);
            prnPreviewText.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
            prnLayout.setVisibility(View.GONE);
        }

        // Empty AppData values skip the previews, so a first run shows neither a file's text nor a
        // sample image.
        if (!AppData.customPRNPath.isEmpty()) {
            loadPRNFromStorage(AppData.customPRNPath);
        }
        if (!AppData.defaultLabelDesign.isEmpty()) {
            loadLabelSample(AppData.defaultLabelDesign);
        }
        loadAssetPRNList();

    }

    private void loadLabelSample(String sampleName) {
        try {
            // Keeps the text before the first dot, so "label_a.prn" becomes "label_a", the
            // drawable resource looked up next; a name without a dot is used whole.
            sampleName = sampleName.split("\\.")[0];
        } catch (Exception e) {
            LogUtils.e(e);
        }
        // getIdentifier returns 0 when no drawable has that name.
        int resID = getResources().getIdentifier(sampleName, "drawable", getPackageName());
        prnPreviewImage.setImageResource(resID);
    }

    /**
     * AppData is updated before shared preferences, so the print screen sees the new values at
     * once.
     */
    public void savePreferences() {
        AppData.customPRNPath = prnPathText.getText().toString().trim();
        AppData.shopName = shopName.getText().toString().trim();
        AppData.isCustomDesign = isCustomDesign.isOn();
        AppData.defaultLabelDesign = defaultDesign;
        sharedPrefs.putString("customPRNPath", AppData.customPRNPath);
        sharedPrefs.putString("shopName", AppData.shopName);
        sharedPrefs.putString("defaultDesign", AppData.defaultLabelDesign);
        sharedPrefs.putBoolean("isCustomDesign", AppData.isCustomDesign);
        AlertUtils.showSuccessSnackBar(saveButton, "Saved");
    }


    public void loadAssetPRNList() {
        String[] files = null;
        try {
            // Only file names are listed; a failure or an empty folder leaves the list without an
            // adapter, and a list click would then fail on the null adapter.
            files = this.getAssets().list("prn_files");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (files != null && files.length > 0) {
            prnListAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, files);
            formatsList.setAdapter(prnListAdapter);
        }

    }

    public void loadPRNFromStorage(String path) {
        // A failed read leaves the previous preview and shows the error instead.
        String error = null, fileData = "";
        try {
            fileData = GeneralUtils.getStringFromPath(path);
        } catch (Exception e) {
            // The error type is chosen by matching the exception text: a message containing "No
            // such file" becomes "File not found", and anything unmatched becomes the generic read
            // error.
            if (e.toString().contains("Permission denied")) {
                error = "Unable to access storage. Permission denied!";
            } else if (e.toString().contains("No such file")) {
                error = "File not found";
            } else error = "Error reading PRN file";
        }
        if (error == null) {
            prnPreviewText.setText(fileData);
        } else {
            AlertUtils.showErrorSnackBar(saveButton, error);
        }
    }

    public void requestStoragePermission() {
        ActivityCompat.requestPermissions(
                BarcodeSettingsActivity.this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                RequestCodes.STORAGE_WRITE_PERMISSION_REQ_CODE
        );
    }

    public void openFileManager() {
        Intent intent_upload = new Intent();
        intent_upload.setType("*/*");
        intent_upload.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent_upload, "Select File "), RequestCodes.FILEMANAGER_REQ_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RequestCodes.FILEMANAGER_REQ_CODE) {
                if (data != null) {
                    Uri filePath = data.getData();
                    // GeneralUtils.getPath turns the content Uri into a file path; a null result
                    // leaves the field and preview unchanged.
                    String path = GeneralUtils.getPath(BarcodeSettingsActivity.this, filePath);
                    if (path != null) {
                        // The path is only placed in the field and previewed here; it reaches
                        // AppData and preferences when Save is pressed.
                        prnPathText.setText(path);
                        loadPRNFromStorage(path);
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RequestCodes.STORAGE_WRITE_PERMISSION_REQ_CODE) {
            // An empty result array, as when the request is cancelled, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_DENIED) {
                openFileManager();
            } else {
                soundUtils.playAccessDenied();
                AlertUtils.showErrorSnackBar(saveButton, "Unable to access storage. Permission denied!");
            }
        }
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
