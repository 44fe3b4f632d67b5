/*
 * Keeps the point-of-sale app's whole local SQLite store in one SQLiteOpenHelper subclass. It
 * creates eleven tables: master data for products, categories, tax groups, KOT printers, floor
 * tables, employees, the organization, customers and suppliers, plus invoices and their product
 * lines. Plain insert, update, delete and query methods sit over these tables. Most writes stamp
 * Created_Date or Modified_Date from CalenderUtils.getCurrentDate, and several master tables are
 * soft-deleted by setting Is_Deleted to '1', so readers filter on Is_Deleted='0'. Products refer
 * to categories and KOTs by name text rather than by id, so renaming or removing one cascades by
 * name into Product_Master. An invoice header is stored with insertTransaction, and its returned
 * row id keys the lines written by insertTransactionProducts; the dashboard and report methods
 * then aggregate both tables over Bill_Date ranges.
 */
package com.aldatro.iiot.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.constants.DBConstants;
import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.model.CartModel;
import com.aldatro.iiot.model.CategoryModel;
import com.aldatro.iiot.model.ContactsModel;
import com.aldatro.iiot.model.EmployeeModel;
import com.aldatro.iiot.model.HotSaleModel;
import com.aldatro.iiot.model.KOTModel;
import com.aldatro.iiot.model.LoginUser;
import com.aldatro.iiot.model.OrganizationModel;
import com.aldatro.iiot.model.ProductModel;
import com.aldatro.iiot.model.TableModel;
import com.aldatro.iiot.model.TaxGroupModel;
import com.aldatro.iiot.model.TransactionModel;
import com.aldatro.iiot.model.UserRightsModel;
import com.aldatro.iiot.utils.CalenderUtils;
import com.aldatro.iiot.utils.MathUtils;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Callers share the database through getWritableDatabase. SQLiteOpenHelper opens the file on the
 * first call, running onCreate or onUpgrade when needed, and hands back the same open database on
 * later calls. Because no method here closes the database itself, the helper's lifetime decides
 * when the connection goes away.
 */
public class DBHelper extends SQLiteOpenHelper{

    /**
     * The log tag is the runtime class name. updateKOT and deleteKOT use it when they report how
     * many product rows their cascade changed.
     */
    private String tag = getClass().getSimpleName();

    /**
     * The file name and schema version come from DBConstants. Raising DB_VERSION makes the next
     * open run onUpgrade, which drops and rebuilds every table listed there.
     */
    public DBHelper(Context context) {
        super(context, DBConstants.DB_NAME, null, DBConstants.DB_VERSION);
    }

    /**
     * Runs once, when the database file does not exist yet. Flag columns such as Is_Weighable,
     * Print_KOT and Is_Deleted are text holding '0' or '1'. Active_Status holds 'Active' or
     * another status word. The queries below compare against these exact strings, so writers must
     * keep to them or rows drop out of the filtered lists.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Product_Code is UNIQUE, so a second product with the same code makes
        // SQLiteDatabase.insert return -1. Each price group (DineIn non-AC, DineIn AC, Takeaway,
        // Delivery, Special) has its own price and discount column. Kitchen_Department stores a
        // KOT_Name as text, not a KOT id, which is why KOT edits cascade by name. Created_Date and
        // Modified_Date default to an all-zero timestamp text until a method stamps them.
        String createTableProduct = "CREATE TABLE Product_Master (Product_Master_ID INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,Organization_Code VARCHAR(30) NULL,Product_Code VARCHAR(30) UNIQUE NOT NULL,Product_Name VARCHAR(100) NOT NULL,EAN_UPC_Code VARCHAR(30) NULL,HSN_SAC_Code VARCHAR(30) NULL,Product_Category VARCHAR(100) NULL,UOM VARCHAR(100) NULL," +
                "Is_Weighable VARCHAR(1) DEFAULT '0',Expiry_Days VARCHAR(5) NULL,Alert_Qty DECIMAL(10,3) DEFAULT 0," +
                "DineIn_NonAC_Price DECIMAL(7,2) DEFAULT 0,DineIn_AC_Price DECIMAL(7,2) DEFAULT 0,Takeaway_Price DECIMAL(7,2) DEFAULT 0," +
                "Delivery_Price DECIMAL(7,2) DEFAULT 0,Special_Price DECIMAL(7,2) DEFAULT 0," +
                "Discount_DineIn_NonAC DECIMAL(5,2) DEFAULT 0,Discount_DineIn_AC DECIMAL(5,2) DEFAULT 0," +
                "Discount_Takeaway DECIMAL(5,2) DEFAULT 0,Discount_Delivery DECIMAL(5,2) DEFAULT 0,Discount_Special_Price DECIMAL(5,2) DEFAULT 0," +
                "SGST_Percentage DECIMAL(5,2) DEFAULT 0,CGST_Percentage DECIMAL(5,2) DEFAULT 0,IGST_Percentage DECIMAL(5,2) DEFAULT 0," +
                "Remarks VARCHAR(100) NULL,Product_Image MEDIUMBLOB NULL," +
                "Print_KOT VARCHAR(1) DEFAULT '0' NULL,Kitchen_Department VARCHAR(100) NULL," +
                "Active_Status VARCHAR(10) NOT NULL DEFAULT 'Active',Is_Deleted VARCHAR(1) NOT NULL DEFAULT '0',Created_Date TIMESTAMP NULL DEFAULT '0000-00-00 00:00:00',Modified_Date TIMESTAMP NULL DEFAULT '0000-00-00 00:00:00')";

        // Both Employee_Code and User_Name are UNIQUE, but User_Name may be NULL. SQLite lets any
        // number of rows hold NULL in a UNIQUE column. That is what lets deleteEmployee blank the
        // login of a removed employee so the same user name can be given out again.
        String createTableEmployee = "CREATE TABLE Employee_Master" +
                "(Employee_Master_Id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "Branch_Code INT NULL,Employee_Code VARCHAR(30) UNIQUE NOT NULL,Employee_Name VARCHAR(100) NOT NULL," +
                "Date_Of_Birth DATE NULL," +
                "Gender VARCHAR(20) NULL,Blood_Group VARCHAR(5) NULL,Marital_Status VARCHAR(20) NULL,Mobile VARCHAR(30) NULL,Email VARCHAR(100) NULL," +
                "Emergency_Contact_Person VARCHAR(100) NULL,Emergency_Mobile VARCHAR(30) NULL,Employee_Image MEDIUMBLOB NULL," +
                "Department VARCHAR(100) NULL,Designation VARCHAR(100) NULL,Rights_Group VARCHAR(100) NULL,Date_Of_Join DATE NULL," +
                "User_Name VARCHAR(100) UNIQUE NULL,Password VARCHAR(100) NULL," +
                "Bank_Name VARCHAR(100) NULL,Bank_Branch VARCHAR(100) NULL," +
                "Bank_Account_Number VARCHAR(30) NULL,Bank_IFSC_Code VARCHAR(30) NULL," +
                "Bank_MICR_Code VARCHAR(30) NULL," +
                "Address_Line1 VARCHAR(100) NULL,Address_Line2 VARCHAR(100) NULL,Location VARCHAR(100) NULL,City_District VARCHAR(100) NULL,State VARCHAR(100) NULL,State_Code VARCHAR(10) NULL,Country VARCHAR(100) NULL,Pincode VARCHAR(10) NULL," +
                "Remarks VARCHAR(1000) NULL,Active_Status VARCHAR(10) NOT NULL DEFAULT 'Active'," +
                "Is_Deleted VARCHAR(1) NOT NULL DEFAULT '0',Created_Date TIMESTAMP NULL DEFAULT '0000-00-00 00:00:00'," +
                "Modified_Date TIMESTAMP NULL DEFAULT '0000-00-00 00:00:00')";

        // Product_Master refers to a category only through the Product_Category text. The UNIQUE
        // name here is therefore the key that updateCategory and deleteCategory match on when they
        // cascade into products.
        String createTableCategory = "CREATE TABLE Category_Master" +
                "(Category_Master_Id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "Product_Category VARCHAR(100) UNIQUE NOT NULL," +
                "Active_Status VARCHAR(10) NOT NULL DEFAULT 'Active'," +
                "Is_Deleted VARCHAR(1) NOT NULL DEFAULT '0',Created_Date TIMESTAMP NULL DEFAULT '0000-00-00 00:00:00'," +
                "Modified_Date TIMESTAMP NULL DEFAULT '0000-00-00 00:00:00')";

        // retrieveTaxDetails returns the three percentage columns. getTaxGroupName matches on them
        // to turn a product's tax split back into a group name.
        String createTableTaxGroup = "CREATE TABLE TaxGroup_Master" +
                "(TaxGroup_Master_Id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "TaxGroup_Name VARCHAR(100) UNIQUE NOT NULL," +
                "SGST_Percentage DECIMAL(5,2) DEFAULT 0,CGST_Percentage DECIMAL(5,2) DEFAULT 0,IGST_Percentage DECIMAL(5,2) DEFAULT 0," +
                "Active_Status VARCHAR(10) NOT NULL DEFAULT 'Active'," +
                "Is_Deleted VARCHAR(1) NOT NULL DEFAULT '0',Created_Date TIMESTAMP NULL DEFAULT '0000-00-00 00:00:00'," +
                "Modified_Date TIMESTAMP NULL DEFAULT '0000-00-00 00:00:00')";

        // KOT_Name is UNIQUE. Products point to it through Product_Master.Kitchen_Department, and
        // retrieveKOT looks up the printer IP and port by this name. Both printer fields are plain
        // text.
        String createTableKOT = "CREATE TABLE KOT_Master" +
                "(KOT_Master_Id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "KOT_Name VARCHAR(50) UNIQUE NOT NULL," +
                "Printer_Ip VARCHAR(20) NULL," +
                "Printer_Port VARCHAR(5) NULL," +
                "Active_Status VARCHAR(10) NOT NULL DEFAULT 'Active'," +
                "Is_Deleted VARCHAR(1) NOT NULL DEFAULT '0',Created_Date TIMESTAMP NULL DEFAULT '0000-00-00 00:00:00'," +
                "Modified_Date TIMESTAMP NULL DEFAULT '0000-00-00 00:00:00')";

        // Floor and table names are free text with no uniqueness rule, so the same floor and table
        // pair can exist twice. Chairs is also text.
        String createTableTable = "CREATE TABLE Table_Master" +
                "(Table_Master_Id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "Floor_Name VARCHAR(30) NOT NULL," +
                "Table_Name VARCHAR(30) NULL," +
                "Chairs VARCHAR(5) NULL," +
                "Active_Status VARCHAR(10) NOT NULL DEFAULT 'Active',Is_Deleted VARCHAR(1) NOT NULL DEFAULT '0'," +
                "Created_Date TIMESTAMP NULL DEFAULT '0000-00-00 00:00:00'," +
                "Modified_Date TIMESTAMP NULL DEFAULT '0000-00-00 00:00:00')";

        // Branch_Code is UNIQUE. The code works with one organization row: updateOrganization
        // always targets Organization_Master_Id 1, and getOrganizationCode and
        // getOrganizationState read the first row with LIMIT 1.
        String createTableOrganization = "CREATE TABLE Organization_Master" +
                "(Organization_Master_Id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "Organization_Code VARCHAR(30) NOT NULL,Organization_Name VARCHAR(100) NOT NULL,Branch_Code VARCHAR(30) UNIQUE NOT NULL,Branch_Name VARCHAR(100) NOT NULL," +
                "Landline_Number VARCHAR(30) NULL," +
                "Website VARCHAR(50) NULL," +
                "GST_Number VARCHAR(30) NULL,GSTN_Type VARCHAR(30) NULL,CIN_Number VARCHAR(30) NULL,PAN_Number VARCHAR(30) NULL," +
                "Bank_Name VARCHAR(100) NULL,Bank_Branch VARCHAR(100) NULL," +
                "Bank_Account_Number VARCHAR(30) NULL,Bank_IFSC_Code VARCHAR(30) NULL," +
                "Bank_MICR_Code VARCHAR(30) NULL,Fiscal_Year VARCHAR(10) NULL,Time_Zone VARCHAR(10) NULL,Currency_Code VARCHAR(10) NULL," +
                "Remarks VARCHAR(1000) NULL,Organization_Image MEDIUMBLOB NULL," +
                "Contact_Person VARCHAR(100) NULL," +
                "Mobile VARCHAR(30) NULL,Email VARCHAR(100) NULL," +
                "Address_Line1 VARCHAR(100) NULL,Address_Line2 VARCHAR(100) NULL,Location VARCHAR(100) NULL,City_District VARCHAR(100) NULL,State VARCHAR(100) NULL,State_Code VARCHAR(10) NULL,Country VARCHAR(100) NULL,Pincode VARCHAR(10) NULL," +
                "Active_Status VARCHAR(10) NOT NULL DEFAULT 'Active'," +
                "Is_Deleted VARCHAR(1) NOT NULL DEFAULT '0',Created_Date TIMESTAMP NULL DEFAULT '0000-00-00 00:00:00'," +
                "Modified_Date TIMESTAMP NULL DEFAULT '0000-00-00 00:00:00')";

        // Customer_Code and Mobile are both UNIQUE, so an insert fails when the mobile number is
        // already on another row. deleteCustomer clears Mobile to release the number.
        // Organization_Code is NOT NULL, but getOrganizationCode returns an empty string rather
        // than null when no organization exists, so inserts still pass.
        String createTableCustomer = "CREATE TABLE Customer_Master" +
                "(Customer_Master_Id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "Organization_Code VARCHAR(30) NOT NULL,Customer_Code VARCHAR(30) UNIQUE NOT NULL,Customer_Name VARCHAR(100) NOT NULL," +
                "GST_Number VARCHAR(30) NULL,GSTN_Type VARCHAR(30) NULL," +
                "Landline_Number VARCHAR(30) NULL,Currency_Code VARCHAR(10) NULL," +
                "Payment_Terms VARCHAR(100) NULL,Payment_Mode VARCHAR(100) NULL,Business_Type VARCHAR(100) NULL,Market_Type VARCHAR(100) NULL,Vertical_Type VARCHAR(100) NULL," +
                "Bank_Name VARCHAR(100) NULL,Bank_Branch VARCHAR(100) NULL," +
                "Bank_Account_Number VARCHAR(30) NULL,Bank_IFSC_Code VARCHAR(30) NULL," +
                "Bank_MICR_Code VARCHAR(30) NULL,Website VARCHAR(50) NULL," +
                "Remarks VARCHAR(1000) NULL," +
                "Contact_Person VARCHAR(100) NULL," +
                "Mobile VARCHAR(30) UNIQUE NULL,Email VARCHAR(100) NULL," +
                "Address_Line1 VARCHAR(100) NULL,Address_Line2 VARCHAR(100) NULL,Location VARCHAR(100) NULL,City_District VARCHAR(100) NULL,State VARCHAR(100) NULL,State_Code VARCHAR(10) NULL,Pincode VARCHAR(10) NULL,Country VARCHAR(100) NULL," +
                "Active_Status VARCHAR(10) NOT NULL DEFAULT 'Active'," +
                "Is_Deleted VARCHAR(1) NOT NULL DEFAULT '0',Created_Date TIMESTAMP NULL DEFAULT '0000-00-00 00:00:00'," +
                "Modified_Date TIMESTAMP NULL DEFAULT '0000-00-00 00:00:00')";

        // Same layout and rules as Customer_Master, with Supplier_ names in place of Customer_
        // names. deleteSupplier and getNextSupplierCode mirror their customer counterparts.
        String createTableSupplier = "CREATE TABLE Supplier_Master" +
                "(Supplier_Master_Id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "Organization_Code VARCHAR(30) NOT NULL,Supplier_Code VARCHAR(30) UNIQUE NOT NULL,Supplier_Name VARCHAR(100) NOT NULL," +
                "GST_Number VARCHAR(30) NULL,GSTN_Type VARCHAR(30) NULL," +
                "Landline_Number VARCHAR(30) NULL,Currency_Code VARCHAR(10) NULL," +
                "Payment_Terms VARCHAR(100) NULL,Payment_Mode VARCHAR(100) NULL,Business_Type VARCHAR(100) NULL,Market_Type VARCHAR(100) NULL,Vertical_Type VARCHAR(100) NULL," +
                "Bank_Name VARCHAR(100) NULL,Bank_Branch VARCHAR(100) NULL," +
                "Bank_Account_Number VARCHAR(30) NULL,Bank_IFSC_Code VARCHAR(30) NULL," +
                "Bank_MICR_Code VARCHAR(30) NULL,Website VARCHAR(50) NULL," +
                "Remarks VARCHAR(1000) NULL," +
                "Contact_Person VARCHAR(100) NULL," +
                "Mobile VARCHAR(30) UNIQUE NULL,Email VARCHAR(100) NULL," +
                "Address_Line1 VARCHAR(100) NULL,Address_Line2 VARCHAR(100) NULL,Location VARCHAR(100) NULL,City_District VARCHAR(100) NULL,State VARCHAR(100) NULL,State_Code VARCHAR(10) NULL,Pincode VARCHAR(10) NULL,Country VARCHAR(100) NULL," +
                "Active_Status VARCHAR(10) NOT NULL DEFAULT 'Active'," +
                "Is_Deleted VARCHAR(1) NOT NULL DEFAULT '0',Created_Date TIMESTAMP NULL DEFAULT '0000-00-00 00:00:00'," +
                "Modified_Date TIMESTAMP NULL DEFAULT '0000-00-00 00:00:00')";

        // One row per bill. Tax_Type decides how lines are read back: '1' makes getTransactions
        // build tax-inclusive CartModels, and getTaxSummary treats '0' as CGST plus SGST and any
        // other value as IGST. Customer_Code stays NULL for walk-in bills, which the walk-in count
        // and the customer-wise report depend on. Bill_Date must hold text that SQLite's date
        // functions can parse, because almost every report wraps it in strftime.
        String createTableTransaction = "CREATE TABLE Invoice" +
                "(Invoice_Table_Id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "Bill_Number VARCHAR(20) NULL,Bill_Date DATE NULL,Employee_Code VARCHAR(30) NULL,Terminal_Number VARCHAR(10) NULL," +
                "Organization_Code VARCHAR(30) NULL,Branch_Code VARCHAR(30) NULL,Floor_Name VARCHAR(30) NULL,Table_Name VARCHAR(30) NULL," +
                "Bill_Type VARCHAR(20) NULL,Customer_Code VARCHAR(30) NULL,Tax_Type VARCHAR(1) NULL," +
                "Sub_Total DECIMAL(10,2) NULL,Round_Off DECIMAL(5,2) NULL,Grand_Total DECIMAL(10,2) NULL," +
                "Bill_Status VARCHAR(10) NULL,Amount_Received_Cash DECIMAL(10,2) NULL,Amount_Received_Card DECIMAL(10,2) NULL," +
                "Amount_Received_Upi DECIMAL(10,2) NULL,Amount_Received_Others DECIMAL(10,2) NULL,Balance_Amount DECIMAL(10,2) NULL," +
                "Transaction_Ref_Number VARCHAR(100) NULL,Payment_Status VARCHAR(20) NULL)";

        // Holds the product lines of a bill, joined back to Invoice through Invoice_Table_Id; no
        // foreign key is declared between the two tables. Base_Price and Taxable_Price are
        // declared VARCHAR(10,2). SQLite accepts this and gives them TEXT affinity, and the
        // arithmetic in getTaxSummary and getTaxData still converts numeric text when it
        // multiplies.
        String createTableTransactionProducts = "CREATE TABLE Invoice_Products" +
                "(Invoice_Products_Id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "Invoice_Table_Id INTEGER NOT NULL," +
                "Product_Code VARCHAR(30) NULL,HSN_SAC_Code VARCHAR(30) NULL," +
                "Product_Name VARCHAR(100) NULL,Product_Category VARCHAR(100) NULL," +
                "Base_Price VARCHAR(10,2) NULL,Taxable_Price VARCHAR(10,2) NULL," +
                "Unit_Price DECIMAL(10,2) NULL,Discount_Percentage DECIMAL(5,2) NULL,Discounted_Amount DECIMAL(10,2) NULL," +
                "Quantity DECIMAL(7,3) NULL," +
                "CGST_Percentage DECIMAL(5,2) DEFAULT 0,SGST_Percentage DECIMAL(5,2) DEFAULT 0,IGST_Percentage DECIMAL(5,2) DEFAULT 0," +
                "Total_Amount DECIMAL(10,2) NULL)";

        // The eleven statements have no foreign keys between them, so their order carries no
        // dependency. A new table added here also needs a matching DROP in onUpgrade, or an
        // upgrade fails when onCreate tries to create a table that still exists.
        db.execSQL(createTableProduct);
        db.execSQL(createTableEmployee);
        db.execSQL(createTableCategory);
        db.execSQL(createTableTaxGroup);
        db.execSQL(createTableKOT);
        db.execSQL(createTableTable);
        db.execSQL(createTableOrganization);
        db.execSQL(createTableCustomer);
        db.execSQL(createTableSupplier);
        db.execSQL(createTableTransaction);
        db.execSQL(createTableTransactionProducts);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The old and new version numbers are ignored. Every table is dropped, so after any
        // version bump all stored products, employees, customers and invoices are gone, and
        // onCreate rebuilds empty tables.
        db.execSQL("DROP TABLE IF EXISTS Product_Master");
        db.execSQL("DROP TABLE IF EXISTS Employee_Master");
        db.execSQL("DROP TABLE IF EXISTS Category_Master");
        db.execSQL("DROP TABLE IF EXISTS TaxGroup_Master");
        db.execSQL("DROP TABLE IF EXISTS KOT_Master");
        db.execSQL("DROP TABLE IF EXISTS Table_Master");
        db.execSQL("DROP TABLE IF EXISTS Organization_Master");
        db.execSQL("DROP TABLE IF EXISTS Customer_Master");
        db.execSQL("DROP TABLE IF EXISTS Supplier_Master");
        db.execSQL("DROP TABLE IF EXISTS Invoice");
        db.execSQL("DROP TABLE IF EXISTS Invoice_Products");
        onCreate(db);
    }

    /**
     * Returns the file path of the database. Calling it opens the database if it is not open yet,
     * which can trigger onCreate or onUpgrade.
     */
    public String getPath() {
        return getWritableDatabase().getPath();
    }

