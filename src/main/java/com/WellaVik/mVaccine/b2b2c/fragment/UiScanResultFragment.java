package com.WellaVik.mVaccine.b2b2c.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

// The result page: the threats found, each with a box; "all" ticks every box; the button goes to the finish page
public class UiScanResultFragment extends ScanBaseFragment {
    ScanListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        adapter = new ScanListAdapter(getActivity(), lastThreats);
        CheckBox all = new CheckBox(getActivity());
        all.setOnCheckedChangeListener(new CheckAllListener(this, adapter));
        layout.addView(all);
        ListView list = new ListView(getActivity());
        list.setAdapter(adapter);
        layout.addView(list);
        Button next = new Button(getActivity());
        next.setOnClickListener(v -> new Handler(Looper.getMainLooper()).post(new SetFragmentRunnable(this, 2, 0, new int[0])));
        layout.addView(next);
        return layout;
    }

    @Override
    boolean runsScan() {
        return false;
    }
}
