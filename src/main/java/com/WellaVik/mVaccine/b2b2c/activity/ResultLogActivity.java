package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

// The result of a scan: the threat found ("package", "type" extras) and removing it
public class ResultLogActivity extends Activity {
    public static final String EXTRA_PACKAGE = "package";
    public static final String EXTRA_TYPE = "type";
    String resultInfo = "";
    String reportId = "";
    int confirmState;
    int patchState;
    boolean flagEnabled;
    boolean dismissedByUser;
    PopupWindow popup;
    AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reportId = String.valueOf(getIntent().getStringExtra(EXTRA_PACKAGE));
        resultInfo = reportId + " " + getIntent().getStringExtra(EXTRA_TYPE);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView info = new TextView(this);
        info.setText(resultInfo);
        layout.addView(info);
        Button cure = new Button(this);
        cure.setOnClickListener(new ResultLogCureListener(this));
        layout.addView(cure);
        setContentView(layout);
        ResultHost host = new ResultHost(this);
        TextView close = new TextView(this);
        close.setOnClickListener(new HolderDismissListener(host));
        popup = new PopupWindow(close);
        dialog = new AlertDialog.Builder(this).setMessage(resultInfo)
                .setPositiveButton(android.R.string.ok, new CureConfirmListener(host))
                .setNeutralButton(android.R.string.copy, new FlagSettingListener(host))
                .setNegativeButton(android.R.string.cancel, new CureResultDialogListener(host))
                .create();
    }

    // Asks the system to uninstall the threat, then offers to finish or patch
    void cureApp() {
        startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + reportId)));
        ResultHost host = new ResultHost(this);
        dialog = new AlertDialog.Builder(this).setMessage(resultInfo)
                .setPositiveButton(android.R.string.ok, new HolderRemoveListener(host))
                .setNeutralButton(android.R.string.copy, new HolderPatchListener(host))
                .setNegativeButton(android.R.string.cancel, new HolderFinishListener(host))
                .show();
    }
}
