/*
 * Gives the app an identifier that survives restarts: the first call stores the Android ID in a
 * file in the app's private files directory, and later calls return that file's text, cached in a
 * static field.
 */
package com.aldatro.iiot.helper;

import android.content.Context;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class DeviceId {

    private static final String INSTALLATION = "INSTALLATION";
    private static String sID = null;

    /**
     * The class-level lock keeps two threads from both writing the file; on failure the exception
     * is rethrown unchecked and sID stays null, so the next call tries again.
     */
    public synchronized static String id(Context context) {
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists())
                    writeInstallationFile(context, installation);
                sID = readInstallationFile(installation);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return sID;
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        // Decoded with the platform default charset, the same one getBytes used when the file was
        // written.
        return new String(bytes);
    }

    private static void writeInstallationFile(Context context, File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        //read android id
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        out.write(id.getBytes());
        out.close();
    }
}
