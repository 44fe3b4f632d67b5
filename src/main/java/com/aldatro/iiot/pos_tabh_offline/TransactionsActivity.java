/*
 * Shows the transactions in a chosen date range with counts and amounts per bill status, opens a
 * bill on tap, and changes a bill's status on long press. fromDate and toDate hold the range as
 * year-month-day strings. They start at today and are changed by the date pickers, but the list
 * reloads only when Filter is pressed. loadTransactionList replaces transactionModels and the
 * adapter together, and updateValues sums that same list. A status change edits the matching model
 * in place and recomputes the sums without querying again.
 */
package com.aldatro.iiot.pos_tabh_offline;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldatro.iiot.adapter.TransactionListAdapter;
import com.aldatro.iiot.constants.Constants;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.model.TransactionModel;
import com.aldatro.iiot.utils.AlertUtils;
import com.aldatro.iiot.utils.CalenderUtils;
import com.aldatro.iiot.utils.MathUtils;
import com.aldatro.iiot.utils.SoundUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public class TransactionsActivity extends AppCompatActivity {

    ListView transactionsList;
    EditText fromDateText, toDateText;
    Button filterButton;
    DBHelper dbHelper;
    TransactionListAdapter transactionListAdapter;
    /**
     * Backing list shared by the adapter and updateValues; updateBillStatus edits its entries in
     * place, so both stay in step.
     */
    ArrayList<TransactionModel> transactionModels;

    /**
     * Query bounds in the year-month-day form given to getTransactions; the text fields show a
     * separately formatted version.
     */
    String fromDate, toDate;
    DatePickerDialog datePickerDialog;
    SoundUtils soundUtils;

    TextView totalRecords, totalAmount;
    TextView completedCount, completedValue, complimentCount, complimentValue, creditCount, creditValue, cancelledCount, cancelledValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactions);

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
        setTitle("Transactions");

        transactionsList = findViewById(R.id.transactionsList);
        fromDateText = findViewById(R.id.fromDate);
        toDateText = findViewById(R.id.toDate);
        filterButton = findViewById(R.id.filterButton);

        totalRecords = findViewById(R.id.totalRecords);
        totalAmount = findViewById(R.id.totalAmount);

        completedValue = findViewById(R.id.completedValue);
        completedCount = findViewById(R.id.completedCount);

        complimentValue = findViewById(R.id.complimentValue);
        complimentCount = findViewById(R.id.complimentCount);

        creditValue = findViewById(R.id.creditValue);
        creditCount = findViewById(R.id.creditCount);

        cancelledValue = findViewById(R.id.cancelledValue);
        cancelledCount = findViewById(R.id.cancelledCount);
    }

    private void listeners() {

        fromDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Initiating the Date
                Calendar calendar = Calendar.getInstance();
                int mDay = calendar.get(Calendar.DAY_OF_MONTH);
                int mMonth = calendar.get(Calendar.MONTH);
                int mYear = calendar.get(Calendar.YEAR);

                // Date select dialog
                datePickerDialog = new DatePickerDialog(TransactionsActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, so March arrives as 2 and becomes 3
                        // before the month and day are padded to two digits. Picking a date only
                        // sets the bound; nothing reloads until Filter is pressed, and a from date
                        // after the to date is not rejected.
                        monthOfYear += 1;
                        fromDate = year + "-" + MathUtils.addLeadingZero(monthOfYear, 2) + "-" + MathUtils.addLeadingZero(dayOfMonth, 2);
                        fromDateText.setText(CalenderUtils.getDateMonthYear(fromDate));
                    }
                }, mYear, mMonth, mDay);

                datePickerDialog.setMessage("Choose From Date");
                datePickerDialog.show();
            }
        });

        toDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Initiating the Date
                Calendar calendar = Calendar.getInstance();
                int mDay = calendar.get(Calendar.DAY_OF_MONTH);
                int mMonth = calendar.get(Calendar.MONTH);
                int mYear = calendar.get(Calendar.YEAR);

                // Date select dialog
                datePickerDialog = new DatePickerDialog(TransactionsActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Same zero-based month correction as the from picker; this one sets only
                        // the upper bound.
                        monthOfYear += 1;
                        toDate = year + "-" + MathUtils.addLeadingZero(monthOfYear, 2) + "-" + MathUtils.addLeadingZero(dayOfMonth, 2);
                        toDateText.setText(CalenderUtils.getDateMonthYear(toDate));
                    }
                }, mYear, mMonth, mDay);

                datePickerDialog.setMessage("Choose To Date");
                datePickerDialog.show();
            }
        });

        transactionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row id is used as the index into the adapter, both here and for the long
                // press.
                openBillView((int) l);
            }
        });

        transactionsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                TransactionModel transactionModel = transactionListAdapter.getItem((int) l);
                if (transactionModel != null) {
                    showBillStatusChangeAlert(transactionModel.getInvoiceTableId(),
                            transactionModel.getBillStatus(), (int) l);
                }
                // Consuming the long press keeps the tap handler from also opening the bill view.
                return true;
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundUtils.playClick();
                loadTransactionList();
            }
        });
    }

    private void setupViews() {
        // With no input type the fields raise no keyboard, so their text can change only through
        // the date pickers.
        fromDateText.setInputType(InputType.TYPE_NULL);
        toDateText.setInputType(InputType.TYPE_NULL);

        // Both bounds start at today, so the first load shows a single day's transactions.
        fromDate = CalenderUtils.getCurrentDate("yyyy-MM-dd");
        toDate = CalenderUtils.getCurrentDate("yyyy-MM-dd");

        fromDateText.setText(CalenderUtils.getDateMonthYear(fromDate));
        toDateText.setText(CalenderUtils.getDateMonthYear(toDate));

        loadTransactionList();


    }

    private void loadTransactionList() {
        transactionModels = dbHelper.getTransactions(fromDate, toDate);
        transactionListAdapter = new TransactionListAdapter(this, transactionModels);
        // A failure while attaching the adapter is only logged; updateValues still runs over the
        // newly loaded list.
        try {
            transactionsList.setAdapter(transactionListAdapter);
        } catch (Exception e) {
            LogUtils.e(e);
        }

        updateValues();
    }

    /**
     * Totals every loaded transaction, then adds each one to the bucket for its status, matched
     * ignoring case. Statuses outside the four named ones count only toward the overall count and
     * amount. Example: Completed 100, Credit 50 and a status "Pending" 20 give count 3 and total
     * 170, Completed 1 / 100, Credit 1 / 50, and zero for the rest.
     */
    private void updateValues() {
        int completedCountValue = 0, complimentCountValue = 0, creditCountValue = 0, cancelledCountValue = 0;
        float totalAmountValue = 0, completedAmountValue = 0, complimentAmountValue = 0, creditAmountValue = 0, cancelledAmountValue = 0;
        for (TransactionModel transactionModel : transactionModels) {
            // Grand totals are stored as text and converted through MathUtils.getFloat before
            // adding; the sums are float.
            totalAmountValue = totalAmountValue + MathUtils.getFloat(transactionModel.getGrandTotal());

            if (transactionModel.getBillStatus().equalsIgnoreCase("Completed")) {
                completedCountValue = completedCountValue + 1;
                completedAmountValue = completedAmountValue + MathUtils.getFloat(transactionModel.getGrandTotal());
            } else if (transactionModel.getBillStatus().equalsIgnoreCase("Compliment")) {
                complimentCountValue = complimentCountValue + 1;
                complimentAmountValue = complimentAmountValue + MathUtils.getFloat(transactionModel.getGrandTotal());
            } else if (transactionModel.getBillStatus().equalsIgnoreCase("Credit")) {
                creditCountValue = creditCountValue + 1;
                creditAmountValue = creditAmountValue + MathUtils.getFloat(transactionModel.getGrandTotal());
            } else if (transactionModel.getBillStatus().equalsIgnoreCase("Cancelled")) {
                cancelledCountValue = cancelledCountValue + 1;
                cancelledAmountValue = cancelledAmountValue + MathUtils.getFloat(transactionModel.getGrandTotal());
            }
        }

        totalRecords.setText(String.format("Count : %s", String.valueOf(transactionModels.size())));
        totalAmount.setText(MathUtils.getStringWithRupees(totalAmountValue));

        completedCount.setText(String.valueOf(completedCountValue));
        completedValue.setText(MathUtils.getStringWithRupees(completedAmountValue));

        complimentCount.setText(String.valueOf(complimentCountValue));
        complimentValue.setText(MathUtils.getStringWithRupees(complimentAmountValue));

        creditCount.setText(String.valueOf(creditCountValue));
        creditValue.setText(MathUtils.getStringWithRupees(creditAmountValue));

        cancelledCount.setText(String.valueOf(cancelledCountValue));
        cancelledValue.setText(MathUtils.getStringWithRupees(cancelledAmountValue));
    }

    private void openBillView(int position) {
        TransactionModel transactionModel = transactionListAdapter.getItem(position);
        Bundle bundle = new Bundle();
        // The whole model goes to BillViewActivity as a Serializable under the key
        // "transactionModel", so the receiving screen must read that key.
        bundle.putSerializable("transactionModel", transactionModel);

        Intent billView = new Intent(this, BillViewActivity.class);
        billView.putExtras(bundle);
        startActivity(billView);
    }

    private void showBillStatusChangeAlert(String invoiceId, String currentBillStatus, int position) {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.bill_status_change_alert);

        // Shrinks the dialog window to its content width rather than the default dialog width.
        Objects.requireNonNull(dialog.getWindow()).getAttributes().width = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView currentStatus = dialog.findViewById(R.id.currentStatus);
        Spinner billStatusSpinner = dialog.findViewById(R.id.billStatusSpinner);
        Button confirmButton = dialog.findViewById(R.id.confirmButton);
        Button cancelButton = dialog.findViewById(R.id.cancelButton);

        currentStatus.setText(currentBillStatus);
        // The copy into a new ArrayList is needed because Arrays.asList returns a fixed-size list
        // whose remove throws UnsupportedOperationException.
        List<String> billStatusList = new ArrayList(Arrays.asList(Constants.billStatusArray));
        // Drops the current status so it cannot be chosen again; the match is exact and
        // case-sensitive, so a stored status that differs in case from the array leaves every
        // option shown.
        billStatusList.remove(currentBillStatus);

        billStatusSpinner.setAdapter(new ArrayAdapter(this,
                android.R.layout.simple_spinner_dropdown_item, billStatusList));

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner's selection is read as text and saved as is, with no further check.
                String billStatus = String.valueOf(billStatusSpinner.getSelectedItem());
                updateBillStatus(invoiceId, billStatus, position);
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void updateBillStatus(String invoiceId, String billStatus, int position) {
        // Only a count above zero is treated as saved. Then the cached model at the same position
        // gets the new status, the adapter redraws, and the summary is recomputed from memory, so
        // the list keeps its order and does not reload from the database.
        int updateStatus = dbHelper.updateBillStatus(invoiceId, billStatus);
        if (updateStatus > 0) {
            AlertUtils.showSuccessSnackBar(transactionsList, "Bill status changed!");
            transactionModels.get(position).setBillStatus(billStatus);
            transactionListAdapter.notifyDataSetChanged();
            updateValues();
        } else AlertUtils.showErrorSnackBar(transactionsList, "Bill status unchanged!");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Up arrow in the action bar acts as back, returning to the previous screen.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

}
