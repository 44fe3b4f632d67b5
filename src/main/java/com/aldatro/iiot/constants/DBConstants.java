/*
 * Defines the local point-of-sale database's file name, version and whole schema as string
 * constants. Each table has a table-name constant followed by column-name constants, and the
 * CREATE_* strings at the end join them into CREATE TABLE statements. One constant, such as
 * ORGANIZATION_CODE or MOBILE, names that column in every table that has it, so renaming it
 * renames the column everywhere at once. Every master table ends with Active_Status, Is_Deleted,
 * Created_Date and Modified_Date, while Invoice and Invoice_Products have none of these. Nothing
 * here executes SQL; the statements take effect only when other code runs them against the
 * database.
 */
package com.aldatro.iiot.constants;

/**
 * Every member is a static final field initialised from literals or other constants, so each one,
 * the concatenated CREATE strings included, is a compile-time constant that javac copies into the
 * classes that read it. After a value changes here, those classes must be recompiled to see the
 * change.
 */
public class DBConstants {
    /**
     * File name only, with no directory, so where the database file ends up depends on the code
     * that opens it under this name.
     */
    public static final String DB_NAME = "posoffline.db";
    /**
     * Schema version kept beside the CREATE statements in this class; it is a plain int, and
     * nothing in this class reads or changes it.
     */
    public static final int DB_VERSION = 1;

    /**
     * Audit column shared by every master table, declared TIMESTAMP NULL with the literal
     * '0000-00-00 00:00:00' as its default. A row inserted without this column therefore holds
     * that fixed text rather than the insert time. Invoice has no such column; it has BILL_DATE.
     */
    public static final String CREATED_DATE = "Created_Date";
    /**
     * Same declaration and default as CREATED_DATE. The schema declares no trigger, so the value
     * changes only when an UPDATE sets it explicitly.
     */
    public static final String MODIFIED_DATE = "Modified_Date";

    //Customer Master Table
    public static final String CUSTOMER_MASTER_TABLE = "Customer_Master";
    /**
     * Primary key of Customer_Master. Like every key column here it is INTEGER NOT NULL PRIMARY
     * KEY AUTOINCREMENT, so inserts leave it out and the database assigns the next number. With
     * SQLite's AUTOINCREMENT, whose spelling these statements use, a number that has been used is
     * not handed out again, even after its row is deleted.
     */
    public static final String CUSTOMER_MASTER_ID = "Customer_Master_Id";
    /**
     * Used by Organization_Master, Customer_Master, Supplier_Master, Product_Master and Invoice.
     * It is NOT NULL in the first three and nullable in the other two, and it is unique in none of
     * them, so several Organization_Master rows with different branch codes can share one
     * organization code.
     */
    public static final String ORGANIZATION_CODE = "Organization_Code";
    /**
     * Declared UNIQUE NOT NULL in Customer_Master, so an insert that repeats an existing code or
     * omits the code fails. Invoice stores the same column as a nullable value, with no constraint
     * tying it back to this table.
     */
    public static final String CUSTOMER_CODE = "Customer_Code";
    /**
     * NOT NULL with no default declared, so a Customer_Master insert that leaves it out fails.
     */
    public static final String CUSTOMER_NAME = "Customer_Name";
    /**
     * Nullable VARCHAR(30) in the Organization, Customer and Supplier tables, always next to
     * GSTN_TYPE of the same size.
     */
    public static final String GST_NUMBER = "GST_Number";
    public static final String GSTN_TYPE = "GSTN_Type";
    /**
     * Nullable in the Organization, Customer and Supplier tables; Employee_Master has only MOBILE
     * and EMERGENCY_MOBILE.
     */
    public static final String LANDLINE_NUMBER = "Landline_Number";
    /**
     * Nullable VARCHAR(10) in the Organization, Customer and Supplier tables; Invoice has no
     * currency column of its own.
     */
    public static final String CURRENCY_CODE = "Currency_Code";
    /**
     * Payment terms and payment mode are free-text VARCHAR(100) columns that appear only in
     * Customer_Master and Supplier_Master.
     */
    public static final String PAYMENT_TERMS = "Payment_Terms";
    public static final String PAYMENT_MODE = "Payment_Mode";
    /**
     * Business, market and vertical type appear only in Customer_Master and Supplier_Master, each
     * as a nullable VARCHAR(100).
     */
    public static final String BUSINESS_TYPE = "Business_Type";
    public static final String MARKET_TYPE = "Market_Type";
    public static final String VERTICAL_TYPE = "Vertical_Type";
    /**
     * The five bank columns, BANK_NAME through BANK_MICR_CODE, appear together in the
     * Organization, Customer, Supplier and Employee tables, all nullable. Name and branch take 100
     * characters; the three codes take 30.
     */
    public static final String BANK_NAME = "Bank_Name";
    public static final String BANK_BRANCH = "Bank_Branch";
    public static final String BANK_ACCOUNT_NUMBER = "Bank_Account_Number";
    public static final String BANK_IFSC_CODE = "Bank_IFSC_Code";
    public static final String BANK_MICR_CODE = "Bank_MICR_Code";
    /**
     * VARCHAR(50) in the Organization, Customer and Supplier tables, narrower than the 100
     * characters allowed for EMAIL.
     */
    public static final String WEBSITE = "Website";
    /**
     * VARCHAR(1000) in the Organization, Customer, Supplier and Employee tables but VARCHAR(100)
     * in Product_Master, so product remarks are declared ten times shorter.
     */
    public static final String REMARKS = "Remarks";
    /**
     * Contact person, mobile and email form the contact block of the Organization, Customer and
     * Supplier tables. Employee_Master has MOBILE and EMAIL but no CONTACT_PERSON.
     */
    public static final String CONTACT_PERSON = "Contact_Person";
    /**
     * Declared UNIQUE only in Customer_Master and Supplier_Master. Because a SQL UNIQUE constraint
     * ignores NULLs, any number of customers can have no mobile. Two customers with the same
     * number, say 9000000000, make the second insert fail. In the Organization and Employee
     * tables, duplicate numbers are allowed.
     */
    public static final String MOBILE = "Mobile";
    public static final String EMAIL = "Email";
    /**
     * The address block, ADDRESS_LINE1 through COUNTRY, appears in the Organization, Customer,
     * Supplier and Employee tables, with every column nullable. STATE_CODE and PINCODE are
     * declared as text of up to 10 characters rather than as numbers.
     */
    public static final String ADDRESS_LINE1 = "Address_Line1";
    public static final String ADDRESS_LINE2 = "Address_Line2";
    public static final String LOCATION = "Location";
    public static final String CITY_DISTRICT = "City_District";
    public static final String STATE = "State";
    public static final String STATE_CODE = "State_Code";
    public static final String PINCODE = "Pincode";
    public static final String COUNTRY = "Country";
    /**
     * Status column of every master table, VARCHAR(10) NOT NULL with default 'Active', so a row
     * inserted without it starts as 'Active'.
     */
    public static final String ACTIVE_STATUS = "Active_Status";
    /**
     * NOT NULL one-character text flag in every master table. Because it is text, its default is
     * the string '0', not the integer 0.
     */
    public static final String IS_DELETED = "Is_Deleted";

