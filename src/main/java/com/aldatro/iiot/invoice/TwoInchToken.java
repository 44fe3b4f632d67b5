/*
 * Builds a printer byte stream holding one separate two-inch token ticket per cart item of a
 * transaction. Each ticket repeats the full sequence on its own: printer initialisation,
 * before-feed, optional organization header, "TOKEN RECEIPT", bill number and date, the item line,
 * after-feed and cut. All tickets go into one in-memory stream and are returned together as one
 * array. The organization is read from the database once per call and shared by every ticket.
 */
package com.aldatro.iiot.invoice;

import android.content.Context;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.constants.PrinterCommands;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.helper.MySharedPrefs;
import com.aldatro.iiot.model.CartModel;
import com.aldatro.iiot.model.OrganizationModel;
import com.aldatro.iiot.model.TransactionModel;
import com.aldatro.iiot.utils.MathUtils;

import java.io.ByteArrayOutputStream;

public class TwoInchToken {
	private MySharedPrefs sharedPrefs;
	private DBHelper dbHelper;

	public TwoInchToken(Context context) {
		this.sharedPrefs = new MySharedPrefs(context);
		this.dbHelper = new DBHelper(context);
	}

	public byte[] getBytes(TransactionModel transaction) {
		int beforeFeed = MathUtils.getInt(AppData.beforeFeed);
		int afterFeed = MathUtils.getInt(AppData.afterFeed);
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		OrganizationModel organizationModel = dbHelper.getOrganizationDetails();
		try {
			// N cart items give N concatenated tickets, each ending in its own cut. An empty cart
			// writes nothing, so the result is a zero-length array.
			for (CartModel cartItem : transaction.getCartItems()) {
				outputStream.write(PrinterCommands.initPrinter);// printer
				// initialized
				outputStream.write(TestPrints.feed(beforeFeed));
				outputStream.write(PrinterCommands.middleAlign);
				// The organization name prints large and bold, then bold is set again before the
				// separator so the title below keeps bold styling.
				if (organizationModel != null && AppData.isPrintOrganization) {
					outputStream.write(PrinterCommands.bigAndBold);
					if (!organizationModel.getOrganizationName().isEmpty()) {
						outputStream.write(organizationModel.getOrganizationName().getBytes());
						outputStream.write(PrinterCommands.nextRow);
					}

					outputStream.write(PrinterCommands.bold);
					outputStream.write(PrinterCommands.splitLine2Inch.getBytes());
				}

				outputStream.write(PrinterCommands.bold);
				outputStream.write("TOKEN RECEIPT\n".getBytes());
				outputStream.write(PrinterCommands.leftAlign);

				outputStream.write(("Bill No : " + transaction.getBillNumber() + "\n").getBytes());
				// Requires a bill date of at least 16 characters. A shorter one throws and ends
				// the loop, so no tickets are written from that point on.
				outputStream.write(("Date : " + transaction.getBillDate().substring(0, 16) + "\n").getBytes());
				outputStream.write(PrinterCommands.splitLine2Inch.getBytes());

				outputStream.write(PrinterCommands.bold);
				StringBuilder stringBuilder = new StringBuilder();
				// The item name is fixed to 20 columns, narrower than the parcel layout, to leave
				// room for the " Qty" suffix. For example, "Coffee" with quantity 1 prints
				// "Coffee", 14 spaces, then " 1.0 Qty".
				if (cartItem.getProductName().length() >= 20) {
					stringBuilder.append(cartItem.getProductName().substring(0, 20));
				} else {
					stringBuilder.append(cartItem.getProductName());
					int gap = 20 - (cartItem.getProductName().length());
					for (int i = 0; i < gap; i++) {
						stringBuilder.append(" ");
					}
				}

				stringBuilder.append(" ").append(cartItem.getQuantity()).append(" Qty\n");
				outputStream.write(stringBuilder.toString().getBytes());
				outputStream.write(PrinterCommands.normalFont);
				outputStream.write(PrinterCommands.splitLine2Inch.getBytes());
				outputStream.write(TestPrints.feed(afterFeed));
				outputStream.write(PrinterCommands.cut);
			}
		} catch (Exception ex) {
			
			// On an exception the loop stops. Tickets already finished are returned, and the last
			// one may be partial with no cut.
			LogUtils.e(ex);
		}
		return outputStream.toByteArray();
	}

}
