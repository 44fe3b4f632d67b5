/*
 * Fills a ListView with contacts from ContactsModel items. Each contact_item row is inflated once
 * and its child views are cached in a ViewHolder stored as the row's tag, so recycled rows skip
 * the findViewById lookups. Each row shows name, contact person, location and mobile, with "--"
 * for any missing value, and is dimmed when the contact is not active.
 */
package com.aldatro.iiot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldatro.iiot.model.ContactsModel;
import com.aldatro.iiot.pos_tabh_offline.R;

import java.util.ArrayList;

public class ContactsListAdapter extends ArrayAdapter<ContactsModel> implements View.OnClickListener {
    private ArrayList<ContactsModel> dataSet;
    private Context context;

    public ContactsListAdapter(Context context, ArrayList<ContactsModel> dataSet) {
        super(context, R.layout.contact_item, dataSet);
        this.dataSet = dataSet;
        this.context=context;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Cache of one row's child views, attached as the row's tag when the row is first inflated.
     */
    private static class ViewHolder {
        TextView contactName;
        TextView contactPerson;
        TextView location;
        TextView mobile;
        RelativeLayout contactLayout;
    }
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        ContactsModel dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        // A null convertView means no row is offered for reuse, so one is inflated and its views
        // are looked up once; otherwise the cached holder is read back from the tag.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.contact_item, parent, false);

            viewHolder.contactName = (TextView) convertView.findViewById(R.id.contactName);
            viewHolder.contactPerson = (TextView) convertView.findViewById(R.id.contactPerson);
            viewHolder.mobile = (TextView) convertView.findViewById(R.id.mobile);
            viewHolder.location = (TextView) convertView.findViewById(R.id.location);
            viewHolder.contactLayout = (RelativeLayout) convertView.findViewById(R.id.contactLayout);

            result=convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result=convertView;
        }

        // With a null item the row is returned untouched, so a recycled row keeps the texts of the
        // contact it showed before.
        if(dataModel!=null) {

            // Every field is set in both branches so a recycled row never keeps another contact's
            // text; null shows as "--".
            if (dataModel.getName() != null) {
                viewHolder.contactName.setText(dataModel.getName());
            } else {
                viewHolder.contactName.setText("--");
            }

            if (dataModel.getContactPerson() != null) {
                viewHolder.contactPerson.setText(dataModel.getContactPerson());
            } else {
                viewHolder.contactPerson.setText("--");
            }

            if (dataModel.getLocation() != null) {
                viewHolder.location.setText(dataModel.getLocation());
            } else {
                viewHolder.location.setText("--");
            }

            if (dataModel.getMobile() != null) {
                viewHolder.mobile.setText(dataModel.getMobile());
            } else {
                viewHolder.mobile.setText("--");
            }

            try{
                // The match ignores case, so "ACTIVE" and "active" both keep full opacity; any
                // other value fades the row to half. An exception here, such as from a null
                // status, is printed and the row is still returned.
                if(dataModel.getActiveStatus().equalsIgnoreCase("Active")){
                    viewHolder.contactLayout.setAlpha(1f);
                }else{
                    viewHolder.contactLayout.setAlpha(.5f);
                }
            }catch (Exception e){
                e.printStackTrace();
            }


        }
        // Return the completed view to render on screen
        return result;
    }
}
