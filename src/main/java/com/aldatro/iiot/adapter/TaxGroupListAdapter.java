/*
 * Lists tax groups as rows from tax_item, each showing the group name and its CGST, SGST and IGST
 * percentages. A group whose active status is false is drawn at half opacity. Rows are recycled
 * through a ViewHolder stored in each view's tag, so the views are looked up only when a row is
 * first inflated.
 */
package com.aldatro.iiot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldatro.iiot.model.TaxGroupModel;
import com.aldatro.iiot.pos_tabh_offline.R;

import java.util.ArrayList;

public class TaxGroupListAdapter extends ArrayAdapter<TaxGroupModel> implements View.OnClickListener {

    private ArrayList<TaxGroupModel> dataSet;
    private Context context;


    public TaxGroupListAdapter(Context context, ArrayList<TaxGroupModel> data) {
        super(context, R.layout.tax_item, data);
        this.dataSet = data;
        this.context = context;
    }

    /**
     * Delegates to BaseAdapter, which gives every item view type 0, so any recycled row can be
     * rebound to any tax group.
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
     * Holds one row's five views, attached as the row's tag so that rebinding needs no
     * findViewById calls.
     */
    private static class ViewHolder {
        LinearLayout taxLayout;
        TextView taxName;
        TextView cgstPercentage;
        TextView sgstPercentage;
        TextView igstPercentage;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        TaxGroupModel model = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        // Inflation with attachToRoot false happens only when no recycled row is supplied; the
        // list adds the view itself.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.tax_item, parent, false);
            viewHolder.taxName = (TextView) convertView.findViewById(R.id.taxName);
            viewHolder.cgstPercentage = (TextView) convertView.findViewById(R.id.cgstPercentage);
            viewHolder.sgstPercentage = (TextView) convertView.findViewById(R.id.sgstPercentage);
            viewHolder.igstPercentage = (TextView) convertView.findViewById(R.id.igstPercentage);
            viewHolder.taxLayout = (LinearLayout) convertView.findViewById(R.id.taxLayout);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // When the entry is null, nothing is bound and the row keeps its earlier text and alpha.
        if (model != null) {
            viewHolder.taxName.setText(model.getTaxGroupName());
            // %s prints the value's string form and %% a literal percent sign, so a percentage
            // whose text is 9 appears as "CGST : 9 %".
            viewHolder.cgstPercentage.setText(String.format("CGST : %s %%", model.getCgstPercentage()));
            viewHolder.sgstPercentage.setText(String.format("SGST : %s %%", model.getSgstPercentage()));
            viewHolder.igstPercentage.setText(String.format("IGST : %s %%", model.getIgstPercentage()));
            try {
                boolean activeStatus = model.getActiveStatus();
                // Alpha is set in both branches, so a reused row never keeps another group's
                // dimming.
                if (activeStatus) {
                    viewHolder.taxLayout.setAlpha(1.0f);
                } else {
                    viewHolder.taxLayout.setAlpha(0.5f);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Return the completed view to render on screen
        return convertView;
    }

}
