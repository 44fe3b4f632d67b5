/*
 * Holds the fixed English texts shown to users about Bluetooth state, printing, permissions, image
 * size, login and email input, and the success or failure of add, update, delete and status
 * actions on suppliers, categories, tax groups, tables, customers, KOTs, products and employees.
 * It has no methods and no changing state: each text is a constant field that other code reads by
 * name. Delete confirmations come in two forms, a general one and one for categories.
 */
package com.aldatro.iiot.constants;

/**
 * Every field is a public static final String set from a literal, so each is a compile-time
 * constant that javac copies into the classes that read it. After editing a text, recompile every
 * class that uses it, or the old text keeps showing.
 */
public class Messages {

    /**
     * The four Bluetooth status texts differ only in ON versus OFF and in turned versus turning,
     * so check both words when choosing one.
     */
    public static final String BLUETOOTH_TURN_ON_REQUEST = "Turn ON bluetooth to see paired devices list!";
    public static final String SAVED = "Saved";
    public static final String BLUETOOTH_ON = "Bluetooth turned ON";
    public static final String BLUETOOTH_OFF = "Bluetooth turned OFF";
    public static final String BLUETOOTH_TURNING_ON = "Bluetooth turning ON";
    public static final String BLUETOOTH_TURNING_OFF = "Bluetooth turning OFF";
    /**
     * Holds its own copy of the same text as BLUETOOTH_TURN_ON_REQUEST, not a reference to it, so
     * editing one leaves the other unchanged.
     */
    public static final String SAMPLE_PRINT_TEXT = "Turn ON bluetooth to see paired devices list!";

    public static final String DELETE_ALERT = "Are you sure you want to delete?";
    /**
     * The text asks for a count above zero, but this class checks no number itself.
     */
    public static final String NO_OF_PRINT_IS_EMPTY = "Enter number of prints greater than 0";
    public static final String PRINTER_NOT_CONNECTED = "Printer not connected!";
    public static final String USB_PERMISSION_DENIED = "Usb permission denied!";
    public static final String DEFAULT_ERROR_MESSAGE = "Operation failed. Some error occurred!";
    public static final String USER_ACCESS_DENIED = "User access denied!";
    public static final String FILL_MANDATORY_FIELDS = "Fill all mandatory fields!";

    public static final String EMPTY_CART = "Cart is empty";
    /**
     * Most entities below have paired success and failure texts for insertion, deletion and
     * update. The names do not all follow one pattern, for example SUPPLIER_DETAILS_UPDATED and
     * KOT_DELETE_SUCCESSFUL, so check the exact name before use.
     */
    public static final String SUPPLIER_INSERTION_SUCCESSFUL = "Supplier added successfully!";
    public static final String SUPPLIER_INSERTION_FAILED = "Unable to add supplier!";

    public static final String SUPPLIER_DELETION_SUCCESSFUL = "Supplier deleted successfully";
    public static final String SUPPLIER_DELETION_FAILED = "Unable to delete supplier!";

    public static final String SUPPLIER_DETAILS_UPDATED = "Supplier details updated!";
    public static final String SUPPLIER_DETAILS_UPDATE_FAILED = "Unable to update supplier details!";

    /**
     * Organization has only an update pair, with no insertion or deletion texts.
     */
    public static final String ORGANIZATION_DETAILS_UPDATED = "Organization details updated!";
    public static final String ORGANIZATION_DETAILS_UPDATE_FAILED = "Unable to update organization details!";

    public static final String CATEGORY_INSERTION_SUCCESSFUL = "Category added successfully!";
    public static final String CATEGORY_INSERTION_FAILED = "Unable to add category!";

    public static final String CATEGORY_DELETION_SUCCESSFUL = "Category deleted successfully";
    public static final String CATEGORY_DELETION_FAILED = "Unable to delete category!";

    public static final String CATEGORY_UPDATE_SUCCESSFUL = "Category updated successfully!";
    public static final String CATEGORY_UPDATE_FAILED = "Unable to update category!";

    public static final String TAX_GROUP_INSERTION_SUCCESSFUL = "Tax group added successfully!";
    public static final String TAX_GROUP_INSERTION_FAILED = "Unable to add tax group!";

    public static final String TAX_GROUP_DELETION_SUCCESSFUL = "Tax group deleted successfully!";
    public static final String TAX_GROUP_DELETION_FAILED = "Unable to delete tax group!";

    public static final String TAX_GROUP_UPDATE_SUCCESSFUL = "Tax group details updated!";
    public static final String TAX_GROUP_UPDATE_FAILED = "Unable to update tax group details!";

