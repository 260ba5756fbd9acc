package com.dalleria.crypto;

import android.content.Context;
import android.os.Environment;

import com.dalleria.ksw.RSKSWCertificate;
import com.dalleria.ksw.RSKSWException;
import com.dalleria.ksw.RSKSWUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 저장 위치에서 인증서(인증서 파일과 개인키 파일이 있는 폴더)를 찾아 읽고 거른다. */
public final class KSCertificateLoader implements KSCertificateDirectory {
    private KSCertificateLoader() {
    }

    /** 앱 내부 저장소 기준 경로 */
    public static String getAbsolutePath(String subPath, Context context) {
        return context.getFilesDir().getAbsolutePath() + subPath;
    }

    /** 외부 저장소가 쓸 수 있으면 그 기준, 아니면 앱 내부 저장소 기준 경로 */
    public static String getAbsolutePath(String storageState, String subPath, Context context) {
        if (Environment.MEDIA_MOUNTED.equals(storageState))
            return SDCARD_ROOT + subPath;
        return getAbsolutePath(subPath, context);
    }

    public static void initDir(String rootDir, Context context) {
        File dir = new File(rootDir);
        if (!dir.exists())
            dir.mkdirs();
    }

    /** 기관 폴더 아래 사용자 인증서 폴더 */
    public static String getUserPathFromOrgPath(String orgPath) {
        return orgPath + File.separator + "USER";
    }

    public static List getNPKICerts(Context context, List paths) {
        return load(paths, false);
    }

    public static List getGPKICerts(Context context, List paths) {
        return load(paths, true);
    }

    private static List load(List paths, boolean gpki) {
        ArrayList result = new ArrayList();
        if (paths == null)
            return result;
        for (Object p : paths)
            collect(new File((String) p), gpki, result);
        return result;
    }

    private static void collect(File dir, boolean gpki, List result) {
        File[] children = dir.listFiles();
        if (children == null)
            return;
        String dirPath = dir.getAbsolutePath() + File.separator;
        File certFile = new File(RSKSWUtils.makeCertFilePath(dirPath));
        File keyFile = new File(RSKSWUtils.makeKeyFilePath(dirPath));
        if (certFile.isFile() && keyFile.isFile()) {
            try {
                RSKSWCertificate cert = new RSKSWCertificate(RSKSWUtils.readFile(certFile.getPath()), dirPath,
                        certFile.getPath(), keyFile.getPath());
                if (cert.isGPKI() == gpki)
                    result.add(cert);
            } catch (RSKSWException | IOException e) {
                // 인증서가 아니면 건너뛴다
            }
        }
        for (File child : children)
            if (child.isDirectory())
                collect(child, gpki, result);
    }

    public static ArrayList FilterByExpiredTime(ArrayList certs) {
        ArrayList result = new ArrayList();
        for (Object o : certs)
            if (((RSKSWCertificate) o).isExpired() != RSKSWCertificate.RSKSWConstCertExpModeEXPIRED)
                result.add(o);
        return result;
    }

    public static ArrayList issuerCertFilter(ArrayList certs, String[] issuers) {
        if (issuers == null)
            return certs;
        ArrayList result = new ArrayList();
        for (Object o : certs)
            if (Arrays.asList(issuers).contains(((RSKSWCertificate) o).getIssuerOrg()))
                result.add(o);
        return result;
    }

    public static ArrayList cnCertFilter(ArrayList certs, String[] issuerCns) {
        if (issuerCns == null)
            return certs;
        ArrayList result = new ArrayList();
        for (Object o : certs)
            if (Arrays.asList(issuerCns).contains(((RSKSWCertificate) o).getIssuerCn()))
                result.add(o);
        return result;
    }

    public static ArrayList policyOidCertFilter(ArrayList certs, String[] policyOids) {
        if (policyOids == null)
            return certs;
        ArrayList result = new ArrayList();
        for (Object o : certs)
            if (Arrays.asList(policyOids).contains(((RSKSWCertificate) o).getPolicyOid()))
                result.add(o);
        return result;
    }
}
