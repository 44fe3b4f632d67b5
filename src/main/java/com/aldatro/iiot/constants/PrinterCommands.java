/*
 * Builds raw byte sequences for a receipt printer. Fixed command arrays and receipt label strings
 * are kept as static fields. Three static methods build barcode and QR code payloads by writing
 * setup arrays, the text's bytes and closing arrays, in a fixed order, into a
 * ByteArrayOutputStream. Nothing is sent to a device here: each method returns a byte array, and
 * the caller must deliver it. The methods keep no state between calls, but several public fields
 * are not final and can be reassigned by any class.
 */
package com.aldatro.iiot.constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Some codes got common to all the sizes of printers.
 * For e.g. commands to print qr code and commands like cut paper, feed paper etc.
 */
public class PrinterCommands {

    /**
     * A String rather than a byte array, so it must be encoded before it can be mixed with the
     * byte commands.
     */
    public static final String nextLine = "\r\n";
    public static final byte[] initPrinter = {0x1B, 0x40};
    public static final byte[] cut = {0x1D, 0x56, 0x00};
    public static final byte[] halfCut = {0x1D, 0x56, 0x01};
    public static final byte[] openDrawer = {0x10, 0x14};

    public static final byte[] leftAlign = {0x1B, 0x61, 0x00};
    public static final byte[] middleAlign = {0x1B, 0x61, 0x01, 0x1b, 0x00E};
    public static final byte[] middleAlignFont = {0x1B, 0x61, 0x01, 0x1b, 0x21, 00};
    public static final byte[] rightAlign = {0x1B, 0x61, 0x02};

    public static final byte[] bigAndBold = {0x1B, 0x21, 0x00E};
    public static final byte[] normalFont = {0x1B, 0x21, 0x09};
    public static final byte[] bold = {0x1B, 0x45, 0x01};

    /**
     * bigFont and singleHeight hold identical bytes, so sending either has the same effect.
     */
    public static final byte[] bigFont = {0x1D, 0x21, 0x000};
    public static final byte[] singleHeight = {0x1D, 0x21, 0x000};
    public static final byte[] doubleHeight = {0x1D, 0x21, 0x011};
    public static final byte[] italicFont = {0x1B, 0x04};
    public static final byte[] cancelItalicFont = {0x1B, 0x05};

    public static final byte[] nextRow = {0x1B, 0x4A, 0x32};

    public static final byte[] testTmpFeed = {0x0D, 0x0A};
    /**
     * Unlike the public arrays above, this field is not final, so any class can replace the whole
     * array. In every public array here the elements can be overwritten anyway, because final
     * fixes only the reference.
     */
    public static byte[] SELECT_BIT_IMAGE_MODE = {0x1B, 0x2A, 0x00, 
            0x00, 0x00};

    /**
     * These three private arrays, with code39Barcode and barcodeEnd, are read only by
     * printBarcode, which writes them in a fixed order around the data.
     */
    private static final byte[] barcodeTextBelow = {0x1D, 0x48, 0x02};
    private static final byte[] barcodeHeight = {0x1D, 0x68, 0x50};
    private static final byte[] barcodeWidth = {0x1D, 0x77, 0x02};
    /**
     * printBarcode does not use these public barcode arrays, because it always writes
     * code39Barcode. A caller who needs one of these must build its own byte sequence.
     */
    public static final byte[] BAR128 = {0x1D, 0x6B, 0x48};
    public static final byte[] BARITF = {0x1D, 0x6B, 0x49};
    public static final byte[] BAREN8 = {0x1D, 0x6B, 0x43};
    public static final byte[] BARUPCA = {0x1D, 0x6B, 0x41};
    public static final byte[] BAREN13 = {0x1D, 0x6B, 0x44};
    private static byte[] code39Barcode = {0x1D, 0x6B, 0x04};
    private static byte[] barcodeEnd = {0x00, 0x0D, 0x0A};

    /**
     * The separator strings are public and not final, so any class can replace them while the
     * program runs.
     */
    public static String splitLine = "";
    public static String splitLine2Inch = "";
    public static String doubleSplitLine = "";
    public static String splitLine15 = "";