    public static final String ADDRESS_TYPE = " Address_Type";

    //Organization Master Table
    public static final String ORGANIZATION_MASTER_TABLE = "Organization_Master";
    /**
     * Primary key of Organization_Master, assigned by the database on insert in the same way as
     * CUSTOMER_MASTER_ID.
     */
    public static final String ORGANIZATION_MASTER_ID = "Organization_Master_Id";
    public static final String ORGANIZATION_NAME = "Organization_Name";
    /**
     * UNIQUE NOT NULL in Organization_Master, so each row there has a distinct branch code.
     * Employee_Master and Invoice hold it as nullable text, with no declared reference back to
     * this table.
     */
    public static final String BRANCH_CODE = "Branch_Code";
    public static final String BRANCH_NAME = "Branch_Name";
    /**
     * CIN and PAN numbers exist only in Organization_Master, each as a nullable VARCHAR(30).
     */
    public static final String CIN_NUMBER = "CIN_Number";
    public static final String PAN_NUMBER = "PAN_Number";
    /**
     * Fiscal year and time zone are nullable 10-character text fields of Organization_Master, and
     * the schema does not check their format.
     */
    public static final String FISCAL_YEAR = "Fiscal_Year";
    public static final String TIME_ZONE = "Time_Zone";
    /**
     * The image columns here, in Employee_Master and in Product_Master use the type name
     * MEDIUMBLOB. Under SQLite, any declared type containing BLOB gets BLOB affinity, so the bytes
     * are stored without conversion.
     */
    public static final String ORGANIZATION_IMAGE = "Organization_Image";

    //Employee Master Table
    public static final String EMPLOYEE_MASTER_TABLE = "Employee_Master";
    /**
     * Primary key of Employee_Master, assigned by the database on insert.
     */
    public static final String EMPLOYEE_MASTER_ID = "Employee_Master_Id";
    /**
     * UNIQUE NOT NULL in Employee_Master. Invoice also stores it, nullable, as plain text with no
     * declared link back to this table.
     */
    public static final String EMPLOYEE_CODE = "Employee_Code";
    public static final String EMPLOYEE_NAME = "Employee_Name";
    /**
     * DATE_OF_BIRTH and DATE_OF_JOIN are declared DATE and nullable. Under SQLite, DATE is only a
     * type name, so the stored format is whatever the inserting code writes.
     */
    public static final String DATE_OF_BIRTH = "Date_Of_Birth";
    public static final String GENDER = "Gender";
    public static final String BLOOD_GROUP = "Blood_Group";
    public static final String MARITAL_STATUS = "Marital_Status";
    public static final String EMERGENCY_CONTACT_PERSON = "Emergency_Contact_Person";
    public static final String EMERGENCY_MOBILE = "Emergency_Mobile";
    public static final String EMPLOYEE_IMAGE = "Employee_Image";
    public static final String DEPARTMENT = "Department";
    public static final String DESIGNATION = "Designation";
    /**
     * Nullable VARCHAR(100). No table in this schema defines rights groups, so the value is free
     * text.
     */
    public static final String RIGHTS_GROUP = "Rights_Group";
    public static final String DATE_OF_JOIN = "Date_Of_Join";
    /**
     * The column name is User_Name. It is UNIQUE but nullable, so any number of employees can have
     * no user name, but two employees cannot share the same one.
     */
    public static final String USERNAME = "User_Name";
    public static final String PASSWORD = "Password";

