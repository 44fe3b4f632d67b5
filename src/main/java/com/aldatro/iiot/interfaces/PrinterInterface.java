/*
 * Print-run callbacks; KOTJunction forwards onStart and reports completion or an error count.
 */
package com.aldatro.iiot.interfaces;

public interface PrinterInterface {
    void onStart();

    void onConnectingPrinter();

    void onCompleted();

    void onError(String error);
}
