/*
 * Keeps a single process-wide instance whose construction checks a license file, loads two native
 * libraries from the app's library directory, and turns the license option text into a bit mask in
 * the static state. The state starts at -8010 and then holds either a negative error code or an OR
 * of feature flags. getLibraryState(flag) tests that mask for callers such as the protocol class,
 * so construction must succeed before any feature can report a non-negative state.
 */
package com.dalleria.ksw;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.dalleria.crypto.KSDerType;
import com.dalleria.crypto.KSNative;
import com.dalleria.crypto.ReqInfoBean;
import com.dalleria.license.RSLicenseChecker;

import java.io.File;

/**
 * 라이브러리를 로딩하고 라이선스에 따른 사용 권한을 적용하는 클래스.<br>
 * @see RSKSWICRProtocol
 */
public final class RSKSWLibrary {
    protected static String TAG_CERT = "CERT";
    protected static String TAG_EXTRA = "";
    protected static String TAG_SIGNATURE = "";
    protected static String TAG_KEY = "";
    protected static String TAG_ICRP = "ICRP";    
    private static final String CORE_LIB_FILE_NAME = "/libRSKSW_Android_Core.so";
    /**
     * Each flag is a single bit, so several can be combined in state.
     */
    protected static int FLAG_CERT = 0x0001;
    protected static int FLAG_SIGNATURE = 0x0004;
    protected static int FLAG_ICRP = 0x0008;    
    protected static int FLAG_KEY = 0x0010;
    protected static int FLAG_EXTRA = 0x0020;
    protected static int FLAG_NONE = 0x0000;
    /** 파일 암호화(RSKSWFileManager) 기능 플래그 */
    protected static int libraryId = FLAG_EXTRA;
    
    Context appContext = null;

    public static synchronized int initJniLib(Context context) throws RSKSWException {
        int ret = 0;        
        // Stores the core library path in RSKSWCertManager's static field before checking that the
        // file exists.
        RSKSWCertManager.InnerNativeLibraryPath = getLibraryDirAPI(context) + CORE_LIB_FILE_NAME;        

        File coreLibFile = new File(RSKSWCertManager.InnerNativeLibraryPath);
        // checkErrorCode throws for any negative code, so each failed step stops setup and leaves
        // its code in state.
        if( coreLibFile.exists() == false) {
            checkErrorCode(-8022);
        }
        
        // for CMVP
        String pathCMVP= getLibraryDirAPI(context) + ReqInfoBean.decryptString("") + "KeySharpCryptoV1_3" + KSDerType.decryptString("");
        File cmvpLibFile = new File(pathCMVP);
        if( cmvpLibFile.exists() == false) {
            checkErrorCode(-8021);
        }
        RSKSWLog.i("raon", ReqInfoBean.decryptString("") + pathCMVP);

        // The CMVP module is initialised before the core library; a non-zero return gives -8023.
        if (0 != KSNative.getInstance().initCmvp(pathCMVP)) {
            checkErrorCode(-8023);
        }
        
        RSKSWLog.i("raon", KSDerType.decryptString("") + RSKSWCertManager.InnerNativeLibraryPath);
        // A non-zero result throws -8024, so reaching the return means ret is 0.
        ret = KSNative.getInstance().initCoreLib(RSKSWCertManager.InnerNativeLibraryPath);        
        if( ret != 0){
            checkErrorCode(-8024);
        }
        
        return ret;
    }

    private static void checkErrorCode(int errorCode) throws RSKSWException {
        // Stores a negative code in state before throwing, so getLibraryState later reports why
        // setup failed; a code of zero or more changes nothing.
        if(errorCode < 0)
        {
            state = errorCode;
            if(state < 0)
                throw new RSKSWException(state);
        }
    }
    
    private void applyLicenseFlags(String lic) throws RSKSWException {
        // state is reset to 0 and rebuilt from the license text, each tag found setting its flag
        // bit; null or empty text leaves state at 0.
        state = 0;
        if(lic != null && lic.length() > 0)
        {
            if (lic.contains(TAG_CERT))
                state |= FLAG_CERT;

            if (lic.contains(TAG_SIGNATURE))
                state |= FLAG_SIGNATURE;

            if (lic.contains(TAG_ICRP))
                state |= FLAG_ICRP;         
             
            if (lic.contains(TAG_KEY))
                state |= FLAG_KEY;

            if (lic.contains(TAG_EXTRA))
                state |= FLAG_EXTRA;

            if( state == 0 )
                state = -8012;
        }
        
        RSKSWLog.e(ReqInfoBean.decryptString(""), KSDerType.decryptString("") + String.format(ReqInfoBean.decryptString(""), state));        
    }

    /**
     * Shared by all callers; it stays -8010 until construction either sets the license flags or
     * records an error code.
     */
    protected static int state = -8010;
    private static RSKSWLibrary instance = null;

    private RSKSWLibrary(Context context) throws RSKSWException {     
        this.appContext = context;        

        String license;
 
        // Order matters: license file check, second license check, native library load, then
        // flags; a failure at any step throws before the license flags are applied.
        RSLicenseChecker lc = RSLicenseChecker.getInstance(context);
        int ret = lc.checkLicenseFile(ReqInfoBean.decryptString(""));
        Log.e("raon", KSDerType.decryptString("") + ret);
        
        checkErrorCode(ret);
        boolean ret2 = lc.doubleCheckLicense();
        if( false == ret2 ) {
            checkErrorCode(-8011);
        }
        Log.e(ReqInfoBean.decryptString(""), KSDerType.decryptString("") + ret2);

        initJniLib(this.appContext);

        license = lc.getSchema_Options();
        applyLicenseFlags(license); 
    }

    /**
     * RSKSWLibrary 싱글턴(singleton) 인스턴스를 반환하는 메소드 입니다.<br>
     * 생성 중 오류가 발생하면 스택 트레이스를 남기고 null 을 반환합니다.<br>
     * @param context 컨텍스트
     * @return RSKSWLibrary 인스턴스
     */  
    public static synchronized RSKSWLibrary getInstance(Context context) {
        // A failed construction leaves instance null, so the next call retries the whole setup.
        if(instance == null) {
            try {
                instance = new RSKSWLibrary(context);               
            } catch (RSKSWException e) {                
                instance = null;
                RSKSWLog.printStackTrace(e);                
            }
        }
        
        return instance;
    }

    /**
     * 라이브러리를 사용할 수 있는 상태인 지 확인하여 ErrorCode 반환하는 메소드 입니다.<br>
     * @param flag 확인할 모듈 플래그 값
     * @return 라이브러리 사용 가능 에러 코드
     */
    public static int getLibraryState(int flag) {
    	// For example, state 0x0009 with flag 0x0008 returns 0x0008, with flag 0x0010 returns
    	// -8013, and with flag 0 returns 0x0009; a negative state is returned unchanged.
    	int ret  = state;  
    	
        if(ret >= 0) {     
        	if(flag != 0) {
                if((state & flag) == flag) {
                    ret = state & flag;
                } else {
                	ret = -8013;
                }
            }
        }  

        return ret;
    }
    
    public static String getLibraryDirAPI(Context context) {
        // From API level 9 the app's nativeLibraryDir is used; older levels fall back to dataDir
        // with a fixed suffix.
        if (Build.VERSION.SDK_INT >= 9 ) {
            return context.getApplicationContext().getApplicationInfo().nativeLibraryDir + ReqInfoBean.decryptString("");
        } 
        else { 
            return context.getApplicationInfo().dataDir + KSDerType.decryptString("");
        } 
    }
}
