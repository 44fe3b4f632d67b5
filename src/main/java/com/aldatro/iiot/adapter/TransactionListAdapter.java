/*
 * Fills each row of a bill list from a TransactionModel: bill number, date, type, rupee total,
 * item count, customer name and a status badge. getView inflates transaction_item only when no
 * recycled row is offered, caches its seven TextViews in a ViewHolder kept as the view's tag, and
 * then sets the fields again on every call. The customer name comes from a DBHelper query made on
 * every bind, and every row reports view type 0.
 */
package com.aldatro.iiot.adapter;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldatro.iiot.constants.Constants;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.interfaces.PrinterJunction;
import com.aldatro.iiot.model.ContactsModel;
import com.aldatro.iiot.model.TransactionModel;
import com.aldatro.iiot.pos_tabh_offline.R;
import com.aldatro.iiot.utils.MathUtils;

import java.util.ArrayList;

public class TransactionListAdapter extends ArrayAdapter<TransactionModel> implements View.OnClickListener {

    private ArrayList<TransactionModel> dataSet;
    PrinterJunction printerJunction;
    private DBHelper dbHelper;
    private Activity activity;

    // Provide a suitable constructor (depends on the kind of dataset)
    public TransactionListAdapter(Activity activity, ArrayList<TransactionModel> data) {
        super(activity, R.layout.transaction_item, data);
        this.dataSet = data;
        // Opened once per adapter and queried inside getView, so each bind of a row runs one
        // customer lookup.
        dbHelper = new DBHelper(activity);
        this.activity = activity;
        printerJunction = new PrinterJunction(activity);
    }

    /**
     * Every row has view type 0 (see getItemViewType), so any count of one or more fits.
     */
    @Override
    public int getViewTypeCount() {

        if (getCount() > 0)
            return getCount();

        // With no rows getCount() is 0, so the super value is used instead and the type count
        // never drops to 0.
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
        TextView billNumber;
        TextView billDate;
        TextView billType;
        TextView invoiceValue;
        TextView totalRecords;
        TextView billStatus;
        TextView customerName;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        TransactionModel dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // attachToRoot is false because the list adds the row itself; passing parent still
            // lets the row's layout params resolve against it.
            convertView = inflater.inflate(R.layout.transaction_item, parent, false);

            viewHolder.billNumber = (TextView) convertView.findViewById(R.id.billNumber);
            viewHolder.billDate = (TextView) convertView.findViewById(R.id.billDate);
            viewHolder.billType = (TextView) convertView.findViewById(R.id.billType);
            viewHolder.invoiceValue = (TextView) convertView.findViewById(R.id.billAmount);
            viewHolder.totalRecords = (TextView) convertView.findViewById(R.id.totalRecords);
            viewHolder.billStatus = (TextView) convertView.findViewById(R.id.billStatus);
            viewHolder.customerName = (TextView) convertView.findViewById(R.id.customerName);

            result = convertView;

            convertView.setTag(viewHolder);
        } else {
            // A recycled row still shows the previous bill's texts, which is why every field below
            // is set again on each call.
            viewHolder = (ViewHolder) convertView.getTag();
            result = convertView;
        }

        // If getItem returns null, the row keeps whatever it showed before.
        if (dataModel != null){

            ContactsModel model = dbHelper.getCustomerByCode(dataModel.getCustomerCode());
            // Falls back to "WalkIn" both when no customer matches the code and when the match has
            // a null name.
            String customerName = (model != null)? model.getName(): "WalkIn";
            if (customerName == null)
                customerName = "WalkIn";

            viewHolder.billNumber.setText(dataModel.getBillNumber());
            viewHolder.billDate.setText(dataModel.getBillDate());
            viewHolder.billType.setText(dataModel.getBillType());
            viewHolder.invoiceValue.setText(MathUtils.getStringWithRupees(MathUtils.getFloat(dataModel.getGrandTotal())));
            // For 3 items this reads "Total items : 3".
            viewHolder.totalRecords.setText(String.format("Total items : %s", dataModel.getTotalRecords()));
            viewHolder.customerName.setText(String.format("Customer : %s", customerName));
            // The status must be non-null, since equalsIgnoreCase is called on it. "Completed" in
            // any letter case hides the badge with GONE so it takes no space; any other status
            // shows its own text.
            if (!dataModel.getBillStatus().equalsIgnoreCase(Constants.billCompleted)){
                viewHolder.billStatus.setVisibility(View.VISIBLE);
                viewHolder.billStatus.setText(dataModel.getBillStatus());
                // The cast needs the badge background set in the layout to be a GradientDrawable,
                // or it throws ClassCastException.
                GradientDrawable gradientDrawable = (GradientDrawable) viewHolder.billStatus.getBackground();
                // Only the three known statuses set a text colour; any other non-completed status
                // keeps the colour the view already had, which on a recycled row may be a previous
                // bill's.
                if (dataModel.getBillStatus().equalsIgnoreCase(Constants.billCancelled)){
                    viewHolder.billStatus.setTextColor(activity.getResources().getColor(R.color.appleRed));
                }else if (dataModel.getBillStatus().equalsIgnoreCase(Constants.billCompliment)){
                    viewHolder.billStatus.setTextColor(activity.getResources().getColor(R.color.green_youth));
                }else if (dataModel.getBillStatus().equalsIgnoreCase(Constants.billCredit)){
                    viewHolder.billStatus.setTextColor(activity.getResources().getColor(R.color.purple));
                }
            }else{
                viewHolder.billStatus.setVisibility(View.GONE);
            }
        }

        return result;
    }

    /**
     * One type for every row: getView sets every field and the badge's visibility, so any recycled
     * row fits, however many bills are added after the adapter was attached.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
