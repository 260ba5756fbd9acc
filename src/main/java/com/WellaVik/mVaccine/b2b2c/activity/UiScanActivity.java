package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;
import com.WellaVik.mVaccine.b2b2c.fragment.ScanBaseFragment;
import com.WellaVik.mVaccine.b2b2c.fragment.UiScanFinishFragment;
import com.WellaVik.mVaccine.b2b2c.fragment.UiScanResultFragment;

// The UI scan: a scan page, then the result list, then the finish page
public class UiScanActivity extends Activity {
    public static final int PAGE_SCAN = 0;
    public static final int PAGE_RESULT = 1;
    public static final int PAGE_FINISH = 2;
    public static final int CONTAINER_ID = 0x7f0a7001;
    public final String tag = UiScanActivity.class.getSimpleName();
    IMvcIsolService service;
    boolean connected;
    int page = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button version = new Button(this);
        version.setOnClickListener(new VersionDialogListener(this));
        layout.addView(version);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        layout.addView(container);
        setContentView(layout);
        setFragment(PAGE_SCAN, 0, new int[0]);
    }

    // Shows the page; mode and ids go to the page as its arguments
    public void setFragment(int page, int mode, int[] ids) {
        ScanBaseFragment fragment = page == PAGE_RESULT ? new UiScanResultFragment()
                : page == PAGE_FINISH ? new UiScanFinishFragment() : new ScanBaseFragment();
        Bundle args = new Bundle();
        args.putInt(ScanBaseFragment.ARG_MODE, mode);
        args.putIntArray(ScanBaseFragment.ARG_IDS, ids);
        fragment.setArguments(args);
        this.page = page;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(CONTAINER_ID, fragment);
        transaction.commitAllowingStateLoss();
    }

    public int getPage() {
        return page;
    }
}
