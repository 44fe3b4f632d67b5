/*
 * Shows dining tables as rows from table_item, each with the table name, chair count and floor
 * name. A row is dimmed to half opacity when its table's active status is false. Rows are recycled
 * through a ViewHolder kept in each view's tag, so the four child views are found only when a row
 * is first inflated.
 */
package com.aldatro.iiot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldatro.iiot.model.TableModel;
import com.aldatro.iiot.pos_tabh_offline.R;

import java.util.ArrayList;

public class TableListAdapter extends ArrayAdapter<TableModel> implements View.OnClickListener{

    private ArrayList<TableModel> dataSet;
    private Context context;

 
    public TableListAdapter(Context context, ArrayList<TableModel> data) {
        super(context, R.layout.table_item, data);
        this.dataSet = data;
        this.context=context;
    }

    /**
     * Delegates to BaseAdapter, so every row has view type 0 and any recycled row can show any
     * table.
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
     * Caches one row's views; noOfChairs is bound to the view with id chairs.
     */
    private static class ViewHolder {
        TextView tableName;
        TextView noOfChairs;
        TextView floorName;
        RelativeLayout tableLayout;
    }
    @Override
    public void onClick(View v) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        TableModel model = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        // A new row is inflated, without attaching to parent, only when the list supplies no
        // recycled row.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.table_item, parent, false);
            viewHolder.tableName = (TextView) convertView.findViewById(R.id.tableName);
            viewHolder.noOfChairs = (TextView) convertView.findViewById(R.id.chairs);
            viewHolder.tableLayout = (RelativeLayout) convertView.findViewById(R.id.tableLayout);
            viewHolder.floorName = (TextView) convertView.findViewById(R.id.floorName);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null entry leaves a recycled row showing its earlier values.
        if (model != null) {
            viewHolder.tableName.setText(model.getTableName());
            viewHolder.noOfChairs.setText(model.getChairs());
            viewHolder.floorName.setText(model.getFloorName());
            try {
                boolean activeStatus = model.getActiveStatus();
                // Both branches set alpha, so dimming from a previous table never stays on a
                // reused row.
                if (activeStatus) {
                    viewHolder.tableLayout.setAlpha(1.0f);
                } else {
                    viewHolder.tableLayout.setAlpha(0.5f);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Return the completed view to render on screen
        return convertView;
    }

}
