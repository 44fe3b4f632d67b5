package com.aldatro.iiot.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.aldatro.iiot.helper.LogUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.ByteArrayOutputStream;
import java.util.EnumMap;
import java.util.Map;

public class BitmapUtils
{
    /**
     * Side in pixels of the printed QR code; it fits the 384 dot width of a two inch printer.
     */
    private static final int qrSize = 250;

    /**
     * Null or empty bytes, or bytes that are not an image, give null.
     */
    public static Bitmap getBitmap(byte[] bytes)
    {
        if (bytes == null || bytes.length == 0)
            return null;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Decodes an image file; a null path or a file that cannot be decoded gives null.
     */
    public static Bitmap getBitmap(String path)
    {
        if (path == null)
            return null;
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Scales to exactly newWidth by newHeight, so the aspect ratio is not kept. Null gives null.
     */
    public static Bitmap getResizedBitmap(Bitmap bitmap, int newWidth, int newHeight)
    {
        if (bitmap == null)
            return null;
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * PNG bytes of the bitmap; null gives null.
     */
    public static byte[] getByteArray(Bitmap bitmap)
    {
        if (bitmap == null)
            return null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * A CODE_128 barcode drawn black on white. The image is at least width by height; ZXing widens
     * it when the content needs more room. Null or unencodable content gives null.
     */
    public static Bitmap getBarcode(String content, int width, int height)
    {
        if (content == null)
            return null;
        try
        {
            BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, width, height);
            return toBitmap(matrix);
        }
        catch (Exception e)
        {
            LogUtils.e(e);
        }
        return null;
    }

    /**
     * ESC/POS raster bytes of a QR code holding the data, ready to write to the printer. Failure
     * gives an empty array, so writing the result never throws.
     */
    public static byte[] getQRBytes(String data)
    {
        try
        {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            // Without this hint ZXing encodes QR text as ISO-8859-1, and characters outside it
            // would not survive.
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // A 1 module quiet zone instead of ZXing's default of 4 leaves more of the 250 pixels
            // for the code itself.
            hints.put(EncodeHintType.MARGIN, 1);
            // Null or empty data makes encode throw. The catch below turns that into the empty
            // array.
            BitMatrix matrix = new MultiFormatWriter().encode(data, BarcodeFormat.QR_CODE, qrSize, qrSize, hints);
            byte[] bytes = BitmapDecodeUtil.decodeBitmap(toBitmap(matrix));
            // decodeBitmap reports failure with null, which is handled the same way as an
            // exception.
            if (bytes != null)
                return bytes;
        }
        catch (Exception e)
        {
            LogUtils.e(e);
        }
        return new byte[0];
    }

    private static Bitmap toBitmap(BitMatrix matrix)
    {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // One int per module. The matrix is at least qrSize square, so 250 by 250 needs 62500
        // ints.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++)
        {
            int offset = y * width;
            for (int x = 0; x < width; x++)
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
        }
        // ARGB_8888 keeps the full alpha of Color.BLACK and Color.WHITE, so isBlack sees every
        // pixel as opaque and decides by luminance alone.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