    //region Product Functions
    public long insertProduct(String productCode, String productName, String eanUpcCode, String hsnCode, String productCategory, String uom,
                              String isWeighable, String printKOT,
                              String kitchen,
                              String expiryDays,float alertQty, float dineInNonAcPrice, float dineInAcPrice, float takeawayPrice,float deliveryPrice,float specialPrice, float discountNonAc, float discountAc, float discountTakeaway,float discountDelivery,float discountSpecial, float sgstPercentage,float cgstPercentage,float igstPercentage,byte[] image){
        // Adds one product row and returns its new row id, or -1 when SQLite rejects it, for
        // example when Product_Code already exists. Organization_Code is looked up on each call
        // through getOrganizationCode, so an empty string is stored when no organization row
        // exists yet. Active_Status, Is_Deleted and Remarks are not set, so the new row takes
        // their column defaults.
        ContentValues values;
        long result;
        SQLiteDatabase db = getWritableDatabase();

        values = new ContentValues();
        values.put("Organization_Code", getOrganizationCode());
        values.put("Product_Code", productCode);
        values.put("Product_Name", productName);
        values.put("EAN_UPC_Code", eanUpcCode);
        values.put("HSN_SAC_Code", hsnCode);
        values.put("Product_Category", productCategory);
        values.put("UOM", uom);
        values.put("Is_Weighable", isWeighable);
        values.put("Print_KOT",printKOT);
        values.put("Kitchen_Department", kitchen);
        values.put("Expiry_Days", expiryDays);
        values.put("Alert_Qty", alertQty);
        values.put("DineIn_NonAC_Price", dineInNonAcPrice);
        values.put("DineIn_AC_Price", dineInAcPrice);
        values.put("Takeaway_Price", takeawayPrice);
        values.put("Delivery_Price", deliveryPrice);
        values.put("Special_Price", specialPrice);
        values.put("Discount_DineIn_NonAC", discountNonAc);
        values.put("Discount_DineIn_AC", discountAc);
        values.put("Discount_Takeaway", discountTakeaway);
        values.put("Discount_Delivery", discountDelivery);
        values.put("Discount_Special_Price", discountSpecial);
        // The tax parameters here come in the order sgst, cgst, igst, while updateProduct takes
        // cgst, sgst, igst. Each value is still stored under its own matching column, so callers
        // must follow the parameter order of the method they call.
        values.put("SGST_Percentage", sgstPercentage);
        values.put("CGST_Percentage", cgstPercentage);
        values.put("IGST_Percentage", igstPercentage);
        // A null image is written as SQL NULL in Product_Image.
        values.put("Product_Image", image);
        // Only Created_Date is stamped on insert; Modified_Date keeps its column default until the
        // first update.
        values.put("Created_Date",CalenderUtils.getCurrentDate());
        result=db.insert("Product_Master",null,values);

        return result;
    }

    public int updateProduct(String productId,String productName,String eanUpcCode,String hsnCode,String productCategory,String uom,String isWeighable,String printKOT,String kitchen,String expiryDays,float alertQty,
                             float dineInNonAcPrice,float dineInAcPrice,float takeawayPrice,float deliveryPrice,float specialPrice,float discountNonAc, float discountAc, float discountTakeaway,float discountDelivery,float discountSpecial,
                             float cgstPercentage,float sgstPercentage,float igstPercentage,byte[] image){
        // Rewrites the product's descriptive, price, discount, tax and image columns for the given
        // Product_Master_ID and returns the number of rows changed, which is 0 when the id matches
        // nothing. Product_Code, Organization_Code, Active_Status, Remarks and Created_Date are
        // left as they are, so a product keeps its code once inserted.
        ContentValues values ;
        int result;
        SQLiteDatabase db = getWritableDatabase();

        values = new ContentValues();
        values.put("Product_Name", productName);
        values.put("EAN_UPC_Code", eanUpcCode);
        values.put("HSN_SAC_Code", hsnCode);
        values.put("Product_Category", productCategory);
        values.put("UOM", uom);
        values.put("Is_Weighable", isWeighable);
        values.put("Print_KOT", printKOT);
        values.put("Kitchen_Department", kitchen);
        values.put("Expiry_Days", expiryDays);
        values.put("Alert_Qty", alertQty);
        values.put("DineIn_NonAC_Price", dineInNonAcPrice);
        values.put("DineIn_AC_Price", dineInAcPrice);
        values.put("Takeaway_Price", takeawayPrice);
        values.put("Delivery_Price", deliveryPrice);
        values.put("Special_Price", specialPrice);
        values.put("Discount_DineIn_NonAC", discountNonAc);
        values.put("Discount_DineIn_AC", discountAc);
        values.put("Discount_Takeaway", discountTakeaway);
        values.put("Discount_Delivery", discountDelivery);
        values.put("Discount_Special_Price", discountSpecial);
        values.put("SGST_Percentage", sgstPercentage);
        values.put("CGST_Percentage", cgstPercentage);
        values.put("IGST_Percentage", igstPercentage);
        // Every call rewrites Product_Image, so passing null clears a stored image instead of
        // keeping it. Callers that only edit other fields must pass the current image back.
        values.put("Product_Image", image);
        values.put("Modified_Date",CalenderUtils.getCurrentDate());
        result = db.update("Product_Master",values, "Product_Master_ID=?",new String[]{productId});
        return result;
    }

    public int deleteProduct(String productId){
        // This is a soft delete: the row stays, with Is_Deleted set to '1'. Its UNIQUE
        // Product_Code stays taken, so a new product with that code cannot be inserted. Lists that
        // filter Is_Deleted='0' stop showing the product, but getProductData and retrieveProduct
        // still find it.
        ContentValues values;
        int result;
        SQLiteDatabase db = getWritableDatabase();

        values = new ContentValues();
        values.put("Is_Deleted","1");
        values.put("Modified_Date",CalenderUtils.getCurrentDate());
        result = db.update("Product_Master",values,"Product_Master_ID=?",new String[]{productId});

        return result;
    }

    public int updateProductStatus(String productId,String status){
        // Stores whatever status text is passed. Readers that want active items compare against
        // 'Active' exactly, so any other value hides the product from those lists. It stays
        // visible in lists that filter only on Is_Deleted.
        ContentValues values;
        int result;
        SQLiteDatabase db = getWritableDatabase();

        values = new ContentValues();
        values.put("Active_Status", status);
        values.put("Modified_Date",CalenderUtils.getCurrentDate());
        result = db.update("Product_Master",values,"Product_Master_ID=?",new String[]{productId});

        return result;
    }

    public int updateProductPrice(String productId,String PriceGroup,float price){
        // Changes the one price column picked by the group label and returns the number of rows
        // changed.
        ContentValues values;
        int result;
        SQLiteDatabase db = getWritableDatabase();

        values = new ContentValues();
        // The switch matches the labels exactly and case-sensitively. An unknown label adds no
        // price column, but the update still runs and changes only Modified_Date, returning 1 for
        // an existing id. Example: 'Takeaway' with 120.5 sets Takeaway_Price to 120.5 and leaves
        // the other four prices alone.
        switch (PriceGroup){
            case "DineIn (Non-AC)":
                values.put("DineIn_NonAC_Price",price);
                break;
            case "DineIn (AC)":
                values.put("DineIn_AC_Price",price);
                break;
            case "Takeaway":
                values.put("Takeaway_Price",price);
                break;
            case "Delivery":
                values.put("Delivery_Price",price);
                break;
            case "Special":
                values.put("Special_Price",price);
                break;
        }
        values.put("Modified_Date",CalenderUtils.getCurrentDate());
        result = db.update("Product_Master",values,"Product_Master_ID=?",new String[]{productId});

        return result;
    }

    /**
     * Returns an open cursor over all non-deleted products, active or not. The caller owns the
     * cursor and must close it.
     */
    public Cursor readProductTable() {

        SQLiteDatabase db;
        Cursor cursor;

        db = getWritableDatabase();
        cursor = db.rawQuery("SELECT * FROM Product_Master WHERE Is_Deleted='0'", null);

        return cursor;
    }

    public ProductModel getProductData(String productCode){
        // Looks up a product by Product_Code and copies its columns into a ProductModel. Returns
        // null when no row matches.
        SQLiteDatabase db;
        Cursor cursor;
        ProductModel productModel = null;

        db = getWritableDatabase();
        String query = "SELECT * FROM Product_Master WHERE Product_Code=?";
        cursor = db.rawQuery(query, new String[]{String.valueOf(productCode)});

        // Product_Code is UNIQUE, so this loop runs at most once. The query has no Is_Deleted
        // filter, so a soft-deleted product is still returned; callers that must reject deleted
        // products have to check for themselves.
        if (cursor.moveToFirst()) {
            do {
                String productId=cursor.getString(cursor.getColumnIndex("Product_Master_ID"));
                String pCode  = cursor.getString(cursor.getColumnIndex("Product_Code"));
                String name   = cursor.getString(cursor.getColumnIndex("Product_Name"));
                String eanUpc = cursor.getString(cursor.getColumnIndex("EAN_UPC_Code"));
                String hsn    = cursor.getString(cursor.getColumnIndex("HSN_SAC_Code"));
                String category = cursor.getString(cursor.getColumnIndex("Product_Category"));
                String uom= cursor.getString(cursor.getColumnIndex("UOM"));
                String isWeighable = cursor.getString(cursor.getColumnIndex("Is_Weighable"));
                // Expiry_Days is a VARCHAR column but is read with getInt, so it reaches
                // ProductModel as a number. Non-numeric text in that column therefore cannot come
                // through as written.
                int expiryDays= cursor.getInt(cursor.getColumnIndex("Expiry_Days"));
                float alertQty= cursor.getFloat(cursor.getColumnIndex("Alert_Qty"));
                float dineInNonAcPrice=cursor.getFloat(cursor.getColumnIndex("DineIn_NonAC_Price"));
                float dineInAcPrice=cursor.getFloat(cursor.getColumnIndex("DineIn_AC_Price"));
                float takeawayPrice=cursor.getFloat(cursor.getColumnIndex("Takeaway_Price"));
                float deliveryPrice=cursor.getFloat(cursor.getColumnIndex("Delivery_Price"));
                float specialPrice=cursor.getFloat(cursor.getColumnIndex("Special_Price"));
                float discountNonAc=cursor.getFloat(cursor.getColumnIndex("Discount_DineIn_NonAC"));
                float discountAc=cursor.getFloat(cursor.getColumnIndex("Discount_DineIn_AC"));
                float discountTakeaway=cursor.getFloat(cursor.getColumnIndex("Discount_Takeaway"));
                float discountDelivery=cursor.getFloat(cursor.getColumnIndex("Discount_Delivery"));
                float discountSpecial=cursor.getFloat(cursor.getColumnIndex("Discount_Special_Price"));
                float sgstPercentage=cursor.getFloat(cursor.getColumnIndex("SGST_Percentage"));
                float cgstPercentage=cursor.getFloat(cursor.getColumnIndex("CGST_Percentage"));
                float igstPercentage=cursor.getFloat(cursor.getColumnIndex("IGST_Percentage"));
                byte[] image=cursor.getBlob(cursor.getColumnIndex("Product_Image"));
                String status=cursor.getString(cursor.getColumnIndex("Active_Status"));
                String printKOT=cursor.getString(cursor.getColumnIndex("Print_KOT"));
                String kitchen=cursor.getString(cursor.getColumnIndex("Kitchen_Department"));
                productModel = new ProductModel(productId,pCode,name,eanUpc,hsn,category,uom,isWeighable,expiryDays,alertQty,dineInNonAcPrice,dineInAcPrice,takeawayPrice,deliveryPrice,specialPrice,discountNonAc,discountAc,discountTakeaway,discountDelivery,discountSpecial,sgstPercentage,cgstPercentage,igstPercentage,image,status,printKOT,kitchen);
            } while (cursor.moveToNext());
        }
        // The cursor is closed here because only the built model leaves the method.
        cursor.close();

        return productModel;
    }

    public Cursor retrieveProduct(String productId){
        // Returns an open cursor for one product by row id, with no Is_Deleted filter. Closing the
        // cursor is the caller's job.
        SQLiteDatabase db;
        Cursor cursor;

        db = getWritableDatabase();
        cursor = db.rawQuery("SELECT * FROM Product_Master WHERE Product_Master_ID=?", new String[]{String.valueOf(productId)});
        return cursor;
    }

