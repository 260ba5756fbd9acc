/*
 * Holds the file-system locations of certificate folders under one fixed NPKI root on external
 * storage. Most paths are built by joining strings to the root, so they move with it. Absolute
 * paths, root-relative forms, bare folder names and per-folder USER paths are separate constants,
 * and callers pick the one they need.
 */
package com.dalleria.mvaccine.crypto;

public interface CertSource {

    public final static String NPKI_ROOT_PATH = "/sdcard/NPKI";

    /**
     * Each folder path is the root plus one subfolder. For example, NPKI_ROOT_PATH + "/KICA" gives
     * /sdcard/NPKI/KICA, so changing the root moves all six.
     */
    public final static String SIGNKOREA_PATH = NPKI_ROOT_PATH + "/SignKorea";
    public final static String KICA_PATH = NPKI_ROOT_PATH + "/KICA";
    public final static String ZENBEVEX_PATH = NPKI_ROOT_PATH + "/zenbevex";
    public final static String KISA_PATH = NPKI_ROOT_PATH + "/KISA";
    public final static String CROSSCERT_PATH = NPKI_ROOT_PATH + "/CrossCert";
    public final static String TRADESIGN_PATH = NPKI_ROOT_PATH + "/TradeSign";

    /**
     * These relative forms leave out the /sdcard prefix, so callers must join them to a base
     * directory themselves. Only four folders have one.
     */
    public final static String SIGNKOREA_NPKI_PATH = "NPKI" + "/SignKorea";
    public final static String ZENBEVEX_NPKI_PATH = "NPKI" + "/zenbevex";
    public final static String CROSSCERT_NPKI_PATH = "NPKI" + "/CrossCert";
    public final static String TRADESIGN_NPKI_PATH = "NPKI" + "/TradeSign";

    public final static String SIGNKOREA_NAME = "SignKorea";
    public final static String KICA_NAME = "KICA";
    public final static String ZENBEVEX_NAME = "zenbevex";
    public final static String KISA_NAME = "KISA";
    public final static String CROSSCERT_NAME = "CrossCert";
    public final static String TRADESIGN_NAME = "TradeSign";

    /**
     * These are the USER subfolders of five folders. KISA_PATH has no USER variant here.
     */
    public final static String SIGNKOREA_USER_PATH = SIGNKOREA_PATH + "/USER";
    public final static String KICA_USER_PATH = KICA_PATH + "/USER";
    public final static String ZENBEVEX_USER_PATH = ZENBEVEX_PATH + "/USER";
    public final static String CROSSCERT_USER_PATH = CROSSCERT_PATH + "/USER";
    public final static String TRADESIGN_USER_PATH = TRADESIGN_PATH + "/USER";

    public final static String USER_DIR_NAME = "USER";

    public final static String EMPTY_PATH_F = "";
    public final static String EMPTY_PATH_G = "";
    public final static String EMPTY_PATH_I = "";
    public final static String EMPTY_PATH_J = "";
    public final static String EMPTY_PATH_L = "";
    public final static String EMPTY_PATH_R = "";
    
    /**
     * This path is written as a full literal rather than built from NPKI_ROOT_PATH, so it will not
     * follow a change to the root constant.
     */
    public final static String NCASIGN_USER_PATH = "/sdcard/NPKI/NCASign/USER";
}
