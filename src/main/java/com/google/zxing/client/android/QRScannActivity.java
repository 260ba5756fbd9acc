/*
 * Shows a camera barcode scanner screen, set up from a JSON options string in the launching
 * intent, and returns the outcome to the caller through setResult. onCreate builds the screen in
 * setResource and then applies the requested orientation. setResource parses the options, wires
 * the cancel, top-back, flash and fade-toggle controls, sets the scan frame and format filter, and
 * creates the CodeScanner. The preview starts in onResume and is released in onPause and on
 * cancel. A decoded result that passes the format filter ends the activity with RESULT_OK, and
 * every cancel path ends it with RESULT_CANCELED, each echoing the caller's cb_func key.
 */
package com.google.zxing.client.android;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import m.client.android.library.core.common.DataHandler;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.model.NetReqOptions;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.utils.Utils;
import m.client.android.library.core.view.AbstractActivity;
import m.client.library.plugin.qr.view.zxing.CodeScanner;
import m.client.library.plugin.qr.view.zxing.CodeScannerView;
import m.client.library.plugin.qr.view.zxing.DecodeCallback;
import m.client.library.plugin.qr.view.zxing.FlashOnOffClickListener;

import org.json.JSONException;
import org.json.JSONObject;

public class QRScannActivity extends AbstractActivity implements
        Animation.AnimationListener {
    private CodeScanner mCodeScanner;
    CodeScannerView mScannerView;
    public Button mFlash;
    /**
     * Flash option, "N" by default; setResource assigns it from isFlashOn only after the flash
     * button has already been labelled.
     */
    String isFlashOn = "N";

    /**
     * Parsed options; an empty object when the intent carries no jsonData or an empty one.
     */
    JSONObject jsonData;
    /**
     * Callback key from the caller, copied unchanged into every result intent so the caller can
     * route the reply.
     */
    String cb_func;

    private FrameLayout menuActionLayout = null;
    private LinearLayout buttonLayout = null;
    /**
     * Argument for the next fade toggle: true plays the slide-down animation and false plays
     * slide-up; it is flipped after each tap.
     */
    private boolean buttonLayoutView = true;
    public Button beforeButton = null;
    public Button actionButton = null;
    String mOrientation;
    /**
     * Formats built from filterType; any name getFiter does not know becomes a null entry.
     */
    BarcodeFormat[] mBarCodeformat;
    /**
     * Aspect parts of the scan frame from captureScale, kept as strings and parsed to float when
     * applied.
     */
    String strScaleW = "1.0";
    String strScaleH = "1.0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setResource must run before setOrientation because setOrientation reads jsonData, which
        // setResource creates.
        super.onCreate(savedInstanceState);
        // set view and resource
        setResource();

        setOrientation();
    }

    /**
     * Ends the scan with RESULT_OK, returning cb_func, the decoded text as cb_data and the format
     * name (for example QR_CODE) as cb_format.
     */
    public void handleDecode(String strFormat, String result) {
        // return intent result message
        Intent resultIntent = new Intent();

        resultIntent.putExtra("cb_func", cb_func);
        resultIntent.putExtra("cb_data", result);
        resultIntent.putExtra("cb_format", strFormat);
        setResult(RESULT_OK, resultIntent);

        finish();
    }

    /**
     * Compares the orientation option case-insensitively: "land" locks landscape and "port" locks
     * portrait. "all", any other value, a missing key or a read error all follow the sensor.
     */
    private void setOrientation() {
        String tmpOrientation = null;
        try {
            if (jsonData.has("orientation") == true) {
                tmpOrientation = jsonData.getString("orientation");
                mOrientation = tmpOrientation;
            }
        } catch (JSONException e) {
            PLog.printTrace(e);
        }

        if (tmpOrientation != null) {
            if (tmpOrientation.toLowerCase().equals("land")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (tmpOrientation.toLowerCase().equals("port")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (tmpOrientation.toLowerCase().equals("all")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }


    // resource settings
    void setResource() {
        // On a JSON error the catch logs it, removes the jsonData extra and calls setResource
        // again, so the second pass builds the screen from an empty options object.
        String message = "";

        // get options passed by the caller
        message = getIntent().getStringExtra("jsonData");

        try {
            if (message != null && message.length() > 0) {
                jsonData = new JSONObject(Utils.convertStandardJSONString(message));
            } else {
                jsonData = new JSONObject();
            }

            // Layout and view ids are looked up by name at runtime rather than through R
            // constants.
            int viewLayoutId = Utils.getDynamicID(this, "layout", "mcore_qr3_layout");
            setContentView(viewLayoutId);

            int scannerViewId = Utils.getDynamicID(this, "id", "scanner_view");
            mScannerView = (CodeScannerView) findViewById(scannerViewId);

            // set button event
            findViewById(Utils.getDynamicID(this, "id", "before")).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // cancel
                            cancelButton();
                        }
                    });

            mFlash = (Button) findViewById(Utils.getDynamicID(this, "id", "flash"));
            // The tag holds "true" or "false" as a string and is the flash state that the flash
            // listener toggles. isFlashOn still holds its initial "N" here, so the tag starts as
            // "false" and the button shows the turn-on label.
            mFlash.setTag(this.isFlashOn.equals("N") ? "false" : "true");
            boolean flashIsOn = Boolean.parseBoolean((String) mFlash.getTag());
            setFlashText(flashIsOn);

            cb_func = getIntent().getStringExtra("cb_func");

            Resources resource = getResources();
            String pkgName = getPackageName();

            menuActionLayout = (FrameLayout) this.findViewById(resource.getIdentifier("menu_action", "id", pkgName));
            if (menuActionLayout != null) {

                try {
                    // change toggleing button layout
                    String isFadeToggle = jsonData.getString("isFadeToggle");
                    if (isFadeToggle != null && (isFadeToggle.equals("ON") || isFadeToggle.equals("Y"))) {
                        menuActionLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                setButtonLayout(buttonLayoutView);
                                buttonLayoutView = !buttonLayoutView;
                            }
                        });
                    }
                } catch (JSONException e) {
                    // 키가 없을 경우 무시
                }
            }

            // set toggle layout of bottom side
            buttonLayout = (LinearLayout) this.findViewById(resource.getIdentifier("button_layout", "id", pkgName));
            buttonLayout.setVisibility(View.VISIBLE);

            // cancel button(bottom)
            beforeButton = (Button) findViewById(resource.getIdentifier("before", "id", pkgName));

            String elemCancel = "cancel";
            try {
                // A non-empty cancel option becomes the button text. Otherwise, or when the key is
                // missing, the localized resource string is used, with "cancel" as the fallback.
                String objectCancel = jsonData.getString(elemCancel);
                if (objectCancel != null && objectCancel.length() > 0) {
                    beforeButton.setText(objectCancel);
                } else {
                    String resStrCancel = CommonLibUtil.getResourceString(this, "mp_plugin_qrcode_button_cancel");
                    if (TextUtils.isEmpty(resStrCancel) == true) {
                        resStrCancel = "cancel";
                    }
                    beforeButton.setText(resStrCancel);
                }
            } catch (JSONException e) {
                String resStrCancel = CommonLibUtil.getResourceString(this, "mp_plugin_qrcode_button_cancel");
                if (TextUtils.isEmpty(resStrCancel) == true) {
                    resStrCancel = "cancel";
                }
                beforeButton.setText(resStrCancel);
            }

            beforeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // return to page
                    Intent resultIntent = new Intent();

                    // set function name that is callback key to return
                    resultIntent.putExtra("cb_func", cb_func);
                    // This cancel returns only cb_func, with no data or format.
                    setResult(RESULT_CANCELED, resultIntent);
                    finish();
                }
            });


            // getIdentifier returns 0 when the layout has no top_button_layout, so the top back
            // control is optional.
            int top_button_layout = resource.getIdentifier("top_button_layout", "id", pkgName);
            if (top_button_layout > 0) {
                LinearLayout topButtonLayout = (LinearLayout) findViewById(top_button_layout);
                if (topButtonLayout != null)
                    topButtonLayout.setVisibility(View.VISIBLE);

                Button topBeforeButton = (Button) findViewById(resource.getIdentifier("top_before", "id", pkgName));
                if (topBeforeButton != null) {
                    topBeforeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // return to page
                            Intent resultIntent = new Intent();

                            // set function name that is callback key to return
                            resultIntent.putExtra("cb_func", cb_func);
                            // The event "top_back" lets the caller tell this exit apart from the
                            // bottom cancel.
                            resultIntent.putExtra("event", "top_back");

                            setResult(RESULT_CANCELED, resultIntent);
                            finish();
                        }
                    });
                }
            }

            // optString falls back to "N" only when the key is absent.
            isFlashOn = jsonData.optString("isFlashOn", "N");
            String tmpfilterType = Utils.getJsonObjectToString(jsonData, "filterType", "NONE");
            try {
                Logger.i(jsonData.toString(2));

                // getJSONObject throws when captureScale is missing, and the catch then skips both
                // the aspect ratio and the guide line setup. Inside captureScale, width and height
                // default to "1.0".
                strScaleW = Utils.getJsonObjectToString(jsonData.getJSONObject("captureScale"), "width", "1.0");
                strScaleH = Utils.getJsonObjectToString(jsonData.getJSONObject("captureScale"), "height", "1.0");

                mScannerView.setFrameAspectRatioHeight(Float.parseFloat(strScaleH));
                mScannerView.setFrameAspectRatioWidth(Float.parseFloat(strScaleW));


                String useGuideLine = Utils.getJsonObjectToString(jsonData, "useGuideLine", "N");

                // Any guide line value other than "N" (ignoring case) turns the guide line on.
                mScannerView.setFrameGuideLine(!(useGuideLine.equalsIgnoreCase("N")));


            } catch (Exception e) {
                e.printStackTrace();
            }


            // A comma list is split and each part trimmed, so "QRCODE, EAN13" gives [QR_CODE,
            // EAN_13]. A single name gives a one-element array, and the default "NONE" gives
            // [null].
            if (tmpfilterType.contains(",")) {
                String[] multiTypes = tmpfilterType.split(",");
                mBarCodeformat = new BarcodeFormat[multiTypes.length];
                for (int i = 0; i < mBarCodeformat.length; i++) {
                    mBarCodeformat[i] = getFiter(multiTypes[i].trim());
                }
            } else {
                mBarCodeformat = new BarcodeFormat[1];
                mBarCodeformat[0] = getFiter(tmpfilterType);
            }


            mCodeScanner = new CodeScanner(this, mScannerView);
            // The listener receives the scanner so its superclass can switch the flash; the
            // subclass then updates the label and the tag.
            mFlash.setOnClickListener(new FlashSwitchClickListener(mCodeScanner));


            final List<BarcodeFormat> barCodeformat = new ArrayList<>();

            // setFormats is called only when a filter was given; with "NONE" the scanner keeps its
            // own setting.
            if (mBarCodeformat != null && !tmpfilterType.equals("NONE")) {
                barCodeformat.addAll(Arrays.asList(mBarCodeformat));
                mCodeScanner.setFormats(barCodeformat);
            }

            mCodeScanner.setDecodeCallback(new DecodeCallback() {
                @Override
                public void onDecoded(final Result result) {
                    // The result is posted with runOnUiThread so that handleDecode, which sets the
                    // result and finishes, runs on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Logger.i(result.getText());
                            Logger.i(result.getBarcodeFormat().name());
                            // Format check at the activity level: with no filter every result is
                            // accepted; otherwise only formats in the requested list end the scan.
                            if (tmpfilterType.equals("NONE") || mBarCodeformat == null || barCodeformat.contains(result.getBarcodeFormat())) {
                                handleDecode(result.getBarcodeFormat().name(), result.getText());
                            }
                        }
                    });
                }
            });

            mScannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the scanner view calls startPreview again.
                    mCodeScanner.startPreview();
                }
            });


        } catch (JSONException e) {
            PLog.printTrace(e);
            isFlashOn = "N";
            mBarCodeformat = null;
            // Build the screen again with default options.
            getIntent().removeExtra("jsonData");
            setResource();
        }
    }

    /**
     * Animates the bottom button bar with bottom_slide_down when visibility is true and
     * bottom_slide_up when it is false. It only starts the animation and does not change the
     * view's visibility property.
     */
    public void setButtonLayout(boolean visibility) {

        Resources resource = getResources();
        String pkgName = getPackageName();

        Animation anim = null;
        if (visibility) {
            int slideDownResId = resource.getIdentifier("bottom_slide_down", "anim", pkgName);

            anim = AnimationUtils.loadAnimation(getApplicationContext(), slideDownResId);
            anim.setAnimationListener(this);
        } else {
            int slideUpResId = resource.getIdentifier("bottom_slide_up", "anim", pkgName);

            anim = AnimationUtils.loadAnimation(getApplicationContext(), slideUpResId);
            anim.setAnimationListener(this);
        }

        buttonLayout.startAnimation(anim);
    }

    @Override
    public void onApplicationWillTerminate() {

    }

    @Override
    public void requestData(String address, String jsonData, DataHandler aHandler, NetReqOptions options) {

    }

    @Override
    public void responseData(int dataId, String address, String rawData, String jsonData, NetReqOptions options) {

    }

    @Override
    public void handlingError(String message, String errorCode, String errCodeBySvr, String messageCodeBySvr, NetReqOptions options) {

    }

    @Override
    public void onRestoreActivity(Parameters params) {

    }

    @Override
    public void onFinishedCaptureView() {

    }

    // unknown or unsupported keys map to null
    BarcodeFormat getFiter(String key) {
        BarcodeFormat filterType = null;

        // Keys match exactly and case-sensitively; both "PDF_417" and "PDF417" map to PDF_417.
        switch (key) {
            case "AZTEC":
                filterType = BarcodeFormat.AZTEC;
                break;
            case "CODABAR":
                filterType = BarcodeFormat.CODABAR;
                break;
            case "CODE39":
                filterType = BarcodeFormat.CODE_39;
                break;
            case "CODE93":
                filterType = BarcodeFormat.CODE_93;
                break;
            case "CODE128":
                filterType = BarcodeFormat.CODE_128;
                break;
            case "DATA_MATRIX":
                filterType = BarcodeFormat.DATA_MATRIX;
                break;
            case "EAN8":
                filterType = BarcodeFormat.EAN_8;
                break;
            case "EAN13":
                filterType = BarcodeFormat.EAN_13;
                break;
            case "ITF":
                filterType = BarcodeFormat.ITF;
                break;
            case "MAXICODE":
                filterType = BarcodeFormat.MAXICODE;
                break;
            case "PDF_417":
                filterType = BarcodeFormat.PDF_417;
                break;
            case "PDF417":
                filterType = BarcodeFormat.PDF_417;
                break;
            case "QRCODE":
                filterType = BarcodeFormat.QR_CODE;
                break;
            case "RSS_14":
                filterType = BarcodeFormat.RSS_14;
                break;
            case "RSS_EXPANDED":
                filterType = BarcodeFormat.RSS_EXPANDED;
                break;
            case "UPCA":
                filterType = BarcodeFormat.UPC_A;
                break;
            case "UPCE":
                filterType = BarcodeFormat.UPC_E;
                break;
            case "UPC_EAN_EXTENSION":
                filterType = BarcodeFormat.UPC_EAN_EXTENSION;
                break;
        }

        return filterType;
    }


    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * The label names the action a tap will perform: while the flash is on it shows the off label
     * ("OFF" as fallback), otherwise the on label ("ON"). Non-empty flashOff or flashOn options
     * override these.
     */
    private void setFlashText(boolean flashIsOn) {
        String restValue = "";

        if (flashIsOn) {
            restValue = CommonLibUtil.getResourceString(this, "mp_plugin_qrcode_button_off");
            if (TextUtils.isEmpty(restValue) == true) {
                restValue = "OFF";
            }

            mFlash.setText(restValue);

            if (TextUtils.isEmpty(jsonData.optString("flashOff")) == false) {
                mFlash.setText(jsonData.optString("flashOff"));
            }
        } else {

            restValue = CommonLibUtil.getResourceString(this, "mp_plugin_qrcode_button_on");
            if (TextUtils.isEmpty(restValue) == true) {
                restValue = "ON";
            }

            mFlash.setText(restValue);

            if (TextUtils.isEmpty(jsonData.optString("flashOn")) == false) {
                mFlash.setText(jsonData.optString("flashOn"));
            }
        }
    }

    /**
     * Lets the library listener switch the scanner's flash, then flips the string tag and relabels
     * mFlash.
     */
    public class FlashSwitchClickListener extends FlashOnOffClickListener {

        CodeScanner scanner;

        public FlashSwitchClickListener(CodeScanner scanner) {
            super(scanner);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);

            // Negates the current tag, so "false" becomes true; a missing or other tag also parses
            // as false and so becomes true.
            boolean flashIsOn = Boolean.parseBoolean((String) mFlash.getTag()) == false ? true : false;

            setFlashText(flashIsOn);
            v.setTag(String.valueOf(flashIsOn));
        }
    }

    /**
     * Releases the scanner before finishing, then returns RESULT_CANCELED with cb_func.
     */
    void cancelButton() {
        if (mCodeScanner != null)
            mCodeScanner.releaseResources();

        // return to page
        Intent resultIntent = new Intent();
        // set function name that is callback key to return
        resultIntent.putExtra("cb_func", cb_func);
        setResult(RESULT_CANCELED, resultIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back acts exactly like the cancel action.
        cancelButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The preview starts on every resume and pairs with the release in onPause.
        mCodeScanner.startPreview();
    }

    @Override
    protected void onPause() {

        mCodeScanner.releaseResources();
        super.onPause();
    }
}
