package com.dalleria.license;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/**
 * 라이선스 파일(assets 또는 앱 files 폴더)을 읽어 앱 패키지, 유효 기간, 서명을 확인하는 클래스.<br>
 * 서명은 발급자 공개키(VERIFY_KEY)로 검증하며, 공개키나 라이선스가 없으면 검사는 실패한다.
 */
public final class RSLicenseChecker {
    public static final int LICENSE_OK = 0;
    public static final int ERR_NOT_FOUND = -1;
    public static final int ERR_FORMAT = -2;
    public static final int ERR_PACKAGE = -3;
    public static final int ERR_EXPIRED = -4;
    public static final int ERR_SIGNATURE = -5;

    /** 발급자 공개키 (X.509 DER). 배포본에 포함되지 않음. */
    static byte[] VERIFY_KEY = null;

    private static RSLicenseChecker instance;

    private final Context context;
    private Properties license;
    private byte[] rawBody;
    private byte[] signature;
    private int lastResult = ERR_NOT_FOUND;

    private RSLicenseChecker(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized RSLicenseChecker getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app)
            instance = new RSLicenseChecker(context);
        return instance;
    }

    /**
     * 라이선스 파일을 확인한다.
     * @return 0 성공, 음수 실패
     */
    public synchronized int checkLicenseFile(String fileName) {
        license = null;
        lastResult = verify(fileName);
        return lastResult;
    }

    /** 마지막으로 확인한 라이선스의 서명과 기간을 다시 확인한다. */
    public synchronized boolean doubleCheckLicense() {
        if (lastResult != LICENSE_OK || license == null)
            return false;
        return verifySignature(rawBody, signature) && !isExpired(license.getProperty("expire"));
    }

    /** 확인된 라이선스의 옵션 문자열 (확인되지 않았으면 null). */
    public synchronized String getSchema_Options() {
        if (lastResult != LICENSE_OK || license == null)
            return null;
        return license.getProperty("options");
    }

    private int verify(String fileName) {
        byte[] data = read(fileName);
        if (data == null)
            return ERR_NOT_FOUND;
        String text = new String(data, StandardCharsets.UTF_8);
        int sep = text.lastIndexOf("\nsignature=");
        if (sep < 0)
            return ERR_FORMAT;
        byte[] body = text.substring(0, sep + 1).getBytes(StandardCharsets.UTF_8);
        byte[] sig;
        Properties p = new Properties();
        try {
            sig = Base64.getDecoder().decode(text.substring(sep + 11).trim());
            p.load(new StringReader(text.substring(0, sep + 1)));
        } catch (IllegalArgumentException | IOException e) {
            return ERR_FORMAT;
        }
        if (!context.getPackageName().equals(p.getProperty("package")))
            return ERR_PACKAGE;
        if (isExpired(p.getProperty("expire")))
            return ERR_EXPIRED;
        if (!verifySignature(body, sig))
            return ERR_SIGNATURE;
        license = p;
        rawBody = body;
        signature = sig;
        return LICENSE_OK;
    }

    private static boolean isExpired(String expire) {
        if (expire == null)
            return true;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
            f.setLenient(false);
            Date end = f.parse(expire.trim());
            return end == null || new Date().after(new Date(end.getTime() + 24L * 3600 * 1000));
        } catch (java.text.ParseException e) {
            return true;
        }
    }

    private static boolean verifySignature(byte[] body, byte[] sig) {
        if (VERIFY_KEY == null || body == null || sig == null)
            return false;
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(VERIFY_KEY));
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initVerify(key);
            s.update(body);
            return s.verify(sig);
        } catch (Exception e) {
            return false;
        }
    }

    private byte[] read(String fileName) {
        if (fileName == null || fileName.length() == 0)
            return null;
        InputStream in = null;
        try {
            File f = new File(context.getFilesDir(), fileName);
            in = f.isFile() ? new FileInputStream(f) : context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) try { in.close(); } catch (IOException ignored) { }
        }
    }
}
