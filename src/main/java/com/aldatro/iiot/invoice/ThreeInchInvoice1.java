/*
 * Builds a printable sales receipt as an ordered list of byte chunks: a start chunk with printer
 * setup, feed and an optional duplicate banner, then optional header lines, an optional logo, one
 * body chunk, an optional QR code, optional footer lines, a trailing feed and the cut command. The
 * body chunk holds the organization block, customer block, bill details, item table, totals,
 * amount in words and GST summary, in that order. Which sections appear is decided by static
 * AppData flags and texts, read on every call. Organization, employee and customer records come
 * from the DBHelper made in the constructor, and totals come from POSHelper applied to the cart
 * items. Columns are laid out by padding values with spaces to fixed widths.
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

public class ThreeInchInvoice1 {
    /**
     * Created once per instance and used for every database lookup in getBytes.
     */
    private DBHelper dbHelper;

    public ThreeInchInvoice1(Context context) {
        this.dbHelper = new DBHelper(context);
    }

    /**
     * Returns an empty list when sales is null. Any exception while building is logged and null
     * is returned, so no partial receipt is printed.
     */
    public ArrayList<byte[]> getBytes(TransactionModel sales, boolean isReprint) {
        ArrayList<byte[]> list = new ArrayList<>();
        // Feed counts are read from AppData on each call, so a changed setting applies to the next
        // receipt.
        int beforeFeed = MathUtils.getInt(AppData.beforeFeed);
        int afterFeed = MathUtils.getInt(AppData.afterFeed);
        // May be null; both the logo block and the organization block check for that before use.
        OrganizationModel organizationDetails = this.dbHelper.getOrganizationDetails();
        if (sales != null) {
            // A missing employee leaves userName empty, so the User column then prints as spaces
            // only.
            EmployeeModel user = this.dbHelper.retrieveEmployee(sales.getEmployeeCode());
            String userName = "";
            if (user != null) {
                userName = user.getEmployeeName();
            }
            try {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                outputStream.write(PrinterCommands.initPrinter);
                outputStream.write(TestPrints.feed(beforeFeed));
                if (isReprint) {
                    outputStream.write(PrinterCommands.middleAlign);
                    outputStream.write(PrinterCommands.bold);
                    outputStream.write("Duplicate Copy\n".getBytes());
                }
                // This start chunk is added on every successful build, ahead of any header, logo
                // or body.
                list.add(outputStream.toByteArray());

                // Stays null unless at least one header line is enabled and non-empty, so no empty
                // header chunk is added. Alignment and bold are written once, by whichever header
                // line comes first.
                ByteArrayOutputStream headerStream = null;
                if (AppData.isPrintHeader1 && !AppData.headerText1.isEmpty()) {
                    headerStream = new ByteArrayOutputStream();
                    headerStream.write(PrinterCommands.middleAlign);
                    headerStream.write(PrinterCommands.bold);
                    headerStream.write(AppData.headerText1.getBytes());
                    headerStream.write(PrinterCommands.nextRow);
                }

                if (AppData.isPrintHeader2 && !AppData.headerText2.isEmpty()) {
                    if (headerStream == null) {
                        headerStream = new ByteArrayOutputStream();
                        headerStream.write(PrinterCommands.middleAlign);
                        headerStream.write(PrinterCommands.bold);
                    }
                    headerStream.write(AppData.headerText2.getBytes());
                    headerStream.write(PrinterCommands.nextRow);
                }

                if (headerStream != null) {
                    list.add(headerStream.toByteArray());
                }

                // The logo becomes two list entries, the alignment command and the decoded image
                // bytes. It is skipped when the organization, its stored image or the decoded
                // result is null.
                if (AppData.isPrintLogo) {
                    byte[] image=null;
                    if (organizationDetails!=null&&organizationDetails.getOrganizationImage() != null) {
                       image= BitmapDecodeUtil.decodeBitmap(organizationDetails.getOrganizationImage());
                    }
                    if(image!=null) {
                        list.add(PrinterCommands.middleAlign);
                        list.add(image);
                    }
                }

                // Everything from the organization block down to the GST summary builds up here
                // and is added as one chunk.
                ByteArrayOutputStream bodyStream = new ByteArrayOutputStream();
                if (AppData.isPrintOrganization && organizationDetails != null) {
                    bodyStream.write(PrinterCommands.middleAlign);
                    bodyStream.write(PrinterCommands.bigAndBold);
                    // getOrganizationName is not null-checked, unlike the address fields below, so
                    // a null name throws and fails the receipt.
                    if (!organizationDetails.getOrganizationName().isEmpty()) {
                        bodyStream.write(organizationDetails.getOrganizationName().getBytes());
                        bodyStream.write(PrinterCommands.nextRow);
                    }
                    bodyStream.write(PrinterCommands.bold);


                    if (organizationDetails.getAddressLine1() != null && !organizationDetails.getAddressLine1().isEmpty()) {
                        bodyStream.write(organizationDetails.getAddressLine1().getBytes());
                        bodyStream.write(",".getBytes());
                    }

                    if (organizationDetails.getAddressLine2() != null && !organizationDetails.getAddressLine2().isEmpty()) {
                        bodyStream.write(organizationDetails.getAddressLine2().getBytes());
                        bodyStream.write(",".getBytes());
                    }

                    bodyStream.write(PrinterCommands.nextRow);

                    if (organizationDetails.getLocation() != null && !organizationDetails.getLocation().isEmpty()) {
                        bodyStream.write(organizationDetails.getLocation().getBytes());
                        bodyStream.write(",".getBytes());
                    }

                    if (organizationDetails.getCityDistrict() != null && !organizationDetails.getCityDistrict().isEmpty()) {
                        bodyStream.write(organizationDetails.getCityDistrict().getBytes());
                        bodyStream.write(",".getBytes());
                    }
                    bodyStream.write(PrinterCommands.nextRow);

                    // State is followed by "-" and pin code by ".", so "Kerala" and "682001" print
                    // as "Kerala-682001.".
                    if (organizationDetails.getState() != null && !organizationDetails.getState().isEmpty()) {
                        bodyStream.write(organizationDetails.getState().getBytes());
                        bodyStream.write("-".getBytes());
                    }

                    if (organizationDetails.getPinCode() != null && !organizationDetails.getPinCode().isEmpty()) {
                        bodyStream.write(organizationDetails.getPinCode().getBytes());
                        bodyStream.write(".".getBytes());
                    }
                    bodyStream.write(PrinterCommands.nextRow);

                    // Only a null GST number suppresses this row; an empty one still prints "GST :
                    // ".
                    if (organizationDetails.getGstNumber() != null) {
                        bodyStream.write(("GST : " + organizationDetails.getGstNumber()).getBytes());
                        bodyStream.write(PrinterCommands.nextRow);
                    }
                    bodyStream.write(PrinterCommands.splitLine.getBytes());
                }

                // The customer is looked up even when customer details are turned off, and a null
                // result skips the block.
                ContactsModel customersModel = this.dbHelper.getCustomerByCode(sales.getCustomerCode());
                if (AppData.isPrintCustomerDetails  && customersModel!=null) {
                    bodyStream.write(PrinterCommands.leftAlign);
                    bodyStream.write(PrinterCommands.bold);

                    bodyStream.write("Customer : ".getBytes());
                    // The name is used without a null check; a missing mobile or GST number prints
                    // as empty.
                    bodyStream.write(customersModel.getName().getBytes());

                    bodyStream.write(PrinterCommands.bold);
                    bodyStream.write("  Ph : ".getBytes());
                    bodyStream.write(Objects.toString(customersModel.getMobile(), "").getBytes());
                    bodyStream.write(PrinterCommands.nextRow);


                    // The GST value is padded to 15 characters so "State" starts at a fixed
                    // column: a 10-character value gets 5 spaces, and a value of 15 or more gets
                    // none. A null state prints as "null" through string concatenation.
                    String customerGst = Objects.toString(customersModel.getGstNumber(), "");
                    bodyStream.write(("GST : " + customerGst).getBytes());
                    if (customerGst.length() < 15) {
                        StringBuilder builder = new StringBuilder();
                        int j = 15 - customerGst.length();
                        for (int i = 0; i < j; i++) {
                            builder.append(" ");
                        }
                        bodyStream.write(builder.toString().getBytes());
                    }
                    bodyStream.write(("State : " + customersModel.getState()).getBytes());
                    bodyStream.write(PrinterCommands.nextRow);
                    bodyStream.write(PrinterCommands.splitLine.getBytes());
                }

                bodyStream.write(PrinterCommands.leftAlign);
                bodyStream.write(PrinterCommands.bold);
                bodyStream.write("Bill No : ".getBytes());
                bodyStream.write(sales.getBillNumber().getBytes());
                // "Bill No : " is 10 characters, so a bill number of up to 15 characters puts the
                // Date label after 25 characters. A longer number is printed whole and pushes the
                // date to the right.
                if (sales.getBillNumber().length() < 15) {
                    StringBuilder billNumberPadding = new StringBuilder();
                    int billNumberSpaces = 15 - sales.getBillNumber().length();
                    for (int i = 0; i < billNumberSpaces; i++) {
                        billNumberPadding.append(" ");
                    }
                    bodyStream.write(billNumberPadding.toString().getBytes());
                }
                bodyStream.write(PrinterCommands.bold);
                bodyStream.write("Date : ".getBytes());
                // Only the first 16 characters of the bill date are printed. A shorter date string
                // throws and fails the receipt.
                bodyStream.write((sales.getBillDate().substring(0, 16) + "\n").getBytes());

                bodyStream.write(PrinterCommands.bold);
                // With the bill type shown, the row is "Type:" plus 15 type characters and a
                // space, 21 in all, before the User column.
                if (AppData.isPrintBillType) {
                    bodyStream.write("Type:".getBytes());
                    bodyStream.write(sales.getBillType().getBytes());
                    if (sales.getBillType().length() < 15) {
                        StringBuilder billTypePadding = new StringBuilder();
                        int billTypeSpaces = 15 - sales.getBillType().length();
                        for (int i = 0; i < billTypeSpaces; i++) {
                            billTypePadding.append(" ");
                        }
                        bodyStream.write(billTypePadding.toString().getBytes());
                    }
                    bodyStream.write(" ".getBytes());
                }
                bodyStream.write(PrinterCommands.bold);
                bodyStream.write("User:".getBytes());
                // The user name width drops from 19 to 11 when the bill type takes the front of
                // the row. A name of 12 characters with the type shown gets its first 11
                // characters; a name of 4 gets 7 trailing spaces.
                int userNameWidth = AppData.isPrintBillType ? 11 : 19;
                if (userName.length() < userNameWidth) {
                    bodyStream.write(userName.getBytes());
                    StringBuilder userNamePadding = new StringBuilder();
                    int userNameSpaces = userNameWidth - userName.length();
                    for (int i = 0; i < userNameSpaces; i++) {
                        userNamePadding.append(" ");
                    }
                    bodyStream.write(userNamePadding.toString().getBytes());
                } else {
                    bodyStream.write(userName.substring(0, userNameWidth).getBytes());
                }
                bodyStream.write(PrinterCommands.bold);


                // The shorter " TILL:" label pairs with the narrower user column when the bill
                // type is shown.
                if (AppData.isPrintBillType) {
                    bodyStream.write(" TILL:".getBytes());
                } else {
                    bodyStream.write(" TILL : ".getBytes());
                }


                // The terminal number is joined by string concatenation, so any type prints, and
                // null prints as "null".
                bodyStream.write((sales.getTerminalNumber() + "\n").getBytes());
                bodyStream.write(PrinterCommands.splitLine.getBytes());

                bodyStream.write(PrinterCommands.bold);
                // The heading must match the row widths built in the loop below; changing one
                // means changing the other.
                if (AppData.isPrintTaxColumn) {
                    bodyStream.write("Description       TAX %    Price  Qty      Total\n".getBytes());
                } else {
                    bodyStream.write("Description              Price    Qty      Total\n".getBytes());
                }


                bodyStream.write(PrinterCommands.splitLine.getBytes());

                // Both layouts give 48 characters when every value fits its width. With tax: name
                // 17, space, tax 5, space, price 7, two spaces, quantity 6, space, total 8.
                // Without tax: name 22, space, price 7, three spaces, quantity 6, space, total 8.
                int descriptionLength = AppData.isPrintTaxColumn ? 17 : 22;


                float savedAmount = 0.0f;
                for (int i = 0; i < sales.getCartItems().size(); i++) {
                    StringBuilder builder = new StringBuilder();
                    CartModel cartItem = sales.getCartItems().get(i);
                    // Long names are cut to the width. Shorter ones are padded with spaces: "Tea"
                    // in the 22 layout gets 19 spaces.
                    if (cartItem.getProductName().length() > descriptionLength) {
                        builder.append(cartItem.getProductName().substring(0, descriptionLength));
                    } else {
                        builder.append(cartItem.getProductName());
                        int j = descriptionLength - cartItem.getProductName().length();
                        for (int k = 0; k < j; k++) {
                            builder.append(" ");
                        }
                    }
                    builder.append(" ");

                    if (AppData.isPrintTaxColumn) {
                        // The rate shown is CGST plus SGST only. A float prints through
                        // Float.toString: 2.5 plus 2.5 gives "5.0", followed by 2 spaces to fill
                        // 5.
                        float taxPercentage = cartItem.getCgstPercentage() + cartItem.getSgstPercentage();
                        builder.append(taxPercentage);
                        if (String.valueOf(taxPercentage).length() < 5) {
                            int taxSpaces = 5 - String.valueOf(taxPercentage).length();
                            for (int k = 0; k < taxSpaces; k++) {
                                builder.append(" ");
                            }
                        }
                        builder.append(" ");
                    }


                    // Price is right-aligned in 7 characters: "10.00" gets 2 leading spaces.
                    // Values longer than a column are not cut, so they shift every later column on
                    // that row.
                    if (MathUtils.getDecimalString(cartItem.getUnitPrice()).length() < 7) {
                        int priceSpaces = 7 - MathUtils.getDecimalString(cartItem.getUnitPrice()).length();
                        for (int k = 0; k < priceSpaces; k++) {
                            builder.append(" ");
                        }
                    }
                    builder.append(MathUtils.getDecimalString(cartItem.getUnitPrice()));
                    if (AppData.isPrintTaxColumn) {
                        builder.append("  ");
                    } else {
                        builder.append("   ");
                    }
                    builder.append(cartItem.getQuantity());
                    // Quantity is left-aligned in 6 characters using its String.valueOf text.
                    if (String.valueOf(cartItem.getQuantity()).length() < 6) {
                        int quantitySpaces = 6 - String.valueOf(cartItem.getQuantity()).length();
                        for (int k = 0; k < quantitySpaces; k++) {
                            builder.append(" ");
                        }
                    }
                    builder.append(" ");

                    // The line total is right-aligned in 8 characters, which ends the row at the
                    // right edge of the columns.
                    if (MathUtils.getDecimalString(cartItem.getTotalPrice()).length() < 8) {
                        int totalSpaces = 8 - MathUtils.getDecimalString(cartItem.getTotalPrice()).length();
                        for (int k = 0; k < totalSpaces; k++) {
                            builder.append(" ");
                        }
                    }
                    builder.append(MathUtils.getDecimalString(cartItem.getTotalPrice()));
                    bodyStream.write(builder.append("\n").toString().getBytes());
                    // Savings from all items are summed to decide whether the "Amount saved" line
                    // prints below the totals.
                    savedAmount += cartItem.getSavedAmount();
                }
                bodyStream.write(PrinterCommands.splitLine.getBytes());
                bodyStream.write(PrinterCommands.rightAlign);
                bodyStream.write(PrinterCommands.bold);
                // Subtotal, grand total and round-off are strings from POSHelper. Round-off is
                // parsed back to a float only to decide whether the subtotal and round-off rows
                // print.
                String subTotal = POSHelper.getSubTotal(sales.getCartItems());
                String grandTotal = POSHelper.getGrandTotal(subTotal);
                String roundOff = POSHelper.getRoundedOff(grandTotal, subTotal);
                if (MathUtils.getFloat(roundOff) != 0.0f) {
                    bodyStream.write(PrinterCommands.subTotalText.getBytes());

                    // Padding to 8 right-aligns each amount after its label. For values of 8 or
                    // more characters the count is zero or negative, so the loop adds nothing and
                    // the value prints unpadded.
                    int subTotalSpaces = 8 - subTotal.length();
                    StringBuilder subTotalPadding = new StringBuilder();
                    for (int i = 0; i < subTotalSpaces; i++) {
                        subTotalPadding.append(" ");
                    }
                    bodyStream.write(subTotalPadding.toString().getBytes());
                    bodyStream.write(subTotal.getBytes());
                    bodyStream.write(PrinterCommands.nextRow);

                    bodyStream.write(PrinterCommands.roundingOffText.getBytes());
                    int roundOffSpaces = 8 - roundOff.length();
                    StringBuilder roundOffPadding = new StringBuilder();
                    for (int i = 0; i < roundOffSpaces; i++) {
                        roundOffPadding.append(" ");
                    }
                    bodyStream.write(roundOffPadding.toString().getBytes());

                    bodyStream.write(roundOff.getBytes());
                    bodyStream.write(PrinterCommands.nextRow);
                    bodyStream.write(PrinterCommands.splitLine15.getBytes());
                }

                // The grand total always prints, in the big bold style, whether or not the
                // round-off rows were shown.
                bodyStream.write(PrinterCommands.bigAndBold);
                bodyStream.write(PrinterCommands.grandTotalText.getBytes());
                int grandTotalSpaces = 8 - grandTotal.length();
                StringBuilder grandTotalPadding = new StringBuilder();
                for (int i = 0; i < grandTotalSpaces; i++) {
                    grandTotalPadding.append(" ");
                }
                bodyStream.write(grandTotalPadding.toString().getBytes());
                bodyStream.write(grandTotal.getBytes());
                bodyStream.write(PrinterCommands.nextRow);
                bodyStream.write(PrinterCommands.bold);
                bodyStream.write(PrinterCommands.splitLine15.getBytes());
                bodyStream.write(PrinterCommands.middleAlign);
                bodyStream.write(PrinterCommands.bold);

                if (savedAmount > 0.0f) {
                    bodyStream.write(("Amount saved by offers :" + MathUtils.getDecimalString(savedAmount) + "\n").getBytes());
                }
                // The item count comes from the transaction's total-records value, not from the
                // size of the cart list.
                bodyStream.write(("Total ( Items : " + sales.getTotalRecords() + " - Quantity : " + POSHelper.getTotalQuantity(sales.getCartItems()) + " )\n").getBytes());
                bodyStream.write("\r\n".getBytes());

                if (AppData.isPrintAmountWords) {
                    bodyStream.write(PrinterCommands.bold);
                    bodyStream.write(PrinterCommands.amountInWords.getBytes());
                    bodyStream.write(PrinterCommands.nextRow);
                    // The grand total is parsed to a float and cast to long, so any fraction is
                    // dropped: "105.75" is spelled as 105. Only the first character of the words
                    // is upper-cased.
                    String wordsString = NumberToWords.convert((long) MathUtils.getFloat(grandTotal));
                    bodyStream.write((wordsString.substring(0, 1).toUpperCase() + wordsString.substring(1)).getBytes());
                    bodyStream.write(PrinterCommands.nextRow);
                }

                if (AppData.isPrintGSTSummary) {
                    // The four amounts are computed in this order but printed as Taxable, CGST,
                    // SGST, IGST, in line with the heading.
                    String taxableAmount = POSHelper.getTaxableAmount(sales.getCartItems());
                    String igstAmount = POSHelper.getIGSTAmount(sales.getCartItems());
                    String cgstAmount = POSHelper.getCGSTAmount(sales.getCartItems());
                    String sgstAmount = POSHelper.getSGSTAmount(sales.getCartItems());


                    bodyStream.write(PrinterCommands.middleAlign);
                    bodyStream.write(PrinterCommands.gstSummary.getBytes());
                    bodyStream.write(PrinterCommands.leftAlign);
                    bodyStream.write(PrinterCommands.splitLine.getBytes());

                    bodyStream.write(" Taxable    CGST    SGST    IGST     Total\n".getBytes());

                    bodyStream.write(PrinterCommands.splitLine.getBytes());

                    // Row layout: a leading space, taxable padded to 9, then space and CGST padded
                    // to 7, space and SGST padded to 7, space and IGST padded to 9, and a space
                    // before the grand total, which is not padded.
                    StringBuilder gstSummaryRow = new StringBuilder();
                    gstSummaryRow.append(" ");
                    gstSummaryRow.append(taxableAmount);
                    if (taxableAmount.length() < 9) {
                        int taxableSpaces = 9 - taxableAmount.length();
                        for (int i = 0; i < taxableSpaces; i++) {
                            gstSummaryRow.append(" ");
                        }
                    }

                    gstSummaryRow.append(" ");
                    gstSummaryRow.append(cgstAmount);
                    if (cgstAmount.length() < 7) {
                        int cgstSpaces = 7 - cgstAmount.length();
                        for (int i = 0; i < cgstSpaces; i++) {
                            gstSummaryRow.append(" ");
                        }
                    }

                    gstSummaryRow.append(" ");
                    gstSummaryRow.append(sgstAmount);
                    if (sgstAmount.length() < 7) {
                        int sgstSpaces = 7 - sgstAmount.length();
                        for (int i = 0; i < sgstSpaces; i++) {
                            gstSummaryRow.append(" ");
                        }
                    }

                    gstSummaryRow.append(" ");
                    gstSummaryRow.append(igstAmount);
                    if (igstAmount.length() < 9) {
                        int igstSpaces = 9 - igstAmount.length();
                        for (int i = 0; i < igstSpaces; i++) {
                            gstSummaryRow.append(" ");
                        }
                    }

                    gstSummaryRow.append(" ");
                    gstSummaryRow.append(grandTotal);
                    bodyStream.write(gstSummaryRow.toString().getBytes());

                    bodyStream.write(PrinterCommands.nextRow);
                    bodyStream.write(PrinterCommands.splitLine.getBytes());
                }

                // The body is added only after the GST summary, so a failure anywhere above
                // returns null without a body chunk.
                list.add(bodyStream.toByteArray());

                if (AppData.isPrintQRCode) {
                    float totalQty = POSHelper.getTotalQuantity(sales.getCartItems());

                    // The QR payload joins seven comma-separated fields. It uses the full bill
                    // date, not the 16-character one printed above, and the transaction's own
                    // grand total, not the POSHelper total.
                    String qrCodeData = sales.getBillNumber() + "," + sales.getBillDate() + "," + sales.getTerminalNumber() + "," + sales.getBillType() + "," + sales.getTotalRecords() + "," + totalQty + "," + sales.getGrandTotal();

                    ByteArrayOutputStream qrStream = new ByteArrayOutputStream();
                    qrStream.write(PrinterCommands.middleAlign);
                    qrStream.write(BitmapUtils.getQRBytes(qrCodeData));
                    qrStream.write("\r\n".getBytes());
                    list.add(qrStream.toByteArray());
                }

                // Footer lines follow the header pattern: one chunk, alignment written by the
                // first line present, but no bold.
                ByteArrayOutputStream footerStream = null;
                if (AppData.isPrintFooter1 && !AppData.footerText1.isEmpty()) {
                    footerStream = new ByteArrayOutputStream();
                    footerStream.write(PrinterCommands.middleAlign);
                    footerStream.write(AppData.footerText1.getBytes());
                    footerStream.write(PrinterCommands.nextRow);
                }

                if (AppData.isPrintFooter2 && !AppData.footerText2.isEmpty()) {
                    if (footerStream == null) {
                        footerStream = new ByteArrayOutputStream();
                        footerStream.write(PrinterCommands.middleAlign);
                    }
                    footerStream.write(AppData.footerText2.getBytes());
                    footerStream.write(PrinterCommands.nextRow);
                }

                if (footerStream != null) {
                    list.add(footerStream.toByteArray());
                }


                // The trailing feed and then the cut command are always the last two entries of a
                // successful list.
                ByteArrayOutputStream afterFeedStream = new ByteArrayOutputStream();
                afterFeedStream.write(TestPrints.feed(afterFeed));
                list.add(afterFeedStream.toByteArray());
                list.add(PrinterCommands.cut);
            } catch (Exception e) {
                LogUtils.e(e);
                return null;
            }
        }
        return list;
    }
}
