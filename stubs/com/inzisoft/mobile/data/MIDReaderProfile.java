// Stand-in for the inzisoft camera OCR engine (com.inzisoft.mobile): the engine's settings.
package com.inzisoft.mobile.data;

public class MIDReaderProfile {
    public static final int ENC_MODE_AES256 = 1;

    private static final MIDReaderProfile INSTANCE = new MIDReaderProfile();

    public boolean DEBUGABLE;
    public boolean SAVE_IMAGE;
    public boolean NEED_ENC_IMAGE_DATA;
    public boolean NEED_ENC_TEXT_DATA;
    public boolean SET_USE_MANUAL_CROP;
    public boolean SET_USER_SCREEN_PORTRAIT;
    public String ENC_FILE_NAME = "";
    public int ENCRYPT_MODE_TYPE;
    public boolean NO_RRN;
    public boolean SAVE_IMAGE_MODE;
    public boolean CHECK_VALIDATION;
    public int PASS_FRAMES_PER_USE = 1;
    public boolean FIND_EDGE_ON_PREVIEW;
    public int OCR_SUITABLE_SENSITIVITY;
    public boolean USE_DEEP_LEARNING_AUTO_CROP;
    public CryptoParameter ENC_PARAM;

    public static MIDReaderProfile getInstance() {
        return INSTANCE;
    }
}
