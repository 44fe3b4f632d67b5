/*
 * Screen for creating a product, or for editing one passed in the launching Intent as a serialized
 * ProductModel, and then writing it through DBHelper. onCreate runs its setup in a fixed order:
 * helpers and the incoming model first, then views, listeners, spinner adapters and the next
 * product code, and only then the model's values. That order lets spinner positions be looked up
 * in adapters that already exist. Each of five pre-tax price fields is paired with a tax-inclusive
 * twin, and text watchers convert either side using the rates of the selected tax group. The
 * shared editTextChanged flag stops a pair from rewriting each other endlessly, and saving reads
 * every field and either inserts or updates depending on isUpdate.
 */
package com.aldatro.iiot.pos_tabh_offline;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.aldatro.iiot.constants.RequestCodes;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.model.ProductModel;
import com.aldatro.iiot.utils.AlertUtils;
import com.aldatro.iiot.utils.BitmapUtils;
import com.aldatro.iiot.utils.GeneralUtils;
import com.aldatro.iiot.utils.MathUtils;
import com.aldatro.iiot.utils.SoundUtils;
import com.github.angads25.toggle.widget.LabeledSwitch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NewProductActivity extends AppCompatActivity {

    /**
     * Switched on by fillDetails when a model arrived. It makes saving call updateProduct instead
     * of insertProduct and is never reset on this screen.
     */
    boolean isUpdate = false;
    DBHelper dbHelper;
    EditText productCode, productName, eanCode, hsnCode, expiryDays, alertQuantity, nonAcPrice, acPrice
            , takeawayPrice, deliveryPrice, specialPrice, nonAcInclusive, acInclusive, takeawayInclusive
            , deliveryInclusive, specialInclusive, discountNonAc, discountAc, discountTakeaway, discountDelivery
            , discountSpecial, uom;
    ImageView productImage, clearImage;
    /**
     * Image bytes sent to the database on save; they are loaded from the model, replaced by a
     * picked file, or set to null by the clear button.
     */
    byte[] productImg = null;
    LabeledSwitch isWeighable, printKOT;
    Spinner taxGroupSpinner, productCategorySpinner, kitchenDepartmentSpinner;
    Button addProductButton, clearPrices;
    ArrayAdapter<String> taxAdapter, categoryAdapter, kotAdapter;
    /**
     * Key of the row being edited; it is only set and only used on the update path.
     */
    String productMasterID;
    String tag = getClass().getSimpleName();
    /**
     * Non-null only when the Intent carried a serialized product, which puts the screen in edit
     * mode.
     */
    ProductModel productModel;
    // Set while a watcher updates its paired field, so the pair does not update each other in a loop
    boolean editTextChanged = false;
    ScrollView scrollView;
    SoundUtils soundUtils;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_product);
        initializeClasses();
        initializeViews();
        listeners();
        setupViews();
        fillDetails(productModel);
        // Posted with a 500 ms delay, so it runs after onCreate has returned. Only a new product
        // (no productModel) has its prices and discounts emptied, which leaves the values filled
        // by fillDetails for an edit untouched.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (productModel == null) {
                    clearPrices();
                }
            }
        }, 500);
    }

    private void initializeClasses() {
        dbHelper = new DBHelper(NewProductActivity.this);
        soundUtils = new SoundUtils(NewProductActivity.this);
        // Extras may be absent; with no bundle, or no productModel entry in it, the activity stays
        // in add mode.
        Bundle bundle = getIntent().getExtras();
        Serializable serializable = null;
        if (bundle != null) {
            serializable = bundle.getSerializable("productModel");
        }
        if (serializable != null) {
            productModel = (ProductModel) serializable;
        }
    }

    private void initializeViews() {
        // requireNonNull throws if the theme supplies no action bar; the up arrow enabled here is
        // handled in onOptionsItemSelected.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        productCode = findViewById(R.id.productCode);
        productName = findViewById(R.id.productName);
        eanCode = findViewById(R.id.eanCode);
        hsnCode = findViewById(R.id.hsnCode);
        expiryDays = findViewById(R.id.expiryDays);
        alertQuantity = findViewById(R.id.alertQuantity);
        nonAcPrice = findViewById(R.id.nonAcPrice);
        acPrice = findViewById(R.id.acPrice);
        takeawayPrice = findViewById(R.id.takeAwayPrice);
        deliveryPrice = findViewById(R.id.deliveryPrice);
        specialPrice = findViewById(R.id.specialPrice);
        nonAcInclusive = findViewById(R.id.nonAcInclusive);
        acInclusive = findViewById(R.id.acInclusive);
        takeawayInclusive = findViewById(R.id.takeAwayInclusive);
        deliveryInclusive = findViewById(R.id.deliveryInclusive);
        specialInclusive = findViewById(R.id.specialInclusive);
        productImage = findViewById(R.id.productImage);
        isWeighable = findViewById(R.id.isWeighable);
        printKOT = findViewById(R.id.printKOT);
        kitchenDepartmentSpinner = findViewById(R.id.kitchenDepartmentSpinner);
        clearPrices = findViewById(R.id.clearPrices);
        uom = findViewById(R.id.uom);
        taxGroupSpinner = findViewById(R.id.taxGroupSpinner);
        productCategorySpinner = findViewById(R.id.productCategorySpinner);
        addProductButton = findViewById(R.id.addProductButton);
        discountNonAc = findViewById(R.id.discountNonAc);
        discountAc = findViewById(R.id.discountAc);
        discountTakeaway = findViewById(R.id.discountTakeaway);
        discountDelivery = findViewById(R.id.discountDelivery);
        discountSpecial = findViewById(R.id.discountSpecial);
        clearImage = findViewById(R.id.clearImage);
        // Hidden until an image is shown, so there is nothing to clear on a product without a
        // picture.
        clearImage.setVisibility(View.GONE);
        scrollView = findViewById(R.id.scrollView);
    }

    private void listeners() {
        addProductButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only product code and product name are required; every other field may be left
                // empty.
                if (mandatoryCheck()) {
                    soundUtils.playClick();
                    addProductTask();
                } else {
                    soundUtils.playWarning();
                    AlertUtils.showSnackBar(addProductButton, "Fill all mandatory fields!");
                }
            }
        });

        productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker straight away when storage is writable; otherwise it asks for
                // permission, and onRequestPermissionsResult opens the picker once the permission
                // is granted.
                if (GeneralUtils.isStorageWritable(NewProductActivity.this)) {
                    openFileManager();
                } else {
                    soundUtils.playPop();
                    requestStoragePermission();
                }
            }
        });

        nonAcPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The flag marks this write to nonAcInclusive so that field's own watcher skips
                // it; otherwise it would convert the value back and set nonAcPrice again while the
                // user is typing. Each keystroke recomputes the twin from the whole current text.
                if (!editTextChanged) {
                    editTextChanged = true;
                    float inclusiveTaxPrice = getInclusiveTaxPrice(s.toString());
                    nonAcInclusive.setText(MathUtils.getDecimalString(inclusiveTaxPrice));
                    editTextChanged = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The AC, takeaway, delivery and special watchers below repeat the same guarded pre-tax to
        // inclusive update, each for its own pair.
        acPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!editTextChanged) {
                    editTextChanged = true;
                    float inclusiveTaxPrice = getInclusiveTaxPrice(s.toString());
                    acInclusive.setText(MathUtils.getDecimalString(inclusiveTaxPrice));
                    editTextChanged = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        takeawayPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!editTextChanged) {
                    editTextChanged = true;
                    float inclusiveTaxPrice = getInclusiveTaxPrice(s.toString());
                    takeawayInclusive.setText(MathUtils.getDecimalString(inclusiveTaxPrice));
                    editTextChanged = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        deliveryPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!editTextChanged) {
                    editTextChanged = true;
                    float inclusiveTaxPrice = getInclusiveTaxPrice(s.toString());
                    deliveryInclusive.setText(MathUtils.getDecimalString(inclusiveTaxPrice));
                    editTextChanged = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        specialPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!editTextChanged) {
                    editTextChanged = true;
                    float inclusiveTaxPrice = getInclusiveTaxPrice(s.toString());
                    specialInclusive.setText(MathUtils.getDecimalString(inclusiveTaxPrice));
                    editTextChanged = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Reverse direction: a typed tax-inclusive price is converted back to the pre-tax price
        // with the same tax group, and the flag keeps the nonAcPrice watcher from answering.
        nonAcInclusive.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!editTextChanged) {
                    editTextChanged = true;
                    float exclusiveTaxPrice = getExclusiveTaxPrice(s.toString());
                    nonAcPrice.setText(MathUtils.getDecimalString(exclusiveTaxPrice));
                    editTextChanged = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The AC, takeaway, delivery and special inclusive watchers mirror this reverse conversion
        // for their own pairs.
        acInclusive.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!editTextChanged) {
                    editTextChanged = true;
                    float exclusiveTaxPrice = getExclusiveTaxPrice(s.toString());
                    acPrice.setText(MathUtils.getDecimalString(exclusiveTaxPrice));
                    editTextChanged = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        takeawayInclusive.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!editTextChanged) {
                    editTextChanged = true;
                    float exclusiveTaxPrice = getExclusiveTaxPrice(s.toString());
                    takeawayPrice.setText(MathUtils.getDecimalString(exclusiveTaxPrice));
                    editTextChanged = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        deliveryInclusive.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!editTextChanged) {
                    editTextChanged = true;
                    float exclusiveTaxPrice = getExclusiveTaxPrice(s.toString());
                    deliveryPrice.setText(MathUtils.getDecimalString(exclusiveTaxPrice));
                    editTextChanged = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        specialInclusive.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!editTextChanged) {
                    editTextChanged = true;
                    float exclusiveTaxPrice = getExclusiveTaxPrice(s.toString());
                    specialPrice.setText(MathUtils.getDecimalString(exclusiveTaxPrice));
                    editTextChanged = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Fires when a tax group is chosen, including the selection a Spinner reports after its
        // adapter is first laid out. It re-derives each non-empty inclusive price from its pre-tax
        // price under the new rates. editTextChanged is not set here, so each setText also runs
        // the inclusive field's watcher, which writes the value back into the pre-tax field, and
        // that field's watcher then sees the flag and stops.
        taxGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Empty pre-tax fields are skipped, so their inclusive twins keep whatever text
                // they had.
                if (!nonAcPrice.getText().toString().isEmpty()) {
                    String nonAc = nonAcPrice.getText().toString().trim();
                    nonAcInclusive.setText(MathUtils.getDecimalString(getInclusiveTaxPrice(nonAc)));
                }
                if (!acPrice.getText().toString().isEmpty()) {
                    String ac = acPrice.getText().toString().trim();
                    acInclusive.setText(MathUtils.getDecimalString(getInclusiveTaxPrice(ac)));
                }
                if (!takeawayPrice.getText().toString().isEmpty()) {
                    String takeaway = takeawayPrice.getText().toString().trim();
                    takeawayInclusive.setText(MathUtils.getDecimalString(getInclusiveTaxPrice(takeaway)));
                }
                if (!deliveryPrice.getText().toString().isEmpty()) {
                    String delivery = deliveryPrice.getText().toString().trim();
                    deliveryInclusive.setText(MathUtils.getDecimalString(getInclusiveTaxPrice(delivery)));
                }
                if (!specialPrice.getText().toString().isEmpty()) {
                    String special = specialPrice.getText().toString().trim();
                    specialInclusive.setText(MathUtils.getDecimalString(getInclusiveTaxPrice(special)));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        clearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearProductImage();
            }
        });

        clearPrices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearPrices();
            }
        });

    }

    private void setupViews() {
        // Tax group names fill the spinner in the order returned; every later rate lookup goes
        // back to the database using the selected name.
        List<String> taxGroupNames = dbHelper.getTaxGroupNamesList();
        taxAdapter = new ArrayAdapter<String>(this, R.layout.tax_spinner_item, taxGroupNames);
        taxGroupSpinner.setAdapter(taxAdapter);
        List<String> productCategories = dbHelper.getMasterCategories(false, false);
        // An Unspecified entry is placed first, and since a Spinner starts at position 0, a new
        // product defaults to it.
        productCategories.add(0, "Unspecified");
        categoryAdapter = new ArrayAdapter<String>(this, R.layout.category_spinner_item, productCategories);
        categoryAdapter.setDropDownViewResource(R.layout.category_spinner_item);
        productCategorySpinner.setAdapter(categoryAdapter);
        List<String> kotList = dbHelper.getKOTList(true);
        kotAdapter = new ArrayAdapter<String>(this, R.layout.category_spinner_item, kotList);
        kotAdapter.setDropDownViewResource(R.layout.category_spinner_item);
        kitchenDepartmentSpinner.setAdapter(kotAdapter);
        // Runs after the adapters exist; for an edit, fillDetails later overwrites this code with
        // the product's own code.
        setProductCode();
    }

    /**
     * Takes the next code from DBHelper and locks the field so it cannot be typed over; an empty
     * result leaves the field editable for manual entry. It also runs after each successful insert
     * to prepare the following product.
     */
    private void setProductCode() {
        String nextProductCode = dbHelper.getNextProductCode();
        if (!nextProductCode.isEmpty()) {
            productCode.setText(nextProductCode);
            productCode.setEnabled(false);
        }
    }

    /**
     * Does nothing for a new product. For an edit it sets isUpdate, relabels the button and title,
     * and copies each stored value into its field. Prices are written while the tax spinner still
     * holds its first group, so the inclusive twins use that group's rates until the spinner
     * reports the product's tax group and onItemSelected recomputes them.
     */
    private void fillDetails(ProductModel productModel) {
        if (productModel != null) {
            isUpdate = true;
            productMasterID = productModel.getProductMasterID();
            addProductButton.setText("Update");
            this.setTitle("Update Product");
            productCode.setText(productModel.getProductCode());
            productName.setText(productModel.getProductName());
            eanCode.setText(productModel.getEanCode());
            hsnCode.setText(productModel.getHsnCode());
            uom.setText(productModel.getUom());
            isWeighable.setOn(productModel.getIsWeighable());
            printKOT.setOn(productModel.getPrintKOT());
            // Expiry days and discounts are shown with String.valueOf, while prices and alert
            // quantity go through MathUtils.getDecimalString.
            expiryDays.setText(String.valueOf(productModel.getExpiryDays()));
            alertQuantity.setText(MathUtils.getDecimalString(productModel.getAlertQuantity()));
            nonAcPrice.setText(MathUtils.getDecimalString(productModel.getNonAcPrice()));
            acPrice.setText(MathUtils.getDecimalString(productModel.getAcPrice()));
            takeawayPrice.setText(MathUtils.getDecimalString(productModel.getTakeawayPrice()));
            deliveryPrice.setText(MathUtils.getDecimalString(productModel.getDeliveryPrice()));
            specialPrice.setText(MathUtils.getDecimalString(productModel.getSpecialPrice()));
            discountNonAc.setText(String.valueOf(productModel.getDiscountNonAc()));
            discountAc.setText(String.valueOf(productModel.getDiscountAc()));
            discountTakeaway.setText(String.valueOf(productModel.getDiscountTakeaway()));
            discountDelivery.setText(String.valueOf(productModel.getDiscountDelivery()));
            discountSpecial.setText(String.valueOf(productModel.getDiscountSpecial()));
            productImg = productModel.getProductImage();
            // A stored image that fails to decode leaves the placeholder and keeps the clear
            // button hidden. productImg still holds those bytes, though, so they are saved back
            // unchanged.
            if (productImg != null) {
                Bitmap myBitmap = BitmapUtils.getBitmap(productImg);
                if (myBitmap != null) {
                    productImage.setImageBitmap(myBitmap);
                    clearImage.setVisibility(View.VISIBLE);
                }
            }

            // Each lookup has its own try block, so a failure in one does not skip the lookups
            // that follow.
            try {
                int position = categoryAdapter.getPosition(productModel.getProductCategory());
                productCategorySpinner.setSelection(position);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                kitchenDepartmentSpinner.setSelection(kotAdapter.getPosition(productModel.getKitchenDepartment()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The tax group is not stored by name; it is found again from the product's CGST,
                // SGST and IGST rates.
                String taxGroupName = dbHelper
                        .getTaxGroupName(productModel.getCgst(), productModel.getSgst(), productModel.getIgst());
                taxGroupSpinner.setSelection(taxAdapter.getPosition(taxGroupName));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks the raw text, so a value made only of spaces passes here but is trimmed to an empty
     * string before saving.
     */
    private boolean mandatoryCheck() {
        return !(productCode.getText().toString().isEmpty() || productName.getText().toString().isEmpty());
    }

    /**
     * Collects every field, turns text into floats with MathUtils.getFloat, and turns the two
     * switches into the strings 1 or 0. It resolves the tax rates from the selected group name,
     * then calls insertProduct or updateProduct depending on isUpdate. A response above zero
     * counts as success.
     */
    private void addProductTask() {
        String productCodeDB = productCode.getText().toString().trim();
        String productNameDB = productName.getText().toString().trim();
        String eanCodeDB = eanCode.getText().toString().trim();
        String hsnCodeDB = hsnCode.getText().toString().trim();
        // String.valueOf turns a missing spinner selection into the text null rather than a null
        // reference.
        String productCatDB = String.valueOf(productCategorySpinner.getSelectedItem());
        String printKOTDB = printKOT.isOn() ? "1" : "0";
        String kitchenDept = String.valueOf(kitchenDepartmentSpinner.getSelectedItem());
        String uomDB = uom.getText().toString().trim();
        String isWeighableDB = isWeighable.isOn() ? "1" : "0";
        String expiryDaysDB = expiryDays.getText().toString().trim();
        float alertQuantityDB = MathUtils.getFloat(alertQuantity.getText().toString().trim());
        float nonAcPriceDB = MathUtils.getFloat(nonAcPrice.getText().toString().trim());
        float acPriceDB = MathUtils.getFloat(acPrice.getText().toString().trim());
        float takeawayPriceDB = MathUtils.getFloat(takeawayPrice.getText().toString().trim());
        float deliveryPriceDB = MathUtils.getFloat(deliveryPrice.getText().toString().trim());
        float specialPriceDB = MathUtils.getFloat(specialPrice.getText().toString().trim());
        float discountNonAcDB = MathUtils.getFloat(discountNonAc.getText().toString().trim());
        float discountAcDB = MathUtils.getFloat(discountAc.getText().toString().trim());
        float discountTakeawayDB = MathUtils.getFloat(discountTakeaway.getText().toString().trim());
        float discountDeliveryDB = MathUtils.getFloat(discountDelivery.getText().toString().trim());
        float discountSpecialDB = MathUtils.getFloat(discountSpecial.getText().toString().trim());

        String spinnerTaxGroup = String.valueOf(taxGroupSpinner.getSelectedItem());
        float[] taxDetails = dbHelper.retrieveTaxDetails(spinnerTaxGroup);
        // The choices All Categories and None are stored as null instead of as text.
        if (productCatDB.equalsIgnoreCase("All Categories")) {
            productCatDB = null;
        }
        if (kitchenDept.equalsIgnoreCase("None")) {
            kitchenDept = null;
        }
        // A tax group the database does not know is saved with zero rates for all three taxes.
        if (taxDetails == null) {
            taxDetails = new float[]{0, 0, 0};
        }
        long response = 0;
        // The product code is not passed on update, so the stored code stays as it was even if the
        // field was editable.
        if (isUpdate) {
            response = dbHelper.updateProduct(productMasterID, productNameDB, eanCodeDB, hsnCodeDB, productCatDB, uomDB, isWeighableDB
                    , printKOTDB, kitchenDept
                    , expiryDaysDB, alertQuantityDB, nonAcPriceDB, acPriceDB, takeawayPriceDB, deliveryPriceDB
                    , specialPriceDB, discountNonAcDB, discountAcDB, discountTakeawayDB, discountDeliveryDB
                    , discountSpecialDB, taxDetails[0], taxDetails[1], taxDetails[2], productImg);
            if (response > 0) {
                // Static flag read by ProductsListActivity, set before this screen closes.
                ProductsListActivity.isUpdated = true;
                finish();
            } else {
                AlertUtils.showErrorSnackBar(addProductButton, "Unable to update product!");
            }
        } else {
            // On success the screen stays open: the text fields are emptied and a new code is
            // fetched. UOM, expiry days, both switches, the spinners and the image keep their
            // values for the next entry.
            response = dbHelper.insertProduct(productCodeDB, productNameDB, eanCodeDB, hsnCodeDB, productCatDB, uomDB, isWeighableDB
                    , printKOTDB, kitchenDept
                    , expiryDaysDB, alertQuantityDB, nonAcPriceDB, acPriceDB, takeawayPriceDB, deliveryPriceDB
                    , specialPriceDB, discountNonAcDB, discountAcDB, discountTakeawayDB, discountDeliveryDB
                    , discountSpecialDB, taxDetails[1], taxDetails[0], taxDetails[2], productImg);
            if (response > 0) {
                AlertUtils.showSuccessSnackBar(addProductButton, "Product added successfully!");
                clearFields();
                setProductCode();
            } else {
                AlertUtils.showErrorSnackBar(addProductButton, "Unable to add product!");
            }
        }
    }

    private void clearFields() {
        clear(productName, productCode, eanCode, hsnCode, alertQuantity, nonAcPrice, acPrice, takeawayPrice
                , deliveryPrice, specialPrice, nonAcInclusive, acInclusive, takeawayInclusive, deliveryInclusive
                , specialInclusive, discountNonAc, discountAc, discountTakeaway, discountDelivery, discountSpecial);
    }

    /**
     * Leaves codes, name and other details alone; used at start for new products and by the
     * clear-prices button.
     */
    private void clearPrices() {
        clear(nonAcPrice, acPrice, takeawayPrice
                , deliveryPrice, specialPrice, nonAcInclusive, acInclusive, takeawayInclusive, deliveryInclusive
                , specialInclusive, discountNonAc, discountAc, discountTakeaway, discountDelivery, discountSpecial);
    }

    /**
     * Raises the flag around each setText so the emptied field's watcher does not refill its twin;
     * without it, clearing nonAcPrice would write a recomputed value into nonAcInclusive. An
     * exception is logged, and any fields after the failing one are left as they were.
     */
    private void clear(EditText... editTextList) {
        try {
            for (EditText field : editTextList) {
                editTextChanged = true;
                field.setText("");
                editTextChanged = false;
            }

        } catch (Exception e) {
            LogUtils.e(e);
        }

    }

    /**
     * Only a file that decodes to a bitmap changes anything. The picture is resized to 100 by 100
     * through BitmapUtils, and the bytes kept for saving come from that resized bitmap rather than
     * from the original file.
     */
    private void setProductImage(String path) {
        Bitmap bitmap = BitmapUtils.getBitmap(path);
        if (bitmap != null) {
            bitmap = BitmapUtils.getResizedBitmap(bitmap, 100, 100);
            productImage.setImageBitmap(bitmap);
            productImg = BitmapUtils.getByteArray(bitmap);
            clearImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Setting productImg to null makes the next save store no image.
     */
    private void clearProductImage() {
        productImage.setImageBitmap(null);
        productImg = null;
        clearImage.setVisibility(View.GONE);
    }

    /**
     * Looks up the selected group's three rates on every call. Indexes 0 and 1 are added together,
     * and index 2 is used on its own only when both are zero and it is positive. For example,
     * rates {2.5, 2.5, 0} give 5 and {0, 0, 12} give 12, while {0, 0, 0} takes the sum path with
     * 0. When no rates are found, the result is 0 whatever the input.
     */
    private float getInclusiveTaxPrice(String s) {
        float inclusiveTaxPrice = 0;
        String spinnerTaxGroup = String.valueOf(taxGroupSpinner.getSelectedItem());
        float[] taxDetails = dbHelper.retrieveTaxDetails(spinnerTaxGroup);

        if (taxDetails != null) {
            if (taxDetails[0] == 0 && taxDetails[1] == 0 && taxDetails[2] > 0) {
                inclusiveTaxPrice = MathUtils
                        .getTaxInclusivePrice(MathUtils.getFloat(s), taxDetails[2]);
            } else {
                inclusiveTaxPrice = MathUtils
                        .getTaxInclusivePrice(MathUtils.getFloat(s), taxDetails[0] + taxDetails[1]);
            }
        }
        return inclusiveTaxPrice;
    }

    /**
     * Inverse of getInclusiveTaxPrice: it picks the rate by the same rule and passes it to
     * MathUtils.getTaxExclusivePrice.
     */
    private float getExclusiveTaxPrice(String s) {
        float exclusiveTaxPrice = 0;
        String spinnerTaxGroup = String.valueOf(taxGroupSpinner.getSelectedItem());
        float[] taxDetails = dbHelper.retrieveTaxDetails(spinnerTaxGroup);
        if (taxDetails != null) {
            if (taxDetails[0] == 0 && taxDetails[1] == 0 && taxDetails[2] > 0) {
                exclusiveTaxPrice = MathUtils
                        .getTaxExclusivePrice(MathUtils.getFloat(s), taxDetails[2]);
            } else {
                exclusiveTaxPrice = MathUtils
                        .getTaxExclusivePrice(MathUtils.getFloat(s), taxDetails[0] + taxDetails[1]);
            }
        }
        return exclusiveTaxPrice;
    }

    /**
     * The answer arrives in onRequestPermissionsResult under this same request code.
     */
    public void requestStoragePermission() {
        ActivityCompat.requestPermissions(NewProductActivity.this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RequestCodes.STORAGE_WRITE_PERMISSION_REQ_CODE);
    }

    /**
     * Any MIME type is offered; a file that is not an image is dropped later, when decoding fails
     * in setProductImage.
     */
    public void openFileManager() {
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File "),
                RequestCodes.FILEMANAGER_REQ_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code, or picks the user cancelled, are ignored.
        if ((resultCode == RESULT_OK) && (requestCode == RequestCodes.FILEMANAGER_REQ_CODE)) {
            if (data != null) {
                Uri selectedFile = data.getData();
                // A content Uri that GeneralUtils cannot map to a file path is dropped without a
                // message.
                String path = GeneralUtils.getPath(NewProductActivity.this, selectedFile);
                if (path != null) {
                    long fileLength = GeneralUtils.getFileLength(path);
                    // Only files whose reported length is below 5000 are loaded; larger ones show
                    // an error message instead.
                    if (fileLength < 5000) {
                        setProductImage(path);
                    } else {
                        AlertUtils.showErrorSnackBar(addProductButton, "Select image less than 5000KB size");
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Treats the up arrow enabled in initializeViews as a normal back press.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RequestCodes.STORAGE_WRITE_PERMISSION_REQ_CODE) {
            // Only the first result is read, because only one permission is requested.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_DENIED) {
                openFileManager();
            } else {
                soundUtils.playAccessDenied();
                AlertUtils.showErrorSnackBar(addProductButton, "Unable to access storage. Permission denied!");
            }
        }
    }

}
