/*
 * Builds the raw byte stream for one receipt on a four-inch printer from a saved sale, ready to be
 * sent to the printer as a single job. The constructor opens a database helper, and getBytes reads
 * the organization, the sale's employee and its customer through it. getBytes writes every section
 * in a fixed top-to-bottom order into one ByteArrayOutputStream: feeds, optional duplicate marker,
 * headers, logo, organization block, customer block, bill details, item table, totals, amount in
 * words, GST summary, QR code, footers, then the closing feed and cut. Most sections are switched
 * on or off by static AppData flags. Columns are lined up by padding values with spaces to fixed
 * widths.
 */
package com.aldatro.iiot.invoice;

import android.content.Context;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.constants.PrinterCommands;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.helper.NumberToWords;
import com.aldatro.iiot.helper.POSHelper;
import com.aldatro.iiot.model.CartModel;
import com.aldatro.iiot.model.ContactsModel;
import com.aldatro.iiot.model.EmployeeModel;
import com.aldatro.iiot.model.OrganizationModel;
import com.aldatro.iiot.model.TransactionModel;
import com.aldatro.iiot.utils.BitmapDecodeUtil;
import com.aldatro.iiot.utils.BitmapUtils;
import com.aldatro.iiot.utils.MathUtils;

import java.io.ByteArrayOutputStream;
import java.util.Objects;

/**
 * Holds no sale state between calls, so one instance can build any number of receipts one after
 * another.
 */
public class FourInchInvoice {

    /**
     * Every lookup in getBytes goes through this helper, which is created once per instance from
     * the context passed to the constructor.
     */
    private DBHelper dbHelper;

    public FourInchInvoice(Context context) {
        this.dbHelper = new DBHelper(context);
    }

