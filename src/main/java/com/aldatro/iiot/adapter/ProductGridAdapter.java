package com.aldatro.iiot.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldatro.iiot.model.ProductModel;
import com.aldatro.iiot.pos_tabh_offline.R;
import com.aldatro.iiot.utils.BitmapUtils;
import com.aldatro.iiot.utils.MathUtils;

import java.util.ArrayList;

/**
 * Grid of product tiles showing the price with IGST included. Inactive products are dimmed.
 */
public class ProductGridAdapter extends ArrayAdapter<ProductModel> implements View.OnClickListener{

    private ArrayList<ProductModel> dataSet;
    private Context context;
    private String priceGroup;


    public ProductGridAdapter(Context context, ArrayList<ProductModel> data) {
        super(context, R.layout.product_item, data);
        this.dataSet = data;
        this.context=context;
    }
    /**
     * When no price group is given, the first bind falls back to "DineIn (Non-AC)".
     */
    public ProductGridAdapter(Context context, ArrayList<ProductModel> data,String priceGroup) {
        super(context, R.layout.product_item, data);
        this.dataSet = data;
        this.context=context;
        this.priceGroup=priceGroup;
    }

    private static class ViewHolder {
        ImageView productImage;
        TextView productName;
        TextView productNameCenter;
        TextView productPrice;
        RelativeLayout productLayout;
    }

    /**
     * Rows are never reused, so convertView is always null and each row is inflated fresh (getView
     * never resets the name views' visibility).
     */
    @Override
    public int getItemViewType(int position) {
        return IGNORE_ITEM_VIEW_TYPE;
    }

    /**
     * Rows are never reused (see getItemViewType), so this count only sizes unused scrap heaps.
     * With an empty list, the superclass count of 1 is used.
     */
    @Override
    public int getViewTypeCount() {
        // one view type per item
        int count=getCount();
        if(count > 0){
            return count;
        }else{
            return super.getViewTypeCount();
        }
    }

    @Override
    public int getCount() {
        return super.getCount();
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        ProductModel model = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.product_item, parent, false);
            viewHolder.productImage = (ImageView) convertView.findViewById(R.id.productImage);
            viewHolder.productName = (TextView) convertView.findViewById(R.id.productName);
            viewHolder.productPrice = (TextView) convertView.findViewById(R.id.productPrice);
            viewHolder.productLayout = (RelativeLayout) convertView.findViewById(R.id.productLayout);
            viewHolder.productNameCenter = (TextView) convertView.findViewById(R.id.productNameCenter);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (model != null) {

            float productPrice=0;
            if (priceGroup == null) {
                // This writes the default into the field, so later binds keep using it.
                priceGroup="DineIn (Non-AC)";
            }
            switch (priceGroup) {
                case "Takeaway":
                    productPrice=model.getTakeawayPrice();
                    break;
                case "Delivery":
                    productPrice=model.getDeliveryPrice();
                    break;
                case "DineIn (AC)":
                    productPrice=model.getAcPrice();
                    break;
                case "DineIn (Non-AC)":
                    productPrice=model.getNonAcPrice();
                    break;
                case "Special":
                    productPrice=model.getSpecialPrice();
                    break;

            }
            float igst=model.getIgst();
            // Only IGST is added here, and CGST and SGST are ignored. For example, 200 with 5
            // percent IGST gives 210.
            productPrice= productPrice + (igst/100.0f*productPrice);
            String productName = model.getProductName();
            Bitmap productImage = BitmapUtils.getBitmap(model.getProductImage());
            String activeStatus = model.getActiveStatus();

            viewHolder.productPrice.setText(MathUtils.getStringWithRupees(productPrice));

            // Without an image, the name is shown centred in place of the name under the image.
            // The visibility is never reset, which matters little because rows are never reused.
            if (productImage != null) {
                viewHolder.productName.setText(productName);
                viewHolder.productImage.setImageBitmap(productImage);
            } else {
                viewHolder.productName.setVisibility(View.GONE);
                viewHolder.productNameCenter.setVisibility(View.VISIBLE);
                viewHolder.productNameCenter.setText(productName);
            }
            try {

                // A null status throws here; the catch below turns that into a logged stack trace
                // and leaves the alpha unchanged.
                if (activeStatus.equalsIgnoreCase("Active")) {
                    viewHolder.productLayout.setAlpha(1.0f);
                } else {
                    viewHolder.productLayout.setAlpha(0.5f);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Return the completed view to render on screen
        return convertView;
    }

}
