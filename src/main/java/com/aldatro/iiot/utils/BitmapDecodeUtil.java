package com.aldatro.iiot.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.aldatro.iiot.helper.LogUtils;

/**
 * Turns a bitmap into an ESC/POS "GS v 0" raster image that can be written straight to a
 * printer.
 */
public class BitmapDecodeUtil
{
    /**
     * Layout: 0x1D 0x76 0x30 0x00, then bytes per row (xL xH) and the row count (yL yH), then the
     * rows top to bottom. Each byte holds 8 pixels, leftmost pixel in the highest bit, and the width
     * is padded with white up to a multiple of 8. A pixel prints black when it is mostly opaque
     * (alpha 128 or more) and its luminance is under 128. Returns null for a null bitmap or on any
     * failure.
     */
    public static byte[] decodeBitmap(Bitmap bitmap)
    {
        if (bitmap == null)
            return null;

        try
        {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Rounds the width up to whole bytes, so a 250 pixel row takes 32 bytes and the last 6
            // bits stay white.
            int bytesPerRow = (width + 7) / 8;

            // The 8 byte header comes first, then one packed row after another. A new array is all
            // zeros, so only the black bits need setting.
            byte[] data = new byte[8 + bytesPerRow * height];
            data[0] = 0x1D;
            data[1] = 0x76;
            data[2] = 0x30;
            data[3] = 0x00;
            data[4] = (byte) (bytesPerRow & 0xFF);
            data[5] = (byte) ((bytesPerRow >> 8) & 0xFF);
            data[6] = (byte) (height & 0xFF);
            data[7] = (byte) ((height >> 8) & 0xFF);

            int[] pixels = new int[width];
            int index = 8;
            for (int y = 0; y < height; y++)
            {
                // Reading one row at a time keeps just width ints in memory instead of the whole
                // image.
                bitmap.getPixels(pixels, 0, width, 0, y, width, 1);
                for (int x = 0; x < width; x++)
                {
                    // x >> 3 picks the byte and 0x80 >> (x & 7) picks the bit, so x = 9 sets 0x40
                    // in the row's second byte.
                    if (isBlack(pixels[x]))
                        data[index + (x >> 3)] |= (byte) (0x80 >> (x & 7));
                }
                index += bytesPerRow;
            }
            return data;
        }
        catch (Exception e)
        {
            LogUtils.e(e);
        }
        return null;
    }

    private static boolean isBlack(int pixel)
    {
        if (Color.alpha(pixel) < 128)
            return false;
        // Weighted luminance: pure red (255, 0, 0) gives 76 and prints black, while pure green
        // gives 149 and stays white.
        int luminance = (int) (0.299 * Color.red(pixel) + 0.587 * Color.green(pixel) + 0.114 * Color.blue(pixel));
        return luminance < 128;
    }
}
