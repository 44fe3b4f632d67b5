/*
 * Fixed values shared across the app: update locations, bill statuses, tax slabs, connection and
 * unit names, staff and location lists, report type ids and price groups. Most fields are
 * compile-time String or int constants, which the compiler copies into the code that uses them.
 * Arrays and the tax list are final references only, so their contents can still be changed at run
 * time.
 */
package com.aldatro.iiot.constants;

import java.util.ArrayList;

public class Constants {
    /**
     * Not final, so unlike VERSION_URL it can be reassigned at run time.
     */
    public static String UPDATE_URL = "https://pos-updates.example/minipos/pos_tabh_offline.apk";
    public static final String VERSION_URL = "https://pos-updates.example/minipos/pos_tabh_offline_android_update.json";

    /**
     * 330 minutes is 5 hours 30 minutes.
     */
    public static final int timeZoneMinutes = 330;
    /**
     * Resolves to "com.aldatro.iiot.pos_tabh_offline", the same package as the imported R class.
     * AppConfig.packageName reads this back; both sides are compile-time constants, so the cross
     * reference has no class-loading order problem.
     */
    public static final String packageName =AppConfig.defaultPackage +".pos_tabh_offline";
    public static final String appName = "AllPOS";
    public static final String moduleType = "Tab_OfflineH";
    public static final String prefixSplitter = "-";
    public static final int contactCustomer = 2;
    public static final int contactSupplier = 4;


    /**
     * The forward references work because the four statuses are constant variables, set before
     * this array is built; if one stopped being a compile-time constant its slot here would be
     * null. TransactionListAdapter compares statuses ignoring case.
     */
    public static final String[] billStatusArray = {Constants.billCompleted, Constants.billCancelled, Constants.billCompliment, Constants.billCredit};
    public static final String billCompleted = "Completed";
    public static final String billCancelled = "Cancelled";
    public static final String billCompliment = "Compliment";
    public static final String billCredit= "Credit";

    public static final String unspecifiedCategory = "Unspecified";
    public static final String allCategories = "All Categories";
    /**
     * Double-brace setup makes an anonymous ArrayList subclass filled once at class load. Each
     * entry is a label, two equal halves and their sum, e.g. "18% Tax Slab": 9 + 9 = 18; index 0
     * is the no-tax slab.
     */
    public static final ArrayList<String[]> gstTypes = new ArrayList<String[]>() {{
        add(new String[]{"No Tax", "0", "0", "0"});
        add(new String[]{"5% Tax Slab", "2.5", "2.5", "5"});
        add(new String[]{"12% Tax Slab", "6", "6", "12"});
        add(new String[]{"18% Tax Slab", "9", "9", "18"});
        add(new String[]{"28% Tax Slab", "14", "14", "28"});
    }};

    public static final String taxGST = "0";
    public static final String taxIGST = "1";

    public static final String paymentPaid = "Paid";

    public static final String connectionWifi = "Wi-Fi";
    public static final String connectionBluetooth = "Bluetooth";
    public static final String connectionUsb = "USB";
    public static final String connectionVcp = "VCP";
    public static final String connectionInternalSerialPort = "Internal Port";
    public static final String connectionInternalPrinter = "Internal Printer";

    public static final String supplierCodePrefix = "SC";
    public static final String customerCodePrefix = "CC";
    public static final String productCodePrefix = "PC";
    public static final String employeeCodePrefix = "EC";
    public static final String uomPieces = "Pieces";
    public static final String uomWeight = "Weight";

    public static final String statusActive = "Active";
    public static final String statusInActive = "InActive";

    /**
     * priceGroup at the end lists these five names in this order.
     */
    public static final String nonAc = "DineIn (Non-AC)";
    public static final String ac = "DineIn (AC)";
    public static final String takeaway = "Takeaway";
    public static final String delivery = "Delivery";
    public static final String special = "Special";

