/*
 * Shows a small confirmation dialog with no title bar, built from the simple_alert layout and
 * filled with the caller's message and button labels. Each button click is forwarded to the given
 * SimpleAlertInterface. The callback always runs before the optional dismiss. The first overload
 * hides the neutral button, and the second shows it and hands its label back through onNeutral.
 * Because the dialog is cancelable and no cancel listener is set, closing it with the back key
 * reaches no callback at all.
 */
package com.aldatro.iiot.helper;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.aldatro.iiot.interfaces.SimpleAlertInterface;
import com.aldatro.iiot.pos_tabh_offline.R;

public class SimpleAlertHelper {
    private SimpleAlertInterface alertInterface;

    public void showAlert(Activity activity, String message, String positiveLabel,
                          String negativeLabel, final SimpleAlertInterface alertInterface,
                          final boolean dismiss) {
        this.alertInterface = alertInterface;
        final Dialog dialog = new Dialog(activity);
        dialog.setCancelable(true);

        // Window features must be requested before setContentView adds content, or Android throws,
        // so this order is fixed.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.simple_alert);
        final TextView alertMessage = dialog.findViewById(R.id.alertMessage);
        final Button confirmButton = dialog.findViewById(R.id.confirmButton);
        Button cancelButton = dialog.findViewById(R.id.cancelButton);
        Button neutralButton = dialog.findViewById(R.id.neutralButton);
        alertMessage.setText(message);
        confirmButton.setText(positiveLabel);
        cancelButton.setText(negativeLabel);
        // GONE rather than INVISIBLE, so the hidden button takes no room in the layout.
        neutralButton.setVisibility(View.GONE);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertInterface.onConfirm();
                // With dismiss false the dialog stays open after a click, and the caller's
                // callback decides what comes next.
                if (dismiss)
                    dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertInterface.onCancel();
                if (dismiss)
                    dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void showAlert(Activity activity, String message, String positiveLabel,
                          String negativeLabel, final String neutralLabel, final SimpleAlertInterface alertInterface,
                          final boolean dismiss) {
        this.alertInterface = alertInterface;
        final Dialog dialog = new Dialog(activity);
        dialog.setCancelable(true);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.simple_alert);
        final TextView alertMessage = dialog.findViewById(R.id.alertMessage);
        final Button confirmButton = dialog.findViewById(R.id.confirmButton);
        Button cancelButton = dialog.findViewById(R.id.cancelButton);
        Button neutralButton = dialog.findViewById(R.id.neutralButton);
        alertMessage.setText(message);
        confirmButton.setText(positiveLabel);
        cancelButton.setText(negativeLabel);
        // The same label is shown and later passed to onNeutral, so one handler can tell which
        // neutral choice was made.
        neutralButton.setText(neutralLabel);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertInterface.onConfirm();
                if (dismiss)
                    dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertInterface.onCancel();
                if (dismiss)
                    dialog.dismiss();
            }
        });
        neutralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike onConfirm and onCancel, this callback receives the button's label.
                alertInterface.onNeutral(neutralLabel);
                if (dismiss)
                    dialog.dismiss();
            }
        });

        dialog.show();
    }

}
