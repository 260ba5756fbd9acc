/*
 * Demo screen for a certificate and file-encryption library. onCreate inflates the layout, shows
 * the library and OS versions, and wires six buttons to listener objects that receive this
 * activity and call back into its package-private methods. It then shows a blocking progress
 * dialog and runs a StartupTask on a new thread. onResume asks for a runtime permission on API 23
 * and above before turning on library logging, and onRequestPermissionsResult either shows a toast
 * or opens a settings screen. saveCert, testFileEnc, testFileDec and testPinBio each drive one
 * library operation; the file operations build their paths from storagePath.
 */
package com.dalleria.demo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalleria.crypto.KSHex;
import com.dalleria.crypto.KSSeed;
import com.dalleria.ksw.RSKSWCertManager;
import com.dalleria.ksw.RSKSWCmp;
import com.dalleria.ksw.RSKSWException;
import com.dalleria.ksw.RSKSWFileManager;
import com.dalleria.ksw.RSKSWLog;
import com.dalleria.ksw.RSKSWUtils;
import com.welsarex.psf.sdsi.R;

import java.util.ArrayList;
import java.util.List;

public final class MainActivity extends Activity {
    public static final String LOG_TAG = "";
    Button loadCertButton;
    Button saveCertButton;
    Button encryptButton;
    Button decryptButton;
    Button testPinBioButton;
    Button permissionButton;

    TextView versionText;
    ProgressDialog progressDialog;

    /**
     * Created while the activity is constructed and given this activity, so code running on other
     * threads has a route back to it.
     */
    Handler handler = new MainHandler(this);

    private final int mode = 0;


    String storagePath;

    public MainActivity() {
        super();

        // Set in the constructor, before onCreate runs, so every file path built later is this
        // absolute external-storage root followed by a decoded suffix.
        storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();

    }


    @Override
    protected void onResume() {
        super.onResume();

        //	마시멜로 버전부터 퍼미션을 동적으로 확인 필요.
        if (Build.VERSION.SDK_INT >= 23) {
            // When the permission is missing, the request dialog opens and the method returns
            // early, so logging stays off on this pass. After the dialog closes the activity
            // resumes again, and this check passes once the permission is granted.
            if (checkSelfPermission(KSSeed.decodeString("")) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{StringDecoder.decodeString("")}, 0);
                return;
            }
        }

        // Turns on the library's logging only after the permission check above has passed.
        RSKSWLog.setFLAG(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        versionText = (TextView) findViewById(R.id.versionText);

        String appVer = RSKSWUtils.getVersion();
        String osVer = new RSKSWUtils().getSOVersion();
        versionText.setText(appVer + StringDecoder.decodeString("") + osVer);

        saveCertButton = (Button) findViewById(R.id.saveCertButton);
        loadCertButton = (Button) findViewById(R.id.loadCertButton);
        encryptButton = (Button) findViewById(R.id.encryptButton);
        decryptButton = (Button) findViewById(R.id.decryptButton);
        testPinBioButton = (Button) findViewById(R.id.testPinbioButton);

        permissionButton = (Button) findViewById(R.id.permissionButton);


        saveCertButton.setOnClickListener(new SaveCertListener(this));
        loadCertButton.setOnClickListener(new LoadCertListener(this));
        encryptButton.setOnClickListener(new EncryptClickListener(this));
        decryptButton.setOnClickListener(new DecryptClickListener(this));
        testPinBioButton.setOnClickListener(new TestPinBioListener(this));

        permissionButton.setOnClickListener(new PermissionClickListener(this));

        // The dialog cannot be cancelled, and nothing in this class dismisses it, so it stays on
        // screen until other code closes it.
        showProgressDialog();

        // Startup work runs off the UI thread so the dialog can render while the work is in
        // progress.
        new Thread(new StartupTask(this)).start();
    }

    private void showProgressDialog() {
        //	프로그래스바 초기화
        progressDialog = new ProgressDialog(this);
        progressDialog.setIcon(2130837506);
        progressDialog.setTitle(KSSeed.decodeString(""));
        progressDialog.setMessage(StringDecoder.decodeString(""));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }


    /**
     * Decodes three hex strings to raw bytes and stores them through the shared certificate
     * manager. Any exception is only logged, so the caller cannot tell whether the save succeeded.
     */
    void saveCert() {
        String certPrivateKey = KSSeed.decodeString("");
        String certSignCert = StringDecoder.decodeString("");
        String certKmCert = KSSeed.decodeString("");


        RSKSWCertManager rskswCertManager = RSKSWCertManager.getInstance(getApplicationContext());

        // Both modes are set before the save call so that savePinBioCert runs under them.
        rskswCertManager.setCertLoadingMode(5);
        rskswCertManager.setCertSavingMode(4);


        try {
            rskswCertManager.savePinBioCert(KSHex.decode(certPrivateKey.getBytes()), KSHex.decode(certSignCert.getBytes()), KSHex.decode(certKmCert.getBytes()));
        } catch (Exception e) {
            RSKSWLog.printStackTrace(e);
        }
    }


