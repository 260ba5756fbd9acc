/*
 * Holds string constants naming certificate store locations: relative directory paths under NPKI,
 * absolute paths under /sdcard/NPKI, per-store USER subdirectories and bare store names. As
 * interface fields, every value is implicitly public static final.
 */
package com.dalleria.oms.auth.utility.crypto;

public interface CertStoreConstants {
   /**
    * Each relative *_PATH here is "NPKI/" plus the matching *_NAME value.
    */
   String CROSS_CERT_PATH = "NPKI/CrossCert";
   String ZENBEVEX_PATH = "NPKI/zenbevex";
   String EMPTY_STRING_C = "";
   String EMPTY_STRING_D = "";
   String ZENBEVEX_SDCARD_PATH = "/sdcard/NPKI/zenbevex";
   String TRADESIGN_PATH = "NPKI/TradeSign";
   String TRADESIGN_SDCARD_PATH = "/sdcard/NPKI/TradeSign";
   /**
    * Each *_SDCARD_PATH is NPKI_SDCARD_PATH + "/" + its *_NAME value, and a *_USER_SDCARD_PATH
    * adds "/" + USER_DIR to the matching *_SDCARD_PATH where one is defined.
    */
   String ZENBEVEX_USER_SDCARD_PATH = "/sdcard/NPKI/zenbevex/USER";
   String CROSSCERT_SDCARD_PATH = "/sdcard/NPKI/CrossCert";
   String EMPTY_STRING_I = "";
   String EMPTY_STRING_J = "";
   String TRADESIGN_USER_SDCARD_PATH = "/sdcard/NPKI/TradeSign/USER";
   String USER_DIR = "USER";
   String ZENBEVEX_NAME = "zenbevex";
   String SIGNKOREA_NAME = "SignKorea";
   String CROSSCERT_NAME = "CrossCert";
   String KICA_USER_SDCARD_PATH = "/sdcard/NPKI/KICA/USER";
   String NCASIGN_USER_SDCARD_PATH = "/sdcard/NPKI/NCASign/USER";
   String CROSSCERT_USER_SDCARD_PATH = "/sdcard/NPKI/CrossCert/USER";
   String KICA_SDCARD_PATH = "/sdcard/NPKI/KICA";
   String KICA_NAME = "KICA";
   String SIGNKOREA_SDCARD_PATH = "/sdcard/NPKI/SignKorea";
   String EMPTY_STRING_S = "";
   String KISA_SDCARD_PATH = "/sdcard/NPKI/KISA";
   String NPKI_SDCARD_PATH = "/sdcard/NPKI";
   String TRADESIGN_NAME = "TradeSign";
   String SIGNKOREA_PATH = "NPKI/SignKorea";
   String SIGNKOREA_USER_SDCARD_PATH = "/sdcard/NPKI/SignKorea/USER";
   String EMPTY_STRING_Y = "";
   String KISA_NAME = "KISA";
}
