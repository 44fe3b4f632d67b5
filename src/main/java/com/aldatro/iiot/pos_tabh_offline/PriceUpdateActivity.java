/*
 * Shows a price-update screen where a price group and a product category are picked from two
 * spinners, and the matching products are listed. onCreate builds the database helper, finds the
 * views, attaches the selection listeners and only then sets the spinner adapters, so the
 * listeners are already in place when the spinners first report a selection. Each selection reads
 * its own spinner's item plus the other spinner's current choice and rebuilds the product list,
 * handing the chosen price group to PriceUpdateListAdapter along with the category's products.
 */
package com.aldatro.iiot.pos_tabh_offline;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.aldatro.iiot.adapter.PriceUpdateListAdapter;
import com.aldatro.iiot.constants.Constants;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.model.ProductModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PriceUpdateActivity extends AppCompatActivity {
	Spinner priceGroupSpinner;
	Spinner categorySpinner;
	ListView productsList;
	ArrayAdapter<String> priceGroupAdapter;
	ArrayAdapter<String> categoriesAdapter;
	PriceUpdateListAdapter priceUpdateListAdapter;
	DBHelper dbHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_price_update);
		initializeClasses();
		initializeViews();
		listeners();
		setupViews();
	}
	
	// initialize the classes
	private void initializeClasses() {
		dbHelper = new DBHelper(this);
	}
	
	// initialize the views
	private void initializeViews() {
		Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
		setTitle("Price Update");
		priceGroupSpinner = findViewById(R.id.priceGroupSpinner);
		categorySpinner = findViewById(R.id.categorySpinner);
		productsList = findViewById(R.id.productsList);
	}
	
	private void listeners() {
		// on price group spinner item selected event listener
		priceGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// For an ArrayAdapter the row id equals the position, so casting id back to int
				// gives the item index; the category is read from the other spinner as it
				// currently stands.
				String priceGroup = priceGroupAdapter.getItem((int) id);
				String category = String.valueOf(categorySpinner.getSelectedItem());
				fillProductList(priceGroup, category);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			
			}
		});
		
		// on category spinner item selected event listener
		categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Same lookup as the price group listener with the spinners swapped; an
					// exception here is only logged and the list already shown stays in place.
					String category = categoriesAdapter.getItem((int) id);
					String priceGroup = String.valueOf(priceGroupSpinner.getSelectedItem());
					fillProductList(priceGroup, category);
				} catch (Exception e) {
					LogUtils.e(e);
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			
			}
		});
	}
	
	// fill the views with data
	private void setupViews() {
		// Once the adapters are set, the spinners select their first items and fire the listeners
		// attached in listeners(), so the product list is filled without any user input.
		List<String> categories = dbHelper.getMasterCategories(true, false);
		categoriesAdapter = new ArrayAdapter<>(
				this,
				android.R.layout.simple_spinner_dropdown_item,
				categories
		);
		categorySpinner.setAdapter(categoriesAdapter);
		
		// fill price group resources to price group spinner
		priceGroupAdapter = new ArrayAdapter<>(
				this,
				android.R.layout.simple_spinner_dropdown_item,
				Constants.priceGroup
		);
		priceGroupSpinner.setAdapter(priceGroupAdapter);
	}
	
	// function to fill the datas in the productsList view
	private void fillProductList(String priceGroup, String category) {
		// check whether a category and a price group have been selected
		if (priceGroup == null || category == null) return;
		// Products are fetched by category only; the price group goes to the adapter instead, and
		// each selection creates a fresh adapter rather than updating the old one.
		ArrayList<ProductModel> products = dbHelper.getProductsList(category, true);
		priceUpdateListAdapter = new PriceUpdateListAdapter(this, products, priceGroup);
		productsList.setAdapter(priceUpdateListAdapter);
	}
	
	// menu related functions
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow enabled in initializeViews acts as back; other items get the default
		// handling.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
