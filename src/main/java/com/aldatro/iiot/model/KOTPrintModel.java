package com.aldatro.iiot.model;

import java.util.ArrayList;

/**
 * The target printer address and the product rows to print on it; each row is a raw string array.
 */
public class KOTPrintModel {
    private String printerIP, pritnerPort;
    private ArrayList<String[]> productDetails;

    public KOTPrintModel(String printerIP, String pritnerPort, ArrayList<String[]> productDetails) {
        this.printerIP = printerIP;
        this.pritnerPort = pritnerPort;
        this.productDetails = productDetails;
    }

    public String getPrinterIP() {
        return printerIP;
    }

    public String getPritnerPort() {
        return pritnerPort;
    }

    public ArrayList<String[]> getProductDetails() {
        return productDetails;
    }

}
