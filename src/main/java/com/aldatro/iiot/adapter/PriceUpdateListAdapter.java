/*
 * Lists products for one price group and lets the user edit a price either before or after tax,
 * then save it. Each row shows the product name and the tax group name that DBHelper looks up from
 * the product's CGST, SGST and IGST rates. Two EditTexts hold the price from the field that
 * priceGroup selects, without tax and with tax. Two TextWatchers copy each edit into the other
 * field, converted at the product's rate, and the shared editTextChanged flag keeps one watcher's
 * setText from firing the other. The Update button saves the tax-exclusive value and, on success,
 * copies it into the in-memory model.
 */
package com.aldatro.iiot.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.model.ProductModel;
import com.aldatro.iiot.pos_tabh_offline.R;
import com.aldatro.iiot.utils.MathUtils;

import java.util.ArrayList;

public class PriceUpdateListAdapter extends ArrayAdapter<ProductModel> implements View.OnClickListener{

    private ArrayList<ProductModel> dataSet;
    private Context context;
    /**
     * Chooses which of the five price fields is shown and updated and must match a switch label
     * exactly; an unknown label shows 0 and leaves the model unchanged after a save, and a null
     * value makes the String switch throw NullPointerException.
     */
    private String priceGroup;
    /**
     * Shared by every row's watchers; it is true only while one watcher is writing the other
     * field. setText calls onTextChanged synchronously, so without this flag the two watchers
     * would keep rewriting each other.
     */
    boolean editTextChanged=false;
    /**
     * Used on every bind for the tax group name and on every Update click for the write.
     */
    DBHelper dbHelper;


