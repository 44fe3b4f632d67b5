/*
 * Edits terminal-level settings kept in MySharedPrefs: setupViews copies each stored value into a
 * switch, checkbox, text field or the default bill type spinner, and the save button writes them
 * back. A save is allowed only when the checkbox matching the chosen default bill type is ticked.
 * Each saved value goes both into a static AppData field, for the running app, and into shared
 * preferences under the same key that setupViews reads, for later launches.
 */
package com.aldatro.iiot.pos_tabh_offline;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.constants.Constants;
import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.helper.MySharedPrefs;
import com.aldatro.iiot.utils.AlertUtils;
import com.aldatro.iiot.utils.AnimUtils;
import com.aldatro.iiot.utils.SoundUtils;
import com.github.angads25.toggle.widget.LabeledSwitch;

import java.util.Objects;

public class POSSettingsActivity extends AppCompatActivity {

    Button saveButton;
    EditText terminalID;
    LabeledSwitch enableTouchSound, showPriceInDashboard;
    LabeledSwitch printInvoice, printToken;
    Spinner defaultBillTypeSpinner;
    /**
     * Backed by Constants.priceGroup, whose entries must match the names handled in
     * isDefaultBillTypeSelected.
     */
    ArrayAdapter<String> billTypesAdapter;
    LabeledSwitch showTables, openDrawer, printKOT, enableTenderExchange;
    CheckBox nonAc, ac, takeaway, delivery, special;
    /**
     * Holds the five bill-type checkboxes and is animated when a save is refused.
     */
    LinearLayout billOptionsLayout;