    //Product Master Table
    public static final String PRODUCT_MASTER_TABLE = "Product_Master";
    /**
     * Primary key of Product_Master, assigned by the database. Invoice_Products does not store it;
     * it stores PRODUCT_CODE instead.
     */
    public static final String PRODUCT_MASTER_ID = "Product_Master_ID";
    /**
     * UNIQUE NOT NULL in Product_Master. Each Invoice_Products row holds it as nullable text,
     * which is how a bill line names its product.
     */
    public static final String PRODUCT_CODE = "Product_Code";
    /**
     * NOT NULL in Product_Master but nullable in Invoice_Products, where each line has its own
     * copy. Editing a product therefore leaves bill lines that are already stored unchanged.
     */
    public static final String PRODUCT_NAME = "Product_Name";
    /**
     * EAN/UPC and HSN/SAC codes are nullable 30-character text; only HSN_SAC_CODE also appears in
     * Invoice_Products.
     */
    public static final String EAN_UPC_CODE = "EAN_UPC_Code";
    public static final String HSN_SAC_CODE = "HSN_SAC_Code";
    /**
     * Declared UNIQUE in Category_Master. In Product_Master and Invoice_Products it is a nullable
     * VARCHAR(100) with no constraint, so products hold a category name rather than a
     * Category_Master_Id.
     */
    public static final String PRODUCT_CATEGORY = "Product_Category";
    /**
     * Nullable VARCHAR(100), with no lookup table for its values in this schema.
     */
    public static final String UOM = "UOM";
    /**
     * Text flag, VARCHAR(1) defaulting to '0'. Unlike IS_DELETED it is not declared NOT NULL, so
     * an explicit NULL is accepted.
     */
    public static final String IS_WEIGHABLE = "Is_Weighable";
    /**
     * Declared VARCHAR(5), so the value is stored as text of up to five characters rather than as
     * a number.
     */
    public static final String EXPIRY_DAYS = "Expiry_Days";
    /**
     * DECIMAL(10,3) with default 0: ten digits with three after the point, so at most 9999999.999
     * as declared. It has the same three decimal places as QUANTITY in Invoice_Products.
     */
    public static final String ALERT_QTY = "Alert_Qty";
    /**
     * The five price columns, DINEIN_NONAC_PRICE through SPECIAL_PRICE, are DECIMAL(7,2)
     * defaulting to 0, so the largest price as declared is 99999.99. Each has a discount column
     * with a matching name below.
     */
    public static final String DINEIN_NONAC_PRICE = "DineIn_NonAC_Price";
    public static final String DINEIN_AC_PRICE = "DineIn_AC_Price";
    public static final String TAKEAWAY_PRICE = "Takeaway_Price";
    public static final String DELIVERY_PRICE = "Delivery_Price";
    public static final String SPECIAL_PRICE = "Special_Price";
    /**
     * The discount columns are DECIMAL(5,2) defaulting to 0, at most 999.99 as declared, so a
     * value such as 12.50 fits. Under SQLite the precision is not enforced, and larger values are
     * still stored.
     */
    public static final String DISCOUNT_DINEIN_NONAC = "Discount_DineIn_NonAC";
    public static final String DISCOUNT_DINEIN_AC = "Discount_DineIn_AC";
    public static final String DISCOUNT_TAKEAWAY = "Discount_Takeaway";
    public static final String DISCOUNT_DELIVERY = "Discount_Delivery";
    public static final String DISCOUNT_SPECIAL_PRICE = "Discount_Special_Price";
    /**
     * Tax rates in Product_Master, TaxGroup_Master and Invoice_Products all use these three
     * constants, each DECIMAL(5,2) with default 0. Invoice_Products keeps its own copy on every
     * line, so changing a product's rates does not alter rows already stored there.
     */
    public static final String SGST_PERCENTAGE = "SGST_Percentage";
    public static final String CGST_PERCENTAGE = "CGST_Percentage";
    public static final String IGST_PERCENTAGE = "IGST_Percentage";
    public static final String PRODUCT_IMAGE = "Product_Image";
    /**
     * Declared VARCHAR(1) DEFAULT '0' NULL, so an omitted value becomes '0', while an explicit
     * NULL is stored as NULL.
     */
    public static final String PRINT_KOT = "Print_KOT";
    /**
     * Nullable VARCHAR(100) in Product_Master, with no constraint tying it to any other table.
     */
    public static final String KITCHEN_DEPARTMENT = "Kitchen_Department";
    public static final String PRODUCT_IMAGE_PATH = "Product_ImagePath";
    public static final String PRODUCT_BRAND = "Product_Brand";
    public static final String PRODUCT_GENERIC = "Product_Generic";
    public static final String PRODUCT_MODEL = "Product_Model";
    public static final String PART_NUMBER = "Part_Number";
    public static final String COLOR = "Color";
    public static final String DIMENSION = "Dimension";
    public static final String NETT_WEIGHT = "Nett_Weight";
    public static final String TARE_WEIGHT = "Tare_Weight";
    public static final String MSL_QTY = "MSL_Qty";
    public static final String LOW_LIMIT = "Low_Limit";
    public static final String HIGH_LIMIT = "High_limit";
    public static final String LEAD_TIME = "Lead_Time";

    //Product Category Master Table
    public static final String CATEGORY_MASTER_TABLE = "Category_Master";
    /**
     * Primary key of Category_Master. The category-name column that this table shares with
     * Product_Master is UNIQUE NOT NULL here.
     */
    public static final String CATEGORY_MASTER_ID = "Category_Master_Id";

    //Table Master Table
    public static final String TABLE_MASTER_TABLE = "Table_Master";
    /**
     * Primary key of Table_Master. No other table stores this key; Invoice keeps FLOOR_NAME and
     * TABLE_NAME as text instead.
     */
    public static final String TABLE_MASTER_ID = "Table_Master_Id";
    /**
     * NOT NULL in Table_Master, while TABLE_NAME is nullable. Neither is UNIQUE, so the schema
     * accepts two rows with the same floor and table name.
     */
    public static final String FLOOR_NAME = "Floor_Name";
    public static final String TABLE_NAME = "Table_Name";
    /**
     * Declared VARCHAR(5), so the chair count is stored as text. Sorting on it in SQL compares
     * strings, which puts "10" before "9".
     */
    public static final String CHAIRS = "Chairs";