    public PriceUpdateListAdapter(Context context, ArrayList<ProductModel> data, String priceGroup) {
        super(context, R.layout.price_update_item, data);
        this.dataSet = data;
        this.context=context;
        this.priceGroup=priceGroup;
        dbHelper=new DBHelper(context);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    /**
     * Besides the views, the holder keeps the two watchers last attached to this row, so they can
     * be detached when the row is rebound to another product.
     */
    private static class ViewHolder {
        TextView productName;
        TextView taxType;
        EditText taxExclusivePrice;
        EditText taxInclusivePrice;
        TextWatcher exclusiveWatcher, inclusiveWatcher;
        Button updateButton;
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
            convertView = inflater.inflate(R.layout.price_update_item, parent, false);
            viewHolder.productName = (TextView) convertView.findViewById(R.id.productName);
            viewHolder.taxType = (TextView) convertView.findViewById(R.id.taxType);
            viewHolder.taxExclusivePrice = (EditText) convertView.findViewById(R.id.taxExclusivePrice);
            viewHolder.taxInclusivePrice = (EditText) convertView.findViewById(R.id.taxInclusivePrice);
            viewHolder.updateButton = (Button) convertView.findViewById(R.id.updateButton);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (model != null) {
            String productName = model.getProductName();
            String taxType = dbHelper.getTaxGroupName(model.getCgst(), model.getSgst(), model.getIgst());

            float price;
            // Maps the group label to a price field; for example "Delivery" shows
            // getDeliveryPrice, and any label not listed falls to 0.
            switch (priceGroup) {
                case "Takeaway":
                    price=model.getTakeawayPrice();
                    break;
                case "Delivery":
                    price=model.getDeliveryPrice();
                    break;
                case "DineIn (AC)":
                    price=model.getAcPrice();
                    break;
                case "DineIn (Non-AC)":
                    price=model.getNonAcPrice();
                    break;
                case "Special":
                    price=model.getSpecialPrice();
                    break;
                default:
                    price=0;
            }
            String taxExclusivePrice = MathUtils.getDecimalString(price);

            float cgst=model.getCgst();
            float sgst=model.getSgst();
            float igst=model.getIgst();
            // The combined CGST+SGST rate is used unless it sums to zero, in which case IGST is
            // used; for example CGST 2.5 and SGST 2.5 pass a rate of 5, while CGST 0, SGST 0 and
            // IGST 12 pass 12.
            float taxInclusivePrice = MathUtils.getTaxInclusivePrice(price, cgst + sgst);
            if (cgst + sgst == 0) {
                taxInclusivePrice=MathUtils.getTaxInclusivePrice(price,igst);
            }

            viewHolder.productName.setText(productName);
            viewHolder.taxType.setText(taxType);
            // The old watchers come off before the fields are filled, so the fill is not converted
            // at the previous product's rates and written into the other field.
            viewHolder.taxExclusivePrice.removeTextChangedListener(viewHolder.exclusiveWatcher);
            viewHolder.taxInclusivePrice.removeTextChangedListener(viewHolder.inclusiveWatcher);
            viewHolder.taxExclusivePrice.setText(taxExclusivePrice);
            viewHolder.taxInclusivePrice.setText(MathUtils.getDecimalString(taxInclusivePrice));

            // The watchers below replace the ones an earlier item left on a recycled row, which
            // were removed above before the new prices were set.
            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.taxExclusivePrice.addTextChangedListener(viewHolder.exclusiveWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Skips the update when the inclusive watcher is the one writing this field.
                    if (!editTextChanged) {
                        editTextChanged = true;
                        float cgst=model.getCgst();
                        float sgst=model.getSgst();
                        float igst=model.getIgst();
                        // Recomputes from the whole current text with this bind's model, so a
                        // partly typed value such as "12." is converted as MathUtils.getFloat
                        // parses it.
                        float inclusiveTaxPrice = getInclusiveTaxPrice(charSequence.toString(), cgst, sgst, igst);
                        finalViewHolder.taxInclusivePrice.setText(MathUtils.getDecimalString(inclusiveTaxPrice));
                        // Cleared only after setText returns, by which time the opposite watcher
                        // has already run and returned early.
                        editTextChanged = false;
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });


            viewHolder.taxInclusivePrice.addTextChangedListener(viewHolder.inclusiveWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Mirror of the exclusive watcher: a typed tax-inclusive price is converted
                    // back to tax-exclusive at the same rate.
                    if (!editTextChanged) {
                        editTextChanged = true;
                        float cgst=model.getCgst();
                        float sgst=model.getSgst();
                        float igst=model.getIgst();
                        float exclusiveTaxPrice = getExclusiveTaxPrice(charSequence.toString(), cgst, sgst, igst);
                        finalViewHolder.taxExclusivePrice.setText(MathUtils.getDecimalString(exclusiveTaxPrice));
                        editTextChanged = false;
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });


            viewHolder.updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the tax-exclusive field is saved; the inclusive field only mirrors it.
                    float priceToBeUpdated=MathUtils.getFloat(finalViewHolder.taxExclusivePrice.getText().toString().trim());

                    int updateStatus= dbHelper.updateProductPrice(model.getProductMasterID(), priceGroup,priceToBeUpdated);
                    // A positive result from updateProductPrice counts as success; only then is
                    // the model changed, so the list matches what was written.
                    if (updateStatus > 0) {

                        // No default branch, so an unrecognised group leaves every model price as
                        // it was.
                        switch (priceGroup) {
                            case "Takeaway":
                                model.setTakeawayPrice(priceToBeUpdated);
                                break;
                            case "Delivery":
                                model.setDeliveryPrice(priceToBeUpdated);
                                break;
                            case "DineIn (AC)":
                                model.setAcPrice(priceToBeUpdated);
                                break;
                            case "DineIn (Non-AC)":
                                model.setNonAcPrice(priceToBeUpdated);
                                break;
                            case "Special":
                                model.setSpecialPrice(priceToBeUpdated);
                                break;

                        }

                        LogUtils.i( "Updated");
                        finalViewHolder.updateButton.setText("Updated");

                        // Handler() uses the looper of the thread running the click, so the label
                        // goes back to "Update" on that thread 2000 ms after showing "Updated".
                        Handler handler=new Handler();
                        Runnable runnable=new Runnable() {
                            @Override
                            public void run() {
                                finalViewHolder.updateButton.setText("Update");
                            }
                        };
                        handler.postDelayed(runnable,2000);

                    } else {
                        LogUtils.i("not updated");
                    }
                }
            });
        }
        // Return the completed view to render on screen
        return convertView;
    }

    /**
     * IGST is used only when CGST and SGST are both zero and IGST is positive; otherwise the rate
     * is CGST+SGST, which is 0 when all three are zero. For example 0, 0, 18 gives 18, and 6, 6,
     * 12 gives 12 from CGST+SGST.
     */
    private float getInclusiveTaxPrice(String priceExclusive, float cgst, float sgst, float igst) {

        if (cgst == 0 && sgst == 0) {
            if (igst > 0) {
                return MathUtils.getTaxInclusivePrice(MathUtils.getFloat(priceExclusive), igst);
            }

        }
        return MathUtils.getTaxInclusivePrice(MathUtils.getFloat(priceExclusive), cgst + sgst);
    }

    /**
     * Uses the same rate choice as getInclusiveTaxPrice, so converting one way and then back uses
     * one rate.
     */
    private float getExclusiveTaxPrice(String priceInclusive, float cgst, float sgst, float igst) {

        if (cgst == 0 && sgst == 0) {
            if (igst > 0) {
                return MathUtils.getTaxExclusivePrice(MathUtils.getFloat(priceInclusive), igst);
            }
        }
        return MathUtils.getTaxExclusivePrice(MathUtils.getFloat(priceInclusive), cgst + sgst);
    }

}
