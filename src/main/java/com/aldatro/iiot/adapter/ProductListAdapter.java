/*
 * Lists products as rows from product_list_item, each showing the product name and product code. A
 * tap on a row's print button is passed to the SimpleCallback given at construction, with the
 * row's position rather than the model. The caller resolves that position against its own list.
 * Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.aldatro.iiot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldatro.iiot.interfaces.SimpleCallback;
import com.aldatro.iiot.model.ProductModel;
import com.aldatro.iiot.pos_tabh_offline.R;

import java.util.ArrayList;

public class ProductListAdapter extends ArrayAdapter<ProductModel> implements View.OnClickListener{

    private ArrayList<ProductModel> dataSet;
    private Context context;
    /**
     * Called on every print-button tap; the adapter gives it only the list position.
     */
    SimpleCallback simpleCallback;

    public ProductListAdapter(Context context, ArrayList<ProductModel> data, SimpleCallback simpleCallback) {
        super(context, R.layout.product_list_item, data);
        this.simpleCallback=simpleCallback;
        this.dataSet = data;
        this.context=context;
    }

    /**
     * Delegates to BaseAdapter, so all rows share view type 0 and any recycled row may be rebound
     * to any product.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    /**
     * Caches the row's views, including the print button that gets a new listener on each bind.
     */
    private static class ViewHolder {
        TextView productName;
        TextView productCode;
        RelativeLayout printButton;
    }
    @Override
    public void onClick(View v) {

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        ProductModel model = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        // A new row is inflated only when there is nothing to recycle; otherwise its cached holder
        // is reused.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.product_list_item, parent, false);
            viewHolder.productName = (TextView) convertView.findViewById(R.id.productName);
            viewHolder.productCode = (TextView) convertView.findViewById(R.id.productCode);
            viewHolder.printButton = (RelativeLayout) convertView.findViewById(R.id.printButton);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (model != null) {
            String productName = model.getProductName();
            String status = model.getActiveStatus();
            String productCode = model.getProductCode();
            String eanCode = model.getEanCode();

            viewHolder.productName.setText(productName);
            viewHolder.productCode.setText(productCode);
            // Setting a listener on each bind replaces the one from the row's previous product, so
            // a recycled row reports its current position and not an old one.
            viewHolder.printButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    simpleCallback.onClick(position);
                }
            });
        }
        // Return the completed view to render on screen
        return convertView;
    }

}
