/*
 * Builds the report screen in four steps on create: read the report type, find the views, wire the
 * pickers and buttons, then set today's range and fill the picker before the first load. fromDate,
 * toDate and the picker's selected position are the shared state that getReportCursor turns into
 * one DBHelper query. fillReport and the print button both call it, and each gets its own cursor.
 * fillReport also leaves totalAmountValue behind, which the print button passes on as the report
 * total. The printer reports progress through printerInterface, which moves every view change onto
 * the UI thread.
 */
package com.aldatro.iiot.pos_tabh_offline;

import android.app.DatePickerDialog;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.constants.Constants;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.interfaces.PrinterInterface;
import com.aldatro.iiot.interfaces.ReportsPrinterJunction;
import com.aldatro.iiot.model.EmployeeModel;
import com.aldatro.iiot.model.ProductModel;
import com.aldatro.iiot.utils.AlertUtils;
import com.aldatro.iiot.utils.CalenderUtils;
import com.aldatro.iiot.utils.MathUtils;
import com.aldatro.iiot.utils.SoundUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

/**
 * Shows one report, chosen by the "reportType" extra (Constants.*_REPORT), for a date range as a
 * table with the query's column names as header, and prints it through ReportsPrinterJunction.
 */
public class AllReportActivity extends AppCompatActivity {

    /**
     * Read as reportNames[reportType - 1] for the title and the printout, so its order must follow
     * the report type numbers counted from 1. A type outside 1 to 12 throws
     * ArrayIndexOutOfBoundsException.
     */
    String[] reportNames = {"Invoice Report", "Product Wise Report", "Product Day Wise Report", "Category Wise Report",
            "Category Day Wise Report", "User Wise Report", "User Day Wise Report", "User Log Report", "Void Report",
            "Tax Report", "Discount Report", "Top Customers Report"};

    DBHelper dbHelper;
    SoundUtils soundUtils;
    int reportType;
    /**
     * Both are kept as yyyy-MM-dd strings, the form that setupViews and the date pickers write and
     * the DBHelper queries receive.
     */
    String fromDate, toDate;
    /**
     * Sum of the amount column from the last fillReport, sent to the printer as the report total.
     */
    float totalAmountValue;
    DatePickerDialog datePickerDialog;
    EditText fromDateText, toDateText;
    Button filterButton, printButton;
    Spinner reportFilterSpinner;
    TextView totalRecords, totalAmount;
    TableLayout reportTable;
    ProgressBar loadingProgressBar;
    /**
     * Product codes, categories or employee codes, in the order of the picker's labels.
     */
    ArrayList<String> filterKeys = new ArrayList<>();

