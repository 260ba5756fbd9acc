/*
 * Reads the clipboard, pulls a code and a text portion out of it, shows them in a ClipboardDialog,
 * and reports the outcome through callbacks; it also shows a year/month picker and reports the
 * chosen year and month. There is one shared instance, so the fields filled by showClipboardDialog
 * stay in place until the dialog's confirm callback reads them, and a second call made before then
 * overwrites them. Each show method stores its listener in resultListener before any callback can
 * fire. parseInput and findCodeInText match text against the codes in mappingTable, and
 * findLabelByCode maps a found code back to its label.
 */
package com.welsarex.psf.sdsi.nativeex.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.widget.DatePicker;

import com.welsarex.psf.sdsi.nativeex.NativeBase;
import com.welsarex.psf.sdsi.nativeex.fido.manager.PinPatternManagerNative;
import com.welsarex.psf.sdsi.nativeex.network.Const;
import com.welsarex.psf.sdsi.nativeex.ucpid.util.ErrorResultParse;
import com.welsarex.psf.sdsi.nativeex.util.Device;
import com.welsarex.psf.sdsi.push.HttpGetStringThread;
import com.nortevia.xecure.certshare.qrcode.view.PreviewLayoutInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import m.client.android.library.core.utils.PLog;

import org.json.JSONObject;

public class DialogManager extends NativeBase {

    /**
     * Clipboard text read by the most recent showClipboardDialog call.
     */
    private String rawInput = "";

    /**
     * Code found in the clipboard text, kept in its unnormalized form as the key for the label
     * lookup.
     */
    private String selectedCode = "";

    /**
     * selectedCode after normalizeCode; used only for the text shown in the dialog.
     */
    private String normalizedCode = "";

    /**
     * Label paired with selectedCode in mappingTable, or empty when no pair matches; sent when the
     * dialog is confirmed.
     */
    private String mappedLabel = "";

    /**
     * Text portion extracted by parseInput; shown in the dialog and sent when it is confirmed.
     */
    private String extraText = "";

    private static final String logTag = "";

    // Pairs of {label, code}
    private static final String[][] mappingTable = {
            {"", PinPatternManagerNative.decode("")},
            {"", PreviewLayoutInfo.iIIiIIIIii("")},
            {"", PinPatternManagerNative.decode("")},
            {PreviewLayoutInfo.iIIiIIIIii(""), PinPatternManagerNative.decode("")},
            {PreviewLayoutInfo.iIIiIIIIii(""), PinPatternManagerNative.decode("")},
            {PreviewLayoutInfo.iIIiIIIIii(""), PinPatternManagerNative.decode("")},
            {PreviewLayoutInfo.iIIiIIIIii(""), PinPatternManagerNative.decode("")},
            {PreviewLayoutInfo.iIIiIIIIii(""), PinPatternManagerNative.decode("")},
            {PreviewLayoutInfo.iIIiIIIIii(""), PinPatternManagerNative.decode("")},
            {PreviewLayoutInfo.iIIiIIIIii(""), PinPatternManagerNative.decode("")},
            {PreviewLayoutInfo.iIIiIIIIii(""), PinPatternManagerNative.decode("")},
            {PreviewLayoutInfo.iIIiIIIIii(""), PinPatternManagerNative.decode("")},
            {PreviewLayoutInfo.iIIiIIIIii(""), PinPatternManagerNative.decode("")},
            {PreviewLayoutInfo.iIIiIIIIii(""), PinPatternManagerNative.decode("")},
            {PreviewLayoutInfo.iIIiIIIIii(""), PinPatternManagerNative.decode("")},
            {PreviewLayoutInfo.iIIiIIIIii(""), PinPatternManagerNative.decode("")},
            {PreviewLayoutInfo.iIIiIIIIii(""), PinPatternManagerNative.decode("")},
            {PreviewLayoutInfo.iIIiIIIIii(""), PinPatternManagerNative.decode("")},
            {PreviewLayoutInfo.iIIiIIIIii(""), PinPatternManagerNative.decode("")},
            {PreviewLayoutInfo.iIIiIIIIii(""), PinPatternManagerNative.decode("")},
            {PreviewLayoutInfo.iIIiIIIIii(""), PinPatternManagerNative.decode("")},
            {PreviewLayoutInfo.iIIiIIIIii(""), PinPatternManagerNative.decode("")},
            {PreviewLayoutInfo.iIIiIIIIii(""), PinPatternManagerNative.decode("")},
            {PreviewLayoutInfo.iIIiIIIIii(""), PinPatternManagerNative.decode("")},
            {PreviewLayoutInfo.iIIiIIIIii(""), PinPatternManagerNative.decode("")},
            {PreviewLayoutInfo.iIIiIIIIii(""), PinPatternManagerNative.decode("")},
            {PreviewLayoutInfo.iIIiIIIIii(""), PinPatternManagerNative.decode("")},
            {PreviewLayoutInfo.iIIiIIIIii(""), PinPatternManagerNative.decode("")},
            {PreviewLayoutInfo.iIIiIIIIii(""), PinPatternManagerNative.decode("")},
            {PreviewLayoutInfo.iIIiIIIIii(""), PinPatternManagerNative.decode("")},
            {PreviewLayoutInfo.iIIiIIIIii(""), PinPatternManagerNative.decode("")},
            {PreviewLayoutInfo.iIIiIIIIii(""), PinPatternManagerNative.decode("")},
            {PreviewLayoutInfo.iIIiIIIIii(""), PinPatternManagerNative.decode("")},
            {PreviewLayoutInfo.iIIiIIIIii(""), PinPatternManagerNative.decode("")},
            {PreviewLayoutInfo.iIIiIIIIii(""), PinPatternManagerNative.decode("")},
            {PreviewLayoutInfo.iIIiIIIIii(""), PinPatternManagerNative.decode("")},
            {PreviewLayoutInfo.iIIiIIIIii(""), PinPatternManagerNative.decode("")},
            {PreviewLayoutInfo.iIIiIIIIii(""), PinPatternManagerNative.decode("")},
            {PreviewLayoutInfo.iIIiIIIIii(""), PinPatternManagerNative.decode("")},
            {PreviewLayoutInfo.iIIiIIIIii(""), PinPatternManagerNative.decode("")},
            {PreviewLayoutInfo.iIIiIIIIii(""), PinPatternManagerNative.decode("")},
            {PreviewLayoutInfo.iIIiIIIIii(""), PinPatternManagerNative.decode("")},
            {PreviewLayoutInfo.iIIiIIIIii(""), PinPatternManagerNative.decode("")},
            {PreviewLayoutInfo.iIIiIIIIii(""), PinPatternManagerNative.decode("")},
            {PreviewLayoutInfo.iIIiIIIIii(""), PinPatternManagerNative.decode("")}
    };

