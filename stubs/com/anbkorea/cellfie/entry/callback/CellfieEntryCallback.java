// Stand-in for the Cellfie NFC pay engine's callback: how a card read or key update ended.
package com.anbkorea.cellfie.entry.callback;

public interface CellfieEntryCallback {
    void success();

    void fail();

    void execute();
}
