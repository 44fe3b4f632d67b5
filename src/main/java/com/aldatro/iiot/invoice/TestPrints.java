/*
 * Produces complete test-page byte streams for two-, three- and four-inch printers, and provides
 * the line-feed helper that the receipt builders also call. Each test page writes the leading
 * feed, a centred start banner and a full-width black bar rendered from a bitmap. It then writes a
 * sample character line, a centred barcode, an end banner, the trailing feed and a cut. The three
 * page methods differ only in bar width and sample text, and unlike the receipts they send no
 * printer initialisation bytes first.
 */
package com.aldatro.iiot.invoice;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.aldatro.iiot.constants.PrinterCommands;
import com.aldatro.iiot.utils.BitmapDecodeUtil;
import com.aldatro.iiot.utils.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class TestPrints {


    /**
     * For Three Inch printer
     */
    public static byte[] threeInchTestPrint(int beforeFeed, int afterFeed) {
        ByteArrayOutputStream printData = new ByteArrayOutputStream();

        try {

            printData.write(feed(beforeFeed));
            printData.write(PrinterCommands.middleAlign);
            printData.write("*** Test Print Start ***\n".getBytes());

            printData.write(PrinterCommands.leftAlign);
            printData.write(threeInchBlackBar());
            // The sample line is 48 characters plus the newline, compared with 32 on the two-inch
            // page and 64 on the four-inch page.
            printData.write("abcdefghijklmnopqrstuvwxyz0123456789{!@#$^&*()?}\n".getBytes());

            printData.write(PrinterCommands.middleAlign);
            printData.write(barcode());

            printData.write("*** Test Print End ***\n".getBytes());
            printData.write(feed(afterFeed));

            printData.write(PrinterCommands.cut);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return printData.toByteArray();
    }

    /**
     * For Two Inch Printer
     */
    public static byte[] twoInchTestPrint(int beforeFeed, int afterFeed) {
        ByteArrayOutputStream printData = new ByteArrayOutputStream();

        try {

            printData.write(feed(beforeFeed));
            printData.write(PrinterCommands.middleAlign);
            printData.write("*** Test Print Start ***\n".getBytes());

            printData.write(PrinterCommands.leftAlign);
            printData.write(twoInchBlackBar());
            // The 32-character sample is the shortest of the three pages, matching the narrowest
            // bar.
            printData.write("abcdefghijklmnopqrstuvwxyz012345\n".getBytes());

            printData.write(PrinterCommands.middleAlign);
            printData.write(barcode());

            printData.write("*** Test Print End ***\n".getBytes());
            printData.write(feed(afterFeed));

            printData.write(PrinterCommands.cut);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return printData.toByteArray();
    }

    /**
     * For Four Inch printer
     */
    public static byte[] fourInchTestPrint(int beforeFeed, int afterFeed) {
        ByteArrayOutputStream printData = new ByteArrayOutputStream();

        try {

            printData.write(feed(beforeFeed));
            printData.write(PrinterCommands.middleAlign);
            printData.write("*** Test Print Start ***\n".getBytes());

            printData.write(PrinterCommands.leftAlign);
            printData.write(fourInchBlackBar());
            // Leading and trailing spaces bring this line to 64 characters before the newline.
            printData.write((" ABCDEFGHIJKLMNOPQRSTUVWXYZ"
                    + "abcdefghijklmnopqrstuvwxyz0123456789 \n")
                    .getBytes());

            printData.write(PrinterCommands.middleAlign);
            printData.write(barcode());

            printData.write("*** Test Print End ***\n".getBytes());
            printData.write(feed(afterFeed));

            printData.write(PrinterCommands.cut);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return printData.toByteArray();
    }

    /**
     * Draws a 570 by 30 pixel bitmap filled entirely with black and converts it to printer bytes
     * through BitmapDecodeUtil. The two-inch and four-inch variants use widths of 380 and 760.
     */
    private static byte[] threeInchBlackBar() {
        Bitmap bm = Bitmap.createBitmap(570, 30,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        canvas.drawColor(Color.BLACK);
        return BitmapDecodeUtil.decodeBitmap(bm);
    }

    private static byte[] twoInchBlackBar() {
        Bitmap bm = Bitmap.createBitmap(380, 30,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        canvas.drawColor(Color.BLACK);
        return BitmapDecodeUtil.decodeBitmap(bm);
    }

    private static byte[] fourInchBlackBar() {
        Bitmap bm = Bitmap.createBitmap(760, 30,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        canvas.drawColor(Color.BLACK);
        return BitmapDecodeUtil.decodeBitmap(bm);
    }

    /**
     * The barcode bitmap is 380 by 100 for every printer width, built from the fixed text
     * "12345678" and centred by the alignment command written just before it.
     */
    private static byte[] barcode() {
        return BitmapDecodeUtil.decodeBitmap(BitmapUtils.getBarcode("12345678", 380, 100));
    }

    /**
     * This function returns an array containing extra new lines
     * @param NoOfLines number of lines to feed
     * @return extra new lines
     */
    public static byte[] feed(int NoOfLines) {
        // Writes one CR LF pair per line, so feed(3) returns 6 bytes, while zero or a negative
        // count returns an empty array.
        ByteArrayOutputStream printData = new ByteArrayOutputStream();
        for (int i = 0; i < NoOfLines; i++) {
            try {
                printData.write("\r\n".getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return printData.toByteArray();
    }
}
