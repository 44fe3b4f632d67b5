/*
 * Carries one product's catalogue record: codes, category, unit, shelf life, stock alert level, a
 * price and a discount for each of five service types, three tax rates, an image and kitchen
 * routing. Two yes/no flags arrive as Strings, and their getters turn them into booleans by
 * counting only "1" as true. The five prices are the only values that can change after
 * construction; everything else is fixed by the constructor.
 */
package com.aldatro.iiot.model;

import java.io.Serializable;

public class ProductModel implements Serializable {

    /**
     * isWeighable is held as text, and getIsWeighable reads it as a flag.
     */
    private String productMasterID, productCode, productName, eanCode, hsnCode, productCategory, uom, isWeighable;
    private int expiryDays;
    /**
     * Each price tier (non-AC, AC, takeaway, delivery, special) has a matching discount field in
     * the same order; sgst, cgst and igst are plain floats with no range check.
     */
    private float alertQuantity, nonAcPrice, acPrice, takeawayPrice, deliveryPrice, specialPrice,
            discountNonAc, discountAc, discountTakeaway, discountDelivery, discountSpecial, sgst, cgst, igst;
    /**
     * Held as raw bytes and handed back as the same array by getProductImage; it is never decoded
     * here.
     */
    private byte[] productImage;
    private String activeStatus, printKOT, kitchenDepartment;

    /**
     * All 27 values are passed by position, including fifteen consecutive floats, so an ordering
     * slip compiles and silently moves a price into a discount or tax slot; the tax rates arrive
     * as sgst, cgst, igst.
     */
    public ProductModel(String productMasterID, String productCode, String productName, String eanCode,
                        String hsnCode, String productCategory, String uom, String isWeighable, int expiryDays, float alertQuantity,
                        float nonAcPrice, float acPrice, float takeawayPrice, float deliveryPrice, float specialPrice,
                        float discountNonAc, float discountAc, float discountTakeaway, float discountDelivery, float discountSpecial,
                        float sgst, float cgst, float igst, byte[] productImage, String activeStatus, String printKOT, String kitchenDepartment) {
        this.productMasterID = productMasterID;
        this.productCode = productCode;
        this.productName = productName;

        this.eanCode = eanCode;
        this.hsnCode = hsnCode;
        this.productCategory = productCategory;

        this.uom = uom;
        this.isWeighable = isWeighable;
        this.expiryDays = expiryDays;
        this.alertQuantity = alertQuantity;

        this.nonAcPrice = nonAcPrice;
        this.acPrice = acPrice;
        this.takeawayPrice = takeawayPrice;
        this.deliveryPrice = deliveryPrice;
        this.specialPrice = specialPrice;

        this.discountNonAc = discountNonAc;
        this.discountAc = discountAc;
        this.discountTakeaway = discountTakeaway;
        this.discountDelivery = discountDelivery;
        this.discountSpecial = discountSpecial;

        this.sgst = sgst;
        this.cgst = cgst;
        this.igst = igst;

        this.productImage = productImage;
        this.activeStatus = activeStatus;
        this.printKOT = printKOT;
        this.kitchenDepartment = kitchenDepartment;
    }

    /**
     * Unlike isWeighable and printKOT, the status is returned as the raw String with no
     * interpretation.
     */
    public String getActiveStatus() {
        return activeStatus;
    }

    public String getEanCode() {
        return eanCode;
    }

    public String getHsnCode() {
        return hsnCode;
    }

    public float getAlertQuantity() {
        return alertQuantity;
    }

    public String getProductCategory() {
        return productCategory;
    }

    public int getExpiryDays() {
        return expiryDays;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductMasterID() {
        return productMasterID;
    }

    public String getProductName() {
        return productName;
    }

    public String getUom() {
        return uom;
    }

    /**
     * True only for "1" in any case; "0", "true" or "yes" all give false. The field must be
     * non-null, because equalsIgnoreCase is called on it directly.
     */
    public boolean getIsWeighable() {
        return isWeighable.equalsIgnoreCase("1");
    }

    public float getNonAcPrice() {
        return nonAcPrice;
    }

    /**
     * Price setters let a price be overridden after loading. There are no setters for the matching
     * discounts or tax rates, so those stay as constructed.
     */
    public void setNonAcPrice(float nonAcPrice) {
        this.nonAcPrice = nonAcPrice;
    }

    public void setAcPrice(float acPrice) {
        this.acPrice = acPrice;
    }

    public void setTakeawayPrice(float takeawayPrice) {
        this.takeawayPrice = takeawayPrice;
    }

    public void setDeliveryPrice(float deliveryPrice) {
        this.deliveryPrice = deliveryPrice;
    }

    public void setSpecialPrice(float specialPrice) {
        this.specialPrice = specialPrice;
    }

    public float getAcPrice() {
        return acPrice;
    }

    public float getTakeawayPrice() {
        return takeawayPrice;
    }

    public float getDeliveryPrice() {
        return deliveryPrice;
    }

    public float getSpecialPrice() {
        return specialPrice;
    }

    public float getDiscountNonAc() {
        return discountNonAc;
    }

    public float getDiscountAc() {
        return discountAc;
    }

    public float getDiscountTakeaway() {
        return discountTakeaway;
    }

    public float getDiscountDelivery() {
        return discountDelivery;
    }

    public float getDiscountSpecial() {
        return discountSpecial;
    }

    public float getCgst() {
        return cgst;
    }

    public float getIgst() {
        return igst;
    }

    public float getSgst() {
        return sgst;
    }

    public byte[] getProductImage() {
        return productImage;
    }

    public String getKitchenDepartment() {
        return kitchenDepartment;
    }

    /**
     * Same rule as getIsWeighable: only "1" yields true, and a null printKOT throws
     * NullPointerException.
     */
    public boolean getPrintKOT() {
        return printKOT.equalsIgnoreCase("1");
    }
}
