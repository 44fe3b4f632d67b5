/*
 * Shows a dialog for choosing, editing or adding the customer of the current sale. The form opens
 * pre-filled when AppData already holds a customer code, and picking a suggested mobile number
 * loads that customer. The Add button then updates the chosen customer, inserts a new one, or
 * clears the selection when every field is empty. Each successful path writes AppData.customerCode
 * and customerName, sets POSActivity.isIGST from the state and reports the outcome to the callback
 * before dismissing.
 */
package com.aldatro.iiot.helper;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.constants.Constants;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.interfaces.SimpleCallback;
import com.aldatro.iiot.model.ContactsModel;
import com.aldatro.iiot.pos_tabh_offline.POSActivity;
import com.aldatro.iiot.pos_tabh_offline.R;

import java.util.ArrayList;

public class AddCustomerAlertHelper {
    /**
     * Code of the customer being edited, and whether Add should update that customer. The prefill
     * or a picked number sets them and Clear resets them; they live on the instance and showAlert
     * does not reset them.
     */
    private String tempCustomerCode = "";
    private boolean isUpdate = false;
    private DBHelper dbHelper;
    private SimpleCallback simpleCallback;



    public void showAlert(Activity context, SimpleCallback callback) {
        dbHelper = new DBHelper(context);
        simpleCallback = callback;
        Dialog dialog = new Dialog(context);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_user_alert);


        //set components
        EditText customerName = dialog.findViewById(R.id.customerName);
        AutoCompleteTextView customerMobile = dialog.findViewById(R.id.customerMobile);
        EditText gstNumber = dialog.findViewById(R.id.gstNumber);
        Spinner customerState = dialog.findViewById(R.id.customerState);
        Button add_user_button = dialog.findViewById(R.id.insertCustomerButton);
        Button cancel_button = dialog.findViewById(R.id.cancelButton);
        Button clearButton = dialog.findViewById(R.id.clearButton);


        // The spinner lists Constants.states, so a selected position indexes both Constants.states
        // and Constants.stateCodes in the Add handler.
        ArrayAdapter<String> stateadapter = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_dropdown_item, Constants.states);
        customerState.setAdapter(stateadapter);

        ArrayList<String> numbers = dbHelper.getCustomerNumbers();
        ArrayAdapter<String> customerNumberAdapter = new ArrayAdapter<>(context,
                android.R.layout.simple_list_item_1, numbers);
        customerMobile.setAdapter(customerNumberAdapter);

        // Defaults the state to the organization's state; getPosition returns -1 when that name is
        // not in the list.
        String orgState = dbHelper.getOrganizationState();
        if (orgState != null && !orgState.isEmpty()) {
            int spinnerPosition = stateadapter.getPosition(orgState);
            customerState.setSelection(spinnerPosition);
        }

        // A customer already chosen in AppData opens the dialog in edit mode with its fields
        // filled in.
        if (!AppData.customerCode.isEmpty()) {

            ContactsModel model = dbHelper.getCustomerByCode(AppData.customerCode);
            customerName.setText(model.getName());
            customerMobile.setText(model.getMobile());
            gstNumber.setText(model.getGstNumber());
            int spinnerPosition = stateadapter.getPosition(model.getState());
            customerState.setSelection(spinnerPosition);

            tempCustomerCode = model.getCode();
            isUpdate = true;

        }

        // Picking a suggested number loads that customer and switches Add to update mode; a number
        // with no match leaves the form as it is.
        AdapterView.OnItemClickListener customerMobileListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                String selectedValue = customerMobile.getText().toString().trim();
                ContactsModel model = dbHelper.getCustomerByMobile(selectedValue);
                if (model != null) {
                    isUpdate = true;
                    customerName.setText(model.getName());
                    gstNumber.setText(model.getGstNumber());
                    tempCustomerCode = model.getCode();
                    int spinnerPosition = stateadapter.getPosition(model.getState());
                    customerState.setSelection(spinnerPosition);
                }
            }
        };
        customerMobile.setOnItemClickListener(customerMobileListener);

        //add button click listener
        add_user_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = customerName.getText().toString().trim();
                String mobile = customerMobile.getText().toString().trim();
                String gstNo = gstNumber.getText().toString().trim();
                // Both lookups use the same position, so the two arrays must stay in the same
                // order.
                String state = Constants.states[customerState.getSelectedItemPosition()];
                String stateCode = Constants.stateCodes[customerState.getSelectedItemPosition()];

                if (isUpdate) {
                    // 0 means failure, including when updateCustomer throws; only a positive
                    // result counts as updated.
                    int code = 0;
                    try {
                        code = dbHelper.updateCustomer(tempCustomerCode, name, mobile, gstNo, state, stateCode);
                    } catch (Exception ex) {
                        LogUtils.e(ex);
                    }
                    if (code > 0) {
                        LogUtils.i("Updated :" + code);
                        AppData.customerCode = tempCustomerCode;
                        AppData.customerName = name;
                        // isIGST is true when the customer's state differs from AppData.state.
                        POSActivity.isIGST = !state.equals(AppData.state);
                        simpleCallback.onClick(0);
                        dialog.dismiss();
                    } else {
                        customerMobile.setError("Customer number already exist");
                    }
                } else {

                    //add customer
                    if (name.isEmpty() && mobile.isEmpty() && gstNo.isEmpty()) {
                        // All three fields empty means no customer: the selection is cleared and
                        // the callback gets 2, while an update reports 0 and an insert 1.
                        AppData.customerName = "";
                        AppData.customerCode = "";
                        POSActivity.isIGST = !state.equals(AppData.state);
                        simpleCallback.onClick(2);
                        dialog.dismiss();
                    } else if (!name.isEmpty() && !mobile.isEmpty()) {
                        // Name and mobile are required and GST is optional; a null code from
                        // insertCustomer is shown as a duplicate number.
                        String customerCode = dbHelper.insertCustomer(name, gstNo, mobile, state,stateCode);
                        if (customerCode != null) {
                            LogUtils.i("Added :" + customerCode);
                            AppData.customerCode = customerCode;
                            AppData.customerName = name;
                            POSActivity.isIGST = !state.equals(AppData.state);
                            simpleCallback.onClick(1);
                            dialog.dismiss();
                        } else {
                            customerName.setError("Customer number already exist");
                        }
                    } else {
                        // Reached when the name or mobile is missing, such as when only a GST
                        // number is typed; each missing field gets its own error.
                        if (mobile.isEmpty()) {
                            customerMobile.setError("Enter customer mobile number");
                        }
                        if (name.isEmpty()) {
                            customerName.setError("Enter customer name");
                        }
                    }
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the form to add mode, resetting isIGST to false and the state to the
                // organization's, the same default used on opening.
                tempCustomerCode = "";
                isUpdate = false;
                customerMobile.setText("");
                customerName.setText("");
                gstNumber.setText("");
                customerMobile.requestFocus();
                POSActivity.isIGST = false;
                String orgState = dbHelper.getOrganizationState();
                if (orgState != null && !orgState.isEmpty()) {
                    int spinnerPosition = stateadapter.getPosition(orgState);
                    customerState.setSelection(spinnerPosition);
                }
            }
        });
        //cancel button click listener
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
