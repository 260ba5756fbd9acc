package org.alvivik.mobile.ui.componenet;

// Events of a pattern input view: 0 input done (param = the node bytes), 1 too few nodes, 2 warning, others errors
public interface UIEventListener {
    void onUIEvent(int type, Object param);
}