    //Supplier Master Table
    public static final String SUPPLIER_MASTER_TABLE = "Supplier_Master";
    /**
     * Primary key of Supplier_Master. The table repeats Customer_Master's column list, including
     * the UNIQUE MOBILE column, with SUPPLIER_CODE and SUPPLIER_NAME in place of the customer code
     * and name.
     */
    public static final String SUPPLIER_MASTER_ID = "Supplier_Master_Id";
    /**
     * UNIQUE NOT NULL, so an insert with a repeated or missing supplier code fails.
     */
    public static final String SUPPLIER_CODE = "Supplier_Code";
    public static final String SUPPLIER_NAME = "Supplier_Name";

    //Invoice Table
    public static final String INVOICE_TABLE = "Invoice";
    /**
     * Primary key of Invoice. The same constant names the NOT NULL column in Invoice_Products that
     * points back to an invoice. No FOREIGN KEY clause is declared, so the database does not check
     * that the referenced invoice exists.
     */
    public static final String INVOICE_TABLE_ID = "Invoice_Table_Id";
    /**
     * Nullable VARCHAR(20) with no UNIQUE clause; within the schema, only Invoice_Table_Id
     * identifies an invoice row.
     */
    public static final String BILL_NUMBER = "Bill_Number";
    /**
     * Nullable DATE. Invoice has no Created_Date or Modified_Date, so this is the only date column
     * on a bill.
     */
    public static final String BILL_DATE = "Bill_Date";
    public static final String TERMINAL_NUMBER = "Terminal_Number";
    /**
     * Bill type is nullable VARCHAR(20) text and TAX_TYPE a single character; the schema restricts
     * neither to a fixed set of values.
     */
    public static final String BILL_TYPE = "Bill_Type";
    public static final String TAX_TYPE = "Tax_Type";
    /**
     * Sub-total and grand total are DECIMAL(10,2), up to 99999999.99 as declared, while ROUND_OFF
     * is DECIMAL(5,2), up to 999.99. All three are stored as written; the database does not derive
     * one from the others.
     */
    public static final String SUB_TOTAL = "Sub_Total";
    public static final String ROUND_OFF = "Round_Off";
    public static final String GRAND_TOTAL = "Grand_Total";
    /**
     * Nullable VARCHAR(10), separate from PAYMENT_STATUS, which is VARCHAR(20); both are free
     * text.
     */
    public static final String BILL_STATUS = "Bill_Status";
    /**
     * One nullable DECIMAL(10,2) per payment method named in these four constants, none with a
     * default, so a method that is not written stays NULL rather than 0.
     */
    public static final String AMOUNT_RECEIVED_CASH = "Amount_Received_Cash";
    public static final String AMOUNT_RECEIVED_CARD = "Amount_Received_Card";
    public static final String AMOUNT_RECEIVED_UPI = "Amount_Received_Upi";
    public static final String AMOUNT_RECEIVED_OTHERS = "Amount_Received_Others";
    /**
     * Nullable DECIMAL(10,2), stored as given rather than computed by the database from the
     * received amounts.
     */
    public static final String BALANCE_AMOUNT = "Balance_Amount";
    /**
     * Nullable text of up to 100 characters.
     */
    public static final String TRANSACTION_REF_NUMBER = "Transaction_Ref_Number";
    public static final String PAYMENT_STATUS = "Payment_Status";

    //Invoice Products Table
    public static final String INVOICE_PRODUCTS_TABLE = "Invoice_Products";
    /**
     * Primary key of Invoice_Products. Each row also carries Invoice_Table_Id, so one invoice can
     * have any number of lines.
     */
    public static final String INVOICE_PRODUCTS_TABLE_ID = "Invoice_Products_Id";
    public static final String PRODUCT_TYPE = "Product_Type";
    /**
     * Last column of Invoice_Products, a nullable DECIMAL(10,2), stored as written rather than
     * computed from price and quantity.
     */
    public static final String TOTAL_AMOUNT = "Total_Amount";
    /**
     * Base, taxable and unit price are three separate DECIMAL(10,2) columns on each line; the
     * schema stores each as given and enforces no relation among them.
     */
    public static final String BASE_PRICE = "Base_Price";
    public static final String TAXABLE_PRICE = "Taxable_Price";
    public static final String UNIT_PRICE = "Unit_Price";
    /**
     * DECIMAL(5,2) next to DISCOUNTED_AMOUNT, which is DECIMAL(10,2), so a line holds a rate and
     * an amount side by side.
     */
    public static final String DISCOUNT_PERCENTAGE = "Discount_Percentage";
    public static final String DISCOUNTED_AMOUNT = "Discounted_Amount";
    /**
     * DECIMAL(7,3): at most 9999.999 as declared, so fractional quantities such as 0.250 fit.
     */
    public static final String QUANTITY = "Quantity";

    //Taxgroup Master Table
    public static final String TAXGROUP_MASTER_TABLE = "TaxGroup_Master";
    /**
     * Primary key of TaxGroup_Master, assigned by the database on insert.
     */
    public static final String TAXGROUP_MASTER_ID = "TaxGroup_Master_Id";
    /**
     * UNIQUE NOT NULL. A tax group's three rates use the same SGST, CGST and IGST constants as
     * Product_Master, but no product column refers to a tax group.
     */
    public static final String TAXGROUP_NAME = "TaxGroup_Name";