    /**
     * Called by the picker with the chosen values; puts the year and month into a JSON object as
     * strings and passes it to sendJsonResult. The day is logged but not sent. If building the
     * object throws, failure code -1 is reported instead.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    PLog.d(logTag, PreviewLayoutInfo.iIIiIIIIii("") + year + PinPatternManagerNative.decode("") + monthOfYear + PreviewLayoutInfo.iIIiIIIIii("") + dayOfMonth);
                    try{
                        JSONObject result = new JSONObject();
                        result.put(PinPatternManagerNative.decode(""),  ""+year);
                        result.put(PreviewLayoutInfo.iIIiIIIIii(""),  ""+ monthOfYear);
                        sendJsonResult(result);
                    }catch (Exception e){
                        Log.e(logTag, PinPatternManagerNative.decode(""));
                        notifyFailure(-1L, PreviewLayoutInfo.iIIiIIIIii(""));
                    }
                }
            };
   /**
    * Reached from the dialog's confirm button; sends the mappedLabel and extraText stored by
    * showClipboardDialog. A failure here is only logged, and notifyFailure is not called.
    */
   public DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            PLog.d(logTag,  ErrorResultParse.decode("")+dialog.toString());
            try{
                JSONObject result = new JSONObject();
                result.put(Const.decode(""),  mappedLabel);
                result.put(ErrorResultParse.decode(""),  extraText);
                sendJsonResult(result);
            }catch (Exception e){
                Log.e(logTag, Const.decode(""));
            }
        }
    };


    /**
     * Reached from the dialog's close button; the caller receives failure code -1 rather than a
     * result.
     */
    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            notifyFailure(-1L, HttpGetStringThread.decode(""));
        }
    };


    /**
     * Private, so the only instance is the one created by InnerInstanceClazz.
     */
    private DialogManager() { }

    /**
    * Clipboard 추출 팝업 보여주기
    * @param act Activity  현재 activity 객체를 넘겨 받음
    * @param resultListener 성공, 실패 callback 객체
    */
    public void showClipboardDialog(Activity act, ResultListener resultListener) {
        // Stored first, because every failure path and both dialog listeners run after this point.
        this.resultListener = resultListener;
        this.rawInput = Device.getInstance().getClipboardText(act);
        // An empty clipboard is reported as a failure with code -1.
        if("".equals(this.rawInput)){
            notifyFailure(-1L, PreviewLayoutInfo.iIIiIIIIii(""));
        }
        // Holds the status in slot 0, the code in slot 1 and the text in slot 2; every branch of
        // parseInput fills all three slots.
        String[] parsedData = parseInput(this.rawInput);
        // The dialog opens only when the text is non-empty and the status slot equals the empty
        // string; otherwise failure -1 is reported.
        if (this.rawInput.isEmpty() || !parsedData[0].equals("")) {
            notifyFailure(-1L, PreviewLayoutInfo.iIIiIIIIii(""));
        }else{
            this.selectedCode = parsedData[1];
            // The label is looked up with the code as found, not with the normalized form.
            this.normalizedCode = normalizeCode(parsedData[1]);
            this.mappedLabel = findLabelByCode(selectedCode);
            this.extraText = parsedData[2];
            // A new dialog is built on every call, and the manager's shared listener fields are
            // attached to it.
            ClipboardDialog cbDialog = new ClipboardDialog(act, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);

            cbDialog.setDismissListener(dismissListener);
            cbDialog.setCancelListener(cancelListener);
            // The window is placed at the bottom of the screen before the dialog is shown.
            Window window = cbDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            cbDialog.show();
            // Set after show because the text view exists only once onCreate has run, and show
            // triggers onCreate. The text is the normalized code and extraText joined by a decoded
            // separator.
            cbDialog.setClipboardText(this.normalizedCode + PinPatternManagerNative.decode("") + this.extraText);
        }
    }

    // Returns {status, code found in the text, matched remaining text}
    public String[] parseInput(String rawInput) {

        // A first pattern is tried and, failing that, a second. Separately, a table code is
        // searched for in the whole text. With no pattern match, the whole input minus one string
        // becomes the text. With a match, only the matched span is used. In every branch, a text
        // shorter than 10 characters empties all three slots.
        String[] parsedData = new String[3];

        // Both patterns are compiled again on every call.
        Pattern pattern = Pattern.compile(PinPatternManagerNative.decode(""));
        Matcher matcher = pattern.matcher(rawInput);

        boolean isExist = matcher.find();
        // The fallback is tried only when the first pattern finds nothing. The matcher then
        // belongs to whichever pattern ran last, and the span reads below depend on that.
        if (!isExist) {
            pattern = Pattern.compile(PreviewLayoutInfo.iIIiIIIIii(""));
            matcher = pattern.matcher(rawInput);
            isExist = matcher.find();
        }

        // Looked up in the full raw text, independent of whether a pattern matched.
        String mappingValue = findCodeInText(rawInput);

        if(!isExist){
            // Without a pattern match, the candidate text is the whole input with every occurrence
            // of the decoded string removed.
            String reMearger = rawInput.replace(PinPatternManagerNative.decode(""), "");
            if(!mappingValue.isEmpty()){
                parsedData[0] = "";
                parsedData[1] = mappingValue;
                // A remainder of 9 characters empties every slot, so the found code is dropped
                // too; a remainder of 12 keeps both the code and the text.
                if(reMearger == null || "".equals(reMearger) || reMearger.length() < 10){
                    parsedData[0] = "";
                    parsedData[1] = "";
                    parsedData[2] = "";
                }else{
                    parsedData[2] = reMearger;
                }
            }else{
                // No pattern match and no table code: slot 1 stays empty, and only the length rule
                // decides whether any text is kept.
                parsedData[0] = "";
                parsedData[1] = "";
                if(reMearger == null || "".equals(reMearger) || reMearger.length() < 10){
                    parsedData[0] = "";
                    parsedData[1] = "";
                    parsedData[2] = "";
                }else{
                    parsedData[2] = reMearger;
                }
            }
        }else if(!mappingValue.isEmpty()){
            // Pattern matched and a table code was found: the text comes only from the matched
            // span, not from the whole input.
            parsedData[0] = "";
            parsedData[1] = mappingValue;
            // The length check removes the string from one decoder, while the stored text below
            // removes the string from the other, so the checked length and the stored text can
            // differ.
            String ex = rawInput.substring(matcher.start(), matcher.end()).replace(PreviewLayoutInfo.iIIiIIIIii(""), "").trim();
            if(ex.length() < 10){
                parsedData[0] = "";
                parsedData[1] = "";
                parsedData[2] = "";
            }else{
                parsedData[2] = rawInput.substring(matcher.start(), matcher.end()).replace(PinPatternManagerNative.decode(""), "").trim();
            }
        }else{
            // Pattern matched but no table code was found: the same span rules apply, with slot 1
            // left empty.
            parsedData[0] = "";
            parsedData[1] = "";
            String ex = rawInput.substring(matcher.start(), matcher.end()).replace(PreviewLayoutInfo.iIIiIIIIii(""), "").trim();
            if(ex.length() < 10){
                parsedData[0] = "";
                parsedData[1] = "";
                parsedData[2] = "";
            }else{
                parsedData[2] = rawInput.substring(matcher.start(), matcher.end()).replace(PinPatternManagerNative.decode(""), "").trim();
            }
        }

        return parsedData;
    }

   /**
    * Year/Month Picker 팝업 보여주기 
    * @param act Activity  현재 activity 객체를 넘겨 받음
    * @param listener 성공, 실패 callback 객체
    */
    public void showPickerWithJson(Activity act, String initParamJson, ResultListener listener){
        // Stored before the picker is shown, so the date listener reports to this caller.
        this.resultListener = listener;
        String extYear = "";
        String extMonth = "";;
        // getString throws when a key is missing, so if the year is read but the month is absent,
        // extYear keeps its value and extMonth stays empty. Invalid JSON leaves both empty; either
        // way the error is only logged.
        try{
            JSONObject initParamObj = new JSONObject(initParamJson);
            extYear  = initParamObj.getString(PinPatternManagerNative.decode(""));
            extMonth = initParamObj.getString(PreviewLayoutInfo.iIIiIIIIii(""));
        }catch (Exception e){
            Log.e(logTag, PinPatternManagerNative.decode(""));
        }
        // The picker is shown even when parsing failed, with whatever year and month strings were
        // read.
        YearMonthPickerDialog dialog = new YearMonthPickerDialog(act,
                android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar,  extYear, extMonth);
        dialog.setOnDateSetListener(dateSetListener);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
    }


    /**
     * Year/Month Picker 팝업 보여주기
     * @param act Activity 현재 activity 객체를 넘겨 받음
     * @param listener 성공, 실패 callback 객체
     */
    public void showYearMonthPicker(Activity act, ResultListener listener){
        // Same as showPickerWithJson, except that no starting year or month is passed to the
        // picker.
        this.resultListener = listener;
        YearMonthPickerDialog dialog = new YearMonthPickerDialog(act, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setOnDateSetListener(dateSetListener);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    /**
     * The instance is created once, when this holder class is first initialized, which happens on
     * the first getInstance call.
     */
    private static class InnerInstanceClazz {
        private static final DialogManager instance = new DialogManager();
        public static DialogManager getInstance() {
            return instance;
        }
    }

    /**
     * Logs on every call and always returns the same instance.
     */
    public static DialogManager getInstance() {
        PLog.i(logTag, PreviewLayoutInfo.iIIiIIIIii(""));
        return DialogManager.InnerInstanceClazz.getInstance();
    }

    /**
     * Scans the table in order, and the first pair whose code equals the argument wins, so a
     * duplicated code resolves to its earliest label. With no match the result is the empty
     * string.
     */
    private String findLabelByCode(String code) {
        String value = "";
        for (String[] pair : mappingTable) {
            if (pair[1].equals(code)) {
                value = pair[0];
                break;
            }
        }
        if(value.isEmpty()){
            return "";
        }
        return value;
    }

    /**
     * Returns an empty string for null or one-character input. Otherwise, when the last two
     * characters match none of five decoded suffixes, a decoded suffix is appended; when they
     * match one, the code is returned as is.
     */
    private String normalizeCode(String code) {

        if (code == null) return "";
        if (code.length() < 2) return "";

        // For a code of length 5 this takes the characters at indices 3 and 4.
        String lastTwoDigits = code.substring(code.length() - 2, code.length());

        String value = code;

        if (!lastTwoDigits.equals(PreviewLayoutInfo.iIIiIIIIii("")) &&
                !lastTwoDigits.equals(PinPatternManagerNative.decode("")) &&
                !lastTwoDigits.equals(PreviewLayoutInfo.iIIiIIIIii("")) &&
                !lastTwoDigits.equals(PinPatternManagerNative.decode(""))&&
                !lastTwoDigits.equals(PreviewLayoutInfo.iIIiIIIIii(""))){
            value = code + PinPatternManagerNative.decode("");
        }

        return value;
    }

    /**
     * Returns the first table code, in table order, that occurs anywhere in the text. If two codes
     * appear, or one code contains another, the earlier table entry wins. With no match the result
     * is the empty string.
     */
    public String findCodeInText(String rawInput) {
        String value = "";
        for (String[] pair : mappingTable) {
            if (rawInput.contains(pair[1])) {
                value = pair[1];
                break;
            }
        }

        if(value.isEmpty()){
            return "";
        }

        return value;
    }
}
