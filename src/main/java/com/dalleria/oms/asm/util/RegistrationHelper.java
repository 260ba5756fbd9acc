/*
 * Turns an AuthPayload into an AuthenticatorInfoRecord and stores it in, or removes it from,
 * AuthDatabase. register builds the record, stamps it with the database's current authenticator
 * index and then advances that counter, so the insert must succeed before the counter moves.
 * deregister deletes by label.
 */
package com.dalleria.oms.asm.util;

import android.content.Context;

import com.priretec.fido.model.AuthPayload;
import com.priretec.fido.model.ShortPair;
import com.google.gson.Gson;
import com.dalleria.oms.asm.session.AuthDatabase;
import com.dalleria.oms.asm.session.AuthenticatorInfoRecord;
import com.dalleria.oms.auth.utility.crypto.CertificateParser;

public class RegistrationHelper
{
    static AuthenticatorInfoRecord buildRequest(AuthPayload authPayload, int index, String assertionScheme,
                                           String authenticatorLabel)
    {
        // Fields are copied by the code's own mapping, not by matching names. For example,
        // getPriority fills the attachment hint, the index argument fills priority, and getTimeout
        // fills user verification.
        AuthenticatorInfoRecord air = new AuthenticatorInfoRecord();

        air.setTitle(authPayload.getName());

        ShortPair[] types = new ShortPair[1];
        // The authenticator type is stored as JSON text of a one-element ShortPair array rather
        // than as separate numbers.
        types[0] = new ShortPair((short) 0x0001, (short) 0x0000);

        // A plain Gson is used here, so GsonProvider's modifier exclusions do not apply to these
        // values.
        Gson gson = new Gson();
        String typeValue = gson.toJson(types);

        air.setAuthenticatorType(typeValue);

        air.setIsUserEnrolled(true);

        air.setIsSecondFactorOnly(false);

        air.setAaid("");

        air.setKeyProtection(authPayload.getChannel());

        String asmString = gson.toJson(authPayload.getCodes());

        air.setAsmVersions(asmString);

        air.setPriority(index);

        air.setAttachmentHint(authPayload.getPriority());

        air.setMatcherProtection(authPayload.getLevel());

        air.setUserVerification(authPayload.getTimeout());

        air.setIsRoamingAuthenticator(false);
        air.setHasSettings(false);

        String description = CertificateParser.xorDecode("");
        air.setDescription(description);

        air.setAuthenticationAlg(authPayload.getMode());

        air.setTcContentType(authPayload.getHost());

        String iconLink = gson.toJson(authPayload.getElements());
        air.setIcon(iconLink);

        air.setAssertionScheme(assertionScheme);

        air.setAuthenticatorLabel(authenticatorLabel);

        air.setAuthenticatorName(authPayload.getLabel());

        return air;
    }

    public static boolean register(Context context, AuthPayload authPayload, int index,
                            String assertionScheme, String authenticatorLabel)
    {
        AuthenticatorInfoRecord air = buildRequest(authPayload, index, assertionScheme,
                                    authenticatorLabel);

        if (air == null)
        {
            return false;
        }

        AuthDatabase db = AuthDatabase.getInstance(context);
        // The stored counter supplies this record's index; it is read before the insert and bumped
        // only after the insert succeeds.
        short authIndex = db.getConfigAuthIndex();

        air.setAuthenticatorIndex(authIndex);

        boolean bReturn = db.insertAuthenticatorInfo(air);

        if (false == bReturn)
        {
            return false;
        }

        // The short cast wraps, so 32767 is followed by -32768. If this update fails, the new row
        // stays inserted while false is returned and the counter keeps its old value.
        bReturn = db.updateConfigAuthIndex((short) (authIndex + 1));
        if (false == bReturn)
        {
            return false;
        }

        return true;
    }

    public static boolean deregister(Context context, String authenticatorLabel)
    {
        AuthDatabase db = AuthDatabase.getInstance(context);

        boolean bReturn = db.deleteAuthenticatorInfo(authenticatorLabel);

        if (false == bReturn)
        {
            return false;
        }

        return true;
    }

    // XOR with two alternating keys, starting from the last character
    public static String xorDecode(String val)
    {
        int length = val.length();
        char[] arr = new char[length];
        int i = length - 1;
        while (i >= 0)
        {
            // Keys pair from the end: the last character takes 0x4c, the one before it 0x13,
            // alternating toward index 0.
            arr[i] = (char) (val.charAt(i) ^ 0x4c);
            int next = i - 1;
            if (next < 0)
            {
                break;
            }
            arr[next] = (char) (val.charAt(next) ^ 0x13);
            i = next - 1;
        }
        return new String(arr);
    }

    /**
     * Returns its argument unchanged, null included.
     */
    public static String decode(String s) {
        return s;
    }
}