    SoundUtils soundUtils;
    MySharedPrefs sharedPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_settings);
        // initializeClasses runs first because setupViews reads sharedPrefs, and listeners need
        // the views found in initializeViews.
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
        setTitle("Terminal Settings");
        saveButton = findViewById(R.id.saveButton);
        terminalID = findViewById(R.id.terminalID);
        enableTouchSound = findViewById(R.id.enableTouchSound);
        showPriceInDashboard = findViewById(R.id.showPriceDashboard);
        defaultBillTypeSpinner = findViewById(R.id.defaultBillTypeSpinner);
        printInvoice = findViewById(R.id.printInvoice);
        printToken = findViewById(R.id.printToken);
        nonAc = findViewById(R.id.nonAc);
        ac = findViewById(R.id.ac);
        takeaway = findViewById(R.id.takeaway);
        delivery = findViewById(R.id.delivery);
        special = findViewById(R.id.special);
        showTables = findViewById(R.id.showTables);
        openDrawer = findViewById(R.id.openDrawer);
        printKOT = findViewById(R.id.printKOT);
        enableTenderExchange = findViewById(R.id.enableTenderExchange);
        billOptionsLayout = findViewById(R.id.billOptionsLayout);
    }

    private void listeners() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A refused save writes nothing to AppData or preferences; it plays a warning,
                // animates the bill options and shows an error.
                if (isDefaultBillTypeSelected()) {
                    soundUtils.playClick();
                    savePreferences();
                } else {
                    soundUtils.playWarning();
                    AnimUtils.alphaAnimate(billOptionsLayout, 500, 2);
                    AlertUtils.showErrorSnackBar(saveButton, "Default bill type not selected");
                }
            }
        });
    }

    private void setupViews() {
        billTypesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, Constants.priceGroup);
        defaultBillTypeSpinner.setAdapter(billTypesAdapter);
        // An exception is logged and stops the remaining loads, which leaves the later views at
        // their layout defaults.
        try {
            // getPosition returns -1 when the saved type is not found in Constants.priceGroup.
            int defaultBill = billTypesAdapter.getPosition(sharedPrefs.getString("defaultBillType"));
            defaultBillTypeSpinner.setSelection(defaultBill);
            terminalID.setText(sharedPrefs.getString("terminalID"));
            enableTouchSound.setOn(sharedPrefs.getBoolean("enableTouchSound"));
            showPriceInDashboard.setOn(sharedPrefs.getBoolean("showPriceInDashboard"));
            printInvoice.setOn(sharedPrefs.getBoolean("printInvoice"));
            printToken.setOn(sharedPrefs.getBoolean("printToken"));
            printKOT.setOn(sharedPrefs.getBoolean("printKOT"));
            // The tender exchange switch is stored under the key cashReception, both here and in
            // savePreferences.
            enableTenderExchange.setOn(sharedPrefs.getBoolean("cashReception"));
            nonAc.setChecked(sharedPrefs.getBoolean("isNonAcVisible"));
            ac.setChecked(sharedPrefs.getBoolean("isAcVisible"));
            takeaway.setChecked(sharedPrefs.getBoolean("isTakeawayVisible"));
            delivery.setChecked(sharedPrefs.getBoolean("isDeliveryVisible"));
            special.setChecked(sharedPrefs.getBoolean("isSpecialVisible"));
            showTables.setOn(sharedPrefs.getBoolean("showTables"));
            openDrawer.setOn(sharedPrefs.getBoolean("openDrawer"));
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    private void savePreferences() {
        // Each value is assigned to AppData and to a local at the same time, so the running app
        // sees the change without reading preferences again.
        String defaultBillType = AppData.defaultBillType = String.valueOf(defaultBillTypeSpinner.getSelectedItem());
        boolean printInvoice = AppData.printInvoice = this.printInvoice.isOn();
        boolean printToken = AppData.printToken = this.printToken.isOn();
        boolean printKOT = AppData.printKOT = this.printKOT.isOn();
        boolean cashReception = AppData.cashReception = this.enableTenderExchange.isOn();
        boolean isNonAcVisible = AppData.isNonAcVisible = this.nonAc.isChecked();
        boolean isAcVisible = AppData.isAcVisible = this.ac.isChecked();
        boolean isTakeawayVisible = AppData.isTakeawayVisible = this.takeaway.isChecked();
        boolean isDeliveryVisible = AppData.isDeliveryVisible = this.delivery.isChecked();
        boolean isSpecialVisible = AppData.isSpecialVisible = this.special.isChecked();
        boolean showTables = AppData.showTables = this.showTables.isOn();
        boolean openDrawer = AppData.openDrawer = this.openDrawer.isOn();

        // The text is only trimmed, so an empty terminal ID is saved as an empty string.
        String terminalID = AppData.terminalID = this.terminalID.getText().toString().trim();

        boolean enableTouchSound = AppData.enableTouchSound = this.enableTouchSound.isOn();
        boolean showPriceInDashboard = AppData.showPriceInDashboard = this.showPriceInDashboard.isOn();

        // These keys must match the ones read in setupViews, or the value will not come back on
        // the next visit.
        sharedPrefs.putString("terminalID", terminalID);
        sharedPrefs.putBoolean("enableTouchSound", enableTouchSound);
        sharedPrefs.putBoolean("showPriceInDashboard", showPriceInDashboard);

        sharedPrefs.putString("defaultBillType", defaultBillType);
        sharedPrefs.putBoolean("printInvoice", printInvoice);
        sharedPrefs.putBoolean("printToken", printToken);
        sharedPrefs.putBoolean("printKOT", printKOT);
        sharedPrefs.putBoolean("cashReception", cashReception);
        sharedPrefs.putBoolean("isNonAcVisible", isNonAcVisible);
        sharedPrefs.putBoolean("isAcVisible", isAcVisible);
        sharedPrefs.putBoolean("isTakeawayVisible", isTakeawayVisible);
        sharedPrefs.putBoolean("isDeliveryVisible", isDeliveryVisible);
        sharedPrefs.putBoolean("isSpecialVisible", isSpecialVisible);
        sharedPrefs.putBoolean("showTables", showTables);
        sharedPrefs.putBoolean("openDrawer", openDrawer);
        AlertUtils.showSuccessSnackBar(saveButton, "Saved");
    }

    /**
     * Method used to check whether the default bill type selected is checked
     * or not. Bill type names are mapped as follows
     * <p>
     * DineIn (Non-AC) - 0
     * DineIn (AC) - 1
     * Takeaway - 2
     * Delivery - 3
     * Special - 4
     *
     * @return true when default bill type selected is checked else false
     */
    private boolean isDefaultBillTypeSelected() {
        // String.valueOf turns a missing selection into the text "null", which matches no case
        // below.
        String defaultBillType = String.valueOf(defaultBillTypeSpinner.getSelectedItem());
        int defaultSpinnerPosition = -1;
        switch (defaultBillType) {
            case "DineIn (Non-AC)":
                defaultSpinnerPosition = 0;
                break;
            case "DineIn (AC)":
                defaultSpinnerPosition = 1;
                break;
            case "Takeaway":
                defaultSpinnerPosition = 2;
                break;
            case "Delivery":
                defaultSpinnerPosition = 3;
                break;
            case "Special":
                defaultSpinnerPosition = 4;
                break;
        }
        // For example, Delivery maps to 3 and so needs the delivery box ticked. Any unmatched name
        // stays at -1 and falls to the default branch, which refuses the save.
        switch (defaultSpinnerPosition) {
            case 0:
                return nonAc.isChecked();
            case 1:
                return ac.isChecked();
            case 2:
                return takeaway.isChecked();
            case 3:
                return delivery.isChecked();
            case 4:
                return special.isChecked();
            default:
                return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in initializeViews is handled as a back press.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