    //Kot Master
    public static final String KOT_MASTER_TABLE = "KOT_Master";
    /**
     * Primary key of KOT_Master, assigned by the database on insert.
     */
    public static final String KOT_MASTER_ID = "KOT_Master_Id";
    /**
     * UNIQUE NOT NULL VARCHAR(50), so two rows cannot share a name.
     */
    public static final String KOT_NAME = "KOT_Name";
    /**
     * VARCHAR(20) text, longer than a dotted IPv4 address, which is at most 15 characters, as in
     * 255.255.255.255.
     */
    public static final String PRINTER_IP = "Printer_Ip";
    /**
     * VARCHAR(5) text. The largest TCP port, 65535, has exactly five digits, so every port fits,
     * but it is stored as text rather than as a number.
     */
    public static final String PRINTER_PORT = "Printer_Port";

    //Create Category Table
    public static final String CREATE_CATEGORY_MASTER =
            "CREATE TABLE "+ CATEGORY_MASTER_TABLE +"("+ CATEGORY_MASTER_ID +" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                    PRODUCT_CATEGORY +" VARCHAR(100) UNIQUE NOT NULL," +
                    ACTIVE_STATUS +" VARCHAR(10) NOT NULL DEFAULT 'Active'," +
                    IS_DELETED +" VARCHAR(1) NOT NULL DEFAULT '0'," +
                    CREATED_DATE +" TIMESTAMP NULL DEFAULT '0000-00-00 00:00:00'," +
                    MODIFIED_DATE +" TIMESTAMP NULL DEFAULT '0000-00-00 00:00:00')";

    //Create Organization Table
    public static final String CREATE_ORGANIZATION_TABLE =
            "CREATE TABLE "+ ORGANIZATION_MASTER_TABLE+ "("+ ORGANIZATION_MASTER_ID+" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                    ORGANIZATION_CODE +" VARCHAR(30) NOT NULL," +
                    ORGANIZATION_NAME +" VARCHAR(100) NOT NULL," +
                    BRANCH_CODE +" VARCHAR(30) UNIQUE NOT NULL," +
                    BRANCH_NAME +" VARCHAR(100) NOT NULL," +

                    LANDLINE_NUMBER +" VARCHAR(30) NULL," +
                    WEBSITE +" VARCHAR(50) NULL," +

                    GST_NUMBER +" VARCHAR(30) NULL," +
                    GSTN_TYPE +" VARCHAR(30) NULL," +
                    CIN_NUMBER +" VARCHAR(30) NULL," +
                    PAN_NUMBER +" VARCHAR(30) NULL," +

                    BANK_NAME +" VARCHAR(100) NULL," +
                    BANK_BRANCH +" VARCHAR(100) NULL," +
                    BANK_ACCOUNT_NUMBER +" VARCHAR(30) NULL," +
                    BANK_IFSC_CODE +" VARCHAR(30) NULL," +
                    BANK_MICR_CODE +" VARCHAR(30) NULL," +

                    FISCAL_YEAR +" VARCHAR(10) NULL," +
                    TIME_ZONE +" VARCHAR(10) NULL," +
                    CURRENCY_CODE +" VARCHAR(10) NULL," +

                    REMARKS +" VARCHAR(1000) NULL," +

                    ORGANIZATION_IMAGE +" MEDIUMBLOB NULL," +

                    CONTACT_PERSON +" VARCHAR(100) NULL," +
                    MOBILE +" VARCHAR(30) NULL," +
                    EMAIL +" VARCHAR(100) NULL," +

                    ADDRESS_LINE1 +" VARCHAR(100) NULL," +
                    ADDRESS_LINE2 +" VARCHAR(100) NULL," +
                    LOCATION +" VARCHAR(100) NULL," +
                    CITY_DISTRICT +" VARCHAR(100) NULL," +
                    STATE +" VARCHAR(100) NULL," +
                    STATE_CODE +" VARCHAR(10) NULL," +
                    COUNTRY +" VARCHAR(100) NULL," +
                    PINCODE +" VARCHAR(10) NULL," +

                    ACTIVE_STATUS +" VARCHAR(10) NOT NULL DEFAULT 'Active'," +
                    IS_DELETED +" VARCHAR(1) NOT NULL DEFAULT '0'," +
                    CREATED_DATE +" TIMESTAMP NULL DEFAULT '0000-00-00 00:00:00'," +
                    MODIFIED_DATE +" TIMESTAMP NULL DEFAULT '0000-00-00 00:00:00')";

    //Create Customer Table
    public static final String CREATE_CUSTOMER_TABLE =
            "CREATE TABLE "+ CUSTOMER_MASTER_TABLE+ "("+ CUSTOMER_MASTER_ID +" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                    ORGANIZATION_CODE +" VARCHAR(30) NOT NULL," +
                    CUSTOMER_CODE +" VARCHAR(30) UNIQUE NOT NULL," +
                    CUSTOMER_NAME +" VARCHAR(100) NOT NULL," +

                    GST_NUMBER +" VARCHAR(30) NULL," +
                    GSTN_TYPE +" VARCHAR(30) NULL," +
                    LANDLINE_NUMBER +" VARCHAR(30) NULL," +

                    CURRENCY_CODE +" VARCHAR(10) NULL," +
                    PAYMENT_TERMS +" VARCHAR(100) NULL," +
                    PAYMENT_MODE +" VARCHAR(100) NULL," +
                    BUSINESS_TYPE +" VARCHAR(100) NULL," +
                    MARKET_TYPE +" VARCHAR(100) NULL," +
                    VERTICAL_TYPE +" VARCHAR(100) NULL," +

