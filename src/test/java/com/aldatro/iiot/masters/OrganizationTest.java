package com.aldatro.iiot.masters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.constants.Constants;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.pos_tabh_offline.OrganizationDetailsActivity;
import com.aldatro.iiot.pos_tabh_offline.R;
import com.aldatro.iiot.products.NewProductTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.util.Arrays;

/** Organization details: loaded from the database, saved back and copied into AppData. */
@RunWith(RobolectricTestRunner.class)
public class OrganizationTest {
    private DBHelper db;

    @Before
    public void setUp() {
        db = new DBHelper(RuntimeEnvironment.getApplication());
        db.insertOrganization();
        AppData.organizationName = "";
        AppData.gstNumber = "";
        AppData.state = "";
        AppData.stateCode = "";
        AppData.timeZone = 0;
    }

    @After
    public void tearDown() {
        db.close();
    }

    private String query(String sql) {
        try (Cursor c = db.getReadableDatabase().rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static OrganizationDetailsActivity open() {
        OrganizationDetailsActivity activity = Robolectric.buildActivity(OrganizationDetailsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Native graphics, as the start uses, so that the picked logo file is really decoded. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void detailsAreSavedAndLoaded() throws IOException {
        OrganizationDetailsActivity activity = open();
        assertEquals("Demo Organization", text(activity, R.id.organizationName));
        assertEquals("TN", text(activity, R.id.stateCode));

        ((EditText) activity.findViewById(R.id.organizationName)).setText("");
        activity.findViewById(R.id.saveOrganizationButton).performClick();
        assertEquals("Demo Organization", query("SELECT Organization_Name FROM Organization_Master"));

        ((EditText) activity.findViewById(R.id.organizationName)).setText("Aldatro Bakery");
        ((EditText) activity.findViewById(R.id.gstNumber)).setText("32ABCDE1234F1Z5");
        ((Spinner) activity.findViewById(R.id.state)).setSelection(Arrays.asList(Constants.states).indexOf("Kerala"));
        shadowOf(Looper.getMainLooper()).idle();
        NewProductTest.pickImage(activity, R.id.organizationImage, 120, 60);
        activity.findViewById(R.id.saveOrganizationButton).performClick();
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT Organization_Image FROM Organization_Master", null)) {
            c.moveToFirst();
            NewProductTest.assertPng(c.getBlob(0), 120, 60);
        }
        assertEquals("Aldatro Bakery|32ABCDE1234F1Z5|Kerala|KL|330|null", query("SELECT Organization_Name||'|'||GST_Number"
                + "||'|'||State||'|'||State_Code||'|'||Time_Zone||'|'||IFNULL(Website,'null') FROM Organization_Master"));
        assertEquals("Aldatro Bakery", AppData.organizationName);
        assertEquals("32ABCDE1234F1Z5", AppData.gstNumber);
        assertEquals("Kerala", AppData.state);
        assertEquals("KL", AppData.stateCode);
        assertEquals(330, AppData.timeZone);

        activity = open();
        assertEquals("Aldatro Bakery", text(activity, R.id.organizationName));
        assertEquals("32ABCDE1234F1Z5", text(activity, R.id.gstNumber));
        assertEquals("Kerala", ((Spinner) activity.findViewById(R.id.state)).getSelectedItem());
        assertEquals("KL", text(activity, R.id.stateCode));
    }
}
