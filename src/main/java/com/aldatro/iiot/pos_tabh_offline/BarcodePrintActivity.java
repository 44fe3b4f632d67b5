/*
 * Lists a category's products from the local database, fills a label template for the product a
 * row's callback reports, and sends it over USB as many times as the count field says. A row
 * callback checks the count and builds printData from an asset template in prn_files plus shop and
 * product values. It then sends the data at once if the USB helper is connected, or connects first
 * and sends from onConnected. The broadcast receiver, registered between onStart and onStop,
 * rebuilds the spinners when a USB device is attached and passes USB permission results to the
 * helper or to the error callback.
 */
package com.aldatro.iiot.pos_tabh_offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.aldatro.iiot.adapter.ProductListAdapter;
import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.hardware.USBHelper;
import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.interfaces.ConnectionInterface;
import com.aldatro.iiot.interfaces.SimpleCallback;
import com.aldatro.iiot.model.ProductModel;
import com.aldatro.iiot.utils.AlertUtils;
import com.aldatro.iiot.utils.BitmapUtils;
import com.aldatro.iiot.utils.CalenderUtils;
import com.aldatro.iiot.utils.GeneralUtils;
import com.aldatro.iiot.utils.MathUtils;
import com.aldatro.iiot.utils.SoundUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BarcodePrintActivity extends AppCompatActivity {
    DBHelper dbHelper;
    Spinner categorySpinner;
    ListView productsList;
    EditText noOfPrint, searchProduct;
    Spinner usbDevicesSpinner;
    ProgressBar loadingProgressBar;
    ArrayAdapter<String> categoryAdapter, usbDevicesAdapter;
    ArrayList<ProductModel> productArrayList;
    /**
     * Never filled or read in the methods shown here.
     */
    ArrayList<Bitmap> bitmapList;
    ArrayAdapter<ProductModel> productArrayAdapter;

    USBHelper usbHelper;

    String selectedCategory = "";
    /**
     * Filled label text shared by generateBarcodeDesign and printTask; printTask may run later
     * from onConnected, so it sends whatever this holds at that moment.
     */
    String printData = "";
    Button barcodeSettingsButton;
    String tag = getClass().getSimpleName();


    SoundUtils soundUtils;
    /**
     * Runs on the UI thread and looks the row up through productArrayAdapter, which search
     * replaces on each keystroke, so the position indexes the list currently shown.
     */
    SimpleCallback simpleCallback = new SimpleCallback() {
        @Override
        public void onClick(int position) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The count is read again in printTask when data is sent, so an edit made
                    // while the printer connects changes how many copies go out.
                    int quantity = MathUtils.getInt(noOfPrint.getText().toString().trim());
                    ProductModel selectedItem = productArrayAdapter.getItem(position);
                    if (quantity > 0) {
                        generateBarcodeDesign(selectedItem);
                    } else {
                        noOfPrint.setError("Enter quantity greater than 1");
                    }
                }
            });
        }
    };
    /**
     * Callbacks from USBHelper.connectToDisplayName. UI work is posted with runOnUiThread in each
     * callback that changes views, and only onConnected starts sending data.
     */
    ConnectionInterface connectionInterface = new ConnectionInterface() {
        @Override
        public void onStart() {
            LogUtils.i("on start");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingProgressBar.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public void onConnected() {
            LogUtils.i("on onConnected");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertUtils.showSuccessSnackBar(productsList, "Printed");
                    loadingProgressBar.setVisibility(View.GONE);
                    // First print after a fresh connection; later taps find the helper connected
                    // and call printTask directly from connectPrinter.
                    printTask();
                }
            });
        }

        @Override
        public void onData(String data) {
            LogUtils.i("on onData");
        }

        @Override
        public void onError(String error) {
            LogUtils.i("on onError");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertUtils.showErrorSnackBar(productsList, "Error connecting printer :" + error);
                    loadingProgressBar.setVisibility(View.GONE);
                }
            });
        }

        @Override
        public void onDisconnect(String data) {
            LogUtils.i("on onDisconnect");
        }


    };
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equalsIgnoreCase(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
                setupViews();
            } else if (action != null && action.equalsIgnoreCase(USBHelper.usbPermission)) {
                // requireNonNull throws if the permission broadcast carries no extras, so a
                // malformed intent crashes here instead of being read as a denial.
                if (Objects.requireNonNull(intent.getExtras()).getBoolean(UsbManager.EXTRA_PERMISSION_GRANTED)) {
                    usbHelper.onPermissionGranted();
                } else {
                    soundUtils.playAccessDenied();
                    // Reuses the connection error path so the progress bar is hidden and the error
                    // is shown as if the connection had failed.
                    connectionInterface.onError("Usb permission denied!");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_print);
        // Order matters: setupViews needs dbHelper and usbHelper from initializeClasses and the
        // views from initializeViews, and listeners must be attached before setupViews sets the
        // category adapter so the first selection loads products.
        initializeClasses();
        initializeViews();
        listeners();
        setupViews();
    }

    private void initializeClasses() {
        dbHelper = new DBHelper(this);
        usbHelper = USBHelper.getInstance(this);
        soundUtils = new SoundUtils(this);
    }


    private void initializeViews() {
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        searchProduct = findViewById(R.id.searchProduct);
        categorySpinner = findViewById(R.id.categorySpinner);
        productsList = findViewById(R.id.productList);
        usbDevicesSpinner = findViewById(R.id.usbDevicesSpinner);
        noOfPrint = findViewById(R.id.noOfPrint);
        barcodeSettingsButton = findViewById(R.id.barcode_Settings_button);

        loadingProgressBar = findViewById(R.id.loadingProgressBar);


    }

    private void listeners() {
        barcodeSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BarcodePrintActivity.this, BarcodeSettingsActivity.class));
            }
        });
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Category names double as the query key for getProductsList.
                selectedCategory = String.valueOf(categorySpinner.getSelectedItem());
                loadProducts(selectedCategory);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        searchProduct.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int textLength = charSequence.length();
                ArrayList<ProductModel> tempArrayList = new ArrayList<>();
                // productArrayList is set only by loadProducts, so text typed (or restored on a
                // recreate) before any category has loaded its products filters nothing.
                if (productArrayList == null) {
                    return;
                }
                for (ProductModel product : productArrayList) {
                    // The length check skips names shorter than the query, which could not contain
                    // it anyway; matching is case-insensitive, so "milk" matches "Milk Bread".
                    if (textLength <= product.getProductName().length()) {
                        if (product.getProductName().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                            tempArrayList.add(product);
                        }
                    }
                }
                // A new adapter is built on every change; an empty query matches every product
                // because every name contains the empty string.
                productArrayAdapter = new ProductListAdapter(BarcodePrintActivity.this, tempArrayList, simpleCallback);
                try {
                    productsList.setAdapter(productArrayAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Runs at creation and again on each USB attach broadcast, so it rebuilds both spinner
     * adapters from fresh queries and resets the print count to 1, discarding an edited count.
     */
    private void setupViews() {
        List<String> categoryList = dbHelper.getMasterCategories(true, false);
        categoryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, categoryList);
        // Setting a non-empty adapter makes the spinner select its first item, which fires
        // onItemSelected and loads that category's products.
        categorySpinner.setAdapter(categoryAdapter);

        ArrayList<String> listUsbDevices = usbHelper.getUsbDisplayNames();
        usbDevicesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, listUsbDevices);
        usbDevicesSpinner.setAdapter(usbDevicesAdapter);

        noOfPrint.setText("1");
    }

    private void loadProducts(String category) {
        // A null result leaves the old list and adapter in place.
        productArrayList = dbHelper.getProductsList(category, true);
        if (productArrayList != null) {
            productArrayAdapter = new ProductListAdapter(BarcodePrintActivity.this, productArrayList, simpleCallback);
            productsList.setAdapter(productArrayAdapter);
        }
    }


    private void generateBarcodeDesign(ProductModel product) {
        String originalDesign = "";
        // The design string is filled only when AppData.isCustomDesign is false and a default
        // design name is set; otherwise it stays empty and the method returns before anything is
        // sent.
        if (!AppData.isCustomDesign) {
            if (!AppData.defaultLabelDesign.isEmpty()) {
                originalDesign = getDesignString();
            } else AlertUtils.showSnackBar(productsList,"Choose default design file in Barcode Settings!");
        }
        if (originalDesign.isEmpty()) {
            return;
        }
        String currentDate = CalenderUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss");
        // Both dates are cut to their first ten characters, the yyyy-MM-dd part of the pattern
        // used for currentDate.
        String expDate = CalenderUtils.addDay(currentDate, product.getExpiryDays());
        String mfgDate = currentDate.substring(0, 10);
        String expDateStr = expDate.substring(0, 10);
        // Fill the label template placeholders with the product's values
        printData = originalDesign
                .replace("@shop@", AppData.shopName)
                .replace("@code@", product.getProductCode())
                .replace("@name@", product.getProductName())
                .replace("@uom@", product.getUom())
                .replace("@qty@", "1")
                .replace("@price@", String.valueOf(product.getNonAcPrice()))
                .replace("@exp@", expDateStr)
                .replace("@mfg@", mfgDate);
        // An empty template stays empty after replace, so this also stops printing for a blank
        // asset file.
        if (!printData.isEmpty()) {
            connectPrinter();
        }
    }

    /**
     * Reads assets/prn_files/ plus the chosen design name; a missing or unreadable file returns
     * "", which generateBarcodeDesign treats as no design.
     */
    public String getDesignString() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(getAssets().open("prn_files/" + AppData.defaultLabelDesign)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (reader != null) {
            return GeneralUtils.getStringFromBuffer(reader);
        } else return "";
    }


    private void connectPrinter() {
        if (!usbHelper.isConnected()) {
            // String.valueOf of a null selection gives the text "null", so an empty device spinner
            // falls to the "Select printer" message.
            String usb = String.valueOf(usbDevicesSpinner.getSelectedItem());
            if (!usb.equalsIgnoreCase("null")) {
                usbHelper.connectToDisplayName(usb, connectionInterface);
            } else AlertUtils.showSnackBar(productsList, "Select printer");
        } else printTask();
    }


    private void printTask() {
        int quantity = MathUtils.getInt(noOfPrint.getText().toString().trim());
        // One send per copy: a count of 3 sends printData three times; zero or a negative count
        // sends nothing.
        for (int i = 0; i < quantity; i++) {
            usbHelper.send(printData);
        }
    }


    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(USBHelper.usbPermission);
        return filter;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.barcode_menu, menu);
        return true;
    }

    @Override
    protected void onStart() {
        // The receiver stays registered while the activity is visible, so a permission result
        // that arrives while the USB permission dialog pauses it still reaches it.
        registerReceiver(broadcastReceiver, getIntentFilter());
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Pairs with the registration in onStart; unregistering a receiver that is not registered
        // throws IllegalArgumentException, so these two must stay balanced.
        unregisterReceiver(broadcastReceiver);
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.barcodeSettings) {
            startActivity(new Intent(this, BarcodeSettingsActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Deprecated
    private Bitmap getPrintImage(ProductModel product, int size, int incrementBy, int width, int height) {
        Bitmap fullSizeBarcode = BitmapUtils.getBarcode(product.getProductCode(), 400, 96);
        // The barcode is drawn at 400x96 and scaled to 248x96, then placed at y=32 so it occupies
        // rows 32 to 128, between the name baseline at 24 and the price baseline at 152.
        Bitmap barcodeBitmap = BitmapUtils.getResizedBitmap(fullSizeBarcode, 248, 96);
        Bitmap singleBitmap = Bitmap.createBitmap((width * incrementBy * 8), (height * 8), Bitmap.Config.ARGB_8888);
        singleBitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(singleBitmap);

        int xPos = 16;
        TextPaint boldPaint = new TextPaint();
        boldPaint.setAntiAlias(true);
        boldPaint.setTypeface(Typeface.DEFAULT_BOLD);
        boldPaint.setTextSize(24);
        for (int m = 0; m < size; m++) {
            canvas.drawText(product.getProductName(), xPos, 24, boldPaint);
            xPos += (incrementBy * 8);
        }

        xPos = 16;
        for (int m = 0; m < size; m++) {
            canvas.drawBitmap(barcodeBitmap, xPos, 32, null);
            xPos += (incrementBy * 8);
        }

        xPos = 16;
        TextPaint regularPaint = new TextPaint();
        regularPaint.setAntiAlias(true);
        regularPaint.setTypeface(Typeface.DEFAULT);
        regularPaint.setTextSize(18);
        for (int m = 0; m < size; m++) {
            canvas.drawText("Unit Price :" + MathUtils.getStringWithRupees(product.getNonAcPrice()), xPos, 152, regularPaint);
            xPos += (incrementBy * 8);
        }

        xPos = 16;
        for (int m = 0; m < size; m++) {
            canvas.drawText("Qty : " + 1 + " " + product.getUom(), xPos, 176, regularPaint);
            xPos += (incrementBy * 8);
        }

        return singleBitmap;
    }
}
