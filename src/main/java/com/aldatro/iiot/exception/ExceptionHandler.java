package com.aldatro.iiot.exception;

import android.app.Activity;
import android.content.Intent;

import com.aldatro.iiot.helper.AppLog;
import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.pos_tabh_offline.LoginActivity;
import com.aldatro.iiot.utils.GeneralUtils;

/**
 * Logs an uncaught exception and restarts the app from the login screen, which shows the error.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Activity activity;

    public ExceptionHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        LogUtils.e(exception);
        if (GeneralUtils.isStorageWritable(activity)) AppLog.logError(exception);
        try {
            //noinspection BusyWait
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("error", exception.toString());
        activity.startActivity(intent);
        System.exit(1);
    }
}
