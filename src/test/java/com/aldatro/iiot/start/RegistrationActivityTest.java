/*
 * Tests the first-run registration screen. A business type is chosen on a spinner, then an admin
 * username and password are entered twice and confirmed. On success the choices are saved to
 * MySharedPrefs, LoginActivity is started and the screen finishes. Invalid input shows a field
 * error and changes nothing. Once isFirstRun is false, the screen goes straight to login.
 */
package com.aldatro.iiot.start;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.aldatro.iiot.helper.MySharedPrefs;
import com.aldatro.iiot.pos_tabh_offline.LoginActivity;
import com.aldatro.iiot.pos_tabh_offline.R;
import com.aldatro.iiot.pos_tabh_offline.RegistrationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {

    private MySharedPrefs prefs;

    @Before
    public void setUp() {
        prefs = new MySharedPrefs(RuntimeEnvironment.getApplication());
    }

    /**
     * Fills the three account fields and presses confirm, so each call is one full submission
     * attempt.
     */
    private static void fill(RegistrationActivity activity, String user, String password, String confirm) {
        ((EditText) activity.findViewById(R.id.username)).setText(user);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        ((EditText) activity.findViewById(R.id.confirmPassword)).setText(confirm);
        activity.findViewById(R.id.confirmButton).performClick();
    }

    private static String error(RegistrationActivity activity, int id) {
        // String.valueOf turns a missing error into the text "null", so a missing message fails
        // the equals check instead of throwing.
        return String.valueOf(((EditText) activity.findViewById(id)).getError());
    }

    @Test
    public void businessTypeThenAdminAccountLeadsToLogin() {
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        Spinner businessType = activity.findViewById(R.id.businessTypeSpinner);
        // Position 4 is the entry the test expects to be saved as "Restaurant" and shown with the
        // restaurant icon.
        businessType.setSelection(4);
        // Spinner selection callbacks are posted to the main looper, so idling runs the listener
        // that swaps the icon.
        shadowOf(getMainLooper()).idle();
        ImageView icon = activity.findViewById(R.id.loginIcon);
        // Compares the drawable's source resource id, because two drawable objects cannot be
        // compared directly.
        assertEquals(R.drawable.ic_restaurant, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // The business type step and the account step are two layouts on one screen; next hides
        // the first and shows the second.
        activity.findViewById(R.id.nextButton).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.businessTypeLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginLayout).getVisibility());

        fill(activity, "owner", "s3cret", "s3cret");

        assertEquals("Restaurant", prefs.getString("businessType"));
        assertEquals("owner", prefs.getString("adminUsername"));
        assertEquals("s3cret", prefs.getString("adminPassword"));
        // getNextStartedActivity returns the intent the activity passed to startActivity, or null
        // if it started none.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyNameShortPasswordAndMismatchAreRefused() {
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // Moves to the account step first, so the confirm button below is the one that validates
        // the account fields.
        activity.findViewById(R.id.nextButton).performClick();

        // Each submission breaks a single rule, so the matching field error is checked right after
        // it.
        fill(activity, "", "s3cret", "s3cret");
        assertEquals("Username can't be empty!", error(activity, R.id.username));
        fill(activity, "owner", "", "");
        assertEquals("Password must contain minimum 1 letters", error(activity, R.id.password));
        fill(activity, "owner", "s3cret", "secret");
        assertEquals("Please make sure your passwords match", error(activity, R.id.confirmPassword));

        // A null admin username shows that none of the three refused attempts saved anything.
        assertNull(prefs.getString("adminUsername"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void skippedOnceSetUp() {
        // With isFirstRun false, the screen leaves during setup itself, before any input.
        prefs.putBoolean("isFirstRun", false);

        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
