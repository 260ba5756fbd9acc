package com.WellaVik.mVaccine.b2b2c.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

// The finish page: how many threats the scan found; its buttons close the UI scan
public class UiScanFinishFragment extends ScanBaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView count = new TextView(getActivity());
        count.setText(String.valueOf(lastThreats.size()));
        layout.addView(count);
        Button done = new Button(getActivity());
        done.setOnClickListener(new FinishButtonListener(this));
        layout.addView(done);
        Button close = new Button(getActivity());
        close.setOnClickListener(new FinishClickListener(this));
        layout.addView(close);
        return layout;
    }

    @Override
    boolean runsScan() {
        return false;
    }

    void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