    /**
     * Returns the complete print job, or an empty array when saleModel is null. If any step
     * throws, the exception is logged and null is returned, so no partial receipt is printed.
     */
    public byte[] getBytes(TransactionModel saleModel, boolean isDuplicateCopy) {
        // Both feed counts are read from AppData on every call, so changes to the settings apply
        // to the next receipt built.
        int beforeFeeds = MathUtils.getInt(AppData.beforeFeed);
        int afterFeeds = MathUtils.getInt(AppData.afterFeed);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Read before the null check on the sale because both the logo and the organization block
        // use it; when it is null, those two sections are skipped.
        OrganizationModel organization = dbHelper.getOrganizationDetails();
        if (saleModel != null) {
            // When no employee matches the sale's employee code, operatorName stays empty and the
            // User column is printed as 11 spaces.
            EmployeeModel user = dbHelper.retrieveEmployee(saleModel.getEmployeeCode());
            String operatorName = "";
            if (user != null) operatorName = user.getEmployeeName();

            try {
                // The init command is the first thing written, ahead of every alignment, font and
                // text byte.
                byteArrayOutputStream.write(PrinterCommands.initPrinter);

                byteArrayOutputStream.write(TestPrints.feed(beforeFeeds));

                if (isDuplicateCopy) {
                    byteArrayOutputStream.write(PrinterCommands.middleAlign);

                    byteArrayOutputStream.write("Duplicate Copy\n".getBytes());
                }

                // Alignment stays in effect for the later header, logo and organization lines
                // until leftAlign is written inside the organization block, so all of these are
                // centred.
                byteArrayOutputStream.write(PrinterCommands.middleAlign);

                // A header is printed only when its flag is on and its text is non-empty, so an
                // enabled but blank header adds no empty row.
                if (AppData.isPrintHeader1 && !AppData.headerText1.isEmpty()) {
                    byteArrayOutputStream.write(AppData.headerText1.getBytes());
                    byteArrayOutputStream.write(PrinterCommands.nextRow);
                }

                if (AppData.isPrintHeader2 && !AppData.headerText2.isEmpty()) {
                    byteArrayOutputStream.write(AppData.headerText2.getBytes());
                    byteArrayOutputStream.write(PrinterCommands.nextRow);
                }

                if (AppData.isPrintLogo) {
                    byte[] logoBitmap = null;
                    // The logo is decoded only when the organization and its stored image both
                    // exist; if decoding yields null, nothing is written and the receipt goes on
                    // without a logo.
                    if (organization != null && organization.getOrganizationImage() != null) {
                        logoBitmap = BitmapDecodeUtil.decodeBitmap(organization.getOrganizationImage());
                    }

                    if (logoBitmap != null) {
                        byteArrayOutputStream.write(logoBitmap);
                    }
                }

                if (AppData.isPrintOrganization && organization != null) {
                    byteArrayOutputStream.write(PrinterCommands.bigAndBold);
                    if (!organization.getOrganizationName().isEmpty()) {
                        byteArrayOutputStream.write(organization.getOrganizationName().getBytes());
                        byteArrayOutputStream.write(PrinterCommands.nextRow);
                    }
                    byteArrayOutputStream.write(PrinterCommands.normalFont);
                    if (organization.getAddressLine1() != null && !organization.getAddressLine1().isEmpty()) {
                        byteArrayOutputStream.write(organization.getAddressLine1().getBytes());
                        byteArrayOutputStream.write(",".getBytes());
                    }
                    if (organization.getAddressLine2() != null && !organization.getAddressLine2().isEmpty()) {
                        byteArrayOutputStream.write(organization.getAddressLine2().getBytes());
                        byteArrayOutputStream.write(",".getBytes());
                    }
                    byteArrayOutputStream.write(PrinterCommands.nextRow);
                    if (organization.getLocation() != null && !organization.getLocation().isEmpty()) {
                        byteArrayOutputStream.write(organization.getLocation().getBytes());
                        byteArrayOutputStream.write(",".getBytes());
                    }
                    if (organization.getCityDistrict() != null && !organization.getCityDistrict().isEmpty()) {
                        byteArrayOutputStream.write(organization.getCityDistrict().getBytes());
                        byteArrayOutputStream.write(",".getBytes());
                    }
                    byteArrayOutputStream.write(PrinterCommands.nextRow);
                    // State is followed by a hyphen and the PIN by a period; with both present
                    // this gives a row like "State-123456.".
                    if (organization.getState() != null && !organization.getState().isEmpty()) {
                        byteArrayOutputStream.write(organization.getState().getBytes());
                        byteArrayOutputStream.write("-".getBytes());
                    }
                    if (organization.getPinCode() != null && !organization.getPinCode().isEmpty()) {
                        byteArrayOutputStream.write(organization.getPinCode().getBytes());
                        byteArrayOutputStream.write(".".getBytes());
                    }
                    byteArrayOutputStream.write(PrinterCommands.nextRow);
                    byteArrayOutputStream.write(PrinterCommands.leftAlign);

                    // With both numbers present, GST and CIN share one row, separated by five
                    // spaces. With only CIN, it gets its own row. With neither, no row is written.
                    if (organization.getGstNumber() != null) {
                        byteArrayOutputStream.write(("GST : " + organization.getGstNumber()).getBytes());

                        if (organization.getCinNumber() != null) {
                            byteArrayOutputStream.write(("     CIN : " + organization.getCinNumber()).getBytes());
                        }
                        byteArrayOutputStream.write(PrinterCommands.nextRow);
                    } else {
                        if (organization.getCinNumber() != null) {
                            byteArrayOutputStream.write(("CIN : " + organization.getCinNumber()).getBytes());
                            byteArrayOutputStream.write(PrinterCommands.nextRow);
                        }
                    }

                    byteArrayOutputStream.write(PrinterCommands.splitLine.getBytes());
                }

                // The customer is looked up even when customer details are turned off, but it is
                // only used inside the block below.
                ContactsModel customerModel = dbHelper.getCustomerByCode(saleModel.getCustomerCode());

                if (AppData.isPrintCustomerDetails && customerModel != null) {
                    byteArrayOutputStream.write(PrinterCommands.leftAlign);
                    byteArrayOutputStream.write(PrinterCommands.bold);
                    byteArrayOutputStream.write("Customer : ".getBytes());
                    byteArrayOutputStream.write(PrinterCommands.normalFont);
                    byteArrayOutputStream.write(customerModel.getName().getBytes());
                    byteArrayOutputStream.write(PrinterCommands.bold);
                    byteArrayOutputStream.write("  Ph : ".getBytes());
                    byteArrayOutputStream.write(PrinterCommands.normalFont);
                    // The mobile number and GST number fall back to empty strings when null, so
                    // those fields print blank instead of the word null.
                    byteArrayOutputStream.write(Objects.toString(customerModel.getMobile(), "").getBytes());
                    byteArrayOutputStream.write(PrinterCommands.nextRow);
                    String customerGst = Objects.toString(customerModel.getGstNumber(), "");
                    byteArrayOutputStream.write(("GST : " + customerGst).getBytes());

                    // Pads the customer GST value to 15 characters so "State :" starts in the same
                    // column for every customer. An empty GST gives 15 spaces; a value of 15 or
                    // more characters gets no padding.
                    if (customerGst.length() < 15) {
                        int totalSpaces = 15 - customerGst.length();
                        StringBuilder spaces = new StringBuilder();
                        for (int i = 0; i < totalSpaces; i++) {
                            spaces.append(" ");
                        }
                        byteArrayOutputStream.write(spaces.toString().getBytes());
                    }

                    byteArrayOutputStream.write(("State : " + customerModel.getState()).getBytes());

                    byteArrayOutputStream.write(PrinterCommands.nextRow);
                    byteArrayOutputStream.write(PrinterCommands.splitLine.getBytes());
                }

                byteArrayOutputStream.write(PrinterCommands.leftAlign);
                byteArrayOutputStream.write(PrinterCommands.bold);
                byteArrayOutputStream.write("Bill No : ".getBytes());
                byteArrayOutputStream.write(PrinterCommands.normalFont);
                byteArrayOutputStream.write(saleModel.getBillNumber().getBytes());

                // The bill number is padded to 15 characters before "Date :"; for example, "B0042"
                // (5 characters) is followed by 10 spaces.
                if (saleModel.getBillNumber().length() < 15) {
                    int totalSpaces = 15 - saleModel.getBillNumber().length();
                    StringBuilder spaces = new StringBuilder();
                    for (int i = 0; i < totalSpaces; i++) {
                        spaces.append(" ");
                    }
                    byteArrayOutputStream.write(spaces.toString().getBytes());
                }

                byteArrayOutputStream.write(PrinterCommands.bold);
                byteArrayOutputStream.write("Date : ".getBytes());
                byteArrayOutputStream.write(PrinterCommands.normalFont);
                // Keeps only the first 16 characters of the bill date. A date string shorter than
                // 16 makes substring throw, and the catch then returns null for the whole job.
                byteArrayOutputStream.write((saleModel.getBillDate().substring(0, 16) + "\n").getBytes());

                byteArrayOutputStream.write(PrinterCommands.bold);
                byteArrayOutputStream.write("Type:".getBytes());
                byteArrayOutputStream.write(PrinterCommands.normalFont);
                byteArrayOutputStream.write(saleModel.getBillType().getBytes());

                // Same 15-character padding as the bill number, so "User:" lines up from one
                // receipt to the next.
                if (saleModel.getBillType().length() < 15) {
                    int totalSpaces = 15 - saleModel.getBillType().length();
                    StringBuilder spaces = new StringBuilder();
                    for (int i = 0; i < totalSpaces; i++) {
                        spaces.append(" ");
                    }
                    byteArrayOutputStream.write(spaces.toString().getBytes());
                }

                byteArrayOutputStream.write(PrinterCommands.bold);
                byteArrayOutputStream.write(" User:".getBytes());
                byteArrayOutputStream.write(PrinterCommands.normalFont);

                // The operator name takes exactly 11 characters: shorter names are padded with
                // spaces, and names of 11 or more are cut to their first 11, so " TILL:" always
                // starts in the same column.
                if (operatorName.length() < 11) {
                    byteArrayOutputStream.write(operatorName.getBytes());
                    int totalSpaces = 11 - operatorName.length();
                    StringBuilder spaces = new StringBuilder();
                    for (int i = 0; i < totalSpaces; i++) {
                        spaces.append(" ");
                    }
                    byteArrayOutputStream.write(spaces.toString().getBytes());
                } else {
                    operatorName = operatorName.substring(0, 11);
                    byteArrayOutputStream.write(operatorName.getBytes());
                }

                byteArrayOutputStream.write(PrinterCommands.bold);
                byteArrayOutputStream.write(" TILL:".getBytes());
                byteArrayOutputStream.write(PrinterCommands.normalFont);
                byteArrayOutputStream.write((saleModel.getTerminalNumber() + "\n").getBytes());
                byteArrayOutputStream.write(PrinterCommands.splitLine.getBytes());

                byteArrayOutputStream.write(PrinterCommands.bold);
                byteArrayOutputStream.write("Description       GST %    Price  Qty      Total\n".getBytes());
                byteArrayOutputStream.write(PrinterCommands.normalFont);
                byteArrayOutputStream.write(PrinterCommands.splitLine.getBytes());

                // Each row is built as 17 name + 1 + 5 GST + 1 + 7 price + 1 + 6 quantity + 1 + 8
                // total = 47 characters, provided no value is longer than its width. Longer values
                // push the later columns to the right.
                for (int i = 0; i < saleModel.getCartItems().size(); i++) {
                    StringBuilder row = new StringBuilder();
                    CartModel cartModel = saleModel.getCartItems().get(i);
                    // Names of 18 or more characters are cut to their first 17, and shorter ones
                    // are padded to 17. A 17-character name gets no padding, so every name cell is
                    // 17 wide.
                    if (cartModel.getProductName().length() >= 18) {
                        row.append(cartModel.getProductName().substring(0, 17));
                    } else {
                        row.append(cartModel.getProductName());
                        int totalSpaces = 17 - cartModel.getProductName().length();
                        for (int j = 0; j < totalSpaces; j++) {
                            row.append(" ");
                        }
                    }

                    row.append(" ");
                    // The GST column shows CGST plus SGST as a float; for example, 9 + 9 gives
                    // "18.0", 4 characters, followed by one pad space to fill 5.
                    float gst = cartModel.getCgstPercentage() + cartModel.getSgstPercentage();
                    row.append(gst);

                    if (String.valueOf(gst).length() < 5) {
                        int totalSpaces = 5 - String.valueOf(gst).length();
                        for (int j = 0; j < totalSpaces; j++) {
                            row.append(" ");
                        }
                    }

                    row.append(" ");
                    // Price is right-aligned in 7 characters by padding before the value; a
                    // 6-character price string gets one leading space.
                    if (MathUtils.getDecimalString(cartModel.getUnitPrice()).length() < 7) {
                        int totalSpaces = 7 - MathUtils.getDecimalString(cartModel.getUnitPrice()).length();
                        for (int j = 0; j < totalSpaces; j++) {
                            row.append(" ");
                        }
                    }

                    row.append(MathUtils.getDecimalString(cartModel.getUnitPrice()));
                    row.append(" ");
                    row.append(cartModel.getQuantity());

                    // Quantity is left-aligned in 6 characters: a quantity of 3 is followed by 5
                    // spaces.
                    if (String.valueOf(cartModel.getQuantity()).length() < 6) {
                        int totalSpaces = 6 - String.valueOf(cartModel.getQuantity()).length();
                        for (int j = 0; j < totalSpaces; j++) {
                            row.append(" ");
                        }
                    }

                    row.append(" ");
                    // The line total is right-aligned in 8 characters, so the decimal points line
                    // up down the column when every value has the same number of decimals.
                    if (MathUtils.getDecimalString(cartModel.getTotalPrice()).length() < 8) {
                        int totalSpaces = 8 - MathUtils.getDecimalString(cartModel.getTotalPrice()).length();
                        for (int j = 0; j < totalSpaces; j++) {
                            row.append(" ");
                        }
                    }

                    row.append(MathUtils.getDecimalString(cartModel.getTotalPrice())).append("\n");

                    byteArrayOutputStream.write(row.toString().getBytes());
                }

                byteArrayOutputStream.write(PrinterCommands.splitLine.getBytes());

                // Right alignment and bold set here stay in effect for the subtotal, rounding and
                // grand total rows until leftAlign is written below.
                byteArrayOutputStream.write(PrinterCommands.rightAlign);
                byteArrayOutputStream.write(PrinterCommands.bold);

                // The grand total is derived from the subtotal string alone, and the rounding
                // value is derived from both, so all three totals come from the cart items and not
                // from totals stored on the sale.
                String total = POSHelper.getSubTotal(saleModel.getCartItems());
                String grandTotal = POSHelper.getGrandTotal(total);
                String roundedValue = POSHelper.getRoundedOff(grandTotal, total);

                // The subtotal and rounding rows appear only when the rounding amount parses to a
                // non-zero number; when the grand total equals the subtotal, only the grand total
                // row is printed.
                if (MathUtils.getFloat(roundedValue) != 0) {
                    byteArrayOutputStream.write(PrinterCommands.subTotalText.getBytes());

                    // Each amount is right-padded to 8 characters after its label. An amount
                    // longer than 8 makes the count negative, so the loop adds nothing and the
                    // amount prints unpadded.
                    int totalSpaces = 8 - total.length();
                    StringBuilder spaces = new StringBuilder();
                    for (int i = 0; i < totalSpaces; i++) {
                        spaces.append(" ");
                    }

                    byteArrayOutputStream.write(spaces.toString().getBytes());
                    byteArrayOutputStream.write(total.getBytes());

                    byteArrayOutputStream.write(PrinterCommands.nextRow);
                    byteArrayOutputStream.write(PrinterCommands.roundingOffText.getBytes());

                    totalSpaces = 8 - roundedValue.length();
                    spaces = new StringBuilder();
                    for (int i = 0; i < totalSpaces; i++) {
                        spaces.append(" ");
                    }

                    byteArrayOutputStream.write(spaces.toString().getBytes());
                    byteArrayOutputStream.write(roundedValue.getBytes());

                    byteArrayOutputStream.write(PrinterCommands.nextRow);
                    byteArrayOutputStream.write(PrinterCommands.splitLine15.getBytes());
                }

                // The grand total row is printed on every receipt, whatever the rounding amount,
                // and uses the same 8-character right alignment.
                byteArrayOutputStream.write(PrinterCommands.grandTotalText.getBytes());
                int totalSpaces = 8 - grandTotal.length();
                StringBuilder spaces = new StringBuilder();
                for (int i = 0; i < totalSpaces; i++) {
                    spaces.append(" ");
                }

                byteArrayOutputStream.write(spaces.toString().getBytes());
                byteArrayOutputStream.write(grandTotal.getBytes());
                byteArrayOutputStream.write(PrinterCommands.nextRow);
                byteArrayOutputStream.write(PrinterCommands.splitLine15.getBytes());

                // Alignment goes back to left here, so the tax note and the item and quantity
                // totals print from the left margin.
                byteArrayOutputStream.write(PrinterCommands.leftAlign);
                byteArrayOutputStream.write(PrinterCommands.bold);
                byteArrayOutputStream.write("*".getBytes());
                byteArrayOutputStream.write(PrinterCommands.normalFont);
                byteArrayOutputStream.write(PrinterCommands.inclusiveTaxText.getBytes());
                // The item count comes from the sale's stored record count, while the quantity is
                // added up from the cart items by POSHelper.
                byteArrayOutputStream.write(("Total ( Items : " + saleModel.getTotalRecords() + " - Quantity : " + POSHelper.getTotalQuantity(saleModel.getCartItems()) + " )\n").getBytes());

                byteArrayOutputStream.write("\r\n".getBytes());

                if (AppData.isPrintAmountWords) {
                    byteArrayOutputStream.write(PrinterCommands.bold);
                    byteArrayOutputStream.write(PrinterCommands.amountInWords.getBytes());
                    byteArrayOutputStream.write(PrinterCommands.nextRow);

                    // The cast to long drops the fraction, so 1234.75 is spelled out as 1234 only.
                    // The first letter is then capitalised; an empty result from convert would
                    // make substring throw, and the catch returns null.
                    String amountInWords = NumberToWords.convert((long) MathUtils.getFloat(grandTotal));
                    String firstLetter = amountInWords.substring(0, 1).toUpperCase();
                    String restLetters = amountInWords.substring(1);
                    amountInWords = firstLetter + restLetters;
                    byteArrayOutputStream.write(PrinterCommands.normalFont);
                    byteArrayOutputStream.write(amountInWords.getBytes());
                    byteArrayOutputStream.write(PrinterCommands.nextRow);
                }

                if (AppData.isPrintGSTSummary) {
                    // The four tax amounts are worked out from the cart items at print time, next
                    // to the grand total computed above.
                    String taxableAmount = POSHelper.getTaxableAmount(saleModel.getCartItems());
                    String iGstAmmount = POSHelper.getIGSTAmount(saleModel.getCartItems());
                    String cGstAmmount = POSHelper.getCGSTAmount(saleModel.getCartItems());
                    String sGstAmmount = POSHelper.getSGSTAmount(saleModel.getCartItems());

                    byteArrayOutputStream.write(PrinterCommands.middleAlign);

                    byteArrayOutputStream.write(PrinterCommands.gstSummary.getBytes());

                    byteArrayOutputStream.write(PrinterCommands.leftAlign);
                    byteArrayOutputStream.write(PrinterCommands.splitLine.getBytes());
                    byteArrayOutputStream.write(" Taxable    CGST    SGST    IGST     Total\n".getBytes());
                    byteArrayOutputStream.write(PrinterCommands.splitLine.getBytes());

                    // The summary row is built as one line: a leading space, then taxable
                    // left-aligned in 9, CGST in 7, SGST in 7 and IGST in 9, each separated by a
                    // space, then the grand total with no padding, in the same order as the
                    // heading above.
                    spaces = new StringBuilder();
                    spaces.append(" ");
                    spaces.append(taxableAmount);
                    if (taxableAmount.length() < 9) {

                        totalSpaces = 9 - taxableAmount.length();
                        for (int i = 0; i < totalSpaces; i++) {
                            spaces.append(" ");
                        }
                    }

                    spaces.append(" ");
                    spaces.append(cGstAmmount);
                    if (cGstAmmount.length() < 7) {
                        totalSpaces = 7 - cGstAmmount.length();

                        for (int i = 0; i < totalSpaces; i++) {
                            spaces.append(" ");
                        }
                    }

                    spaces.append(" ");
                    spaces.append(sGstAmmount);
                    if (sGstAmmount.length() < 7) {
                        totalSpaces = 7 - sGstAmmount.length();

                        for (int i = 0; i < totalSpaces; i++) {
                            spaces.append(" ");
                        }
                    }

                    spaces.append(" ");
                    spaces.append(iGstAmmount);
                    if (iGstAmmount.length() < 9) {
                        totalSpaces = 9 - iGstAmmount.length();

                        for (int i = 0; i < totalSpaces; i++) {
                            spaces.append(" ");
                        }
                    }

                    spaces.append(" ");
                    spaces.append(grandTotal);

                    byteArrayOutputStream.write(spaces.toString().getBytes());
                    byteArrayOutputStream.write(PrinterCommands.nextRow);
                    byteArrayOutputStream.write(PrinterCommands.splitLine.getBytes());
                }

                if (AppData.isPrintQRCode) {
                    byteArrayOutputStream.write(PrinterCommands.middleAlign);
                    // The QR code always encodes this fixed literal string, so it is the same on
                    // every receipt and carries nothing from the sale.
                    byteArrayOutputStream.write(BitmapUtils.getQRBytes("1234567890qwertyuiopasdfghjklzxcvbnm1234567890qwertyuiopasdfgh44"));
                    byteArrayOutputStream.write("\r\n".getBytes());
                }

                // Centred alignment is set again so the footer lines are centred whether or not
                // the QR block ran.
                byteArrayOutputStream.write(PrinterCommands.middleAlign);

                // Like the headers, a footer needs both its flag on and non-empty text.
                if (AppData.isPrintFooter1 && !AppData.footerText1.isEmpty()) {
                    byteArrayOutputStream.write(AppData.footerText1.getBytes());
                    byteArrayOutputStream.write(PrinterCommands.nextRow);
                }

                if (AppData.isPrintFooter2 && !AppData.footerText2.isEmpty()) {
                    byteArrayOutputStream.write(AppData.footerText2.getBytes());
                    byteArrayOutputStream.write(PrinterCommands.nextRow);
                }

                // The closing feed is written before the cut command so the printed content moves
                // past the cutter before the paper is cut.
                byteArrayOutputStream.write(TestPrints.feed(afterFeeds));
                byteArrayOutputStream.write(PrinterCommands.cut);
            } catch (Exception e) {
                LogUtils.e(e);
                return null;
            }
        }
        // The null-sale case reaches this line with nothing written.
        return byteArrayOutputStream.toByteArray();
    }
}
