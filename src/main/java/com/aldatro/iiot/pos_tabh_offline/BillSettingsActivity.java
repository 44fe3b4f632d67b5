/*
 * Edits the bill printing settings. On create, text fields, check boxes, a paper-width radio group
 * and labeled switches are loaded from MySharedPrefs. The save button copies every control both
 * into static AppData fields and into MySharedPrefs, under the same keys that setupViews reads.
 * onCreate must run initializeClasses before setupViews, because loading needs sharedPrefs, and it
 * attaches listeners before loading, so checking the stored width's radio button also fires the
 * width listener. The chosen width moves from the radio listener to savePreferences through the
 * selectedPrinterWidth field. Nothing is written until save is pressed, so leaving with the up
 * arrow discards edits.
 */
package com.aldatro.iiot.pos_tabh_offline;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.helper.MySharedPrefs;
import com.aldatro.iiot.utils.AlertUtils;
import com.aldatro.iiot.utils.SoundUtils;
import com.github.angads25.toggle.widget.LabeledSwitch;

import java.util.Objects;

public class BillSettingsActivity extends AppCompatActivity {

    Button saveButton;

    EditText billPrefix;
    EditText headerText1;
    EditText headerText2;
    EditText footerText1;
    EditText footerText2;
    EditText feedBeforePrint;
    EditText feedAfterPrint;
    EditText feedBeforePrintKOT;
    EditText feedAfterPrintKOT;

    CheckBox printHeader1;
    CheckBox printHeader2;
    CheckBox printFooter1;
    CheckBox printFooter2;
    RadioGroup widthGroup;
    /**
     * Scratch reference to the most recently checked radio button; only its label text is used,
     * copied into selectedPrinterWidth.
     */
    RadioButton selectedWidth;
    RadioButton width2Inch;
    RadioButton width3Inch;
    RadioButton width4Inch;

    LabeledSwitch printLogo;
    LabeledSwitch printOrganizationDetails;
    LabeledSwitch printCustomerDetails;
    LabeledSwitch printAmountWords;
    LabeledSwitch printQRCode;
    LabeledSwitch printGSTSummary;
    LabeledSwitch printBillType;
    LabeledSwitch printTAXColumn;

