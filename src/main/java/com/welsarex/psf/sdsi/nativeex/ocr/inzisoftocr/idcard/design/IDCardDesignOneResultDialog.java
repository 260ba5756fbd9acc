/*
 * Shows an ID-card recognition result in a dialog. The constructor inflates the layout and wires
 * the retry and more buttons. showResult then stores a RecognizeResult, builds label/value rows
 * for the recognized card type, and hands them to a RecyclerView adapter with a vertical linear
 * layout. The face photo is decoded from bytes for recognized cards, while an unrecognized result
 * hides it and shows a notice instead. User choices go back through one listener that also
 * receives cancel events.
 */
package com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.idcard.design;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.psf.sdsi.R;
import com.inzisoft.mobile.data.IDCardRecognizeResult;
import com.inzisoft.mobile.data.RecognizeResult;
import com.nortevia.xecure.certshare.qrcode.qradapter.QRResult;

import java.util.ArrayList;
import java.util.List;

public class IDCardDesignOneResultDialog extends Dialog implements View.OnClickListener {
    private final String logTag = "IDCardDesignOneResultDialog";

    private Context context;
    private ResultDialogStateListener stateListener;

    private TextView idTypeView;
    private TextView unknownResultView;
    private ImageView faceImageView;
    private RecyclerView resultRecyclerView;
    private Button moreButton;
    private Button retryButton;

    private IDCardDesignOneResultRecyclerViewAdapter resultAdapter;
    private List<RecognizeResultModel> resultModels;
    private RecognizeResult recognizeResult;

    /**
     * Relies on views bound by initViews during construction. Each call builds a new row list and
     * adapter. Face and notice visibility are never reset here, so after a type 0 result the face
     * view stays hidden on later calls.
     */
    public void showResult(RecognizeResult result) {
        this.recognizeResult = result;
        buildResultItems();
        resultRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        resultAdapter = new IDCardDesignOneResultRecyclerViewAdapter(context, resultModels);
        resultRecyclerView.setAdapter(resultAdapter);
    }

    private void buildResultItems() {
        IDCardRecognizeResult idCardRecognizeResult = recognizeResult.getIDCardRecognizeResult();

        idCardRecognizeResult.getValid();
        // Each row pairs a label string resource id with a value, and the order of adding is the
        // display order. For example, a type 11 result yields six rows: type, name, id, issue
        // date, license number and security serial.
        resultModels = new ArrayList<>();
        // 10: ID card, 11: driver license, 12: overseas ID, 0: unrecognized
        switch (recognizeResult.getRecogType()) {
            case 10:
                resultModels.add(new RecognizeResultModel(R.string.result_type, context.getString(R.string.result_idcard_idcard)));
                resultModels.add(new RecognizeResultModel(R.string.result_name, idCardRecognizeResult.getName()));
                resultModels.add(new RecognizeResultModel(R.string.result_id, idCardRecognizeResult.getRrn()));
                break;
            case 11:
                resultModels.add(new RecognizeResultModel(R.string.result_type, context.getString(R.string.result_idcard_driver_license)));
                resultModels.add(new RecognizeResultModel(R.string.result_name, idCardRecognizeResult.getName()));
                resultModels.add(new RecognizeResultModel(R.string.result_id, idCardRecognizeResult.getRrn()));
                resultModels.add(new RecognizeResultModel(R.string.result_issue_date, idCardRecognizeResult.getDate()));
                resultModels.add(new RecognizeResultModel(R.string.result_license_num, idCardRecognizeResult.getLicenseNumber()));
                resultModels.add(new RecognizeResultModel(R.string.result_security_serial, idCardRecognizeResult.getSecuritySerial()));
                break;
            case 12:
                resultModels.add(new RecognizeResultModel(R.string.result_type, context.getString(R.string.result_idcard_overseas)));
                resultModels.add(new RecognizeResultModel(R.string.result_name, idCardRecognizeResult.getName()));
                resultModels.add(new RecognizeResultModel(R.string.result_id, idCardRecognizeResult.getRrn()));
                resultModels.add(new RecognizeResultModel(R.string.result_issue_date, idCardRecognizeResult.getDate()));
                break;
            // Type 0 adds no rows, so the list stays empty and only the notice shows. A type
            // matched by no case also adds no rows and changes no views.
            case 0:
                faceImageView.setVisibility(View.GONE);
                unknownResultView.setVisibility(View.VISIBLE);
                break;
        }

        // Only the three recognized types decode a face photo.
        if (recognizeResult.getRecogType() == 10
                || recognizeResult.getRecogType() == 11
                || recognizeResult.getRecogType() == 12) {
            // If decoding runs out of memory, the error is caught and logged, so the dialog still
            // shows its rows but no face image.
            try {
                faceImageView.setImageBitmap(BitmapFactory.decodeByteArray(recognizeResult.getPhotoFaceByte(), 0, recognizeResult.getPhotoFaceByte().length));
            } catch (OutOfMemoryError ex) {
                Log.e(logTag, QRResult.iIIiIIIIii(""));
            }
        }
    }

    public IDCardDesignOneResultDialog(Context parentContext, ResultDialogStateListener listener) {
        super(parentContext);
        context = parentContext;
        stateListener = listener;
        // The listener doubles as the cancel listener, which is why its interface extends
        // OnCancelListener.
        setOnCancelListener(listener);
        // A transparent window background means only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initViews();
    }

    private void initViews() {
        // The content view must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.dialog_result);

        idTypeView = findViewById(R.id.dialog_result_id_type);
        unknownResultView = findViewById(R.id.tv_result_unknown);
        faceImageView = findViewById(R.id.iv_dialog_result_face);
        resultRecyclerView = findViewById(R.id.rcv_result);
        retryButton = findViewById(R.id.btn_dialog_result_retry);
        moreButton = findViewById(R.id.btn_dialog_result_more);

        retryButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each button notifies the listener and then dismisses. dismiss does not fire the cancel
        // listener, so one press gives one callback.
        switch (v.getId()) {
            case R.id.btn_dialog_result_retry:
                stateListener.onRetryRequested();
                this.dismiss();
                break;
            case R.id.btn_dialog_result_more:
                stateListener.onMoreRequested();
                this.dismiss();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling cancels a cancelable dialog, which fires onCancel on the
        // listener. onRetryRequested is then called as well, so one back press can deliver both.
        super.onBackPressed();
        stateListener.onRetryRequested();
    }

    /**
     * Receives the user's choice from the dialog together with cancel events.
     */
    interface ResultDialogStateListener extends DialogInterface.OnCancelListener {
        public void onResultCleared();
        void onRetryRequested();
        void onMoreRequested();
    }
}