                    BANK_NAME +" VARCHAR(100) NULL," +
                    BANK_BRANCH +" VARCHAR(100) NULL," +
                    BANK_ACCOUNT_NUMBER +" VARCHAR(30) NULL," +
                    BANK_IFSC_CODE +" VARCHAR(30) NULL," +
                    BANK_MICR_CODE +" VARCHAR(30) NULL," +

                    WEBSITE +" VARCHAR(50) NULL," +

                    REMARKS +" VARCHAR(1000) NULL," +

                    CONTACT_PERSON +" VARCHAR(100) NULL," +
                    MOBILE +" VARCHAR(30) UNIQUE NULL," +
                    EMAIL +" VARCHAR(100) NULL," +

                    ADDRESS_LINE1 +" VARCHAR(100) NULL," +
                    ADDRESS_LINE2 +" VARCHAR(100) NULL," +
                    LOCATION +" VARCHAR(100) NULL," +
                    CITY_DISTRICT +" VARCHAR(100) NULL," +
                    STATE +" VARCHAR(100) NULL," +
                    STATE_CODE +" VARCHAR(10) NULL," +
                    PINCODE +" VARCHAR(10) NULL," +
                    COUNTRY +" VARCHAR(100) NULL," +

                    ACTIVE_STATUS +" VARCHAR(10) NOT NULL DEFAULT 'Active'," +
                    IS_DELETED +" VARCHAR(1) NOT NULL DEFAULT '0'," +
                    CREATED_DATE +" TIMESTAMP NULL DEFAULT '0000-00-00 00:00:00'," +
                    MODIFIED_DATE +" TIMESTAMP NULL DEFAULT '0000-00-00 00:00:00')";

    //Create Supplier Table
    public static final String CREATE_SUPPLIER_TABLE =
            "CREATE TABLE "+ SUPPLIER_MASTER_TABLE+ "("+ SUPPLIER_MASTER_ID +" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                    ORGANIZATION_CODE +" VARCHAR(30) NOT NULL," +
                    SUPPLIER_CODE +" VARCHAR(30) UNIQUE NOT NULL," +
                    SUPPLIER_NAME +" VARCHAR(100) NOT NULL," +

                    GST_NUMBER +" VARCHAR(30) NULL," +
                    GSTN_TYPE +" VARCHAR(30) NULL," +
                    LANDLINE_NUMBER +" VARCHAR(30) NULL," +

                    CURRENCY_CODE +" VARCHAR(10) NULL," +
                    PAYMENT_TERMS +" VARCHAR(100) NULL," +
                    PAYMENT_MODE +" VARCHAR(100) NULL," +
                    BUSINESS_TYPE +" VARCHAR(100) NULL," +
                    MARKET_TYPE +" VARCHAR(100) NULL," +
                    VERTICAL_TYPE +" VARCHAR(100) NULL," +

                    BANK_NAME +" VARCHAR(100) NULL," +
                    BANK_BRANCH +" VARCHAR(100) NULL," +
                    BANK_ACCOUNT_NUMBER +" VARCHAR(30) NULL," +
                    BANK_IFSC_CODE +" VARCHAR(30) NULL," +
                    BANK_MICR_CODE +" VARCHAR(30) NULL," +

                    WEBSITE +" VARCHAR(50) NULL," +

                    REMARKS +" VARCHAR(1000) NULL," +

                    CONTACT_PERSON +" VARCHAR(100) NULL," +
                    MOBILE +" VARCHAR(30) UNIQUE NULL," +
                    EMAIL +" VARCHAR(100) NULL," +

                    ADDRESS_LINE1 +" VARCHAR(100) NULL," +
                    ADDRESS_LINE2 +" VARCHAR(100) NULL," +
                    LOCATION +" VARCHAR(100) NULL," +
                    CITY_DISTRICT +" VARCHAR(100) NULL," +
                    STATE +" VARCHAR(100) NULL," +
                    STATE_CODE +" VARCHAR(10) NULL," +
                    PINCODE +" VARCHAR(10) NULL," +
                    COUNTRY +" VARCHAR(100) NULL," +

                    ACTIVE_STATUS +" VARCHAR(10) NOT NULL DEFAULT 'Active'," +
                    IS_DELETED +" VARCHAR(1) NOT NULL DEFAULT '0'," +
                    CREATED_DATE +" TIMESTAMP NULL DEFAULT '0000-00-00 00:00:00'," +
                    MODIFIED_DATE +" TIMESTAMP NULL DEFAULT '0000-00-00 00:00:00')";