    /**
     * Most labels end with a colon and a space so that a value can be appended straight after. The
     * three that end in a newline are complete lines.
     */
    public static String roundingOffText = "Round Off : ";
    public static String grandTotalText = "Grand Total : ";
    public static String subTotalText = "Sub Total : ";
    public static String amountInWords = "Amount in words (INR): ";
    public static String thankYouText = "*** Thank You! Visit Again ***\n";
    /**
     * The two literals are joined at compile time into one string that starts with a space.
     */
    public static String inclusiveTaxText = " " + "All the prices are inclusive of tax.\n";
    public static String noOfItems = "No. of items : ";
    public static String totalTaxAmount = "Total tax : ";
    public static String totalAmount = "Total amount : ";
    public static String gstSummary = "TAX SUMMARY\n";

    /**
     * Barcode setup commands (CODE39, NUL-terminated) followed by the data and a line feed.
     */
    public static byte[] printBarcode(String printData) {
        // The writes run in one try block, so their order here is the exact byte order returned.
        // ByteArrayOutputStream does not really throw IOException; the catch exists only because
        // write(byte[]) declares it.
        ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();
        try {
            outputBuffer.write(barcodeTextBelow);
            outputBuffer.write(barcodeHeight);
            outputBuffer.write(barcodeWidth);
            outputBuffer.write(code39Barcode);
            // getBytes uses the platform default charset. A null printData throws
            // NullPointerException here. An empty one gives the setup and end bytes with nothing
            // between them.
            outputBuffer.write(printData.getBytes());
            outputBuffer.write(barcodeEnd);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns whatever was written before any failure, so the result is never null.
        return outputBuffer.toByteArray();
    }

    /**
     * QRCode Initialization commands and the data.
     */
    public static byte[] getQRBytes(String text) {
        // store length is the data's byte length plus 3, split into low and high byte
        int storeLength = text.getBytes().length + 3;
        // For the text "abc", storeLength is 6, which gives the bytes 6 and 0. For 300 bytes of
        // data it is 303, which gives 47 and 1. Data longer than 65532 bytes does not fit in the
        // two bytes, and the high byte wraps.
        final byte[] QR_CODE_SET_COMMAND = new byte[]{0x1D, 0x28, 0x6B,
                (byte) (storeLength % 256), (byte) (storeLength / 256), 0x31, 0x50,
                0x30};
        // getBytes is called again with the same default charset, so the number of data bytes
        // matches the count in the set command. Multibyte characters count as several bytes, not
        // as one character.
        byte[] QR_CODE_DATA = text.getBytes();

        ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();

        try {
            outputBuffer.write(new byte[]{0x1B, 0x61, 0x01});
            outputBuffer.write(new byte[]{});
            outputBuffer.write(new byte[]{0x1B, 0x33, 0x25});
            outputBuffer.write(QR_CODE_SET_COMMAND);
            outputBuffer.write(QR_CODE_DATA);
            // This closing array is fixed and does not depend on the text. It must come after the
            // data bytes.
            outputBuffer.write(new byte[]{0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30});
        } catch (IOException e) {
            e.printStackTrace();
        }

        return outputBuffer.toByteArray();
    }

    /**
     * Works like the one-argument version, except that it writes QR_CODE_MODE, which carries scale
     * + 1, where that version writes its three-byte array before the set command.
     */
    public static byte[] getQRBytes(String text, byte scale) {
        // store length is the data's byte length plus 3, split into low and high byte
        int storeLength = text.getBytes().length + 3;
        // Align Center and set scale of QR CODE
        final byte[] QR_CODE_MODE = {0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, (byte) (scale + 1)}; // 0 - 0x01, 1 - 0x02, 2 - 0x03, 3 - 0x04
        final byte[] QR_CODE_SET_COMMAND = new byte[]{0x1D, 0x28, 0x6B,
                (byte) (storeLength % 256), (byte) (storeLength / 256), 0x31, 0x50,
                0x30};
        byte[] QR_CODE_DATA = text.getBytes();

        ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();

        try {
            outputBuffer.write(new byte[]{0x1B, 0x61, 0x01});
            outputBuffer.write(QR_CODE_MODE);
            outputBuffer.write(new byte[]{});
            outputBuffer.write(QR_CODE_SET_COMMAND);
            outputBuffer.write(QR_CODE_DATA);
            outputBuffer.write(new byte[]{0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30});
        } catch (IOException e) {
            e.printStackTrace();
        }

        // As in printBarcode, any write failure is only printed, so the caller gets back the bytes
        // written up to that point.
        return outputBuffer.toByteArray();
    }

}