    public static final String[] bloodGroups = {"A+","A-","B+","B-","AB+","AB-","O+","O-"};
    public static final String[] rightsGroup = {"Admin","Manager", "Cashier L1", "Cashier L2"};
    public static final String[] maritalStatusGroup = {"Single","Married", "Widowed", " Divorced", " Separated", " Prefer not to say"};

    /**
     * "root" is not in rightsGroup, while the other four match its entries exactly.
     */
    public static final String rightsRoot = "root";
    public static final String rightsAdmin = "Admin";
    public static final String rightsManager = "Manager";
    public static final String rightsCashierL1 = "Cashier L1";
    public static final String rightsCashierL2 = "Cashier L2";

    public static final String[] departments = {"Management", "Sale/Market", "Human Resource","Accounts","Safety & Security","Purchase","Logistics","Rooms Division","Banquet","Food & Beverages","Kitchen",
            "Floor Staff","Delivery","Spa","Bar","Stewards","Others"};

    public static final String[] designations = {"Director", "Administrator","CEO", "Cashier", "Public Relations","Reservations","Trainer","Hiring Manager","Parking", "Security", "Guard" ,
            "Store Keeper", "House Keeping", "Room Attendant","Lobby Attendant","Guest Service","VIP Service","Runner","Laundry", "Housemen","Captain","Executive Chef", "Chef/Cook", "Baker", "Others"};

    /**
     * states, stateTIN and stateCodes have 37 entries each in the same order, so one index picks
     * matching items, e.g. index 13 gives Kerala, "32" and "KL"; adding or moving a state means
     * editing all three.
     */
    public static final String[] states = {"Andhra Pradesh","Arunachal Pradesh","Assam","Bihar","Chattisgarh","Delhi","Goa","Gujarat","Haryana","Himachal Pradesh","Jammu and Kashmir","Jharkhand",
            "Karnataka","Kerala","Lakshadweep Islands","Madhya Pradesh","Maharashtra","Manipur","Meghalaya","Mizoram","Nagaland","Odisha","Pondicherry","Punjab",
            "Rajasthan", "Sikkim","Tamil Nadu","Telangana","Tripura","Uttar Pradesh","Uttarakhand","West Bengal","Andaman and Nicobar Islands","Chandigarh",
            "Dadra and Nagar Haveli","Daman and Diu", "Other Territory"};

    public static final String[] stateTIN = {"37","12","18","10","22","7","30","24","6","2","1","20","29",
            "32","31","23","27","14","17","15","13","21","34","3",
            "8","11","33","36","16","9","5","19","35","4","26","25","97"};

    public static final String[] stateCodes = {"AD","AR","AS","BR","CG","DL","GA","GJ","HR","HP","JK","JH",
            "KA","KL","LD","MP","MH","MN","ML","MZ","NL","OD","PY","PB",
            "RJ", "SK","TN","TS","TR","UP","UK","WB","AN","CH",
            "DN","DD","OT"};

    /**
     * Report ids run from 1 to 12 with no repeats, so each id picks one report.
     */
    public static final int INVOICE_REPORT = 1;
    public static final int PRODUCT_WISE_REPORT = 2;
    public static final int PRODUCT_DAY_WISE_REPORT = 3;
    public static final int CATEGORY_WISE_REPORT = 4;
    public static final int CATEGORY_DAY_WISE_REPORT = 5;
    public static final int USER_WISE_REPORT = 6;
    public static final int USER_DAY_WISE_REPORT = 7;
    public static final int USER_LOG_REPORT = 8;
    public static final int VOID_REPORT = 9;
    public static final int TAX_REPORT = 10;
    public static final int DISCOUNT_REPORT = 11;
    public static final int TOP_CUSTOMER_REPORT = 12;

    public static final String genderMale = "Male";
    public static final String genderFemale = "Female";
    public static final String genderOthers= "Transgender";

    public static final String width2Inch = "2 Inch";
    public static final String width3Inch = "3 Inch";
    public static final String width4Inch = "4 Inch";

    /**
     * Built from the constants above, so the entries always equal them, e.g. index 2 is
     * "Takeaway".
     */
    public static final String[] priceGroup = {nonAc, ac, takeaway, delivery, special};

}
