/*
 * Keeps at most one transparent, non-cancelable progress dialog for the app and counts how many
 * callers are waiting on it. show and acquire create the dialog only when none exists; otherwise
 * they only raise the count. release lowers the count and dismisses the dialog when the last
 * holder leaves. forceDismiss drops the dialog at once, and ensureShown recreates it or shrinks
 * the count to one. The dialog field and the static count are shared by every caller of the single
 * instance, so each show or acquire should be paired with one release.
 */
package com.welsarex.psf.sdsi.nativeex.progress;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.welsarex.psf.sdsi.R;
import com.welsarex.psf.sdsi.nativeex.NativeBase;
import com.welsarex.psf.sdsi.nativeex.network.Const;
import com.nortevia.xecure.certshare.qrcode.view.PreviewLayoutInfo;

import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.MainActivity;

/**
 * 모바일용 프로그래스 다이얼로그 Manager
 */
public class ProgressDialogManager extends NativeBase {
    private static final String logTag = "";

    private ProgressDialog progressDialog;
    /**
     * Outstanding show or acquire calls. Trace: show, show, release, release gives 1, 2, 1, 0, and
     * only the last release dismisses the dialog.
     */
    private static int dialogRefCount = 0;

    /**
     * The JVM initializes INSTANCE when getInstance first touches this holder, so the single
     * instance is created lazily without explicit locking.
     */
    private static class InnerInstanceClazz {
        private static final ProgressDialogManager INSTANCE = new ProgressDialogManager();
        public static ProgressDialogManager getInstance() {
            return INSTANCE;
        }
    }

    public static ProgressDialogManager getInstance() {
        PLog.i(logTag, Const.decryptString(""));
        return InnerInstanceClazz.getInstance();
    }

    private ProgressDialogManager() {

    }

    /**
     * The context must be an Activity, otherwise the cast throws. Returns the count after this
     * call.
     */
    public int show(Context context) {
        Activity activity = (Activity) context;
        if ( activity.isFinishing() ) {
            // 호출한 화면이 종료 중이면 최상위 화면에 다이얼로그를 띄운다
            if ( progressDialog == null ) {
                // The top activity is cast to MainActivity. When a dialog already exists only the
                // count rises, and the early return skips the debug log.
                MainActivity mainActivity = (MainActivity) ActivityHistoryManager.getInstance().getTopActivity();
                progressDialog = new ProgressDialog(mainActivity);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                progressDialog.show();
            }
            return ++dialogRefCount;
        }

        // A null dialog with a positive count arises after acquire ran on a finishing activity;
        // the dialog is created now and the earlier holders stay counted.
        if ( progressDialog == null && dialogRefCount > 0 ) {
            if ( !activity.isFinishing() ) {
                progressDialog = new ProgressDialog(context);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                progressDialog.show();
            }
            dialogRefCount++;
        } else if (progressDialog == null && dialogRefCount == 0){
            if ( !activity.isFinishing() ){
                progressDialog = new ProgressDialog(context);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                progressDialog.show();
            }
            dialogRefCount = 1;
        }
        else{
            dialogRefCount++;
        }
        PLog.d(logTag, Const.decryptString("")+dialogRefCount);

        return dialogRefCount;
    }

    /**
     * Dismisses regardless of the count and resets it to 0. With no dialog the count is left
     * unchanged.
     */
    public int forceDismiss() {
        if ( progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
            dialogRefCount = 0;
        }

        PLog.d(logTag, Const.decryptString("")+dialogRefCount);
        return dialogRefCount;
    }

    /**
     * Dismisses only at count 1 and just decrements above 1. With no dialog nothing changes, so
     * the count stays until a later call creates the dialog.
     */
    public int release() {
        if( progressDialog != null && dialogRefCount == 1 ){

            progressDialog.dismiss();
            progressDialog = null;
            dialogRefCount = 0;
        }
        else if ( progressDialog != null && dialogRefCount > 1 ){
            dialogRefCount--;
        }

        PLog.d(logTag, PreviewLayoutInfo.iIIiIIIIii("")+dialogRefCount);
        return dialogRefCount;
    }

    /**
     * Counts like show, but with no top-activity fallback: on a finishing activity no dialog is
     * made, yet the count still rises.
     */
    public int acquire(Context context) {
        if ( progressDialog == null && dialogRefCount > 0 ) {
            if ( !((Activity) context).isFinishing() ) {
                progressDialog = new ProgressDialog(context);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                progressDialog.show();
            }
            dialogRefCount++;
        }  else if (progressDialog == null && dialogRefCount == 0){
            if ( !((Activity) context).isFinishing() ){
                progressDialog = new ProgressDialog(context);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                progressDialog.show();
            }
            dialogRefCount = 1;
        }
        else{
            dialogRefCount++;
        }

        PLog.d(logTag, PreviewLayoutInfo.iIIiIIIIii("")+dialogRefCount);
        return dialogRefCount;
    }

    /**
     * With no dialog it delegates to show, which returns the new count. With a dialog and a count
     * above 1 the count is cut to 1, so one release dismisses it; for example, 3 becomes 1.
     */
    public int  ensureShown(Context context){
        if ( progressDialog == null ) {
            dialogRefCount = show(context);
        }
        else if ( progressDialog != null && dialogRefCount > 1 ) {
            dialogRefCount = 1;
        }
        PLog.d(logTag, PreviewLayoutInfo.iIIiIIIIii("")+dialogRefCount);
        return dialogRefCount;
    }

    /**
     * 제목 : Getting number of references to this show dialog<br>
     * 설명 : Getting number of references to this show dialog<br>
     *
     * @return int
     */
    public int getCount(){
        return dialogRefCount;
    }


    /**
     * requestWindowFeature must precede setContentView. setCancelable(false) stops back presses,
     * so only release or forceDismiss close it.
     */
    private class ProgressDialog extends Dialog {
        public ProgressDialog(Context context) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_progress);
            setCancelable(false);
        }
    }

}
