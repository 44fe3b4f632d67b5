/*
 * Lists product categories from the local database and lets the user add, edit, or delete them.
 * onCreate creates the helpers, finds the views, attaches listeners, then loads the data.
 * setupViews re-reads every category from DBHelper into categoriesList and builds the adapter from
 * their names in the same order, so a list position maps straight into categoriesList. Add and
 * update share one dialog layout, and every successful database write calls setupViews again to
 * refresh the list. Deletion waits on a confirmation alert, so the chosen category is held in
 * selectedCategoryModel until the alert's callback runs.
 */
package com.aldatro.iiot.pos_tabh_offline;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.helper.SimpleAlertHelper;
import com.aldatro.iiot.interfaces.SimpleAlertInterface;
import com.aldatro.iiot.model.CategoryModel;
import com.aldatro.iiot.utils.AlertUtils;
import com.aldatro.iiot.utils.SoundUtils;

import java.util.ArrayList;
import java.util.Objects;

public class CategoriesListActivity extends AppCompatActivity {

    /**
     * Backing models for the list, replaced wholesale by setupViews; row i in the ListView is
     * element i here because the adapter's strings are built from this list in order.
     */
    ArrayList<CategoryModel> categoriesList = new ArrayList<>();
    ArrayAdapter<String> categoryArrayAdapter;
    ListView categoryList;
    FloatingActionButton addCategoryFab;
    DBHelper dbHelper;
    SoundUtils soundUtils;
    /**
     * Category waiting for delete confirmation between showDeleteAlert and the alert callback;
     * cleared only after a successful delete.
     */
    CategoryModel selectedCategoryModel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories_list);

        // The helpers must exist before setupViews queries the database, and the views must be
        // found before listeners attach to them.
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
        // requireNonNull throws at once if the theme supplies no action bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        categoryList = findViewById(R.id.categoryList);
        addCategoryFab = findViewById(R.id.addCategoryFab);
    }

    private void listeners() {
        addCategoryFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundUtils.playClick();
                showAddCategoryAlert();
            }
        });
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes categoriesList directly, which works because the adapter
                // mirrors it one to one.
                CategoryModel categoryModel = categoriesList.get(position);
                soundUtils.playPop();
                showUpdateCategoryAlert(categoryModel);
            }
        });
        categoryList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                CategoryModel categoryModel = categoriesList.get(position);
                soundUtils.playPop();
                showDeleteAlert(categoryModel);
                // Returning true consumes the long press, so the short-click update dialog is not
                // also triggered.
                return true;
            }
        });
    }


    private void setupViews() {
        // Reloads from the database and builds a fresh adapter instead of changing the old one, so
        // the models and the names shown stay aligned after each insert, update or delete.
        categoriesList = dbHelper.getAllCategories();
        categoryArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getCategoryList());
        categoryList.setAdapter(categoryArrayAdapter);

    }

    /**
     * Maps each category to its name in list order; an empty categoriesList gives an empty list
     * and an empty ListView.
     */
    private ArrayList<String> getCategoryList() {
        ArrayList<String> categoryArrayList = new ArrayList<>();
        for (CategoryModel categoryModel : categoriesList) {
            categoryArrayList.add(categoryModel.getCategoryName());
        }
        return categoryArrayList;
    }

    private void showAddCategoryAlert() {
        Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_category_alert);

        final EditText categoryName = dialog.findViewById(R.id.categoryName);
        final ToggleButton categoryStatus = dialog.findViewById(R.id.activeStatusToggle);
        final Button insertCategoryButton = dialog.findViewById(R.id.insertCategoryButton);
        Button cancelButton = dialog.findViewById(R.id.cancelButton);
        // New categories start as active.
        categoryStatus.setChecked(true);

        insertCategoryButton.setOnClickListener(v -> {

            String cateName = categoryName.getText().toString().trim();
            String status = categoryStatus.isChecked() ? "Active" : "InActive";
            // A blank or whitespace-only name does nothing, and the dialog stays open with no
            // message.
            if (!cateName.isEmpty()){
                // Duplicate check goes through the status lookup: any non-null status means a
                // category with that name already exists.
                if (!isCategoryExist(cateName)){
                    insertCategory(cateName,status);
                    dialog.dismiss();
                } else {
                    // The error shows inline on the field, and the dialog stays open for another
                    // try.
                    categoryName.setError("Category already available");
                }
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

    private void showUpdateCategoryAlert(CategoryModel categoryModel) {
        Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reuses the add layout; the title, button label and fields are changed below to suit
        // editing.
        dialog.setContentView(R.layout.add_category_alert);

        final TextView alertTitle = dialog.findViewById(R.id.title);
        final EditText categoryName = dialog.findViewById(R.id.categoryName);
        final ToggleButton categoryStatus = dialog.findViewById(R.id.activeStatusToggle);
        final Button insertCategoryButton = dialog.findViewById(R.id.insertCategoryButton);
        Button cancelButton = dialog.findViewById(R.id.cancelButton);
        categoryName.setText(categoryModel.getCategoryName());
        insertCategoryButton.setText("Update");
        alertTitle.setText("Update Category");
        // The toggle starts from the category's current state, so saving without touching it keeps
        // that state.
        categoryStatus.setChecked(categoryModel.isActive());

        insertCategoryButton.setOnClickListener(v -> {

            String cateName = categoryName.getText().toString().trim();
            String status = categoryStatus.isChecked() ? "Active" : "InActive";
            if (!cateName.isEmpty()){
                // A name is accepted if no category has it, or the category that has it is this
                // one (ids compared ignoring case). Saving an unchanged name with only a status
                // change succeeds; renaming A to B when B belongs to another id is rejected.
                if (getCategoryId(cateName) == null || getCategoryId(cateName).equalsIgnoreCase(categoryModel.getId())){
                    updateCategory(categoryModel,cateName,status);
                    dialog.dismiss();
                } else {
                    categoryName.setError("Category already available");
                }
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

    private void showDeleteAlert(CategoryModel categoryModel) {
        // Kept on the activity because the shared alertInterface has no other way to know which
        // category to delete.
        selectedCategoryModel = categoryModel;
        new SimpleAlertHelper()
                .showAlert(this,
                        "Are you sure you want to delete this category?",
                "Delete",
                "Cancel",
                        alertInterface,true);
    }

    /**
     * One shared callback; it reads selectedCategoryModel when confirm is pressed, so it acts on
     * the most recently long-pressed category.
     */
    SimpleAlertInterface alertInterface = new SimpleAlertInterface() {
        @Override
        public void onConfirm() {
            // Runs the delete on the UI thread, since it shows snackbars and rebuilds the adapter;
            // if already on that thread it runs at once.
            runOnUiThread(() -> {
                deleteCategory(selectedCategoryModel);
            });
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onNeutral(String neutralButton) {

        }
    };

    private boolean isCategoryExist(String category){
        // Existence is tested by whether a status comes back for the name.
        return dbHelper.getCategoryStatus(category) != null;
    }

    private String getCategoryId(String category){
        return dbHelper.getCategoryId(category);
    }

    private void insertCategory(String category, String categoryStatus){
        long rowInserted = dbHelper.insertCategory(category, categoryStatus);
        // Only a positive result counts as success, and only then is the list refreshed.
        if (rowInserted > 0){
            AlertUtils.showSuccessSnackBar(addCategoryFab,"Category added successfully!");
            setupViews();
        } else {
            AlertUtils.showErrorSnackBar(addCategoryFab,"Unable to add category!");
        }

    }

    private void updateCategory(CategoryModel categoryModel, String category, String categoryStatus){

        // The result array's index 1 is the count of changed category rows and decides success;
        // index 0 is the count of products, reported to the user.
        int[] rowsAffected = dbHelper.updateCategory(categoryModel,category,categoryStatus);
        if (rowsAffected[1] > 0){
            AlertUtils.showSuccessSnackBar(addCategoryFab,"Category updated successfully!");
            setupViews();
        } else {
            AlertUtils.showErrorSnackBar(addCategoryFab,"Unable to update category!");
        }

        // Shown after the success or error bar whatever the outcome, so the products count appears
        // even when the update failed.
        AlertUtils.showSnackBar(addCategoryFab,rowsAffected[0]+" products affected!");
    }

    private void deleteCategory(CategoryModel categoryModel){

        int[] rowsAffected = dbHelper.deleteCategory(categoryModel);
        // As with updates, index 1 decides success and index 0 is the products count included in
        // the message.
        if (rowsAffected[1] > 0){
            selectedCategoryModel = null;
            AlertUtils.showSuccessSnackBar(addCategoryFab,"Category deleted successfully. "+rowsAffected[0]+" products affected.");
            setupViews();
        } else {
            AlertUtils.showErrorSnackBar(addCategoryFab,"Unable to delete category!");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up arrow behaves the same as the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
