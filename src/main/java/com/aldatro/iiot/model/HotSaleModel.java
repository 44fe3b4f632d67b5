/*
 * Holds one product's name with a sale value and sale percentage, taken exactly as passed in. It
 * computes nothing and has no setters.
 */
package com.aldatro.iiot.model;

import java.io.Serializable;

public class HotSaleModel implements Serializable {
    private String productName;
    private float saleValue;
    private float salePercentage;

    public HotSaleModel(String productName, float saleValue, float salePercentage) {
        this.productName = productName;
        this.saleValue = saleValue;
        this.salePercentage = salePercentage;
    }

    public String getProductName() {
        return productName;
    }

    public float getSaleValue() {
        return saleValue;
    }

    public float getSalePercentage() {
        return salePercentage;
    }
}
