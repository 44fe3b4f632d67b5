/*
 * Static helpers that answer device-state questions and do small file tasks for callers that hold
 * a Context. Connectivity checks query the ConnectivityManager. Each permission check compares one
 * ActivityCompat.checkSelfPermission result against PERMISSION_GRANTED. getPath turns a content,
 * file or documents-provider Uri into a filesystem path: it routes document Uris by authority and
 * resolves most of them through the private getDataColumn query. The remaining methods report file
 * sizes in kilobytes and read text line by line into one String, and no state is kept between
 * calls.
 */
package com.aldatro.iiot.utils;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;

import com.aldatro.iiot.helper.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class GeneralUtils
{
    /**
     * True only when there is an active network that is both available and connected. If the
     * ConnectivityManager is missing, activeNetwork stays null, so the result is false rather than
     * an exception.
     */
    public static boolean isNetworkConnected(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = null;
        if(cm != null)
            activeNetwork = cm.getActiveNetworkInfo();

        return activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
    }

    /**
     * Looks only at the Wi-Fi network type, so a device online through mobile data alone returns
     * false. A null service or null info also gives false.
     */
    public static boolean isConnectedWifi(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = null;
        if(cm != null)
            info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (info != null)
            return (info.isConnected());
        return false;
    }

    /**
     * Only the fully mounted state counts; read-only mounts and every other state return false.
     */
    public static boolean isExternalStorageAvailable()
    {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Like the other permission checks, this only reports the current grant state and does not ask
     * the user for anything.
     */
    public static boolean isStorageWritable(Context context)
    {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isAudioRecordable(Context context)
    {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isStorageReadable(Context context)
    {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isCameraAccessible(Context context)
    {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isLocationAccessible(Context context)
    {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isPhoneStateReadable(Context context)
    {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Creates the folder, and any missing parents, under the external storage root. Returns true
     * if the folder already existed or mkdirs succeeded, and false when creation fails or any
     * exception is swallowed.
     */
    public static boolean createFolder(String folderName)
    {
        boolean result = false;
        try
        {
            // folderName may contain separators, e.g. "app/logs" becomes <storage root>/app/logs.
            File folder = new File(Environment.getExternalStorageDirectory() + File.separator + folderName);
            if (!folder.exists())
                result = folder.mkdirs();
            else
                result = true;
        }
        catch (Exception e) {}
        return result;
    }

    /**
     * Resolves a Uri to an absolute path, or null when no branch matches. On API 19 and above,
     * document Uris are split by provider authority; other content Uris are queried directly for
     * their _data column, and file Uris return their own path component.
     */
    public static String getPath(final Context context, final Uri uri)
    {
        final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

        // DocumentProvider
        if (isKitKat && DocumentsContract.isDocumentUri(context, uri))
        {
            if (isExternalStorageDocument(uri))
            {
                final String docId = DocumentsContract.getDocumentId(uri);
                // Document ids are expected in the form type:rest, e.g. "primary:DCIM/a.jpg" gives
                // type "primary" and the path <storage root>/DCIM/a.jpg.
                final String[] split = docId.split(":");
                final String type = split[0];

                // Only the primary volume is handled; other volume types fall through to the final
                // return null.
                if ("primary".equalsIgnoreCase(type))
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            else if (isDownloadsDocument(uri))
            {
                final String id = DocumentsContract.getDocumentId(uri);
                // The downloads document id is parsed as a numeric row id and appended to the
                // public downloads content Uri. A non-numeric id makes Long.valueOf throw
                // NumberFormatException.
                final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                return getDataColumn(context, contentUri, null, null);
            }
            else if (isMediaDocument(uri))
            {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];

                // Stays null for any type other than image, video or audio.
                Uri contentUri = null;
                if ("image".equals(type))
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                else if ("video".equals(type))
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                else if ("audio".equals(type))
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

                // Selects the single MediaStore row whose _id is the part after the colon, e.g.
                // "image:42" queries images with _id 42.
                final String selection = "_id=?";
                final String[] selectionArgs = new String[] { split[1] };

                return getDataColumn(context, contentUri, selection, selectionArgs);
            }
        }
        // MediaStore (and general)
        else if ("content".equalsIgnoreCase(uri.getScheme()))
            return getDataColumn(context, uri, null, null);
        // File
        else if ("file".equalsIgnoreCase(uri.getScheme()))
            return uri.getPath();

        return null;
    }

    /**
     * Queries the single column _data and returns its value from the first row. Returns null when
     * the cursor is null or empty, or when any exception occurs, including a missing column;
     * exceptions are printed, not rethrown.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs)
    {
        final String column = "_data";
        final String[] projection = { column };

        try
        {
            // try-with-resources closes the cursor on every path, including the early return
            // inside the block.
            try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null))
            {
                if (cursor != null && cursor.moveToFirst())
                {
                    final int columnIndex = cursor.getColumnIndexOrThrow(column);
                    return cursor.getString(columnIndex);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * These authority checks let getPath choose the provider-specific way to parse the document
     * id.
     */
    private static boolean isExternalStorageDocument(Uri uri)
    {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private static boolean isDownloadsDocument(Uri uri)
    {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri)
    {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Returns the size in whole kilobytes, truncated by integer division, so a 1023-byte file
     * reports 0 and a 2048-byte file reports 2. -1 appears only when building or measuring the
     * File throws, e.g. for a null path.
     */
    public static long getFileLength(String filePath)
    {
        try
        {
            return new File(filePath).length() / 1024;
        }
        catch (Exception e)
        {
            return -1;
        }
    }

    /**
     * Uses the same kilobyte truncation as the String overload; a null file returns -1.
     */
    public static long getFileLength(File file)
    {
        try
        {
            if (file != null)
                return file.length() / 1024;
            else
                return -1;
        }
        catch (Exception e)
        {
            return -1;
        }
    }

    /**
     * Reads the whole file through FileReader, which uses the platform default charset, and
     * appends '\n' after every line. So "a\r\nb" with no trailing newline comes back as "a\nb\n".
     * Failures to open the file propagate to the caller, and once the reader is open it is closed
     * in finally.
     */
    public static String getStringFromPath(String path) throws Exception
    {
        if (path == null)
            throw new NullPointerException();

        File fl = new File(path);

        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader inputReader = new BufferedReader(new FileReader(fl));

        try
        {
            String inputString;
            while ((inputString = inputReader.readLine()) != null)
            {
                stringBuilder.append(inputString);
                stringBuilder.append('\n');
            }
        }
        finally
        {
            inputReader.close();
        }
        return stringBuilder.toString();
    }

    /**
     * Drains the given reader into one String with '\n' after each line. The reader is closed
     * after reading finishes normally. On an IOException the error is logged and the text read so
     * far is returned.
     */
    public static String getStringFromBuffer(BufferedReader bufferedReader)
    {
        StringBuilder stringBuilder = new StringBuilder();


        try
        {
            String inputString;
            while ((inputString = bufferedReader.readLine()) != null)
            {
                stringBuilder.append(inputString);
                stringBuilder.append('\n');
            }
            bufferedReader.close();
        }
        catch (IOException e)
        {
            LogUtils.e(e);
        }
        return stringBuilder.toString();
    }
}
