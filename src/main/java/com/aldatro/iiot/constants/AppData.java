/*
 * Holds app-wide settings and session state as public static fields that any code can read or
 * assign; nothing in this class loads or saves them. Strings start as "" and booleans as false, so
 * code that reads a field before it is filled sees "not set" rather than null. The values last
 * only as long as the process, and each field has one copy shared by every screen.
 */
package com.aldatro.iiot.constants;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class AppData {

    //PRINTER SETTINGS
    public static String terminalID = "";

    public static String defaultPrinterWidth = "";
    public static boolean printInvoice = false;
    public static boolean openDrawer = false;
    public static boolean printKOT = false;
    public static boolean printToken = false;
    public static boolean enableTouchSound = false;
    public static boolean showTables = false;

    //Print invoice item details layout
    public static boolean isPrintGSTSummary = false;
    public static boolean isPrintTaxColumn = false;
    public static boolean isPrintAmountWords = false;

    //bill printer connection
    public static String defaultPrinterConnection = "";
    public static String usbPrinter = "";
    public static String bluetoothPrinter = "";
    public static String wifiPrinter = "";
    public static String wifiPrinterPort = "";
    public static String vcpPrinter = "";
    public static String internalPrinter = "";
    public static String internalPort = "";

    //label printer connection
    public static String defaultScaleConnection = "";
    public static String usbScale = "";
    public static String bluetoothScale = "";
    public static String wifiScale = "";
    public static String wifiScalePort = "";
    public static String vcpScale = "";

    //bill default
    public static String defaultBillType = "";
    public static String customPRNPath = "";
    public static String defaultLabelDesign = "";
    public static boolean isCustomDesign = false;



    //PRINT ELEMENTS
    public static boolean cashReception = false;
    public static boolean showPriceInDashboard = false;

    public static boolean isPrintHeader1 = false;
    public static boolean isPrintHeader2 = false;
    public static boolean isPrintBillType = false;
    public static boolean isPrintCustomerDetails = false;
    public static boolean isPrintOrganization = false;
    public static boolean isPrintFooter1 = false;
    public static boolean isPrintFooter2 = false;

    //BILL SERIES
    public static String beforeFeedKot = "";
    public static String afterFeedKot = "";
    public static String beforeFeed = "";
    public static String afterFeed = "";
    public static String billPrefix = "";
    public static String shopName = "";
    public static String headerText1 = "";
    public static String headerText2 = "";
    public static String footerText1 = "";
    public static String footerText2 = "";
    public static String addressLine1 = "";
    public static String addressLine2 = "";
    public static String location = "";
    public static String cityDistrict = "";
    public static String pinCode = "";
    public static String state = "";
    public static String stateCode = "";
    public static String country = "";
    public static String gstNumber = "";
    public static String cinNumber = "";
    public static String userEmail = "";
    public static boolean isPrintLogo = false;
    public static boolean isPrintQRCode = false;
    /**
     * Unlike the text fields this starts as null, so readers must check it before drawing.
     */
    public static Bitmap organizationImage;

    //SALES CONTROL
    public static boolean isNonAcVisible = false;
    public static boolean isAcVisible = false;
    public static boolean isTakeawayVisible = false;
    public static boolean isDeliveryVisible = false;
    public static boolean isSpecialVisible = false;

    //LICENCE
    public static String licenceNumber = "";
    public static String licenceType = "";
    public static String licencedDevice = "";
    public static String productSerial = "";
    public static String expiryDate = "";
    public static String activatedDate = "";
    public static boolean isExtendLicence = false;

    //BRANCH - ORGANISATION
    public static String branchName = "";
    public static String branchCode = "";
    public static String organizationCode = "";
    public static String organizationName = "";
    /**
     * Starts at 0 until assigned; Constants.timeZoneMinutes is a fixed 330 and is a separate
     * value.
     */
    public static int timeZone;

    //LOGIN
    public static String employeeCode = "";
    public static String employeeName = "";
    public static String employeeRightsGroup = "";
    public static String employeeDesignation = "";
    public static String employeeDepartment = "";


    /**
     * Each list is created once at class load and shared; assigning a new list to the field leaves
     * anyone still holding the old reference with the old contents.
     */
    public static ArrayList<String> weekDays = new ArrayList<>();
    public static ArrayList<String> monthDays = new ArrayList<>();

    /**
     * Current customer and table selection; an empty string means none has been chosen.
     */
    public static String customerName = "";
    public static String customerCode = "";
    public static String tableName = "";
    public static String floorName = "";

}
