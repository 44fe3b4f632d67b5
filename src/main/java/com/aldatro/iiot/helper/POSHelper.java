/*
 * Static cart arithmetic over lists of CartModel, each summing one figure per line and returning
 * it as a string through MathUtils.getDecimalString. The tax base of a line is its taxable price
 * times its quantity. A line flagged isIGST adds only to the IGST total, and any other line adds
 * to both the CGST and SGST totals. An empty list sums to zero. getRoundedOff expects the strings
 * returned by getGrandTotal and getSubTotal.
 */
package com.aldatro.iiot.helper;

import com.aldatro.iiot.model.CartModel;
import com.aldatro.iiot.utils.MathUtils;

import java.util.ArrayList;

public class POSHelper {
    public static float getTotalQuantity(ArrayList<CartModel> cartModelArrayList) {
        float quantity = 0;
        for (CartModel cartModel : cartModelArrayList) {
            quantity += cartModel.getQuantity();
        }
        // The only total returned as a number; it is passed through MathUtils.round with 3 places.
        return MathUtils.round(quantity, 3);
    }

    public static String getSubTotal(ArrayList<CartModel> cartModelArrayList) {
        float subTotal = 0;
        for (CartModel cartModel : cartModelArrayList) {
            // Uses each line's stored total price as it is, while the tax methods below multiply
            // by quantity themselves.
            subTotal += cartModel.getTotalPrice();
        }

        return MathUtils.getDecimalString(subTotal);
    }

    public static String getGrandTotal(float grandTotal) {
        // Math.round on a float returns the nearest int with halves going up, so 99.5 becomes 100
        // and 99.4 becomes 99.
        return MathUtils.getDecimalString(Math.round(grandTotal));
    }

    public static String getGrandTotal(String grandTotal) {
        return getGrandTotal(MathUtils.getFloat(grandTotal));
    }

    /**
     * Difference between the rounded grand total and the subtotal; for "100" and "99.6" it is
     * about 0.4, and negative when rounding went down.
     */
    public static String getRoundedOff(String grandTotal, String subTotal) {
        return MathUtils.getDecimalString(MathUtils.getFloat(grandTotal) - MathUtils.getFloat(subTotal));
    }

    public static String getTaxableAmount(ArrayList<CartModel> cartModelArrayList) {
        float taxableAmount = 0;
        for (CartModel cartModel : cartModelArrayList) {
            taxableAmount += (cartModel.getTaxablePrice() * cartModel.getQuantity());
        }

        return MathUtils.getDecimalString(taxableAmount);
    }

    public static String getIGSTAmount(ArrayList<CartModel> cartModelArrayList) {
        float igst = 0;
        for (CartModel cartModel : cartModelArrayList) {
            if (cartModel.isIGST()) {
                // For a line of taxable price 50 and quantity 2, the base passed in is 100,
                // together with that line's IGST percentage.
                igst += MathUtils.getPercentageValue(cartModel.getTaxablePrice() * cartModel.getQuantity(), cartModel.getIgstPercentage());
            }
        }

        return MathUtils.getDecimalString(igst);
    }

    public static String getCGSTAmount(ArrayList<CartModel> cartModelArrayList) {
        float cgst = 0;
        for (CartModel cartModel : cartModelArrayList) {
            if (!cartModel.isIGST()) {
                cgst += MathUtils.getPercentageValue(cartModel.getTaxablePrice() * cartModel.getQuantity(), cartModel.getCgstPercentage());
            }
        }

        return MathUtils.getDecimalString(cgst);
    }

    public static String getSGSTAmount(ArrayList<CartModel> cartModelArrayList) {
        float sgst = 0;
        for (CartModel cartModel : cartModelArrayList) {
            if (!cartModel.isIGST()) {
                sgst += MathUtils.getPercentageValue(cartModel.getTaxablePrice() * cartModel.getQuantity(), cartModel.getSgstPercentage());
            }
        }

        return MathUtils.getDecimalString(sgst);
    }
}
