/*
 * Builds CMS signatures with the key and certificate picked through CertSelector, and writes each
 * intermediate byte string to the log as hex. onCreate binds the views, reads an int extra into
 * position, caches the selected certificate and gives the activity to a SignButtonListener. Three
 * of the signing methods decrypt a PKCS#8 private key with a password, take the algorithm from the
 * certificate data, sign, and wrap the signature in a CMS structure. They differ in where the key
 * comes from and in whether the signature covers authenticated attributes or the raw data. The
 * fourth builds a detached CMS without decrypting a key here. showDialog keeps the dialog it
 * creates so that onDestroy can dismiss it.
 */
package com.dalleria.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalleria.crypto.KSDerType;
import com.dalleria.crypto.KSHex;
import com.dalleria.crypto.KSPkcs8Util;
import com.dalleria.crypto.KSSha2;
import com.dalleria.crypto.KSSign;
import com.dalleria.crypto.QRByteDataBean;
import com.dalleria.ksw.RSKSWCertificate;
import com.dalleria.ksw.RSKSWChannelEncrypt;
import com.dalleria.ksw.RSKSWException;
import com.dalleria.ksw.RSKSWLog;

public final class SignActivity extends Activity {

    /**
     * Fixed sample payload for signFixedPayload. getBytes encodes its characters, so the signed
     * bytes are the character codes of the hex digits, not the decoded hex values.
     */
    final static String H = "1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef1234567890abcdef";

    /**
     * Filled from the launching Intent's extras in onCreate. It stays 0 until then.
     */
    int position = 0;
    Button signButton;
    TextView statusText;
    EditText inputField;
    /**
     * Cached at creation. The signing methods call CertSelector.getSelectedCert() again instead of
     * reading this field.
     */
    RSKSWCertificate certificate = null;
    ResultCallback state = null;
    RSKSWChannelEncrypt channelEncrypt = null;
    String pendingKey = null;
    String pendingData = null;
    String resultText = "";
    /**
     * Created while the activity is constructed, so it exists before onCreate runs.
     */
    Handler handler = new MessageHandler(this);
    /**
     * Last dialog created by showDialog. onDestroy checks it for null to decide whether to dismiss
     * and finish.
     */
    AlertDialog dialog;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window features must be requested before setContentView adds content, or Android throws,
        // so this call has to stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(androidx.biometric.R.attr.actionBarTabTextStyle);

        // Views can only be looked up after setContentView. An id that is not in the layout
        // returns null, and the setText below would then throw.
        statusText = (TextView) findViewById(2130903117);
        statusText.setText(KSDerType.decryptString(""));

        inputField = (EditText) findViewById(2130903115);

        Intent intent = getIntent();
        Bundle bundle1 = intent.getExtras();
        // getExtras returns null when the Intent carries no extras, so this activity expects to be
        // started with a bundle. If the key is absent from the bundle, getInt yields 0.
        position = bundle1.getInt(QRByteDataBean.decryptString(""));

        certificate = CertSelector.getSelectedCert();

