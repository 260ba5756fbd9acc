// Stand-in for the inzisoft camera OCR engine (com.inzisoft.mobile): the cipher settings.
package com.inzisoft.mobile.data;

public class CryptoParameter {
    int blockSize, paddingMode, chainingMode;

    public void setBlockSize(int blockSize) { this.blockSize = blockSize; }
    public void setBlockPaddingMode(int paddingMode) { this.paddingMode = paddingMode; }
    public void setChaningOperMode(int chainingMode) { this.chainingMode = chainingMode; }
}
