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

/**
 * Builds the byte chunks for a three-inch receipt; each list entry is meant to be sent to the
 * printer in list order.
 */
public class ThreeInchInvoice1 {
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
        // Feed counts come from the app settings as strings; whatever MathUtils.getInt returns for
        // bad text becomes the feed count.
        int beforeFeed = MathUtils.getInt(AppData.beforeFeed);
        int afterFeed = MathUtils.getInt(AppData.afterFeed);
        OrganizationModel organizationDetails = this.dbHelper.getOrganizationDetails();
        if (sales != null) {
            EmployeeModel user = this.dbHelper.retrieveEmployee(sales.getEmployeeCode());
            String userName = "";
            if (user != null) {
                userName = user.getEmployeeName();
            }
            try {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // The printer is reset before anything else, so styles left from an earlier job
                // never carry into this one.
                outputStream.write(PrinterCommands.initPrinter);
                outputStream.write(TestPrints.feed(beforeFeed));
                if (isReprint) {
                    outputStream.write(PrinterCommands.middleAlign);
                    outputStream.write(PrinterCommands.bold);
                    outputStream.write("Duplicate Copy\n".getBytes());
                }
                // The reset, the feed and the optional reprint mark form their own first chunk,
                // ahead of any header or logo.
                list.add(outputStream.toByteArray());

                ByteArrayOutputStream stream2 = null;
                // Both header lines share one chunk; the alignment and bold bytes are written only
                // once, by whichever enabled header comes first.
                if (AppData.isPrintHeader1 && !AppData.headerText1.isEmpty()) {
                    stream2 = new ByteArrayOutputStream();
                    stream2.write(PrinterCommands.middleAlign);
                    stream2.write(PrinterCommands.bold);
                    stream2.write(AppData.headerText1.getBytes());
                    stream2.write(PrinterCommands.nextRow);
                }

                if (AppData.isPrintHeader2 && !AppData.headerText2.isEmpty()) {
                    // Reached only when header 1 was skipped, so the style bytes are written here
                    // in its place.
                    if (stream2 == null) {
                        stream2 = new ByteArrayOutputStream();
                        stream2.write(PrinterCommands.middleAlign);
                        stream2.write(PrinterCommands.bold);
                    }
                    stream2.write(AppData.headerText2.getBytes());
                    stream2.write(PrinterCommands.nextRow);
                }

                if (stream2 != null) {
                    list.add(stream2.toByteArray());
                }

                // The logo goes in as separate entries, first the alignment and then the image
                // bytes. Nothing is added when the organization has no image or decoding returns
                // null.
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

                ByteArrayOutputStream stream3 = new ByteArrayOutputStream();
                // When printing of the organization block is off, or no details were found, the
                // receipt begins straight at the customer or bill lines.
                if (AppData.isPrintOrganization && organizationDetails != null) {
                    stream3.write(PrinterCommands.middleAlign);
                    stream3.write(PrinterCommands.bigAndBold);
                    // getOrganizationName is not null-checked, unlike the address fields below, so
                    // a null name throws and fails the receipt.
                    if (!organizationDetails.getOrganizationName().isEmpty()) {
                        stream3.write(organizationDetails.getOrganizationName().getBytes());
                        stream3.write(PrinterCommands.nextRow);
                    }
                    stream3.write(PrinterCommands.bold);


                    // Each address part is followed by its own separator, so the last part on a
                    // line keeps a trailing comma.
                    if (organizationDetails.getAddressLine1() != null && !organizationDetails.getAddressLine1().isEmpty()) {
                        stream3.write(organizationDetails.getAddressLine1().getBytes());
                        stream3.write(",".getBytes());
                    }

                    if (organizationDetails.getAddressLine2() != null && !organizationDetails.getAddressLine2().isEmpty()) {
                        stream3.write(organizationDetails.getAddressLine2().getBytes());
                        stream3.write(",".getBytes());
                    }

                    stream3.write(PrinterCommands.nextRow);

                    if (organizationDetails.getLocation() != null && !organizationDetails.getLocation().isEmpty()) {
                        stream3.write(organizationDetails.getLocation().getBytes());
                        stream3.write(",".getBytes());
                    }

                    if (organizationDetails.getCityDistrict() != null && !organizationDetails.getCityDistrict().isEmpty()) {
                        stream3.write(organizationDetails.getCityDistrict().getBytes());
                        stream3.write(",".getBytes());
                    }
                    stream3.write(PrinterCommands.nextRow);

                    if (organizationDetails.getState() != null && !organizationDetails.getState().isEmpty()) {
                        stream3.write(organizationDetails.getState().getBytes());
                        stream3.write("-".getBytes());
                    }

                    if (organizationDetails.getPinCode() != null && !organizationDetails.getPinCode().isEmpty()) {
                        stream3.write(organizationDetails.getPinCode().getBytes());
                        stream3.write(".".getBytes());
                    }
                    stream3.write(PrinterCommands.nextRow);

                    // Only null is checked here, so an empty GST number still prints the "GST : "
                    // label.
                    if (organizationDetails.getGstNumber() != null) {
                        stream3.write(("GST : " + organizationDetails.getGstNumber()).getBytes());
                        stream3.write(PrinterCommands.nextRow);
                    }
                    stream3.write(PrinterCommands.splitLine.getBytes());
                }

                // The customer is looked up even when customer details are turned off; the lookup
                // result is used only when the flag is on.
                ContactsModel customersModel = this.dbHelper.getCustomerByCode(sales.getCustomerCode());
                if (AppData.isPrintCustomerDetails  && customersModel!=null) {
                    stream3.write(PrinterCommands.leftAlign);
                    stream3.write(PrinterCommands.bold);

                    stream3.write("Customer : ".getBytes());
                    // The name is used without a null check; a missing mobile or GST number prints
                    // as empty.
                    stream3.write(customersModel.getName().getBytes());

                    stream3.write(PrinterCommands.bold);
                    stream3.write("  Ph : ".getBytes());
                    stream3.write(Objects.toString(customersModel.getMobile(), "").getBytes());
                    stream3.write(PrinterCommands.nextRow);


                    String customerGst = Objects.toString(customersModel.getGstNumber(), "");
                    stream3.write(("GST : " + customerGst).getBytes());
                    // The GST number is padded to 15 characters so "State :" lines up. For a
                    // 10-character value, 5 spaces are added. Longer values push the column right.
                    if (customerGst.length() < 15) {
                        StringBuilder builder = new StringBuilder();
                        int j = 15 - customerGst.length();
                        for (int i = 0; i < j; i++) {
                            builder.append(" ");
                        }
                        stream3.write(builder.toString().getBytes());
                    }
                    stream3.write(("State : " + customersModel.getState()).getBytes());
                    stream3.write(PrinterCommands.nextRow);
                    stream3.write(PrinterCommands.splitLine.getBytes());
                }

                stream3.write(PrinterCommands.leftAlign);
                stream3.write(PrinterCommands.bold);
                stream3.write("Bill No : ".getBytes());
                stream3.write(sales.getBillNumber().getBytes());
                // Padding the bill number to 15 characters keeps "Date :" in a fixed column; a
                // longer number shifts it.
                if (sales.getBillNumber().length() < 15) {
                    StringBuilder builder2 = new StringBuilder();
                    int length = 15 - sales.getBillNumber().length();
                    for (int i2 = 0; i2 < length; i2++) {
                        builder2.append(" ");
                    }
                    stream3.write(builder2.toString().getBytes());
                }
                stream3.write(PrinterCommands.bold);
                stream3.write("Date : ".getBytes());
                // Only the first 16 characters of the bill date are printed. A shorter date string
                // throws and fails the receipt.
                stream3.write((sales.getBillDate().substring(0, 16) + "\n").getBytes());

                stream3.write(PrinterCommands.bold);
                if (AppData.isPrintBillType) {
                    stream3.write("Type:".getBytes());
                    stream3.write(sales.getBillType().getBytes());
                    // The bill type is padded to 15 characters, then followed by one more space
                    // before "User:".
                    if (sales.getBillType().length() < 15) {
                        StringBuilder builder3 = new StringBuilder();
                        int length2 = 15 - sales.getBillType().length();
                        for (int i3 = 0; i3 < length2; i3++) {
                            builder3.append(" ");
                        }
                        stream3.write(builder3.toString().getBytes());
                    }
                    stream3.write(" ".getBytes());
                }
                stream3.write(PrinterCommands.bold);
                stream3.write("User:".getBytes());
                // The user name field is 11 characters when the type column is shown and 19 when
                // it is not, so "TILL" stays near the same column. A name of 19 or more characters
                // is cut off.
                int length3 = AppData.isPrintBillType ? 11 : 19;
                if (userName.length() < length3) {
                    stream3.write(userName.getBytes());
                    StringBuilder builder4 = new StringBuilder();
                    int length4 = length3 - userName.length();
                    for (int i4 = 0; i4 < length4; i4++) {
                        builder4.append(" ");
                    }
                    stream3.write(builder4.toString().getBytes());
                } else {
                    stream3.write(userName.substring(0, length3).getBytes());
                }
                stream3.write(PrinterCommands.bold);


                if (AppData.isPrintBillType) {
                    stream3.write(" TILL:".getBytes());
                } else {
                    stream3.write(" TILL : ".getBytes());
                }


                stream3.write((sales.getTerminalNumber() + "\n").getBytes());
                stream3.write(PrinterCommands.splitLine.getBytes());

                stream3.write(PrinterCommands.bold);
                // The heading text must match the field widths used in the item loop below:
                // description 17 or 22, tax 5, price 7, quantity 6, total 8.
                if (AppData.isPrintTaxColumn) {
                    stream3.write("Description       TAX %    Price  Qty      Total\n".getBytes());
                } else {
                    stream3.write("Description              Price    Qty      Total\n".getBytes());
                }


                stream3.write(PrinterCommands.splitLine.getBytes());

                // Names longer than this are cut; shorter names are padded with spaces. In the tax
                // layout, 17 + 1 + 5 + 1 + 7 + 2 + 6 + 1 + 8 comes to a 48-character row.
                int descriptionLength = AppData.isPrintTaxColumn ? 17 : 22;


                float savedAmount = 0.0f;
                for (int i = 0; i < sales.getCartItems().size(); i++) {
                    StringBuilder builder = new StringBuilder();
                    CartModel cartItem = sales.getCartItems().get(i);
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
                        float taxPercentage = cartItem.getCgstPercentage() + cartItem.getSgstPercentage();
                        // The percentage is appended as a float, for example "18.0" padded to 5
                        // characters. Values whose text runs past 5 characters widen the row.
                        builder.append(taxPercentage);
                        if (String.valueOf(taxPercentage).length() < 5) {
                            int p2 = 5 - String.valueOf(taxPercentage).length();
                            for (int p3 = 0; p3 < p2; p3++) {
                                builder.append(" ");
                            }
                        }
                        builder.append(" ");
                    }


                    // Price and total are right-aligned in 7 and 8 characters, while quantity is
                    // left-aligned in 6.
                    if (MathUtils.getDecimalString(cartItem.getUnitPrice()).length() < 7) {
                        int p1 = 7 - MathUtils.getDecimalString(cartItem.getUnitPrice()).length();
                        for (int p22 = 0; p22 < p1; p22++) {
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
                    if (String.valueOf(cartItem.getQuantity()).length() < 6) {
                        int quantitySpaces = 6 - String.valueOf(cartItem.getQuantity()).length();
                        for (int p4 = 0; p4 < quantitySpaces; p4++) {
                            builder.append(" ");
                        }
                    }
                    builder.append(" ");

                    if (MathUtils.getDecimalString(cartItem.getTotalPrice()).length() < 8) {
                        int totalSpaces = 8 - MathUtils.getDecimalString(cartItem.getTotalPrice()).length();
                        for (int p6 = 0; p6 < totalSpaces; p6++) {
                            builder.append(" ");
                        }
                    }
                    builder.append(MathUtils.getDecimalString(cartItem.getTotalPrice()));
                    stream3.write(builder.append("\n").toString().getBytes());
                    // The saved amount from every item is added up here and printed below only
                    // when the sum is positive.
                    savedAmount += cartItem.getSavedAmount();
                }
                stream3.write(PrinterCommands.splitLine.getBytes());
                stream3.write(PrinterCommands.rightAlign);
                stream3.write(PrinterCommands.bold);
                // The totals are recomputed from the cart items and not read from sales. The QR
                // code further down uses sales.getGrandTotal(), so the two may differ.
                String subTotal = POSHelper.getSubTotal(sales.getCartItems());
                String grandTotal = POSHelper.getGrandTotal(subTotal);
                String roundOff = POSHelper.getRoundedOff(grandTotal, subTotal);
                // The subtotal and round-off lines appear only when rounding changed the amount;
                // otherwise the grand total is printed alone.
                if (MathUtils.getFloat(roundOff) != 0.0f) {
                    stream3.write(PrinterCommands.subTotalText.getBytes());

                    // Each value is right-aligned in 8 characters after its label. When a value is
                    // longer, the loop does nothing, so there is no padding.
                    int space2 = 8 - subTotal.length();
                    StringBuilder builder5 = new StringBuilder();
                    for (int i5 = 0; i5 < space2; i5++) {
                        builder5.append(" ");
                    }
                    stream3.write(builder5.toString().getBytes());
                    stream3.write(subTotal.getBytes());
                    stream3.write(PrinterCommands.nextRow);

                    stream3.write(PrinterCommands.roundingOffText.getBytes());
                    int space = 8 - roundOff.length();
                    StringBuilder builder6 = new StringBuilder();
                    for (int i6 = 0; i6 < space; i6++) {
                        builder6.append(" ");
                    }
                    stream3.write(builder6.toString().getBytes());

                    stream3.write(roundOff.getBytes());
                    stream3.write(PrinterCommands.nextRow);
                    stream3.write(PrinterCommands.splitLine15.getBytes());
                }

                stream3.write(PrinterCommands.bigAndBold);
                stream3.write(PrinterCommands.grandTotalText.getBytes());
                int space3 = 8 - grandTotal.length();
                StringBuilder builder7 = new StringBuilder();
                for (int i7 = 0; i7 < space3; i7++) {
                    builder7.append(" ");
                }
                stream3.write(builder7.toString().getBytes());
                stream3.write(grandTotal.getBytes());
                stream3.write(PrinterCommands.nextRow);
                stream3.write(PrinterCommands.bold);
                stream3.write(PrinterCommands.splitLine15.getBytes());
                stream3.write(PrinterCommands.middleAlign);
                stream3.write(PrinterCommands.bold);

                if (savedAmount > 0.0f) {
                    stream3.write(("Amount saved by offers :" + MathUtils.getDecimalString(savedAmount) + "\n").getBytes());
                }
                stream3.write(("Total ( Items : " + sales.getTotalRecords() + " - Quantity : " + POSHelper.getTotalQuantity(sales.getCartItems()) + " )\n").getBytes());
                stream3.write("\r\n".getBytes());

                if (AppData.isPrintAmountWords) {
                    stream3.write(PrinterCommands.bold);
                    stream3.write(PrinterCommands.amountInWords.getBytes());
                    stream3.write(PrinterCommands.nextRow);
                    // The grand total is cast to long before being turned into words, so the
                    // fractional part is dropped. For example, 125.75 is written in words as 125.
                    // The first letter is then made uppercase.
                    String wordsString = NumberToWords.convert((long) MathUtils.getFloat(grandTotal));
                    stream3.write((wordsString.substring(0, 1).toUpperCase() + wordsString.substring(1)).getBytes());
                    stream3.write(PrinterCommands.nextRow);
                }

                if (AppData.isPrintGSTSummary) {
                    String taxableAmount = POSHelper.getTaxableAmount(sales.getCartItems());
                    String igstAmount = POSHelper.getIGSTAmount(sales.getCartItems());
                    String cgstAmount = POSHelper.getCGSTAmount(sales.getCartItems());
                    String sgstAmount = POSHelper.getSGSTAmount(sales.getCartItems());


                    stream3.write(PrinterCommands.middleAlign);
                    stream3.write(PrinterCommands.gstSummary.getBytes());
                    stream3.write(PrinterCommands.leftAlign);
                    stream3.write(PrinterCommands.splitLine.getBytes());

                    // The summary columns are 9, 7, 7 and 9 characters wide, each preceded by one
                    // space, and the grand total is last with no padding.
                    stream3.write(" Taxable    CGST    SGST    IGST     Total\n".getBytes());

                    stream3.write(PrinterCommands.splitLine.getBytes());

                    StringBuilder builder8 = new StringBuilder();
                    builder8.append(" ");
                    builder8.append(taxableAmount);
                    if (taxableAmount.length() < 9) {
                        int ta = 9 - taxableAmount.length();
                        for (int i8 = 0; i8 < ta; i8++) {
                            builder8.append(" ");
                        }
                    }

                    builder8.append(" ");
                    builder8.append(cgstAmount);
                    if (cgstAmount.length() < 7) {
                        int c = 7 - cgstAmount.length();
                        for (int i9 = 0; i9 < c; i9++) {
                            builder8.append(" ");
                        }
                    }

                    builder8.append(" ");
                    builder8.append(sgstAmount);
                    if (sgstAmount.length() < 7) {
                        int s = 7 - sgstAmount.length();
                        for (int i10 = 0; i10 < s; i10++) {
                            builder8.append(" ");
                        }
                    }

                    builder8.append(" ");
                    builder8.append(igstAmount);
                    if (igstAmount.length() < 9) {
                        int i = 9 - igstAmount.length();
                        for (int i2 = 0; i2 < i; i2++) {
                            builder8.append(" ");
                        }
                    }

                    builder8.append(" ");
                    builder8.append(grandTotal);
                    stream3.write(builder8.toString().getBytes());

                    stream3.write(PrinterCommands.nextRow);
                    stream3.write(PrinterCommands.splitLine.getBytes());
                }

                // Everything from the organization block to the GST summary goes out as one chunk.
                list.add(stream3.toByteArray());

                if (AppData.isPrintQRCode) {
                    float totalQty = POSHelper.getTotalQuantity(sales.getCartItems());

                    // The QR payload lists the fields in a fixed, comma-separated order; whatever
                    // reads it relies on that order.
                    String qrCodeData = sales.getBillNumber() + "," + sales.getBillDate() + "," + sales.getTerminalNumber() + "," + sales.getBillType() + "," + sales.getTotalRecords() + "," + totalQty + "," + sales.getGrandTotal();

                    ByteArrayOutputStream stream5 = new ByteArrayOutputStream();
                    stream5.write(PrinterCommands.middleAlign);
                    stream5.write(BitmapUtils.getQRBytes(qrCodeData));
                    stream5.write("\r\n".getBytes());
                    list.add(stream5.toByteArray());
                }

                ByteArrayOutputStream stream6 = null;
                // Footers follow the same single-chunk, write-the-style-once pattern as the
                // headers, but without bold.
                if (AppData.isPrintFooter1 && !AppData.footerText1.isEmpty()) {
                    stream6 = new ByteArrayOutputStream();
                    stream6.write(PrinterCommands.middleAlign);
                    stream6.write(AppData.footerText1.getBytes());
                    stream6.write(PrinterCommands.nextRow);
                }

                if (AppData.isPrintFooter2 && !AppData.footerText2.isEmpty()) {
                    if (stream6 == null) {
                        stream6 = new ByteArrayOutputStream();
                        stream6.write(PrinterCommands.middleAlign);
                    }
                    stream6.write(AppData.footerText2.getBytes());
                    stream6.write(PrinterCommands.nextRow);
                }

                if (stream6 != null) {
                    list.add(stream6.toByteArray());
                }


                ByteArrayOutputStream stream7 = new ByteArrayOutputStream();
                stream7.write(TestPrints.feed(afterFeed));
                list.add(stream7.toByteArray());
                // The cut command is its own final entry, after the trailing feed.
                list.add(PrinterCommands.cut);
            } catch (Exception e) {
                LogUtils.e(e);
                return null;
            }
        }
        return list;
    }
}
