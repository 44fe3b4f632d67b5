package com.aldatro.iiot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldatro.iiot.model.HotSaleModel;
import com.aldatro.iiot.pos_tabh_offline.R;
import com.aldatro.iiot.utils.MathUtils;

import java.util.ArrayList;

/**
 * Shows one top-selling product per row as a name, a sale value in rupees and a percentage share.
 */
public class TopSalesSummaryListAdapter extends ArrayAdapter<HotSaleModel> implements View.OnClickListener {

    private ArrayList<HotSaleModel> dataSet;
    private Context context;

    // Provide a suitable constructor (depends on the kind of dataset)
    public TopSalesSummaryListAdapter(Context context, ArrayList<HotSaleModel> data) {
        super(context, R.layout.top_sale_summary_item, data);
        this.dataSet = data;
        this.context = context;

    }

    /**
     * Every row has view type 0 (see getItemViewType), so any count of one or more fits.
     */
    @Override
    public int getViewTypeCount() {

        // With no rows, the framework default is used, because a view type count below one is not
        // allowed.
        if (getCount() > 0)
            return getCount();

        return super.getViewTypeCount();
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public void onClick(View v) {

    }

    // View lookup cache
    private static class ViewHolder {
        TextView productName;
        TextView saleValue;
        TextView salePercentage;
        LinearLayout hotSaleLayout;
        RelativeLayout hotSaleParent;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        HotSaleModel dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.top_sale_summary_item, parent, false);

            viewHolder.productName = (TextView) convertView.findViewById(R.id.productName);
            viewHolder.saleValue = (TextView) convertView.findViewById(R.id.saleValue);
            viewHolder.salePercentage = (TextView) convertView.findViewById(R.id.salePercentage);
            viewHolder.hotSaleLayout = (LinearLayout) convertView.findViewById(R.id.hotSaleLayout);
            viewHolder.hotSaleParent = (RelativeLayout) convertView.findViewById(R.id.hotSaleParent);

            result = convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result = convertView;
        }

        // A null item leaves a recycled row showing the previous item's text.
        if (dataModel != null){
            viewHolder.productName.setText(dataModel.getProductName());
            viewHolder.saleValue.setText(MathUtils.getStringWithRupees(dataModel.getSaleValue()));
            // Rounds to two places before appending the percent sign, so 12.3456 is shown as
            // "12.35%".
            viewHolder.salePercentage.setText(String.format("%s%%", String.valueOf(MathUtils.round(dataModel.getSalePercentage(), 2))));
        }

        return result;
    }

    /**
     * One type for every row: getView sets all three texts, so any recycled row fits, however the
     * data grows after the adapter was attached.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
