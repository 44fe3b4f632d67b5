package com.aldatro.iiot.db;

import android.app.ActivityThread;
import android.database.sqlite.SQLiteDatabase;

import com.aldatro.iiot.constants.AppConfig;
import com.aldatro.iiot.constants.DBConstants;
import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.utils.CalenderUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the database file to the app directory and back. Each call returns the message shown
 * to the user.
 */
public class Backup {

    /**
     * The running application's own database file (the app's data directory on a device).
     */
    private static File databaseFile() {
        return ActivityThread.currentApplication().getDatabasePath(DBConstants.DB_NAME);
    }

    public static String exportDB() {
        File source = databaseFile();
        File directory = new File(AppConfig.appDirectory);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File target = new File(directory, "backup_" + CalenderUtils.getCurrentDate("yyyyMMdd_HHmmss") + ".db");
        try {
            copy(source, target);
            return "Database backed up to " + target.getPath();
        } catch (Exception ex) {
            LogUtils.e(ex);
            return "Backup failed : " + ex.getMessage();
        }
    }

    /**
     * The chosen file is opened as a database first, so a file that is not one is refused and the
     * current database stays.
     */
    public static String importFromDB(String path) {
        File source = new File(path);
        try {
            SQLiteDatabase check = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
            check.rawQuery("SELECT count(*) FROM sqlite_master", null).close();
            check.close();
        } catch (Exception ex) {
            LogUtils.e(ex);
            return "Selected file is not a valid database";
        }
        try {
            copy(source, databaseFile());
            return "Database restored successfully";
        } catch (Exception ex) {
            LogUtils.e(ex);
            return "Restore failed : " + ex.getMessage();
        }
    }

    private static void copy(File source, File target) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        }
    }
}
