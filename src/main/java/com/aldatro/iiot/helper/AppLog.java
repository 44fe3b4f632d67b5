/*
 * Appends one entry per error to error.txt in the app directory. Each entry holds the current
 * date, the throwable's message and the stack frames from the app's own package, followed by a
 * blank line. Failures while writing are passed to LogUtils and never rethrown.
 */
package com.aldatro.iiot.helper;

import com.aldatro.iiot.constants.AppConfig;
import com.aldatro.iiot.utils.CalenderUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class AppLog {
    public static void logError(Throwable throwable) {

        final File dir = new File(AppConfig.appDirectory);

        // If the folder cannot be created, opening the FileWriter throws and the exception goes to
        // LogUtils instead.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File errorFile = new File(dir, "error.txt");
        FileWriter writer = null;
        try {
            // true opens the file in append mode, so earlier entries are kept.
            writer = new FileWriter(errorFile, true);
            // Write timestamp for the error
            writer.append(CalenderUtils.getCurrentDate()).append("\n");
            // Write error message
            writer.append(throwable.getMessage()).append("\n");
            // Write stack trace elements for the app's own classes
            for (StackTraceElement element : throwable.getStackTrace()) {
                // Only frames whose class name contains the app package are written, as in
                // "\tcom.aldatro.iiot.helper.AESCrypt/.decrypt(AESCrypt.java:12)".
                if (element.getClassName().contains("com.aldatro.iiot")) {
                    writer.append("\t");
                    writer.append(element.getClassName()).append("/");
                    writer.append(".").append(element.getMethodName()).append("(");
                    writer.append(element.getFileName()).append(":");
                    writer.append(String.valueOf(element.getLineNumber())).append(")");
                    writer.append("\n");
                }
            }
            // Add a newline character to separate different error entries
            writer.append("\n");
            writer.flush();
            // The finally block closes the writer again; closing an already closed writer has no
            // effect.
            writer.close();
        } catch (Exception ex) {
            LogUtils.e(ex);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
