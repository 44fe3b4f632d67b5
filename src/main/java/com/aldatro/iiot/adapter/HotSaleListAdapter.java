/*
 * Fills a ListView with hot-sale entries, each row showing a name and either a rupee sale value or
 * a sale percentage, as chosen by isShowPrice. listType picks product or category backgrounds, and
 * the row's position switches both background and gravity so that neighbouring rows sit on
 * opposite sides. Child views are cached in a ViewHolder kept as the row's tag and reused for
 * recycled rows.
 */
package com.aldatro.iiot.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldatro.iiot.model.HotSaleModel;
import com.aldatro.iiot.pos_tabh_offline.R;
import com.aldatro.iiot.utils.MathUtils;

import java.util.ArrayList;

public class HotSaleListAdapter extends ArrayAdapter<HotSaleModel> implements View.OnClickListener {
    private ArrayList<HotSaleModel> dataSet;
    private Context context;
    /**
     * Fixed at construction: true shows the sale value in rupees, false shows the percentage.
     */
    private boolean isShowPrice = false;
    /**
     * Any value other than 1 or 2 skips the background and gravity step, so a recycled row keeps
     * what it had.
     */
    private int listType = 0; // 1 = product, 2 = category

    public HotSaleListAdapter(Context context, ArrayList<HotSaleModel> dataSet, boolean isShowPrice, int listType) {
        super(context, R.layout.hot_sale_item, dataSet);
        this.dataSet = dataSet;
        this.context=context;
        this.isShowPrice = isShowPrice;
        this.listType = listType;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int getViewTypeCount() {
        // Every row has view type 0 (getView sets all it shows), so any count of one or more fits.
        if(getCount()>0){
            return getCount();
        }
        // With no items the ArrayAdapter default is returned.
        return super.getViewTypeCount();
    }

    private static class ViewHolder {
        TextView productName;
        TextView saleValue;
        RelativeLayout hotSaleLayout;
        RelativeLayout hotSaleParent;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports type 0, so any recycled row may come back for any position, and
        // getView has to reset each thing that varies.
        return 0;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        HotSaleModel dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.hot_sale_item, parent, false);

            viewHolder.productName = (TextView) convertView.findViewById(R.id.productName);
            viewHolder.saleValue = (TextView) convertView.findViewById(R.id.saleValue);
            viewHolder.hotSaleLayout = (RelativeLayout) convertView.findViewById(R.id.hotSaleLayout);
            viewHolder.hotSaleParent = (RelativeLayout) convertView.findViewById(R.id.hotSaleParent);

            result=convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result=convertView;
        }

        if(dataModel!=null) {

            if(listType == 1) { //For Product, based on position, toggle the layout
                // Odd positions take the left background with START gravity and even ones the
                // right background with END: position 0 sits at the end, 1 at the start, 2 at the
                // end again.
                if ((position % 2) == 1) {
                    viewHolder.hotSaleLayout.setBackground(context.getResources().getDrawable(R.drawable.hot_sale_item_left_bg));
                    viewHolder.hotSaleParent.setGravity(Gravity.START);
                } else {
                    viewHolder.hotSaleLayout.setBackground(context.getResources().getDrawable(R.drawable.hot_sale_item_right_bg));
                    viewHolder.hotSaleParent.setGravity(Gravity.END);
                }
            }else if(listType == 2) { //For Category, based on position, toggle the layout
                if ((position % 2) == 1) {
                    viewHolder.hotSaleLayout.setBackground(context.getResources().getDrawable(R.drawable.hot_sale_category_left_bg));
                    viewHolder.hotSaleParent.setGravity(Gravity.START);
                } else {
                    viewHolder.hotSaleLayout.setBackground(context.getResources().getDrawable(R.drawable.hot_sale_category_right_bg));
                    viewHolder.hotSaleParent.setGravity(Gravity.END);
                }
            }

            viewHolder.productName.setText(dataModel.getProductName());
            if(isShowPrice){ //If true - Display Price
                viewHolder.saleValue.setText(MathUtils.getStringWithRupees(dataModel.getSaleValue()));
            }else {
                // The percentage is rounded to two places by MathUtils.round, and "%%" in the
                // format prints one literal percent sign, so a rounded 12.35 shows as "12.35%".
                viewHolder.saleValue.setText(String.format("%s%%", String.valueOf(MathUtils.round(dataModel.getSalePercentage(), 2))));
            }
        }
        // Return the completed view to render on screen
        return result;
    }
}
