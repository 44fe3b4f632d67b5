/*
 * Represents one bill: who raised it and where, the floor and table, bill and tax type, totals, a
 * payment split across cash, card, UPI and other, and optionally its cart lines. Money values are
 * kept as Strings, and getReceivedAmount parses the four payment parts through MathUtils.getFloat
 * and adds them. billDate is split into date and time parts on its first space. The payment
 * amounts, balance and bill status have setters and can change after construction, while the
 * totals and identity fields cannot.
 */
package com.aldatro.iiot.model;

import com.aldatro.iiot.utils.MathUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class TransactionModel implements Serializable {

    private String invoiceTableId, billNumber, billDate, employeeCode, terminalNumber, organizationCode, branchCode;
    private String floorName, tableName, billType, customerCode, taxType, subTotal, roundOff, grandTotal, billStatus;
    private String amountReceivedCash, amountReceivedCard, amountReceivedUpi, amountReceivedOthers, transactionRefNumber, paymentStatus, balanceAmount;
    /**
     * Null when the shorter constructor is used, since that constructor never assigns this field.
     */
    private ArrayList<CartModel> cartItems;

    /**
     * Full form: balanceAmount comes after the four payment amounts and before
     * transactionRefNumber, and cartItems is last. The list reference is stored as passed, not
     * copied.
     */
    public TransactionModel(String invoiceTableId, String billNumber, String billDate, String employeeCode, String terminalNumber,
                            String organizationCode, String branchCode, String floorName, String tableName, String billType, String customerCode,
                            String taxType, String subTotal, String roundOff, String grandTotal, String billStatus,
                            String amountReceivedCash, String amountReceivedCard, String amountReceivedUpi, String amountReceivedOthers,
                            String balanceAmount, String transactionRefNumber, String paymentStatus, ArrayList<CartModel> cartItems) {
        this.invoiceTableId = invoiceTableId;
        this.billNumber = billNumber;
        this.billDate = billDate;

        this.employeeCode = employeeCode;
        this.terminalNumber = terminalNumber;
        this.organizationCode = organizationCode;
        this.branchCode = branchCode;

        this.floorName = floorName;
        this.tableName = tableName;
        this.billType = billType;
        this.customerCode = customerCode;
        this.taxType = taxType;
        this.subTotal = subTotal;
        this.roundOff = roundOff;
        this.grandTotal = grandTotal;
        this.billStatus = billStatus;

        this.amountReceivedCash = amountReceivedCash;
        this.amountReceivedCard = amountReceivedCard;
        this.amountReceivedUpi = amountReceivedUpi;
        this.amountReceivedOthers = amountReceivedOthers;
        this.balanceAmount = balanceAmount;

        this.transactionRefNumber = transactionRefNumber;
        this.paymentStatus = paymentStatus;
        this.cartItems = cartItems;
    }

    /**
     * Shorter form without balanceAmount and cartItems, which stay null. getTotalRecords then
     * throws NullPointerException, and getCartItems returns null; getBalanceAmount also returns
     * null until setBalanceAmount is called.
     */
    public TransactionModel(String invoiceTableId, String billNumber, String billDate, String employeeCode, String terminalNumber,
                            String organizationCode, String branchCode, String floorName, String tableName, String billType, String customerCode,
                            String taxType, String subTotal, String roundOff, String grandTotal, String billStatus,
                            String amountReceivedCash, String amountReceivedCard, String amountReceivedUpi, String amountReceivedOthers,
                            String transactionRefNumber, String paymentStatus) {
        this.invoiceTableId = invoiceTableId;
        this.billNumber = billNumber;
        this.billDate = billDate;

        this.employeeCode = employeeCode;
        this.terminalNumber = terminalNumber;
        this.organizationCode = organizationCode;
        this.branchCode = branchCode;

        this.floorName = floorName;
        this.tableName = tableName;
        this.billType = billType;
        this.customerCode = customerCode;
        this.taxType = taxType;
        this.subTotal = subTotal;
        this.roundOff = roundOff;
        this.grandTotal = grandTotal;
        this.billStatus = billStatus;

        this.amountReceivedCash = amountReceivedCash;
        this.amountReceivedCard = amountReceivedCard;
        this.amountReceivedUpi = amountReceivedUpi;
        this.amountReceivedOthers = amountReceivedOthers;

        this.transactionRefNumber = transactionRefNumber;
        this.paymentStatus = paymentStatus;
    }

    public String getInvoiceTableId() {
        return invoiceTableId;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public String getOrganizationCode() {
        return organizationCode;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public String getTableName() {
        return tableName;
    }

    public String getFloorName() {
        return floorName;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public String getBillDate() {
        return billDate;
    }

    /**
     * One of the few mutable fields; the others with setters are the four received amounts and the
     * balance.
     */
    public void setBillStatus(String billStatus) {
        this.billStatus = billStatus;
    }

    // billDate holds the date and the time separated by a space
    public String getBillDateOnly() {
        // The empty string is the fallback result when splitting fails.
        String date = "";
        try{
            int spaceIndex = this.billDate.indexOf(' ');

            // With no space, indexOf returns -1 and substring(0, -1) throws, so the catch below
            // leaves the result empty. "D T" gives "D", and "D T X" also gives "D", because only
            // the first space counts.
            date = this.billDate.substring(0, spaceIndex);
        }catch(Exception ex){}
        return date;
    }

    public String getBillTime() {
        String time = "";
        try{
            int spaceIndex = this.billDate.indexOf(' ');

            // Takes everything after the first space, so "D T X" gives "T X". With no space,
            // spaceIndex + 1 is 0 and the whole billDate comes back, unlike getBillDateOnly, which
            // returns "" in that case.
            time = this.billDate.substring(spaceIndex + 1);
        }catch(Exception ex){}
        return time;
    }

    /**
     * Counts the cart lines and returns the count as text, such as "3" for three items; needs
     * cartItems set by the full constructor.
     */
    public String getTotalRecords() {
        return String.valueOf(cartItems.size());
    }

    public String getTerminalNumber() {
        return terminalNumber;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public ArrayList<CartModel> getCartItems() {
        return cartItems;
    }

    public String getAmountReceivedCard() {
        return amountReceivedCard;
    }

    public void setAmountReceivedCard(String amountReceivedCard) {
        this.amountReceivedCard = amountReceivedCard;
    }

    public String getBalanceAmount() {
        return balanceAmount;
    }

    public void setBalanceAmount(String balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public String getBillType() {
        return billType;
    }

    public String getTaxType() {
        return taxType;
    }

    public String getAmountReceivedCash() {
        return amountReceivedCash;
    }


    public void setAmountReceivedCash(String amountReceivedCash) {
        this.amountReceivedCash = amountReceivedCash;
    }

    public String getAmountReceivedOthers() {
        return amountReceivedOthers;
    }

    public void setAmountReceivedOthers(String amountReceivedOthers) {
        this.amountReceivedOthers = amountReceivedOthers;
    }

    public String getAmountReceivedUpi() {
        return amountReceivedUpi;
    }

    public void setAmountReceivedUpi(String amountReceivedUpi) {
        this.amountReceivedUpi = amountReceivedUpi;
    }

    public String getBillStatus() {
        return billStatus;
    }

    public String getGrandTotal() {
        return grandTotal;
    }

    /**
     * If any of the four MathUtils.getFloat calls throws, the catch returns 0 for the whole total,
     * not the sum of the parts that did parse.
     */
    public float getReceivedAmount() {
        try {
            return MathUtils.getFloat(this.amountReceivedCash)
                    + MathUtils.getFloat(amountReceivedCard)
                    + MathUtils.getFloat(amountReceivedUpi)
                    + MathUtils.getFloat(amountReceivedOthers);
        } catch (Exception e) {
            return 0;
        }
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public String getRoundOff() {
        return roundOff;
    }

    public String getSubTotal() {
        return subTotal;
    }

    public String getTransactionRefNumber() {
        return transactionRefNumber;
    }
}
