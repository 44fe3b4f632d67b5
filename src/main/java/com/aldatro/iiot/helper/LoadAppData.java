/*
 * Copies the stored organization record and the app's saved preferences into static fields of
 * AppData in one pass. loadAll reads the record through DBHelper, then each setting through
 * MySharedPrefs, which falls back to null for strings and false for booleans unless a default is
 * given. Any exception stops the copy at that point, leaving earlier fields updated and later ones
 * unchanged, and it is only logged.
 */
package com.aldatro.iiot.helper;

import android.content.Context;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.model.OrganizationModel;

public class LoadAppData {

    MySharedPrefs sharedPrefs;
    DBHelper dbHelper;

    public LoadAppData(Context context) {
        sharedPrefs = new MySharedPrefs(context);
        dbHelper = new DBHelper(context);
    }

    public void loadAll() {
        try {

            // The organization record is read first, so a failure here or a null result also skips
            // every preference below.
            OrganizationModel om = dbHelper.getOrganizationDetails();

            AppData.organizationCode = om.getOrganizationCode();
            AppData.organizationName = om.getOrganizationName();
            AppData.branchCode = om.getBranchCode();
            AppData.branchName = om.getBranchName();
            AppData.gstNumber = om.getGstNumber();
            AppData.cinNumber = om.getCinNumber();

            AppData.timeZone = om.getTimeZone();
            AppData.addressLine1 = om.getAddressLine1();
            AppData.addressLine2 = om.getAddressLine2();

            AppData.location = om.getLocation();

            AppData.cityDistrict = om.getCityDistrict();
            AppData.state = om.getState();
            AppData.stateCode = om.getStateCode();

            AppData.pinCode = om.getPinCode();
            AppData.country = om.getCountry();

            AppData.organizationImage = om.getOrganizationImage();

            // Keys must match the ones FirstLoad writes; this one is seeded there, so it has a
            // value once seeding has run.
            AppData.defaultPrinterConnection = sharedPrefs.getString("defaultPrinterConnection");

            AppData.defaultScaleConnection = sharedPrefs.getString("defaultScaleConnection");
            AppData.defaultPrinterWidth = sharedPrefs.getString("defaultPrinterWidth");

            AppData.internalPrinter = sharedPrefs.getString("internalPrinter");
            // FirstLoad seeds none of the Bluetooth, Wi-Fi, USB or VCP printer keys, so these read
            // null until they are stored.
            AppData.bluetoothPrinter = sharedPrefs.getString("bluetoothPrinter");
            AppData.wifiPrinter = sharedPrefs.getString("wifiPrinter");
            AppData.wifiPrinterPort = sharedPrefs.getString("wifiPrinterPort");
            AppData.usbPrinter = sharedPrefs.getString("usbPrinter");
            AppData.vcpPrinter = sharedPrefs.getString("vcpPrinter");
            AppData.internalPort = sharedPrefs.getString("internalPort");

            AppData.bluetoothScale = sharedPrefs.getString("bluetoothScale");
            AppData.wifiScale = sharedPrefs.getString("wifiScale");
            AppData.wifiScalePort = sharedPrefs.getString("wifiScalePort");
            AppData.usbScale = sharedPrefs.getString("usbScale");
            // FirstLoad seeds vcpScale as an empty string, so after seeding it reads "" rather
            // than null.
            AppData.vcpScale = sharedPrefs.getString("vcpScale");

            AppData.billPrefix = sharedPrefs.getString("billPrefix");
            AppData.terminalID = sharedPrefs.getString("terminalID");

            // getBoolean without a default yields false for a missing key, so a flag that was
            // never stored counts as off.
            AppData.enableTouchSound = sharedPrefs.getBoolean("enableTouchSound");
            AppData.showPriceInDashboard = sharedPrefs.getBoolean("showPriceInDashboard");

            // These two pass an empty string as the default, so callers get "" instead of null
            // when the key is unset.
            AppData.customPRNPath = sharedPrefs.getString("customPRNPath", "");
            AppData.shopName = sharedPrefs.getString("shopName", "");

            AppData.isCustomDesign = sharedPrefs.getBoolean("isCustomDesign");
            // The preference key is defaultDesign, although the field is defaultLabelDesign.
            AppData.defaultLabelDesign = sharedPrefs.getString("defaultDesign", "");
            // The default matches the value FirstLoad seeds, so the bill type is the same whether
            // or not seeding ran.
            AppData.defaultBillType = sharedPrefs.getString("defaultBillType", "DineIn (Non-AC)");

            AppData.printInvoice = sharedPrefs.getBoolean("printInvoice");
            // printToken, openDrawer, printKOT and cashReception are not seeded by FirstLoad, so
            // they start as false.
            AppData.printToken = sharedPrefs.getBoolean("printToken");
            AppData.isNonAcVisible = sharedPrefs.getBoolean("isNonAcVisible");
            AppData.isAcVisible = sharedPrefs.getBoolean("isAcVisible");
            AppData.isTakeawayVisible = sharedPrefs.getBoolean("isTakeawayVisible");
            AppData.isDeliveryVisible = sharedPrefs.getBoolean("isDeliveryVisible");
            AppData.isSpecialVisible = sharedPrefs.getBoolean("isSpecialVisible");
            AppData.showTables = sharedPrefs.getBoolean("showTables");
            AppData.openDrawer = sharedPrefs.getBoolean("openDrawer");
            AppData.printKOT = sharedPrefs.getBoolean("printKOT");
            AppData.cashReception = sharedPrefs.getBoolean("cashReception");

            // Header and footer texts have no seeded value and read null until they are set.
            AppData.headerText1 = sharedPrefs.getString("headerText1");
            AppData.headerText2 = sharedPrefs.getString("headerText2");
            AppData.footerText1 = sharedPrefs.getString("footerText1");
            AppData.footerText2 = sharedPrefs.getString("footerText2");

            AppData.beforeFeed = sharedPrefs.getString("beforeFeed");
            AppData.afterFeed = sharedPrefs.getString("afterFeed");
            AppData.beforeFeedKot = sharedPrefs.getString("beforeFeedKot");
            AppData.afterFeedKot = sharedPrefs.getString("afterFeedKot");

            AppData.isPrintHeader1 = sharedPrefs.getBoolean("isPrintHeader1");
            AppData.isPrintHeader2 = sharedPrefs.getBoolean("isPrintHeader2");
            AppData.isPrintFooter1 = sharedPrefs.getBoolean("isPrintFooter1");
            AppData.isPrintFooter2 = sharedPrefs.getBoolean("isPrintFooter2");
            AppData.isPrintLogo = sharedPrefs.getBoolean("isPrintLogo");
            AppData.isPrintOrganization = sharedPrefs.getBoolean("isPrintOrganization");
            AppData.isPrintCustomerDetails = sharedPrefs.getBoolean("isPrintCustomerDetails");

            AppData.isPrintAmountWords = sharedPrefs.getBoolean("isPrintAmountWords");
            AppData.isPrintQRCode = sharedPrefs.getBoolean("isPrintQRCode");
            AppData.isPrintGSTSummary = sharedPrefs.getBoolean("isPrintGSTSummary");
            // The only boolean here that defaults to true when its key is missing.
            AppData.isPrintBillType = sharedPrefs.getBoolean("isPrintBillType", true);

            AppData.isPrintTaxColumn = sharedPrefs.getBoolean("isPrintTaxColumn");

            LogUtils.i("App data loaded");

        } catch (Exception e) {
            // LogUtils.e writes only while debug logging is on, so with it off a failed load
            // leaves no log entry.
            LogUtils.e(e);
        }
    }
}