    public void testFileEnc() {
        try {
            String srcPath = storagePath + StringDecoder.decodeString("");        //입력받는 파일명
            String desPath = storagePath + KSSeed.decodeString("");    //출력되는 파일명

            // A negative result is the library's error code, and the method stops there. A zero or
            // positive result is treated as success and ends the method silently.
            int ret = RSKSWFileManager.getInstance(this).encrypt(srcPath, desPath);

            if (ret < 0) {
                StringBuilder log = new StringBuilder(StringDecoder.decodeString(""));

                // Inserting at the current length appends the value, so a result of -3 produces
                // the decoded prefix followed by "-3".
                log.insert(log.length(), ret);

                Log.e(LOG_TAG, log.toString());

                return;
            }

        } catch (RSKSWException e) {
            StringBuilder log = new StringBuilder(KSSeed.decodeString(""));

            // The exception's errorCode is appended in the same way as a negative return value,
            // giving both failure paths the same log shape.
            log.insert(log.length(), e.errorCode);

            Log.e(LOG_TAG, log.toString());

            e.printStackTrace();
        }

    }

    public void testFileDec() {
        try {
            String srcPath = storagePath + KSSeed.decodeString("");    //입력받는 파일명
            String desPath = storagePath + StringDecoder.decodeString("");        //출력되는 파일명

            // Mirrors testFileEnc with the source and destination suffixes swapped between the two
            // decoders, and reports failures the same way.
            int ret = RSKSWFileManager.getInstance(this).decrypt(srcPath, desPath);

            if (ret < 0) {
                StringBuilder log = new StringBuilder(KSSeed.decodeString(""));

                log.insert(log.length(), ret);

                Log.e(LOG_TAG, log.toString());

                return;
            }

        } catch (RSKSWException e) {
            StringBuilder log = new StringBuilder(StringDecoder.decodeString(""));

            log.insert(log.length(), e.errorCode);

            Log.e(LOG_TAG, log.toString());

            e.printStackTrace();
        }

    }

    /**
     * Adds the permission to the list whenever it is not granted. It returns false only when the
     * permission is missing and no rationale should be shown. It returns true when the permission
     * is granted, or when it is missing but a rationale is available.
     */
    private boolean addPermissionIfNeeded(List needPermissions, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            needPermissions.add(permission);
            if (!shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }

        return true;
    }

    boolean checkPermissions() {
        List checkPermissions = new ArrayList();
        List deniedPermissions = new ArrayList();

        if (!addPermissionIfNeeded(deniedPermissions, KSSeed.decodeString("")))
            checkPermissions.add(StringDecoder.decodeString(""));

        if (!addPermissionIfNeeded(deniedPermissions, KSSeed.decodeString("")))
            checkPermissions.add(StringDecoder.decodeString(""));

        // All missing permissions go into a single request with code 0, which
        // onRequestPermissionsResult handles. Returning false tells the caller that permissions
        // are not in place yet.
        if (deniedPermissions.size() > 0) {
            requestPermissions((String[]) deniedPermissions.toArray(new String[deniedPermissions.size()]), 0);
            return false;
        }

        return true;
    }

    void testPinBio() {
        RSKSWCmp rskswCmp = new RSKSWCmp(this.getApplicationContext(), "", 0, 0);

        rskswCmp.setCertPwdModeBioPin(null);


        rskswCmp.testPinbio(StringDecoder.decodeString(""));

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 0:
                // Only the first result is checked, so the outcome of a multi-permission request
                // depends on the first entry alone.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, KSSeed.decodeString(""), Toast.LENGTH_SHORT).show();
                } else {
                    // 권한이 없으면 별도의 권한 설정 화면을 호출
                    Intent intent = new Intent(KSSeed.decodeString(""));
                    intent.addCategory(StringDecoder.decodeString(""));
                    intent.setClassName(KSSeed.decodeString(""), StringDecoder.decodeString(""));
                    intent.putExtra(KSSeed.decodeString(""), StringDecoder.decodeString(""));

                    // The settings screen is opened for a result, using a fixed request code.
                    startActivityForResult(intent, 195543262);
                }
                return;
            default:
                // Request codes other than 0 fall through to the default Activity handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }


}
