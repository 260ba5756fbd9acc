package com.welsarex.psf.sdsi.nativeex.contacts;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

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
}
