/*
 * Fills a ListView with employees from EmployeeModel items, using the same tagged ViewHolder reuse
 * as the contact list. Rows are inflated and their views cached only once, and later calls just
 * rebind name, designation and mobile. Employees whose status is not "Active" are shown at half
 * opacity.
 */
package com.aldatro.iiot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldatro.iiot.model.EmployeeModel;
import com.aldatro.iiot.pos_tabh_offline.R;

import java.util.ArrayList;

public class EmployeeListAdapter extends ArrayAdapter<EmployeeModel> implements View.OnClickListener {
    private ArrayList<EmployeeModel> dataSet;
    private Context context;

    public EmployeeListAdapter(Context context, ArrayList<EmployeeModel> dataSet) {
        super(context, R.layout.employee_item, dataSet);
        this.dataSet = dataSet;
        this.context=context;
    }

    @Override
    public void onClick(View v) {

    }

    private static class ViewHolder {
        TextView employeeName;
        TextView designation;
        TextView mobile;
        LinearLayout employeeLayout;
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
        EmployeeModel dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        // Views are inflated and looked up only when no recycled row is offered; a reused row
        // already carries its holder as its tag.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.employee_item, parent, false);

            viewHolder.employeeName = (TextView) convertView.findViewById(R.id.employeeName);
            viewHolder.designation = (TextView) convertView.findViewById(R.id.designation);
            viewHolder.mobile = (TextView) convertView.findViewById(R.id.mobile);
            viewHolder.employeeLayout = (LinearLayout) convertView.findViewById(R.id.employeeLayout);

            result=convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result=convertView;
        }

        // With a null item a recycled row keeps whatever it last showed.
        if(dataModel!=null) {
            viewHolder.employeeName.setText(dataModel.getEmployeeName());
            viewHolder.designation.setText(dataModel.getDesignation());
            viewHolder.mobile.setText(dataModel.getMobile());
            try{
                // A case-insensitive match on "Active" keeps full opacity, and any other status
                // dims the row to 0.5. An exception from this check, for example a null status, is
                // printed and does not stop the row from being returned.
                if(dataModel.getActiveStatus().equalsIgnoreCase("Active")){
                    viewHolder.employeeLayout.setAlpha(1f);
                }else{
                    viewHolder.employeeLayout.setAlpha(.5f);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        // Return the completed view to render on screen
        return result;
    }
}
