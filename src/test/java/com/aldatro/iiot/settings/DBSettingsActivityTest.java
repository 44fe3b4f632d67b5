/*
 * Exercises database backup and restore from the database settings screen. setUp grants storage
 * permission, sets root rights and opens both a DBHelper and the activity. backUp and restoreFrom
 * drive the confirm dialog and the file chooser, and read the outcome from the snackbar text. One
 * test checks that a restore brings back a row deleted after the backup, the other that a file
 * which is not a database is refused and current data stays.
 */
package com.aldatro.iiot.settings;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipDescription;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.aldatro.iiot.constants.AppConfig;
import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.pos_tabh_offline.DBSettingsActivity;
import com.aldatro.iiot.pos_tabh_offline.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class DBSettingsActivityTest {

    /**
     * Inserts and looks up rows before and after backup and restore.
     */
    DBHelper dbHelper;
    DBSettingsActivity activity;

    @Before
    public void setUp() {
        AppData.employeeRightsGroup = "root";
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dbHelper = new DBHelper(app);
        activity = Robolectric.buildActivity(DBSettingsActivity.class).setup().get();
    }

    /**
     * Confirms the most recent dialog and runs the work its click posted to the main looper.
     */
    private void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirmButton).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Reads the message of the design-library snackbar shown in the activity.
     */
    private String snackbarText() {
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text.getText().toString();
    }

    /**
     * Backs up after confirmation and takes the file path from the message after its fixed prefix;
     * the file must sit directly in the app directory and be non-empty.
     */
    private File backUp() {
        activity.findViewById(R.id.backup).performClick();
        confirmDialog();
        String message = snackbarText();
        assertTrue(message.startsWith("Database backed up to "));
        File backup = new File(message.substring("Database backed up to ".length()));
        assertEquals(new File(AppConfig.appDirectory), backup.getParentFile());
        assertTrue(backup.length() > 0);
        return backup;
    }

    private void restoreFrom(File file) {
        activity.findViewById(R.id.restore).performClick();
        confirmDialog();
        // Restore asks for a file through a chooser wrapping a GET_CONTENT request.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent request = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // a file manager types a .db file as a plain binary file
        assertTrue(ClipDescription.compareMimeTypes("application/octet-stream", request.getType()));
        // Acts as the user picking the file by returning its file Uri as the chooser's result.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void backupThenRestoreBringsBackDeletedRow() {
        dbHelper.insertCategory("Backed Up", "1");
        File backup = backUp();

        // Deletes the row straight from Category_Master, so only the restore can bring it back.
        dbHelper.getWritableDatabase().delete("Category_Master", "Product_Category=?", new String[]{"Backed Up"});
        assertNull(dbHelper.getCategoryId("Backed Up"));

        restoreFrom(backup);

        assertTrue(snackbarText().contains("restored"));
        assertNotNull(dbHelper.getCategoryId("Backed Up"));
        // A newly opened helper must see the row too, so the check does not rest on the existing
        // helper alone.
        DBHelper reopened = new DBHelper(activity);
        assertNotNull(reopened.getCategoryId("Backed Up"));
        reopened.close();
    }

    @Test
    public void restoreRefusesAFileThatIsNotADatabase() throws Exception {
        dbHelper.insertCategory("Kept", "1");
        // Ends in .db but holds plain text.
        File notDb = new File(activity.getCacheDir(), "notes.db");
        try (FileOutputStream out = new FileOutputStream(notDb)) {
            out.write("not a database at all, just some text".getBytes());
        }

        restoreFrom(notDb);

        assertEquals("Selected file is not a valid database", snackbarText());
        // The refused restore leaves the current data in place.
        assertNotNull(dbHelper.getCategoryId("Kept"));
    }
}
