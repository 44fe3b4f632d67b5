/*
 * Names the string keys for settings, licence data and passed objects, one constant per key. The
 * values are plain case-sensitive text, and every value in the class differs from every other, so
 * no two constants address the same entry. Many values repeat an AppData field name exactly, such
 * as "shopName" and AppData.shopName, but only by spelling, so renaming one side does not update
 * the other.
 */
package com.aldatro.iiot.constants;

public class Keys {

    public static final String KEY_BUSINESS_TYPE = "businessType";
    public static final String KEY_IS_FREE_TRIAL = "isFreeTrial";

    /**
     * "expiryDate" matches the AppData field, while KEY_ACT_DATE is "activationDate" and the
     * AppData field is activatedDate.
     */
    public static final String KEY_LICENCE_NUMBER = "licenceNumber";
    public static final String KEY_LICENCED_DEVICE = "licencedDevice";
    public static final String KEY_LICENCE_TYPE = "licenceType";
    public static final String KEY_PRODUCT_SERIAL = "productSerial";
    public static final String KEY_EXP_DATE = "expiryDate";
    public static final String KEY_ACT_DATE = "activationDate";

    public static final String KEY_TERMINAL_ID = "terminalID";
    public static final String KEY_USER_EMAIL = "userEmail";
    public static final String KEY_SHOP_NAME = "shopName";

    /**
     * Each value here is spelled exactly like the AppData field of the same purpose, e.g.
     * "billPrefix" and AppData.billPrefix.
     */
    public static final String KEY_BEFORE_FEED_KOT = "beforeFeedKot";
    public static final String KEY_AFTER_FEED_KOT = "afterFeedKot";
    public static final String KEY_BEFORE_FEED = "beforeFeed";
    public static final String KEY_AFTER_FEED = "afterFeed";
    public static final String KEY_BILL_PREFIX = "billPrefix";
    public static final String KEY_HEADER_TEXT1 = "headerText1";
    public static final String KEY_HEADER_TEXT2 = "headerText2";
    public static final String KEY_FOOTER_TEXT1 = "footerText1";
    public static final String KEY_FOOTER_TEXT2 = "footerText2";

    public static final String KEY_IS_PRINT_GST_SUMMARY = "isPrintGSTSummary";
    public static final String KEY_IS_PRINT_TAX_COLUMN = "isPrintTaxColumn";
    public static final String KEY_IS_PRINT_AMOUNT_WORDS = "isPrintAmountWords";

    /**
     * The bill printer keys match the AppData connection fields one for one, including the port
     * keys.
     */
    public static final String KEY_DEFAULT_PRINTER_CONNECTION = "defaultPrinterConnection";
    public static final String KEY_DEFAULT_PRINTER_WIDTH = "defaultPrinterWidth";
    public static final String KEY_USB_PRINTER = "usbPrinter";
    public static final String KEY_BLUETOOTH_PRINTER = "bluetoothPrinter";
    public static final String KEY_WIFI_PRINTER = "wifiPrinter";
    public static final String KEY_WIFI_PRINTER_PORT = "wifiPrinterPort";
    public static final String KEY_VCP_PRINTER = "vcpPrinter";
    public static final String KEY_INTERNAL_PRINTER = "internalPrinter";
    public static final String KEY_INTERNAL_PORT = "internalPort";

    /**
     * The values match the AppData scale fields one for one, e.g. "wifiScalePort" and
     * AppData.wifiScalePort.
     */
    public static final String KEY_DEFAULT_SCALE_CONNECTION = "defaultScaleConnection";
    public static final String KEY_USB_SCALE = "usbScale";
    public static final String KEY_BLUETOOTH_SCALE = "bluetoothScale";
    public static final String KEY_WIFI_SCALE = "wifiScale";
    public static final String KEY_WIFI_SCALE_PORT = "wifiScalePort";
    public static final String KEY_VCP_SCALE = "vcpScale";

    public static final String KEY_DEFAULT_BILL_TYPE = "defaultBillType";
    /**
     * The value is "defaultDesign", while the AppData field is named defaultLabelDesign.
     */
    public static final String KEY_DEFAULT_DESIGN = "defaultDesign";
    public static final String KEY_CUSTOM_PRN_PATH = "customPRNPath";
    public static final String KEY_IS_CUSTOM_DESIGN = "isCustomDesign";

    public static final String KEY_IS_PRINT_QR_CODE = "isPrintQRCode";

    public static final String KEY_IS_PRINT_LOGO = "isPrintLogo";
    /**
     * The constant names leave out "IS", but the values keep the "is" prefix, matching
     * AppData.isPrintHeader1 and the others.
     */
    public static final String KEY_PRINT_HEADER1 = "isPrintHeader1";
    public static final String KEY_PRINT_HEADER2 = "isPrintHeader2";
    public static final String KEY_PRINT_FOOTER1 = "isPrintFooter1";
    public static final String KEY_PRINT_FOOTER2 = "isPrintFooter2";

    public static final String KEY_IS_NONAC_VISIBLE = "isNonAcVisible";
    public static final String KEY_IS_AC_VISIBLE = "isAcVisible";
    public static final String KEY_IS_PRINT_CUST_DETAILS = "isPrintCustomerDetails";
    public static final String KEY_IS_PRINT_ORG_DETAILS = "isPrintOrganization";

    public static final String KEY_IS_PRINT_BILL_TYPE = "isPrintBillType";
    public static final String KEY_PRINT_INVOICE = "printInvoice";
    public static final String KEY_PRINT_KOT = "printKOT";
    public static final String KEY_PRINT_TOKEN = "printToken";
    public static final String KEY_OPEN_DRAWER = "openDrawer";
    public static final String KEY_SHOW_CASH_RECEPTION = "cashReception";
    public static final String KEY_SHOW_PRICE_DASHBOARD = "showPriceInDashboard";
    public static final String KEY_ENABLE_TOUCH_SOUND = "enableTouchSound";

    public static final String KEY_SHOW_TABLES = "showTables";
    public static final String KEY_IS_TAKEAWAY_VISIBLE = "isTakeawayVisible";
    public static final String KEY_IS_DELIVERY_VISIBLE = "isDeliveryVisible";
    public static final String KEY_IS_SPECIAL_VISIBLE = "isSpecialVisible";

    public static final String KEY_ADMIN_USERNAME = "adminUsername";
    public static final String KEY_ADMIN_PASSWORD = "adminPassword";

    /**
     * These name objects and choices rather than settings; no AppData field is spelled like any of
     * these values.
     */
    public static final String KEY_PRODUCT_MODEL = "productModel";
    public static final String KEY_REPORT_TYPE = "reportType";
    public static final String KEY_TRANSACTION_MODEL = "transactionModel";
    public static final String KEY_EMPLOYEE_MODEL = "employeeModel";
    public static final String KEY_CONTACT_TYPE = "contactType";
    public static final String KEY_CONTACT_MODEL = "contactModel";
    public static final String KEY_CART_MODEL = "cartModel";

    /**
     * Selection keys; the values differ from the AppData fields customerName and tableName.
     */
    public static final String KEY_SELECT_CUSTOMER = "selectCustomer";
    public static final String KEY_SELECT_TABLE= "selectTable";
}