    //Create Employee Table
    public static final String CREATE_EMPLOYEE_MASTER =
            "CREATE TABLE "+ EMPLOYEE_MASTER_TABLE +"("+ EMPLOYEE_MASTER_ID +" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                    BRANCH_CODE +" VARCHAR(30) NULL," +
                    EMPLOYEE_CODE +" VARCHAR(30) UNIQUE NOT NULL," +
                    EMPLOYEE_NAME +" VARCHAR(100) NOT NULL," +
                    DATE_OF_BIRTH +" DATE NULL," +
                    GENDER +" VARCHAR(20) NULL," +
                    BLOOD_GROUP +" VARCHAR(5) NULL," +
                    MARITAL_STATUS +" VARCHAR(20) NULL," +
                    MOBILE +" VARCHAR(30) NULL," +
                    EMAIL +" VARCHAR(100) NULL," +
                    EMERGENCY_CONTACT_PERSON +" VARCHAR(100) NULL," +
                    EMERGENCY_MOBILE +" VARCHAR(30) NULL," +
                    EMPLOYEE_IMAGE +" MEDIUMBLOB NULL," +
                    DEPARTMENT +" VARCHAR(100) NULL," +
                    DESIGNATION +" VARCHAR(100) NULL," +
                    RIGHTS_GROUP +" VARCHAR(100) NULL," +
                    DATE_OF_JOIN +" DATE NULL," +
                    USERNAME +" VARCHAR(100) UNIQUE NULL," +
                    PASSWORD +" VARCHAR(100) NULL," +
                    BANK_NAME +" VARCHAR(100) NULL," +
                    BANK_BRANCH +" VARCHAR(100) NULL," +
                    BANK_ACCOUNT_NUMBER +" VARCHAR(30) NULL," +
                    BANK_IFSC_CODE +" VARCHAR(30) NULL," +
                    BANK_MICR_CODE +" VARCHAR(30) NULL," +
                    ADDRESS_LINE1 +" VARCHAR(100) NULL," +
                    ADDRESS_LINE2 +" VARCHAR(100) NULL," +
                    LOCATION +" VARCHAR(100) NULL," +
                    CITY_DISTRICT +" VARCHAR(100) NULL," +
                    STATE +" VARCHAR(100) NULL," +
                    STATE_CODE +" VARCHAR(10) NULL," +
                    COUNTRY +" VARCHAR(100) NULL," +
                    PINCODE +" VARCHAR(10) NULL," +
                    REMARKS +" VARCHAR(1000) NULL," +
                    ACTIVE_STATUS +" VARCHAR(10) NOT NULL DEFAULT 'Active'," +
                    IS_DELETED +" VARCHAR(1) NOT NULL DEFAULT '0'," +
                    CREATED_DATE +" TIMESTAMP NULL DEFAULT '0000-00-00 00:00:00'," +
                    MODIFIED_DATE +" TIMESTAMP NULL DEFAULT '0000-00-00 00:00:00')";

    //Create Product Table
    public static final String CREATE_PRODUCT_MASTER =
            "CREATE TABLE "+ PRODUCT_MASTER_TABLE + " ("+ PRODUCT_MASTER_ID +" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                    ORGANIZATION_CODE +" VARCHAR(30) NULL," +
                    PRODUCT_CODE +" VARCHAR(30) UNIQUE NOT NULL," +
                    PRODUCT_NAME +" VARCHAR(100) NOT NULL," +
                    EAN_UPC_CODE +" VARCHAR(30) NULL," +
                    HSN_SAC_CODE +" VARCHAR(30) NULL," +
                    PRODUCT_CATEGORY +" VARCHAR(100) NULL," +
                    UOM +" VARCHAR(100) NULL," +
                    IS_WEIGHABLE +" VARCHAR(1) DEFAULT '0'," +
                    EXPIRY_DAYS +" VARCHAR(5) NULL," +
                    ALERT_QTY +" DECIMAL(10,3) DEFAULT 0," +
                    DINEIN_NONAC_PRICE +" DECIMAL(7,2) DEFAULT 0," +
                    DINEIN_AC_PRICE +" DECIMAL(7,2) DEFAULT 0," +
                    TAKEAWAY_PRICE +" DECIMAL(7,2) DEFAULT 0," +
                    DELIVERY_PRICE +" DECIMAL(7,2) DEFAULT 0," +
                    SPECIAL_PRICE +" DECIMAL(7,2) DEFAULT 0," +
                    DISCOUNT_DINEIN_NONAC +" DECIMAL(5,2) DEFAULT 0," +
                    DISCOUNT_DINEIN_AC +" DECIMAL(5,2) DEFAULT 0," +
                    DISCOUNT_TAKEAWAY +" DECIMAL(5,2) DEFAULT 0," +
                    DISCOUNT_DELIVERY +" DECIMAL(5,2) DEFAULT 0," +
                    DISCOUNT_SPECIAL_PRICE +" DECIMAL(5,2) DEFAULT 0," +
                    SGST_PERCENTAGE +" DECIMAL(5,2) DEFAULT 0," +
                    CGST_PERCENTAGE +" DECIMAL(5,2) DEFAULT 0," +
                    IGST_PERCENTAGE +" DECIMAL(5,2) DEFAULT 0," +
                    REMARKS +" VARCHAR(100) NULL," +
                    PRODUCT_IMAGE +" MEDIUMBLOB NULL," +
                    PRINT_KOT +" VARCHAR(1) DEFAULT '0' NULL," +
                    KITCHEN_DEPARTMENT +" VARCHAR(100) NULL," +
                    ACTIVE_STATUS +" VARCHAR(10) NOT NULL DEFAULT 'Active'," +
                    IS_DELETED +" VARCHAR(1) NOT NULL DEFAULT '0'," +
                    CREATED_DATE +" TIMESTAMP NULL DEFAULT '0000-00-00 00:00:00'," +
                    MODIFIED_DATE +" TIMESTAMP NULL DEFAULT '0000-00-00 00:00:00')";

    //Create Table Master Table
    public static final String CREATE_TABLE_MASTER =
            "CREATE TABLE "+ TABLE_MASTER_TABLE +"("+ TABLE_MASTER_ID +" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                    FLOOR_NAME +" VARCHAR(30) NOT NULL," +
                    TABLE_NAME +" VARCHAR(30) NULL," +
                    CHAIRS +" VARCHAR(5) NULL," +
                    ACTIVE_STATUS +" VARCHAR(10) NOT NULL DEFAULT 'Active'," +
                    IS_DELETED +" VARCHAR(1) NOT NULL DEFAULT '0'," +
                    CREATED_DATE +" TIMESTAMP NULL DEFAULT '0000-00-00 00:00:00'," +
                    MODIFIED_DATE +" TIMESTAMP NULL DEFAULT '0000-00-00 00:00:00')";