    public ArrayList<ProductModel> getProductsList(String category,boolean onlyActiveItems){
        // Builds ProductModels for non-deleted products. Which of four queries runs depends on the
        // category text and the active-only flag.
        ArrayList<ProductModel> items = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor;
        // 'All Categories' is the sentinel that getCategories and getMasterCategories put at the
        // head of their lists, and it is matched ignoring case. Example: ('Snacks', true) runs the
        // third query and returns active, non-deleted products whose Product_Category is exactly
        // 'Snacks'; ('all categories', false) returns every non-deleted product.
        if(category.equalsIgnoreCase("All Categories") && onlyActiveItems)
            cursor= db.rawQuery("SELECT * FROM Product_Master WHERE Is_Deleted='0' AND Active_Status='Active'", null);
        else if(category.equalsIgnoreCase("All Categories") && !onlyActiveItems)
            cursor= db.rawQuery("SELECT * FROM Product_Master WHERE Is_Deleted='0'", null);
        else if(!category.equalsIgnoreCase("All Categories") && onlyActiveItems)
            cursor= db.rawQuery("SELECT * FROM Product_Master WHERE Is_Deleted='0'  AND Active_Status='Active' AND Product_Category=?", new String[]{category});
        else
            cursor= db.rawQuery("SELECT * FROM Product_Master WHERE Is_Deleted='0' AND Product_Category=?", new String[]{category});

        if (cursor.moveToFirst()) {
            do {
                String productId=cursor.getString(cursor.getColumnIndex("Product_Master_ID"));
                String pCode  = cursor.getString(cursor.getColumnIndex("Product_Code"));
                String name   = cursor.getString(cursor.getColumnIndex("Product_Name"));
                String eanUpc = cursor.getString(cursor.getColumnIndex("EAN_UPC_Code"));
                String hsn    = cursor.getString(cursor.getColumnIndex("HSN_SAC_Code"));
                // The category parameter is reused to hold each row's own category. The query was
                // already chosen above, so overwriting it here does not change the filter.
                category = cursor.getString(cursor.getColumnIndex("Product_Category"));
                String uom= cursor.getString(cursor.getColumnIndex("UOM"));
                String isWeighable = cursor.getString(cursor.getColumnIndex("Is_Weighable"));
                int expiryDays= cursor.getInt(cursor.getColumnIndex("Expiry_Days"));
                float alertQty= cursor.getFloat(cursor.getColumnIndex("Alert_Qty"));
                float dineInNonAcPrice=cursor.getFloat(cursor.getColumnIndex("DineIn_NonAC_Price"));
                float dineInAcPrice=cursor.getFloat(cursor.getColumnIndex("DineIn_AC_Price"));
                float takeawayPrice=cursor.getFloat(cursor.getColumnIndex("Takeaway_Price"));
                float deliveryPrice=cursor.getFloat(cursor.getColumnIndex("Delivery_Price"));
                float specialPrice=cursor.getFloat(cursor.getColumnIndex("Special_Price"));
                float discountNonAc=cursor.getFloat(cursor.getColumnIndex("Discount_DineIn_NonAC"));
                float discountAc=cursor.getFloat(cursor.getColumnIndex("Discount_DineIn_AC"));
                float discountTakeaway=cursor.getFloat(cursor.getColumnIndex("Discount_Takeaway"));
                float discountDelivery=cursor.getFloat(cursor.getColumnIndex("Discount_Delivery"));
                float discountSpecial=cursor.getFloat(cursor.getColumnIndex("Discount_Special_Price"));
                float sgstPercentage=cursor.getFloat(cursor.getColumnIndex("SGST_Percentage"));
                float cgstPercentage=cursor.getFloat(cursor.getColumnIndex("CGST_Percentage"));
                float igstPercentage=cursor.getFloat(cursor.getColumnIndex("IGST_Percentage"));
                byte[] image=cursor.getBlob(cursor.getColumnIndex("Product_Image"));
                String status=cursor.getString(cursor.getColumnIndex("Active_Status"));
                String printKOT=cursor.getString(cursor.getColumnIndex("Print_KOT"));
                String kitchen=cursor.getString(cursor.getColumnIndex("Kitchen_Department"));
                ProductModel productModel = new ProductModel(productId,pCode,name,eanUpc,hsn,category,uom,isWeighable,expiryDays,alertQty,dineInNonAcPrice,dineInAcPrice,takeawayPrice,deliveryPrice,specialPrice,discountNonAc,discountAc,discountTakeaway,discountDelivery,discountSpecial,sgstPercentage,cgstPercentage,igstPercentage,image,status,printKOT,kitchen);
                // A new ProductModel is built for each row, so the list entries do not share
                // state.
                items.add(productModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    public List<String> getCategories(boolean isInclude){
        // Lists the distinct category texts found on Product_Master rows, optionally led by 'All
        // Categories'. It reads the product table, not Category_Master, and has no Is_Deleted
        // filter. Categories used only by soft-deleted products still appear, and a product with a
        // NULL category adds a null entry.
        List<String> categories = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        if(isInclude)
            categories.add("All Categories");
        // DISTINCT and GROUP BY on the same column give the same result here; either one alone
        // would still return one row per category.
        Cursor cursor= db.rawQuery("SELECT DISTINCT Product_Category FROM Product_Master GROUP BY Product_Category", null);
        if (cursor.moveToFirst()) {
            do {
                String category=cursor.getString(cursor.getColumnIndex("Product_Category"));
                categories.add(category);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return categories;
    }
    //endregion

    //region Category Functions
    public long insertCategory(String categoryName,String status){
        // Returns the new row id when the name is new. When the name already exists, it returns
        // the row count from the fallback update below (1 when a row was found), so callers can
        // only test for a positive result, not read an id. It returns -1 only when both the insert
        // and the lookup fail.
        ContentValues values ;
        long result;
        SQLiteDatabase db = getWritableDatabase();

        values = new ContentValues();
        values.put("Product_Category", categoryName);
        values.put("Active_Status", status);
        values.put("Created_Date",CalenderUtils.getCurrentDate());
        result = db.insert("Category_Master", null, values);

        // Name already taken: reuse the existing (possibly soft-deleted) row
        if(result <= 0){
            String query = "SELECT Category_Master_Id FROM Category_Master WHERE Product_Category =?";

            Cursor cursor = db.rawQuery(query,new String[]{String.valueOf(categoryName)});
            if(cursor.moveToFirst()){
                String categoryId = cursor.getString(cursor.getColumnIndex("Category_Master_Id"));
                // Setting Is_Deleted back to '0' revives the row. values still carries the new
                // Active_Status and a fresh Created_Date, so the update overwrites those on the
                // old row as well.
                values.put("Is_Deleted","0");
                result=db.update("Category_Master",values, "Category_Master_Id=?",new String[]{categoryId});
            }
            cursor.close();
        }
        return result;
    }

    public int[] updateCategory(CategoryModel item,String categoryName,String status){
        // Renames a category, sets its status, and then moves products from the old name to the
        // new one. Returns {products changed, categories changed}. Index 0 stays 0 when no
        // category row matched the id.
        ContentValues values ;
        int result;
        int productResult = 0;
        SQLiteDatabase db = getWritableDatabase();

        values = new ContentValues();
        values.put("Product_Category", categoryName);
        values.put("Modified_Date",CalenderUtils.getCurrentDate());
        values.put("Active_Status",status);
        result = db.update("Category_Master",values, "Category_Master_Id=?",new String[]{item.getId()});
        // Products are touched only after the category update succeeded, and they are found by the
        // old name from item.getCategoryName(). The item passed in must therefore still hold the
        // name from before the edit. Example: renaming 'Drinks' to 'Beverages' moves every product
        // whose Product_Category is 'Drinks'.
        if(result > 0){
            ContentValues productValues = new ContentValues();
            productValues.put("Product_Category", categoryName);
            productValues.put("Modified_Date",CalenderUtils.getCurrentDate());
            productResult=db.update("Product_Master",productValues, "Product_Category=?",new String[]{item.getCategoryName()});
        }

        return new int[]{productResult,result};
    }

    public String getCategoryStatus(String categoryName) {
        // Returns Active_Status for a non-deleted category with this exact name, or null when
        // there is none.
        SQLiteDatabase db = getWritableDatabase();
        String query = "SELECT Active_Status FROM Category_Master WHERE Product_Category=? AND Is_Deleted ='0'";

        Cursor cursor = db.rawQuery(query,new String[]{String.valueOf(categoryName)});

        String status = null;
        if (cursor.moveToFirst()) {
            status = cursor.getString(cursor.getColumnIndex("Active_Status"));
        }
        cursor.close();
        return status;
    }

    public String getCategoryId(String categoryName) {
        // Returns the id for the name whether or not the row is soft-deleted, or null when no row
        // has that name.
        SQLiteDatabase db = getWritableDatabase();
        String query = "SELECT Category_Master_Id FROM Category_Master WHERE Product_Category = ?";

        Cursor cursor = db.rawQuery(query,new String[]{String.valueOf(categoryName)});
        String categoryId = null;
        if (cursor.moveToFirst()) {
            categoryId = cursor.getString(cursor.getColumnIndex("Category_Master_Id"));
        }
        cursor.close();
        return categoryId;
    }

    public int[] deleteCategory(CategoryModel item){
        // Unlike products, a category is removed outright with DELETE. Returns {products moved,
        // categories deleted}.
        ContentValues values;
        int categoryResult=0,ProductResult=0;
        SQLiteDatabase db = getWritableDatabase();

        categoryResult = db.delete("Category_Master", "Category_Master_Id=?",new String[]{item.getId()});
        // Products of the removed category are reassigned to the literal 'Unspecified'. That name
        // has no row in Category_Master unless one is created, so those products appear in
        // getCategories but not in getMasterCategories.
        if(categoryResult > 0){
            values = new ContentValues();
            values.put("Product_Category", "Unspecified");
            values.put("Modified_Date",CalenderUtils.getCurrentDate());
            ProductResult=db.update("Product_Master",values, "Product_Category=?",new String[]{item.getCategoryName()});
        }

        return new int[]{ProductResult,categoryResult};
    }

    public ArrayList<CategoryModel> getAllCategories(){
        // Copies every non-deleted Category_Master row, active or not, into a CategoryModel.
        ArrayList<CategoryModel> categories = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        // A failed query is logged and leaves cursor null. The null checks below then return an
        // empty list instead of letting the exception escape.
        try {
            cursor = db.rawQuery("SELECT * FROM Category_Master WHERE Is_Deleted='0'", null);
        }catch (Exception e){
            LogUtils.e(e);
        }
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String id=cursor.getString(cursor.getColumnIndex("Category_Master_Id"));
                String category = cursor.getString(cursor.getColumnIndex("Product_Category"));
                String status = cursor.getString(cursor.getColumnIndex("Active_Status"));
                CategoryModel model = new CategoryModel(id,category,status);
                categories.add(model);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();

        return categories;
    }

    public List<String> getMasterCategories(boolean isAll,boolean isActiveOnly){
        // Reads category names from Category_Master rather than from products, optionally led by
        // the 'All Categories' sentinel. The result can therefore hold categories that no product
        // uses yet.
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor;
        if(isActiveOnly)
            cursor= db.rawQuery("SELECT Product_Category FROM Category_Master WHERE Is_Deleted='0'", null);
        else
            cursor= db.rawQuery("SELECT Product_Category FROM Category_Master WHERE Is_Deleted='0' AND Active_Status='Active'", null);


        List<String> categories = new ArrayList<>();
        if(isAll)
            categories.add("All Categories");
        if (cursor.moveToFirst()) {
            do {
                String category = cursor.getString(cursor.getColumnIndex("Product_Category"));
                categories.add(category);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return categories;
    }

    public List<String> getMasterCategoryIds(boolean isActiveOnly){
        // Runs the same two queries as getMasterCategories but returns Category_Master_Id values,
        // with no sentinel entry added.
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor;
        if(isActiveOnly)
            cursor= db.rawQuery("SELECT Category_Master_Id FROM Category_Master WHERE Is_Deleted='0'", null);
        else
            cursor= db.rawQuery("SELECT Category_Master_Id FROM Category_Master WHERE Is_Deleted='0' AND Active_Status='Active'", null);


        List<String> categories = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                String categoryId = cursor.getString(cursor.getColumnIndex("Category_Master_Id"));
                categories.add(categoryId);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return categories;
    }
    //endregion

    //region KOT Table
    public long insertKOT(String kotName,String printerIp,String printerPort,String status){
        // Adds a KOT printer entry and returns its row id, or -1 when KOT_Name already exists. The
        // IP and port are stored as the text given, without any format check.
        ContentValues values;
        long result;

        SQLiteDatabase db = getWritableDatabase();
        values = new ContentValues();
        values.put("KOT_Name", kotName);
        values.put("Printer_Ip", printerIp);
        values.put("Printer_Port", printerPort);
        values.put("Active_Status", status);
        values.put("Created_Date",CalenderUtils.getCurrentDate());
        result = db.insert("KOT_Master", null, values);

        return result;
    }

    public int updateKOT(KOTModel model,String kotName,String printerIp,String printerPort,String status){
        // Updates the KOT row. When a row changed, it renames Kitchen_Department on products from
        // the old name, model.getKOTName(), to the new one. Only the KOT row count is returned;
        // the product count goes to the log.
        ContentValues values;
        int result;
        SQLiteDatabase db = getWritableDatabase();
        values = new ContentValues();
        values.put("KOT_Name", kotName);
        values.put("Printer_Ip", printerIp);
        values.put("Printer_Port", printerPort);
        values.put("Active_Status", status);
        values.put("Modified_Date",CalenderUtils.getCurrentDate());
        result = db.update("KOT_Master",values, "KOT_Master_Id=?",new String[]{model.getId()});
        if(result > 0){
            values = new ContentValues();
            values.put("Kitchen_Department", kotName);
            values.put("Modified_Date",CalenderUtils.getCurrentDate());
            int dResult=db.update("Product_Master",values, "Kitchen_Department=?",new String[]{model.getKOTName()});
            LogUtils.d(tag,"Product master KOT names changed as KOT updated : "+dResult);
        }
        return result;
    }

    public String getKOTStatus(String kotName) {
        // Returns the status of a non-deleted KOT by name, or null when there is none.
        SQLiteDatabase db = getWritableDatabase();
        String query = "SELECT Active_Status FROM KOT_Master WHERE KOT_Name=? AND Is_Deleted ='0'";

        Cursor cursor = db.rawQuery(query,new String[]{String.valueOf(kotName)});

        String status = null;
        if (cursor.moveToFirst()) {
            status = cursor.getString(cursor.getColumnIndex("Active_Status"));
        }
        cursor.close();
        return status;
    }

    public String getKOTId(String kotName) {
        // Returns the id by name with no Is_Deleted filter, or null when the name is absent.
        SQLiteDatabase db = getWritableDatabase();
        String query = "SELECT KOT_Master_Id FROM KOT_Master WHERE KOT_Name=?";

        Cursor cursor = db.rawQuery(query,new String[]{String.valueOf(kotName)});
        String kotId = null;
        if (cursor.moveToFirst()) {
            kotId = cursor.getString(cursor.getColumnIndex("KOT_Master_Id"));
        }
        cursor.close();
        return kotId;
    }

    public int deleteKOT(KOTModel model){
        // Deletes the KOT row by id. When a row is removed, products that pointed at its name get
        // Kitchen_Department set to NULL, which leaves them with no KOT printer to look up.
        ContentValues values;
        int result = 0;
        SQLiteDatabase db = getWritableDatabase();

        result = db.delete("KOT_Master", "KOT_Master_Id=?",new String[]{model.getId()});
        if(result > 0){
            values = new ContentValues();
            // The (String) cast selects ContentValues.put(String, String), so SQL NULL is written.
            // A bare null would not compile, because it matches several put overloads.
            values.put("Kitchen_Department", (String) null);
            values.put("Modified_Date",CalenderUtils.getCurrentDate());
            int dResult=db.update("Product_Master",values, "Kitchen_Department=?",new String[]{model.getKOTName()});
            LogUtils.d(tag,"Product master KOT names changed as KOT updated : "+dResult);
        }
        return result;
    }

    public ArrayList<KOTModel> getKOTList(){
        // Returns all non-deleted KOTs, active or inactive, as full models. This is the list an
        // edit screen needs, unlike the name-only overload below.
        ArrayList<KOTModel> kots = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor= db.rawQuery("SELECT * FROM KOT_Master WHERE Is_Deleted='0'", null);
        if (cursor.moveToFirst()) {
            do {
                String kotId = cursor.getString(cursor.getColumnIndex("KOT_Master_Id"));
                String kotName = cursor.getString(cursor.getColumnIndex("KOT_Name"));
                String printer_Ip = cursor.getString(cursor.getColumnIndex("Printer_Ip"));
                String printer_Port = cursor.getString(cursor.getColumnIndex("Printer_Port"));
                String status = cursor.getString(cursor.getColumnIndex("Active_Status"));
                KOTModel model = new KOTModel(kotId,kotName,printer_Ip,printer_Port,status);
                kots.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return kots;
    }

    public ArrayList<String> getKOTList(boolean isAddNone){
        // Returns the names of active, non-deleted KOTs for pickers. When asked, 'None' is placed
        // first; products saved with that choice would store the text 'None'.
        ArrayList<String> kots = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        if (isAddNone)
            kots.add("None");
        Cursor cursor= db.rawQuery("SELECT * FROM KOT_Master WHERE Is_Deleted='0' AND Active_Status='Active'", null);
        if (cursor.moveToFirst()) {
            do {
                String kotName = cursor.getString(cursor.getColumnIndex("KOT_Name"));
                kots.add(kotName);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return kots;
    }

    public String[] retrieveKOT(String KOTName) {
        // Returns {Printer_Ip, Printer_Port} for the named KOT. Both slots stay null when the name
        // is not found. No Is_Deleted or status filter applies, so an inactive KOT still gives its
        // printer address.
        String[] printerArray = new String[2];
        SQLiteDatabase db = getWritableDatabase();
        String query = "SELECT Printer_Ip,Printer_Port FROM KOT_Master WHERE KOT_Name=?";
        Cursor cursor = db.rawQuery(query,new String[]{String.valueOf(KOTName)});
        if (cursor.moveToFirst()) {
            printerArray[0] = cursor.getString(cursor.getColumnIndex("Printer_Ip"));
            printerArray[1] = cursor.getString(cursor.getColumnIndex("Printer_Port"));
        }
        cursor.close();
        return printerArray;
    }
    //endregion

    //region Table Functions
    public long insertDefaultTables(){
        // Seeds 25 tables, floors F1 to F5 times tables T1 to T5, each with 4 chairs. Returns the
        // row id of the last insert, or -1 if that last insert failed. Calling it twice creates 25
        // more rows, since Table_Master has no UNIQUE columns.
        ContentValues values;
        long result = 0;
        int i,j;

        SQLiteDatabase db = getWritableDatabase();
        // One ContentValues is reused for every row. All five keys are put again on each pass, so
        // no row inherits a floor or table name from the previous one.
        values = new ContentValues();
        // Five floors with five tables each
        db.beginTransaction();
        for(i=1;i<=5;i++){
            for(j=1;j<=5;j++){
                // Example: i = 2 and j = 3 write Floor_Name 'F2' and Table_Name 'T3'.
                values.put("Floor_Name", "F"+i);
                values.put("Table_Name", "T"+j);
                values.put("Chairs", "4");
                values.put("Active_Status", "Active");
                values.put("Created_Date",CalenderUtils.getCurrentDate());
                result = db.insert("Table_Master", null, values);
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();

        return result;
    }

    public long insertTable(String floor,String table,String chair,String status){
        // Adds one table and returns its row id. Nothing checks for an existing pair, so the same
        // floor and table name can be saved twice.
        ContentValues values;
        long result;
        SQLiteDatabase db = getWritableDatabase();
        values = new ContentValues();
        values.put("Floor_Name", floor);
        values.put("Table_Name", table);
        values.put("Chairs", chair);
        values.put("Active_Status", status);
        values.put("Created_Date",CalenderUtils.getCurrentDate());
        result = db.insert("Table_Master", null, values);

        return result;
    }

    public int updateTable(String id,String floor,String table,String chair,String status){
        // Rewrites floor, table name, chairs and status for the given id and returns the number of
        // rows changed.
        ContentValues values;
        int result;
        SQLiteDatabase db = getWritableDatabase();
        values = new ContentValues();
        values.put("Floor_Name", floor);
        values.put("Table_Name", table);
        values.put("Chairs", chair);
        values.put("Active_Status", status);
        values.put("Modified_Date",CalenderUtils.getCurrentDate());
        result = db.update("Table_Master",values, "Table_Master_Id=?",new String[]{id});
        return result;
    }

    public int deleteTable(String id){
        // Soft delete. The row stays in the table, and getFloorList and getTableList stop
        // returning it.
        ContentValues values;
        int result;
        SQLiteDatabase db = getWritableDatabase();
        values = new ContentValues();
        values.put("Is_Deleted","1");
        values.put("Modified_Date",CalenderUtils.getCurrentDate());
        result = db.update("Table_Master",values, "Table_Master_Id=?",new String[]{id});
        return result;
    }

    public ArrayList<String> getFloorList(boolean isActiveOnly,boolean isAll){
        // Returns the distinct floor names of non-deleted tables, optionally led by 'All Floors',
        // the sentinel that getTableList recognises.
        ArrayList<String> floors =new ArrayList<>();
        if(isAll)
            floors.add("All Floors");
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor;
        if(isActiveOnly)
            cursor = db.rawQuery("SELECT DISTINCT Floor_Name FROM Table_Master WHERE Is_Deleted='0' GROUP BY Floor_Name", null);
        else
            cursor = db.rawQuery("SELECT DISTINCT Floor_Name FROM Table_Master WHERE Is_Deleted='0' AND Active_Status='Active' GROUP BY Floor_Name", null);


        if (cursor.moveToFirst()) {
            do {
                String floor = cursor.getString(cursor.getColumnIndex("Floor_Name"));
                floors.add(floor);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return floors;
    }

    public ArrayList<TableModel> getTableList(String floor,boolean isAll){
        // Picks one of four queries. 'All Floors' (any case) drops the floor filter, and isAll
        // true drops the Active_Status filter. Example: ('F1', false) returns active, non-deleted
        // tables on floor F1; ('All Floors', true) returns every non-deleted table.
        ArrayList<TableModel> tables = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor;
        if(floor.equalsIgnoreCase("All Floors") && isAll)
            cursor = db.rawQuery("SELECT * FROM Table_Master WHERE Is_Deleted='0'", null);
        else if(floor.equalsIgnoreCase("All Floors") && !isAll)
            cursor = db.rawQuery("SELECT * FROM Table_Master WHERE Is_Deleted='0' AND Active_Status='Active'", null);
        else if(!floor.equalsIgnoreCase("All Floors") && isAll)
            cursor = db.rawQuery("SELECT * FROM Table_Master WHERE Is_Deleted='0' AND Floor_Name=?", new String[]{floor});
        else
            cursor = db.rawQuery("SELECT * FROM Table_Master WHERE Is_Deleted='0' AND Floor_Name=? AND Active_Status='Active'", new String[]{floor});

        if (cursor.moveToFirst()) {
            do {
                String id=cursor.getString(cursor.getColumnIndex("Table_Master_Id"));
                String floorName=cursor.getString(cursor.getColumnIndex("Floor_Name"));
                String tableName=cursor.getString(cursor.getColumnIndex("Table_Name"));
                String chair=cursor.getString(cursor.getColumnIndex("Chairs"));
                String status=cursor.getString(cursor.getColumnIndex("Active_Status"));
                TableModel model = new TableModel(id,floorName,tableName,chair,status);
                tables.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return tables;
    }
    //endregion

    //region TaxGroup Functions
    public long insertTaxGroup(String groupName,String cgst,String sgst,String igst,String status){
        // Adds a tax group and returns its row id, or -1 when TaxGroup_Name exists. The
        // percentages arrive as strings; the DECIMAL columns have numeric affinity, so text such
        // as '9' is stored as the number 9.
        ContentValues values;
        long result;
        SQLiteDatabase db = getWritableDatabase();

        values = new ContentValues();
        values.put("TaxGroup_Name", groupName);
        values.put("CGST_Percentage", cgst);
        values.put("SGST_Percentage", sgst);
        values.put("IGST_Percentage", igst);
        values.put("Active_Status", status);
        values.put("Created_Date",CalenderUtils.getCurrentDate());
        result = db.insert("TaxGroup_Master",null,values);

        return result;
    }

    public int updateTaxGroup(String id,String groupName,String cgst,String sgst,String igst,String status){
        // Rewrites name, percentages and status by id. Products keep their own copied percentages
        // and are not changed here, so editing a group does not re-tax existing products.
        ContentValues values;
        int result;
        SQLiteDatabase db = getWritableDatabase();

        values = new ContentValues();
        values.put("TaxGroup_Name", groupName);
        values.put("CGST_Percentage", cgst);
        values.put("SGST_Percentage", sgst);
        values.put("IGST_Percentage", igst);
        values.put("Active_Status", status);
        values.put("Modified_Date",CalenderUtils.getCurrentDate());
        result = db.update("TaxGroup_Master",values,"TaxGroup_Master_Id=?",new String[]{id});

        return result;
    }

    public String getTaxGroupStatus(String taxGroupName){
        // Returns the status of a non-deleted group by name, or null when there is none.
        SQLiteDatabase db;
        Cursor cursor;
        String status = null;

        db = getWritableDatabase();
        String query = "SELECT Active_Status FROM TaxGroup_Master WHERE TaxGroup_Name=? AND Is_Deleted ='0'";

        cursor = db.rawQuery(query,new String[]{String.valueOf(taxGroupName)});

        if (cursor.moveToFirst()) {
            status=cursor.getString(cursor.getColumnIndex("Active_Status"));
        }
        cursor.close();
        return status;
    }

    public String getTaxGroupId(String taxGroupName){
        // Returns the group id by name with no Is_Deleted filter, or null when the name is absent.
        SQLiteDatabase db;
        Cursor cursor;
        String taxGroupId = null;

        db = getWritableDatabase();
        String query = "SELECT TaxGroup_Master_Id FROM TaxGroup_Master WHERE TaxGroup_Name=?";

        cursor = db.rawQuery(query,new String[]{String.valueOf(taxGroupName)});
        if(cursor != null){
            if (cursor.moveToFirst()) {
                taxGroupId = cursor.getString(cursor.getColumnIndex("TaxGroup_Master_Id"));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return taxGroupId;
    }

    public int deleteTaxGroup(String id){
        // Deletes the group row by id and returns the number removed. Products that copied its
        // rates keep them.
        SQLiteDatabase db;
        int result;
        db = getWritableDatabase();
        result = db.delete("TaxGroup_Master", "TaxGroup_Master_Id=?",new String[]{id});

        return result;
    }

    public ArrayList<TaxGroupModel> getTaxGroupList(){
        // Returns all non-deleted groups. The percentages are read as strings to fit
        // TaxGroupModel.
        ArrayList<TaxGroupModel> groups = new ArrayList<>();
        SQLiteDatabase db;
        Cursor cursor;

        db = getWritableDatabase();
        cursor= db.rawQuery("SELECT * FROM TaxGroup_Master WHERE Is_Deleted='0'", null);
        if (cursor.moveToFirst()) {
            do {
                String id=cursor.getString(cursor.getColumnIndex("TaxGroup_Master_Id"));
                String groupName = cursor.getString(cursor.getColumnIndex("TaxGroup_Name"));
                String cgstPercentage = cursor.getString(cursor.getColumnIndex("CGST_Percentage"));
                String sgstPercentage = cursor.getString(cursor.getColumnIndex("SGST_Percentage"));
                String igstPercentage = cursor.getString(cursor.getColumnIndex("IGST_Percentage"));
                String activeStatus = cursor.getString(cursor.getColumnIndex("Active_Status"));
                TaxGroupModel item = new TaxGroupModel(id,groupName,cgstPercentage,sgstPercentage,igstPercentage,activeStatus);
                groups.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return groups;
    }

    public ArrayList<String> getTaxGroupNamesList(){
        // Returns the names of active, non-deleted groups for selection lists.
        ArrayList<String> groups = new ArrayList<>();
        SQLiteDatabase db;
        Cursor cursor;

        db = getWritableDatabase();
        cursor= db.rawQuery("SELECT * FROM TaxGroup_Master WHERE Is_Deleted='0' AND Active_Status='Active'", null);
        if (cursor.moveToFirst()) {
            do {
                String groupName = cursor.getString(cursor.getColumnIndex("TaxGroup_Name"));
                groups.add(groupName);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return groups;
    }

    public String getTaxGroupName(float CGST,float SGST,float IGST){
        // Returns the name of the first group whose three percentages equal the given values, or
        // an empty string when none matches. The floats are written into the SQL as text such as
        // '9.0'. Because the columns have numeric affinity, SQLite converts that text before
        // comparing, so 9 and '9.0' match. Deleted and inactive groups are included.
        SQLiteDatabase db;
        Cursor cursor;

        db = getWritableDatabase();
        String query = "SELECT * FROM TaxGroup_Master WHERE CGST_Percentage='"+CGST+"' AND SGST_Percentage='"+SGST+"' AND IGST_Percentage='"+IGST+"'";

        cursor= db.rawQuery(query, null);

        String groupName="";
        if (cursor.moveToFirst()) {
            groupName=cursor.getString(cursor.getColumnIndex("TaxGroup_Name"));
        }
        cursor.close();

        return groupName;
    }

    public float[] retrieveTaxDetails(String groupName){
        // Returns {CGST, SGST, IGST} for the named group; all three stay 0 when the name is not
        // found. This order differs from the sgst-first parameter order of insertProduct, so
        // callers must map the indexes carefully.
        float[] taxArray = new float[3];
        SQLiteDatabase db;
        Cursor cursor;

        db = getWritableDatabase();
        String query = "SELECT * FROM TaxGroup_Master WHERE TaxGroup_Name=?";

        cursor= db.rawQuery(query, new String[]{String.valueOf(groupName)});

        if (cursor.moveToFirst()) {
            taxArray[0]=cursor.getFloat(cursor.getColumnIndex("CGST_Percentage"));
            taxArray[1]=cursor.getFloat(cursor.getColumnIndex("SGST_Percentage"));
            taxArray[2]=cursor.getFloat(cursor.getColumnIndex("IGST_Percentage"));
        }
        cursor.close();
        return taxArray;
    }

    //endregion

    //region Employee Functions
    public long insertEmployee(String code,String name,String gender,String email,String mobile,String department,String designation,String rightsGroup,
                               String bloodGroup,String doj,String userName,String password,String personName,String mobileNo,String remarks){
        // Adds an employee and returns the row id, or -1 when Employee_Code or a non-null
        // User_Name is already taken. Date_Of_Join and the password are stored as the text given.
        ContentValues values;
        long result;
        SQLiteDatabase db = getWritableDatabase();

        values = new ContentValues();
        values.put("Employee_Code",code);
        values.put("Employee_Name", name);
        values.put("Gender", gender);
        values.put("Blood_Group",bloodGroup);
        values.put("Email", email);
        values.put("Mobile", mobile);
        values.put("Department",department);
        values.put("Designation",designation);
        values.put("Rights_Group",rightsGroup);
        values.put("Date_Of_Join",doj);
        values.put("User_Name",userName);
        values.put("Password",password);
        values.put("Emergency_Contact_Person",personName);
        values.put("Emergency_Mobile",mobileNo);
        values.put("Remarks",remarks);
        values.put("Created_Date",CalenderUtils.getCurrentDate());
        result = db.insert("Employee_Master",null,values);

        return result;
    }

    public int updateEmployee(String employeeId,String name,String gender,String email,String mobile,String department,String designation,String rightsGroup,
                              String bloodGroup,String doj,String userName,String password,String personName,String mobileNo,String remarks) {
        // Rewrites all editable fields by row id, including User_Name and Password; Employee_Code
        // is left unchanged. A User_Name already held by another employee breaks the UNIQUE
        // constraint, and the update is rejected.
        ContentValues values;
        int result;
        SQLiteDatabase db = getWritableDatabase();

        values = new ContentValues();
        values.put("Employee_Name", name);
        values.put("Gender", gender);
        values.put("Blood_Group", bloodGroup);
        values.put("Email", email);
        values.put("Mobile", mobile);
        values.put("Department", department);
        values.put("Designation", designation);
        values.put("Rights_Group", rightsGroup);
        values.put("Date_Of_Join", doj);
        values.put("User_Name", userName);
        values.put("Password", password);
        values.put("Emergency_Contact_Person", personName);
        values.put("Emergency_Mobile", mobileNo);
        values.put("Remarks", remarks);
        values.put("Modified_Date",CalenderUtils.getCurrentDate());
        result = db.update("Employee_Master", values,"Employee_Master_Id=?", new String[]{employeeId});

        return result;
    }

    public int deleteEmployee(String employeeId){
        // A soft delete that also clears User_Name and Password. getEmployee and isUsernameExist
        // then no longer find the login, and the freed name can be given to another employee.
        ContentValues values;
        int result;
        SQLiteDatabase db = getWritableDatabase();

        values = new ContentValues();
        values.put("Is_Deleted", "1");
        values.put("User_Name", (String) null);
        values.put("Password", (String) null);
        values.put("Modified_Date",CalenderUtils.getCurrentDate());
        result = db.update("Employee_Master", values,"Employee_Master_Id=?", new String[]{employeeId});

        return result;
    }

    public int updateEmployeeStatus(String employeeId,String status){
        // Sets Active_Status. getEmployee turns any value other than 'Active' (in any case) into a
        // LoginUser with isActive false.
        ContentValues values;
        int result;
        SQLiteDatabase db = getWritableDatabase();

        values = new ContentValues();
        values.put("Active_Status", status);
        values.put("Modified_Date",CalenderUtils.getCurrentDate());
        result = db.update("Employee_Master",values,"Employee_Master_Id=?",new String[]{employeeId});

        return result;
    }

    public int changeEmployeePassword(String employeeID,String password){
        // Replaces the stored password text and returns the number of rows changed. Unlike the
        // other updates, it does not stamp Modified_Date.
        ContentValues values;
        int result;
        SQLiteDatabase db = getWritableDatabase();

        values = new ContentValues();
        values.put("Password",password);
        result = db.update("Employee_Master",values,"Employee_Master_Id=?",new String[]{employeeID});

        return result;
    }

    /**
     * Returns an open cursor over non-deleted employees. The caller closes it.
     */
    public Cursor readEmployeeTable() {

        SQLiteDatabase db;
        Cursor cursor;

        db = getWritableDatabase();
        cursor = db.rawQuery("SELECT * FROM Employee_Master WHERE Is_Deleted='0'", null);

        return cursor;
    }

    public EmployeeModel retrieveEmployee(String code){
        // Copies the employee with this code into an EmployeeModel, or returns null. Employee_Code
        // is UNIQUE, so at most one row matches, and soft-deleted employees are included.
        SQLiteDatabase db;
        Cursor cursor;

        db = getWritableDatabase();

        EmployeeModel model = null;
        cursor = db.rawQuery("SELECT * FROM Employee_Master WHERE Employee_Code=?", new String[]{String.valueOf(code)});


        if (cursor.moveToFirst()) {
            do {
                String employeeId=cursor.getString(cursor.getColumnIndex("Employee_Master_Id"));
                String eCode  = cursor.getString(cursor.getColumnIndex("Employee_Code"));
                String name   = cursor.getString(cursor.getColumnIndex("Employee_Name"));
                String gender = cursor.getString(cursor.getColumnIndex("Gender"));
                String blood = cursor.getString(cursor.getColumnIndex("Blood_Group"));
                String email  = cursor.getString(cursor.getColumnIndex("Email"));
                String mobile = cursor.getString(cursor.getColumnIndex("Mobile"));
                String department    = cursor.getString(cursor.getColumnIndex("Department"));
                String designation = cursor.getString(cursor.getColumnIndex("Designation"));
                String rights  = cursor.getString(cursor.getColumnIndex("Rights_Group"));
                String doj = cursor.getString(cursor.getColumnIndex("Date_Of_Join"));
                String userName  = cursor.getString(cursor.getColumnIndex("User_Name"));
                String password = cursor.getString(cursor.getColumnIndex("Password"));
                String emergencyContact  = cursor.getString(cursor.getColumnIndex("Emergency_Contact_Person"));
                String emergencyMobile = cursor.getString(cursor.getColumnIndex("Emergency_Mobile"));
                String remarks    = cursor.getString(cursor.getColumnIndex("Remarks"));
                String status= cursor.getString(cursor.getColumnIndex("Active_Status"));
                // The constructor receives blood group before gender, which is not the order of
                // the table columns. Any change to EmployeeModel's parameters has to be matched
                // here and in getEmployeeList.
                model = new EmployeeModel(employeeId,eCode,name,blood,gender,email,mobile,department,designation,rights,doj,userName,password,emergencyContact,emergencyMobile,remarks,status);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return model;
    }

    public LoginUser getEmployee(String userName){
        // Returns a LoginUser for the non-deleted employee with this user name, or null. The
        // stored password is handed back for the caller to compare. Inactive employees are still
        // returned with isActive false, leaving the decision to the caller.
        SQLiteDatabase db;
        Cursor cursor;

        db = getWritableDatabase();
        LoginUser user = null;
        cursor = db.rawQuery("SELECT * FROM Employee_Master WHERE User_Name=? AND Is_Deleted='0'", new String[]{String.valueOf(userName)});


        if (cursor.moveToFirst()) {
            do {
                String employeeCode = cursor.getString(cursor.getColumnIndex("Employee_Code"));
                String employeeName = cursor.getString(cursor.getColumnIndex("Employee_Name"));
                String department = cursor.getString(cursor.getColumnIndex("Department"));
                String designation = cursor.getString(cursor.getColumnIndex("Designation"));
                String rightsGroup = cursor.getString(cursor.getColumnIndex("Rights_Group"));
                String employeeUser = cursor.getString(cursor.getColumnIndex("User_Name"));
                String password = cursor.getString(cursor.getColumnIndex("Password"));
                String status = cursor.getString(cursor.getColumnIndex("Active_Status"));
                // Active_Status is NOT NULL with the default 'Active', so status cannot be null
                // here.
                boolean isActive = status.equalsIgnoreCase("Active");
                user = new LoginUser(employeeCode,employeeName,department,designation,rightsGroup,employeeUser,password,isActive);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return user;
    }

    public ArrayList<EmployeeModel> getEmployeeList(){
        // Returns all non-deleted employees as full models, in table order.
        ArrayList<EmployeeModel> employees = new ArrayList<>();
        SQLiteDatabase db;
        Cursor cursor;

        db = getWritableDatabase();
        cursor= db.rawQuery("SELECT * FROM Employee_Master WHERE Is_Deleted='0'", null);


        if (cursor.moveToFirst()) {
            do {
                String employeeId=cursor.getString(cursor.getColumnIndex("Employee_Master_Id"));
                String employeeCode  = cursor.getString(cursor.getColumnIndex("Employee_Code"));
                String name   = cursor.getString(cursor.getColumnIndex("Employee_Name"));
                String gender = cursor.getString(cursor.getColumnIndex("Gender"));
                String blood = cursor.getString(cursor.getColumnIndex("Blood_Group"));
                String email  = cursor.getString(cursor.getColumnIndex("Email"));
                String mobile = cursor.getString(cursor.getColumnIndex("Mobile"));
                String department    = cursor.getString(cursor.getColumnIndex("Department"));
                String designation = cursor.getString(cursor.getColumnIndex("Designation"));
                String rights  = cursor.getString(cursor.getColumnIndex("Rights_Group"));
                String doj = cursor.getString(cursor.getColumnIndex("Date_Of_Join"));
                String userName  = cursor.getString(cursor.getColumnIndex("User_Name"));
                String password = cursor.getString(cursor.getColumnIndex("Password"));
                String personName  = cursor.getString(cursor.getColumnIndex("Emergency_Contact_Person"));
                String mobileNo = cursor.getString(cursor.getColumnIndex("Emergency_Mobile"));
                String remarks    = cursor.getString(cursor.getColumnIndex("Remarks"));
                String status= cursor.getString(cursor.getColumnIndex("Active_Status"));
                EmployeeModel item = new EmployeeModel(employeeId,employeeCode,name,blood,gender,email,mobile,department,designation,rights,doj,userName,password,personName,mobileNo,remarks,status);
                employees.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return employees;
    }

    public ArrayList<UserRightsModel> getUserList(){
        // Reads the same rows as getEmployeeList but keeps only the fields UserRightsModel takes.
        ArrayList<UserRightsModel> employees = new ArrayList<>();
        SQLiteDatabase db;
        Cursor cursor;

        db = getWritableDatabase();
        cursor= db.rawQuery("SELECT * FROM Employee_Master WHERE Is_Deleted='0'", null);


        if (cursor.moveToFirst()) {
            do {
                String id = cursor.getString(cursor.getColumnIndex("Employee_Master_Id"));
                String code = cursor.getString(cursor.getColumnIndex("Employee_Code"));
                String name = cursor.getString(cursor.getColumnIndex("Employee_Name"));
                String rights = cursor.getString(cursor.getColumnIndex("Rights_Group"));
                String department = cursor.getString(cursor.getColumnIndex("Department"));
                String designation = cursor.getString(cursor.getColumnIndex("Designation"));
                String status = cursor.getString(cursor.getColumnIndex("Active_Status"));
                UserRightsModel item = new UserRightsModel(id, code, name, department, designation, rights, status);
                employees.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return employees;
    }

    public boolean isUsernameExist(String userName) {
        // Returns true when a non-deleted employee holds this user name. Any exception is logged
        // and reported as false. The finally block closes the cursor on both paths.
        SQLiteDatabase db;
        Cursor cursor = null;
        int UserCount = 0;
        boolean isExist = false;

        try {
            db = getWritableDatabase();
            cursor = db.rawQuery("SELECT Employee_Code FROM Employee_Master WHERE User_Name=? AND Is_Deleted = '0'", new String[]{String.valueOf(userName)});
            UserCount = cursor.getCount();
            if (UserCount > 0)
                isExist = true;
        } catch (Exception e) {
            LogUtils.e(e);
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return isExist;
    }
    //endregion

    //region Organization Functions
    public long insertOrganization(){
        // Seeds one demo organization row with placeholder values. On a fresh table AUTOINCREMENT
        // gives it id 1, which updateOrganization relies on. Branch_Code is UNIQUE, so a second
        // call returns -1 instead of adding a row.
        ContentValues values;
        long result;
        SQLiteDatabase db = getWritableDatabase();

        values = new ContentValues();
        values.put("Organization_Code", "1001");
        values.put("Organization_Name", "Demo Organization");
        values.put("Branch_Code", "001");
        values.put("Time_Zone", "330");
        values.put("Branch_Name", "Sampleton");
        values.put("Fiscal_Year", "April");
        values.put("Address_Line1", "1st Example Street");
        values.put("Address_Line2", "Sample Avenue");
        values.put("Location", "Demo Colony");
        values.put("City_District", "Sampleton");
        values.put("State", "Tamil Nadu");
        values.put("Pincode", "000000");
        values.put("Country", "India");
        values.put("Created_Date",CalenderUtils.getCurrentDate());
        result = db.insert("Organization_Master",null,values);

        return result;
    }

    public int updateOrganization(String code,String name,String branch,String branchName,String landline,String website,String gst,String cin,String pan,
                                  String bankName,String bankBranch,String accountNumber,String ifscCode,String micrCode,String fiscalYear,int timeZone,String currency,
                                  String contactPerson,String email,String mobile,String addressLine1,String addressLine2,String location,String cityDistrict,String state,String stateCode,String pincode,String country,byte[] organizationImage){
        // Overwrites all organization fields on the row with id 1 and returns the number of rows
        // changed, which is 0 when that row does not exist. Organization_Image is rewritten on
        // every call, so passing null clears a stored image.
        ContentValues values;
        int result;
        SQLiteDatabase db = getWritableDatabase();

        values = new ContentValues();
        values.put("Organization_Code", code);
        values.put("Organization_Name", name);
        values.put("Branch_Code", branch);
        values.put("Branch_Name", branchName);
        values.put("Landline_Number", landline);
        values.put("Website", website);
        values.put("GST_Number", gst);
        values.put("CIN_Number", cin);
        values.put("PAN_Number", pan);
        values.put("Bank_Name", bankName);
        values.put("Bank_Branch", bankBranch);
        values.put("Bank_Account_Number", accountNumber);
        values.put("Bank_IFSC_Code", ifscCode);
        values.put("Bank_MICR_Code", micrCode);
        values.put("Fiscal_Year", fiscalYear);
        // timeZone is an int but the column is VARCHAR, so SQLite stores it as text.
        // getOrganizationDetails reads it back with getInt.
        values.put("Time_Zone", timeZone);
        values.put("Currency_Code", currency);
        values.put("Contact_Person", contactPerson);
        values.put("Email", email);
        values.put("Mobile", mobile);
        values.put("Address_Line1", addressLine1);
        values.put("Address_Line2", addressLine2);
        values.put("Location", location);
        values.put("City_District", cityDistrict);
        values.put("State", state);
        values.put("State_Code", stateCode);
        values.put("Pincode",pincode);
        values.put("Country",country);
        values.put("Organization_Image",organizationImage);
        values.put("Modified_Date",CalenderUtils.getCurrentDate());
        result = db.update("Organization_Master",values,"Organization_Master_Id=?",new String[]{"1"});

        return result;
    }

    public OrganizationModel getOrganizationDetails(){
        // Reads only the first row, with no ORDER BY, into an OrganizationModel. Returns null when
        // the table is empty.
        SQLiteDatabase db;
        Cursor cursor;
        OrganizationModel model = null;

        db = getWritableDatabase();
        String query = "SELECT * FROM Organization_Master";

        cursor = db.rawQuery(query,null);
        if (cursor.moveToFirst()) {
            String id=cursor.getString(cursor.getColumnIndex("Organization_Master_Id"));
            String name=cursor.getString(cursor.getColumnIndex("Organization_Name"));
            String oCode=cursor.getString(cursor.getColumnIndex("Organization_Code"));
            String branchCode=cursor.getString(cursor.getColumnIndex("Branch_Code"));
            String branchName=cursor.getString(cursor.getColumnIndex("Branch_Name"));
            String landline=cursor.getString(cursor.getColumnIndex("Landline_Number"));
            String website=cursor.getString(cursor.getColumnIndex("Website"));
            String gst=cursor.getString(cursor.getColumnIndex("GST_Number"));
            String cin=cursor.getString(cursor.getColumnIndex("CIN_Number"));
            String pan=cursor.getString(cursor.getColumnIndex("PAN_Number"));
            String bankName=cursor.getString(cursor.getColumnIndex("Bank_Name"));
            String bankBranch=cursor.getString(cursor.getColumnIndex("Bank_Branch"));
            String accountNumber=cursor.getString(cursor.getColumnIndex("Bank_Account_Number"));
            String ifscCode=cursor.getString(cursor.getColumnIndex("Bank_IFSC_Code"));
            String micrCode=cursor.getString(cursor.getColumnIndex("Bank_MICR_Code"));
            String fiscalYear=cursor.getString(cursor.getColumnIndex("Fiscal_Year"));
            int timeZone=cursor.getInt(cursor.getColumnIndex("Time_Zone"));
            String currencyCode=cursor.getString(cursor.getColumnIndex("Currency_Code"));
            String contactPerson=cursor.getString(cursor.getColumnIndex("Contact_Person"));
            String email=cursor.getString(cursor.getColumnIndex("Email"));
            String mobile=cursor.getString(cursor.getColumnIndex("Mobile"));
            String addressLine1=cursor.getString(cursor.getColumnIndex("Address_Line1"));
            String addressLine2=cursor.getString(cursor.getColumnIndex("Address_Line2"));
            String location=cursor.getString(cursor.getColumnIndex("Location"));
            String cityDistrict=cursor.getString(cursor.getColumnIndex("City_District"));
            String state=cursor.getString(cursor.getColumnIndex("State"));
            String stateCode=cursor.getString(cursor.getColumnIndex("State_Code"));
            String pinCode=cursor.getString(cursor.getColumnIndex("Pincode"));
            String country=cursor.getString(cursor.getColumnIndex("Country"));
            byte[] image = cursor.getBlob(cursor.getColumnIndex("Organization_Image"));
            model = new OrganizationModel(id,oCode,name,branchCode,branchName,landline,website,gst,cin,pan,bankName,bankBranch,accountNumber,ifscCode,micrCode,fiscalYear,timeZone,currencyCode,contactPerson,email,mobile,addressLine1,addressLine2,location,cityDistrict,state,stateCode,pinCode,country,image);
        }
        cursor.close();

        return model;
    }
    //endregion

    //region Customer Functions
    public long insertCustomer(String code,String name,String gst,String landlineNumber,String currencyCode,
                               String website,String remarks,String personName,String mobile,String email,String addressLine1,String addressLine2,
                               String location,String cityDistrict,String state,String stateCode,String pincode,String country){
        // Adds a customer with a code chosen by the caller. Returns the row id, or -1 on a
        // duplicate Customer_Code or Mobile. An empty mobile is stored as an empty string, not
        // NULL, so a second customer with an empty mobile also fails the UNIQUE check.
        ContentValues values;
        long result;
        SQLiteDatabase db = getWritableDatabase();

        values = new ContentValues();
        values.put("Organization_Code",getOrganizationCode());
        values.put("Customer_Code",code);
        values.put("Customer_Name",name);
        values.put("GST_Number",gst);
        values.put("Landline_Number",landlineNumber);
        values.put("Currency_Code",currencyCode);
        values.put("Website",website);
        values.put("Remarks",remarks);
        values.put("Contact_Person",personName);
        values.put("Mobile",mobile);
        values.put("Email",email);
        values.put("Address_Line1",addressLine1);
        values.put("Address_Line2",addressLine2);
        values.put("Location",location);
        values.put("City_District",cityDistrict);
        values.put("State",state);
        values.put("State_Code",stateCode);
        values.put("Pincode",pincode);
        values.put("Country",country);
        values.put("Created_Date",CalenderUtils.getCurrentDate());
        result = db.insert("Customer_Master",null,values);

        return result;
    }

    public String insertCustomer(String customerName,String gstNumber,String mobile,String state,String stateCode){
        // Builds the next code with getNextCustomerCode, inserts a customer with only the listed
        // fields, and returns that code. Returns null when the insert fails, for example when the
        // mobile number is already in use.
        ContentValues values;
        long result;
        SQLiteDatabase db = getWritableDatabase();

        String code = getNextCustomerCode();
        values = new ContentValues();
        values.put("Organization_Code",getOrganizationCode());
        values.put("Customer_Code",code);
        values.put("Customer_Name",customerName);
        values.put("GST_Number",gstNumber);
        values.put("Mobile",mobile);
        values.put("State",state);
        values.put("State_Code",stateCode);
        values.put("Created_Date",CalenderUtils.getCurrentDate());
        result = db.insert("Customer_Master",null,values);
        if (result > 0)
            return code;
        else
            return null;
    }

    public int updateCustomer(String id,String name,String gstNumber,String landlineNumber,String currencyCode,
                               String website,String remarks,String personName,String mobile,String email,String addressLine1,String addressLine2,
                               String location,String cityDistrict,String state,String stateCode,String pincode,String country){
        ContentValues values;
        int result;
        SQLiteDatabase db = getWritableDatabase();

        values = new ContentValues();
        values.put("Customer_Name",name);
        values.put("GST_Number",gstNumber);
        values.put("Landline_Number",landlineNumber);
        values.put("Currency_Code",currencyCode);
        values.put("Website",website);
        values.put("Remarks",remarks);
        values.put("Contact_Person",personName);
        values.put("Mobile",mobile);
        values.put("Email",email);
        values.put("Address_Line1",addressLine1);
        values.put("Address_Line2",addressLine2);
        values.put("Location",location);
        values.put("City_District",cityDistrict);
        values.put("State",state);
        values.put("State_Code",stateCode);
        values.put("Pincode",pincode);
        values.put("Country",country);
        values.put("Modified_Date",CalenderUtils.getCurrentDate());
        result = db.update("Customer_Master",values,"Customer_Master_Id=?",new String[]{id});

        return result;
    }

    public int updateCustomer(String code,String name,String mobile,String gstNumber,String state,String stateCode){
        // Matches by Customer_Code rather than by row id, changes only name, mobile, GST number
        // and state, and does not stamp Modified_Date.
        ContentValues values = null;
        int result;

        SQLiteDatabase db = getWritableDatabase();
        values = new ContentValues();
        values.put("Customer_Name",name);
        values.put("Mobile",mobile);
        values.put("GST_Number",gstNumber);
        values.put("State",state);
        values.put("State_Code",stateCode);
        result = db.update("Customer_Master",values,"Customer_Code=?",new String[]{code});

        return result;
    }

    public int deleteCustomer(String id){
        // A soft delete that also sets Mobile to NULL. This frees the UNIQUE number for another
        // customer and stops getCustomerByMobile from matching the removed row.
        ContentValues values;
        int result;
        SQLiteDatabase db = getWritableDatabase();

        values = new ContentValues();
        values.put("Is_Deleted", "1");
        values.put("Mobile", (String) null);
        values.put("Modified_Date",CalenderUtils.getCurrentDate());
        result = db.update("Customer_Master", values,"Customer_Master_Id=?", new String[]{id});

        return result;
    }

    public int changeCustomerStatus(String id,String status){
        // Sets the customer's Active_Status. getCustomerNumbers only returns numbers of customers
        // whose status is exactly 'Active'.
        ContentValues values;
        int result;
        SQLiteDatabase db = getWritableDatabase();

        values = new ContentValues();
        values.put("Active_Status", status);
        values.put("Modified_Date",CalenderUtils.getCurrentDate());
        result = db.update("Customer_Master", values,"Customer_Master_Id=?", new String[]{id});

        return result;
    }

    public ArrayList<ContactsModel> getCustomerList(){
        // Returns all non-deleted customers, active or not, as ContactsModels.
        ArrayList<ContactsModel> customer = new ArrayList<>();
        SQLiteDatabase db;
        Cursor cursor;

        db = getWritableDatabase();
        cursor= db.rawQuery("SELECT * FROM Customer_Master WHERE Is_Deleted='0'", null);


        if (cursor.moveToFirst()) {
            do {
                String customerId=cursor.getString(cursor.getColumnIndex("Customer_Master_Id"));
                String code  = cursor.getString(cursor.getColumnIndex("Customer_Code"));
                String name = cursor.getString(cursor.getColumnIndex("Customer_Name"));
                String gst = cursor.getString(cursor.getColumnIndex("GST_Number"));
                String landline  = cursor.getString(cursor.getColumnIndex("Landline_Number"));
                String currency = cursor.getString(cursor.getColumnIndex("Currency_Code"));
                String website  = cursor.getString(cursor.getColumnIndex("Website"));
                String remarks  = cursor.getString(cursor.getColumnIndex("Remarks"));
                String cPerson  = cursor.getString(cursor.getColumnIndex("Contact_Person"));
                String email  = cursor.getString(cursor.getColumnIndex("Email"));
                String mobile = cursor.getString(cursor.getColumnIndex("Mobile"));
                String lineOne  = cursor.getString(cursor.getColumnIndex("Address_Line1"));
                String lineTwo  = cursor.getString(cursor.getColumnIndex("Address_Line2"));
                String location = cursor.getString(cursor.getColumnIndex("Location"));
                String cityDistrict  = cursor.getString(cursor.getColumnIndex("City_District"));
                String state = cursor.getString(cursor.getColumnIndex("State"));
                String stateCode = cursor.getString(cursor.getColumnIndex("State_Code"));
                String pincode= cursor.getString(cursor.getColumnIndex("Pincode"));
                String country= cursor.getString(cursor.getColumnIndex("Country"));
                String status= cursor.getString(cursor.getColumnIndex("Active_Status"));
                ContactsModel item=new ContactsModel(customerId,code,name,gst,landline,currency,website,remarks,cPerson,mobile,email,lineOne,lineTwo,location,cityDistrict,state,stateCode,pincode,country,status);
                customer.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return customer;
    }

    public ContactsModel getCustomerByMobile(String mobile){
        // Looks up a customer by mobile with no Is_Deleted or status filter. Mobile is UNIQUE, so
        // at most one row matches. getCustomer closes the cursor.
        SQLiteDatabase db;
        Cursor cursor;


        db = getWritableDatabase();
        String query = "SELECT * FROM Customer_Master WHERE Mobile=?";
        cursor = db.rawQuery(query, new String[]{String.valueOf(mobile)});

        return getCustomer(cursor);
    }

    public ContactsModel getCustomerByCode(String customerCode){
        // Looks up a customer by code with no Is_Deleted filter, so the model of a soft-deleted
        // customer is still returned for old invoices.
        SQLiteDatabase db;
        Cursor cursor;

        db = getWritableDatabase();
        String query = "SELECT * FROM Customer_Master WHERE Customer_Code=?";
        cursor = db.rawQuery(query, new String[]{String.valueOf(customerCode)});

        return getCustomer(cursor);
    }

    public ArrayList<String> getCustomerNumbers(){
        // Returns the mobile numbers of active, non-deleted customers. NULL and empty values are
        // skipped, so the list can be shorter than the number of customers.
        SQLiteDatabase db = getWritableDatabase();
        String query = "SELECT Mobile FROM Customer_Master WHERE Is_Deleted='0' AND Active_Status='Active'";
        Cursor cursor = db.rawQuery(query,null);

        ArrayList<String> numberList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                String mobileNum = cursor.getString(cursor.getColumnIndex("Mobile"));
                if(mobileNum != null && !mobileNum.isEmpty())
                    numberList.add(mobileNum);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return numberList;
    }

    /**
     * Copies only the first row of the given cursor into a ContactsModel and returns null when the
     * cursor is empty. It closes the cursor in both cases, so callers must not use the cursor
     * afterwards.
     */
    private ContactsModel getCustomer(Cursor cursor){
        SQLiteDatabase db;
        db = getWritableDatabase();
        ContactsModel contactsModel = null;
        if (cursor.moveToFirst()) {
            String customerId=cursor.getString(cursor.getColumnIndex("Customer_Master_Id"));
            String code  = cursor.getString(cursor.getColumnIndex("Customer_Code"));
            String name = cursor.getString(cursor.getColumnIndex("Customer_Name"));
            String gst = cursor.getString(cursor.getColumnIndex("GST_Number"));
            String landline  = cursor.getString(cursor.getColumnIndex("Landline_Number"));
            String currency = cursor.getString(cursor.getColumnIndex("Currency_Code"));
            String website  = cursor.getString(cursor.getColumnIndex("Website"));
            String remarks  = cursor.getString(cursor.getColumnIndex("Remarks"));
            String cPerson  = cursor.getString(cursor.getColumnIndex("Contact_Person"));
            String email  = cursor.getString(cursor.getColumnIndex("Email"));
            String mobile = cursor.getString(cursor.getColumnIndex("Mobile"));
            String lineOne  = cursor.getString(cursor.getColumnIndex("Address_Line1"));
            String lineTwo  = cursor.getString(cursor.getColumnIndex("Address_Line2"));
            String location = cursor.getString(cursor.getColumnIndex("Location"));
            String cityDistrict  = cursor.getString(cursor.getColumnIndex("City_District"));
            String state = cursor.getString(cursor.getColumnIndex("State"));
            String stateCode = cursor.getString(cursor.getColumnIndex("State_Code"));
            String pincode= cursor.getString(cursor.getColumnIndex("Pincode"));
            String country= cursor.getString(cursor.getColumnIndex("Country"));
            String status= cursor.getString(cursor.getColumnIndex("Active_Status"));
            contactsModel=new ContactsModel(customerId,code,name,gst,landline,currency,website,remarks,cPerson,mobile,email,lineOne,lineTwo,location,cityDistrict,state,stateCode,pincode,country,status);
        }
        cursor.close();

        return contactsModel;
    }
    //endregion

    //region Supplier Functions
    public long insertSupplier(String code,String name,String gst,String landlineNumber,String currencyCode,
                               String website,String remarks,String personName,String mobile,String email,String addressLine1,String addressLine2,
                               String location,String cityDistrict,String state,String stateCode,String pincode,String country){
        // Adds a supplier with a code chosen by the caller. Returns the row id, or -1 on a
        // duplicate Supplier_Code or Mobile.
        ContentValues values;
        long result;
        SQLiteDatabase db = getWritableDatabase();

        values = new ContentValues();
        values.put("Organization_Code",getOrganizationCode());
        values.put("Supplier_Code",code);
        values.put("Supplier_Name",name);
        values.put("GST_Number",gst);
        values.put("Landline_Number",landlineNumber);
        values.put("Currency_Code",currencyCode);
        values.put("Website",website);
        values.put("Remarks",remarks);
        values.put("Contact_Person",personName);
        values.put("Mobile",mobile);
        values.put("Email",email);
        values.put("Address_Line1",addressLine1);
        values.put("Address_Line2",addressLine2);
        values.put("Location",location);
        values.put("City_District",cityDistrict);
        values.put("State",state);
        values.put("State_Code",stateCode);
        values.put("Pincode",pincode);
        values.put("Country",country);
        values.put("Created_Date",CalenderUtils.getCurrentDate());
        result = db.insert("Supplier_Master",null,values);

        return result;
    }

    public int updateSupplier(String id,String name,String gstNumber,String landlineNumber,String currencyCode,
                              String website,String remarks,String personName,String mobile,String email,String addressLine1,String addressLine2,
                              String location,String cityDistrict,String state,String stateCode,String pincode,String country){
        // Rewrites the editable supplier fields by row id. Supplier_Code and Organization_Code are
        // kept.
        ContentValues values;
        int result;
        SQLiteDatabase db = getWritableDatabase();

        values = new ContentValues();
        values.put("Supplier_Name",name);
        values.put("GST_Number",gstNumber);
        values.put("Landline_Number",landlineNumber);
        values.put("Currency_Code",currencyCode);
        values.put("Website",website);
        values.put("Remarks",remarks);
        values.put("Contact_Person",personName);
        values.put("Mobile",mobile);
        values.put("Email",email);
        values.put("Address_Line1",addressLine1);
        values.put("Address_Line2",addressLine2);
        values.put("Location",location);
        values.put("City_District",cityDistrict);
        values.put("State",state);
        values.put("State_Code",stateCode);
        values.put("Pincode",pincode);
        values.put("Country",country);
        values.put("Modified_Date",CalenderUtils.getCurrentDate());
        result = db.update("Supplier_Master",values,"Supplier_Master_Id=?",new String[]{id});

        return result;
    }

    public int deleteSupplier(String id){
        // A soft delete that also sets Mobile to NULL, freeing the UNIQUE number and keeping
        // getSupplierByMobile from matching the removed row.
        ContentValues values;
        int result;
        SQLiteDatabase db = getWritableDatabase();

        values = new ContentValues();
        values.put("Is_Deleted", "1");
        values.put("Mobile", (String) null);
        values.put("Modified_Date",CalenderUtils.getCurrentDate());
        result = db.update("Supplier_Master", values,"Supplier_Master_Id=?", new String[]{id});

        return result;
    }

    public int changeSupplierStatus(String id,String status){
        // Sets the supplier's Active_Status and stamps Modified_Date.
        ContentValues values;
        int result;
        SQLiteDatabase db = getWritableDatabase();

        values = new ContentValues();
        values.put("Active_Status", status);
        values.put("Modified_Date",CalenderUtils.getCurrentDate());
        result = db.update("Supplier_Master", values,"Supplier_Master_Id=?", new String[]{id});

        return result;
    }

    public ArrayList<ContactsModel> getSupplierList(){
        // Returns all non-deleted suppliers, active or not, in the same ContactsModel shape used
        // for customers.
        ArrayList<ContactsModel> suppliers = new ArrayList<>();
        SQLiteDatabase db;
        Cursor cursor;

        db = getWritableDatabase();
        cursor= db.rawQuery("SELECT * FROM Supplier_Master WHERE Is_Deleted='0'", null);


        if (cursor.moveToFirst()) {
            do {
                String supplierId=cursor.getString(cursor.getColumnIndex("Supplier_Master_Id"));
                String code  = cursor.getString(cursor.getColumnIndex("Supplier_Code"));
                String name = cursor.getString(cursor.getColumnIndex("Supplier_Name"));
                String gst = cursor.getString(cursor.getColumnIndex("GST_Number"));
                String landline  = cursor.getString(cursor.getColumnIndex("Landline_Number"));
                String currency = cursor.getString(cursor.getColumnIndex("Currency_Code"));
                String website  = cursor.getString(cursor.getColumnIndex("Website"));
                String remarks  = cursor.getString(cursor.getColumnIndex("Remarks"));
                String cPerson  = cursor.getString(cursor.getColumnIndex("Contact_Person"));
                String email  = cursor.getString(cursor.getColumnIndex("Email"));
                String mobile = cursor.getString(cursor.getColumnIndex("Mobile"));
                String lineOne  = cursor.getString(cursor.getColumnIndex("Address_Line1"));
                String lineTwo  = cursor.getString(cursor.getColumnIndex("Address_Line2"));
                String location = cursor.getString(cursor.getColumnIndex("Location"));
                String cityDistrict  = cursor.getString(cursor.getColumnIndex("City_District"));
                String state = cursor.getString(cursor.getColumnIndex("State"));
                String stateCode = cursor.getString(cursor.getColumnIndex("State_Code"));
                String pincode= cursor.getString(cursor.getColumnIndex("Pincode"));
                String country= cursor.getString(cursor.getColumnIndex("Country"));
                String status= cursor.getString(cursor.getColumnIndex("Active_Status"));
                ContactsModel item=new ContactsModel(supplierId,code,name,gst,landline,currency,website,remarks,cPerson,mobile,email,lineOne,lineTwo,location,cityDistrict,state,stateCode,pincode,country,status);
                suppliers.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return suppliers;
    }

    public ContactsModel getSupplierByMobile(String mobile){
        // Looks up a supplier by mobile with no Is_Deleted or status filter. getSupplier closes
        // the cursor.
        SQLiteDatabase db;
        Cursor cursor;


        db = getWritableDatabase();
        String query = "SELECT * FROM Supplier_Master WHERE Mobile=?";
        cursor = db.rawQuery(query, new String[]{String.valueOf(mobile)});

        return getSupplier(cursor);
    }

    /**
     * Supplier twin of getCustomer: it reads the first row only, returns null when the cursor is
     * empty, and closes the cursor it was given.
     */
    private ContactsModel getSupplier(Cursor cursor){
        SQLiteDatabase db;
        db = getWritableDatabase();
        ContactsModel contactsModel = null;
        if (cursor.moveToFirst()) {
            String supplierId=cursor.getString(cursor.getColumnIndex("Supplier_Master_Id"));
            String code  = cursor.getString(cursor.getColumnIndex("Supplier_Code"));
            String name = cursor.getString(cursor.getColumnIndex("Supplier_Name"));
            String gst = cursor.getString(cursor.getColumnIndex("GST_Number"));
            String landline  = cursor.getString(cursor.getColumnIndex("Landline_Number"));
            String currency = cursor.getString(cursor.getColumnIndex("Currency_Code"));
            String website  = cursor.getString(cursor.getColumnIndex("Website"));
            String remarks  = cursor.getString(cursor.getColumnIndex("Remarks"));
            String cPerson  = cursor.getString(cursor.getColumnIndex("Contact_Person"));
            String email  = cursor.getString(cursor.getColumnIndex("Email"));
            String mobile = cursor.getString(cursor.getColumnIndex("Mobile"));
            String lineOne  = cursor.getString(cursor.getColumnIndex("Address_Line1"));
            String lineTwo  = cursor.getString(cursor.getColumnIndex("Address_Line2"));
            String location = cursor.getString(cursor.getColumnIndex("Location"));
            String cityDistrict  = cursor.getString(cursor.getColumnIndex("City_District"));
            String state = cursor.getString(cursor.getColumnIndex("State"));
            String stateCode = cursor.getString(cursor.getColumnIndex("State_Code"));
            String pincode= cursor.getString(cursor.getColumnIndex("Pincode"));
            String country= cursor.getString(cursor.getColumnIndex("Country"));
            String status= cursor.getString(cursor.getColumnIndex("Active_Status"));
            contactsModel=new ContactsModel(supplierId,code,name,gst,landline,currency,website,remarks,cPerson,mobile,email,lineOne,lineTwo,location,cityDistrict,state,stateCode,pincode,country,status);
        }
        cursor.close();

        return contactsModel;
    }
    //endregion

    //region Transaction Functions
    public long insertTransaction(String billNumber,String terminalNumber,String branchCode,String floorName,String tableName,String billType,String taxType,
                                  String subTotal,String roundOff,String grandTotal,String billStatus,
                                  String receivedCash,String receivedCard,String receivedUPI,String receivedOthers,String refNumber,String paymentStatus){
        // Writes a bill header for the current session and returns its row id, which
        // insertTransactionProducts needs as the key for the lines; -1 means no header was stored.
        // Employee and customer come from the static AppData fields, which must be set before the
        // call. A null AppData.customerCode records a walk-in bill. Balance_Amount is not set and
        // stays NULL.
        ContentValues values;
        long result;
        SQLiteDatabase db = getWritableDatabase();

        values = new ContentValues();
        values.put("Bill_Number",billNumber);
        // Bill_Date comes from CalenderUtils.getCurrentDate. The reports wrap this column in
        // strftime, and SQLite's date functions return NULL for text they cannot parse, so the
        // stored format must be one that SQLite understands or the bill drops out of every date
        // filter.
        values.put("Bill_Date", CalenderUtils.getCurrentDate());
        values.put("Employee_Code", AppData.employeeCode);
        values.put("Terminal_Number",terminalNumber);
        values.put("Organization_Code",getOrganizationCode());
        values.put("Branch_Code",branchCode);
        values.put("Floor_Name", floorName);
        values.put("Table_Name", tableName);
        values.put("Bill_Type", billType);
        values.put("Customer_Code",AppData.customerCode);
        values.put("Tax_Type",taxType);
        // The amounts arrive as strings. Through the DECIMAL columns' numeric affinity, text such
        // as '250.00' is stored as a number that SUM can add.
        values.put("Sub_Total",subTotal);
        values.put("Round_Off", roundOff);
        values.put("Grand_Total", grandTotal);
        values.put("Bill_Status", billStatus);
        values.put("Amount_Received_Cash",receivedCash);
        values.put("Amount_Received_Card",receivedCard);
        values.put("Amount_Received_Upi",receivedUPI);
        values.put("Amount_Received_Others",receivedOthers);
        values.put("Transaction_Ref_Number",refNumber);
        values.put("Payment_Status",paymentStatus);
        result = db.insert("Invoice",null,values);

        return result;
    }

    public long insertTransaction(TransactionModel item){
        // Inserts a header built from a TransactionModel and keeps the model's own employee,
        // customer, organization and balance values instead of AppData's. Returns the new row id
        // or -1.
        ContentValues values;
        long result;
        SQLiteDatabase db = getWritableDatabase();

        values = new ContentValues();
        values.put("Bill_Number",item.getBillNumber());
        // getTransactions(Cursor) passes the stored date through getDateMonthYearWithTime, and
        // this line passes the model's date through getYearMonthDateWithTime before it is stored.
        values.put("Bill_Date",CalenderUtils.getYearMonthDateWithTime(item.getBillDate()));
        values.put("Employee_Code",item.getEmployeeCode());
        values.put("Terminal_Number",item.getTerminalNumber());
        values.put("Organization_Code",item.getOrganizationCode());
        values.put("Branch_Code",item.getBranchCode());
        values.put("Floor_Name",item.getFloorName());
        values.put("Table_Name",item.getTableName());
        values.put("Bill_Type",item.getBillType());
        values.put("Customer_Code",item.getCustomerCode());
        values.put("Tax_Type",item.getTaxType());
        values.put("Sub_Total",item.getSubTotal());
        values.put("Round_Off",item.getRoundOff());
        values.put("Grand_Total",item.getGrandTotal());
        values.put("Bill_Status",item.getBillStatus());
        values.put("Amount_Received_Cash",item.getAmountReceivedCash());
        values.put("Amount_Received_Card",item.getAmountReceivedCard());
        values.put("Amount_Received_Upi",item.getAmountReceivedUpi());
        values.put("Amount_Received_Others",item.getAmountReceivedOthers());
        values.put("Balance_Amount",item.getBalanceAmount());
        values.put("Transaction_Ref_Number",item.getTransactionRefNumber());
        values.put("Payment_Status",item.getPaymentStatus());
        result = db.insert("Invoice",null,values);

        return result;
    }

    public int deleteTransaction(String invoiceId){
        // Deletes the Invoice row by id and returns the number of rows removed. Any exception is
        // swallowed and yields 0. Only the Invoice table is touched.
        SQLiteDatabase db = getWritableDatabase();
        int result = 0;
        try{
            result = db.delete("Invoice","Invoice_Table_Id=?",new String[]{invoiceId});
        }catch (Exception e){
        }
        return result;
    }

    public long insertTransactionProducts(String invoiceId, ArrayList<CartModel> cartItems){
        // Writes the cart lines under invoiceId inside one transaction. Returns the row id of the
        // last line, or 0 for an empty list.
        ContentValues values;
        long result = 0;

        SQLiteDatabase db = getWritableDatabase();

        values = new ContentValues();

        // An exception thrown from the loop skips setTransactionSuccessful, so endTransaction in
        // the finally block rolls back the lines already inserted. SQLiteDatabase.insert reports
        // its own SQL errors by returning -1 rather than throwing, so such a failure does not roll
        // back the other lines.
        db.beginTransaction();
        try {
            for (CartModel model:cartItems) {
                // All fifteen keys are put again for each item, so the shared ContentValues never
                // carries a value over from the previous line.
                values.put("Invoice_Table_Id", invoiceId);
                values.put("Product_Code", model.getProductCode());
                values.put("Product_Name",model.getProductName());
                values.put("HSN_SAC_Code", model.getHsnCode());
                values.put("Product_Category",model.getProductCategory());
                values.put("Base_Price", model.getBasePrice());
                values.put("Taxable_Price", model.getTaxablePrice());
                values.put("Unit_Price", model.getUnitPrice());
                values.put("Discount_Percentage", model.getDiscountPercentage());
                // Discounted_Amount takes the model's saved amount. getDiscountData later sums it
                // per product.
                values.put("Discounted_Amount", model.getSavedAmount());
                values.put("Quantity", model.getQuantity());
                values.put("CGST_Percentage", model.getCgstPercentage());
                values.put("SGST_Percentage", model.getSgstPercentage());
                values.put("IGST_Percentage", model.getIgstPercentage());
                values.put("Total_Amount", model.getTotalPrice());
                result = db.insert("Invoice_Products", null, values);
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            LogUtils.e(e);
        }finally{
            db.endTransaction();
        }

        return result;
    }

    public int updateBillStatus(String invoiceId,String status){
        // Changes only Bill_Status. getBillWiseData lists 'Completed' bills and getVoidData lists
        // all others, so this text decides which report a bill appears in.
        ContentValues values;
        int result;
        SQLiteDatabase db = getWritableDatabase();

        values = new ContentValues();
        values.put("Bill_Status",status);
        result = db.update("Invoice",values,"Invoice_Table_Id=?",new String[]{invoiceId});

        return result;
    }

    public ArrayList<TransactionModel> getTransactions(){
        // Returns every invoice with its lines, in table order, with no date filter.
        ArrayList<TransactionModel> transactions;
        SQLiteDatabase db;
        Cursor cursor;

        db = getWritableDatabase();
        cursor= db.rawQuery("SELECT * FROM Invoice",null);

        transactions = getTransactions(cursor);

        return transactions;
    }

    public ArrayList<TransactionModel> getTransactions(String from,String to){
        // Returns invoices whose day, taken by strftime('%Y-%m-%d'), lies between from and to
        // inclusive, highest id first. BETWEEN compares text here, so from and to must be
        // 'yyyy-MM-dd' strings to order correctly.
        ArrayList<TransactionModel> transactions;
        SQLiteDatabase db;
        Cursor cursor;

        db = getWritableDatabase();
        String query = "SELECT * FROM Invoice WHERE strftime('%Y-%m-%d', Bill_Date) BETWEEN '"+from+"' AND '"+to+"' ORDER BY Invoice_Table_Id DESC";
        cursor= db.rawQuery(query, null);

        transactions = getTransactions(cursor);

        return transactions;
    }

    /**
     * Copies each invoice row into a TransactionModel. It runs one getInvoiceProducts query per
     * row to fetch the lines, then closes the cursor it was given.
     */
    private ArrayList<TransactionModel> getTransactions(Cursor cursor){
        ArrayList<TransactionModel> transactions = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                String invoiceTableId=cursor.getString(cursor.getColumnIndex("Invoice_Table_Id"));
                String billNumber=cursor.getString(cursor.getColumnIndex("Bill_Number"));
                String billDate=cursor.getString(cursor.getColumnIndex("Bill_Date"));
                billDate = CalenderUtils.getDateMonthYearWithTime(billDate);
                String employeeCode=cursor.getString(cursor.getColumnIndex("Employee_Code"));
                String terminal=cursor.getString(cursor.getColumnIndex("Terminal_Number"));
                String organizationCode=cursor.getString(cursor.getColumnIndex("Organization_Code"));
                String branchCode=cursor.getString(cursor.getColumnIndex("Branch_Code"));
                String floor=cursor.getString(cursor.getColumnIndex("Floor_Name"));
                String table=cursor.getString(cursor.getColumnIndex("Table_Name"));
                String billType=cursor.getString(cursor.getColumnIndex("Bill_Type"));
                String customerCode=cursor.getString(cursor.getColumnIndex("Customer_Code"));
                String taxType=cursor.getString(cursor.getColumnIndex("Tax_Type"));
                String subTotal=cursor.getString(cursor.getColumnIndex("Sub_Total"));
                String roundOff=cursor.getString(cursor.getColumnIndex("Round_Off"));
                String grandTotal=cursor.getString(cursor.getColumnIndex("Grand_Total"));
                String billStatus=cursor.getString(cursor.getColumnIndex("Bill_Status"));
                String receivedCash=cursor.getString(cursor.getColumnIndex("Amount_Received_Cash"));
                String receivedCard=cursor.getString(cursor.getColumnIndex("Amount_Received_Card"));
                String receivedUPI=cursor.getString(cursor.getColumnIndex("Amount_Received_Upi"));
                String receivedOthers=cursor.getString(cursor.getColumnIndex("Amount_Received_Others"));
                String balanceAmount=cursor.getString(cursor.getColumnIndex("Balance_Amount"));
                String txnNumber=cursor.getString(cursor.getColumnIndex("Transaction_Ref_Number"));
                String paymentStatus=cursor.getString(cursor.getColumnIndex("Payment_Status"));
                // Tax_Type '1' marks tax-inclusive prices; any other value builds the lines as
                // tax-exclusive. The column must not be NULL here, because equalsIgnoreCase is
                // called on the value read.
                boolean isTaxInclusive = taxType.equalsIgnoreCase("1");
                ArrayList<CartModel> products = getInvoiceProducts(invoiceTableId,isTaxInclusive);
                TransactionModel transactionModel = new TransactionModel(invoiceTableId,billNumber,billDate,employeeCode,terminal,organizationCode,branchCode,floor,table,billType,customerCode,taxType,subTotal,roundOff,grandTotal,billStatus,receivedCash,receivedCard,receivedUPI,receivedOthers,balanceAmount,txnNumber,paymentStatus,products);
                transactions.add(transactionModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return transactions;
    }

    /**
     * Rebuilds CartModels from the stored inputs only: codes, names, category, base and unit
     * price, discount percentage, quantity and the three tax rates. The stored Taxable_Price,
     * Discounted_Amount and Total_Amount are not read back.
     */
    private ArrayList<CartModel> getInvoiceProducts(String invoiceId,boolean isTaxInclusive){
        SQLiteDatabase db = getWritableDatabase();
        String query = "SELECT * FROM Invoice_Products WHERE Invoice_Table_Id=?";
        Cursor cursor= db.rawQuery(query, new String[]{String.valueOf(invoiceId)});

        ArrayList<CartModel> items = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                String code=cursor.getString(cursor.getColumnIndex("Product_Code"));
                String productName=cursor.getString(cursor.getColumnIndex("Product_Name"));
                String hsnCode=cursor.getString(cursor.getColumnIndex("HSN_SAC_Code"));
                String category=cursor.getString(cursor.getColumnIndex("Product_Category"));
                float basePrice=cursor.getFloat(cursor.getColumnIndex("Base_Price"));
                float unitPrice=cursor.getFloat(cursor.getColumnIndex("Unit_Price"));
                float discountPercentage=cursor.getFloat(cursor.getColumnIndex("Discount_Percentage"));
                float quantity=cursor.getFloat(cursor.getColumnIndex("Quantity"));
                float cgst=cursor.getFloat(cursor.getColumnIndex("CGST_Percentage"));
                float sgst=cursor.getFloat(cursor.getColumnIndex("SGST_Percentage"));
                float igst=cursor.getFloat(cursor.getColumnIndex("IGST_Percentage"));
                CartModel model = new CartModel(code,productName,hsnCode,category,cgst,sgst,igst,basePrice,unitPrice,discountPercentage,quantity,isTaxInclusive);
                items.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    /**
     * Returns an open cursor with one row per invoice line. An invoice with no lines still appears
     * once, with NULL line columns, because of the LEFT JOIN. Both tables supply an
     * Invoice_Table_Id column, so the result holds two columns with that name. The caller closes
     * the cursor.
     */
    public Cursor getAllTransactions(){
        SQLiteDatabase db = getWritableDatabase();
        return db.rawQuery("SELECT * FROM Invoice LEFT JOIN Invoice_Products ON Invoice.Invoice_Table_Id=Invoice_Products.Invoice_Table_Id",null);
    }
    //endregion

    //region Dash Board Functions
    public ArrayList<BarEntry> getHourlySales(String day){
        // Sums Grand_Total per hour of the given 'yyyy-MM-dd' day and returns the sums as chart
        // bars.
        ArrayList<BarEntry> entries = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT strftime('%H', Bill_Date) as Date,SUM(Grand_Total) FROM Invoice"
                +" WHERE strftime('%Y-%m-%d', Bill_Date) = '"+day+"' GROUP BY Date",null);
        if(cursor.moveToFirst()){
            do{
                // Column 0 is the two-digit hour text, such as '09', and getFloat converts it. The
                // x axis therefore runs 0 to 23, and hours without bills get no bar.
                float hour = cursor.getFloat(0);
                float amount = cursor.getFloat(1);
                entries.add(new BarEntry(hour,amount));
            }while (cursor.moveToNext());
        }
        cursor.close();
        return entries;
    }

    /**
     * Sums sales per calendar day from seven days before day up to day, giving one bar per day
     * that has bills. Rows arrive in the date order of the GROUP BY.
     */
    public ArrayList<BarEntry> getWeeklySales(String day){
        ArrayList<BarEntry> entries = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();

        String startDate = CalenderUtils.addDay(day,-7);
        Cursor cursor = db.rawQuery("SELECT strftime('%d-%m-%Y', Bill_Date) as Date,SUM(Grand_Total) FROM Invoice"
                +" WHERE Bill_Date BETWEEN '"+startDate+"' AND '"+day+"' GROUP BY strftime('%Y-%m-%d',Bill_Date)",null);
        if(cursor.moveToFirst()){
            // AppData.weekDays is cleared and refilled in step with the bars, so the bar at x = n
            // takes its label from weekDays index n - 1. When no rows come back, the old labels
            // are left in place.
            AppData.weekDays.clear();
            float i=0;
            do{
                // Example: three days with sales give bars at x = 1, 2 and 3, with weekDays
                // holding their 'dd-mm-yyyy' labels. A day without sales gets neither a bar nor a
                // slot, so x counts days that had sales, not calendar days.
                i++;
                String date = cursor.getString(0);
                AppData.weekDays.add(date);
                float amount = cursor.getFloat(1);
                entries.add(new BarEntry(i,amount));
            }while (cursor.moveToNext());
        }
        cursor.close();
        return entries;
    }

    /**
     * Same scheme as getWeeklySales over the thirty days before day, with its labels kept in
     * AppData.monthDays.
     */
    public ArrayList<BarEntry> getMonthlySales(String day){
        ArrayList<BarEntry> entries = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();

        String startDate = CalenderUtils.addDay(day,-30);
        Cursor cursor = db.rawQuery("SELECT strftime('%d-%m-%Y',Bill_Date) as Date,SUM(Grand_Total) FROM Invoice"
                +" WHERE Bill_Date BETWEEN '"+startDate+"' AND '"+day+"' GROUP BY strftime('%Y-%m-%d',Bill_Date)",null);
        // monthDays is cleared only when rows come back, like weekDays above.
        if(cursor.moveToFirst()){
            AppData.monthDays.clear();
            float i=0;
            do{
                i++;
                String date = cursor.getString(0);
                AppData.monthDays.add(date);
                float amount = cursor.getFloat(1);
                entries.add(new BarEntry(i,amount));
            }while (cursor.moveToNext());
        }
        cursor.close();
        return entries;
    }

    /**
     * Compares the bill count and Grand_Total sum between startDate and endDate with the same
     * range shifted back by count days. Returns {amount formatted by
     * MathUtils.getStringWithRupees, bill count, trend percentage text}. The bounds are compared
     * to Bill_Date as text.
     */
    public ArrayList<String> getTodaySaleTrend(String startDate, String endDate,int count){
        SQLiteDatabase db = getWritableDatabase();
        ArrayList<String> kpiList = new ArrayList<>();
        int todayBillsCount=0,yesterdayBillsCount;
        float todayAmount=0,yesterdayAmount=0,trendPercentage;

        Cursor cursor=db.rawQuery("SELECT COUNT(Bill_Number), SUM(Grand_Total) as Grand_Total FROM Invoice"
                +" WHERE Bill_Date BETWEEN '"+startDate+"' AND '"+endDate+"'",null);
        if(cursor.moveToFirst()){
            todayBillsCount = cursor.getInt(0);
            todayAmount = cursor.getFloat(1);
        }
        cursor.close();

        cursor = db.rawQuery("SELECT COUNT(Bill_Number), SUM(Grand_Total) as Grand_Total FROM Invoice"
                +" WHERE Bill_Date BETWEEN '"+CalenderUtils.addDay(startDate,-count)+"' AND '"+CalenderUtils.addDay(endDate,-count)+"'",null);
        if(cursor.moveToFirst()){
            yesterdayBillsCount=cursor.getInt(0);
            yesterdayAmount=cursor.getFloat(1);
        }
        cursor.close();

        // The trend is the percent change from the earlier period. Example: 1500 now against 1200
        // before gives (1500 - 1200) / 1200 * 100 = 25. An earlier total of 0 reports 100, even
        // when the current total is also 0.
        if(yesterdayAmount > 0)
            trendPercentage=((todayAmount-yesterdayAmount)/yesterdayAmount)*100;
        else
            trendPercentage=100;

        kpiList.add(MathUtils.getStringWithRupees(todayAmount));
        kpiList.add(String.valueOf(todayBillsCount));
        String trend = MathUtils.getDecimalString(trendPercentage);
        kpiList.add(trend);

        return kpiList;
    }

    public ArrayList<String> getNewCustomersTrend(String startDate, String endDate,int count){
        // Returns {customers created in the range, customers created in the same range shifted
        // back by count days, percent change}. It follows the same zero rule as getTodaySaleTrend.
        ArrayList<String> kpiList = new ArrayList<>();
        int todayCustomersCount,yesterdayCustomersCount;
        float trendPercentage;
        todayCustomersCount=getCustomersCount(startDate,endDate);
        yesterdayCustomersCount=getCustomersCount(CalenderUtils.addDay(startDate,-count),CalenderUtils.addDay(endDate,-count));
        // The float cast avoids integer division. Example: 6 now and 4 before give 2 / 4 * 100 =
        // 50, where integer division would give 0 / 1 = 0.
        if(yesterdayCustomersCount > 0)
            trendPercentage=((float) (todayCustomersCount - yesterdayCustomersCount) / yesterdayCustomersCount)*100;
        else
            trendPercentage=100;

        kpiList.add(String.valueOf(todayCustomersCount));
        kpiList.add(String.valueOf(yesterdayCustomersCount));
        String trend = MathUtils.getDecimalString(trendPercentage);
        kpiList.add(trend);

        return kpiList;
    }

    public ArrayList<String> getRepeatCustomersTrend(String startDate, String endDate,int count){
        // Same three-part result as getNewCustomersTrend, built from getRepeatCustomersCount, so
        // the two counts here are bill counts.
        ArrayList<String> kpiList = new ArrayList<>();
        int todayCustomersCount,yesterdayCustomersCount;
        float trendPercentage;
        todayCustomersCount=getRepeatCustomersCount(startDate,endDate);
        yesterdayCustomersCount=getRepeatCustomersCount(CalenderUtils.addDay(startDate,-count),CalenderUtils.addDay(endDate,-count));
        if(yesterdayCustomersCount > 0)
            trendPercentage=((float) (todayCustomersCount - yesterdayCustomersCount) / yesterdayCustomersCount)*100;
        else
            trendPercentage=100;

        kpiList.add(String.valueOf(todayCustomersCount));
        kpiList.add(String.valueOf(yesterdayCustomersCount));
        String trend = MathUtils.getDecimalString(trendPercentage);
        kpiList.add(trend);

        return kpiList;
    }

    public ArrayList<String> getWalkInCustomersTrend(String startDate, String endDate,int count){
        // Same three-part result, built from getWalkInCustomersCount for the range and for the
        // range shifted back by count days.
        ArrayList<String> kpiList = new ArrayList<>();
        int todayCustomersCount,yesterdayCustomersCount;
        float trendPercentage;
        todayCustomersCount=getWalkInCustomersCount(startDate,endDate);
        yesterdayCustomersCount=getWalkInCustomersCount(CalenderUtils.addDay(startDate,-count),CalenderUtils.addDay(endDate,-count));
        if(yesterdayCustomersCount > 0)
            trendPercentage=((float) (todayCustomersCount - yesterdayCustomersCount) / yesterdayCustomersCount)*100;
        else
            trendPercentage=100;

        kpiList.add(String.valueOf(todayCustomersCount));
        kpiList.add(String.valueOf(yesterdayCustomersCount));
        String trend = MathUtils.getDecimalString(trendPercentage);
        kpiList.add(trend);

        return kpiList;
    }

    private int getCustomersCount(String startDate,String endDate){
        // Counts customers whose Created_Date lies between the bounds, compared as text. There is
        // no Is_Deleted filter, so removed customers created in the range still count.
        SQLiteDatabase db;
        Cursor cursor;
        int customersCount=0;

        db = getWritableDatabase();
        String query = "SELECT COUNT(Customer_Code) FROM Customer_Master WHERE Created_Date BETWEEN '"+startDate+"' AND '"+endDate+"'";
        cursor = db.rawQuery(query, null);
        if(cursor.moveToFirst()){
            customersCount = cursor.getInt(0);
        }
        cursor.close();
        return customersCount;
    }

    /**
     * Counts bills, not distinct customers, so one returning customer with three bills adds 3. A
     * bill whose code has no Customer_Master row gets a NULL Created_Date from the LEFT JOIN; NOT
     * BETWEEN on NULL yields NULL, so that bill is not counted.
     */
    private int getRepeatCustomersCount(String startDate,String endDate){
        SQLiteDatabase db;
        Cursor cursor;
        int customersCount=0;

        db = getWritableDatabase();
        // Billed customers that were not created within the same period
        String query = "SELECT COUNT(Bill_Number) FROM Invoice"
                +" LEFT JOIN Customer_Master ON Invoice.Customer_Code=Customer_Master.Customer_Code"
                +" WHERE Invoice.Customer_Code IS NOT NULL AND "
                +"(Bill_Date BETWEEN '"+startDate+"' AND '"+endDate+"') AND (Customer_Master.Created_Date NOT BETWEEN '"+startDate+"' AND '"+endDate+"')";

        cursor = db.rawQuery(query, null);
        if(cursor.moveToFirst()){
            customersCount = cursor.getInt(0);
        }
        cursor.close();
        return customersCount;
    }

    /**
     * Counts bills in the range with no Customer_Code. Like the repeat count, it counts bills
     * rather than people.
     */
    private int getWalkInCustomersCount(String startDate,String endDate){
        SQLiteDatabase db;
        Cursor cursor;
        int customersCount=0;

        db = getWritableDatabase();
        String query = "SELECT COUNT(Bill_Number) FROM Invoice"
                +" WHERE Bill_Date BETWEEN '"+startDate+"' AND '"+endDate+"' AND Customer_Code IS NULL";
        cursor = db.rawQuery(query, null);
        if(cursor.moveToFirst()){
            customersCount = cursor.getInt(0);
        }
        cursor.close();
        return customersCount;
    }

    /**
     * Returns {Grand_Total sum, bill count} for days between the bounds. The count is returned as
     * a float so both values fit in one array.
     */
    public float[] getSaleValue(String startDate,String endDate){
        SQLiteDatabase db;
        Cursor cursor;
        float grossSale = 0,billsCount =0;
        db = getWritableDatabase();
        String query = "SELECT SUM(Grand_Total), COUNT(Bill_Number) FROM Invoice WHERE strftime('%Y-%m-%d', Invoice.Bill_Date) BETWEEN '"+startDate+"' AND '"+endDate+"'";
        cursor = db.rawQuery(query, null);
        if(cursor.moveToFirst()){
            grossSale = cursor.getFloat(0);
            billsCount = cursor.getFloat(1);
        }
        cursor.close();
        float[] data = new float[2];
        data[0]=grossSale;
        data[1]=billsCount;
        return  data;
    }

    /**
     * Returns one HotSaleModel per Bill_Type in the range, holding its total and bill count. Here
     * the third constructor argument is a count, while getHotSales and getHotCategories pass a
     * percentage in that slot.
     */
    public ArrayList<HotSaleModel> getPriceGroupWiseSales(String startDate,String endDate){
        ArrayList<HotSaleModel> groupList = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        String query = "SELECT Bill_Type,SUM(Grand_Total), COUNT(Bill_Number) FROM Invoice WHERE strftime('%Y-%m-%d', Invoice.Bill_Date) BETWEEN '"+startDate+"' AND '"+endDate+"' GROUP BY Bill_Type";
        Cursor cursor = db.rawQuery(query,null);
        if(cursor.moveToFirst()){
            do{
                float amount=cursor.getFloat(1);
                String billType=cursor.getString(0);
                float count = cursor.getFloat(2);
                groupList.add(new HotSaleModel(billType,amount,count));
            }while (cursor.moveToNext());
        }
        cursor.close();
        return groupList;
    }

    /**
     * Returns {cash, card, UPI, others, balance} sums for bills whose Bill_Date lies between the
     * bounds, compared as text.
     */
    public float[] getPaymentWiseSales(String startDate,String endDate){
        float cash=0,card=0,upi=0,others=0,balance=0;
        SQLiteDatabase db = getWritableDatabase();
        String query = "SELECT SUM(Amount_Received_Cash) as Cash"
                +", SUM(Amount_Received_Card) as Card"
                +", SUM(Amount_Received_Upi) as Upi"
                +", SUM(Amount_Received_Others) as Others"
                +", SUM(Balance_Amount) as Balance"
                +" FROM Invoice WHERE Bill_Date BETWEEN '"+startDate+"' AND '"+endDate+"'";
        Cursor cursor = db.rawQuery(query,null);
        if(cursor.moveToFirst()){
            // An aggregate query with no GROUP BY yields exactly one row, so this loop runs once.
            do {
                cash=cursor.getFloat(0);
                card=cursor.getFloat(1);
                upi= cursor.getFloat(2);
                others= cursor.getFloat(3);
                balance = cursor.getFloat(4);
            }while(cursor.moveToNext());
        }
        cursor.close();

        float[] values = new float[]{cash,card,upi,others,balance};
        return values;
    }

    /**
     * Returns {new, repeat, walk-in} for the same range. The new count counts customer records,
     * while the other two count bills.
     */
    public int[] getCustomerCounts(String from,String to){
        int newCustomer=getCustomersCount(from,to);
        int repeatCustomer=getRepeatCustomersCount(from,to);
        int walkInCustomer=getWalkInCustomersCount(from,to);

        return new int[]{newCustomer,repeatCustomer,walkInCustomer};
    }

    public ArrayList<String> getCategoriesListFromInvoice(String day){
        // Lists the distinct categories sold on one 'yyyy-MM-dd' day. A bill with no lines
        // contributes a NULL category through the LEFT JOIN, which appears as a null entry.
        ArrayList<String> categories = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor= db.rawQuery("SELECT DISTINCT Product_Category,SUM(Total_Amount)"
                +" FROM Invoice LEFT JOIN Invoice_Products ON Invoice.Invoice_Table_Id=Invoice_Products.Invoice_Table_Id"
                +" WHERE strftime('%Y-%m-%d', Invoice.Bill_Date)='"+day+"' GROUP BY Product_Category", null);
        if (cursor.moveToFirst()) {
            do {
                String category=cursor.getString(0);
                categories.add(category);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return categories;
    }

    /**
     * Returns the top ten products by summed line totals in the window, each with its share of all
     * Grand_Total in the same window.
     */
    public ArrayList<HotSaleModel> getHotSales(String startDate,String endDate,int days){
        ArrayList<HotSaleModel> products = new ArrayList<>();
        float totalAmount=0;

        SQLiteDatabase db = getWritableDatabase();

        String fromDate;
        // days == 1 keeps startDate as the start; any other value moves the start back by days.
        // Example: days 7 starts the window seven days before startDate and ends it at endDate.
        if(days == 1)
            fromDate = startDate;
        else
            fromDate = CalenderUtils.addDay(startDate,-days);

        Cursor cursor = db.rawQuery("SELECT SUM(Grand_Total) FROM Invoice"
                +" WHERE Bill_Date BETWEEN '"+fromDate+"' AND '"+endDate+"'",null);
        if(cursor.moveToFirst())
            totalAmount = cursor.getFloat(0);

        cursor.close();
        cursor= db.rawQuery("SELECT DISTINCT Product_Name,SUM(Total_Amount)"
                +" FROM Invoice LEFT JOIN Invoice_Products ON Invoice.Invoice_Table_Id=Invoice_Products.Invoice_Table_Id"
                +" WHERE Bill_Date BETWEEN '"+fromDate+"' AND '"+endDate+"'"
                +" GROUP BY Product_Name ORDER BY SUM(Total_Amount) DESC LIMIT 10", null);
        if (cursor.moveToFirst()) {
            do {
                String name=cursor.getString(0);
                float total=cursor.getFloat(1);
                // The share is computed by MathUtils.getPercentage from the product's summed line
                // totals and the window's Grand_Total sum. The two sums come from different
                // columns, so the shares need not add up to exactly 100.
                float percentage= MathUtils.getPercentage(total,totalAmount);
                HotSaleModel product = new HotSaleModel(name,total,percentage);
                products.add(product);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return products;
    }

    /**
     * Same window rule and share calculation as getHotSales, grouped by Product_Category instead
     * of product name.
     */
    public ArrayList<HotSaleModel> getHotCategories(String startDate,String endDate,int days){
        ArrayList<HotSaleModel> categories = new ArrayList<>();
        float totalAmount=0;

        SQLiteDatabase db = getWritableDatabase();

        String fromDate;
        if(days == 1)
            fromDate = startDate;
        else
            fromDate = CalenderUtils.addDay(startDate,-days);

        Cursor cursor = db.rawQuery("SELECT SUM(Grand_Total) FROM Invoice"
                +" WHERE Bill_Date BETWEEN '"+fromDate+"' AND '"+endDate+"'",null);
        if(cursor.moveToFirst())
            totalAmount = cursor.getFloat(0);

        cursor.close();
        cursor= db.rawQuery("SELECT DISTINCT Product_Category,SUM(Total_Amount)"
                +" FROM Invoice LEFT JOIN Invoice_Products ON Invoice.Invoice_Table_Id=Invoice_Products.Invoice_Table_Id"
                +" WHERE Bill_Date BETWEEN '"+fromDate+"' AND '"+endDate+"'"
                +" GROUP BY Product_Category ORDER BY SUM(Total_Amount) DESC LIMIT 10", null);
        if (cursor.moveToFirst()) {
            do {
                String name=cursor.getString(0);
                float total=cursor.getFloat(1);
                float percentage= MathUtils.getPercentage(total,totalAmount);
                HotSaleModel category = new HotSaleModel(name,total,percentage);
                categories.add(category);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return categories;
    }

    /**
     * Label is "code - name"; an employee missing from Employee_Master shows "null - null".
     */
    public ArrayList<HotSaleModel> getUserWiseSummary(String startDate,String endDate){
        ArrayList<HotSaleModel> values = new ArrayList<>();
        Cursor cursor = getUserWiseData(startDate,endDate);
        if(cursor.moveToFirst()){
            do{
                String user = cursor.getString(0)+" - "+cursor.getString(1);
                // getUserWiseData returns code, name, bill count and a two-decimal text amount in
                // columns 0 to 3. getFloat turns the text amount back into a number, and the bill
                // count goes into the third HotSaleModel slot.
                float count= cursor.getFloat(2);
                float amount= cursor.getFloat(3);
                values.add(new HotSaleModel(user,amount,count));
            }while (cursor.moveToNext());
        }
        cursor.close();
        return values;
    }

    /**
     * Returns {taxable subtotal, CGST, SGST, IGST} for bills in the range. Each result row is one
     * bill with the sums of its lines, where each tax amount is taxable price times quantity times
     * rate over 100.
     */
    public float[] getTaxSummary(String startDate,String endDate){
        SQLiteDatabase db = getWritableDatabase();
        float cgstTotal=0,sgstTotal=0,igstTotal=0,subTotal=0;

        String query = "SELECT Bill_Number"
                +", SUM(Taxable_Price * Quantity)"
                +", SUM((Taxable_Price *Quantity)*CGST_Percentage/100) as CGST_Amount"
                +", SUM((Taxable_Price * Quantity) * SGST_Percentage / 100)as SGST_Amount"
                +", SUM((Taxable_Price * Quantity) * IGST_Percentage / 100)as IGST_Amount"
                +", Tax_Type"
                +" FROM Invoice LEFT JOIN Invoice_Products"
                +" ON Invoice.Invoice_Table_Id=Invoice_Products.Invoice_Table_Id"
                +" WHERE strftime('%Y-%m-%d',Invoice.Bill_Date)"
                +" BETWEEN '"+startDate+"' AND '"+endDate+"' GROUP BY Bill_Number"
                +" ORDER BY Bill_Date";

        Cursor cursor = db.rawQuery(query,null);
        if(cursor.moveToFirst()){
            do{
                String tax = cursor.getString(5);
                // Example: a bill with one line of Taxable_Price 100, Quantity 2 and CGST 9 adds
                // 200 to subTotal and, for Tax_Type '0', 200 * 9 / 100 = 18 to cgstTotal. The
                // subtotal is added whatever the tax type.
                subTotal += cursor.getFloat(1);
                // Tax type "0" is intra-state (CGST + SGST), otherwise IGST
                if(tax.equalsIgnoreCase("0")) {
                    cgstTotal+= cursor.getFloat(2);
                    sgstTotal+= cursor.getFloat(3);
                }else {
                    igstTotal+= cursor.getFloat(4);
                }
            }while (cursor.moveToNext());
        }
        cursor.close();
        return new float[]{subTotal,cgstTotal,sgstTotal,igstTotal};
    }
    //endregion

    //region Reports
    public Cursor getBillWiseData(String from,String to){
        // Returns an open cursor of completed bills in the range, with the date as 'dd-mm-yyyy
        // HH:MM:SS' text and the amount as two-decimal text. The caller closes the cursor.
        SQLiteDatabase db = getWritableDatabase();
        return db.rawQuery("SELECT Bill_Number"
                +", strftime('%d-%m-%Y %H:%M:%S',Bill_Date) as Bill_Date"
                +", PRINTF(\"%.2f\",Grand_Total) as Amount"
                +", Bill_Type"
                +" FROM Invoice WHERE strftime('%Y-%m-%d', "
                +"Bill_Date) BETWEEN '"+from+"' AND '"+to+"'"+" AND Bill_Status='Completed'"
                +" ORDER BY Bill_Date ASC",null);
    }

    public Cursor getProductWiseData(String from,String to){
        // Returns quantity and two-decimal amount per product name across the range, largest
        // amount first. Bills with no lines add a row with a NULL name through the LEFT JOIN.
        SQLiteDatabase db = getWritableDatabase();
        return db.rawQuery("SELECT DISTINCT Product_Code, Product_Name as Name"
                +", SUM(Quantity) as Quantity"
                +" ,PRINTF(\"%.2f\",(SUM(Total_Amount))) as Amount"
                +" FROM Invoice LEFT JOIN Invoice_Products"
                +" ON Invoice.Invoice_Table_Id=Invoice_Products.Invoice_Table_Id"
                +" WHERE strftime('%Y-%m-%d', Invoice.Bill_Date"
                +") BETWEEN '"+from+"' AND '"+to+"'"
                +" GROUP BY Product_Name ORDER BY SUM(Total_Amount) DESC",null);
    }

    public Cursor getProductDayWiseData(String from,String to,String productCode){
        // Returns per-day quantity and amount for one product code. The code is bound as a ?
        // parameter, while the date bounds are written into the SQL text.
        SQLiteDatabase db = getWritableDatabase();
        return db.rawQuery("SELECT strftime('%d-%m-%Y',Bill_Date) as Date"
                +", SUM(Quantity) as Quantity"
                +" ,PRINTF(\"%.2f\",(SUM(Total_Amount))) as Amount"
                +" FROM Invoice LEFT JOIN Invoice_Products"
                +" ON Invoice.Invoice_Table_Id=Invoice_Products.Invoice_Table_Id"
                +" WHERE strftime('%Y-%m-%d', Invoice.Bill_Date"
                +") BETWEEN '"+from+"' AND '"+to+"' AND Product_Code=?"
                +" GROUP BY Date ORDER BY Date ASC",new String[]{String.valueOf(productCode)});
    }

    public Cursor getCategoryWiseData(String from,String to){
        // Returns quantity and two-decimal amount per category across the range. Lines with a NULL
        // category form their own row.
        SQLiteDatabase db = getWritableDatabase();
        return db.rawQuery("SELECT DISTINCT Product_Category"
                +", SUM(Quantity) as Quantity"
                +" ,PRINTF(\"%.2f\",(SUM(Total_Amount))) as Amount"
                +" FROM Invoice LEFT JOIN Invoice_Products"
                +" ON Invoice.Invoice_Table_Id=Invoice_Products.Invoice_Table_Id"
                +" WHERE strftime('%Y-%m-%d',Invoice.Bill_Date"
                +") BETWEEN '"+from+"' AND '"+to+"'"
                +" GROUP BY Product_Category ORDER BY Amount DESC",null);
    }

    public Cursor getCategoryDayWiseData(String from, String to, String category){
        // 'None' (in any case) selects lines with a NULL Product_Category and binds no arguments.
        // Any other value is bound to the ? placeholder. args must be null whenever the SQL has no
        // placeholder, since rawQuery expects one argument per placeholder.
        SQLiteDatabase db = getWritableDatabase();
        String condition;
        String[] args;
        if(category.equalsIgnoreCase("None")) {
            condition = "Product_Category IS NULL";
            args = null;
        } else {
            condition = "Product_Category=?";
            args = new String[]{category};
        }
        return db.rawQuery("SELECT strftime('%d-%m-%Y',Bill_Date) as Date"
                +", SUM(Quantity) as Quantity"
                +" ,PRINTF(\"%.2f\",(SUM(Total_Amount))) as Amount"
                +" FROM Invoice LEFT JOIN Invoice_Products"
                +" ON Invoice.Invoice_Table_Id=Invoice_Products.Invoice_Table_Id"
                +" WHERE strftime('%Y-%m-%d',Invoice.Bill_Date"
                +") BETWEEN '"+from+"' AND '"+to+"' AND "+condition+" GROUP BY Date ORDER BY Date ASC",args);
    }

    public Cursor getUserWiseData(String from,String to){
        // Returns bill count and two-decimal amount per employee code in the range. The LEFT JOIN
        // keeps bills whose code is missing from Employee_Master; those rows have NULL code and
        // name columns, which getUserWiseSummary shows as 'null - null'.
        SQLiteDatabase db = getWritableDatabase();
        return db.rawQuery("SELECT Employee_Master.Employee_Code"
                +", Employee_Master.Employee_Name"
                +", COUNT(Bill_Number) as Total_Invoice"
                +" ,PRINTF(\"%.2f\",(SUM(Grand_Total))) as Amount"
                +" FROM Invoice LEFT JOIN Employee_Master"
                +" ON Invoice.Employee_Code=Employee_Master.Employee_Code"
                +" WHERE strftime('%Y-%m-%d',Invoice.Bill_Date)"
                +" BETWEEN '"+from+"' AND '"+to+"'"
                +" GROUP BY Invoice.Employee_Code ORDER BY Invoice.Employee_Code ASC",null);
    }

    public Cursor getUserDayWiseData(String from,String to,String employeeCode){
        // Returns per-day bill count and amount for one employee. The amount here is a plain SUM
        // rather than PRINTF text, so it comes back as a number.
        SQLiteDatabase db = getWritableDatabase();
        return db.rawQuery("SELECT strftime('%d-%m-%Y',Bill_Date) as Date"
                +", COUNT(Bill_Number) as Bills"
                +" ,SUM(Grand_Total) as Amount"
                +" FROM Invoice LEFT JOIN Employee_Master"
                +" ON Invoice.Employee_Code=Employee_Master.Employee_Code"
                +" WHERE strftime('%Y-%m-%d',Invoice.Bill_Date"
                +") BETWEEN '"+from+"' AND '"+to+"' AND Invoice.Employee_Code=?"
                +" GROUP BY Date ORDER BY Date ASC",new String[]{String.valueOf(employeeCode)});
    }

    public Cursor getTaxData(String from,String to){
        // Returns, per bill, the date, the two-decimal Grand_Total and the summed CGST, SGST and
        // IGST amounts of its lines, plus Tax_Type. Unlike getTaxSummary it does not split by tax
        // type, so the reader has to use Tax_Type to pick which amounts apply.
        SQLiteDatabase db = getWritableDatabase();
        return db.rawQuery("SELECT Bill_Number"
                +", strftime('%d-%m-%Y',Bill_Date) as Bill_Date"
                +", PRINTF(\"%.2f\",Grand_Total) as Grand_Total"
                +", SUM((Taxable_Price *Quantity)*CGST_Percentage/100) as CGST_Amount"
                +", SUM((Taxable_Price * Quantity) * SGST_Percentage / 100)as SGST_Amount"
                +", SUM((Taxable_Price * Quantity) * IGST_Percentage / 100)as IGST_Amount"
                +", Tax_Type"
                +" FROM Invoice LEFT JOIN Invoice_Products"
                +" ON Invoice.Invoice_Table_Id=Invoice_Products.Invoice_Table_Id"
                +" WHERE strftime('%Y-%m-%d',Invoice.Bill_Date"
                +") BETWEEN '"+from+"' AND '"+to+"'"
                +" GROUP BY Bill_Number, strftime('%d-%m-%Y',Bill_Date)"
                +" ORDER BY Bill_Date",null);
    }

    public Cursor getDiscountData(String from,String to){
        // Returns, per product, the average discount percentage and the summed Discounted_Amount,
        // counting only lines whose discount is above 0.
        SQLiteDatabase db = getWritableDatabase();
        return db.rawQuery("SELECT Product_Name"
                +", AVG(Discount_Percentage) as Avg_Discount_Percentage"
                +", PRINTF(\"%.2f\",(SUM(Discounted_Amount))) as Discounted_Amount"
                +" FROM Invoice LEFT JOIN Invoice_Products"
                +" ON Invoice.Invoice_Table_Id=Invoice_Products.Invoice_Table_Id"
                +" WHERE strftime('%Y-%m-%d',Invoice.Bill_Date) BETWEEN '"+from+"' AND '"+to+"'"
                +" AND Discounted_Amount > 0 GROUP BY Product_Name ORDER BY SUM(Discounted_Amount) DESC",null);
    }

    public Cursor getCustomerWiseData(String from,String to){
        // Returns bill count and amount per customer name. NULL names, which come from walk-in
        // bills or from codes missing in Customer_Master, are reported together under 'WalkIn
        // Customer'.
        SQLiteDatabase db = getWritableDatabase();
        return db.rawQuery("SELECT CASE WHEN Customer_Name IS NULL THEN 'WalkIn Customer' ELSE Customer_Name END as Customer_Name"
                +", COUNT(Bill_Number) as Bills"
                +", PRINTF(\"%.2f\",(SUM(Grand_Total))) as Amount"
                +" FROM Invoice LEFT JOIN Customer_Master"
                +" ON Invoice.Customer_Code=Customer_Master.Customer_Code"
                +" WHERE strftime('%Y-%m-%d',Invoice.Bill_Date)"
                +" BETWEEN '"+from+"' AND '"+to+"'"
                +" GROUP BY Customer_Name ORDER BY SUM(Grand_Total) DESC",null);
    }

    public Cursor getVoidData(String from,String to){
        // Returns bills in the range whose status is not 'Completed', sorted by status. A NULL
        // Bill_Status fails the != test in SQL and is left out.
        SQLiteDatabase db = getWritableDatabase();
        return db.rawQuery("SELECT strftime('%d-%m-%Y', Bill_Date) as Bill_Date"
                +", Bill_Number"
                +", PRINTF(\"%.2f\",Grand_Total) as Amount"
                +", Bill_Status, Bill_Type"
                +" FROM Invoice"
                +" WHERE strftime('%Y-%m-%d', Bill_Date)"
                +" BETWEEN '"+from+"' AND '"+to+"'"
                +" AND Bill_Status !='Completed'"
                +" ORDER BY Bill_Status ASC",null);
    }
    //endregion

    //region General Functions
    public String getOrganizationCode(){
        // Returns the code of the first organization row, or an empty string when the table is
        // empty. insertProduct, both insertCustomer overloads, insertSupplier and the session
        // insertTransaction store this value.
        SQLiteDatabase db = getWritableDatabase();
        String query = "SELECT Organization_Code FROM Organization_Master LIMIT 1";
        Cursor cursor = db.rawQuery(query,null);

        String code = "";
        if (cursor.moveToFirst()) {
            code = cursor.getString(cursor.getColumnIndex("Organization_Code"));
        }
        cursor.close();
        return code;
    }

    public String getOrganizationState(){
        // Returns the State of the first organization row, or an empty string when there is no
        // row.
        SQLiteDatabase db = getWritableDatabase();
        String query = "SELECT State FROM Organization_Master LIMIT 1";
        Cursor cursor = db.rawQuery(query,null);

        String state = "";
        if (cursor.moveToFirst()) {
            state = cursor.getString(cursor.getColumnIndex("State"));
        }
        cursor.close();
        return state;
    }

    private String getOrganizationTimeZone(){
        // Turns AppData.timeZone into a signed string. Example: 5 gives '+5', -3 gives '-3', and 0
        // falls to the else branch and gives '-0'.
        String timeZone = "";
        if(AppData.timeZone > 0)
            timeZone = "+"+AppData.timeZone;
        else
            timeZone = "-"+Math.abs(AppData.timeZone);
        return timeZone;
    }

    public String getNextCustomerCode(){
        // Derives the next 'CC-' code from the highest stored Customer_Code. ORDER BY compares
        // text, so the highest code is found correctly only while all codes share the same prefix
        // and digit width.
        SQLiteDatabase db = getWritableDatabase();
        String query = "SELECT Customer_Code FROM Customer_Master ORDER BY Customer_Code DESC LIMIT 1";
        Cursor cursor = db.rawQuery(query,null);

        String number=MathUtils.addLeadingZero(1,4);
        if (cursor.moveToFirst()) {
            String[] code = null;
            try {
                // Example: a last code of 'CC-0041' splits into 'CC' and '0041', and 41 + 1 = 42
                // goes to MathUtils.addLeadingZero with width 4. A code with no dash throws
                // ArrayIndexOutOfBoundsException at code[1]; the handler then uses code[0], so
                // '0041' also leads to 42.
                code = cursor.getString(cursor.getColumnIndex("Customer_Code")).split("-");
                number = MathUtils.addLeadingZero(MathUtils.getInt(code[1]) + 1,4);
            }catch (ArrayIndexOutOfBoundsException e){
                if(code != null)
                    number = MathUtils.addLeadingZero(MathUtils.getInt(code[0]) + 1,4);
                else
                    number = MathUtils.addLeadingZero(1,4);
                LogUtils.e(e);
            }catch (Exception e){
                // Any other failure, such as a NULL code making split throw, restarts the
                // numbering at 1.
                number = MathUtils.addLeadingZero(1,4);
                LogUtils.e(e);
            }
        }
        cursor.close();
        return "CC-"+number;
    }

    public String getNextSupplierCode(){
        // Same scheme as getNextCustomerCode with the 'SC-' prefix and width 4, read from
        // Supplier_Master.
        SQLiteDatabase db = getWritableDatabase();
        String query = "SELECT Supplier_Code FROM Supplier_Master ORDER BY Supplier_Code DESC LIMIT 1";
        Cursor cursor = db.rawQuery(query,null);

        String number=MathUtils.addLeadingZero(1,4);
        if (cursor.moveToFirst()) {
            String[] code = null;
            try {
                code = cursor.getString(cursor.getColumnIndex("Supplier_Code")).split("-");
                number = MathUtils.addLeadingZero(MathUtils.getInt(code[1]) + 1,4);
            }catch (ArrayIndexOutOfBoundsException e){
                if(code != null)
                    number = MathUtils.addLeadingZero(MathUtils.getInt(code[0]) + 1,4);
                else
                    number = MathUtils.addLeadingZero(1,4);
                LogUtils.e(e);
            }catch (Exception e){
                number = MathUtils.addLeadingZero(1,4);
                LogUtils.e(e);
            }
        }
        cursor.close();
        return "SC-"+number;
    }

    public String getNextProductCode(){
        // Same scheme with the 'PC-' prefix. Product_Code is UNIQUE, so if the generated code
        // matches a code typed in by hand, insertProduct returns -1.
        SQLiteDatabase db = getWritableDatabase();
        String query = "SELECT Product_Code FROM Product_Master ORDER BY Product_Code DESC LIMIT 1";
        Cursor cursor = db.rawQuery(query,null);

        String number=MathUtils.addLeadingZero(1,4);
        if (cursor.moveToFirst()) {
            String[] code = null;
            try {
                code = cursor.getString(cursor.getColumnIndex("Product_Code")).split("-");
                number = MathUtils.addLeadingZero(MathUtils.getInt(code[1]) + 1,4);
            }catch (ArrayIndexOutOfBoundsException e){
                if(code != null)
                    number = MathUtils.addLeadingZero(MathUtils.getInt(code[0]) + 1,4);
                else
                    number = MathUtils.addLeadingZero(1,4);
                LogUtils.e(e);
            }catch (Exception e){
                number = MathUtils.addLeadingZero(1,4);
                LogUtils.e(e);
            }
        }
        cursor.close();
        return "PC-"+number;
    }

    public String getNextEmployeeCode(){
        // Same scheme with the 'EC-' prefix, but with width 3 instead of 4. The textual ORDER BY
        // therefore expects three-digit employee numbers.
        SQLiteDatabase db = getWritableDatabase();
        String query = "SELECT Employee_Code FROM Employee_Master ORDER BY Employee_Code DESC LIMIT 1";
        Cursor cursor = db.rawQuery(query,null);

        String number=MathUtils.addLeadingZero(1,3);
        if (cursor.moveToFirst()) {
            String[] code = null;
            try {
                code = cursor.getString(cursor.getColumnIndex("Employee_Code")).split("-");
                number = MathUtils.addLeadingZero(MathUtils.getInt(code[1]) + 1,3);
            }catch (ArrayIndexOutOfBoundsException e){
                if(code != null)
                    number = MathUtils.addLeadingZero(MathUtils.getInt(code[0]) + 1,3);
                else
                    number = MathUtils.addLeadingZero(1,3);
                LogUtils.e(e);
            }catch (Exception e){
                number = MathUtils.addLeadingZero(1,3);
                LogUtils.e(e);
            }
        }
        cursor.close();
        return "EC-"+number;
    }

    /**
     * Builds the next bill number as terminal + '-' + counter. The counter restarts at 1 each day,
     * because only bills whose Bill_Date falls on today are searched.
     */
    public String getBillNumber(String terminalNumber){
        // A null terminal becomes an empty string, so the result then starts with the dash.
        if(terminalNumber == null)
            terminalNumber = "";

        String todayDate = CalenderUtils.getCurrentDate("yyyy-MM-dd");
        SQLiteDatabase db = getWritableDatabase();
        String query = "SELECT Bill_Number FROM Invoice"
                +" WHERE strftime('%Y-%m-%d', Bill_Date) = '"+todayDate+"'"
                +" ORDER BY Bill_Number DESC LIMIT 1";

        Cursor cursor = db.rawQuery(query,null);

        String number=MathUtils.addLeadingZero(1,4);
        if (cursor.moveToFirst()) {
            String[] bill = null;
            try {
                // Only the counter of the stored bill is used; its prefix is dropped. Example: if
                // today's last bill is 'T2-0007', then 7 + 1 = 8 goes to addLeadingZero with width
                // 4 and gets this call's terminal as prefix. The search covers all terminals, so
                // terminals share one daily counter.
                bill = cursor.getString(cursor.getColumnIndex("Bill_Number")).split("-");
                number = MathUtils.addLeadingZero(MathUtils.getInt(bill[1]) + 1,4);
            }catch (ArrayIndexOutOfBoundsException e){
                if(bill != null)
                    number = MathUtils.addLeadingZero(MathUtils.getInt(bill[0]) + 1,4);
                else
                    number = MathUtils.addLeadingZero(1,4);
                LogUtils.e(e);
            }catch (Exception e){
                number = MathUtils.addLeadingZero(1,4);
                LogUtils.e(e);
            }
        }
        cursor.close();
        // The highest bill is found by text order, so the counter part must keep a fixed width for
        // the next number to follow the true last bill.
        return terminalNumber+"-"+number;
    }
    //endregion

    void test(){

    }
}
