/*
 * Build settings for the app: compile-time names, codes and feature switches, plus a storage
 * directory path worked out when the class loads.
 */
package com.aldatro.iiot.constants;

import android.os.Environment;

import java.io.File;

public class AppConfig {

    //app default value
    public static final String appName = "AllPOS";

    public static final String packageName = Constants.packageName;
    public static final String productName = "POS AOAX OFFLINE";
    public static final String productCode = "ANDPOSAOAXO";
    public static final String moduleType = Constants.moduleType;

    public static final String defaultPackage = "com.aldatro.iiot";
    public static final boolean billTypeInSpinner = false;

    public static final boolean isLicenceRequired = true;
    public static final boolean isLoginRequired = true;
    public static final boolean isSecondDisplayRequired = true;
    public static final boolean isKOTRequired = false;

    /**
     * Not a constant, so it is computed at class load: for a storage path /storage/emulated/0 it
     * gives /storage/emulated/0/AllPOS_Tab_OfflineH/, ending with a separator.
     */
    public static final String appDirectory = Environment.getExternalStorageDirectory().getPath() + File.separator + appName + "_" + moduleType + File.separator;

}
