package com.solrelia.smartmedic;

// Told when a remote-control display appears or goes
public interface RmListener {
    void onCompleted(int code);
}
