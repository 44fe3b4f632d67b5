/*
 * Groups a target printer's IP and port with the product rows to print on it. The list reference
 * passed in is stored and returned as is, so changes made through the getter show up here.
 */
package com.aldatro.iiot.model;

import java.util.ArrayList;

public class KOTPrintModel {
    private String printerIP, printerPort;
    private ArrayList<String[]> productDetails;

    public KOTPrintModel(String printerIP, String printerPort, ArrayList<String[]> productDetails) {
        this.printerIP = printerIP;
        this.printerPort = printerPort;
        this.productDetails = productDetails;
    }

    public String getPrinterIP() {
        return printerIP;
    }

    public String getPrinterPort() {
        return printerPort;
    }

    public ArrayList<String[]> getProductDetails() {
        return productDetails;
    }

}
