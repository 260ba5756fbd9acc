/*
 * Callback for the end of a search: either a failure, or the found items together with the keyword
 * that was searched.
 */
package com.welsarex.psf.sdsi.nativeex.daummap;

import java.util.List;

public interface OnFinishSearchListener {
    void onSearchFailed();

    void onSearchFinished(List<Item> itemList, String inputKeyword);
}
