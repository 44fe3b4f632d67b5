/*
 * Lists products from the local database in a grid, filtered by a category spinner and by a name
 * search box. It also lets the user add, open, delete or toggle the status of products, and import
 * or export the product tables as Excel files. The spinner's selection drives loadProducts, which
 * replaces productList and the grid adapter; the search filter always reads productList, so it
 * searches the currently loaded category. Deleting or toggling status is a two-step flow: a long
 * press stores the product ID in selectedProductToDelete, and the dialog callback later acts on
 * it. Import and export share one storage permission request; isImport remembers which action to
 * resume once permission is granted.
 */
package com.aldatro.iiot.pos_tabh_offline;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.ajts.androidmads.library.SQLiteToExcel;
import com.aldatro.iiot.adapter.ProductGridAdapter;
import com.aldatro.iiot.constants.AppConfig;
import com.aldatro.iiot.constants.RequestCodes;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.helper.ExcelToSQLite;
import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.helper.SimpleAlertHelper;
import com.aldatro.iiot.interfaces.SimpleAlertInterface;
import com.aldatro.iiot.model.ProductModel;
import com.aldatro.iiot.utils.AlertUtils;
import com.aldatro.iiot.utils.GeneralUtils;
import com.aldatro.iiot.utils.SoundUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ProductsListActivity extends AppCompatActivity {

    FloatingActionButton newProductFab;
    DBHelper dbHelper;
    GridView productsGrid;
    ArrayList<ProductModel> productList;
    Spinner categorySpinner;
    ArrayAdapter<String> categoryAdapter;
    ArrayAdapter<ProductModel> productArrayAdapter;
    String selectedCategory = "";
    String tag = getClass().getSimpleName();
    ProgressBar loadingProgressBar;
    SoundUtils soundUtils;
    private boolean isImport = false;
    ExcelToSQLite excelToSQLite;
    EditText searchProduct;
    /**
     * ID of the product picked by a long press, kept until the dialog answers; it is cleared only
     * after a successful delete or status change.
     */
    String selectedProductToDelete = "";
    /**
     * Dialog callbacks: confirm deletes the stored product, and neutral sets its status to the
     * neutral button's label ("Active" or "InActive", chosen in showDeleteAlert). Both hop onto
     * the UI thread because they refresh views.
     */
    SimpleAlertInterface simpleAlertInterface = new SimpleAlertInterface() {
        @Override
        public void onConfirm() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    deleteProduct(selectedProductToDelete);
                }
            });
        }

        @Override
        public void onNeutral(final String neutralButtonString) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    changeProductStatus(selectedProductToDelete, neutralButtonString);
                }
            });
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Static flag checked and cleared in onResume, so the "updated" message is shown once per time
     * it is set.
     */
    static boolean isUpdated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products_list);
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
        searchProduct = findViewById(R.id.searchProduct);
        categorySpinner = findViewById(R.id.categorySpinner);
        productsGrid = findViewById(R.id.productGrid);
        newProductFab = findViewById(R.id.newProductFab);
        loadingProgressBar = findViewById(R.id.loadingProgressBar);
    }

    private void listeners() {

        productsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row id is cast to an int and used as an index into whichever adapter the
                // grid shows now, either the full category list or the search-filtered one.
                ProductModel model = productArrayAdapter.getItem((int) l);
                openProductDetails(model);
            }
        });

        productsGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                ProductModel model = productArrayAdapter.getItem((int) l);
                if (model != null) {
                    showDeleteAlert(model);
                }
                return true;
            }
        });

        newProductFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundUtils.playClick();
                Intent newProductIntent = new Intent(ProductsListActivity.this, NewProductActivity.class);
                startActivity(newProductIntent);
            }
        });

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Setting the spinner's adapter makes it report its first item as selected, so
                // this also does the first product load.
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
                // Every keystroke rebuilds the filter from the full category list rather than
                // narrowing the previous result, so deleting characters widens the match again.
                int textLength = charSequence.length();
                final ArrayList<ProductModel> filteredList = new ArrayList<>();
                // Nothing has been loaded yet, so there is nothing to filter.
                if (productList == null) {
                    return;
                }
                for (ProductModel model : productList) {
                    // A name shorter than the query cannot contain it, so it is skipped before the
                    // case-insensitive contains test.
                    if (textLength <= model.getProductName().length()) {
                        if (model.getProductName().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                            filteredList.add(model);
                        }
                    }
                }
                // A new adapter is built on each change so that item clicks index into the
                // filtered list. For example, typing "co" over [Cola, Bread, Cocoa] shows [Cola,
                // Cocoa].
                productArrayAdapter = new ProductGridAdapter(ProductsListActivity.this, filteredList);
                try {
                    productsGrid.setAdapter(productArrayAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void setupViews() {
        List<String> categoryList = dbHelper.getMasterCategories(true, false);
        // Inserts "Unspecified" as the second entry, for example [A, B] becomes [A, Unspecified,
        // B]. The add at index 1 throws if the database returns an empty list.
        categoryList.add(1, "Unspecified");
        categoryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, categoryList);
        categorySpinner.setAdapter(categoryAdapter);
    }

    private void loadProducts(final String selectedCategory) {
        // A null result leaves the previous list and adapter in place. A non-null result replaces
        // both and drops any search filter shown in the grid.
        productList = dbHelper.getProductsList(selectedCategory, false);
        if (productList != null) {
            productArrayAdapter = new ProductGridAdapter(this, productList);
            try {
                productsGrid.setAdapter(productArrayAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void openProductDetails(ProductModel productModel) {
        LogUtils.i(tag, "openProductModel");
        Bundle productBundle = new Bundle();
        // The whole product is passed as a serializable extra, which makes NewProductActivity open
        // it for editing rather than as a blank new product.
        productBundle.putSerializable("productModel", productModel);

        Intent productDetailsIntent = new Intent(ProductsListActivity.this, NewProductActivity.class);
        productDetailsIntent.putExtras(productBundle);
        startActivity(productDetailsIntent);
    }


    private void showDeleteAlert(ProductModel model) {
        // The neutral button offers the opposite of the current status: "Active" (in any case)
        // becomes "InActive", and anything else becomes "Active".
        String neutralButtonString = "Active";
        if (model.getActiveStatus().equalsIgnoreCase("Active")) {
            neutralButtonString = "InActive";
        }
        selectedProductToDelete = model.getProductMasterID();
        SimpleAlertHelper simpleAlertHelper = new SimpleAlertHelper();
        simpleAlertHelper.showAlert(this, "Are you sure you want to delete?"
                , "Delete", "Cancel", neutralButtonString, simpleAlertInterface, true);
        LogUtils.i(tag, neutralButtonString + "," + model.getActiveStatus());
    }

    private void deleteProduct(String productMasterID) {
        // Success means at least one row was removed; the grid is then reloaded for the same
        // category.
        if (dbHelper.deleteProduct(productMasterID) > 0) {
            selectedProductToDelete = "";
            AlertUtils.showSuccessSnackBar(newProductFab, "Product deleted successfully!");
            loadProducts(selectedCategory);
        } else {
            AlertUtils.showErrorSnackBar(newProductFab, "Unable to delete product!");
        }
    }

    private void changeProductStatus(String productMasterID, String statusChangedTo) {
        // The new status is written as given, the button label, and the grid is reloaded on
        // success.
        if (dbHelper.updateProductStatus(productMasterID, statusChangedTo) > 0) {
            selectedProductToDelete = "";
            AlertUtils.showSuccessSnackBar(newProductFab, "Product status Changed!");
            loadProducts(selectedCategory);
        } else {
            AlertUtils.showErrorSnackBar(newProductFab, "Unable to change product status!");
        }
    }


    /**
     * Reads the chosen Excel file into posoffline.db. On completion the category spinner is
     * rebuilt so imported categories appear, which in turn reloads the products.
     */
    public void exportToDB(String filePath) {
        excelToSQLite = new ExcelToSQLite(ProductsListActivity.this, "posoffline.db", true);
        excelToSQLite.importFromFile(filePath, new ExcelToSQLite.ImportListener() {
            @Override
            public void onStart() {
                loadingProgressBar.setVisibility(View.VISIBLE);
                LogUtils.i("xl-start");

            }

            @Override
            public void onCompleted(String filePath) {
                LogUtils.i("xl-complete");
                setupViews();
                loadingProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
                loadingProgressBar.setVisibility(View.GONE);
                LogUtils.i("xl-error : " + e.getMessage());
            }
        });
    }


    /**
     * Exports the product and category tables to an Excel file in the app directory.
     **/
    public void exportToExcel() {

        // Create the app directory first
        File appDirectory = new File(AppConfig.appDirectory);
        if (!appDirectory.exists()) {
            appDirectory.mkdirs();
        }

        // Create list of tables to export.
        List<String> tableList = new ArrayList<>();
        tableList.add("Product_Master");
        tableList.add("Category_Master");

        // Export product table.
        SQLiteToExcel sqLiteToExcel = new SQLiteToExcel(this, "posoffline.db", AppConfig.appDirectory);
        // Both tables are written into the one workbook named Product_Master.xls. The listener
        // callbacks toggle the progress bar and report the output path or the error message.
        sqLiteToExcel.exportSpecificTables(tableList, "Product_Master.xls", new SQLiteToExcel.ExportListener() {
            @Override
            public void onStart() {
                loadingProgressBar.setVisibility(View.VISIBLE);
                AlertUtils.showSnackBar(productsGrid, "Retrieving data...");

            }

            @Override
            public void onCompleted(String filePath) {
                loadingProgressBar.setVisibility(View.GONE);
                AlertUtils.showSuccessSnackBar(productsGrid, "Exported to " + filePath);
            }

            @Override
            public void onError(Exception e) {
                soundUtils.playWarning();
                loadingProgressBar.setVisibility(View.GONE);
                AlertUtils.showErrorSnackBar(productsGrid, e.getMessage());
            }
        });
    }

    public void openFileManager() {

        Intent fileIntent = new Intent();
        // Any MIME type is accepted, so a non-Excel file only fails later, in the import's
        // onError.
        fileIntent.setType("*/*");
        fileIntent.setAction(Intent.ACTION_GET_CONTENT);
        Intent filePickerIntent = Intent.createChooser(fileIntent, "Select File ");
        startActivityForResult(filePickerIntent, RequestCodes.FILEMANAGER_REQ_CODE);

    }

    public void requestStoragePermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                RequestCodes.STORAGE_WRITE_PERMISSION_REQ_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful file pick is handled. A URI that GeneralUtils.getPath cannot turn into
        // a path is ignored without a message.
        if (resultCode == RESULT_OK) {
            if (requestCode == RequestCodes.FILEMANAGER_REQ_CODE) {
                if (data != null) {
                    String filePath = GeneralUtils.getPath(this, data.getData());
                    if (filePath != null) {
                        exportToDB(filePath);
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.product_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.importExcel) {
            // isImport is set before either branch so that onRequestPermissionsResult knows which
            // action to resume after the user grants storage access.
            isImport = true;
            if (GeneralUtils.isStorageWritable(this)) {
                soundUtils.playClick();
                openFileManager();
            } else {
                soundUtils.playPop();
                requestStoragePermission();
            }
        } else if (item.getItemId() == R.id.exportExcel) {
            isImport = false;
            if (GeneralUtils.isStorageWritable(this)) {
                soundUtils.playClick();
                exportToExcel();
            } else {
                soundUtils.playPop();
                requestStoragePermission();
            }
        }
        // Import and export still fall through to the superclass, so its result is what is
        // returned for them.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Reloads on every return to this screen, so products added or edited in
        // NewProductActivity appear. The first call uses the empty category until the spinner
        // reports a selection.
        loadProducts(selectedCategory);
        if (isUpdated) {
            AlertUtils.showSuccessSnackBar(productsGrid, "Product updated successfully!");
            isUpdated = false;
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        LogUtils.i(tag, "onDestory");
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == RequestCodes.STORAGE_WRITE_PERMISSION_REQ_CODE) { // write permission.
            // An empty result array means the permission request was interrupted, and it is
            // handled as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (isImport) {
                    openFileManager();
                } else {
                    exportToExcel();
                }
            } else {
                soundUtils.playAccessDenied();
                AlertUtils.showErrorSnackBar(newProductFab, "Unable to access storage. Permission denied!");
            }
        }
    }
}
