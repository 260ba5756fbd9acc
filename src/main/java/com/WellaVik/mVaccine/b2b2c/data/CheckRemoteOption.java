package com.WellaVik.mVaccine.b2b2c.data;

// Settings of the remote-control check the app runs whenever a screen comes to the front
public final class CheckRemoteOption {
    public final boolean useBlackWindow;
    public final boolean asyncCheck;
    public final boolean useCkRmUpdate;
    public final String ckRmUpdateUrl;
    public final boolean internalCheck;

    CheckRemoteOption(Builder builder) {
        useBlackWindow = builder.useBlackWindow;
        asyncCheck = builder.asyncCheck;
        useCkRmUpdate = builder.useCkRmUpdate;
        ckRmUpdateUrl = builder.ckRmUpdateUrl;
        internalCheck = builder.internalCheck;
    }

    // Hidden-string holder: returns its argument unchanged
    public static String decode(String value) {
        return value;
    }

    public static final class Builder {
        boolean useBlackWindow;
        boolean asyncCheck;
        boolean useCkRmUpdate;
        String ckRmUpdateUrl;
        boolean internalCheck;

        public Builder setUseBlackWindow(boolean value) {
            useBlackWindow = value;
            return this;
        }

        public Builder setAsyncCheck(boolean value) {
            asyncCheck = value;
            return this;
        }

        public Builder setUseCkRmUpdate(boolean value) {
            useCkRmUpdate = value;
            return this;
        }

        public Builder setCkRmUpdateUrl(String value) {
            ckRmUpdateUrl = value;
            return this;
        }

        public Builder setInternalCheck(boolean value) {
            internalCheck = value;
            return this;
        }

        public CheckRemoteOption build() {
            return new CheckRemoteOption(this);
        }
    }
}
