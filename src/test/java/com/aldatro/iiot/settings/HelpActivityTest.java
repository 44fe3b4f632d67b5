/*
 * Clicks the call, mail and web buttons of the help screen and checks each started intent against
 * the contact strings in the app's resources; getNextStartedActivity hands back the intents in the
 * order they were started.
 */
package com.aldatro.iiot.settings;

import android.content.Intent;

import com.aldatro.iiot.pos_tabh_offline.HelpActivity;
import com.aldatro.iiot.pos_tabh_offline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void callMailAndWebButtonsSendTheirIntents() {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.callButton).performClick();
        Intent call = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The dial intent's data is tel: followed by the contact number string.
        assertEquals("tel:" + activity.getString(R.string.allmark_contact_number), call.getDataString());

        activity.findViewById(R.id.mailButton).performClick();
        // Mail goes through a chooser; the SENDTO intent inside has a mailto Uri whose address is
        // the email string.
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(activity.getString(R.string.allmark_email), mail.getData().getSchemeSpecificPart());

        activity.findViewById(R.id.webButton).performClick();
        Intent web = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The web button views the website string as its Uri.
        assertEquals(activity.getString(R.string.allmark_website), web.getDataString());
    }
}
