/*
 * Shows a grid of cards, each opening a master-data list screen with a click sound. Customers and
 * suppliers share ContactListActivity and differ only by the contactType extra. When the logged-in
 * rights group is "Manager" in any letter case, the organization, employees and rights cards are
 * removed from their grid. The action bar's up arrow acts as Back.
 */
package com.aldatro.iiot.pos_tabh_offline;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayout;
import android.view.MenuItem;
import android.view.View;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.constants.Constants;
import com.aldatro.iiot.utils.SoundUtils;

import java.util.Objects;

public class MastersListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_masters_list);
        initializeClasses();
        initializeViews();
        listeners();
        setupViews();

    }

    /**
     * Each card is a direct child of a GridLayout; hideView depends on this because it casts each
     * card's parent.
     */
    CardView productsLayout,tablesLayout,customersLayout,suppliersLayout,
            employeesLayout,organizationLayout,categoriesLayout,taxGroupsLayout,
            kotLayout,rightsLayout;

    SoundUtils soundUtils;

    private void initializeClasses(){
        soundUtils = new SoundUtils(MastersListActivity.this);
    }

    private void initializeViews(){
        // Throws if the theme supplies no action bar, because the up arrow needs one.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        this.setTitle("Masters");

        productsLayout = findViewById(R.id.productsLayout);
        tablesLayout = findViewById(R.id.tablesLayout);
        customersLayout = findViewById(R.id.customersLayout);
        suppliersLayout = findViewById(R.id.suppliersLayout);
        employeesLayout = findViewById(R.id.employeesLayout);
        organizationLayout = findViewById(R.id.organizationLayout);
        categoriesLayout = findViewById(R.id.categoriesLayout);
        taxGroupsLayout = findViewById(R.id.taxGroupsLayout);
        kotLayout = findViewById(R.id.kotLayout);
        rightsLayout = findViewById(R.id.rightsLayout);
    }

    private void listeners(){
        productsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundUtils.playClick();
                startActivity(new Intent(MastersListActivity.this, ProductsListActivity.class));
            }
        });

        tablesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundUtils.playClick();
                startActivity(new Intent(MastersListActivity.this,TableListActivity.class));
            }
        });

        customersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundUtils.playClick();
                // The contactType extra tells the shared contact list which kind of contact to
                // show.
                Intent intent  = new Intent(MastersListActivity.this,ContactListActivity.class);
                intent.putExtra("contactType",Constants.contactCustomer);
                startActivity(intent);
            }
        });

        suppliersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundUtils.playClick();
                Intent intent  = new Intent(MastersListActivity.this,ContactListActivity.class);
                intent.putExtra("contactType",Constants.contactSupplier);
                startActivity(intent);
            }
        });

        employeesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundUtils.playClick();
                startActivity(new Intent(MastersListActivity.this,EmployeeListActivity.class));
            }
        });

        organizationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundUtils.playClick();
                startActivity(new Intent(MastersListActivity.this,OrganizationDetailsActivity.class));
            }
        });

        categoriesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundUtils.playClick();
                startActivity(new Intent(MastersListActivity.this,CategoriesListActivity.class));
            }
        });

        taxGroupsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundUtils.playClick();
                startActivity(new Intent(MastersListActivity.this,TaxGroupListActivity.class));
            }
        });

        kotLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundUtils.playClick();
                startActivity(new Intent(MastersListActivity.this,KOTListActivity.class));
            }
        });
    }

    private void setupViews(){
        //if rights is manager, organization, employees and rights cards are removed
        if(AppData.employeeRightsGroup.equalsIgnoreCase("Manager")){
            hideView(organizationLayout,employeesLayout,rightsLayout);
        }
    }


    /**
     * hide views from layout
     * @param viewsToHide is array of views
     */
    private void hideView(View... viewsToHide) {
        // Each view is found by identity among its parent GridLayout's children and removed by
        // index. The loop stops at the first match, and a view with a non-GridLayout parent would
        // cause a ClassCastException.
        for (View view : viewsToHide) {
            GridLayout gridLayout = (GridLayout) view.getParent();
            for (int i = 0; i < gridLayout.getChildCount(); i++) {
                if (view == gridLayout.getChildAt(i)) {
                    gridLayout.removeViewAt(i);
                    break;
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the up arrow turned on in initializeViews; any other item goes to the
        // default handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
