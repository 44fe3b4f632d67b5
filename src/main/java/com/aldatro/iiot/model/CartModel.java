/*
 * Represents one cart line: a product snapshot plus price, discount, quantity and GST rates. It
 * derives per-unit and total prices from these values. taxablePrice holds the discounted pre-tax
 * price and is computed in the constructors or replaced by setters; it is not recomputed when base
 * price or discount change. Unit price adds either IGST alone or CGST plus SGST, depending on
 * isIGST, and rounds to 0.05, and every total and tax-exclusive figure builds on that rounded
 * value.
 */
package com.aldatro.iiot.model;

import com.aldatro.iiot.utils.MathUtils;

import java.io.Serializable;

public class CartModel implements Serializable {
    private String productCode, productName, hsnCode, eanCode, productCategory;
    private float basePrice, discountPercentage, quantity, taxablePrice;
    private float cgstPercentage, sgstPercentage, igstPercentage;
    private boolean isIGST, isPrintKOT;
    /**
     * Public, and also exposed through isWeighable(), so it can be set directly on an existing
     * line.
     */
    public boolean isWeighable;
    private String kitchenDepartment;

    /**
     * Copies the product's codes, tax rates and kitchen settings at this moment. Later edits to
     * the product do not reach this line. taxablePrice is fixed here from basePrice less
     * discountPercentage.
     */
    public CartModel(ProductModel productModel, float basePrice, float discountPercentage, float quantity, boolean isIGST) {
        this.productCode = productModel.getProductCode();
        this.productName = productModel.getProductName();
        this.hsnCode = productModel.getHsnCode();
        this.eanCode = productModel.getEanCode();
        this.productCategory = productModel.getProductCategory();
        this.cgstPercentage = productModel.getCgst();
        this.sgstPercentage = productModel.getSgst();
        this.igstPercentage = productModel.getIgst();
        this.kitchenDepartment = productModel.getKitchenDepartment();
        this.isPrintKOT = productModel.getPrintKOT();
        this.basePrice = basePrice;
        this.discountPercentage = discountPercentage;
        this.isWeighable = productModel.getIsWeighable();
        this.quantity = quantity;
        this.isIGST = isIGST;
        this.taxablePrice = MathUtils.removePercentage(basePrice, discountPercentage);
    }

    /**
     * kitchenDepartment and eanCode stay null here, and isPrintKOT and isWeighable stay false,
     * because this constructor never assigns them.
     */
    public CartModel(String productCode, String productName, String hsnCode, String productCategory,
                     float cgstPercentage, float sgstPercentage, float igstPercentage,
                     float basePrice, float discount, float discountPercentage, float quantity, boolean isIGST) {
        this.productCode = productCode;
        this.productName = productName;
        this.hsnCode = hsnCode;
        this.productCategory = productCategory;
        this.cgstPercentage = cgstPercentage;
        this.sgstPercentage = sgstPercentage;
        this.igstPercentage = igstPercentage;
        this.discountPercentage = discountPercentage;
        this.quantity = quantity;
        this.isIGST = isIGST;
        this.basePrice = basePrice;
        this.taxablePrice = MathUtils.removePercentage(basePrice, discountPercentage);
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductCategory() {
        return productCategory;
    }

    public String getKitchenDepartment() {
        return kitchenDepartment;
    }

    public boolean isPrintKOT() {
        return isPrintKOT;
    }

    public float getBasePrice() {
        return basePrice;
    }

    /**
     * Only basePrice changes. taxablePrice keeps its old value, so setTaxablePrice is needed for
     * the unit price to follow.
     */
    public void setBasePrice(float basePrice) {
        this.basePrice = basePrice;
    }

    /**
     * Does not recompute taxablePrice, so getUnitPrice ignores the new discount until
     * setTaxablePrice is called.
     */
    public void setDiscountPercentage(float discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public void setTaxablePrice(float taxablePrice) {
        this.taxablePrice = taxablePrice;
    }

    public String getHsnCode() {
        return hsnCode;
    }

    public String getEanCode() {
        return eanCode;
    }

    public float getCgstPercentage() {
        return cgstPercentage;
    }

    public float getQuantity() {
        return quantity;
    }

    public float getDiscountPercentage() {
        return discountPercentage;
    }

    public boolean isWeighable() {
        return isWeighable;
    }

    public float getSgstPercentage() {
        return sgstPercentage;
    }

    public float getIgstPercentage() {
        return igstPercentage;
    }

    public boolean isIGST() {
        return isIGST;
    }

    public float getTaxablePrice() {//final discounted taxable price
        return taxablePrice;
    }

    /**
     * Removes tax from the already rounded unit price, so the result reflects the 0.05 rounding,
     * not the raw taxablePrice.
     */
    public float getTaxExclusivePrice() {
        if (isIGST) {
            return MathUtils.getTaxExclusivePrice(getUnitPrice(), igstPercentage);
        } else {
            return MathUtils.getTaxExclusivePrice(getUnitPrice(), sgstPercentage + cgstPercentage);
        }
    }

    /**
     * Applies IGST when isIGST is set, otherwise the sum of CGST and SGST. Example of the
     * rounding: a tax-inclusive 105.03 becomes 105.03 × 20 = 2100.6, which rounds to 2101, and
     * 2101 / 20 = 105.05.
     */
    public float getUnitPrice() {
        if (isIGST) {
            //rounds to the nearest 0.05
            return (float) Math.round(MathUtils.getTaxInclusivePrice(taxablePrice, igstPercentage) * 20) / 20;
        } else {
            return (float) Math.round(MathUtils.getTaxInclusivePrice(taxablePrice, (cgstPercentage + sgstPercentage)) * 20) / 20;
        }
    }

    /**
     * Takes a tax-inclusive price and works backward. Discount is cleared and basePrice equals
     * taxablePrice, so getSavedAmount becomes 0 and getUnitPrice returns this price re-rounded to
     * 0.05.
     */
    public void setUnitPrice(float unitPrice) {
        if (isIGST) {
            discountPercentage = 0;
            basePrice = MathUtils.getTaxExclusivePrice(unitPrice, igstPercentage);
            taxablePrice = basePrice;
        } else {
            discountPercentage = 0;
            basePrice = MathUtils.getTaxExclusivePrice(unitPrice, (cgstPercentage + sgstPercentage));
            taxablePrice = basePrice;
        }
    }

    /**
     * Uses the rounded unit price times a float quantity, so fractional quantities work. For
     * example, 105.05 × 2 = 210.1.
     */
    public float getTotalPrice() {
        return getUnitPrice() * quantity;
    }

    /**
     * Tax-inclusive price from the undiscounted basePrice, with no 0.05 rounding, for comparison
     * with getUnitPrice.
     */
    public float getOriginalPrice() {
        if (isIGST) {
            return MathUtils.getTaxInclusivePrice(basePrice, igstPercentage);
        } else {
            return MathUtils.getTaxInclusivePrice(basePrice, (cgstPercentage + sgstPercentage));
        }
    }

    /**
     * Pre-tax discount per unit times quantity. For example, base 100, taxable 90 and quantity 3
     * give 30.
     */
    public float getSavedAmount() {
        return (getBasePrice() - getTaxablePrice()) * getQuantity();
    }
}
