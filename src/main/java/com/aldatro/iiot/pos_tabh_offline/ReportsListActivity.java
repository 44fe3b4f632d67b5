/*
 * Lists the sales reports as tappable rows, opens most of them in AllReportActivity with an int
 * report type, and exports the whole transaction table to a spreadsheet file on external storage.
 * Three header rows collapse and expand their pairs of product, category and user report rows. The
 * overall export runs as a chain: a confirmation alert, a storage-write check, an optional runtime
 * permission request, and then exportExcel, whose listener drives the progress bar and snackbars.
 * Every snackbar here is anchored to the overallReport row.
 */
package com.aldatro.iiot.pos_tabh_offline;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldatro.iiot.constants.Constants;
import com.aldatro.iiot.constants.RequestCodes;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.helper.ExportToExcel;
import com.aldatro.iiot.helper.SimpleAlertHelper;
import com.aldatro.iiot.interfaces.SimpleAlertInterface;
import com.aldatro.iiot.utils.AlertUtils;
import com.aldatro.iiot.utils.GeneralUtils;
import com.aldatro.iiot.utils.SoundUtils;

import java.io.File;
import java.util.Objects;

public class ReportsListActivity extends AppCompatActivity {

    /**
     * Created in initializeClasses and used only to fetch the transactions cursor for the export.
     */
    DBHelper dbHelper;
    /**
     * Plays the warning and access-denied sounds on export failure and on permission denial.
     */
    SoundUtils soundUtils;

    TextView invoiceReport, productWiseReport, productDayWiseReport, categoryWiseReport, categoryDayWiseReport,
            userWiseReport, userDayWiseReport, userLogReport, voidReport, taxReport, overallReport, discountReport, topCustomersReport;

    TextView productReportHeader, categoryReportHeader, userReportHeader;

    ProgressBar loadingProgressBar;

    /**
     * Built once, when the activity object is constructed, from the external storage root plus a
     * fixed folder name; exportExcel creates this folder if it is absent and passes the same path
     * to ExportToExcel.
     */
    String directory_path = Environment.getExternalStorageDirectory().getPath() + "/AllPOS_Tab_OfflineH/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports_list);