    //Create KOT Master Table
    public static final String CREATE_KOT_MASTER =
            "CREATE TABLE "+ KOT_MASTER_TABLE +"("+ KOT_MASTER_ID +" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                    KOT_NAME +" VARCHAR(50) UNIQUE NOT NULL," +
                    PRINTER_IP +" VARCHAR(20) NULL," +
                    PRINTER_PORT +" VARCHAR(5) NULL," +
                    ACTIVE_STATUS +" VARCHAR(10) NOT NULL DEFAULT 'Active'," +
                    IS_DELETED +" VARCHAR(1) NOT NULL DEFAULT '0'," +
                    CREATED_DATE +" TIMESTAMP NULL DEFAULT '0000-00-00 00:00:00'," +
                    MODIFIED_DATE +" TIMESTAMP NULL DEFAULT '0000-00-00 00:00:00')";

    //Create Taxgroup Master Table
    public static final String CREATE_TAXGROUP_MASTER =
            "CREATE TABLE "+ TAXGROUP_MASTER_TABLE +"("+ TAXGROUP_MASTER_ID +" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                    TAXGROUP_NAME +" VARCHAR(100) UNIQUE NOT NULL," +
                    SGST_PERCENTAGE +" DECIMAL(5,2) DEFAULT 0," +
                    CGST_PERCENTAGE +" DECIMAL(5,2) DEFAULT 0," +
                    IGST_PERCENTAGE +" DECIMAL(5,2) DEFAULT 0," +
                    ACTIVE_STATUS +" VARCHAR(10) NOT NULL DEFAULT 'Active'," +
                    IS_DELETED +" VARCHAR(1) NOT NULL DEFAULT '0'," +
                    CREATED_DATE +" TIMESTAMP NULL DEFAULT '0000-00-00 00:00:00'," +
                    MODIFIED_DATE +" TIMESTAMP NULL DEFAULT '0000-00-00 00:00:00')";

    //Create Invoice Table
    public static final String CREATE_INVOICE_TABLE =
            "CREATE TABLE "+ INVOICE_TABLE +"("+ INVOICE_TABLE_ID +" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                    BILL_NUMBER +" VARCHAR(20) NULL," +
                    BILL_DATE +" DATE NULL," +
                    EMPLOYEE_CODE +" VARCHAR(30) NULL," +
                    TERMINAL_NUMBER +" VARCHAR(10) NULL," +

                    ORGANIZATION_CODE +" VARCHAR(30) NULL," +
                    BRANCH_CODE +" VARCHAR(30) NULL," +

                    FLOOR_NAME +" VARCHAR(30) NULL," +
                    TABLE_NAME +" VARCHAR(30) NULL," +

                    BILL_TYPE +" VARCHAR(20) NULL," +
                    CUSTOMER_CODE +" VARCHAR(30) NULL," +
                    TAX_TYPE +" VARCHAR(1) NULL," +

                    SUB_TOTAL +" DECIMAL(10,2) NULL," +
                    ROUND_OFF +" DECIMAL(5,2) NULL," +
                    GRAND_TOTAL +" DECIMAL(10,2) NULL," +

                    BILL_STATUS +" VARCHAR(10) NULL," +
                    AMOUNT_RECEIVED_CASH +" DECIMAL(10,2) NULL," +
                    AMOUNT_RECEIVED_CARD +" DECIMAL(10,2) NULL," +
                    AMOUNT_RECEIVED_UPI +" DECIMAL(10,2) NULL," +
                    AMOUNT_RECEIVED_OTHERS +" DECIMAL(10,2) NULL," +
                    BALANCE_AMOUNT +" DECIMAL(10,2) NULL," +
                    TRANSACTION_REF_NUMBER +" VARCHAR(100) NULL," +
                    PAYMENT_STATUS +" VARCHAR(20) NULL)";

    //Create Products in Invoice Table
    public static final String CREATE_INVOICE_PRODUCTS_TABLE =
            "CREATE TABLE "+ INVOICE_PRODUCTS_TABLE +"("+ INVOICE_PRODUCTS_TABLE_ID +" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                    INVOICE_TABLE_ID +" INTEGER NOT NULL," +
                    PRODUCT_CODE +" VARCHAR(30) NULL," +
                    HSN_SAC_CODE +" VARCHAR(30) NULL," +
                    PRODUCT_NAME +" VARCHAR(100) NULL," +
                    PRODUCT_CATEGORY +" VARCHAR(100) NULL," +
                    BASE_PRICE +" DECIMAL(10,2) NULL," +
                    TAXABLE_PRICE +" DECIMAL(10,2) NULL," +
                    UNIT_PRICE +" DECIMAL(10,2) NULL," +
                    DISCOUNT_PERCENTAGE +" DECIMAL(5,2) NULL," +
                    DISCOUNTED_AMOUNT +" DECIMAL(10,2) NULL," +
                    QUANTITY +" DECIMAL(7,3) NULL," +
                    CGST_PERCENTAGE +" DECIMAL(5,2) DEFAULT 0," +
                    SGST_PERCENTAGE +" DECIMAL(5,2) DEFAULT 0," +
                    IGST_PERCENTAGE +" DECIMAL(5,2) DEFAULT 0," +
                    TOTAL_AMOUNT +" DECIMAL(10,2) NULL)";

}
