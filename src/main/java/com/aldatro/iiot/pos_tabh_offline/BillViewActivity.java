/*
 * Shows one saved transaction as an invoice and lets permitted users reprint it. onCreate reads a
 * TransactionModel from the "transactionModel" intent extra and looks up the employee and customer
 * in DBHelper by code. It then fills the summary TextViews and builds the item table with
 * addHeaders followed by addData. The print button passes the same transaction and the
 * printerInterface callbacks to PrinterJunction; those callbacks toggle the progress bar and
 * report errors on the UI thread. Without the extra, the fields stay unfilled and printing does
 * nothing. The "Cashier L1" and "Cashier L2" rights groups do not get the print button.
 */
package com.aldatro.iiot.pos_tabh_offline;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.constants.Constants;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.interfaces.PrinterInterface;
import com.aldatro.iiot.interfaces.PrinterJunction;
import com.aldatro.iiot.model.CartModel;
import com.aldatro.iiot.model.ContactsModel;
import com.aldatro.iiot.model.EmployeeModel;
import com.aldatro.iiot.model.TransactionModel;
import com.aldatro.iiot.utils.AlertUtils;
import com.aldatro.iiot.utils.MathUtils;
import com.aldatro.iiot.utils.SoundUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public class BillViewActivity extends AppCompatActivity {

    FloatingActionButton printBillButton;
    TextView billNumber;
    TextView billDate;
    TextView taxType;
    TextView billType;
    TextView terminalID;
    TextView employeeName;
    TextView tableName;
    TextView customerName;
    TextView grandTotal;
    TextView receivedAmount;
    TextView balanceAmount;
    TableLayout invoiceTable;
    /**
     * Scratch row reference. Each table method assigns a fresh TableRow here before using it, so
     * an earlier value is never read.
     */
    TableRow tableRow;
    /**
     * Column labels, shown uppercased; addData fills exactly four cells per main row in this
     * order, so both must change together.
     */
    String[] tableHeader = {"Description", "Unit Price", "Quantity", "Total Price"};
    DBHelper dbHelper;
    TransactionModel transactionModel;
    ProgressBar loadingProgressBar;
    SoundUtils soundUtils;
    PrinterJunction printerJunction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_view);
        initializeClasses();
        initializeViews();
        listeners();
        setupViews();
    }

    private void initializeClasses() {
        printerJunction = new PrinterJunction(this);
        dbHelper = new DBHelper(this);
        soundUtils = new SoundUtils(this);
        Bundle extras = getIntent().getExtras();
        Serializable serializable = null;
        // Either a missing extras bundle or a missing entry leaves transactionModel null, which
        // setupViews and the print button both check.
        if (extras != null) serializable = extras.getSerializable("transactionModel");
        if (serializable != null) transactionModel = (TransactionModel) serializable;
    }

    private void initializeViews() {
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle("Invoice Details");
        billNumber = findViewById(R.id.billNumber);
        billDate = findViewById(R.id.billDate);
        taxType = findViewById(R.id.taxType);
        billType = findViewById(R.id.billType);
        terminalID = findViewById(R.id.terminalID);
        tableName = findViewById(R.id.tableName);
        employeeName = findViewById(R.id.employeeName);
        customerName = findViewById(R.id.customerName);
        grandTotal = findViewById(R.id.grandTotal);
        invoiceTable = findViewById(R.id.invoiceTable);
        printBillButton = findViewById(R.id.printBillButton);
        loadingProgressBar = findViewById(R.id.loadingProgressBar);
        receivedAmount = findViewById(R.id.receivedAmount);
        balanceAmount = findViewById(R.id.balanceAmount);
    }

    private void listeners() {
        printBillButton.setOnClickListener(view -> {
            soundUtils.playClick();
            // Without a transaction the click only plays the sound; otherwise the printerInterface
            // callbacks report progress back here.
            if (transactionModel != null) printerJunction.print(printerInterface, transactionModel, true);
        });
    }

    private void setupViews() {
        if (transactionModel != null) {
            // Both lookups use codes stored on the transaction; a null result leaves the matching
            // name field at its layout text.
            EmployeeModel employeeModel = dbHelper.retrieveEmployee(transactionModel.getEmployeeCode());
            ContactsModel contactsModel = dbHelper.getCustomerByCode(transactionModel.getCustomerCode());
            billNumber.setText(transactionModel.getBillNumber());
            billDate.setText(transactionModel.getBillDate());
            // A tax type equal to Constants.taxIGST, ignoring case, shows "IGST"; any other value
            // shows "GST".
            String taxTypeString = transactionModel.getTaxType().equalsIgnoreCase(Constants.taxIGST) ? "IGST" : "GST";
            taxType.setText(taxTypeString);
            billType.setText(transactionModel.getBillType());
            terminalID.setText(transactionModel.getTerminalNumber());
            // Joins table and floor with a hyphen, e.g. table "T4" on floor "First" shows
            // "T4-First".
            tableName.setText(String.format("%s-%s", transactionModel.getTableName(), transactionModel.getFloorName()));
            if (employeeModel != null) employeeName.setText(employeeModel.getEmployeeName());
            if (contactsModel != null) customerName.setText(contactsModel.getName());

            MathUtils.getFloat(transactionModel.getSubTotal());
            // Grand total and balance go through MathUtils.getFloat before rupee formatting, while
            // the received amount is passed to the formatter as returned by the model.
            float totalAmount = MathUtils.getFloat(transactionModel.getGrandTotal());
            grandTotal.setText(MathUtils.getStringWithRupees(totalAmount));
            receivedAmount.setText(MathUtils.getStringWithRupees(transactionModel.getReceivedAmount()));
            balanceAmount.setText(MathUtils.getStringWithRupees(MathUtils.getFloat(transactionModel.getBalanceAmount())));
            // The header row is added before the items so it stays the first row of the table.
            addHeaders();
            addData(transactionModel.getCartItems());
        }
        // Runs even when no transaction was passed; the rights-group match ignores case.
        if (AppData.employeeRightsGroup.equalsIgnoreCase("Cashier L1") ||
                AppData.employeeRightsGroup.equalsIgnoreCase("Cashier L2")) {
            printBillButton.hide();
        }
    }

    private void addHeaders() {
        tableRow = new TableRow(this);
        tableRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        for (String item : tableHeader) {
            // Header cells are always centred; the id passed here does not affect alignment in
            // getTextViewForHeader.
            tableRow.addView(getTextViewForHeader(0, item, Color.WHITE, Typeface.BOLD, getResources().getColor(R.color.primary)));
        }
        invoiceTable.addView(tableRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
    }

    public void addData(ArrayList<CartModel> cartItems) {
        // Each item appends three children to the table: a main row, a tax row and a one-pixel
        // divider.
        for (CartModel item : cartItems) {
            tableRow = new TableRow(this);
            tableRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
            // Cell backgrounds alternate white and bg_gray by column; id 0 left-aligns the name
            // and id 1 centres the numbers.
            tableRow.addView(getTextView(0, item.getProductName(), Color.BLACK, Typeface.NORMAL, Color.WHITE));
            tableRow.addView(getTextView(1, MathUtils.getDecimalString(item.getUnitPrice()), Color.BLACK, Typeface.NORMAL, getResources().getColor(R.color.bg_gray)));
            tableRow.addView(getTextView(1, String.valueOf(item.getQuantity()), Color.BLACK, Typeface.NORMAL, Color.WHITE));
            tableRow.addView(getTextView(1, MathUtils.getDecimalString(item.getTotalPrice()), Color.BLACK, Typeface.NORMAL, getResources().getColor(R.color.bg_gray)));
            invoiceTable.addView(tableRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            tableRow = new TableRow(this);
            tableRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
            // The tax row shows either the IGST rate or the CGST and SGST rates, as "CGST :
            // <cgst>%, SGST : <sgst>%", in the first column.
            if (item.isIGST()) {
                tableRow.addView(getSmallTextView("IGST : " + item.getIgstPercentage() + "%", Color.BLACK, Color.WHITE));
            } else {
                tableRow.addView(getSmallTextView("CGST : " + item.getCgstPercentage() + "%, SGST : " + item.getSgstPercentage() + "%", Color.BLACK, Color.WHITE));
            }
            // Blank cells keep the column striping under the three numeric columns of the main
            // row.
            tableRow.addView(getSmallTextView(" ", Color.BLACK, getResources().getColor(R.color.bg_gray)));
            tableRow.addView(getSmallTextView(" ", Color.BLACK, Color.WHITE));
            tableRow.addView(getSmallTextView(" ", Color.BLACK, getResources().getColor(R.color.bg_gray)));
            invoiceTable.addView(tableRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            // An empty TextView with a gray background and a height of 1 in TableLayout params
            // draws the separator between items.
            TextView line = new TextView(this);
            line.setBackgroundColor(Color.GRAY);
            invoiceTable.addView(line, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * Generates TextView and returns the same
     *
     * @param id              Identifier
     * @param text            TEXT
     * @param color           Text color
     * @param typeface        Typeface
     * @param backgroundColor Background color
     * @return TextView
     */
    private TextView getTextView(int id, String text, int color, int typeface, int backgroundColor) {
        // id doubles as an alignment flag: 1 centres and any other value aligns to the view start.
        // It is also set as the view id, so many cells share ids 0 and 1.
        TextView textView = new TextView(this);
        textView.setId(id);
        if (id == 1) {
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } else {
            textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        }
        // A null text becomes an empty string, so missing product names still produce a cell and
        // keep the four columns aligned.
        if (text != null) {
            textView.setText(text);
        } else {
            textView.setText("");
        }
        textView.setTextColor(color);
        // setTextSize(float) is in sp, while setPadding is in pixels.
        textView.setTextSize(16);
        textView.setPadding(4, 10, 10, 10);
        textView.setTypeface(Typeface.DEFAULT, typeface);
        textView.setBackgroundColor(backgroundColor);
        return textView;
    }

    /**
     * Generates TextView and returns the same
     *
     * @param text            TEXT
     * @param color           Text color
     * @param backgroundColor Background color
     * @return TextView
     */
    private TextView getSmallTextView(String text, int color, int backgroundColor) {
        TextView textView = new TextView(this);
        textView.setId(0);
        if (text != null) {
            textView.setText(text);
        } else {
            textView.setText("");
        }
        textView.setTextColor(color);
        textView.setPadding(4, 4, 4, 4);
        textView.setTypeface(Typeface.DEFAULT);
        // Tax rows use 9sp text and tighter padding so they read as a note under the main row.
        textView.setTextSize(9);
        textView.setBackgroundColor(backgroundColor);
        return textView;
    }

    /**
     * Generates TextView for table header and returns the same
     *
     * @param id              Identifier
     * @param text            TEXT
     * @param color           Text color
     * @param typeface        Typeface
     * @param backgroundColor Background color
     * @return TextView
     */
    private TextView getTextViewForHeader(int id, String text, int color, int typeface, int backgroundColor) {
        TextView textView = new TextView(this);
        textView.setId(id);
        if (text != null) {
            // Uppercases the label, e.g. "Unit Price" becomes "UNIT PRICE".
            textView.setText(text.toUpperCase());
        } else {
            textView.setText("");
        }
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setTextColor(color);
        textView.setPadding(10, 10, 10, 10);
        textView.setTypeface(Typeface.DEFAULT, typeface);
        textView.setBackgroundColor(backgroundColor);
        return textView;
    }

    /**
     * Created with the activity instance, before onCreate, so it already exists when the print
     * button is clicked. Every view change is posted through runOnUiThread, so the printer code
     * may call these methods from any thread.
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
            // Logs after posting the hide, so the log line can appear before the progress bar is
            // actually hidden.
            LogUtils.i("Printed");
        }

        @Override
        public void onError(final String message) {
            LogUtils.i(message);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    soundUtils.playWarning();
                    loadingProgressBar.setVisibility(View.GONE);
                    // The message combines the configured AppData.defaultPrinterConnection with
                    // the printer's error text, shown in a snackbar anchored on the invoice table.
                    AlertUtils.showErrorSnackBar(invoiceTable, "Error connecting printer (" + AppData.defaultPrinterConnection + " : " + message + ")");
                }
            });
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
