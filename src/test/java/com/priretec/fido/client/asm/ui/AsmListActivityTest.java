package com.priretec.fido.client.asm.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.priretec.fido.client.asm.process.ASMManager;
import com.priretec.fido.client.asm.process.ASMRequester;
import com.priretec.fido.client.process.UAFProcessor;
import com.priretec.fido.uaf.protocol.AuthenticatorInfo;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The authenticator chooser: with one matching group it registers without showing the list. */
@RunWith(RobolectricTestRunner.class)
public class AsmListActivityTest {

    @After
    public void tearDown() {
        UAFProcessor.reset();
        ASMManager.reset();
    }

    @Test
    public void singleGroup_registersItsAuthenticatorWithTheAsm() {
        UAFProcessor.setAuthenticatorInfos(new AuthenticatorInfo[][]{{new AuthenticatorInfo("0012#0001", "Fingerprint")}});
        // the UAF type, the result receiver and the request message all travel under the same hidden (empty) key
        Intent intent = new Intent().putExtra(AsmListActivity.uiUAFType, "Reg");

        Robolectric.buildActivity(AsmListActivity.class, intent).create();

        List<String[]> sent = ASMManager.take();
        assertEquals(1, sent.size());
        assertArrayEquals(new String[]{ASMRequester.REGISTER, "Reg", "0012#0001"}, sent.get(0));
    }
}
