/*
 * Holds string constants naming the request and response message types at two levels, ASM and
 * authenticator, covering registration, authentication or signing, deregistration, info queries
 * and settings. It also holds a boolean flag fixed to false and the name of a bulk text file.
 */
package com.dalleria.oms.auth.utility;

public class FidoMessageTypes {
    public static final boolean FLAG_OFF = false;
    public final static String ASM_REG_REQ = "AsmRegReq";
    public final static String ASM_REG_RESP = "AsmRegResp";
    public final static String ASM_AUTH_REQ = "AsmAuthReq";
    public final static String ASM_AUTH_RESP = "AsmAuthResp";
    public final static String ASM_DEREG_REQ = "AsmDeregReq";
    public final static String ASM_DEREG_RESP = "AsmDeregResp";
    public final static String ASM_GET_REGS_REQ = "AsmGetRegsReq";
    public final static String ASM_GET_REGS_RESP = "AsmGetRegsResp";
    public final static String ASM_GET_INFO_REG = "AsmGetInfoReg";
    public final static String ASM_GET_INFO_RESP = "AsmGetInfoResp";
    public final static String ASM_OPEN_SETTINGS_RESP = "AsmOpenSettingsResp";
    public final static String ASM_OPEN_SETTINGS_REQ = "AsmOpenSettingsReq";

    /**
     * The authenticator-level names mirror the ASM set, except that Sign stands in place of Auth
     * and there is no pair for getting registrations.
     */
    public final static String AUTHNR_REG_REQ = "AuthnrRegReq";
    public final static String AUTHNR_REG_RESP = "AuthnrRegResp";
    public final static String AUTHNR_SIGN_REQ = "AuthnrSignReq";
    public final static String AUTHNR_SIGN_RESP = "AuthnrSignResp";
    public final static String AUTHNR_DEREG_REQ = "AuthnrDeregReq";
    public final static String AUTHNR_DEREG_RESP = "AuthnrDeregResp";
    public final static String AUTHNR_GET_INFO_REQ = "AuthnrGetInfoReq";
    public final static String AUTHNR_GET_INFO_RESP = "AuthnrGetInfoResp";
    public final static String AUTHNR_OPEN_SETTINGS_RESP = "AuthnrOpenSettingsResp";
    public final static String AUTHNR_OPEN_SETTINGS_REQ = "AuthnrOpenSettingsReq";
    public final static String BULK_FILE_NAME = "bulk.txt";
}
