package com.welsarex.psf.sdsi.nativeex.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.welsarex.psf.sdsi.nativeex.manager.ContactsManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The contacts job through ContactsManager (its permission name is a hidden string: the check refuses). */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {

    private JSONObject answer;

    @Test
    public void searchWithoutPermissionAnswersMinus1001() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ContactsManager.getInstance().searchContacts(caller, "kim", r -> answer = r);
        assertEquals(-1001, answer.getInt("code"));
    }

    @Test
    public void pickerScreenStopsAtTheHiddenPermission() {
        // the picker asks for the permission "" and ActivityCompat refuses an empty name
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ContactsManager.getInstance().startContactPicker(caller, "{\"\":\"kim\"}", r -> answer = r);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(ContactListActivity.class.getName(), intent.getComponent().getClassName());
        assertThrows(IllegalArgumentException.class, () -> Robolectric.buildActivity(ContactListActivity.class, intent).setup());
    }
}
