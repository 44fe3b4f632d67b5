/*
 * Holds distinct integer codes for file manager, storage, USB, Bluetooth and phone-state requests.
 * Keep every value unique, so that each result can be matched to its request.
 */
package com.aldatro.iiot.constants;

public class RequestCodes {
    public static final int FILEMANAGER_REQ_CODE = 10;
    public static final int STORAGE_READ_PERMISSION_REQ_CODE = 20;
    public static final int STORAGE_WRITE_PERMISSION_REQ_CODE = 30;
    public static final int USB_PERMISSION_REQ_CODE = 40;
    public static final int ENABLE_BLUETOOTH_REQ_CODE = 50;
    public static final int READ_PHONE_STATE = 60;
}
