package com.aldatro.iiot.masters;

import android.content.Intent;
import android.view.View;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.pos_tabh_offline.ContactListActivity;
import com.aldatro.iiot.pos_tabh_offline.MastersListActivity;
import com.aldatro.iiot.pos_tabh_offline.ProductsListActivity;
import com.aldatro.iiot.pos_tabh_offline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MastersListActivityTest {

    @Test
    public void cardsOpenTheirScreensAndManagerSeesNoAdminCards() {
        AppData.employeeRightsGroup = "root";
        MastersListActivity activity = Robolectric.buildActivity(MastersListActivity.class).setup().get();
        activity.findViewById(R.id.productsLayout).performClick();
        assertEquals(ProductsListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.suppliersLayout).performClick();
        Intent contacts = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactListActivity.class.getName(), contacts.getComponent().getClassName());
        assertEquals(4, contacts.getIntExtra("contactType", 0));
        assertNotNull(activity.findViewById(R.id.organizationLayout));

        AppData.employeeRightsGroup = "Manager";
        MastersListActivity manager = Robolectric.buildActivity(MastersListActivity.class).setup().get();
        assertNull(manager.findViewById(R.id.organizationLayout));
        assertNull(manager.findViewById(R.id.employeesLayout));
        assertNull(manager.findViewById(R.id.rightsLayout));
        assertEquals(View.VISIBLE, manager.findViewById(R.id.productsLayout).getVisibility());
    }
}
