/*
 * Collects device and app facts: a hash over concatenated byte arrays, a digest of the app's
 * signing certificate, a stable device identifier, and vendor and class-presence checks, plus
 * reflective-call and resource-lookup helpers. The identifier is cached in the default
 * SharedPreferences under PREF_KEY, so the first stored value is what later getDeviceIdentifier
 * calls return. Type, algorithm, service and key names come from xor helpers of other classes at
 * call time. Failures mostly end in null or false rather than an exception.
 */
package com.dalleria.oms.asm.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import logging.SecureLogger;

import com.priretec.fido.codec.SecureMessage;
import com.priretec.fido.crypto.CryptoUtils;
import com.priretec.fido.core.message.ProtocolException2;
import com.priretec.fido.core.util.ByteArrayUtils;
import com.dalleria.oms.asm.command.AuthenticateIn;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class DeviceInfo
{
    /**
     * Preference key under which saveDeviceId stores and loadDeviceId reads the cached identifier.
     */
    private static final String PREF_KEY = "";

    public static byte[] combineAndEncrypt(byte[] fst, byte[] snd, byte[] trd, byte[] forth)
    {
        // The digest covers the four arrays in argument order.
        byte[] combined = ByteArrayUtils.concat(fst, snd, trd, forth);

        byte[] encrypted = null;
        try
        {
            encrypted = CryptoUtils.hash(combined);
        }
        catch (ProtocolException2 ex)
        {
            // A hashing failure is only printed, and null is returned.
            ex.printStackTrace();
        }

        return encrypted;
    }

    public static byte[] getSignatureHash(Context context)
    {
        ApplicationInfo applicationInfo;
        try
        {
            String myPkgName = context.getPackageName();
            applicationInfo = context.getPackageManager()
                    .getApplicationInfo(myPkgName, PackageManager.GET_META_DATA);
        }
        catch (PackageManager.NameNotFoundException ex)
        {
            ex.printStackTrace();

            return null;
        }

        // The uid of this app's own package is used to list every package sharing that uid; the
        // first listed package is the one whose signature is hashed.
        int targetApkUid = applicationInfo.uid;

        String[] pkgList = context.getPackageManager().getPackagesForUid(targetApkUid);

        // getPackagesForUid can return null, which ends the lookup with null.
        if (pkgList == null)
        {
            return null;
        }

        byte[] hashBytes = null;
        try
        {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(pkgList[0], PackageManager.GET_SIGNATURES);

            // Get X509Certificate from signature string
            Signature[] sigs = packageInfo.signatures;
            // Only the first signer is used; its bytes are parsed as an X509Certificate and the
            // certificate's encoded form is digested.
            byte[] cert = sigs[0].toByteArray();
            InputStream input = new ByteArrayInputStream(cert);

            CertificateFactory cf = CertificateFactory.getInstance(SecureMessage.xorText(""));
            X509Certificate c = (X509Certificate) cf.generateCertificate(input);

            MessageDigest md = MessageDigest.getInstance(AuthenticateIn.xorDecode(""));
            hashBytes = md.digest(c.getEncoded());
        }
        catch (Exception ex)
        {
            // Any failure while reading the package, parsing the certificate or creating the
            // digest yields null.
            ex.printStackTrace();

            return null;
        }

        return hashBytes;
    }

    /**
     * Same steps as the Context overload, except that the certificate type here comes from
     * AuthenticateIn.xorDecode and the digest name from SecureMessage.xorText.
     */
    public static byte[] getSignatureHash(Activity activity)
    {
        ApplicationInfo applicationInfo;
        try
        {
            String myPkgName = activity.getPackageName();
            applicationInfo = activity.getPackageManager()
                    .getApplicationInfo(myPkgName, PackageManager.GET_META_DATA);
        }
        catch (PackageManager.NameNotFoundException ex)
        {
            ex.printStackTrace();

            return null;
        }

        int targetApkUid = applicationInfo.uid;

        String[] pkgList = activity.getPackageManager().getPackagesForUid(targetApkUid);

        if (pkgList == null)
        {
            return null;
        }

        byte[] hashBytes = null;
        try
        {
            PackageInfo packageInfo = activity.getPackageManager()
                    .getPackageInfo(pkgList[0], PackageManager.GET_SIGNATURES);

            // Get X509Certificate from signature string
            Signature[] sigs = packageInfo.signatures;
            byte[] cert = sigs[0].toByteArray();
            InputStream input = new ByteArrayInputStream(cert);

            CertificateFactory cf = CertificateFactory.getInstance(AuthenticateIn.xorDecode(""));
            X509Certificate c = (X509Certificate) cf.generateCertificate(input);

            MessageDigest md = MessageDigest.getInstance(SecureMessage.xorText(""));
            hashBytes = md.digest(c.getEncoded());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();

            return null;
        }

        return hashBytes;
    }

    public static byte[] getSecretBytes(Context context) {
        // getBytes uses the platform default charset, so the result depends on the device's
        // default encoding for non-ASCII text.
        byte[] inputWrongs = SecureMessage
                .xorText("")
                .getBytes();
        return inputWrongs;
    }

    /**
     * Loads a class by name, creates it with its public no-argument constructor, and calls its
     * public method taking two Strings with name and code. The result is returned as a String. If
     * loading, creation, lookup or the call throws, null is returned.
     */
    public static String invokeReflective (String name, String code) {

        Object rv = null;
        try {

            Class<?> clazz = Class.forName(SecureMessage.xorText(""));

            if (clazz == null)
                return null;

            Object instance = clazz.newInstance();

            if (instance == null)
                return null;

            Class<?> c = instance.getClass();

            Method method = c.getMethod(AuthenticateIn.xorDecode(""), String.class, String.class);

            if (method == null)
                return null;

            rv = method.invoke(instance, name, code);

            return (String) rv;

        } catch (Exception ex) {
            return (String) rv;
        }

    }

    public static int getResourceId(String type, String name, Context context) {

        Resources r = context.getResources();

        // getIdentifier returns 0 when this package has no resource of that type and name.
        int id = r.getIdentifier(name, type, context.getPackageName());

        return id;

    }

    /**
     * Caches a positive class lookup: once true it stays true, while a failed lookup is retried on
     * every call.
     */
    private static boolean libraryLoaded = false;

    public static boolean isLibraryLoaded() {

        if (libraryLoaded)
            return true;

        try {
            // Class.forName throws when the class is absent, and the empty catch turns that into a
            // false result.
            Class<?> clazz = Class.forName(AuthenticateIn.xorDecode(""));
            if (clazz == null)
                return libraryLoaded;

            libraryLoaded = true;
        } catch (Exception ex) {}

        return libraryLoaded;

    }

    public static boolean isKnownVendor() {
        String brand = android.os.Build.BRAND;
        String manu = android.os.Build.MANUFACTURER;

        // Both values are logged before the null check, so a null brand or manufacturer is still
        // logged.
        SecureLogger.info(SecureMessage.xorText(""), new StringBuilder().insert(0, AuthenticateIn.xorDecode("")).append(brand).toString());
        SecureLogger.info(SecureMessage.xorText(""), new StringBuilder().insert(0, AuthenticateIn.xorDecode("")).append(manu).toString());

        if (brand == null || manu == null)
            return false;

        // Case-insensitive match: it is enough for the brand to equal one name or the manufacturer
        // to equal another.
        return (brand.compareToIgnoreCase(SecureMessage.xorText("")) == 0 || manu.compareToIgnoreCase(AuthenticateIn.xorDecode("")) == 0);
    }

    public static String getDeviceIdentifier(Context context)
    {
        // A non-empty stored id wins, keeping the id stable across calls and restarts once saved.
        String oldId = loadDeviceId(context);
        if (oldId != null && oldId.isEmpty() == false)
        {
            return oldId;
        }

        String newId = null;
        try
        {
            // Up to API 28 the telephony device id is read; newer levels read a Settings.Secure
            // value instead.
            if (Build.VERSION.SDK_INT <= 28)
            {
                TelephonyManager tmgr =
                        (TelephonyManager) context.getSystemService(SecureMessage.xorText(""));
                newId = tmgr.getDeviceId();
            }
            else
            {
                newId =
                        new StringBuilder().insert(0, "").append(Settings.Secure.getString(context.getContentResolver(),
                                                                                           AuthenticateIn.xorDecode(""))).toString();
            }

        }
        catch (Exception ex)
        {

        }

        // Reached when the lookup threw or gave null or empty. A missing phone permission, for
        // example, makes getDeviceId throw, and the empty catch swallows it. The fallback is a
        // random 20-character decimal id.
        if (newId == null || newId.isEmpty())
        {
            // randomly generate a decimal identifier.
            newId = new StringBuilder().insert(0, "").append(new RandomIdGenerator().generateDecimalId()).toString();
        }

        // commit writes synchronously before the return, so the next call takes the stored branch.
        saveDeviceId(newId, context);

        return newId;
    }

    /**
     * Default returned by loadDeviceId when nothing is stored under PREF_KEY.
     */
    private static final String SECONDARY_KEY = "";
    private static void saveDeviceId(String deviceId, Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(PREF_KEY, deviceId);
        editor.commit();
    }

    private static String loadDeviceId(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        if (prefs.contains(PREF_KEY))
        {
            return prefs.getString(PREF_KEY, SECONDARY_KEY);
        }
        else
        {
            return SECONDARY_KEY;
        }
    }
}
