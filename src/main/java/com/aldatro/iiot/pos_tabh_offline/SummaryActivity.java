/*
 * Shows a sales summary for a chosen date range and can print the same figures on a receipt
 * printer. onCreate looks up the views, wires the date pickers and buttons, and sets both dates to
 * today. fillSummary runs on every onResume and on each filter tap, and calls each fill method in
 * turn. Each of those methods queries DBHelper for the range, writes the result into its
 * TextViews, tables or lists, and keeps it in a field of this activity. getPrintData later reads
 * those same fields to build a byte stream of PrinterCommands and padded text, which printTask
 * hands to SummaryPrinterJunction, while the printerInterface callbacks hide and show the print
 * button around the job.
 */
package com.aldatro.iiot.pos_tabh_offline;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.aldatro.iiot.adapter.TopSalesSummaryListAdapter;
import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.constants.PrinterCommands;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.interfaces.PrinterInterface;
import com.aldatro.iiot.interfaces.SummaryPrinterJunction;
import com.aldatro.iiot.invoice.TestPrints;
import com.aldatro.iiot.model.HotSaleModel;
import com.aldatro.iiot.model.TransactionModel;
import com.aldatro.iiot.utils.AlertUtils;
import com.aldatro.iiot.utils.AnimUtils;
import com.aldatro.iiot.utils.CalenderUtils;
import com.aldatro.iiot.utils.MathUtils;
import com.aldatro.iiot.utils.SoundUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

public class SummaryActivity extends AppCompatActivity {

