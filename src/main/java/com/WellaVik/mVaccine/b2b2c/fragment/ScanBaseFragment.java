package com.WellaVik.mVaccine.b2b2c.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.WellaVik.mVaccine.b2b2c.util.ScanJob;

import java.util.ArrayList;

// The scan page of the UI scan: runs the scan and, when it ends, moves on to the result page
public class ScanBaseFragment extends Fragment {
    public static final String ARG_MODE = "mode";
    public static final String ARG_IDS = "ids";
    static ArrayList lastThreats = new ArrayList();
    final ScanBaseFragment host = this;
    final String logTag = getClass().getSimpleName();
    ScanJob logger;
    TextView status;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        status = new TextView(getActivity());
        return status;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!runsScan()) {
            return;
        }
        logger = new ScanJob(getActivity(), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == ScanJob.PROGRESS) {
                    status.setText(msg.arg1 + "/" + msg.arg2);
                } else if (msg.what == ScanJob.FINISHED && !logger.stopped) {
                    lastThreats = (ArrayList) msg.obj;
                    new Handler(Looper.getMainLooper()).post(new SetFragmentRunnable(ScanBaseFragment.this, 1, 0, new int[0]));
                }
            }
        });
        logger.start();
    }

    boolean runsScan() {
        return true;
    }

    @Override
    public void onStop() {
        new ScanLogThread(this).start();
        super.onStop();
    }
}
