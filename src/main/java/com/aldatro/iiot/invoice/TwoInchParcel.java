/*
 * Builds one ESC/POS-style byte stream for a two-inch parcel receipt from a transaction. The
 * constructor opens the shared-preferences and database helpers; each call to getBytes then reads
 * the organization and the billing employee from the database. It writes header, bill details and
 * one row per cart item into an in-memory stream, in print order, and ends with a feed and a cut.
 * Column widths are fixed by padding and truncating the text, so the layout depends on a
 * monospaced printer font.
 */
package com.aldatro.iiot.invoice;

import android.content.Context;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.constants.PrinterCommands;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.helper.MySharedPrefs;
import com.aldatro.iiot.model.CartModel;
import com.aldatro.iiot.model.EmployeeModel;
import com.aldatro.iiot.model.OrganizationModel;
import com.aldatro.iiot.model.TransactionModel;
import com.aldatro.iiot.utils.MathUtils;

import java.io.ByteArrayOutputStream;

public class TwoInchParcel {
	private MySharedPrefs sharedPrefs;
	private DBHelper dbHelper;

	public TwoInchParcel(Context context) {
		this.sharedPrefs = new MySharedPrefs(context);
		this.dbHelper = new DBHelper(context);
	}

	public byte[] getBytes(TransactionModel transaction) {
		// Feed counts are converted from AppData with MathUtils.getInt on every call, so a changed
		// setting applies to the next receipt printed.
		int beforeFeed = MathUtils.getInt(AppData.beforeFeed);
		int afterFeed = MathUtils.getInt(AppData.afterFeed);
		// If no employee matches the code, staffName stays empty and the User column prints as 15
		// spaces.
		EmployeeModel employeeModel = dbHelper.retrieveEmployee(transaction.getEmployeeCode());
		String staffName="";
		if (employeeModel!=null){
			staffName = employeeModel.getEmployeeName();
		}
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		OrganizationModel organizationModel = dbHelper.getOrganizationDetails();
		// Any exception inside this block is logged and swallowed. Examples are a bill date
		// shorter than 16 characters or a null product name. The bytes written up to that point
		// are still returned, so the result can lack the trailing feed and cut.
		try {

			// Sent first so that the feed, alignment and font commands after it start from an
			// initialised printer. The unnumbered line that follows emits the feed for beforeFeed.
			outputStream.write(PrinterCommands.initPrinter);// printer
			// initialized
			outputStream.write(TestPrints.feed(beforeFeed));
			outputStream.write(PrinterCommands.middleAlign);
			// The organization block prints only when the AppData flag is on and an organization
			// row exists. An empty name skips the name line but still prints the separator.
			if (AppData.isPrintOrganization && organizationModel != null) {
				outputStream.write(PrinterCommands.bold);
				if (!organizationModel.getOrganizationName().isEmpty()) {
					outputStream.write(organizationModel.getOrganizationName().getBytes());
					outputStream.write(PrinterCommands.nextRow);
				}
				outputStream.write(PrinterCommands.splitLine2Inch.getBytes());
			}

			outputStream.write(PrinterCommands.bold);
			outputStream.write("PARCEL RECEIPT\n".getBytes());
			outputStream.write(PrinterCommands.leftAlign);
			String billNo = "Bill No : ";
			outputStream.write(billNo.getBytes());
			outputStream.write((transaction.getBillNumber() + "\n").getBytes());

			outputStream.write(PrinterCommands.bold);
			outputStream.write("Date : ".getBytes());
			// Only the first 16 characters of the stored bill date are printed.
			outputStream.write((transaction.getBillDate().substring(0, 16) + "\n").getBytes());

			outputStream.write(PrinterCommands.bold);
			outputStream.write("Type:".getBytes());
			outputStream.write((transaction.getBillType()+"\n").getBytes());

			outputStream.write(PrinterCommands.bold);
			outputStream.write("User:".getBytes());
			// The name is padded or cut to exactly 15 columns so " TILL:" always starts in the
			// same column. For example, "ABC" gets 12 spaces, and a 20-character name keeps its
			// first 15 characters.
			if (staffName.length()<15){
				outputStream.write((staffName).getBytes());
				StringBuilder s1 = new StringBuilder();
				int gap = 15 - (staffName.length());
				for (int i = 0; i < gap; i++) {
					s1.append(" ");
				}
				outputStream.write(s1.toString().getBytes());
			}else {
				outputStream.write((staffName.substring(0,15)).getBytes());
			}
			outputStream.write(PrinterCommands.bold);
			outputStream.write(" TILL:".getBytes());
			outputStream.write((transaction.getTerminalNumber()+"\n").getBytes());

			outputStream.write(PrinterCommands.splitLine2Inch.getBytes());
			outputStream.write(PrinterCommands.bold);
			// Column header for the item rows below. The spacing places "Quantity" roughly over
			// the quantity column that follows each 22-character name.
			outputStream.write("Item Description      Quantity\n".getBytes());
			outputStream.write(PrinterCommands.normalFont);
			outputStream.write(PrinterCommands.splitLine2Inch.getBytes());

			for (int x = 0; x < transaction.getCartItems().size(); x++) {
				StringBuilder stringBuilder = new StringBuilder();
				CartModel cartItem = transaction.getCartItems().get(x);
				// Each row is the product name cut or padded to 22 columns, then a space, then the
				// float quantity as Java formats it. For example, "Tea" with quantity 2 prints
				// "Tea", 19 spaces, then " 2.0".
				if (cartItem.getProductName().length() >= 22) {
					stringBuilder.append(cartItem.getProductName().substring(0, 22));
				} else {
					stringBuilder.append(cartItem.getProductName());
					int gap = 22 - (cartItem.getProductName().length());
					for (int i = 0; i < gap; i++) {
						stringBuilder.append(" ");
					}
				}

				stringBuilder.append(" ").append(cartItem.getQuantity()).append("\n");
				outputStream.write(stringBuilder.toString().getBytes());
			}

			// The closing separator, after-feed and cut finish the single receipt that covers all
			// items.
			outputStream.write(PrinterCommands.splitLine2Inch.getBytes());
			outputStream.write(TestPrints.feed(afterFeed));
			outputStream.write(PrinterCommands.cut);
		} catch (Exception ex) {
			
			LogUtils.e(ex);
		}
		// Returns whatever reached the stream, complete or partial. write(byte[]) on a
		// ByteArrayOutputStream declares IOException, which is one reason for the surrounding try.
		return outputStream.toByteArray();
	}

}
