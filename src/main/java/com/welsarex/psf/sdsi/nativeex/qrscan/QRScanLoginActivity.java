/*
 * Capture screen for login QR scans, embedding a ZXing DecoratedBarcodeView driven by a
 * CaptureManager. onCreate asks for camera permission and builds the scanner at once. The
 * permission callback rebuilds the scanner or shows a dialog that opens the app settings or
 * finishes with RESULT_DENIED. Lifecycle calls are forwarded to the CaptureManager, which decodes
 * a code and returns it to the caller that started this screen through IntentIntegrator.
 */
package com.welsarex.psf.sdsi.nativeex.qrscan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.welsarex.psf.sdsi.R;
import com.welsarex.psf.sdsi.nativeex.daummap.MapApiConst;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FidoManagerNative;
import com.welsarex.psf.sdsi.nativeex.fido.manager.PinPatternManagerNative;
import com.welsarex.psf.sdsi.nativeex.ucpid.util.ErrorResultParse;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class QRScanLoginActivity extends AppCompatActivity implements DecoratedBarcodeView.TorchListener {
    public final String emptyText = "";
    private CaptureManager captureManager;
    private DecoratedBarcodeView barcodeView;
    private ImageButton closeButton;
    private Bundle savedState;
    private Boolean torchOn;

    /**
     * QRScanManager.onActivityResult treats result code 2 as neither RESULT_OK nor
     * RESULT_CANCELED, so it reports -1.
     */
    public static final int RESULT_DENIED = 2;

    public String getTag() {
        return emptyText;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1000 matches the one passed in requestCameraPermission; other codes go
        // straight to the superclass.
        if (requestCode == 1000) {
            boolean granted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            // An empty grantResults, as when the request is interrupted, counts as denied, even
            // though the loop leaves granted true.
            if (grantResults.length > 0 && granted) {
                initScanner();
            } else {
                //permission not granted, warn user
                showPermissionDialog(this);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The dialog cannot be cancelled, so the user must choose either the settings route or leaving
     * the screen.
     */
    public void showPermissionDialog(Context context) {
        new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog)
                .setTitle(context.getString(R.string.permisstion_dialog_title))
                .setMessage(context.getString(R.string.permisstion_dialog_noti))
                .setCancelable(false)
                .setPositiveButton(MapApiConst.decodeString(""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The intent data is a URI built from this app's package name, and
                        // starting it leaves this scanner screen open behind the settings screen.
                        Intent intent = new Intent(PinPatternManagerNative.decryptString(""));
                        Uri uri = Uri.parse(ErrorResultParse.decodeString("") + context.getPackageName());
                        intent.setData(uri);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(FidoManagerNative.decodeText(""), new DialogInterface.OnClickListener() {
                    // Sets RESULT_DENIED before finish so that the caller receives that code
                    // instead of a cancel.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity) context).setResult(RESULT_DENIED);
                        ((Activity) context).finish();
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_scan_login);

        // Kept so that initScanner, which may run again later from the permission callback, can
        // restore the CaptureManager state.
        savedState = savedInstanceState;

        // The permission request runs asynchronously, so initScanner runs before the user answers.
        // On a grant it runs again and replaces this CaptureManager.
        requestCameraPermission();
        initScanner();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    /**
     * Needs the qr_scan_login layout to be set first, because it looks up the scanner view and the
     * close button by id.
     */
    private void initScanner() {
        torchOn = true;

        barcodeView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        barcodeView.setTorchListener(this);

        captureManager = new CaptureManager(this, barcodeView);
        // Reads the scan settings from the launching intent, such as the locked orientation and
        // disabled beep set by QRScanManager.
        captureManager.initializeFromIntent(getIntent(), savedState);

        // Starts a single decode; when a code is read the CaptureManager sets the result and
        // finishes this activity.
        captureManager.decode();

        closeButton = (ImageButton) findViewById(R.id.btnClose);
        closeButton.setOnClickListener(view -> {
            // Result 0 is RESULT_CANCELED with no intent, which QRScanManager reports as code 1.
            setResult(0);

            finish();
        });
    }

    /**
     * Requests code 1000 only when the permission is missing; when it is already granted no
     * callback follows.
     */
    private void requestCameraPermission() {
        //check camera permission
        if (ActivityCompat.checkSelfPermission(this, MapApiConst.decodeString("")) != PackageManager.PERMISSION_GRANTED) {
            //permission not granted request it
            ActivityCompat.requestPermissions(this, new String[]{FidoManagerNative.decodeText("")}, 1000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarding pause, resume and destroy lets the CaptureManager stop and restart the camera
        // together with this screen.
        captureManager.onPause();
    }

    @Override
    public void onTorchOff() {
        torchOn = true;
    }

    @Override
    public void onTorchOn() {
        torchOn = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        captureManager.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the CaptureManager state into the bundle that onCreate later hands back through
        // savedState.
        captureManager.onSaveInstanceState(outState);
    }
}
