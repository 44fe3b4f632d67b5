/*
 * Backs the cart list of the point-of-sale screen. Each row shows one CartModel's name, unit
 * price, quantity and total, and plus, minus, quantity and price taps change the shared items list
 * in place. A change to the cart first redraws the affected row and then calls
 * cartInterface.onCartChange() so the owner can react. pendingRemoval puts a model in a second
 * list that makes its row draw red and empty, and a Handler later calls remove, which clears it
 * from both lists. Quantity and price edits go through a keypad dialog built in changeValue, which
 * validates the value before writing it to the model.
 */
package com.aldatro.iiot.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.interfaces.CartInterface;
import com.aldatro.iiot.model.CartModel;
import com.aldatro.iiot.pos_tabh_offline.POSActivity;
import com.aldatro.iiot.pos_tabh_offline.R;
import com.aldatro.iiot.utils.MathUtils;
import com.aldatro.iiot.utils.SoundUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CartAdapter extends RecyclerView.Adapter {

    private boolean undoOn = false;

    /**
     * The list handed to the constructor is kept by reference, so row removals and quantity edits
     * made here change the caller's list as well.
     */
    private List<CartModel> items;
    /**
     * Models whose rows are drawn in the red pending-removal state; membership is tested with
     * contains, so it relies on CartModel's equals.
     */
    private List<CartModel> itemsPendingRemoval;

    private CartInterface cartInterface;
    private Activity activity;

    private SoundUtils soundUtils;

    /**
     * Created with no Looper argument, so it binds to the thread that builds the adapter and runs
     * the delayed removals back on that thread.
     */
    private Handler handler = new Handler();
    private HashMap<String, Runnable> pendingRunnables = new HashMap<>();

    /**
     * Delay in milliseconds between marking a row for removal and removing it; 100 gives a brief
     * red flash before the row goes.
     */
    private static final int PENDING_REMOVAL_TIMEOUT = 100;

    public CartAdapter(ArrayList<CartModel> items, Activity activity,CartInterface cartInterface) {

        this.items = items;
        itemsPendingRemoval = new ArrayList<>();

        // One SoundUtils is built here and reused for every click, erase and keypad sound in this
        // adapter and its dialogs.
        soundUtils = new SoundUtils(activity);

        this.activity=activity;
        //Notified whenever the cart contents change
        this.cartInterface = cartInterface;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // This adapter creates only this ViewHolder type in onCreateViewHolder, so the cast always
        // holds.
        final ViewHolder viewHolder = (ViewHolder) holder;

        final CartModel cartModel = items.get(position);

        //When remove product from list
        if (itemsPendingRemoval.contains(cartModel)) {
            // A pending row hides all of its content and shows only the red background until the
            // delayed remove call drops it.
            viewHolder.itemView.setBackgroundColor(Color.RED);

            viewHolder.cartLayout.setVisibility(View.GONE);

        }
        //Regular cart row
        else {
            // Background and visibility are both reset because a recycled holder may last have
            // shown a pending row.
            viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            viewHolder.cartLayout.setVisibility(View.VISIBLE);

            viewHolder.productName.setText(cartModel.getProductName());
            viewHolder.taxDetails.setText("");
            viewHolder.unitPrice.setText(MathUtils.getDecimalString(cartModel.getUnitPrice()));
            // Whole quantities print without a decimal: 3.0 rounds to 3 and equals itself, so it
            // shows "3"; 2.5 rounds to 3, the test fails, and it shows "2.5".
            if(cartModel.getQuantity()==Math.round(cartModel.getQuantity())){
                viewHolder.quantity.setText(String.valueOf((int)cartModel.getQuantity()));
            }else {
                viewHolder.quantity.setText(String.valueOf(cartModel.getQuantity()));
            }

            // Rows with zero or negative quantity stay listed but are faded to 30% opacity.
            if (cartModel.getQuantity() <= 0) {
                viewHolder.cartLayout.setAlpha(0.3f);
            } else {
                viewHolder.cartLayout.setAlpha(1.0f);
            }

            viewHolder.totalPrice.setText(MathUtils.getDecimalString(cartModel.getTotalPrice()));

            //When Add product to cart
            viewHolder.addToCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time rather than captured at bind time,
                    // so after rows above are removed the tap still acts on this row's current
                    // index.
                    addToCart(viewHolder.getAdapterPosition());
                }
            });

            //When remove product from cart
            viewHolder.removeFromCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeFromCart(viewHolder.getAdapterPosition());
                }
            });

            //Quantity
            viewHolder.quantity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click-time position is passed into the dialog, which keeps it and uses
                    // it again when the value is confirmed.
                    changeValue(viewHolder.getAdapterPosition(), AlertType.QUANTITY);
                }
            });

            //UnitPrice
            viewHolder.unitPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeValue(viewHolder.getAdapterPosition(), AlertType.PRICE);
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setUndoOn(boolean undoOn) {
        this.undoOn = undoOn;
    }

    public boolean isUndoOn() {
        return undoOn;
    }

    /**
     * Marks the row at position for delayed removal; calling it again for a model that is already
     * pending does nothing, so a second request cannot post a second removal.
     */
    public void pendingRemoval(int position) {
        final CartModel cartModel = items.get(position);
        if (!itemsPendingRemoval.contains(cartModel)) {
            itemsPendingRemoval.add(cartModel);
            // this will redraw row in pending-removal state
            notifyItemChanged(position);
            // let's create, store and post a runnable to remove the item
            Runnable pendingRemovalRunnable = new Runnable() {
                @Override
                public void run() {
                    // The index is looked up when the runnable runs, not when it is posted,
                    // because rows above may have been removed during the delay and shifted this
                    // model's position.
                    remove(items.indexOf(cartModel));
                }
            };
            handler.postDelayed(pendingRemovalRunnable, PENDING_REMOVAL_TIMEOUT);
            pendingRunnables.put(cartModel.getProductName(), pendingRemovalRunnable);
        }
    }

    /**
     * when remove from cart List
     *
     * @param position
     */
    public void remove(int position) {

        //While remove from cart sound
        soundUtils.playErase();

        // position must be a valid index; items.get throws otherwise, after the erase sound has
        // already played.
        CartModel cartModel = items.get(position);
        // The model leaves the pending list first so no red-state entry is left behind once the
        // row is gone.
        if (itemsPendingRemoval.contains(cartModel)) {
            itemsPendingRemoval.remove(cartModel);
        }
        if (items.contains(cartModel)) {
            // Removing by index and then calling notifyItemRemoved with the same index lets the
            // RecyclerView animate just that row out; the owner is told only when something was
            // actually removed.
            items.remove(position);
            notifyItemRemoved(position);

            cartInterface.onCartChange();
        }

    }

    /**
     * Answers by model rather than by index, so a pending model reads as pending at whatever
     * position it has moved to.
     */
    public boolean isPendingRemoval(int position) {
        CartModel cartModel = items.get(position);
        return itemsPendingRemoval.contains(cartModel);
    }

    /**
     * When add product to cart
     *
     * @param position
     */
    private void addToCart(int position) {

        // Any exception, such as from an out-of-range index, is logged here instead of reaching
        // the click listener.
        try {

            CartModel cartModel = items.get(position);

            // Non-weighable items go up by one, e.g. 2 becomes 3.
            float newQty = cartModel.getQuantity() + 1;

            // Weighable items instead take the current scale reading from POSActivity.weightData,
            // which replaces the old quantity rather than adding to it.
            if (cartModel.isWeighable()) {
                newQty = POSActivity.weightData;
            }

            cartModel.setQuantity(newQty);

            notifyItemChanged(position);
            //For Quantity sound
            soundUtils.playClick();

            cartInterface.onCartChange();
        }catch (Exception e) {
            LogUtils.e(e);
        }

    }

    /**
     * When remove product from cart
     *
     * @param position
     */
    private void removeFromCart(int position) {
        LogUtils.i("position -->" + position);
        try {
            soundUtils.playClick();

            CartModel cartModel = items.get(position);
            // Steps down by one: 3 becomes 2 and the row stays; 1 becomes 0 and the row is
            // removed.
            float newQty = cartModel.getQuantity() - 1;
            if (cartModel.isWeighable()) {
                // Weighable items are not stepped down; one tap sets zero, which removes the whole
                // row.
                newQty = 0;
            }
            if (newQty <= 0) {
                // remove plays the erase sound after the click above and calls onCartChange
                // itself, so this branch does not call it again.
                remove(position);
            }
            else {
                cartModel.setQuantity(newQty);

                notifyItemChanged(position);
                cartInterface.onCartChange();
            }

        } catch (Exception e) {
            LogUtils.e(e);
        }

    }

    /**
     * Change Quantity/ Price for product
     *
     * @param position
     */
    private void changeValue(final int position, final AlertType type) {

        // A new dialog is built on every tap; it is cancelable, so the back key closes it without
        // changing the cart.
        final Dialog dialog = new Dialog(activity);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.change_quantity_alert1);

        /**
         * When on Quantity / on price
         */

        String dialogTitle = "";
        String hintText = "";
        // Only PRICE gets price labels; QUANTITY, the other enum value, takes the else branch.
        if (type == AlertType.PRICE) {
            dialogTitle = "Modify Price";
            hintText = "Enter Price";
        } else {
            dialogTitle = "Modify Quantity";
            hintText = "Enter Quantity";
        }

        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText(dialogTitle);

        // Entry field for the typed value under either type; it belongs to the dialog layout, not
        // to the row's quantity button of the same name.
        final TextView quantity = (TextView) dialog.findViewById(R.id.quantity);
        quantity.setHint(hintText);
        final TextView productName = (TextView) dialog.findViewById(R.id.productName);

        final TextView oldQuantity = (TextView) dialog.findViewById(R.id.oldQuantity);

        final Button one = (Button) dialog.findViewById(R.id.one);
        final Button two = (Button) dialog.findViewById(R.id.two);
        final Button three = (Button) dialog.findViewById(R.id.three);
        final Button four = (Button) dialog.findViewById(R.id.four);
        final Button five = (Button) dialog.findViewById(R.id.five);
        final Button six = (Button) dialog.findViewById(R.id.six);
        final Button seven = (Button) dialog.findViewById(R.id.seven);
        final Button eight = (Button) dialog.findViewById(R.id.eight);
        final Button nine = (Button) dialog.findViewById(R.id.nine);
        final Button zero = (Button) dialog.findViewById(R.id.zero);
        final Button dot = (Button) dialog.findViewById(R.id.dot);
        final Button clear = (Button) dialog.findViewById(R.id.clear);
        final ImageButton backspace = (ImageButton) dialog.findViewById(R.id.backspace);

        final Button confirmButton = (Button) dialog.findViewById(R.id.confirmButton);
        final Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);

        // The row's current value is shown beside the entry field so the user sees what will be
        // replaced.
        productName.setText(items.get(position).getProductName());
        /**
         * Old Quantity
         */

        if (type == AlertType.QUANTITY) {
            oldQuantity.setText(String.valueOf(items.get(position).getQuantity()));
        } else {
            oldQuantity.setText(String.valueOf(items.get(position).getUnitPrice()));
        }

        // Each digit key appends one character to the entry; nothing is parsed until confirm.
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundUtils.playGlassClick();
                quantity.append("1");
            }
        });

        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quantity.append("2");
                soundUtils.playGlassClick();
            }
        });

        three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quantity.append("3");
                soundUtils.playGlassClick();
            }
        });

        four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quantity.append("4");
                soundUtils.playGlassClick();
            }
        });

        five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quantity.append("5");
                soundUtils.playGlassClick();
            }
        });

        six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quantity.append("6");
                soundUtils.playGlassClick();
            }
        });

        seven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quantity.append("7");
                soundUtils.playGlassClick();
            }
        });

        eight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quantity.append("8");
                soundUtils.playGlassClick();
            }
        });

        nine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quantity.append("9");
                soundUtils.playGlassClick();
            }
        });

        zero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quantity.append("0");
                soundUtils.playGlassClick();
            }
        });

        dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second decimal point is ignored, with no sound, so the entry never holds two
                // dots.
                if (!quantity.getText().toString().contains(".")) {
                    quantity.append(".");
                    soundUtils.playGlassClick();
                }
            }
        });

        backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                soundUtils.playClick();

                // Whitespace is trimmed before the last character is dropped; on empty text the
                // key only plays the click.
                String currentValue = quantity.getText().toString().trim();

                if (!currentValue.isEmpty()) {
                    quantity.setText(currentValue.substring(0, currentValue.length() - 1));
                }

            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                quantity.setText("");
                soundUtils.playErase();


            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //For Quantity
                if (type == AlertType.QUANTITY) {
                    // Empty input does nothing and leaves the dialog open.
                    String currentValue = quantity.getText().toString().trim();
                    if (!currentValue.isEmpty()) {
                        // A quantity above 10000 or exactly zero puts an error on the field and
                        // keeps the dialog open; e.g. 12000 is rejected, while 12 is written to
                        // the model.
                        if (MathUtils.getFloat(currentValue) > 10000) {
                            quantity.setError("Consider choosing lesser quantity!");
                        } else if (MathUtils.getFloat(currentValue) == 0) {
                            quantity.setError("Quantity should be greater than zero");
                        } else {

                            // Only a value that passed both checks reaches the model; the row is
                            // then redrawn, the owner notified and the dialog closed.
                            items.get(position).setQuantity(MathUtils.getFloat(currentValue));

                            notifyItemChanged(position);

                            cartInterface.onCartChange();

                            dialog.dismiss();


                        }

                    }
                }
                //For Price
                else {
                    String currentValue = quantity.getText().toString().trim();
                    if (!currentValue.isEmpty()) {
                        // Price has a much higher ceiling, 100000000, and the same zero check
                        // before the unit price is replaced.
                        if (MathUtils.getFloat(currentValue) > 100000000) {
                            quantity.setError("Consider choosing lesser quantity!");
                        } else if (MathUtils.getFloat(currentValue) == 0) {
                            quantity.setError("Price should be greater than zero");
                        } else {

                            items.get(position).setUnitPrice(MathUtils.getFloat(currentValue));
                            notifyItemChanged(position);
                            cartInterface.onCartChange();

                            dialog.dismiss();


                        }

                    }
                }

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Flag for Quantity/Price
     */
    enum AlertType {
        /**
         * Picks both the dialog's labels and which model field confirm writes.
         */
        QUANTITY, PRICE
    }

    /**
     * Which view object it hold
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView productName;
        TextView taxDetails;
        TextView unitPrice;
        ImageButton removeFromCart;
        Button quantity;
        ImageButton addToCart;
        ImageButton undoButton;

        TextView totalPrice;

        /**
         * Holds the row's visible content; it is hidden for pending rows and faded for zero
         * quantities.
         */
        LinearLayout cartLayout;

        ViewHolder(ViewGroup parent) {
            // Inflated with attachToRoot false because RecyclerView attaches the row to its parent
            // itself.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_item, parent, false));

            productName = (TextView) itemView.findViewById(R.id.productName);
            taxDetails = (TextView) itemView.findViewById(R.id.taxDetails);
            unitPrice = (TextView) itemView.findViewById(R.id.unitPrice);
            removeFromCart = (ImageButton) itemView.findViewById(R.id.removeFromCart);
            quantity = (Button) itemView.findViewById(R.id.quantity);
            addToCart = (ImageButton) itemView.findViewById(R.id.addToCart);

            undoButton = (ImageButton) itemView.findViewById(R.id.undoButton);

            totalPrice = (TextView) itemView.findViewById(R.id.totalPrice);

            cartLayout = (LinearLayout) itemView.findViewById(R.id.cartLayout);

        }
    }

}
