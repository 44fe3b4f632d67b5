/*
 * Tests the licence launcher screen. When it starts, it checks any stored licence fields against
 * this device and the expiry date; with no stored licence it stays open and waits for activation,
 * a free trial or a paste. Activation and the free trial go to a licence server off the main
 * thread, and the tests follow them only to their failure toasts. waitForToast polls for those
 * results while idling the main looper. setUp pins device settings and resets the static AppData
 * licence flags, and storeLicence writes the four fields the launcher checks.
 */
package com.aldatro.iiot.start;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.helper.DeviceId;
import com.aldatro.iiot.helper.MySharedPrefs;
import com.aldatro.iiot.pos_tabh_offline.AboutActivity;
import com.aldatro.iiot.pos_tabh_offline.ActivationActivity;
import com.aldatro.iiot.pos_tabh_offline.LicenceActivity;
import com.aldatro.iiot.pos_tabh_offline.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LicenceActivityTest {

    private Application app;
    private MySharedPrefs prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The secure ANDROID_ID setting is fixed before any activity reads device settings, so
        // every test sees the same device value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        prefs = new MySharedPrefs(app);
        // isExtendLicence is static and changes how the screen behaves when opened over another
        // screen, so each test starts with it off.
        AppData.isExtendLicence = false;
        AppData.licenceNumber = "";
    }

    private static String snackbarText(LicenceActivity activity) {
        // Snackbars are posted to the main looper. Idling it first makes any pending one visible,
        // and null means no snackbar was shown.
        shadowOf(getMainLooper()).idle();
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private static String waitForToast() throws InterruptedException {
        // Polls at most 600 times at 50 ms each, about 30 seconds in all. Each pass idles the main
        // looper, so results posted from background work can run and show their toast. If nothing
        // appears, the method returns null.
        for (int i = 0; i < 600 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private void storeLicence(String device, String expiry) {
        // These four keys are what the launcher compares on start.
        prefs.putString("licenceNumber", "LIC-0001");
        prefs.putString("productSerial", "ANDPOSAOAXO");
        prefs.putString("licencedDevice", device);
        prefs.putString("expiryDate", expiry);
    }

    @Test
    public void withoutStoredLicenceTheLauncherStays() {
        LicenceActivity activity = Robolectric.buildActivity(LicenceActivity.class).setup().get();

        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(snackbarText(activity));
    }

    @Test
    public void storedLicenceOfAnotherDeviceOrPastExpiryIsRefused() {
        // The device does not match, but the expiry is far in the future. Only the device check
        // can fail here.
        storeLicence("another-device", "01-01-2099");
        LicenceActivity activity = Robolectric.buildActivity(LicenceActivity.class).setup().get();
        assertEquals("Invalid licence!", snackbarText(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Now the device matches and the date is in the past, so only the expiry check can fail.
        // The screen must stay open instead of closing.
        storeLicence(DeviceId.id(app), "01-01-2001");
        activity = Robolectric.buildActivity(LicenceActivity.class).setup().get();
        assertEquals("Licence expired!", snackbarText(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void activationIsRefusedByTheLicenceServer() throws Exception {
        LicenceActivity activity = Robolectric.buildActivity(LicenceActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.licenceKey)).setText("ABCD-EFGH-1234");
        ((EditText) activity.findViewById(R.id.email)).setText("owner@example.com");

        activity.findViewById(R.id.activateButton).performClick();
        // The progress bar must be visible as soon as the request starts, and before any answer
        // comes back.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingProgressBar).getVisibility());

        // No server answer is arranged here, so a failure toast is expected. Only its fixed suffix
        // is asserted, because the text before the comma can vary.
        String toast = waitForToast();
        assertTrue(toast, toast.endsWith(", Unable to activate licence"));
        assertEquals(View.GONE, activity.findViewById(R.id.loadingProgressBar).getVisibility());
        // A failed activation must store no licence number and open no next screen.
        assertNull(prefs.getString("licenceNumber"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void activationNeedsKeyEmailAndValidEmail() {
        LicenceActivity activity = Robolectric.buildActivity(LicenceActivity.class).setup().get();
        EditText email = activity.findViewById(R.id.email);

        // The licence key is still empty, so the empty-field check fires and shows a snackbar. The
        // email format is never reached.
        email.setText("owner@example.com");
        activity.findViewById(R.id.activateButton).performClick();
        assertEquals("Enter licence number and email", snackbarText(activity));

        ((EditText) activity.findViewById(R.id.licenceKey)).setText("ABCD-EFGH-1234");
        // The text has no "@", so the format check puts the error on the email field. The loading
        // spinner never appears.
        email.setText("owner.example.com");
        activity.findViewById(R.id.activateButton).performClick();
        assertEquals("Enter valid email", String.valueOf(email.getError()));
        assertEquals(View.GONE, activity.findViewById(R.id.loadingProgressBar).getVisibility());
    }

    @Test
    public void pasteFillsTheKeyFromTheClipboard() {
        LicenceActivity activity = Robolectric.buildActivity(LicenceActivity.class).setup().get();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The paste button is expected to copy the text of the primary clip into the key field
        // unchanged.
        clipboard.setPrimaryClip(ClipData.newPlainText("key", "PASTED-KEY-42"));

        activity.findViewById(R.id.pasteLicenceButton).performClick();

        assertEquals("PASTED-KEY-42", ((EditText) activity.findViewById(R.id.licenceKey)).getText().toString());
    }

    @Test
    public void freeTrialAsksTheServerAndIsRefused() throws Exception {
        LicenceActivity licence = Robolectric.buildActivity(LicenceActivity.class).setup().get();
        licence.findViewById(R.id.freeTrialButton).performClick();
        // The free trial button opens ActivationActivity instead of asking the server itself. That
        // activity is built from the same intent, so any extras carry over.
        Intent intent = shadowOf(licence).getNextStartedActivity();
        assertEquals(ActivationActivity.class.getName(), intent.getComponent().getClassName());

        ActivationActivity trial = Robolectric.buildActivity(ActivationActivity.class, intent).setup().get();
        EditText email = trial.findViewById(R.id.email);
        // "owner" has no "@" and is refused locally, before any request is sent.
        email.setText("owner");
        trial.findViewById(R.id.startTrialButton).performClick();
        assertEquals("Enter valid email", String.valueOf(email.getError()));

        email.setText("owner@example.com");
        trial.findViewById(R.id.startTrialButton).performClick();
        String toast = waitForToast();
        assertTrue(toast, toast.endsWith(", Unable to start free trial"));
        // After the server refuses, the trial screen stays open, the free trial flag stays false
        // and no licence number is saved.
        assertFalse(trial.isFinishing());
        assertFalse(prefs.getBoolean("isFreeTrial"));
        assertNull(prefs.getString("licenceNumber"));
    }

    @Test
    public void aboutShowsTheLicenceAndOpensTheExtendMode() {
        // This stores a licence that matches the device but has expired. The launcher then refuses
        // it, yet AboutActivity still has fields to show.
        storeLicence(DeviceId.id(app), "01-01-2001");
        ActivityController<LicenceActivity> launch = Robolectric.buildActivity(LicenceActivity.class).setup();
        assertEquals("Licence expired!", snackbarText(launch.get()));

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Licence number : LIC-0001", ((TextView) about.findViewById(R.id.licenceNumber)).getText().toString());
        assertEquals("Expires on : 01-01-2001", ((TextView) about.findViewById(R.id.expiryDate)).getText().toString());

        // opened over another screen, the licence screen closes at once unless it is to extend
        ActivityController<LicenceActivity> shortcut = Robolectric.buildActivity(LicenceActivity.class);
        // setIsTaskRoot(false) makes the screen look opened over another one. It must be set
        // before setup, because the check runs during creation.
        shadowOf(shortcut.get()).setIsTaskRoot(false);
        assertTrue(shortcut.setup().get().isFinishing());

        // The extend button must set the static isExtendLicence flag before it starts
        // LicenceActivity, because the new screen reads that flag.
        about.findViewById(R.id.extendLicenceButton).performClick();
        assertTrue(AppData.isExtendLicence);
        Intent intent = shadowOf(about).getNextStartedActivity();
        assertEquals(LicenceActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<LicenceActivity> extend = Robolectric.buildActivity(LicenceActivity.class, intent);
        shadowOf(extend.get()).setIsTaskRoot(false);
        LicenceActivity licence = extend.setup().get();
        // With the flag on, the screen opened over About stays open and shows no snackbar, even
        // though the stored licence has expired.
        assertFalse(licence.isFinishing());
        assertNull(snackbarText(licence));

        // Destroying the extend screen clears the flag. A later launch opened over another screen
        // would then close at once again.
        extend.pause().stop().destroy();
        assertFalse(AppData.isExtendLicence);
    }
}
