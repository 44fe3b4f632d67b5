/*
 * Shows KOT entries as rows inflated from kot_item. Each row shows the entry's name, its IP
 * address after "IP : " and its port after "Port : ". A row is drawn at half opacity when the
 * entry's active status is false. Rows are recycled through a ViewHolder stored in each view's
 * tag, so the child views are looked up only when a row is first inflated.
 */
package com.aldatro.iiot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldatro.iiot.model.KOTModel;
import com.aldatro.iiot.pos_tabh_offline.R;

import java.util.ArrayList;

public class KOTListAdapter extends ArrayAdapter<KOTModel> implements View.OnClickListener{

    private ArrayList<KOTModel> dataSet;
    private Context context;

 
    public KOTListAdapter(Context context, ArrayList<KOTModel> data) {
        super(context, R.layout.kot_item, data);
        this.dataSet = data;
        this.context=context;
    }

    /**
     * Delegates to BaseAdapter, which gives every item view type 0, so any recycled row can be
     * rebound to any entry.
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
     * Holds the four child views of one inflated row; it is attached as the row's tag and read
     * back whenever the list hands that row in again as convertView.
     */
    private static class ViewHolder {
        LinearLayout kotLayout;
        TextView kotName;
        TextView ipAddress;
        TextView portNumber;
    }
    @Override
    public void onClick(View v) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        KOTModel model = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        // convertView is null when the list has no recycled row to offer; the row is inflated with
        // attachToRoot false so the list can add it itself.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.kot_item, parent, false);
            viewHolder.kotName = (TextView) convertView.findViewById(R.id.kotName);
            viewHolder.ipAddress = (TextView) convertView.findViewById(R.id.ipAddress);
            viewHolder.portNumber = (TextView) convertView.findViewById(R.id.portNumber);
            viewHolder.kotLayout = (LinearLayout) convertView.findViewById(R.id.kotLayout);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null entry leaves the row's views as they were.
        if (model != null) {
            viewHolder.kotName.setText(model.getKOTName());
            viewHolder.ipAddress.setText("IP : " + model.getIpAddress());
            viewHolder.portNumber.setText("Port : " + model.getPortNumber());
            try {
                boolean activeStatus = model.getActiveStatus();
                // Alpha is set on both branches, so a recycled row never keeps the previous
                // entry's dimming.
                if (activeStatus) {
                    viewHolder.kotLayout.setAlpha(1.0f);
                } else {
                    viewHolder.kotLayout.setAlpha(0.5f);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Return the completed view to render on screen
        return convertView;
    }

}
