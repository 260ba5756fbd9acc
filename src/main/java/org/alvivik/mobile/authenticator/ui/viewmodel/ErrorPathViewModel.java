package org.alvivik.mobile.authenticator.ui.viewmodel;

// Whether the pattern view shows the drawn path as an error path
public class ErrorPathViewModel {
    private final boolean errorPath;

    public ErrorPathViewModel(boolean errorPath) {
        this.errorPath = errorPath;
    }

    public boolean isErrorPath() {
        return errorPath;
    }
}
