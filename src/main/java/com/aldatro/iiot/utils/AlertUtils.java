/*
 * Sends every public method through runOnMainThread before any UI work. The error and success
 * snack bars share showColoredSnackBar, which always uses the long duration, sets a background
 * color from a resource and adds no action.
 */
package com.aldatro.iiot.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.aldatro.iiot.pos_tabh_offline.R;

/**
 * Snack bars, toasts and simple alerts. Every method may be called from any thread: off the main
 * thread the work is posted to the main looper.
 */
public class AlertUtils
{
    public static void showErrorSnackBar(View view, String message)
    {
        showColoredSnackBar(view, message, R.color.error_color);
    }

    public static void showSuccessSnackBar(View view, String message)
    {
        showColoredSnackBar(view, message, R.color.green_youth);
    }

    /**
     * Plain snack bar with the long duration and no action.
     */
    public static void showSnackBar(View view, String message)
    {
        showSnackBar(view, message, Snackbar.LENGTH_LONG);
    }

    /**
     * An indefinite snack bar gets an "OK" action that dismisses it, since it never times out.
     */
    public static void showSnackBar(final View view, final String message, final int duration)
    {
        runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                final Snackbar snackbar = Snackbar.make(view, message, duration);
                if (duration == Snackbar.LENGTH_INDEFINITE)
                {
                    snackbar.setAction("OK", new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            snackbar.dismiss();
                        }
                    });
                }
                snackbar.show();
            }
        });
    }

    /**
     * Uses the long toast duration.
     */
    public static void showToast(final Context context, final String message)
    {
        runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The dialog is built when the runnable runs, so the activity must still be showing at that
     * point. Its only button just dismisses it.
     */
    public static void showSimpleAlert(final Activity activity, final String title, final String message)
    {
        runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }

    private static void showColoredSnackBar(final View view, final String message, final int colorRes)
    {
        runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
                // The resource id is turned into a color through the view's context before it
                // paints the snack bar's background.
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(view.getContext(), colorRes));
                snackbar.show();
            }
        });
    }

    private static void runOnMainThread(Runnable runnable)
    {
        // On the main thread the work runs at once, before the caller continues. From any other
        // thread it is queued on a new Handler and runs later, after the call has returned.
        if (Looper.myLooper() == Looper.getMainLooper())
            runnable.run();
        else
            new Handler(Looper.getMainLooper()).post(runnable);
    }
}
