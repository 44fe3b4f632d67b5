/*
 * Runs a point-of-sale billing screen. The operator picks a price group and a category, adds
 * products to a cart by tapping the grid or entering a code, then prints and saves the bill. The
 * cart list, the IGST flag and the latest scale weight are static, so they outlive an activity
 * instance, and onResume rebuilds the cart view from them. Printing runs as a fixed chain:
 * printTask builds a TransactionModel, an optional dialog collects payment, the KOT printer runs
 * before the invoice printer, and the invoice step's completion saves the bill and resets the
 * screen. Most printer and scale callbacks wrap their view updates in runOnUiThread.
 */
package com.aldatro.iiot.pos_tabh_offline;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.aldatro.iiot.adapter.CartAdapter;
import com.aldatro.iiot.adapter.ProductGridAdapter;
import com.aldatro.iiot.adapter.TableListAdapter;
import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.constants.Constants;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.helper.AddCustomerAlertHelper;
import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.helper.POSHelper;
import com.aldatro.iiot.interfaces.CartInterface;
import com.aldatro.iiot.interfaces.KOTJunction;
import com.aldatro.iiot.interfaces.PrinterInterface;
import com.aldatro.iiot.interfaces.PrinterJunction;
import com.aldatro.iiot.interfaces.ScaleInterface;
import com.aldatro.iiot.interfaces.ScaleJunction;
import com.aldatro.iiot.interfaces.SimpleCallback;
import com.aldatro.iiot.model.CartModel;
import com.aldatro.iiot.model.ProductModel;
import com.aldatro.iiot.model.TableModel;
import com.aldatro.iiot.model.TransactionModel;
import com.aldatro.iiot.utils.AlertUtils;
import com.aldatro.iiot.utils.AnimUtils;
import com.aldatro.iiot.utils.CalenderUtils;
import com.aldatro.iiot.utils.MathUtils;
import com.aldatro.iiot.utils.SoundUtils;
import com.aldatro.iiot.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class POSActivity extends AppCompatActivity {

    /**
     * Shared cart lines for the current bill. The list is null until the first addToCart. The same
     * list object is handed to each CartAdapter and to the TransactionModel, so edits from any of
     * them act on one list.
     */
    public static ArrayList<CartModel> cartModelArrayList;
    /**
     * Picks the tax type string in printTask and is passed into each new CartModel. clearCustomer
     * resets it to false.
     */
    public static boolean isIGST;
    /**
     * Latest scale reading, parsed from onData and set back to 0 on disconnect. addToCart uses it
     * as the quantity of weighable products.
     */
    public static float weightData;
    ListView categoriesListView;
    List<String> categoriesArrayList;
    ArrayAdapter<String> categoriesAdapter;
    GridView productsGridView;
    ProductGridAdapter productsGridAdapter;
    /**
     * Products of the currently selected category. The code-entry search scans this list, so it
     * only finds products that belong to the category shown in the grid.
     */
    ArrayList<ProductModel> productModelArrayList;

    ArrayList<TableModel> tablesList;
    Spinner priceGroupSpinner;
    ArrayAdapter<String> priceGroupAdapter;
    RecyclerView cartList;
    TableListAdapter tableListAdapter;
    CartAdapter cartAdapter;
    /**
     * Passed unchanged into every TransactionModel built by printTask.
     */
    String refNumber = "";
    TextView weightDataText;
    TextView totalRecords, totalQuantity, grandTotal;
    Button printButton, clearButton;
    public TextView customerName, priceOption, tableName;
    TextView billNumber, userName, counterNumber;
    RelativeLayout priceOptionLayout, customerNameLayout,tableNameLayout ;
    ImageButton showSearchKeyboard;
    ImageView printerStatusIcon;
    EditText searchProduct;

    /**
     * Both fields are static, so a new instance keeps the last choices. selectedPriceGroup stays
     * null until setupViews copies the default bill type into it. Its value must be one of the
     * five names in the addToCart switch for products to get a price. selectedCategory must match
     * an entry in the category list for that entry to show as checked.
     */
    static String selectedPriceGroup, selectedCategory = "All Categories";

    public DBHelper dbHelper;
    ProgressBar loadingProgressBar;

    TransactionModel transactionModel;
    PrinterJunction printerJunction;
    KOTJunction kotJunction;
    ScaleJunction scaleJunction;
    SoundUtils soundUtils;

    /**
     * Given to AddCustomerAlertHelper. When it fires, the customer label is refreshed from
     * AppData.customerName and the int argument is ignored.
     */
    SimpleCallback customerAlertCallback = new SimpleCallback() {
        @Override
        public void onClick(int value) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    customerName.setText(AppData.customerName);
                }
            });
        }
    };

    /**
     * Handed to every CartAdapter. Whenever the adapter reports a cart change, the totals are
     * recomputed on the UI thread.
     */
    CartInterface cartInterface = new CartInterface() {
        @Override
        public void onCartChange() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateBillValues();
                }
            });
        }
    };

    /**
     * Callbacks for the invoice printer. The status icon blinks with the idle image while
     * connecting, shows the connected image on completion and the disconnected image on a non-KOT
     * error.
     */
    PrinterInterface printerInterface = new PrinterInterface() {

        @Override
        public void onConnectingPrinter() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    printerStatusIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_printer_idle));
                    AnimUtils.alphaAnimate(printerStatusIcon, 500, Animation.INFINITE);
                }
            });
        }

        @Override
        public void onStart() {
            LogUtils.i("on start , printing");
        }

        @Override
        public void onCompleted() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    printerStatusIcon.clearAnimation();
                    printerStatusIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_printer_connected));

                    // The bill is saved only after the printer reports completion. If
                    // insertInvoice returns false, the cart, table and bill number are left
                    // untouched, so the same bill is still on screen.
                    if (insertInvoice()) {
                        refreshForNextBill();
                    }
                }
            });
        }

        @Override
        public void onError(final String data) {
            // Error texts containing "KOT" only produce a snack bar and leave the icon alone. Any
            // other error marks the printer disconnected and shows the configured connection
            // alongside the error text.
            if (data.contains("KOT"))
                AlertUtils.showErrorSnackBar(productsGridView, "KOT not printed");
            else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        printerStatusIcon.clearAnimation();
                        printerStatusIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_printer_disconnected));
                        AlertUtils.showErrorSnackBar(productsGridView, "Error connecting printer (" + AppData.defaultPrinterConnection + " : " + data + ")");
                    }
                });
            }
        }
    };

    /**
     * Callbacks for the KOT printer. The progress bar is visible while it works. Completion chains
     * straight into printInvoice, so invoice printing starts only after the KOT step finishes. An
     * error hands the choice to the operator through showKOTPrintError.
     */
    PrinterInterface kotPrinterInterface = new PrinterInterface() {

        @Override
        public void onStart() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingProgressBar.setVisibility(View.VISIBLE);
                }
            });
            LogUtils.i("kot interface", "onStart");
        }

        @Override
        public void onConnectingPrinter() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingProgressBar.setVisibility(View.VISIBLE);
                }
            });
            LogUtils.i("kot interface", "onConnectingPrinter");
        }

        @Override
        public void onCompleted() {
            LogUtils.i("kot interface", "onCompleted");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingProgressBar.setVisibility(View.GONE);
                    printInvoice();
                }
            });
        }

        @Override
        public void onError(final String error) {
            LogUtils.i("kot interface", error);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingProgressBar.setVisibility(View.GONE);
                    showKOTPrintError(error);
                }
            });
        }
    };

    /**
     * Scale callbacks. The weight label blinks while connecting, and the blinking stops once the
     * connection is available or fails.
     */
    private ScaleInterface scaleInterface = new ScaleInterface() {
        @Override
        public void onStart() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AnimUtils.alphaAnimate(weightDataText, 500, Animation.INFINITE);
                }
            });
        }

        @Override
        public void onConnectionAvailable() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    weightDataText.clearAnimation();
                }
            });
            LogUtils.i("scale", "available");
        }

        @Override
        public void onError(String errorData) {
            LogUtils.i("scale", errorData);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    weightDataText.clearAnimation();
                    weightDataText.setText(getResources().getString(R.string.weight_not_available));
                }
            });
        }

        @Override
        public void onData(String data) {
            // The parsed value is stored in the static field before the label update is posted, so
            // addToCart can read it at once. The label shows the parsed float, not the raw string
            // from the scale.
            weightData = MathUtils.getFloatMust(data);
            LogUtils.i("Scale - onData", "Got " + data + ", used " + weightData);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    weightDataText.setText(String.valueOf(weightData));
                }
            });
        }

        @Override
        public void onDisconnect(String data) {
            LogUtils.i("scale", "on Disconnect");

            // With the weight zeroed, a weighable product added while the scale is disconnected
            // gets quantity 0.
            weightData = 0;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    weightDataText.setTextColor(getResources().getColor(R.color.error_color));
                    weightDataText.setText(getResources().getString(R.string.weight_not_available));
                }
            });
        }
    };

    /**
     * The order matters. initializeClasses creates dbHelper, which setupViews queries.
     * initializeViews must find the views before listeners attaches handlers to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos);
        initializeClasses();
        initializeViews();
        listeners();
        setupViews();
    }

    /**
     * The scale junction comes from getInstance and may be shared. The printer and KOT junctions
     * and the sound helper are created fresh for each activity.
     */
    private void initializeClasses() {
        dbHelper = new DBHelper(this);
        printerJunction = new PrinterJunction(this);
        kotJunction = new KOTJunction(this);
        scaleJunction = ScaleJunction.getInstance(this);
        soundUtils = new SoundUtils(this);
    }

    /**
     * Binds every field view from activity_pos. All later methods assume these lookups succeeded.
     */
    private void initializeViews() {
        priceGroupSpinner = findViewById(R.id.priceGroupSpinner);
        categoriesListView = findViewById(R.id.categoriesListView);
        productsGridView = findViewById(R.id.productsGridView);
        cartList = findViewById(R.id.cartList);
        customerName = findViewById(R.id.customerName);
        priceOption = findViewById(R.id.priceOption);
        totalRecords = findViewById(R.id.totalRecords);
        totalQuantity = findViewById(R.id.totalQuantity);
        grandTotal = findViewById(R.id.grandTotal);
        printButton = findViewById(R.id.printButton);
        clearButton = findViewById(R.id.clearButton);
        billNumber = findViewById(R.id.billNumber);
        userName = findViewById(R.id.userName);
        counterNumber = findViewById(R.id.counterNumber);
        tableName = findViewById(R.id.tableName);
        searchProduct = findViewById(R.id.searchProduct);
        weightDataText = findViewById(R.id.weightDataText);
        printerStatusIcon = findViewById(R.id.printerStatusIcon);
        loadingProgressBar = findViewById(R.id.loadingProgressBar);
        showSearchKeyboard = findViewById(R.id.showSearchKeyboard);
        priceOptionLayout = findViewById(R.id.priceOptionLayout);
        customerNameLayout = findViewById(R.id.customerNameLayout);
        tableNameLayout = findViewById(R.id.tableNameLayout);
    }

    /**
     * Wires the search box, the category list, the product grid, the customer, price and table
     * selectors, and the print and clear buttons.
     */
    private void listeners() {
        searchProduct.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only a key-down of Enter or DPAD center submits a code. Other keys return false
                // so the EditText handles them normally. The first product whose product code or
                // EAN code matches, ignoring case, is added. The field is cleared whether or not a
                // match is found, and a miss plays the warning sound. Returning true consumes the
                // Enter key.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    AnimUtils.hideSoftKeyboard(POSActivity.this);
                    String enteredValue = searchProduct.getText().toString().trim();
                    boolean isFound = false;
                    for (ProductModel pdtModel : productModelArrayList) {
                        if (pdtModel.getProductCode().equalsIgnoreCase(enteredValue) || pdtModel.getEanCode().equalsIgnoreCase(enteredValue)) {
                            soundUtils.playClick();
                            addToCart(pdtModel);
                            searchProduct.setText("");
                            isFound = true;
                            break;
                        }
                    }
                    if (!isFound) {
                        searchProduct.setText("");
                        soundUtils.playWarning();
                    }
                    return true;
                }
                return false;
            }
        });
        showSearchKeyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchProduct.requestFocus();
                AnimUtils.showKeyboard(POSActivity.this, searchProduct);
            }
        });
        categoriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                soundUtils.playClick();
                // For an ArrayAdapter the item id equals the position, so casting id gives the
                // category index. The grid is then reloaded for that category using the current
                // price group.
                selectedCategory = categoriesAdapter.getItem((int) id);
                fillProductsGrid(selectedCategory, selectedPriceGroup);
            }
        });
        productsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                soundUtils.playClick();
                addToCart(productsGridAdapter.getItem((int) id));
            }
        });
        customerNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundUtils.playPop();
                // Changing the customer is allowed when the cart is empty or null, or when a
                // customer code is already set. It is refused only when the cart has lines and the
                // customer code is empty. For example, two items with customerCode "" show the
                // snack bar.
                if (cartModelArrayList != null && cartModelArrayList.size() > 0 && AppData.customerCode.length() > 0)
                    showQuickAddCustomerAlert();
                else if (cartModelArrayList != null && cartModelArrayList.size() != 0)
                    AlertUtils.showErrorSnackBar(productsGridView, "Can't change while cart having products");
                else
                    showQuickAddCustomerAlert();
            }
        });
        priceOptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundUtils.playPop();
                showPriceOptionsAlert();
            }
        });
        tableNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundUtils.playPop();
                showTableListAlert();
            }
        });
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Printing needs at least one cart line. An empty or null cart plays a warning and
                // shows a snack bar instead.
                if (cartModelArrayList != null && cartModelArrayList.size() > 0)
                    printTask();
                else {
                    soundUtils.playWarning();
                    AlertUtils.showErrorSnackBar(productsGridView, "Cart is empty");
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With items in the cart, a confirmation dialog is shown first. With an empty
                // cart, customer, table and price group are reset at once.
                if (cartModelArrayList != null && cartModelArrayList.size() > 0)
                    showClearConfirmationAlert();
                else {
                    clearCustomer();
                    clearTable();
                    refreshPriceOption();
                }
            }
        });
    }

    private void setupViews() {
        // This is null only the first time in the process, because the field is static. Later
        // instances keep the group that was chosen before.
        if (selectedPriceGroup == null) {
            selectedPriceGroup = AppData.defaultBillType;
        }
        // The bill number is read from the database using the configured prefix.
        // refreshForNextBill reads it again after each saved bill.
        String transactionNumber = dbHelper.getBillNumber(AppData.billPrefix);
        billNumber.setText(transactionNumber);
        userName.setText(AppData.employeeName);
        counterNumber.setText(AppData.terminalID);
        // Focusing the search box does not open the soft keyboard, which suits typed-in codes. The
        // showSearchKeyboard button opens the keyboard explicitly.
        searchProduct.setShowSoftInputOnFocus(false);
        priceOption.setText(selectedPriceGroup);
        priceGroupSpinner.setVisibility(View.GONE);
        priceOption.setVisibility(View.VISIBLE);

        // Get categories
        categoriesArrayList = dbHelper.getMasterCategories(true, false);
        categoriesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, categoriesArrayList);
        categoriesListView.setAdapter(categoriesAdapter);
        // Marks the remembered category as checked, using the adapter's position for that name.
        categoriesListView.setItemChecked(categoriesAdapter.getPosition(selectedCategory), true);
        fillProductsGrid(selectedCategory, selectedPriceGroup);
        // The scale connection starts last, after the grid is filled. Its callbacks then update
        // weightDataText.
        connectToWeighingScale();

        // disabling table name field if flag not enabled
        if (AppData.showTables)
            tableName.setEnabled(true);
        else
            tableName.setEnabled(false);
    }

    /**
     * Rebuilds both the product list and a new adapter that carries the price group. The list
     * field is replaced before setAdapter, so the code search uses the new list even if setAdapter
     * throws. Any exception there is only logged.
     */
    private void fillProductsGrid(String category, String priceGroup) {
        productModelArrayList = dbHelper.getProductsList(category, true);
        productsGridAdapter = new ProductGridAdapter(this, productModelArrayList, priceGroup);
        try {
            productsGridView.setAdapter(productsGridAdapter);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Adds a product, or bumps its existing line. Price and discount come from the product's
     * fields for the selected group, and an unknown group gives 0 and 0. A new line starts at
     * quantity 1, or at the current weight if the product is weighable. An existing line, matched
     * by code ignoring case, gains 1: quantity 2 becomes 3. A weighable line is instead set to the
     * current weight, e.g. 1.25, replacing what it had.
     */
    private void addToCart(ProductModel productModel) {
        cartList.setLayoutManager(new LinearLayoutManager(this));
        if (cartModelArrayList == null)
            cartModelArrayList = new ArrayList<>();
        float basePrice, discountPercent;
        // A switch on a null String throws NullPointerException. setupViews assigns
        // selectedPriceGroup before any product can be added.
        switch (selectedPriceGroup) {
            case "DineIn (Non-AC)":
                basePrice = productModel.getNonAcPrice();
                discountPercent = productModel.getDiscountNonAc();
                break;
            case "DineIn (AC)":
                basePrice = productModel.getAcPrice();
                discountPercent = productModel.getDiscountAc();
                break;
            case "Delivery":
                basePrice = productModel.getDeliveryPrice();
                discountPercent = productModel.getDiscountDelivery();
                break;
            case "Takeaway":
                basePrice = productModel.getTakeawayPrice();
                discountPercent = productModel.getDiscountTakeaway();
                break;
            case "Special":
                basePrice = productModel.getSpecialPrice();
                discountPercent = productModel.getDiscountSpecial();
                break;
            default:
                basePrice = 0f;
                discountPercent = 0f;
                break;
        }
        int scrollPosition;
        CartModel similarModel = getExistingItem(cartModelArrayList, productModel);
        if (similarModel == null) {
            float defaultQty = 1f;
            if (productModel.getIsWeighable())
                defaultQty = weightData;
            cartModelArrayList.add(new CartModel(productModel, basePrice, discountPercent, defaultQty, isIGST));
            scrollPosition = cartModelArrayList.size();
        } else {
            float qty = similarModel.getQuantity() + 1f;
            if (productModel.getIsWeighable())
                qty = weightData;
            // The existing line is updated in place and scrolled to by its index in the cart.
            int index = cartModelArrayList.indexOf(similarModel);
            similarModel.setQuantity(qty);
            cartModelArrayList.set(index, similarModel);
            scrollPosition = index;
        }
        // The adapter is created on the first add and reused afterwards. clearCart sets it to
        // null, so the next bill gets a fresh adapter over the same list.
        if (cartAdapter == null) {
            cartAdapter = new CartAdapter(cartModelArrayList, POSActivity.this, cartInterface);
            cartList.setAdapter(cartAdapter);
        } else
            cartAdapter.notifyDataSetChanged();
        // Scrolling to clicked item position
        cartList.smoothScrollToPosition(scrollPosition);
        // Attaches the swipe-to-delete helper and the removal animation decoration to cartList,
        // then refreshes the totals.
        setUpItemTouchHelper();
        setUpAnimationDecoratorHelper();
        updateBillValues();
    }

    /**
     * Reprices every cart line after a price-group change. Each product is re-read from the
     * database by code, and its base price and discount for the new group are applied. The taxable
     * price is derived with MathUtils.removePercentage from those two values. Quantities are left
     * unchanged. Nothing happens while the cart or its adapter is null.
     */
    private void updateCartItemsPrices() {
        if (cartModelArrayList != null && cartAdapter != null) {
            for (CartModel model : cartModelArrayList) {
                String code = model.getProductCode();
                ProductModel productModel = dbHelper.getProductData(code);
                float basePrice, discountPercent;
                switch (selectedPriceGroup) {
                    case "DineIn (Non-AC)":
                        basePrice = productModel.getNonAcPrice();
                        discountPercent = productModel.getDiscountNonAc();
                        break;
                    case "DineIn (AC)":
                        basePrice = productModel.getAcPrice();
                        discountPercent = productModel.getDiscountAc();
                        break;
                    case "Delivery":
                        basePrice = productModel.getDeliveryPrice();
                        discountPercent = productModel.getDiscountDelivery();
                        break;
                    case "Takeaway":
                        basePrice = productModel.getTakeawayPrice();
                        discountPercent = productModel.getDiscountTakeaway();
                        break;
                    case "Special":
                        basePrice = productModel.getSpecialPrice();
                        discountPercent = productModel.getDiscountSpecial();
                        break;
                    default:
                        basePrice = 0f;
                        discountPercent = 0f;
                        break;
                }
                model.setBasePrice(basePrice);
                model.setDiscountPercentage(discountPercent);
                model.setTaxablePrice(MathUtils.removePercentage(basePrice, discountPercent));
            }
            cartAdapter.notifyDataSetChanged();
            updateBillValues();
        }
    }

    /**
     * Linear scan returning the first line whose product code matches, ignoring case, or null.
     * addToCart merges repeats through this, so one product keeps a single line.
     */
    public CartModel getExistingItem(ArrayList<CartModel> cartModels, ProductModel productModel) {
        CartModel model = null;
        for (CartModel cartItem : cartModels) {
            if (cartItem.getProductCode().equalsIgnoreCase(productModel.getProductCode())) {
                model = cartItem;
                break;
            }
        }
        return model;
    }

    /**
     * Builds the TransactionModel for the bill on screen. The transaction number is read from the
     * bill label. Subtotal, grand total and round-off are derived in that order through POSHelper,
     * and type, invoice status and payment status are fixed values. When cash reception is
     * enabled, a payment dialog takes over. Otherwise the full grand total is recorded as cash and
     * printing starts.
     */
    public void printTask() {

        String transactionNumber = billNumber.getText().toString().trim();
        String customerCode = StringUtils.getNull(AppData.customerCode);
        String outletCode = AppData.branchCode;
        String counterNumber = AppData.terminalID;
        // The transaction date is stored as text in dd-MM-yyyy HH:mm:ss form, e.g. 05-03-2024
        // 14:07:09.
        String transactionDate = CalenderUtils.getCurrentDate("dd-MM-yyyy HH:mm:ss");
        String employeeCode = AppData.employeeCode;
        String invoiceStatus = "Completed";
        String paymentStatus = "Paid";
        String taxType = (isIGST) ? Constants.taxIGST : Constants.taxGST;
        LogUtils.i("tax type -- " + taxType);
        String alterBillAmount = null;
        String alterInvoiceNumber = null;
        String alterInvoiceDateTime = null;
        String alterTransactionRemarks = null;
        String transactionType = "1";
        String subTotal = POSHelper.getSubTotal(cartModelArrayList);
        String grandTotal = POSHelper.getGrandTotal(subTotal);
        String roundOff = POSHelper.getRoundedOff(grandTotal, subTotal);
        String posNumber = AppData.terminalID;
        String organizationId = dbHelper.getOrganizationCode();
        String tableNumber = AppData.tableName;
        String tableCategory = AppData.floorName;

        // Kept in a field because the payment dialogs, the printer callbacks and insertInvoice all
        // read this same model later.
        transactionModel = new TransactionModel(transactionType, transactionNumber, transactionDate, employeeCode, posNumber, organizationId, outletCode, tableCategory, tableNumber, selectedPriceGroup, customerCode, taxType, subTotal, roundOff, grandTotal, invoiceStatus, alterBillAmount, alterInvoiceNumber, alterInvoiceDateTime, alterTransactionRemarks, null, refNumber, paymentStatus, cartModelArrayList);
        if (AppData.cashReception)
            showCashReceptionAlert(grandTotal);
        else {
            transactionModel.setAmountReceivedCash(grandTotal);
            proceedToPrinting();
        }
    }

    /**
     * When KOT printing is enabled, the KOT goes first, and the invoice follows from its
     * completion or from the Continue button. Otherwise the invoice step runs directly.
     */
    private void proceedToPrinting() {
        if (AppData.printKOT)
            kotJunction.printKOT(transactionModel, kotPrinterInterface);
        else {
            printInvoice();
        }
    }

    /**
     * If either invoice or token printing is enabled, saving waits for
     * printerInterface.onCompleted. With neither enabled, the bill is saved straight away.
     */
    private void printInvoice() {
        if (AppData.printInvoice || AppData.printToken)
            printerJunction.print(printerInterface, transactionModel, false);
        else {
            LogUtils.i("Printer trace", "No print option enabled, saving invoice");
            if (insertInvoice())
                refreshForNextBill();
        }
    }

    /**
     * Saves the bill in two steps: the transaction header first, then its product rows keyed by
     * the header's row id. If the product insert does not return a positive id, the header is
     * deleted again so no header is left without products. Returns true only when both ids are
     * above 0.
     */
    public boolean insertInvoice() {
        boolean isSuccessfullyInserted = false;

        long id = dbHelper.insertTransaction(transactionModel);
        if (id > 0) {
            LogUtils.i("inserted at " + id);
            long productId = dbHelper.insertTransactionProducts(String.valueOf(id), cartModelArrayList);
            if (productId > 0) {
                isSuccessfullyInserted = true;
                LogUtils.i("inserted products at " + productId);
            } else {
                dbHelper.deleteTransaction(String.valueOf(id));
                LogUtils.i("products insertion failed");
            }
        } else
            LogUtils.i("insert failed ");
        return isSuccessfullyInserted;
    }

    /**
     * Resets the screen after a saved bill. clearCart also clears the customer. The table and
     * price group go back to their defaults, and the next bill number is read from the database.
     */
    public void refreshForNextBill() {
        clearCart();
        clearTable();
        refreshPriceOption();
        String transactionNumber = dbHelper.getBillNumber(AppData.billPrefix);
        billNumber.setText(transactionNumber);
    }

    private void clearTable() {
        AppData.tableName = "";
        AppData.floorName = "";
        tableName.setText("");
    }

    /**
     * Restores the default bill type and reloads the grid with it. Every caller first empties the
     * cart or has found it empty, so no cart prices need recalculating here.
     */
    private void refreshPriceOption() {
        selectedPriceGroup = AppData.defaultBillType;
        fillProductsGrid(selectedCategory, selectedPriceGroup);
        priceOption.setText(selectedPriceGroup);
    }

    /**
     * Empties the shared list in place and keeps the list object. Dropping the adapter makes the
     * next addToCart create a new one. Callers reach this only when the cart exists.
     */
    private void clearCart() {
        cartModelArrayList.clear();
        cartAdapter = null;
        cartList.setAdapter(null);
        updateBillValues();
        clearCustomer();
    }

    /**
     * Resets isIGST too, so the next customer starts on the GST tax type.
     */
    private void clearCustomer() {
        AppData.customerName = "";
        AppData.customerCode = "";
        isIGST = false;
        customerName.setText("");
    }

    /**
     * Refreshes the footer totals from the cart. Two lines with quantities 1 and 0.5 show "2"
     * records and "1.5" quantity. The grand total is parsed and reformatted through MathUtils for
     * display. The cart list must be non-null here.
     */
    public void updateBillValues() {
        String totalItems = String.valueOf(cartModelArrayList.size());
        float totalQty = POSHelper.getTotalQuantity(cartModelArrayList);
        String subTotal = POSHelper.getSubTotal(cartModelArrayList);
        String grandTotal = POSHelper.getGrandTotal(subTotal);
        POSHelper.getRoundedOff(grandTotal, subTotal);
        totalRecords.setText(totalItems);
        totalQuantity.setText(String.valueOf(totalQty));
        this.grandTotal.setText(MathUtils.getDecimalString(MathUtils.getFloat(grandTotal)));
    }

    /**
     * A non-cancelable choice after a KOT failure. Continue skips the KOT and prints the invoice.
     * Retry calls printTask again, which rebuilds the transaction model and, with cash reception
     * on, asks for payment again.
     */
    public void showKOTPrintError(String error) {
        new AlertDialog.Builder(POSActivity.this)
                .setTitle("KOT Printing Error!")
                .setCancelable(false)
                .setMessage(error)
                .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        printInvoice();
                    }

                }).setNegativeButton("Retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                printTask();
            }
        })
                .show();
    }

    /**
     * Shows a dialog with a row of floor tabs above a grid of tables. Tapping a tab reloads the
     * grid for that floor. Picking a table stores floor and table in AppData, sets the label and
     * closes the dialog.
     */
    public void showTableListAlert() {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.choose_table_alert);
        // The floor name is kept in a one-element array so the anonymous click listeners can
        // change it. "All Floors" is the starting filter.
        final String[] selectedFloor = {"All Floors"};
        final GridView tableGrid = (GridView) dialog.findViewById(R.id.tableGrid);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
        TableLayout floorsLayout = (TableLayout) dialog.findViewById(R.id.floors);
        final TableRow row = new TableRow(this);
        TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        row.setLayoutParams(lp);

        int id = 0;
        // Tab ids count up from 1. Each tab is followed by an invisible spacer TextView with id 0,
        // so a spacer never matches a clicked tab's id.
        for (String tab : dbHelper.getFloorList(false, true)) {
            id = id + 1;
            TextView tv = getFloorTextView(id, tab, Color.BLACK, Typeface.BOLD, getResources().getColor(R.color.primary));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView tab;
                    // Highlights the clicked tab and resets all other row children, including the
                    // invisible spacers.
                    for (int i = 0; i < row.getChildCount(); i++) {
                        tab = (TextView) row.getChildAt(i);
                        if (v.getId() != tab.getId()) {
                            tab.setBackgroundResource(R.drawable.floor_name_bg);
                            tab.setTextColor(Color.BLACK);
                            tab.setTextSize(14);
                        } else {
                            tab.setBackgroundResource(R.drawable.selected_floor);
                            tab.setTextColor(Color.WHITE);
                            tab.setTextSize(14);
                        }
                    }
                    // The filter uses the tab's displayed text, in which getFloorTextView has
                    // turned underscores into spaces.
                    selectedFloor[0] = ((TextView) v).getText().toString();
                    ArrayList<TableModel> filteredList = dbHelper.getTableList(selectedFloor[0], false);
                    tableListAdapter = new TableListAdapter(POSActivity.this, filteredList);
                    tableGrid.setAdapter(tableListAdapter);
                }
            });

            row.addView(tv);
            TextView separator = new TextView(this);
            separator.setId(0);
            separator.setVisibility(View.INVISIBLE);
            separator.setPadding(10, 10, 10, 10);
            row.addView(separator);

        }
        floorsLayout.addView(row);
        // Restores the previously chosen floor. Its tab is highlighted by matching the displayed
        // text, and the table query uses AppData.floorName even if no tab matches.
        if (!AppData.floorName.isEmpty()) {
            selectedFloor[0] = AppData.floorName;

            for (int i = 0; i < row.getChildCount(); i++) {
                TextView view = (TextView) row.getChildAt(i);
                if (view.getText().toString().equals(selectedFloor[0])) {
                    view.setBackgroundResource(R.drawable.selected_floor);
                    view.setTextColor(Color.WHITE);
                    break;
                }
            }
        }

        ArrayList<TableModel> filteredList = dbHelper.getTableList(selectedFloor[0], false);
        tableListAdapter = new TableListAdapter(this, filteredList);
        tableGrid.setAdapter(tableListAdapter);

        tableGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null model is ignored and the dialog stays open. Otherwise the label shows
                // floor and table joined by a hyphen, e.g. "Ground-T4".
                TableModel tableModel = tableListAdapter.getItem((int) id);
                if (tableModel != null) {
                    AppData.floorName = tableModel.getFloorName();
                    AppData.tableName = tableModel.getTableName();
                    tableName.setText(String.format("%s-%s", AppData.floorName, AppData.tableName));
                    dialog.dismiss();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Lists only the price groups whose visibility flags are set, in a fixed order. Unlike
     * changing the customer, switching the group is allowed while the cart has lines. The cart is
     * repriced immediately.
     */
    public void showPriceOptionsAlert() {

        final ArrayList<String> options = new ArrayList<>();

        if (AppData.isNonAcVisible)
            options.add("DineIn (Non-AC)");
        if (AppData.isAcVisible)
            options.add("DineIn (AC)");
        if (AppData.isTakeawayVisible)
            options.add("Takeaway");
        if (AppData.isDeliveryVisible)
            options.add("Delivery");
        if (AppData.isSpecialVisible)
            options.add("Special");

        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.price_options_alert);
        // requireNonNull throws if the dialog has no window. The transparent background lets the
        // layout's own shape show.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        // Anchors the popup to the bottom-start corner, offset 50 px across and 200 px up.
        wmlp.gravity = Gravity.BOTTOM | Gravity.START;
        wmlp.x = 50;   //x position
        wmlp.y = 200;   //y position
        GridView optionsList = (GridView) dialog.findViewById(R.id.priceOptionsList);
        final ArrayAdapter<String> gridAdapter = new ArrayAdapter<>(this, R.layout.price_option_item, options);
        optionsList.setAdapter(gridAdapter);
        optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPriceGroup = gridAdapter.getItem((int) id);
                priceOption.setText(selectedPriceGroup);
                fillProductsGrid(selectedCategory, selectedPriceGroup);
                updateCartItemsPrices();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks before clearing. Confirming plays the erase sound and resets cart, customer, table and
     * price group together.
     */
    public void showClearConfirmationAlert() {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.clear_cart_alert);
        Button confirmButton = dialog.findViewById(R.id.confirmButton);
        Button cancelButton = dialog.findViewById(R.id.cancelButton);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundUtils.playErase();
                clearCart();
                clearTable();
                refreshPriceOption();
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void showQuickAddCustomerAlert() {
        new AddCustomerAlertHelper().showAlert(POSActivity.this, customerAlertCallback);
    }

    /**
     * Collects a split payment before printing. Each field is parsed with MathUtils.getFloat, and
     * the four parts must add up to at least the bill. For a bill of 250, cash 200 plus card 100
     * makes 300, which is accepted with a balance of 50. A total below the bill shows the error
     * text and keeps the dialog open. Cancel closes it without printing or saving.
     */
    public void showCashReceptionAlert(String amount) {
        final float amountToReceive = MathUtils.getFloat(amount);
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.cash_reception_alert);
        TextView billAmount = (TextView) dialog.findViewById(R.id.billAmount);
        final EditText amountCash = (EditText) dialog.findViewById(R.id.amountCash);
        final EditText amountCard = (EditText) dialog.findViewById(R.id.amountCard);
        final EditText amountUPI = (EditText) dialog.findViewById(R.id.amountUPI);
        final EditText amountOthers = (EditText) dialog.findViewById(R.id.amountOthers);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
        Button confirmButton = (Button) dialog.findViewById(R.id.confirmButton);
        billAmount.setText(amount);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float cash = MathUtils.getFloat(amountCash.getText().toString().trim());
                float card = MathUtils.getFloat(amountCard.getText().toString().trim());
                float upi = MathUtils.getFloat(amountUPI.getText().toString().trim());
                float others = MathUtils.getFloat(amountOthers.getText().toString().trim());
                float actualAmountReceived = cash + card + upi + others;
                if (actualAmountReceived >= amountToReceive) {
                    // Amounts are stored as float strings, e.g. "200.0". The balance dialog is
                    // shown and printing starts right away, without waiting for its OK button.
                    transactionModel.setAmountReceivedCash(String.valueOf(cash));
                    transactionModel.setAmountReceivedCard(String.valueOf(card));
                    transactionModel.setAmountReceivedUpi(String.valueOf(upi));
                    transactionModel.setAmountReceivedOthers(String.valueOf(others));
                    showPaymentReceivedAlert(actualAmountReceived, amountToReceive);
                    proceedToPrinting();
                    dialog.dismiss();
                } else {
                    TextView errorText = (TextView) dialog.findViewById(R.id.errorText);
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("Entered value lesser than bill amount");
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows received amount, balance and bill. The balance, received minus bill, is also written
     * to the transaction model. Because showCashReceptionAlert calls this before
     * proceedToPrinting, the balance is set before printing begins.
     */
    public void showPaymentReceivedAlert(float actualAmount, float billAmount) {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.payment_confirmation_alert);
        TextView amountReceived = (TextView) dialog.findViewById(R.id.amountReceived);
        TextView balance = (TextView) dialog.findViewById(R.id.balance);
        TextView billAmountText = (TextView) dialog.findViewById(R.id.billAmount);
        Button okButton = (Button) dialog.findViewById(R.id.okButton);
        float balanceAmount = actualAmount - billAmount;
        amountReceived.setText(MathUtils.getDecimalString(actualAmount));
        balance.setText(MathUtils.getDecimalString(balanceAmount));
        billAmountText.setText(MathUtils.getDecimalString(billAmount));
        transactionModel.setBalanceAmount(String.valueOf(balanceAmount));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Connects the weighing scale and routes its events to scaleInterface.
     */
    private void connectToWeighingScale() {
        scaleJunction.connect(scaleInterface);
    }

    /**
     * Because the cart list is static, an instance that has just been created rebuilds the
     * adapter, swipe helper and decoration from it. Customer and table labels are restored from
     * AppData, and the table label only when a floor is set.
     */
    @Override
    protected void onResume() {
        if (cartModelArrayList != null) {
            cartList.setLayoutManager(new LinearLayoutManager(POSActivity.this));
            cartList.setAdapter(cartAdapter = new CartAdapter(cartModelArrayList, POSActivity.this, cartInterface));
            setUpItemTouchHelper();
            setUpAnimationDecoratorHelper();
            updateBillValues();
        }
        customerName.setText(AppData.customerName);
        if (!AppData.floorName.isEmpty())
            tableName.setText(String.format("%s-%s", AppData.floorName, AppData.tableName));
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Reapplies the fullscreen flag on every focus change, for example after a dialog closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtils.i("onWindowFocusChanged", String.valueOf(hasFocus));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    //---------------------------------- Cart Swipe Helper Methods -------------------------------//

    public TextView getFloorTextView(int id, String text, int color, int textStyle, int backgroundColor) {
        // Builds one floor tab. Underscores in the name become spaces, and null text gives an
        // empty tab. Every tab starts with the unselected background. The caller passes a distinct
        // id so click handling can tell tabs apart.
        TextView tv = new TextView(this);
        tv.setId(id);
        if (text != null)
            tv.setText(text.replace("_", " "));
        else
            tv.setText("");
        tv.setTextColor(color);
        tv.setPadding(20, 10, 20, 10);
        tv.setTextSize(14);
        Typeface typeface = ResourcesCompat.getFont(this, R.font.lato_regular);
        tv.setTypeface(typeface, textStyle);
        tv.setBackgroundResource(R.drawable.floor_name_bg);
        return tv;
    }

    /**
     * Enables left swipes on cart rows, with drag disabled. A swipe either marks the row for
     * pending removal, when the adapter's undo is on, or removes it at once. The red background
     * and delete icon are created lazily on the first draw and then reused.
     */
    public void setUpItemTouchHelper() {

        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            Drawable background;
            Drawable xMark;
            int xMarkMargin;
            boolean initiated;

            private void init() {
                background = new ColorDrawable(Color.RED);
                xMark = ContextCompat.getDrawable(POSActivity.this, R.drawable.ic_delete);
                if (xMark != null)
                    xMark.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                xMarkMargin = (int) POSActivity.this.getResources().getDimension(R.dimen.ic_clear_margin);
                initiated = true;
            }

            // not important, we don't want drag & drop
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Rows already pending removal return 0 directions, so they cannot be swiped a
                // second time.
                int position = viewHolder.getAdapterPosition();
                CartAdapter adapter = (CartAdapter) recyclerView.getAdapter();
                if (adapter != null && adapter.isUndoOn() && adapter.isPendingRemoval(position))
                    return 0;
                else {
                    return super.getSwipeDirs(recyclerView, viewHolder);
                }
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                int swipedPosition = viewHolder.getAdapterPosition();
                CartAdapter adapter = (CartAdapter) cartList.getAdapter();
                if (adapter != null) {
                    if (adapter.isUndoOn()) {
                        adapter.pendingRemoval(swipedPosition);
                    } else {
                        adapter.remove(swipedPosition);
                    }
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float
                    dY, int actionState, boolean isCurrentlyActive) {
                // Paints the red strip from the row's right edge back by the swipe distance. With
                // right at 800 and dX of -120, the strip spans 680 to 800. The icon sits
                // xMarkMargin in from the right edge and is centred vertically. A 100 px row with
                // a 48 px icon puts the icon top 26 px below the row top.
                View itemView = viewHolder.itemView;

                // this method also gets called for view holders that are already swiped away
                if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    // not interested in those
                    return;
                }

                if (!initiated) {
                    init();
                }

                // draw red background
                background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                background.draw(c);

                // draw x mark
                int itemHeight = itemView.getBottom() - itemView.getTop();
                int intrinsicWidth = xMark.getIntrinsicWidth();
                int intrinsicHeight = xMark.getIntrinsicHeight();

                int xMarkLeft = itemView.getRight() - xMarkMargin - intrinsicWidth;
                int xMarkRight = itemView.getRight() - xMarkMargin;
                int xMarkTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                int xMarkBottom = xMarkTop + intrinsicHeight;
                xMark.setBounds(xMarkLeft, xMarkTop, xMarkRight, xMarkBottom);

                xMark.draw(c);

                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        mItemTouchHelper.attachToRecyclerView(cartList);
    }

    /**
     * While rows are animating after a removal, paints red into the gap left between the rows
     * sliding toward each other. The fill lasts only as long as the item animator is running.
     */
    public void setUpAnimationDecoratorHelper() {
        cartList.addItemDecoration(new RecyclerView.ItemDecoration() {
            // we want to cache this and not allocate anything repeatedly in the onDraw method
            Drawable background;
            boolean initiated;

            private void init() {
                background = new ColorDrawable(Color.RED);
                initiated = true;
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                if (!initiated) {
                    init();
                }

                // only if animation is in progress
                if (Objects.requireNonNull(parent.getItemAnimator()).isRunning()) {

                    // some items might be animating down and some items might be animating up to close the gap left by the removed item
                    // this is not exclusive, both movement can be happening at the same time
                    // to reproduce this leave just enough items so the first one and the last one would be just a little off screen
                    // then remove one from the middle

                    // find first child with translationY > 0
                    // and last one with translationY < 0
                    // we're after a rect that is not covered in recycler-view views at this point in time
                    View lastViewComingDown = null;
                    View firstViewComingUp = null;

                    // this is fixed
                    int left = 0;
                    int right = parent.getWidth();

                    // this we need to find out
                    int top = 0;
                    int bottom = 0;

                    // find relevant translating views
                    int childCount = Objects.requireNonNull(parent.getLayoutManager()).getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View child = parent.getLayoutManager().getChildAt(i);
                        // A negative translationY means the child is drawn above its slot and
                        // moving down. The last such child gives the gap's top, and the first
                        // child with a positive translation gives its bottom.
                        if (child != null && child.getTranslationY() < 0) {
                            lastViewComingDown = child;
                        } else if (child != null && child.getTranslationY() > 0) {
                            if (firstViewComingUp == null) {
                                firstViewComingUp = child;
                            }
                        }
                    }

                    // With a child above at bottom 300 and translation -40, and a child below at
                    // top 400 and translation +60, the red rectangle spans 260 to 460. If neither
                    // kind of child is found, top and bottom stay 0 and nothing visible is drawn.
                    if (lastViewComingDown != null && firstViewComingUp != null) {
                        // views are coming down AND going up to fill the void
                        top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                        bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
                    } else if (lastViewComingDown != null) {
                        // views are going down to fill the void
                        top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                        bottom = lastViewComingDown.getBottom();
                    } else if (firstViewComingUp != null) {
                        // views are coming up to fill the void
                        top = firstViewComingUp.getTop();
                        bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
                    }

                    background.setBounds(left, top, right, bottom);
                    background.draw(c);

                }
                super.onDraw(c, parent, state);
            }

        });
    }
}