    /**
     * Created in initializeClasses during onCreate. Every fill method reads its data through it,
     * so it must exist before the first fillSummary that onResume runs.
     */
    DBHelper dbHelper;
    SoundUtils soundUtils;
    /**
     * Range bounds as yyyy-MM-dd text, set to today by setupViews and replaced by the date
     * pickers. Picking a date only changes these fields and the shown text; the figures change on
     * the next fillSummary.
     */
    String fromDate;
    String toDate;
    /**
     * Holds the most recently opened picker; each tap on a date field builds a new dialog and
     * overwrites this reference.
     */
    DatePickerDialog datePickerDialog;
    ScrollView summaryScrollView;
    TableLayout billTypesTable;
    TableLayout paymentsTable;
    TableLayout userWiseSaleTable;
    /**
     * Scratch row shared by the three table builders; it only points at the row currently being
     * filled, before that row is added to its table.
     */
    TableRow tableRow;
    TextView filteredDate;
    EditText fromDateText;
    EditText toDateText;
    Button filterButton;
    FloatingActionButton printButton;
    /**
     * Column titles used twice: as the header row of the on-screen table and, joined with fixed
     * runs of spaces, as the header line of the printed section.
     */
    String[] priceGroupTitles = {"Type", "Bills", "Amount"};
    String[] paymentModeTitles = {"Payment Mode", "Amount"};
    /**
     * Row labels for the payment table. Position i labels paymentWiseValues[i], so this order has
     * to follow the order of the array DBHelper.getPaymentWiseSales returns.
     */
    String[] paymentTypes = {"Cash", "Card", "UPI", "Others", "Tender Balance Returned"};
    String[] userSummaryTitles = {"Employee Name", "Bills", "Amount"};
    /**
     * Per-status totals rebuilt by fillNonCommercialSummary and read again by getPrintData for the
     * printed bill status section.
     */
    int countCompliment = 0, countCredit = 0, countCancelled = 0;
    float valueCompliment = 0f, valueCredit = 0f, valueCancelled = 0f;
    // Total amount, Bill Count
    float[] saleValue;
    /**
     * One amount per entry of paymentTypes, indexed 0 to 4. Both the table and the printout read
     * all five indices.
     */
    float[] paymentWiseValues;
    // Taxable amount, CGST, SGST, IGST
    float[] taxSummary;
    /**
     * New, repeat and walk-in customer counts at indices 0, 1 and 2, in that order on screen and
     * on paper.
     */
    int[] customerCounts;
    /**
     * Rows from the last fillTopItems and fillTopCategories, kept so getPrintData can print the
     * same lists without querying again.
     */
    ArrayList<HotSaleModel> top10Items;
    ArrayList<HotSaleModel> top10Categories;
    /**
     * Bill type rows and employee rows reuse HotSaleModel: getProductName carries the type or
     * employee name, getSaleValue the amount, and getSalePercentage the count shown under the
     * Bills column.
     */
    ArrayList<HotSaleModel> priceGroupValues;
    ArrayList<HotSaleModel> userSummary;
    ArrayList<TransactionModel> transactionModels;
    TextView billCount,
            totalAmount,
            taxableAmount, sgstAmount, cgstAmount, igstAmount,
            newCustomerCount, repeatCustomerCount, walkInCustomerCount,
            voidBillCount, voidBillValue,
            complimentBillCount, complimentBillValue,
            creditBillCount, creditBillValue;
    ListView topItemsList;
    ListView topCategoriesList;
    // Printer
    PrinterInterface printerInterface = new PrinterInterface() {

        // onStart and onConnectingPrinter both hide the print button, so it can't be tapped again
        // while a job is being set up. runOnUiThread runs the change at once when already on the
        // UI thread and posts it there otherwise.
        @Override
        public void onStart() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    printButton.hide();
                }
            });
            LogUtils.i("onStart");
        }

        @Override
        public void onConnectingPrinter() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    printButton.hide();
                }
            });
            LogUtils.i("onConnectingPrinter");
        }

        // Waits one second before showing the button again, to keep it hidden briefly after
        // printing ends. The wait is a delayed post, so the screen keeps responding.
        @Override
        public void onCompleted() {
            printButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    printButton.show();
                }
            }, 1000);
            LogUtils.i("onCompleted");
        }

        // On failure the button comes back at once, without the one-second delay used in
        // onCompleted. A snackbar anchored to the button shows the text passed in by the printer
        // layer, in parentheses.
        @Override
        public void onError(String data) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    printButton.show();
                    AlertUtils.showErrorSnackBar(printButton, "Error connecting printer : (" + data + ")");
                }
            });
            LogUtils.i("onError", data);
        }
    };

    /**
     * Order matters here: views must be looked up before listeners attaches handlers to them.
     * setupViews must also set fromDate and toDate before onResume runs the first fillSummary,
     * because every query is built from them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary);
        initializeClasses();
        initializeViews();
        listeners();
        setupViews();
    }

    /**
     * Both helpers take this activity as their Context; they are needed by the fill methods and
     * the filter click sound.
     */
    private void initializeClasses() {
        dbHelper = new DBHelper(this);
        soundUtils = new SoundUtils(this);
    }

    /**
     * Looks up every view the fill methods and listeners touch. A missing id in activity_summary
     * would leave a field null and fail at its first use.
     */
    private void initializeViews() {
        // App bar
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle("Summary");
        // Summary
        fromDateText = findViewById(R.id.fromDate);
        toDateText = findViewById(R.id.toDate);
        filterButton = findViewById(R.id.filterButton);
        printButton = findViewById(R.id.printButton);
        billTypesTable = findViewById(R.id.billTypesTable);
        paymentsTable = findViewById(R.id.paymentsTable);
        userWiseSaleTable = findViewById(R.id.userWiseSaleTable);
        filteredDate = findViewById(R.id.filteredDate);
        billCount = findViewById(R.id.billCount);
        totalAmount = findViewById(R.id.totalAmount);
        taxableAmount = findViewById(R.id.taxableAmount);
        sgstAmount = findViewById(R.id.sgstAmount);
        cgstAmount = findViewById(R.id.cgstAmount);
        igstAmount = findViewById(R.id.igstAmount);
        voidBillCount = findViewById(R.id.voidBillCount);
        voidBillValue = findViewById(R.id.voidBillValue);
        complimentBillCount = findViewById(R.id.complimentBillCount);
        complimentBillValue = findViewById(R.id.complimentBillValue);
        creditBillCount = findViewById(R.id.creditBillCount);
        creditBillValue = findViewById(R.id.creditBillValue);
        // Customers
        newCustomerCount = findViewById(R.id.newCustomerCount);
        repeatCustomerCount = findViewById(R.id.repeatCustomerCount);
        walkInCustomerCount = findViewById(R.id.walkInCustomerCount);
        // Top 10
        topItemsList = findViewById(R.id.topItemsList);
        topCategoriesList = findViewById(R.id.topCategoriesList);
        // Printing
        printButton = findViewById(R.id.printButton);
        summaryScrollView = findViewById(R.id.summaryScrollView);
    }

    private void listeners() {
        // Each date field opens a new DatePickerDialog preset to today's date, not to the date
        // already chosen in that field.
        fromDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                int mMonth = c.get(Calendar.MONTH);
                int mYear = c.get(Calendar.YEAR);
                datePickerDialog = new DatePickerDialog(SummaryActivity.this, new DatePickerDialog.OnDateSetListener() {
                    // DatePicker months count from 0, so monthOfYear is raised by 1, and month and
                    // day are padded to two digits to keep the yyyy-MM-dd form that setupViews
                    // uses. For month index 2 and day 5 this builds the year followed by -03-05.
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        fromDate = year + "-" + MathUtils.addLeadingZero((monthOfYear + 1), 2) + "-" + MathUtils.addLeadingZero(dayOfMonth, 2);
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
                final Calendar c = Calendar.getInstance();
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                int mMonth = c.get(Calendar.MONTH);
                int mYear = c.get(Calendar.YEAR);
                datePickerDialog = new DatePickerDialog(SummaryActivity.this, new DatePickerDialog.OnDateSetListener() {
                    // Same conversion as the from picker, but the result goes to toDate and the to
                    // field.
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        toDate = year + "-" + MathUtils.addLeadingZero((monthOfYear + 1), 2) + "-" + MathUtils.addLeadingZero(dayOfMonth, 2);
                        toDateText.setText(CalenderUtils.getDateMonthYear(toDate));
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.setMessage("Choose To Date");
                datePickerDialog.show();
            }
        });
        // Plays a click sound, then reruns every section with the current fromDate and toDate.
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundUtils.playGlassClick();
                fillSummary();
            }
        });
        // Printing reads the fields filled by the last fillSummary, not the dates currently shown
        // in the fields.
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printTask();
            }
        });
    }

    /**
     * Starts both bounds at today, so the first summary after onCreate covers the current day. The
     * dates go through the same getDateMonthYear display conversion as picked dates.
     */
    private void setupViews() {
        fromDate = CalenderUtils.getCurrentDate("yyyy-MM-dd");
        toDate = CalenderUtils.getCurrentDate("yyyy-MM-dd");
        fromDateText.setText(CalenderUtils.getDateMonthYear(fromDate));
        toDateText.setText(CalenderUtils.getDateMonthYear(toDate));
    }

    /**
     * saleValue[0] holds the amount and saleValue[1] the bill count; the count arrives as a float
     * and is cast to int for display. The range line shows the trimmed text of both date fields
     * joined by a tilde.
     */
    private void fillTotalValue() {
        saleValue = dbHelper.getSaleValue(fromDate, toDate);
        filteredDate.setText(String.format("%s ~ %s", fromDateText.getText().toString().trim(), toDateText.getText().toString().trim()));
        totalAmount.setText(MathUtils.getStringWithRupees(saleValue[0]));
        billCount.setText(String.format("# %s", String.valueOf((int) saleValue[1])));
    }

    /**
     * Rebuilds the bill type table from getPriceGroupWiseSales over the bare dates. removeAllViews
     * runs first, so rerunning the filter replaces rows instead of stacking them. One header row
     * from priceGroupTitles is added, then one row per price group; an empty result leaves only
     * the header.
     */
    private void fillBillTypesSummary() {
        priceGroupValues = dbHelper.getPriceGroupWiseSales(fromDate, toDate);
        billTypesTable.removeAllViews();
        tableRow = new TableRow(this);
        tableRow.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT));
        // Titles
        for (String priceGroupTitle : priceGroupTitles) {
            tableRow.addView(getTextViewForHeader(0, priceGroupTitle, Color.WHITE, Typeface.BOLD, getResources().getColor(R.color.primary)));
        }
        billTypesTable.addView(tableRow, new TableLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Data
        int numberOfBills;
        for (HotSaleModel priceGroupValue : priceGroupValues) {
            // MathUtils.getInt turns the count held in the percentage field into an int for the
            // Bills cell.
            numberOfBills = MathUtils.getInt(priceGroupValue.getSalePercentage());
            tableRow = new TableRow(this);
            tableRow.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT));
            tableRow.addView(getTextView(0, priceGroupValue.getProductName(), Color.BLACK, Typeface.NORMAL, Color.WHITE));
            tableRow.addView(getTextView(1, String.valueOf(numberOfBills), Color.BLACK, Typeface.NORMAL, Color.WHITE));
            tableRow.addView(getTextView(2, MathUtils.getStringWithRupees(priceGroupValue.getSaleValue()), Color.BLACK, Typeface.BOLD, Color.WHITE));
            billTypesTable.addView(tableRow, new TableLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void fillPaymentTypesSummary() {
        // The payment, customer and top-list queries take datetime bounds, so the range is widened
        // from the first to the last second of the chosen days. For example 2024-03-01 to
        // 2024-03-02 becomes "2024-03-01 00:00:00" to "2024-03-02 23:59:59". The other queries
        // take the bare yyyy-MM-dd dates.
        String fDate = fromDate + " 00:00:00";
        String tDate = toDate + " 23:59:59";
        // The array is kept in paymentWiseValues so the printout can reuse it without a second
        // query.
        paymentWiseValues = dbHelper.getPaymentWiseSales(fDate, tDate);
        paymentsTable.removeAllViews();
        tableRow = new TableRow(this);
        tableRow.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT));
        // Titles
        for (String paymentTitle : paymentModeTitles) {
            tableRow.addView(getTextViewForHeader(0, paymentTitle, Color.WHITE, Typeface.BOLD, getResources().getColor(R.color.primary)));
        }
        paymentsTable.addView(tableRow, new TableLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Data
        for (int i = 0; i < paymentTypes.length; i++) {
            tableRow = new TableRow(this);
            tableRow.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT));
            // Pairs label i with amount i; the amount cell is bold, the label cell normal.
            tableRow.addView(getTextView(0, paymentTypes[i], Color.BLACK, Typeface.NORMAL, Color.WHITE));
            tableRow.addView(getTextView(1, MathUtils.getStringWithRupees(paymentWiseValues[i]), Color.BLACK, Typeface.BOLD, Color.WHITE));
            paymentsTable.addView(tableRow, new TableLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Uses the same widened datetime bounds as the payment table and shows each of the three
     * counts with a # prefix.
     */
    private void fillCustomersCount() {
        String fDate = fromDate + " 00:00:00";
        String tDate = toDate + " 23:59:59";
        customerCounts = dbHelper.getCustomerCounts(fDate, tDate);
        newCustomerCount.setText(String.format("# %s", String.valueOf(customerCounts[0])));
        repeatCustomerCount.setText(String.format("# %s", String.valueOf(customerCounts[1])));
        walkInCustomerCount.setText(String.format("# %s", String.valueOf(customerCounts[2])));
    }

    /**
     * Fills the top items list from getHotSales over the widened range and keeps the rows in
     * top10Items for printing. setAdapter is wrapped so an exception is only logged.
     * AnimUtils.setListViewHeightBasedOnChildren sits outside the try, so it runs even when
     * setAdapter threw.
     */
    private void fillTopItems() {
        String fDate = fromDate + " 00:00:00";
        String tDate = toDate + " 23:59:59";
        top10Items = dbHelper.getHotSales(fDate, tDate, 1);
        TopSalesSummaryListAdapter topSalesSummaryListAdapter = new TopSalesSummaryListAdapter(this, top10Items);
        try {
            topItemsList.setAdapter(topSalesSummaryListAdapter);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        AnimUtils.setListViewHeightBasedOnChildren(topItemsList);
    }

    /**
     * Same flow as fillTopItems, but the rows come from getHotCategories and are kept in
     * top10Categories for printing.
     */
    private void fillTopCategories() {
        String fDate = fromDate + " 00:00:00";
        String tDate = toDate + " 23:59:59";
        top10Categories = dbHelper.getHotCategories(fDate, tDate, 1);
        TopSalesSummaryListAdapter topSalesSummaryListAdapter = new TopSalesSummaryListAdapter(this, top10Categories);
        try {
            topCategoriesList.setAdapter(topSalesSummaryListAdapter);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        AnimUtils.setListViewHeightBasedOnChildren(topCategoriesList);
    }

    /**
     * Builds the employee table the same way as fillBillTypesSummary, from getUserWiseSummary over
     * the bare dates. The table is cleared, one header row is added, then one row follows per
     * employee with the bill count and amount.
     */
    private void fillUserWiseSummary() {
        userSummary = dbHelper.getUserWiseSummary(fromDate, toDate);
        userWiseSaleTable.removeAllViews();
        tableRow = new TableRow(this);
        tableRow.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT));
        // Titles
        for (String saleByUserTitle : userSummaryTitles) {
            tableRow.addView(getTextViewForHeader(0, saleByUserTitle, Color.WHITE, Typeface.BOLD, getResources().getColor(R.color.primary)));
        }
        userWiseSaleTable.addView(tableRow, new TableLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Data
        int numberOfBills;
        for (HotSaleModel userSale : userSummary) {
            numberOfBills = MathUtils.getInt(userSale.getSalePercentage());
            tableRow = new TableRow(this);
            tableRow.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT));
            tableRow.addView(getTextView(0, userSale.getProductName(), Color.BLACK, Typeface.NORMAL, Color.WHITE));
            tableRow.addView(getTextView(1, String.valueOf(numberOfBills), Color.BLACK, Typeface.NORMAL, Color.WHITE));
            tableRow.addView(getTextView(2, MathUtils.getStringWithRupees(userSale.getSaleValue()), Color.BLACK, Typeface.BOLD, Color.WHITE));
            userWiseSaleTable.addView(tableRow, new TableLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * The array needs at least four entries; each is shown as a rupee amount, in the order given
     * by the comment on the taxSummary field.
     */
    private void fillTaxSummary() {
        taxSummary = dbHelper.getTaxSummary(fromDate, toDate);
        taxableAmount.setText(MathUtils.getStringWithRupees(taxSummary[0]));
        cgstAmount.setText(MathUtils.getStringWithRupees(taxSummary[1]));
        sgstAmount.setText(MathUtils.getStringWithRupees(taxSummary[2]));
        igstAmount.setText(MathUtils.getStringWithRupees(taxSummary[3]));
    }

    /**
     * Counts and sums bills by status over the transactions of the range. The six totals are reset
     * first, so a repeated filter doesn't add onto the previous run. Status matching ignores case.
     * Only Compliment, Credit and Cancelled add to the totals, and Cancelled is shown as void; any
     * other status adds nothing.
     */
    private void fillNonCommercialSummary() {
        transactionModels = dbHelper.getTransactions(fromDate, toDate);
        countCompliment = 0;
        valueCompliment = 0f;
        countCredit = 0;
        valueCredit = 0f;
        countCancelled = 0;
        valueCancelled = 0f;
        for (TransactionModel transactionModel : transactionModels) {
            if (transactionModel.getBillStatus().equalsIgnoreCase("Completed")) {
                MathUtils.getFloat(transactionModel.getGrandTotal());
            } else if (transactionModel.getBillStatus().equalsIgnoreCase("Compliment")) {
                countCompliment = countCompliment + 1;
                // Each grand total is converted by MathUtils.getFloat before summing. For example,
                // two Compliment bills of 150 and 250 give a count of 2 and a value of 400.
                valueCompliment = valueCompliment + MathUtils.getFloat(transactionModel.getGrandTotal());
            } else if (transactionModel.getBillStatus().equalsIgnoreCase("Credit")) {
                countCredit = countCredit + 1;
                valueCredit = valueCredit + MathUtils.getFloat(transactionModel.getGrandTotal());
            } else if (transactionModel.getBillStatus().equalsIgnoreCase("Cancelled")) {
                countCancelled = countCancelled + 1;
                valueCancelled = valueCancelled + MathUtils.getFloat(transactionModel.getGrandTotal());
            }
        }
        voidBillValue.setText(MathUtils.getStringWithRupees(valueCancelled));
        voidBillCount.setText(String.format("# %s", String.valueOf(countCancelled)));
        complimentBillValue.setText(MathUtils.getStringWithRupees(valueCompliment));
        complimentBillCount.setText(String.format("# %s", String.valueOf(countCompliment)));
        creditBillValue.setText(MathUtils.getStringWithRupees(valueCredit));
        creditBillCount.setText(String.format("# %s", String.valueOf(countCredit)));
    }

    // Printing
    // -------------------------------------------------------------------------------------------------------

    private void printTask() {
        // Hands the receipt bytes to SummaryPrinterJunction together with printerInterface, whose
        // callbacks hide and show the print button around the job. The printed text is also
        // written to the log.
        new SummaryPrinterJunction(this).print(printerInterface, getPrintData());
        LogUtils.i("Printed summary", new String(getPrintData()));
    }

    /**
     * Writes the receipt into a ByteArrayOutputStream, mixing PrinterCommands byte sequences for
     * alignment, size and weight with text from String.getBytes in the platform charset. It reads
     * only fields set by fillSummary and never the database. Sections run as totals, bill types,
     * tenders, bill status, tax, customers, employees, top items and top categories, followed by a
     * feed and a cut. Any exception is logged, and the bytes written so far are still returned, so
     * a failure part-way gives a shortened receipt rather than none.
     */
    private byte[] getPrintData() {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            output.write(PrinterCommands.middleAlign);
            output.write(PrinterCommands.bigAndBold);
            // The organization name is printed only when AppData.isPrintOrganization is set, and
            // uses the centered big bold style chosen just above.
            if (AppData.isPrintOrganization) {
                output.write((AppData.organizationName + "\n").getBytes());
            }
            output.write(("Summary\n").getBytes());
            // Date range
            output.write(PrinterCommands.leftAlign);
            output.write(PrinterCommands.bold);
            output.write(("Date : " + CalenderUtils.getDateMonthYear(fromDate) +
                    " ~ " + CalenderUtils.getDateMonthYear(toDate) + "\n").getBytes());
            // This line ends without a newline, so the amount that follows is printed on the same
            // line after two spaces.
            output.write(("Bills : # " + (int) saleValue[1]).getBytes());
            output.write(("  Amount : " + MathUtils.getDecimalString(saleValue[0]) + "\n").getBytes());
            output.write(PrinterCommands.normalFont);
            // Bill types wise value
            if (AppData.defaultPrinterWidth.equalsIgnoreCase("2 Inch")) {
                // Each section opens with a divider chosen by printer width: splitLine2Inch when
                // AppData.defaultPrinterWidth is "2 Inch" ignoring case, otherwise splitLine.
                output.write(PrinterCommands.splitLine2Inch.getBytes());
            } else {
                output.write(PrinterCommands.splitLine.getBytes());
            }
            output.write(PrinterCommands.bold);
            output.write(("Bill Type Summary :\n").getBytes());
            // The header spacing is fixed text; the data rows below are padded to 16 and 8 columns
            // so they sit under it.
            output.write((priceGroupTitles[0] + "           " + priceGroupTitles[1] + "    " + priceGroupTitles[2] + "\n").getBytes());
            // Data
            output.write(PrinterCommands.normalFont);
            for (HotSaleModel priceGroupValue : priceGroupValues) {
                StringBuilder itemName = new StringBuilder();
                String value = MathUtils.getDecimalString(priceGroupValue.getSaleValue());
                // The int cast drops any fraction from the count held in the percentage field
                // before it is printed.
                String perc = String.valueOf((int) priceGroupValue.getSalePercentage());
                // The name column is 16 characters wide. Shorter names are right-padded with
                // spaces, and longer ones are cut to their first 16 characters; a 6-letter name
                // gets 10 spaces.
                if (priceGroupValue.getProductName().length() < 16) {
                    itemName.append(priceGroupValue.getProductName());
                    int remainingLength = 16 - priceGroupValue.getProductName().length();
                    for (int i = 0; i < remainingLength; i++) {
                        itemName.append(" ");
                    }
                } else {
                    itemName.append(priceGroupValue.getProductName().substring(0, 16));
                }
                // The count column is 8 wide. A count "3" gets seven spaces, then one more space
                // and the amount, so amounts start at column 25. A count of 8 or more digits is
                // appended whole, which pushes its amount right.
                if (perc.length() < 8) {
                    itemName.append(perc);
                    int remainingLength = 8 - perc.length();
                    for (int i = 0; i < remainingLength; i++) {
                        itemName.append(" ");
                    }
                } else {
                    itemName.append(perc);
                }
                itemName.append(" ").append(value);
                itemName.append("\n");
                // Write on paper
                output.write(itemName.toString().getBytes());
            }
            // Payment types
            if (AppData.defaultPrinterWidth.equalsIgnoreCase("2 Inch")) {
                output.write(PrinterCommands.splitLine2Inch.getBytes());
            } else {
                output.write(PrinterCommands.splitLine.getBytes());
            }
            output.write(PrinterCommands.bold);
            output.write(("Tender Exchange Summary :\n").getBytes());
            output.write((paymentModeTitles[0] + "           " + paymentModeTitles[1] + "\n").getBytes());
            // Data
            output.write(PrinterCommands.normalFont);
            // These tender lines use their own fixed labels rather than paymentTypes, each
            // space-padded so the amounts line up, and read paymentWiseValues at indices 0 to 4.
            output.write(("Cash                    " + MathUtils.getDecimalString(paymentWiseValues[0]) + "\n").getBytes());
            output.write(("Card                    " + MathUtils.getDecimalString(paymentWiseValues[1]) + "\n").getBytes());
            output.write(("UPI                     " + MathUtils.getDecimalString(paymentWiseValues[2]) + "\n").getBytes());
            output.write(("Others                  " + MathUtils.getDecimalString(paymentWiseValues[3]) + "\n").getBytes());
            output.write(("Tender Balance Returned " + MathUtils.getDecimalString(paymentWiseValues[4]) + "\n").getBytes());
            // Bill status value
            if (AppData.defaultPrinterWidth.equalsIgnoreCase("2 Inch")) {
                output.write(PrinterCommands.splitLine2Inch.getBytes());
            } else {
                output.write(PrinterCommands.splitLine.getBytes());
            }
            output.write(PrinterCommands.bold);
            output.write(("Bill Status Summary :\n").getBytes());
            output.write(PrinterCommands.normalFont);
            // Uses the totals from fillNonCommercialSummary. Count and amount aren't padded, so a
            // count with more digits shifts its amount right.
            output.write(("Credit         # " + countCredit + "     " + MathUtils.getDecimalString(valueCredit) + "\n").getBytes());
            output.write(("Void           # " + countCancelled + "     " + MathUtils.getDecimalString(valueCancelled) + "\n").getBytes());
            output.write(("Compliment     # " + countCompliment + "     " + MathUtils.getDecimalString(valueCompliment) + "\n").getBytes());
            // Tax summary
            if (AppData.defaultPrinterWidth.equalsIgnoreCase("2 Inch")) {
                output.write(PrinterCommands.splitLine2Inch.getBytes());
            } else {
                output.write(PrinterCommands.splitLine.getBytes());
            }
            output.write(PrinterCommands.bold);
            output.write(("Tax Summary :\n").getBytes());
            output.write(PrinterCommands.normalFont);
            output.write(("Taxable amount : " + MathUtils.getDecimalString(taxSummary[0]) + "\n").getBytes());
            output.write(PrinterCommands.bold);
            output.write(("  CGST      SGST      IGST      \n").getBytes());
            output.write(PrinterCommands.normalFont);
            // CGST, SGST and IGST go into three 10-character columns after two leading spaces,
            // under the header above. A shorter string is right-padded, and a longer one keeps
            // only its first 10 characters; a 6-character value gets 4 spaces.
            String cgst = MathUtils.getDecimalString(taxSummary[1]);
            String sgst = MathUtils.getDecimalString(taxSummary[2]);
            String igst = MathUtils.getDecimalString(taxSummary[3]);
            StringBuilder tax = new StringBuilder();
            tax.append("  ");
            // CGST
            if (cgst.length() < 10) {
                tax.append(cgst);
                int remainingLength = 10 - cgst.length();
                for (int i = 0; i < remainingLength; i++) {
                    tax.append(" ");
                }
            } else {
                tax.append(cgst.substring(0, 10));
            }
            // SGST
            if (sgst.length() < 10) {
                tax.append(sgst);
                int remainingLength = 10 - sgst.length();
                for (int i = 0; i < remainingLength; i++) {
                    tax.append(" ");
                }
            } else {
                tax.append(sgst.substring(0, 10));
            }
            //IGST
            if (igst.length() < 10) {
                tax.append(igst);
                int remainingLength = 10 - igst.length();
                for (int i = 0; i < remainingLength; i++) {
                    tax.append(" ");
                }
            } else {
                tax.append(igst.substring(0, 10));
            }
            tax.append("\n");
            output.write(tax.toString().getBytes());
            // Customers
            if (AppData.defaultPrinterWidth.equalsIgnoreCase("2 Inch")) {
                output.write(PrinterCommands.splitLine2Inch.getBytes());
            } else {
                output.write(PrinterCommands.splitLine.getBytes());
            }
            output.write(PrinterCommands.bold);
            output.write(("Customer Summary :\n").getBytes());
            output.write(PrinterCommands.normalFont);
            // Prints the same three counts as fillCustomersCount, at indices 0, 1 and 2.
            output.write(("New customers       # " + customerCounts[0] + "\n").getBytes());
            output.write(("Repeat customers    # " + customerCounts[1] + "\n").getBytes());
            output.write(("WalkIn customers    # " + customerCounts[2] + "\n").getBytes());
            // Employee summary
            if (AppData.defaultPrinterWidth.equalsIgnoreCase("2 Inch")) {
                output.write(PrinterCommands.splitLine2Inch.getBytes());
            } else {
                output.write(PrinterCommands.splitLine.getBytes());
            }
            output.write(PrinterCommands.bold);
            output.write(("User Wise Summary :\n").getBytes());
            output.write(("User name       Bills     Amount\n").getBytes());
            output.write(PrinterCommands.normalFont);
            // Employee rows use a wider name column (18) and a narrower count column (6) than bill
            // types, so the amount still starts after 24 characters plus a space. Names of 18 or
            // more characters are cut, while counts of 6 or more digits are appended whole.
            for (HotSaleModel summary : userSummary) {
                StringBuilder userName = new StringBuilder();
                String value = MathUtils.getDecimalString(summary.getSaleValue());
                String perc = String.valueOf((int) summary.getSalePercentage());
                if (summary.getProductName().length() < 18) {
                    userName.append(summary.getProductName());
                    int remainingLength = 18 - summary.getProductName().length();
                    for (int i = 0; i < remainingLength; i++) {
                        userName.append(" ");
                    }
                } else {
                    userName.append(summary.getProductName().substring(0, 18));
                }
                if (perc.length() < 6) {
                    userName.append(perc);
                    int remainingLength = 6 - perc.length();
                    for (int i = 0; i < remainingLength; i++) {
                        userName.append(" ");
                    }
                } else {
                    userName.append(perc);
                }
                userName.append(" ").append(value);
                userName.append("\n");
                // Write on paper
                output.write(userName.toString().getBytes());
            }
            // Top 10 Items
            if (AppData.defaultPrinterWidth.equalsIgnoreCase("2 Inch")) {
                output.write(PrinterCommands.splitLine2Inch.getBytes());
            } else {
                output.write(PrinterCommands.splitLine.getBytes());
            }
            output.write(PrinterCommands.bold);
            output.write(("Top 10 Items :\n").getBytes());
            output.write(("Product Name     Amount  Percent\n").getBytes());
            output.write(PrinterCommands.normalFont);
            // For each top item, a null name is printed as blank. The name column is 17 wide and
            // cut beyond that, and the amount is padded to 8 but never cut. Then come a space, the
            // percentage as formatted by getDecimalString, and a % sign.
            for (HotSaleModel top10Item : top10Items) {
                StringBuilder itemName = new StringBuilder();
                String pName = top10Item.getProductName();
                String value = MathUtils.getDecimalString(top10Item.getSaleValue());
                String perc = MathUtils.getDecimalString(top10Item.getSalePercentage());
                pName = pName == null ? "" : pName;
                if (pName.length() < 17) {
                    itemName.append(pName);
                    int remainingLength = 17 - pName.length();
                    for (int i = 0; i < remainingLength; i++) {
                        itemName.append(" ");
                    }
                } else {
                    itemName.append(pName.substring(0, 17));
                }
                if (value.length() < 8) {
                    itemName.append(value);
                    int remainingLength = 8 - value.length();
                    for (int i = 0; i < remainingLength; i++) {
                        itemName.append(" ");
                    }
                } else {
                    itemName.append(value);
                }
                itemName.append(" ").append(perc).append("%");
                itemName.append("\n");
                output.write(itemName.toString().getBytes());
            }
            // Top 10 categories
            if (AppData.defaultPrinterWidth.equalsIgnoreCase("2 Inch")) {
                output.write(PrinterCommands.splitLine2Inch.getBytes());
            } else {
                output.write(PrinterCommands.splitLine.getBytes());
            }
            output.write(PrinterCommands.bold);
            output.write(("Top 10 Categories :\n").getBytes());
            output.write(("Category Name     Amount Percent\n").getBytes());
            output.write(PrinterCommands.normalFont);
            // Category rows follow the same layout as the top item rows: a null name becomes
            // blank, the name is 17 wide, the amount is 8 wide, then the percentage and a % sign.
            for (HotSaleModel top10Category : top10Categories) {
                StringBuilder itemName = new StringBuilder();
                String pName = top10Category.getProductName();
                String value = MathUtils.getDecimalString(top10Category.getSaleValue());
                String perc = MathUtils.getDecimalString(top10Category.getSalePercentage());
                if (pName == null) {
                    pName = "";
                }
                if (pName.length() < 17) {
                    itemName.append(pName);
                    int remainingLength = 17 - pName.length();
                    for (int i = 0; i < remainingLength; i++) {
                        itemName.append(" ");
                    }
                } else {
                    itemName.append(pName.substring(0, 17));
                }
                if (value.length() < 8) {
                    itemName.append(value);
                    int remainingLength = 8 - value.length();
                    for (int i = 0; i < remainingLength; i++) {
                        itemName.append(" ");
                    }
                } else {
                    itemName.append(value);
                }
                itemName.append(" ").append(perc).append("%");
                itemName.append("\n");
                output.write(itemName.toString().getBytes());
            }
            // A closing divider follows the last list. Then comes the feed, with its count read
            // from AppData.afterFeed by MathUtils.getInt and turned into bytes by TestPrints.feed,
            // and the cut command ends the job.
            if (AppData.defaultPrinterWidth.equalsIgnoreCase("2 Inch")) {
                output.write(PrinterCommands.splitLine2Inch.getBytes());
            } else {
                output.write(PrinterCommands.splitLine.getBytes());
            }
            // After feed
            output.write(TestPrints.feed(MathUtils.getInt(AppData.afterFeed)));
            // Cut
            output.write(PrinterCommands.cut);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return output.toByteArray();
    }

    /**
     * Builds a header cell: null text becomes empty and underscores become spaces. It gets 10 px
     * padding, size 16 text in the lato_regular font with the given style, and the table_title_bg
     * drawable as background. Every header cell is given id 0 by its callers.
     */
    private TextView getTextViewForHeader(int cellId, String text, int color, int typeFace, int bgColor) {
        TextView tv = new TextView(this);
        tv.setId(cellId);
        if (text != null) {
            tv.setText(text.replace("_", " "));
        } else {
            tv.setText("");
        }
        tv.setTextColor(color);
        tv.setPadding(10, 10, 10, 10);
        tv.setTextSize(16);
        tv.setTypeface(ResourcesCompat.getFont(this, R.font.lato_regular), typeFace);
        tv.setBackgroundResource(R.drawable.table_title_bg);
        return tv;
    }

    /**
     * Builds a data cell the same way as a header cell, but underscores are kept and the
     * background is the table_data_bg drawable. Callers pass the column index, 0 to 2, as the cell
     * id.
     */
    private TextView getTextView(int cellId, String text, int color, int typeFace, int bgColor) {
        TextView tv = new TextView(this);
        tv.setId(cellId);
        if (text != null) {
            tv.setText(text);
        } else {
            tv.setText("");
        }
        tv.setTextColor(color);
        tv.setPadding(10, 10, 10, 10);
        tv.setTextSize(16);
        tv.setTypeface(ResourcesCompat.getFont(this, R.font.lato_regular), typeFace);
        tv.setBackgroundResource(R.drawable.table_data_bg);
        return tv;
    }
    // -------------------------------------------------------------------------------------------------------

    private void fillSummary() {
        // Runs every section in turn with the current fromDate and toDate. Each section queries,
        // refreshes its own views, and stores the fields that getPrintData reads, so a print uses
        // the figures from the last run of this method.
        fillTotalValue();
        fillBillTypesSummary();
        fillPaymentTypesSummary();
        fillCustomersCount();
        fillTopItems();
        fillTopCategories();
        fillUserWiseSummary();
        fillTaxSummary();
        fillNonCommercialSummary();
    }

    /**
     * Refreshes the summary each time the activity comes to the foreground, including the first
     * start right after onCreate. fromDate and toDate are kept while the activity lives, so coming
     * back from another screen reloads the same range.
     */
    @Override
    protected void onResume() {
        fillSummary();
        super.onResume();
    }

    /**
     * The app bar home arrow, enabled in initializeViews, acts like the back button and the event
     * is consumed by returning true; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