        // The layout is set first because initializeViews looks up every row by id, and listeners
        // must come after initializeViews because it dereferences those view fields; swapping the
        // order would throw a NullPointerException.
        initializeClasses();
        initializeViews();
        listeners();
        setupViews();
    }

    private void initializeClasses() {
        dbHelper = new DBHelper(ReportsListActivity.this);
        soundUtils = new SoundUtils(ReportsListActivity.this);
    }

    private void initializeViews() {
        // requireNonNull makes a theme without an action bar fail here with a
        // NullPointerException; the up arrow it enables is handled in onOptionsItemSelected.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle("Reports");

        invoiceReport = findViewById(R.id.invoiceReport);
        productWiseReport = findViewById(R.id.productWiseReport);
        productDayWiseReport = findViewById(R.id.productDayWiseReport);
        categoryWiseReport = findViewById(R.id.categoryWiseReport);
        categoryDayWiseReport = findViewById(R.id.categoryDayWiseReport);
        userWiseReport = findViewById(R.id.userWiseReport);
        userDayWiseReport = findViewById(R.id.userDayWiseReport);
        userLogReport = findViewById(R.id.userLogReport);
        overallReport = findViewById(R.id.overallReport);
        voidReport = findViewById(R.id.voidReport);
        taxReport = findViewById(R.id.taxReport);
        discountReport = findViewById(R.id.discountReport);
        topCustomersReport = findViewById(R.id.topCustomersReport);

        productReportHeader = findViewById(R.id.productReportHeader);
        categoryReportHeader = findViewById(R.id.categoryReportHeader);
        userReportHeader = findViewById(R.id.userReportHeader);

        loadingProgressBar = findViewById(R.id.loadingProgressBar);
    }

    /**
     * The three headers toggle their sections, twelve rows call openReport with their Constants
     * report type, and the overall row starts the export confirmation instead.
     */
    private void listeners() {
        productReportHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first row's visibility is tested, and both rows are then set together,
                // which keeps the pair in step. For example, if productWiseReport is VISIBLE, one
                // tap hides both product rows and swaps the end drawable to ic_arrow_right; the
                // next tap shows both and sets ic_arrow_down.
                if (productWiseReport.getVisibility() == View.VISIBLE) {
                    productReportHeader.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
                    productWiseReport.setVisibility(View.GONE);
                    productDayWiseReport.setVisibility(View.GONE);
                } else {
                    productReportHeader.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0);
                    productWiseReport.setVisibility(View.VISIBLE);
                    productDayWiseReport.setVisibility(View.VISIBLE);
                }
            }
        });

        categoryReportHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle as the product header, applied to the two category rows.
                if (categoryWiseReport.getVisibility() == View.VISIBLE) {
                    categoryReportHeader.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
                    categoryWiseReport.setVisibility(View.GONE);
                    categoryDayWiseReport.setVisibility(View.GONE);
                } else {
                    categoryReportHeader.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0);
                    categoryWiseReport.setVisibility(View.VISIBLE);
                    categoryDayWiseReport.setVisibility(View.VISIBLE);
                }
            }
        });

        userReportHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle again, for the two user rows; userLogReport is not part of this
                // section and is never hidden here.
                if (userWiseReport.getVisibility() == View.VISIBLE) {
                    userReportHeader.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
                    userWiseReport.setVisibility(View.GONE);
                    userDayWiseReport.setVisibility(View.GONE);
                } else {
                    userReportHeader.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0);
                    userWiseReport.setVisibility(View.VISIBLE);
                    userDayWiseReport.setVisibility(View.VISIBLE);
                }
            }
        });

        invoiceReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openReport(Constants.INVOICE_REPORT);
            }
        });

        productWiseReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openReport(Constants.PRODUCT_WISE_REPORT);
            }
        });

        productDayWiseReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openReport(Constants.PRODUCT_DAY_WISE_REPORT);
            }
        });

        categoryWiseReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openReport(Constants.CATEGORY_WISE_REPORT);
            }
        });

        categoryDayWiseReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openReport(Constants.CATEGORY_DAY_WISE_REPORT);
            }
        });

        userWiseReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openReport(Constants.USER_WISE_REPORT);
            }
        });

        userDayWiseReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openReport(Constants.USER_DAY_WISE_REPORT);
            }
        });

        userLogReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openReport(Constants.USER_LOG_REPORT);
            }
        });

        voidReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openReport(Constants.VOID_REPORT);
            }
        });

        taxReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openReport(Constants.TAX_REPORT);
            }
        });

        discountReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openReport(Constants.DISCOUNT_REPORT);
            }
        });

        overallReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overall report does not open a screen; it asks for confirmation and then
                // exports the data to a file.
                showConfirmationAlert();
            }
        });

        topCustomersReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openReport(Constants.TOP_CUSTOMER_REPORT);
            }
        });
    }

    private void setupViews() {

    }

    /**
     * Passes the chosen Constants value as an int extra under the key "reportType". Every report
     * row except the overall one reaches AllReportActivity only through this method.
     */
    private void openReport(int reportType) {
        Intent intent = new Intent(ReportsListActivity.this, AllReportActivity.class);
        intent.putExtra("reportType", reportType);
        startActivity(intent);
    }

    private void showConfirmationAlert() {
        // simpleAlertInterface receives the outcome of this alert; its onConfirm starts the
        // storage check and the export.
        new SimpleAlertHelper().showAlert(ReportsListActivity.this, "Download overall transactions?", "Confirm", "Cancel", simpleAlertInterface, true);
    }

    private void exportExcel() {
        // The cursor is handed whole to ExportToExcel under the fixed name
        // POS_Overall_Transactions.xls, so each export uses the same file name inside
        // directory_path.
        Cursor cursor = dbHelper.getAllTransactions();

        File folder = new File(directory_path);
        // mkdirs also creates any missing parent directories of the path.
        if (!folder.exists()) {
            folder.mkdirs();
        }

        ExportToExcel excel = new ExportToExcel(ReportsListActivity.this, directory_path);
        // These callbacks are the only place the progress bar is shown or hidden. onStart reveals
        // it, and both onCompleted and onError hide it again.
        excel.exportTable(cursor, "POS_Overall_Transactions.xls", new ExportToExcel.ExportListener() {
            @Override
            public void onStart() {
                loadingProgressBar.setVisibility(View.VISIBLE);
                AlertUtils.showSnackBar(overallReport, "Retrieving data...");
            }

            @Override
            public void onCompleted(String output_file) {
                loadingProgressBar.setVisibility(View.GONE);
                AlertUtils.showSuccessSnackBar(overallReport, "Exported to " + output_file);
            }

            @Override
            public void onError(Exception e) {
                // The warning sound plays first, and the exception message is then shown as given.
                soundUtils.playWarning();
                loadingProgressBar.setVisibility(View.GONE);
                AlertUtils.showErrorSnackBar(overallReport, e.getMessage());
            }
        });
    }

    private void requestStoragePermission() {
        // The grant or denial comes back through onRequestPermissionsResult with this request
        // code, where a grant runs exportExcel.
        ActivityCompat.requestPermissions(ReportsListActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RequestCodes.STORAGE_WRITE_PERMISSION_REQ_CODE);
    }

    /**
     * Receives the result of the overall-export confirmation; only onConfirm acts, while cancel
     * and neutral do nothing.
     */
    SimpleAlertInterface simpleAlertInterface = new SimpleAlertInterface() {
        @Override
        public void onConfirm() {
            // runOnUiThread puts the export and the permission request, which touch views and the
            // activity, on the main thread; if the call is already on it, the Runnable runs at
            // once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // When storage is already writable the export starts right away; otherwise the
                    // system permission dialog is shown and the export waits for its result.
                    if (GeneralUtils.isStorageWritable(ReportsListActivity.this)) {
                        exportExcel();
                    } else {
                        requestStoragePermission();
                    }
                }
            });
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onNeutral(String source) {

        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Granted storage access: export; otherwise report denial
        if (requestCode == RequestCodes.STORAGE_WRITE_PERMISSION_REQ_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            exportExcel();
        } else {
            // This branch also takes an empty grantResults array, because the length check routes
            // it here rather than reading index 0.
            soundUtils.playAccessDenied();
            AlertUtils.showErrorSnackBar(overallReport, "Unable to access storage. Permission denied!");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow arrives as android.R.id.home and is handled like the back button; all other
        // items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