    public static final String TABLE_INSERTION_SUCCESSFUL = "Table added successfully!";
    public static final String TABLE_INSERTION_FAILED = "Unable to add table!";

    public static final String TABLE_DELETION_SUCCESSFUL = "Table deleted successfully!";
    public static final String TABLE_DELETION_FAILED = "Unable to delete table!";

    public static final String TABLE_UPDATE_SUCCESSFUL = "Table details updated!";
    public static final String TABLE_UPDATE_FAILED = "Unable to update table details!";

    public static final String CUSTOMER_INSERTION_SUCCESSFUL = "Customer added successfully!";
    public static final String CUSTOMER_INSERTION_FAILED = "Unable to add customer!";

    public static final String CUSTOMER_DELETION_SUCCESSFUL = "Customer deleted successfully";
    public static final String CUSTOMER_DELETION_FAILED = "Unable to delete customer!";

    public static final String CUSTOMER_DETAILS_UPDATED = "Customer details updated!";
    public static final String CUSTOMER_DETAILS_UPDATE_FAILED = "Unable to update customer details!";

    public static final String KOT_INSERTION_SUCCESSFUL = "KOT added successfully!";
    public static final String KOT_INSERTION_FAILED = "Unable to add KOT!";

    /**
     * Named DELETE rather than DELETION, unlike the other success constants, so a search for the
     * DELETION pattern misses it.
     */
    public static final String KOT_DELETE_SUCCESSFUL = "KOT deleted successfully!";
    public static final String KOT_DELETION_FAILED = "Unable to delete KOT!";

    public static final String KOT_UPDATE_SUCCESSFUL = "KOT details updated!";
    public static final String KOT_UPDATE_FAILED = "Unable to update KOT details!";

    public static final String PRODUCT_INSERTION_SUCCESSFUL = "Product added successfully!";
    public static final String PRODUCT_INSERTION_FAILED = "Unable to add product!";
    public static final String PRODUCT_UPDATE_SUCCESSFUL = "Product updated successfully!";
    public static final String PRODUCT_UPDATE_FAILED = "Unable to update product!";
    public static final String PRODUCT_DELETION_SUCCESSFUL = "Product deleted successfully!";
    public static final String PRODUCT_DELETION_FAILED = "Unable to delete product!";
    public static final String STORAGE_PERMISSION_DENIED = "Unable to access storage. Permission denied!";
    public static final String DELETE_CATEGORY_ALERT = "Are you sure you want to delete this category?";
    /**
     * The 5000KB and 1000KB sizes exist here only as text. No number is stored, so if a limit
     * changes, these texts must be edited by hand to match.
     */
    public static final String CHOOSE_IMAGE_LESS_THAN_5000 = "Select image less than 5000KB size";
    public static final String CHOOSE_IMAGE_LESS_THAN_1000 = "Select image less than 1000KB size";
    /**
     * Status change texts exist only for products and, further down, employees.
     */
    public static final String PRODUCT_STATUS_CHANGED = "Product status Changed!";
    public static final String PRODUCT_STATUS_CHANGE_FAILED = "Unable to change product status!";

    public static final String EMPLOYEE_DELETION_SUCCESSFUL = "Employee deleted successfully!";
    public static final String EMPLOYEE_DELETION_FAILED = "Unable to delete employee!";
    public static final String EMPLOYEE_UPDATE_SUCCESSFUL = "Employee details updated!";
    public static final String EMPLOYEE_UPDATE_FAILED = "Unable update employee details!";
    public static final String EMPLOYEE_INSERTION_SUCCESSFUL = "Employee added successfully!";
    public static final String EMPLOYEE_INSERTION_FAILED = "Unable to add employee!";
    public static final String EMPLOYEE_STATUS_CHANGED = "Employee status Changed!";
    public static final String EMPLOYEE_STATUS_CHANGE_FAILED = "Unable to change employee status!";
    /**
     * The name speaks of a missing user, but the text shown is about an invalid username. It is
     * separate from INCORRECT_PASSWORD, so the two login failures show different messages.
     */
    public static final String NO_USER_FOUND = "Invalid username!";
    public static final String INCORRECT_PASSWORD = "Incorrect password!";
    /**
     * Going by their texts, the first is for a blank address and the second for one that does not
     * pass a format check.
     */
    public static final String ENTER_EMAIL_ADDRESS = "Enter email address";
    public static final String INVALID_EMAIL = "Invalid email address";
}