    MySharedPrefs sharedPrefs;
    /**
     * Width label that savePreferences stores. It starts at "3 Inch", is replaced by the stored
     * value in setupViews, and is replaced again by the checked button's text whenever the group
     * selection changes.
     */
    String selectedPrinterWidth = "3 Inch";
    SoundUtils soundUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_settings);
        // Order matters: sharedPrefs and soundUtils must exist before setupViews reads
        // preferences, and the views must be bound before listeners attach to them.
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
        // requireNonNull throws if the activity theme provides no action bar; the up arrow enabled
        // here is handled in onOptionsItemSelected.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle("Bill Settings");
        saveButton = findViewById(R.id.saveButton);

        billPrefix = findViewById(R.id.billPrefix);
        headerText1 = findViewById(R.id.headerText1);
        headerText2 = findViewById(R.id.headerText2);
        footerText1 = findViewById(R.id.footerText1);
        footerText2 = findViewById(R.id.footerText2);
        feedBeforePrint = findViewById(R.id.feedBeforePrint);
        feedAfterPrint = findViewById(R.id.feedAfterPrint);
        feedBeforePrintKOT = findViewById(R.id.feedBeforePrintKOT);
        feedAfterPrintKOT = findViewById(R.id.feedAfterPrintKOT);

        printHeader1 = findViewById(R.id.printHeader1);
        printHeader2 = findViewById(R.id.printHeader2);
        printFooter1 = findViewById(R.id.printFooter1);
        printFooter2 = findViewById(R.id.printFooter2);
        widthGroup = findViewById(R.id.widthGroup);
        width2Inch = findViewById(R.id.width2Inch);
        width3Inch = findViewById(R.id.width3Inch);
        width4Inch = findViewById(R.id.width4Inch);

        printLogo = findViewById(R.id.printLogo);
        printOrganizationDetails = findViewById(R.id.printOrganizationDetails);
        printCustomerDetails = findViewById(R.id.printCustomerDetails);
        printAmountWords = findViewById(R.id.printAmountWords);
        printQRCode = findViewById(R.id.printQRCode);
        printGSTSummary = findViewById(R.id.printGSTSummary);
        printBillType = findViewById(R.id.printBillType);
        printTAXColumn = findViewById(R.id.printTaxColumn);
    }

    /**
     * Method to set listeners to views
     */
    private void listeners() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundUtils.playClick();
                savePreferences();
            }
        });

        widthGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the id of the newly checked button. The saved value is that
                // button's displayed text, so the layout labels must read exactly "2 Inch", "3
                // Inch" or "4 Inch" to match the switch in setupViews on the next load.
                selectedWidth = findViewById(checkedId);
                selectedPrinterWidth = selectedWidth.getText().toString();
            }
        });
    }

    /**
     * Method to setup views
     */
    private void setupViews() {
        // Falls back to "3 Inch" when nothing is stored. Trace: stored "2 Inch" checks width2Inch,
        // which fires the listener and sets the field to that button's text. A stored value
        // matching no case checks nothing and keeps the stored string, which is saved again
        // unchanged unless the user picks a width.
        selectedPrinterWidth = sharedPrefs.getString("defaultPrinterWidth", "3 Inch");
        switch (selectedPrinterWidth) {
            case "2 Inch":
                width2Inch.setChecked(true);
                break;
            case "3 Inch":
                width3Inch.setChecked(true);
                break;
            case "4 Inch":
                width4Inch.setChecked(true);
                break;
        }

        // Any exception here is logged and stops loading at that point, so the controls after the
        // failing line keep their layout defaults.
        try {
            // Each key read here must match the one written in savePreferences; for example the
            // organization switch uses "isPrintOrganization", not the view's name.
            billPrefix.setText(sharedPrefs.getString("billPrefix"));
            headerText1.setText(sharedPrefs.getString("headerText1"));
            headerText2.setText(sharedPrefs.getString("headerText2"));
            footerText1.setText(sharedPrefs.getString("footerText1"));
            footerText2.setText(sharedPrefs.getString("footerText2"));
            feedBeforePrint.setText(sharedPrefs.getString("beforeFeed"));
            feedAfterPrint.setText(sharedPrefs.getString("afterFeed"));
            feedBeforePrintKOT.setText(sharedPrefs.getString("beforeFeedKot"));
            feedAfterPrintKOT.setText(sharedPrefs.getString("afterFeedKot"));

            printHeader1.setChecked(sharedPrefs.getBoolean("isPrintHeader1"));
            printHeader2.setChecked(sharedPrefs.getBoolean("isPrintHeader2"));
            printFooter1.setChecked(sharedPrefs.getBoolean("isPrintFooter1"));
            printFooter2.setChecked(sharedPrefs.getBoolean("isPrintFooter2"));

            printLogo.setOn(sharedPrefs.getBoolean("isPrintLogo"));
            printOrganizationDetails.setOn(sharedPrefs.getBoolean("isPrintOrganization"));
            printCustomerDetails.setOn(sharedPrefs.getBoolean("isPrintCustomerDetails"));
            printAmountWords.setOn(sharedPrefs.getBoolean("isPrintAmountWords"));
            printQRCode.setOn(sharedPrefs.getBoolean("isPrintQRCode"));
            printGSTSummary.setOn(sharedPrefs.getBoolean("isPrintGSTSummary"));
            // Only the bill-type switch passes an explicit default. It starts on when the key has
            // never been saved, while the other switches rely on the one-argument getBoolean
            // default.
            printBillType.setOn(sharedPrefs.getBoolean("isPrintBillType", true));
            printTAXColumn.setOn(sharedPrefs.getBoolean("isPrintTaxColumn"));
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Method to save preferences
     */
    private void savePreferences() {
        // AppData is updated first and then persisted below, so after one press the static values
        // and the stored values match.
        AppData.defaultPrinterWidth = selectedPrinterWidth;
        AppData.billPrefix = billPrefix.getText().toString().trim();
        AppData.headerText1 = headerText1.getText().toString().trim();
        AppData.headerText2 = headerText2.getText().toString().trim();
        AppData.footerText1 = footerText1.getText().toString().trim();
        AppData.footerText2 = footerText2.getText().toString().trim();
        // Feed amounts are kept as trimmed text with no numeric parsing; an empty field saves an
        // empty string.
        AppData.beforeFeed = feedBeforePrint.getText().toString().trim();
        AppData.afterFeed = feedAfterPrint.getText().toString().trim();
        AppData.beforeFeedKot = feedBeforePrintKOT.getText().toString().trim();
        AppData.afterFeedKot = feedAfterPrintKOT.getText().toString().trim();

        AppData.isPrintHeader1 = printHeader1.isChecked();
        AppData.isPrintHeader2 = printHeader2.isChecked();
        AppData.isPrintFooter1 = printFooter1.isChecked();
        AppData.isPrintFooter2 = printFooter2.isChecked();

        AppData.isPrintLogo = printLogo.isOn();
        AppData.isPrintOrganization = printOrganizationDetails.isOn();
        AppData.isPrintCustomerDetails = printCustomerDetails.isOn();
        AppData.isPrintAmountWords = printAmountWords.isOn();
        AppData.isPrintQRCode = printQRCode.isOn();
        AppData.isPrintGSTSummary = printGSTSummary.isOn();
        AppData.isPrintBillType = printBillType.isOn();
        AppData.isPrintTaxColumn = printTAXColumn.isOn();

        // Persists under the keys setupViews reads back; the width is stored as its label text,
        // such as "4 Inch".
        sharedPrefs.putString("billPrefix", AppData.billPrefix);
        sharedPrefs.putString("defaultPrinterWidth", AppData.defaultPrinterWidth);
        sharedPrefs.putString("headerText1", AppData.headerText1);
        sharedPrefs.putString("headerText2", AppData.headerText2);
        sharedPrefs.putString("footerText1", AppData.footerText1);
        sharedPrefs.putString("footerText2", AppData.footerText2);
        sharedPrefs.putString("beforeFeed", AppData.beforeFeed);
        sharedPrefs.putString("afterFeed", AppData.afterFeed);
        sharedPrefs.putString("beforeFeedKot", AppData.beforeFeedKot);
        sharedPrefs.putString("afterFeedKot", AppData.afterFeedKot);

        sharedPrefs.putBoolean("isPrintHeader1", AppData.isPrintHeader1);
        sharedPrefs.putBoolean("isPrintHeader2", AppData.isPrintHeader2);
        sharedPrefs.putBoolean("isPrintFooter1", AppData.isPrintFooter1);
        sharedPrefs.putBoolean("isPrintFooter2", AppData.isPrintFooter2);

        sharedPrefs.putBoolean("isPrintLogo", AppData.isPrintLogo);
        sharedPrefs.putBoolean("isPrintOrganization", AppData.isPrintOrganization);
        sharedPrefs.putBoolean("isPrintCustomerDetails", AppData.isPrintCustomerDetails);
        sharedPrefs.putBoolean("isPrintAmountWords", AppData.isPrintAmountWords);
        sharedPrefs.putBoolean("isPrintQRCode", AppData.isPrintQRCode);
        sharedPrefs.putBoolean("isPrintGSTSummary", AppData.isPrintGSTSummary);
        sharedPrefs.putBoolean("isPrintBillType", AppData.isPrintBillType);
        sharedPrefs.putBoolean("isPrintTaxColumn", AppData.isPrintTaxColumn);

        // Confirms with a snackbar anchored on the save button; the activity stays open for
        // further edits.
        AlertUtils.showSuccessSnackBar(saveButton, "Saved");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the system back button and does not save pending edits.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
