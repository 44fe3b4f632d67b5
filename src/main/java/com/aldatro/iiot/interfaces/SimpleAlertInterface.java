/*
 * Callback with confirm, cancel and a neutral action identified by a string id.
 */
package com.aldatro.iiot.interfaces;

public interface SimpleAlertInterface {
    void onConfirm();
    void onCancel();
    void onNeutral(String actionId);
}
