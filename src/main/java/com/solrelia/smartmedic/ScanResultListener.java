package com.solrelia.smartmedic;

import java.util.ArrayList;

// Told the threats a finished scan found: one map a threat, "package" and "type"
public interface ScanResultListener {
    void onScanComplete(ArrayList arraylist);
}
