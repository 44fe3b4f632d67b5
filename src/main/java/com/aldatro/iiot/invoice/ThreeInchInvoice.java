/*
 * Builds the raw byte stream for one three-inch receipt from a transaction, for sending to a
 * receipt printer. getBytes writes the sections in a fixed top-to-bottom order: printer init and
 * leading feed, an optional duplicate marker, header texts, logo, organization block, customer
 * block, bill details, the item table, totals, optional amount in words, GST summary and QR code,
 * footer texts, then the trailing feed and cut. Its content comes from the transaction, from
 * DBHelper lookups of the organization, employee and customer, and from AppData flags and texts
 * that act as shared global settings. Columns are laid out by padding text with spaces to fixed
 * character widths.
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
import java.util.ArrayList;
import java.util.Objects;
import java.util.List;

public class ThreeInchInvoice {

    /**
     * Created once in the constructor and reused by every getBytes call to look up the
     * organization, the employee for the operator name and the customer.
     */
    private DBHelper dbHelper;

    /**
     * The context is only passed on to DBHelper; no other state is prepared here.
     */
    public ThreeInchInvoice(Context context) {
        dbHelper = new DBHelper(context);
    }

    /**
     * If the transaction is null the result is empty, and if a step throws it is null, so no
     * partial receipt is printed.
     */
    public byte[] getBytes(TransactionModel transactionModel, boolean isDuplicate) {
        List<byte[]> list = new ArrayList<>();
        // The feed counts are parsed from AppData strings on each call, so a settings change takes
        // effect on the next receipt without recreating this object.
        int beforeFeed = MathUtils.getInt(AppData.beforeFeed);
        int afterFeed = MathUtils.getInt(AppData.afterFeed);

        // Every section is appended to this single buffer, and it is returned only if the whole
        // try block finishes without an exception.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        // Read before the try block, so an exception from this lookup reaches the caller instead
        // of producing a null result.
        OrganizationModel organizationModel = dbHelper.getOrganizationDetails();

        try {
            if (transactionModel != null) {

                byte[] decodableBytes = null;

                // Defaults to empty so that, when no employee matches the code, the User column
                // below is filled with 11 spaces instead of a name.
                String operatorName = "";
                EmployeeModel employeeModel = dbHelper.retrieveEmployee(transactionModel.getEmployeeCode());
                if (employeeModel != null) {
                    operatorName = employeeModel.getEmployeeName();
                }

                // The init command goes before the leading feed and all content, and the feed
                // length is the parsed beforeFeed value passed to TestPrints.feed.
                byteArrayOutputStream.write(PrinterCommands.initPrinter);
                byteArrayOutputStream.write(TestPrints.feed(beforeFeed));

                // Print Duplicate
                if (isDuplicate) {
                    // The duplicate marker is centred and sits above the headers, so it is the
                    // first text on a reprinted receipt.
                    byteArrayOutputStream.write(PrinterCommands.middleAlign);
                    String text = "Duplicate Copy\n";
                    byteArrayOutputStream.write(text.getBytes());
                    list.add(text.getBytes());
                }

                // Centre alignment stays in force for the headers, the logo and the organization
                // name and address until the left-align before the GST and CIN line.
                byteArrayOutputStream.write(PrinterCommands.middleAlign);

                // Header Text - 1
                if (AppData.isPrintHeader1 && !AppData.headerText1.isEmpty()) {
                    byteArrayOutputStream.write(AppData.headerText1.getBytes());
                    byteArrayOutputStream.write(PrinterCommands.nextRow);
                }

                // Header Text - 2
                if (AppData.isPrintHeader2 && !AppData.headerText2.isEmpty()) {
                    byteArrayOutputStream.write(AppData.headerText2.getBytes());
                    byteArrayOutputStream.write(PrinterCommands.nextRow);
                }

                // Logo Image
                if (AppData.isPrintLogo) {
                    // decodableBytes stays null when there is no organization, no stored image, or
                    // decodeBitmap returns null, and in each case the logo is skipped without an
                    // error.
                    if (organizationModel != null && organizationModel.getOrganizationImage() != null) {
                        decodableBytes = BitmapDecodeUtil.decodeBitmap(organizationModel.getOrganizationImage());
                    }
                    if (decodableBytes != null) {
                        byteArrayOutputStream.write(decodableBytes);
                    }
                }

                // The whole organization block, including its closing split line, appears only
                // when the flag is set and the organization row exists.
                if (AppData.isPrintOrganization && organizationModel != null) {
                    // Organization Name Print
                    byteArrayOutputStream.write(PrinterCommands.bigAndBold);
                    // The name is printed in big bold and is not null-checked, unlike the address
                    // fields below, which each need a non-null, non-empty value.
                    if (!organizationModel.getOrganizationName().isEmpty()) {
                        byteArrayOutputStream.write(organizationModel.getOrganizationName().getBytes());
                        byteArrayOutputStream.write(PrinterCommands.nextRow);
                    }

                    byteArrayOutputStream.write(PrinterCommands.normalFont);
                    if (organizationModel.getAddressLine1() != null && !organizationModel.getAddressLine1().isEmpty()) {
                        byteArrayOutputStream.write(organizationModel.getAddressLine1().getBytes());
                        byteArrayOutputStream.write(",".getBytes());
                    }
                    if (organizationModel.getAddressLine2() != null && !organizationModel.getAddressLine2().isEmpty()) {
                        byteArrayOutputStream.write(organizationModel.getAddressLine2().getBytes());
                        byteArrayOutputStream.write(",".getBytes());
                    }
                    byteArrayOutputStream.write(PrinterCommands.nextRow);

                    if (organizationModel.getLocation() != null && !organizationModel.getLocation().isEmpty()) {
                        byteArrayOutputStream.write(organizationModel.getLocation().getBytes());
                        byteArrayOutputStream.write(",".getBytes());
                    }
                    if (organizationModel.getCityDistrict() != null && !organizationModel.getCityDistrict().isEmpty()) {
                        byteArrayOutputStream.write(organizationModel.getCityDistrict().getBytes());
                        byteArrayOutputStream.write(",".getBytes());
                    }
                    byteArrayOutputStream.write(PrinterCommands.nextRow);

                    // State is followed by a hyphen and pin code by a period, giving for example
                    // "StateName-123456."; when both are missing the row is blank.
                    if (organizationModel.getState() != null && !organizationModel.getState().isEmpty()) {
                        byteArrayOutputStream.write(organizationModel.getState().getBytes());
                        byteArrayOutputStream.write("-".getBytes());
                    }
                    if (organizationModel.getPinCode() != null && !organizationModel.getPinCode().isEmpty()) {
                        byteArrayOutputStream.write(organizationModel.getPinCode().getBytes());
                        byteArrayOutputStream.write(".".getBytes());
                    }
                    byteArrayOutputStream.write(PrinterCommands.nextRow);

                    // GST and CIN Number of the Organization
                    byteArrayOutputStream.write(PrinterCommands.leftAlign);
                    // GST and CIN share one line when both exist.
                    if (organizationModel.getGstNumber() != null) {
                        String text1 = "GST : " + organizationModel.getGstNumber();
                        byteArrayOutputStream.write(text1.getBytes());
                        if (organizationModel.getCinNumber() != null) {
                            String text2 = "     CIN : " + organizationModel.getCinNumber();
                            byteArrayOutputStream.write(text2.getBytes());
                        }
                        byteArrayOutputStream.write(PrinterCommands.nextRow);
                    } else {
                        // With no GST number the CIN is printed alone without the five leading
                        // spaces, and with neither value no row is written at all.
                        if (organizationModel.getCinNumber() != null) {
                            String text2 = "CIN : " + organizationModel.getCinNumber();
                            byteArrayOutputStream.write(text2.getBytes());
                            byteArrayOutputStream.write(PrinterCommands.nextRow);
                        }
                    }
                    // This split line closes the organization block and is printed only when that
                    // block is printed.
                    byteArrayOutputStream.write(PrinterCommands.splitLine.getBytes());
                }

                //Customer Name & Phone Number
                ContactsModel customerModel = dbHelper.getCustomerByCode(transactionModel.getCustomerCode());
                // The customer name is not null-checked; a missing mobile or GST number prints as
                // empty.
                if (AppData.isPrintCustomerDetails && customerModel != null) {
                    // Customer details use left alignment, with bold labels and normal-font values
                    // switched for each field.
                    byteArrayOutputStream.write(PrinterCommands.leftAlign);

                    byteArrayOutputStream.write(PrinterCommands.bold);
                    byteArrayOutputStream.write("Customer : ".getBytes());

                    byteArrayOutputStream.write(PrinterCommands.normalFont);
                    // String.getBytes() uses the platform default charset, so a name with
                    // non-ASCII characters may take more bytes than characters.
                    byteArrayOutputStream.write(customerModel.getName().getBytes());

                    byteArrayOutputStream.write(PrinterCommands.bold);
                    byteArrayOutputStream.write("  Ph : ".getBytes());

                    byteArrayOutputStream.write(PrinterCommands.normalFont);
                    byteArrayOutputStream.write(Objects.toString(customerModel.getMobile(), "").getBytes());
                    byteArrayOutputStream.write(PrinterCommands.nextRow);

                    //Customer GST Number & State
                    String customerGst = Objects.toString(customerModel.getGstNumber(), "");
                    // A null customer GST number is turned into an empty string, so the row still
                    // starts with "GST : ".
                    String gst = "GST : " + customerGst;
                    byteArrayOutputStream.write(gst.getBytes());
                    // The GST value is padded to 15 characters so "State : " starts at a fixed
                    // column; an empty GST gets 15 spaces, a GST of 15 or more characters gets
                    // none and pushes the state to the right.
                    if (customerGst.length() < 15) {
                        StringBuilder builder = new StringBuilder();
                        int spaces = 15 - customerGst.length();
                        for (int i = 0; i < spaces; i++) {
                            builder.append(" ");
                        }
                        byteArrayOutputStream.write(builder.toString().getBytes());
                    }

                    // This is plain string concatenation, so a null state prints as the text
                    // "null".
                    String state = "State : " + customerModel.getState();
                    byteArrayOutputStream.write(state.getBytes());
                    byteArrayOutputStream.write(PrinterCommands.nextRow);

                    byteArrayOutputStream.write(PrinterCommands.splitLine.getBytes());
                }

                //Bill Number & Bill Date
                byteArrayOutputStream.write(PrinterCommands.leftAlign);
                // Bill details always print, whatever the AppData flags, and use bold labels with
                // normal-font values.
                byteArrayOutputStream.write(PrinterCommands.bold);
                byteArrayOutputStream.write("Bill No : ".getBytes());

                byteArrayOutputStream.write(PrinterCommands.normalFont);
                byteArrayOutputStream.write(transactionModel.getBillNumber().getBytes());

                // The bill number is padded to 15 characters so "Date : " lines up across
                // receipts; for example, a 6-character number gets 9 spaces.
                if (transactionModel.getBillNumber().length() < 15) {
                    StringBuilder builder = new StringBuilder();
                    int spaces = 15 - transactionModel.getBillNumber().length();
                    for (int i = 0; i < spaces; i++) {
                        builder.append(" ");
                    }
                    byteArrayOutputStream.write(builder.toString().getBytes());
                }

                byteArrayOutputStream.write(PrinterCommands.bold);
                byteArrayOutputStream.write("Date : ".getBytes());
                byteArrayOutputStream.write(PrinterCommands.normalFont);
                // Throws when the bill date is shorter than 16 characters, which fails the whole
                // receipt. A longer value is trimmed to its first 16 characters.
                String billDate = transactionModel.getBillDate().substring(0, 16) + "\n";
                // The trailing newline in billDate ends the bill number and date row.
                byteArrayOutputStream.write(billDate.getBytes());

                byteArrayOutputStream.write(PrinterCommands.bold);
                byteArrayOutputStream.write("Type:".getBytes());
                byteArrayOutputStream.write(PrinterCommands.normalFont);
                byteArrayOutputStream.write(transactionModel.getBillType().getBytes());

                // The bill type is padded to 15 characters the same way, so " User:" starts at a
                // fixed column.
                if (transactionModel.getBillType().length() < 15) {
                    StringBuilder builder = new StringBuilder();
                    int spaces = 15 - transactionModel.getBillType().length();
                    for (int i = 0; i < spaces; i++) {
                        builder.append(" ");
                    }
                    byteArrayOutputStream.write(builder.toString().getBytes());
                }

                byteArrayOutputStream.write(PrinterCommands.bold);
                byteArrayOutputStream.write(" User:".getBytes());
                byteArrayOutputStream.write(PrinterCommands.normalFont);

                // The operator name always takes exactly 11 columns: shorter names are padded, so
                // "abc" gets 8 spaces, and longer names are cut to their first 11 characters.
                if (operatorName.length() < 11) {
                    byteArrayOutputStream.write(operatorName.getBytes());
                    StringBuilder builder = new StringBuilder();
                    int spaces = 11 - operatorName.length();
                    for (int i = 0; i < spaces; i++) {
                        builder.append(" ");
                    }
                    byteArrayOutputStream.write(builder.toString().getBytes());
                } else {
                    byteArrayOutputStream.write(operatorName.substring(0, 11).getBytes());
                }
                byteArrayOutputStream.write(PrinterCommands.bold);
                byteArrayOutputStream.write(" TILL:".getBytes());
                byteArrayOutputStream.write(PrinterCommands.normalFont);
                // The newline appended to the terminal number ends the type, user and till row.
                String terminalNumber = transactionModel.getTerminalNumber() + "\n";
                byteArrayOutputStream.write(terminalNumber.getBytes());

                //Line Separator
                byteArrayOutputStream.write(PrinterCommands.splitLine.getBytes());

                //Description :
                byteArrayOutputStream.write(PrinterCommands.bold);
                // Written in bold, then the font is switched back to normal before the separator
                // and item rows.
                String description = "Description       GST %    Price  Qty      Total\n";
                byteArrayOutputStream.write(description.getBytes());

                byteArrayOutputStream.write(PrinterCommands.normalFont);
                byteArrayOutputStream.write(PrinterCommands.splitLine.getBytes());

                // Each cart item becomes one row; the cart list must be non-null, and an empty
                // list leaves only the two separator lines around no rows.
                for (int i = 0; i < transactionModel.getCartItems().size(); i++) {

                    StringBuilder items = new StringBuilder();
                    CartModel cartModel = transactionModel.getCartItems().get(i);

                    // The name field is always 17 characters: names of 18 or more are cut to 17,
                    // and a name of exactly 17 takes the else branch with zero padding.
                    if (cartModel.getProductName().length() >= 18) {
                        items.append(cartModel.getProductName().substring(0, 17));
                    } else {
                        items.append(cartModel.getProductName());
                        int spaces = 17 - cartModel.getProductName().length();
                        for (int j = 0; j < spaces; j++) {
                            items.append(" ");
                        }
                    }

                    // A single space separates every pair of item columns, so a row whose fields
                    // all fit is 17+1+5+1+7+1+6+1+8 = 47 characters.
                    items.append(" ");

                    // The GST rate is the sum of the CGST and SGST percentages, and it is appended
                    // with float formatting, so 9 + 9 prints as "18.0" and is padded by one space
                    // to 5 characters, left-aligned.
                    float gstPercentage = cartModel.getCgstPercentage() + cartModel.getSgstPercentage();

                    items.append(gstPercentage);
                    if (String.valueOf(gstPercentage).length() < 5) {
                        int spaces = 5 - String.valueOf(gstPercentage).length();
                        for (int j = 0; j < spaces; j++) {
                            items.append(" ");
                        }
                    }

                    items.append(" ");

                    // The unit price is right-aligned in 7 columns by writing the padding before
                    // the value; for example, a 6-character string such as "120.00" gets one
                    // leading space.
                    if (MathUtils.getDecimalString(cartModel.getUnitPrice()).length() < 7) {
                        int spaces = 7 - MathUtils.getDecimalString(cartModel.getUnitPrice()).length();
                        for (int j = 0; j < spaces; j++) {
                            items.append(" ");
                        }
                    }

                    items.append(MathUtils.getDecimalString(cartModel.getUnitPrice()));

                    items.append(" ");

                    // The quantity is left-aligned in 6 columns, using its own string form for
                    // both the text and the length.
                    items.append(cartModel.getQuantity());
                    if (String.valueOf(cartModel.getQuantity()).length() < 6) {
                        int spaces = 6 - String.valueOf(cartModel.getQuantity()).length();
                        for (int j = 0; j < spaces; j++) {
                            items.append(" ");
                        }
                    }

                    items.append(" ");

                    // The line total is right-aligned in 8 columns and ends the row, so a longer
                    // value only makes that row longer.
                    if (MathUtils.getDecimalString(cartModel.getTotalPrice()).length() < 8) {
                        int spaces = 8 - MathUtils.getDecimalString(cartModel.getTotalPrice()).length();
                        for (int j = 0; j < spaces; j++) {
                            items.append(" ");
                        }
                    }

                    items.append(MathUtils.getDecimalString(cartModel.getTotalPrice()));
                    items.append("\n");

                    byteArrayOutputStream.write(items.toString().getBytes());
                }

                //Line Separator
                byteArrayOutputStream.write(PrinterCommands.splitLine.getBytes());

                //Printing Footer Values
                byteArrayOutputStream.write(PrinterCommands.rightAlign);
                // Footer totals are right-aligned and bold until the left-align before the tax
                // note.
                byteArrayOutputStream.write(PrinterCommands.bold);

                // Each amount is a string produced by POSHelper: the subtotal is computed from the
                // cart items, the grand total from the subtotal, and the rounding difference from
                // those two.
                String subTotalAmount = POSHelper.getSubTotal(transactionModel.getCartItems());
                String grandTotalAmount = POSHelper.getGrandTotal(subTotalAmount);
                String roundingOffAmount = POSHelper.getRoundedOff(grandTotalAmount, subTotalAmount);

                // The subtotal and rounding rows appear only when the rounding difference parses
                // to a non-zero value; otherwise the grand total is the only amount shown.
                if (MathUtils.getFloat(roundingOffAmount) != 0) {
                    byteArrayOutputStream.write(PrinterCommands.subTotalText.getBytes());
                    // Amounts are right-aligned to 8 characters after their labels; a longer
                    // amount makes spaces negative, the loop does not run, and no padding is
                    // added.
                    int spaces = 8 - subTotalAmount.length();
                    StringBuilder subBuilder = new StringBuilder();
                    for (int i = 0; i < spaces; i++) {
                        subBuilder.append(" ");
                    }
                    byteArrayOutputStream.write(subBuilder.toString().getBytes());
                    byteArrayOutputStream.write(subTotalAmount.getBytes());
                    byteArrayOutputStream.write(PrinterCommands.nextRow);

                    byteArrayOutputStream.write(PrinterCommands.roundingOffText.getBytes());

                    int roundingSpaces = 8 - roundingOffAmount.length();
                    StringBuilder roundingBuilder = new StringBuilder();
                    for (int i = 0; i < roundingSpaces; i++) {
                        roundingBuilder.append(" ");
                    }
                    byteArrayOutputStream.write(roundingBuilder.toString().getBytes());
                    byteArrayOutputStream.write(roundingOffAmount.getBytes());
                    byteArrayOutputStream.write(PrinterCommands.nextRow);

                    // This shorter separator closes the subtotal and rounding pair before the
                    // grand total.
                    byteArrayOutputStream.write(PrinterCommands.splitLine15.getBytes());

                }

                byteArrayOutputStream.write(PrinterCommands.grandTotalText.getBytes());
                // The grand total uses the same 8-character right alignment as the rows above, so
                // the amounts line up in one column.
                int grandSpaces = 8 - grandTotalAmount.length();
                StringBuilder grandBuilder = new StringBuilder();
                for (int i = 0; i < grandSpaces; i++) {
                    grandBuilder.append(" ");
                }
                byteArrayOutputStream.write(grandBuilder.toString().getBytes());
                byteArrayOutputStream.write(grandTotalAmount.getBytes());

                byteArrayOutputStream.write(PrinterCommands.nextRow);
                byteArrayOutputStream.write(PrinterCommands.splitLine15.getBytes());

                byteArrayOutputStream.write(PrinterCommands.leftAlign);
                byteArrayOutputStream.write(PrinterCommands.bold);
                // The bold asterisk and the normal-font inclusive tax text come after switching
                // back to left alignment.
                byteArrayOutputStream.write("*".getBytes());
                byteArrayOutputStream.write(PrinterCommands.normalFont);
                byteArrayOutputStream.write(PrinterCommands.inclusiveTaxText.getBytes());

                // The item count comes from the transaction's getTotalRecords, not from the cart
                // list size, while the quantity is summed from the cart items by POSHelper.
                String items_quantity = "Total ( Items : " + transactionModel.getTotalRecords() + " - Quantity : " + POSHelper.getTotalQuantity(transactionModel.getCartItems()) + " )\n";
                byteArrayOutputStream.write(items_quantity.getBytes());

                // An empty line separates the totals from the optional sections below.
                byteArrayOutputStream.write("\r\n".getBytes());

                // Print Amount in Words
                if (AppData.isPrintAmountWords) {
                    byteArrayOutputStream.write(PrinterCommands.bold);
                    byteArrayOutputStream.write(PrinterCommands.amountInWords.getBytes());
                    byteArrayOutputStream.write(PrinterCommands.nextRow);

                    // The grand total is parsed as a float and cast to long, so the fraction is
                    // dropped before conversion; for example, "1234.60" is spelled out as 1234.
                    String amountInWords = NumberToWords.convert((long) MathUtils.getFloat(grandTotalAmount));
                    // Only the first character is upper-cased; if convert returned an empty
                    // string, substring(0, 1) would throw and the whole method would return null.
                    String capitalizedWords = amountInWords.substring(0, 1).toUpperCase() + amountInWords.substring(1);

                    byteArrayOutputStream.write(PrinterCommands.normalFont);
                    byteArrayOutputStream.write(capitalizedWords.getBytes());
                    byteArrayOutputStream.write(PrinterCommands.nextRow);
                }

                // GST Summary
                if (AppData.isPrintGSTSummary) {
                    // All four tax amounts are worked out from the cart items by POSHelper and
                    // come back as preformatted strings.
                    String taxableAmount = POSHelper.getTaxableAmount(transactionModel.getCartItems());
                    String igstAmount = POSHelper.getIGSTAmount(transactionModel.getCartItems());
                    String cgstAmount = POSHelper.getCGSTAmount(transactionModel.getCartItems());
                    String sgstAmount = POSHelper.getSGSTAmount(transactionModel.getCartItems());

                    // The summary title is centred, then left alignment is set back for the table
                    // beneath it.
                    byteArrayOutputStream.write(PrinterCommands.middleAlign);
                    byteArrayOutputStream.write(PrinterCommands.gstSummary.getBytes());
                    byteArrayOutputStream.write(PrinterCommands.leftAlign);

                    byteArrayOutputStream.write(PrinterCommands.splitLine.getBytes());

                    String header = " Taxable    CGST    SGST    IGST     Total\n";
                    byteArrayOutputStream.write(header.getBytes());

                    byteArrayOutputStream.write(PrinterCommands.splitLine.getBytes());

                    StringBuilder gstBuilder = new StringBuilder();

                    // The row uses a leading space, then taxable amount padded to 9, CGST to 7,
                    // SGST to 7 and IGST to 9, all left-aligned and separated by single spaces.
                    gstBuilder.append(" ");

                    gstBuilder.append(taxableAmount);
                    if (taxableAmount.length() < 9) {
                        int spaces = 9 - taxableAmount.length();
                        for (int i = 0; i < spaces; i++) {
                            gstBuilder.append(" ");
                        }
                    }

                    gstBuilder.append(" ");

                    gstBuilder.append(cgstAmount);
                    if (cgstAmount.length() < 7) {
                        int spaces = 7 - cgstAmount.length();
                        for (int i = 0; i < spaces; i++) {
                            gstBuilder.append(" ");
                        }
                    }

                    gstBuilder.append(" ");

                    gstBuilder.append(sgstAmount);
                    if (sgstAmount.length() < 7) {
                        int spaces = 7 - sgstAmount.length();
                        for (int i = 0; i < spaces; i++) {
                            gstBuilder.append(" ");
                        }
                    }

                    gstBuilder.append(" ");

                    gstBuilder.append(igstAmount);
                    if (igstAmount.length() < 9) {
                        int spaces = 9 - igstAmount.length();
                        for (int i = 0; i < spaces; i++) {
                            gstBuilder.append(" ");
                        }
                    }

                    gstBuilder.append(" ");

                    // The last column shows the grand total already computed for the footer,
                    // unpadded, since it ends the row.
                    gstBuilder.append(grandTotalAmount);

                    byteArrayOutputStream.write(gstBuilder.toString().getBytes());
                    byteArrayOutputStream.write(PrinterCommands.nextRow);
                    byteArrayOutputStream.write(PrinterCommands.splitLine.getBytes());
                }

                // QR Code Print
                if (AppData.isPrintQRCode) {
                    // The QR image bytes are centred and followed by a line break so the footers
                    // start on a new line.
                    byteArrayOutputStream.write(PrinterCommands.middleAlign);
                    byte[] qrCodeBytes = BitmapUtils.getQRBytes("1234567890qwertyuiopasdfghjklzxcvbnm1234567890qwertyuiopasdfgh44");
                    byteArrayOutputStream.write(qrCodeBytes);
                    byteArrayOutputStream.write("\r\n".getBytes());
                }

                // Footers are centred and, like the headers, need both their flag and non-empty,
                // non-null text.
                byteArrayOutputStream.write(PrinterCommands.middleAlign);

                // Footer Text - 1
                if (AppData.isPrintFooter1 && !AppData.footerText1.isEmpty()) {
                    byteArrayOutputStream.write(AppData.footerText1.getBytes());
                    byteArrayOutputStream.write(PrinterCommands.nextRow);
                }

                // Footer Text - 2
                if (AppData.isPrintFooter2 && !AppData.footerText2.isEmpty()) {
                    byteArrayOutputStream.write(AppData.footerText2.getBytes());
                    byteArrayOutputStream.write(PrinterCommands.nextRow);
                }

                // The trailing feed of afterFeed lines comes before the cut command, so the
                // receipt is fed out before it is cut.
                byteArrayOutputStream.write(TestPrints.feed(afterFeed));
                byteArrayOutputStream.write(PrinterCommands.cut);
            }

        } catch (Exception e) {
            // The exception is logged and null is returned, so the bytes already written are
            // discarded.
            LogUtils.e(e);
            return null;
        }

        // When the transaction was null, the buffer holds nothing and an empty array is returned.
        return byteArrayOutputStream.toByteArray();
    }
}