    /**
     * Each callback that touches a view does so inside runOnUiThread, so it works whichever thread
     * the printer calls it from.
     */
    PrinterInterface printerInterface = new PrinterInterface() {
        @Override
        public void onStart() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingProgressBar.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public void onConnectingPrinter() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingProgressBar.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public void onCompleted() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingProgressBar.setVisibility(View.GONE);
                }
            });
            LogUtils.i("Printed report");
        }

        @Override
        public void onError(final String message) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    soundUtils.playWarning();
                    loadingProgressBar.setVisibility(View.GONE);
                    // Shows the configured connection type together with the printer's message,
                    // anchored on the report table.
                    AlertUtils.showErrorSnackBar(reportTable, "Error connecting printer (" + AppData.defaultPrinterConnection + " : " + message + ")");
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_report);
        initializeClasses();
        initializeViews();
        listeners();
        setupViews();
    }

    private void initializeClasses() {
        dbHelper = new DBHelper(this);
        soundUtils = new SoundUtils(this);
        // Without the extra the screen opens the invoice report.
        reportType = getIntent().getIntExtra("reportType", Constants.INVOICE_REPORT);
    }

    private void initializeViews() {
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle(reportNames[reportType - 1]);
        fromDateText = findViewById(R.id.fromDate);
        toDateText = findViewById(R.id.toDate);
        filterButton = findViewById(R.id.filterButton);
        printButton = findViewById(R.id.printButton);
        reportFilterSpinner = findViewById(R.id.reportFilterSpinner);
        totalRecords = findViewById(R.id.totalRecords);
        totalAmount = findViewById(R.id.totalAmount);
        reportTable = findViewById(R.id.reportTable);
        loadingProgressBar = findViewById(R.id.loadingProgressBar);
    }

    private void listeners() {
        fromDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                // The dialog opens on today's date, not on the date chosen before.
                datePickerDialog = new DatePickerDialog(AllReportActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The picker's month is zero-based, so it is shifted by one, and month and
                        // day are padded to two digits to give yyyy-MM-dd. Choosing a date does
                        // not reload the table until Filter is pressed.
                        fromDate = year + "-" + MathUtils.addLeadingZero((monthOfYear + 1), 2) + "-" + MathUtils.addLeadingZero(dayOfMonth, 2);
                        fromDateText.setText(CalenderUtils.getDateMonthYear(fromDate));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setMessage("Choose From Date");
                datePickerDialog.show();
            }
        });
        toDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                datePickerDialog = new DatePickerDialog(AllReportActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Same conversion as for the from date.
                        toDate = year + "-" + MathUtils.addLeadingZero((monthOfYear + 1), 2) + "-" + MathUtils.addLeadingZero(dayOfMonth, 2);
                        toDateText.setText(CalenderUtils.getDateMonthYear(toDate));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setMessage("Choose To Date");
                datePickerDialog.show();
            }
        });
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundUtils.playGlassClick();
                // Reloads the table with the current dates and picker choice.
                fillReport();
            }
        });
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rows printed come from a new query, while the total sent is the one left by
                // the last fillReport.
                soundUtils.playClick();
                // A fresh cursor is handed over, since the printer may read it later from its
                // connection thread.
                new ReportsPrinterJunction(AllReportActivity.this).print(printerInterface, getReportCursor(),
                        reportNames[reportType - 1], fromDate, toDate, MathUtils.getDecimalString(totalAmountValue));
            }
        });
    }

    /**
     * Both ends of the range default to today. The day-wise reports get a picker of products,
     * categories or employees; the user log has no query behind it.
     */
    private void setupViews() {
        fromDate = CalenderUtils.getCurrentDate("yyyy-MM-dd");
        toDate = CalenderUtils.getCurrentDate("yyyy-MM-dd");
        fromDateText.setText(CalenderUtils.getDateMonthYear(fromDate));
        toDateText.setText(CalenderUtils.getDateMonthYear(toDate));

        // Labels and filterKeys are appended together, so a picker position indexes the matching
        // key in getReportCursor. filterKeys is only filled here, once per activity.
        ArrayList<String> filterLabels = new ArrayList<>();
        switch (reportType) {
            case Constants.PRODUCT_DAY_WISE_REPORT:
                // Every product is listed by name and looked up by code.
                for (ProductModel productModel : dbHelper.getProductsList(Constants.allCategories, false)) {
                    filterLabels.add(productModel.getProductName());
                    filterKeys.add(productModel.getProductCode());
                }
                break;
            case Constants.CATEGORY_DAY_WISE_REPORT:
                // A null category is asked for as "None", which getCategoryDayWiseData reads as
                // IS NULL.
                for (String category : dbHelper.getCategories(false)) {
                    filterLabels.add(category == null ? "None" : category);
                    filterKeys.add(category == null ? "None" : category);
                }
                break;
            case Constants.USER_DAY_WISE_REPORT:
                for (EmployeeModel employeeModel : dbHelper.getEmployeeList()) {
                    filterLabels.add(employeeModel.getEmployeeName());
                    filterKeys.add(employeeModel.getEmployeeCode());
                }
                break;
            // Other reports hide the picker, but it still gets an empty adapter below, so its
            // selected position stays -1 and getReportCursor uses an empty filter.
            default:
                reportFilterSpinner.setVisibility(View.GONE);
                break;
        }
        reportFilterSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, filterLabels));

        // The user log has no query, so the screen stops here with filtering and printing disabled
        // and no table; getReportCursor would return null for it anyway.
        if (reportType == Constants.USER_LOG_REPORT) {
            filterButton.setEnabled(false);
            printButton.setVisibility(View.GONE);
            totalRecords.setText("User log is not recorded");
            return;
        }
        fillReport();
    }

    /**
     * Returns a new cursor for the current report, dates and filter, and the caller must close it.
     * The user log and any unknown type get null.
     */
    private Cursor getReportCursor() {
        int position = reportFilterSpinner.getSelectedItemPosition();
        // An empty picker gives position -1 and so the empty filter; the queries without a filter
        // parameter never see it.
        String filter = position < 0 ? "" : filterKeys.get(position);
        switch (reportType) {
            case Constants.INVOICE_REPORT:
                return dbHelper.getBillWiseData(fromDate, toDate);
            case Constants.PRODUCT_WISE_REPORT:
                return dbHelper.getProductWiseData(fromDate, toDate);
            case Constants.PRODUCT_DAY_WISE_REPORT:
                return dbHelper.getProductDayWiseData(fromDate, toDate, filter);
            case Constants.CATEGORY_WISE_REPORT:
                return dbHelper.getCategoryWiseData(fromDate, toDate);
            case Constants.CATEGORY_DAY_WISE_REPORT:
                return dbHelper.getCategoryDayWiseData(fromDate, toDate, filter);
            case Constants.USER_WISE_REPORT:
                return dbHelper.getUserWiseData(fromDate, toDate);
            case Constants.USER_DAY_WISE_REPORT:
                return dbHelper.getUserDayWiseData(fromDate, toDate, filter);
            case Constants.VOID_REPORT:
                return dbHelper.getVoidData(fromDate, toDate);
            case Constants.TAX_REPORT:
                return dbHelper.getTaxData(fromDate, toDate);
            case Constants.DISCOUNT_REPORT:
                return dbHelper.getDiscountData(fromDate, toDate);
            case Constants.TOP_CUSTOMER_REPORT:
                return dbHelper.getCustomerWiseData(fromDate, toDate);
            default:
                return null;
        }
    }

    /**
     * Fills the table from the report's cursor: the column names as header, then a row per record.
     * The total adds up the report's amount column.
     */
    private void fillReport() {
        Cursor cursor = getReportCursor();
        // Null for the user log or an unknown type, which leaves the table and totals as they
        // were.
        if (cursor == null) return;
        // Most reports total their Amount column, but the tax and discount reports use Grand_Total
        // and Discounted_Amount. The index is found by that exact column name.
        String amountColumn = "Amount";
        if (reportType == Constants.TAX_REPORT) amountColumn = "Grand_Total";
        if (reportType == Constants.DISCOUNT_REPORT) amountColumn = "Discounted_Amount";
        int amountIndex = cursor.getColumnIndex(amountColumn);

        // Clears the previous load, header included, before rebuilding.
        reportTable.removeAllViews();
        TableRow tableRow = new TableRow(this);
        for (String columnName : cursor.getColumnNames()) {
            // Underscores become spaces, so Grand_Total shows as Grand Total.
            tableRow.addView(getTextView(columnName.replace("_", " "), Color.WHITE, getResources().getColor(R.color.primary)));
        }
        reportTable.addView(tableRow);

        // Reset before summing so that a reload does not add to the old total; with no rows it
        // stays 0.
        totalAmountValue = 0;
        if (cursor.moveToFirst()) {
            do {
                tableRow = new TableRow(this);
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Every column is read as a string and shown as it is.
                    tableRow.addView(getTextView(cursor.getString(i), Color.BLACK, Color.WHITE));
                }
                reportTable.addView(tableRow);
                // Each row's amount text goes through MathUtils.getFloat and is added. For
                // example, rows that parse to 120.50 and 79.50 give 200.0.
                totalAmountValue = totalAmountValue + MathUtils.getFloat(cursor.getString(amountIndex));
            } while (cursor.moveToNext());
        }
        // The count is the cursor's row count, the same as the number of data rows just added.
        totalRecords.setText(String.format("Count : %s", String.valueOf(cursor.getCount())));
        totalAmount.setText(MathUtils.getStringWithRupees(totalAmountValue));
        // Closed here because this cursor only feeds the table; the print button fetches its own.
        cursor.close();
    }

    private TextView getTextView(String text, int color, int backgroundColor) {
        TextView textView = new TextView(this);
        textView.setText(text != null ? text : "");
        textView.setTextColor(color);
        textView.setBackgroundColor(backgroundColor);
        textView.setPadding(10, 10, 10, 10);
        return textView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in initializeViews acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
