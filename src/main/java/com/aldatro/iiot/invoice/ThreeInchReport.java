/*
 * Turns the rows of a database Cursor into printer bytes for a three-inch report. The output is a
 * centred title, the date range, the row count with a total supplied by the caller, a header of
 * the cursor's column names, then one line per row with values separated by " / ". The method
 * reads the cursor from its first row to the end and leaves it open. A null cursor yields an empty
 * array.
 */
package com.aldatro.iiot.invoice;

import android.content.Context;
import android.database.Cursor;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.constants.PrinterCommands;
import com.aldatro.iiot.utils.CalenderUtils;
import com.aldatro.iiot.utils.MathUtils;

import java.io.ByteArrayOutputStream;

public class ThreeInchReport {

    public ThreeInchReport(Context context) {

    }

    public byte[] getBytes(Cursor cursor, String title, String fromDate, String toDate, String totalAmount) {

        int beforeFeed = MathUtils.getInt(AppData.beforeFeed);
        int afterFeed = MathUtils.getInt(AppData.afterFeed);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        // With a null cursor nothing is written, not even the printer initialisation.
        if (cursor != null) {
            try {

                outputStream.write(PrinterCommands.initPrinter);
                outputStream.write(TestPrints.feed(beforeFeed));

                outputStream.write(PrinterCommands.middleAlign);
                outputStream.write(PrinterCommands.bold);

                outputStream.write(title.getBytes());
                outputStream.write(PrinterCommands.nextRow);

                outputStream.write(PrinterCommands.leftAlign);
                // Both dates are reformatted by CalenderUtils.getDateMonthYear. The total amount
                // is printed exactly as the caller passes it.
                outputStream.write(("Date : " + CalenderUtils.getDateMonthYear(fromDate) +
                        " ~ " + CalenderUtils.getDateMonthYear(toDate) + "\n").getBytes());
                outputStream.write(("Count : # " + cursor.getCount() + "  Amount : Rs." + totalAmount + "\n").getBytes());

                outputStream.write(PrinterCommands.bold);

                // The header keeps the cursor's column order, so entry i of every row lines up
                // with header entry i.
                String[] columnNames = cursor.getColumnNames();
                for (int i = 0; i < columnNames.length; i++) {
                    outputStream.write(columnNames[i].getBytes());
                    if (i != columnNames.length - 1) {
                        outputStream.write(" / ".getBytes());
                    }
                }
                outputStream.write("\r\n".getBytes());

                // moveToFirst returns false on an empty cursor, so only the header is printed,
                // followed by the feed and cut.
                if (cursor.moveToFirst()) {
                    do {
                        for (int i = 0; i < columnNames.length; i++) {
                            String text = cursor.getString(i);
                            // A null column value prints as a single space, so the " / "
                            // separators still mark every column.
                            if (text == null) {
                                text = " ";
                            }
                            outputStream.write(text.getBytes());
                            if (i != columnNames.length - 1) {
                                outputStream.write(" / ".getBytes());
                            }
                        }
                        outputStream.write("\r\n".getBytes());
                    } while (cursor.moveToNext());
                }

                outputStream.write(TestPrints.feed(afterFeed));
                outputStream.write(PrinterCommands.cut);

            } catch (Exception e) {
                // The stack trace is printed and the partial bytes are returned without the
                // trailing feed or cut.
                e.printStackTrace();
            }
        }

        return outputStream.toByteArray();
    }
}
