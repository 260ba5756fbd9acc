package com.dalleria.wellavik.onepass.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.dalleria.oms.asm.util.GsonProvider;
import com.dalleria.wellavik.onepass.biocertmanager.OPBioCertManager;
import com.dalleria.wellavik.onepass.biocertmanager.OPBioSQLiteOpenHandler;
import com.dalleria.wellavik.onepass.sdk.context.AdditionalIssueInfoContext;
import com.dalleria.wellavik.onepass.sdk.structs.AppendJob;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bio-certificate issue job's command, as the request handler builds it for the OnePass server. */
@RunWith(RobolectricTestRunner.class)
public class CommandBuilderTest {

    @Test
    public void issueCert_sendsNewKeyHash_butHiddenCharsetStopsTheTokenRecord() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AdditionalIssueInfoContext issueInfo = new AdditionalIssueInfoContext();
        issueInfo.setIssueType("");
        issueInfo.setRefNumber("REF-1");
        issueInfo.setAuthCode("AUTH-1");
        issueInfo.setCaCode("01");
        AppendJob append = new AppendJob();
        append.setJob(ProtocolConstants.issueCertJob);
        append.setIssueInfo(issueInfo);

        // the command as CustomCmdsContext.addCommand serializes it (its toJSONB64 stops at a hidden charset name)
        Object command = CommandBuilder.buildCommand(append, context, null);

        JSONObject info = new JSONObject(GsonProvider.gson.toJson(command)).getJSONObject("issueInfoContext");
        assertEquals("REF-1", info.getString("refNumber"));
        assertEquals("01", info.getString("caCode"));
        String pukHash = OPBioCertManager.getInstance(context).getPubkeyInfoB64();
        assertNotNull(pukHash);
        assertEquals(pukHash, info.getString("pukHash"));
        // initRecord encodes its seed with a hidden (empty) charset name: the token record is never written
        assertEquals("", new OPBioSQLiteOpenHandler(context).select(pukHash));
    }
}