        signButton = (Button) findViewById(2130903114);
        // The listener is given this activity; what a click triggers is decided there.
        SignButtonListener listener = new SignButtonListener(this);
        signButton.setOnClickListener(listener);
    }

    // === Hex string sign ===
    private void signHexInput() throws RSKSWException {
        // Signs hex-encoded input with signed attributes. The hex string is decoded to raw bytes,
        // and attributes are built over those bytes and the signer DN. The attributes are then
        // SHA-2 hashed and only that hash is signed. Because the signature covers the attributes
        // rather than the input itself, authAttrs has to be built before the digest.
        String hexInput = QRByteDataBean.decryptString("");
        String keyPassword = KSDerType.decryptString("");
        String signerDn = QRByteDataBean.decryptString("");

        RSKSWCertificate cert = CertSelector.getSelectedCert();
        KSPkcs8Util pkcs8Util = new KSPkcs8Util();
        // The encrypted key stored with the certificate is decrypted with the password's bytes,
        // encoded in the platform default charset.
        byte[] privateKey = pkcs8Util.getDecryptedPrivateKey(cert.getKeyData(), keyPassword.getBytes());

        KSSign ksSign = new KSSign();
        byte[] inputBytes = KSHex.decode(hexInput);
        // This one algorithm value is passed to attribute building, signing and CMS assembly, so
        // all three work with the same algorithm.
        int algorithm = KSSign.getSignAlg(cert.getCertData());
        byte[] authAttrs = ksSign.AthenticatedAttributes(null, inputBytes, algorithm, signerDn.getBytes());

        RSKSWLog.printHex(KSDerType.decryptString(""), authAttrs);

        KSSha2 sha2 = new KSSha2();
        byte[] digest = sha2.digest(authAttrs);
        // briefSign_withHash receives an already computed digest. signFixedPayload instead hands
        // the whole payload to briefSign.
        byte[] signature = KSSign.briefSign_withHash(privateKey, digest, algorithm);

        RSKSWLog.printHex(QRByteDataBean.decryptString(""), signature);
        // Assembled from the certificate bytes, the signature, the signer DN, the algorithm and
        // the decoded input. signWithDecodedKey passes the same true flag and input.
        byte[] cms = KSSign.cmsSignAll(null, cert.getCertData(), null, signature, signerDn.getBytes(), algorithm, true, inputBytes);

        // The finished structure is only logged as lowercase hex; nothing is returned or shown on
        // screen.
        RSKSWLog.v(new StringBuilder().insert(0, KSDerType.decryptString("")).append(new String(KSHex.encodeLower(cms))).toString());
    }

    // === Pre-encoded hex sign ===
    private void signWithDecodedKey() throws RSKSWException {
        // Same attribute, hash and sign pipeline as signHexInput, but the encrypted private key
        // and its password both come from decoded hex strings instead of the selected certificate.
        // The certificate is consulted only for the signing algorithm.
        String hexInput = QRByteDataBean.decryptString("");
        byte[] serialBytes = KSHex.decode(KSDerType.decryptString(""));
        byte[] issuerDn = KSHex.decode(QRByteDataBean.decryptString(""));
        byte[] encryptedKey = KSHex.decode(KSDerType.decryptString(""));
        String signerDn = QRByteDataBean.decryptString("");

        RSKSWCertificate cert = CertSelector.getSelectedCert();
        KSPkcs8Util pkcs8Util = new KSPkcs8Util();
        // serialBytes acts as the decryption password here, so the password is raw decoded bytes
        // rather than a String's encoding.
        byte[] privateKey = pkcs8Util.getDecryptedPrivateKey(encryptedKey, serialBytes);

        KSSign ksSign = new KSSign();
        byte[] inputBytes = KSHex.decode(hexInput);
        int algorithm = KSSign.getSignAlg(cert.getCertData());
        byte[] authAttrs = ksSign.AthenticatedAttributes(null, inputBytes, algorithm, signerDn.getBytes());

        RSKSWLog.printHex(KSDerType.decryptString(""), authAttrs);
        KSSha2 sha2 = new KSSha2();
        byte[] digest = sha2.digest(authAttrs);
        byte[] signature = KSSign.briefSign_withHash(privateKey, digest, algorithm);

        RSKSWLog.printHex(QRByteDataBean.decryptString(""), signature);
        // issuerDn fills the slot where signHexInput passes the certificate data, so the CMS is
        // built from these decoded bytes.
        byte[] cms = KSSign.cmsSignAll(null, issuerDn, null, signature, signerDn.getBytes(), algorithm, true, inputBytes);

        // The CMS is logged twice: once through printHex and once below as a lowercase hex string
        // with a prefix.
        RSKSWLog.printHex(KSDerType.decryptString(""), cms);
        RSKSWLog.v(new StringBuilder().insert(0, QRByteDataBean.decryptString("")).append(new String(KSHex.encodeLower(cms))).toString());
    }

    // === Sign fixed sample data ===
    final void signFixedPayload() throws RSKSWException {
        // Signs the fixed H payload without signed attributes. briefSign receives the raw payload
        // rather than a digest, and cmsFromPkcs1 wraps the resulting signature together with the
        // certificate and the same payload.
        RSKSWCertificate cert = CertSelector.getSelectedCert();
        KSPkcs8Util pkcs8Util = new KSPkcs8Util();
        byte[] password = QRByteDataBean.decryptString("").getBytes();
        // The password string is converted with getBytes before decryption, as in signHexInput.
        byte[] privateKey = pkcs8Util.getDecryptedPrivateKey(cert.getKeyData(), password);

        byte[] payload = H.getBytes();

        // The algorithm chosen from the certificate is written to the error log before signing.
        // getSignAlg is evaluated again on the next line with the same certificate data, so both
        // calls see the same input.
        Log.e("", new StringBuilder().insert(0, KSDerType.decryptString("")).append(KSSign.getSignAlg(cert.getCertData())).toString());

        byte[] signature = KSSign.briefSign(privateKey, payload, KSSign.getSignAlg(cert.getCertData()));
        RSKSWLog.printHex(QRByteDataBean.decryptString(""), signature);

        // The payload is passed again alongside the signature, so the wrapper receives the same
        // bytes that were signed.
        byte[] cms = KSSign.cmsFromPkcs1(cert, payload, signature);
        RSKSWLog.printHex(KSDerType.decryptString(""), cms);
    }

    // === Detached CMS sign ===
    final void signDetached() throws RSKSWException {
        // Produces a detached CMS over decoded hex input. No private key is decrypted in this
        // method, so cmsSignDetached receives the certificate together with two further byte
        // strings.
        byte[] input = KSHex.decode(QRByteDataBean.decryptString(""));
        String policyOid = KSDerType.decryptString("");

        KSSign ksSign = new KSSign();

        RSKSWCertificate cert = CertSelector.getSelectedCert();
        // The middle string is converted with getBytes and passed between the input and the policy
        // value. The result is only logged below as lowercase hex.
        byte[] detachedCms = KSSign.cmsSignDetached(cert, input, QRByteDataBean.decryptString("").getBytes(), policyOid.getBytes());

        RSKSWLog.v(new StringBuilder().insert(0, KSDerType.decryptString("")).append(new String(KSHex.encodeLower(detachedCms))).toString());
    }

    final void showDialog(String title, String message) {
        // Builds the alert through DialogBuilder and adds a positive button handled by
        // DialogOkListener. The created dialog goes into the field before it is shown, so
        // onDestroy can reach it.
        DialogBuilder dialogBuilder = new DialogBuilder(this, title, message);
        AlertDialog.Builder alertBuilder = dialogBuilder.getAlertDialog();
        alertBuilder.setPositiveButton(KSDerType.decryptString(""), new DialogOkListener(this));
        dialog = alertBuilder.create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog keeps it from outliving the activity's window. finish is reached
        // only when showDialog has run at least once, because dialog is null until then.
        if (dialog != null) {
            dialog.dismiss();
            finish();
        }
    }
}
