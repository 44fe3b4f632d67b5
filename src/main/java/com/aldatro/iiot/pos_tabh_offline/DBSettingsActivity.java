/*
 * Backup and restore screen for the local database. Each action first checks through GeneralUtils
 * that storage is writable; if not, it only requests the write-external-storage permission, and
 * otherwise a confirmation dialog comes before the action. Backup calls Backup.exportDB and shows
 * the message it returns until dismissed. Restore opens a system file picker; onActivityResult
 * turns the picked Uri into a file path, passes it to Backup.importFromDB and, when the returned
 * message contains "restored", reads the organization code to check that the restored database can
 * be used. Users in the "Manager" rights group get the restore option disabled.
 */
package com.aldatro.iiot.pos_tabh_offline;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.constants.RequestCodes;
import com.aldatro.iiot.db.Backup;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.utils.AlertUtils;
import com.aldatro.iiot.utils.GeneralUtils;
import com.aldatro.iiot.utils.SoundUtils;

import java.util.Objects;

public class DBSettingsActivity extends AppCompatActivity {

    TextView backup, restore;
    SoundUtils soundUtils;
    DBHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dbsettings);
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
        setTitle("Backup & Restore");
        backup = findViewById(R.id.backup);
        restore = findViewById(R.id.restore);
    }

    private void listeners() {
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundUtils.playPop();
                // generate backup here
                if (GeneralUtils.isStorageWritable(DBSettingsActivity.this)){
                    backupAlert();
                } else {
                    // A grant does not start the action; the user has to tap again once permission
                    // is given.
                    requestStoragePermission();
                }
            }
        });
        restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundUtils.playPop();
                // restore backup
                if (GeneralUtils.isStorageWritable(DBSettingsActivity.this)){
                    restoreAlert();
                } else {
                    requestStoragePermission();
                }
            }
        });
    }

    private void setupViews() {
        // Rights group compared ignoring case; every other group keeps restore enabled.
        if (AppData.employeeRightsGroup.equalsIgnoreCase("Manager")){
            restore.setEnabled(false);
        }
    }

    private void backupAlert() {
        Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.backup_confirmation_alert);

        Button confirm = dialog.findViewById(R.id.confirmButton);
        Button cancel = dialog.findViewById(R.id.cancelButton);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // exportDB returns a user-facing message for both success and failure, shown with
                // no timeout so the user can read it.
                String message = Backup.exportDB();
                AlertUtils.showSnackBar(restore,message, BaseTransientBottomBar.LENGTH_INDEFINITE);
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void restoreAlert() {
        Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.restore_confirmation_alert);

        Button confirm = dialog.findViewById(R.id.confirmButton);
        Button cancel = dialog.findViewById(R.id.cancelButton);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only launches the picker; the restore itself happens later, in onActivityResult.
                openFileManager();
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reads the organization code from the restored database; an exception is shown as an error
     * snackbar, while a successful read is only logged.
     */
    public void verifyRestoredData(){
        String orgCode = "";
        try {
            orgCode = dbHelper.getOrganizationCode();
            LogUtils.d("Restore check, org code returns : "+orgCode);
        } catch (Exception e){
            AlertUtils.showErrorSnackBar(restore,e.getMessage());
        }
    }

    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                RequestCodes.STORAGE_WRITE_PERMISSION_REQ_CODE);
    }

    public void openFileManager() {
        Intent intent = new Intent();
        // Any file type, since a .db file has no MIME type of its own; request code 10 ties the
        // result to onActivityResult.
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);    //select file from file manager
        startActivityForResult(Intent.createChooser(intent, "Select File "), RequestCodes.FILEMANAGER_REQ_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every check must pass (OK result, matching request code, intent present, path resolved);
        // if any fails, nothing happens and no message is shown.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RequestCodes.FILEMANAGER_REQ_CODE) {
                if (data != null) {
                    //backup file manager path
                    String path = GeneralUtils.getPath(this, data.getData());
                    // Null when GeneralUtils cannot turn the picked Uri into a file path.
                    if (path != null) {
                        String message = Backup.importFromDB(path);
                        AlertUtils.showSnackBar(restore,message,BaseTransientBottomBar.LENGTH_INDEFINITE);
                        // Success is detected by the substring "restored" in the returned message,
                        // so the verification depends on Backup's wording.
                        if (message.contains("restored")){ // success message to verify
                            verifyRestoredData();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes only with the storage request code and a non-empty result whose first entry is
        // granted; an interrupted request returns an empty array and lands in the denial branch.
        if (requestCode == RequestCodes.STORAGE_WRITE_PERMISSION_REQ_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){

        } else {
            soundUtils.playAccessDenied();
            AlertUtils.showErrorSnackBar(restore,"Unable to access storage. Permission denied!");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up arrow behaves the same as the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
