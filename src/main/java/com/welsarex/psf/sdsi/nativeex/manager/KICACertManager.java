/*
 * Connects web-view requests about digital-signature certificates to a CMP client library. It
 * covers checking a stored certificate's password, checking a new password against policy,
 * issuing, recovering, updating, renewing and revoking certificates, and finding a stored
 * certificate. Each request carries a callbackId, and results go back through
 * InterfaceManager.loadResponseUrl with a numeric code and up to two strings. Passwords arrive
 * encrypted and are decrypted with RaonKeypad before use. Network work runs on a new thread per
 * call, each opening its own CMPConnection to a chosen host and serverPort(). All file paths are
 * built under storageRoot, which the singleton's constructor fixes once, and most are checked with
 * isInsideStorage before use.
 */
package com.welsarex.psf.sdsi.nativeex.manager;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.welsarex.psf.sdsi.nativeex.contacts.ContactData;
import com.welsarex.psf.sdsi.nativeex.daummap.ViewToBitmap;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FingerManager;
import com.welsarex.psf.sdsi.nativeex.fido.manager.PinPatternManager;
import com.welsarex.psf.sdsi.nativeex.fido.networkdata.ResponseData;
import com.welsarex.psf.sdsi.nativeex.keypad.RaonKeypad;
import com.welsarex.psf.sdsi.nativeex.util.Utils;
import com.kica.android.util.CMPUtil;
import com.kica.android.util.CommonUtil;
import com.sg.welleza.api.SGAPI;
import com.sg.welleza.api.cmp.CMPConnection;
import com.sg.welleza.api.cmp.CMPEventListener;
import com.sg.welleza.api.cmp.CMPException;
import com.sg.welleza.api.cmp.UserInfo;
import com.sg.welleza.api.cmp.cmd.Initialization;
import com.sg.welleza.api.cmp.cmd.KeyRecovery;
import com.sg.welleza.api.crypto.SGFile;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGKeyPairGenerator;
import com.nortevia.xecure.XecureSmart;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

// Webview에서 전자서명 관련 요청을 처리하고 그 결과를 전달하는 Interface class
public class KICACertManager {
    
    /**
     * Tag passed to every Log call in this class.
     */
    private static final String logTag = "";
    /**
     * Created lazily by getInstance, so the Context of the first call decides storageRoot for
     * every later caller.
     */
    private static KICACertManager instance;
    
    private final String certFileExtPfx = "";
    private final String pfxFileExt = "";
    
    // the CA's port: setting kica.cmp.port, read at each connection
    private int serverPort() {
        // Integer.getInteger reads a JVM system property and returns the default when the property
        // is missing or is not a decimal integer. For example, "5000" gives 5000, while "abc" or
        // no property gives 4502.
        return Integer.getInteger("kica.cmp.port", 4502);
    }

    // 지갑 다운받을 때 사용하는 파일 시스템 경로
    private String storageRoot;


    //ErrorCode 정의
    public final int resultCode0 = 0;
    /**
     * Result codes sent as the second argument of loadResponseUrl. 1000 is a failed password
     * policy check, 1001 is empty input, 1002 and 1008 are I/O failures, and 1003 is a CA or
     * file-move failure. 1004 and 1007 are unexpected exceptions, 1005 and 1006 are
     * certificate-read and private-key-decrypt failures, 1009 is a path that cannot be found or
     * resolved, and 1010 is a duplicated folder. 1100 is issueCertificate's cleaned generic error.
     * Some branches pass the literals 0 and 1003 instead of these fields.
     */
    public final int resultCode1000 = 1000;
    public final int resultCode1001 = 1001;
    public final int resultCode1002 = 1002;
    public final int resultCode1003 = 1003;
    public final int resultCode1004 = 1004;
    public final int resultCode1005 = 1005;
    public final int resultCode1006 = 1006;
    public final int resultCode1007 = 1007;
    public final int resultCode1008 = 1008;
    public final int resultCode1009 = 1009;
    public final int resultCode1010 = 1010;
    public final int resultCode1100 = 1100;
    /**
     * Placeholder strings for the message arguments of loadResponseUrl. issueCertificate tests its
     * inputs against defaultTextC, while recoverCertificate tests against the literal "".
     */
    public final String defaultTextA = "";
    public final String defaultTextB = "";
    public final String defaultTextC = "";
    public final String defaultTextD = "";

    /**
     * RSA-style modulus length given to every key pair generated here, for both the signing pair
     * and the key-management pair.
     */
    public final int keySizeBits = 2048;

    static {
        // Runs once when the class is loaded, before the constructor or any SG key, file or CMP
        // call in this class can run.
        SGAPI.init();
    }

    /**
     * 인증서 비밀번호 확인
     * @param password 암호화된 인증서 비밀번호
     * @param subjectDN 사용자명
     */
    public void checkCertificatePassword(String callbackId, String password, String subjectDN) {
        // Proves the password by loading the stored signing key with it. A wrong password surfaces
        // as an exception while the private key is read, not as a boolean.
        UserInfo userInfo = new UserInfo();
        String orgName = CommonUtil.getOrgName(subjectDN);
        // The certificate folder is storageRoot, then the organisation part that
        // CommonUtil.getOrgName takes from subjectDN, then subjectDN itself, with fixed pieces in
        // between.
        String certPath = storageRoot + orgName + PinPatternManager.decryptString("") + subjectDN + ResponseData.decryptString("");
        // The decrypted password is used both as the UserInfo password and as the key to open the
        // private key file.
        String pwd = RaonKeypad.getInstance().decryptData(password);
        try {
            // A subjectDN such as one containing "../" can resolve outside storageRoot. Such paths
            // are turned into FileNotFoundException and reported like a missing file.
            if (!isInsideStorage(certPath)) {
                throw new FileNotFoundException(certPath);
            }
            userInfo.setPassword(pwd);
            // The signing certificate is read before the private key, so a missing certificate
            // file fails before any password test.
            userInfo.setSignCert(SGFile.readBytes(certPath + PinPatternManager.decryptString("")));
            // Passing pwd here makes the library decrypt the key, which is where an
            // SGCryptoException for a bad password comes from.
            userInfo.setSignPriKey(SGFile.readBytes(certPath + ResponseData.decryptString("")), pwd);
        } catch (SGCryptoException e) {
            Log.e(logTag, PinPatternManager.decryptString(""));
            // Two SGCryptoException cases both use code 1003. When the message contains the marker
            // text, the reply has an empty message; otherwise it has a fixed message.
            if (e.getMessage().contains(ResponseData.decryptString(""))) {
                InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1003, "", "");
                return;
            }
            InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1003, PinPatternManager.decryptString(""), "");
            return;
        } catch (FileNotFoundException e) {
            Log.e(logTag, ResponseData.decryptString(""));
            InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1003, PinPatternManager.decryptString(""), "");
            return;
        } catch (IOException e) {
            Log.e(logTag, ResponseData.decryptString(""));
            InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1003, PinPatternManager.decryptString(""), "");
            return;
        } catch (SGException e) {
            Log.e(logTag, ResponseData.decryptString(""));
            InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1003, e.getMessage(), "");
            return;
        }
        // Reached only when the certificate and private key were both read without an exception.
        InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode0, "", "");
    }

    /**
     * Private, so getInstance is the only way to create an instance and storageRoot is set exactly
     * once.
     */
    private KICACertManager(Context context) {
        // Android 10(Q)보다 높은 버전에서는 외부 저장소 대신 내부 저장소를 사용한다.
        String rootPath = Build.VERSION.SDK_INT > 29 ? context.getFilesDir().getAbsolutePath() : XecureSmart.getInstance().GetExternalPath();
        // A fixed suffix is appended here, so every path built in this class and every
        // isInsideStorage check starts from this combined root.
        this.storageRoot = rootPath + ResponseData.decryptString("");
    }

    /**
     * Turns a policy check into a message, where an empty string means the password is accepted.
     * If checkPasswd returns 0 but originPassword has a run of sequential characters, the code
     * becomes 8 and the case-8 message is returned.
     */
    private String getPasswordErrorMessage(String originPassword, String password) {
        // The second argument is the confirmation entry, so mismatch and policy rules are both
        // decided inside CommonUtil.checkPasswd.
        int errorCode = CommonUtil.checkPasswd(originPassword, password);

        if(errorCode == 0) {
            // 연속된 문자가 포함되면 8번 오류로 처리
            if(Utils.hasSequentialChars(originPassword)) {
                errorCode = 8;
            }
        }

        // Any code outside 0 to 8 falls through to the empty string, which callers treat as
        // success.
        switch (errorCode) {
            case 0:
                return "";
            case 1:
                return PinPatternManager.decryptString("");
            case 2:
                return ResponseData.decryptString("");
            case 3:
                return PinPatternManager.decryptString("");
            case 4:
                return ResponseData.decryptString("");
            case 5:
                return PinPatternManager.decryptString("");
            case 6:
                return ResponseData.decryptString("");
            case 7:
                return PinPatternManager.decryptString("");
            case 8:
                return ResponseData.decryptString("");
        }
        return "";
    }

    // 비밀번호 정책에 대한 유효성 검사.
    public void verifyPassword(String callbackId, String originPassword, String password) {
        // Both values are passed as given, so this check sees whatever form the caller supplies,
        // unlike issue and recover, which decrypt them first.
        String errorMessage = getPasswordErrorMessage(originPassword, password);


        // Success is defined as the message equalling defaultTextA. Any policy message goes back
        // with code 1003.
        if (errorMessage.equals(defaultTextA)) {
            // 성공
            InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode0, defaultTextA, defaultTextB);

        } else {
            // 실패(전달할 값 없음)
            InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1003, errorMessage, defaultTextA);
        }

    }


    /**
     * 전자서명 인증서 발급 API
     * @param referenceNumber : 발급용 인증번호
     * @param authCode : 발급용 임시비밀번호
     * @param originPassword : 암호화된 인증서 비밀번호
     * @param password : 암호화된 인증서 비밀번호 확인
     */
    public void issueCertificate(String callbackId, String referenceNumber, String authCode, String originPassword, String password) {

        // The empty-input check runs on the caller's thread before any decryption, so a 1001 reply
        // is sent synchronously.
        if(referenceNumber.equals(defaultTextC) || authCode.equals(defaultTextC) || originPassword.equals(defaultTextC) || password.equals(defaultTextC)) {
            InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1001, defaultTextA, defaultTextB);
            return;
        }

        //전자서명 인증서 발급은 백그라운드로 동작할 수 있도록 별도의 쓰레드에서 실행
        Thread issueThread = new Thread(() -> {
            String safeOriginPassword = RaonKeypad.getInstance().decryptData(originPassword);
            String safePassword = RaonKeypad.getInstance().decryptData(password);

            // Policy is checked on the decrypted values. A failure replies 1000 and never opens a
            // network connection.
            String retPasswordString = getPasswordErrorMessage(safeOriginPassword, safePassword);
            if (!"".equals(retPasswordString)) {
                InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1000, retPasswordString, defaultTextD);
                return;
            }

            String host;
            // Utils.isDefaultMode picks between the two host values; the port always comes from
            // serverPort().
            if (Utils.isDefaultMode()) {
                host = "";
            } else {
                host = "";
            }
            // Creating the connection does not open it. conn.connect inside the try opens it, and
            // the finally block closes it.
            CMPConnection conn = new CMPConnection(host, serverPort());

            //1.인증서 정보 설정
            UserInfo userInfo = new UserInfo();
            userInfo.setReferNumber(referenceNumber); //인증번호 설정
            userInfo.setAuthCode(authCode);  //임시비밀번호 설정
            // An identity number is set explicitly for the issue request.
            userInfo.setIdn(""); //신원확인번호 설정

            //2.키쌍 생성 및 설정(서명용, 키관리용)
            userInfo.setSignKeyPair(SGKeyPairGenerator.getInstance(0).initialize(0, keySizeBits, null).generateKeyPair());  //서명용키쌍 설정
            // Both pairs use keySizeBits and differ only in the first initialize argument.
            // Generating two 2048-bit pairs can take noticeable time, which is one reason this
            // runs off the caller's thread.
            userInfo.setKmKeyPair(SGKeyPairGenerator.getInstance(0).initialize(1, keySizeBits, null).generateKeyPair());   //키관리용키쌍 설정

            //3.인증서 비밀번호 및 기타 설정
            userInfo.setPassword(safeOriginPassword); //인증서 비밀번호 설정
            // Both CMPUtil and saveCertificate write under storageRoot, so the later path checks
            // also start there.
            String savePath = storageRoot;  //인증서 저장 root

            //4. 인증서발급 수행
            CMPUtil cmpUtil = new CMPUtil(conn, savePath);
            try {
                // The connection is opened first so it is live before the issuer certificate is
                // fetched and the protocol runs.
                conn.connect();
                Initialization initPro = new Initialization(userInfo); //인증서발급 프로세서 생성
                // The issuer certificate is obtained through cmpUtil and must be set before
                // execute.
                initPro.setIssuerCert(cmpUtil.getIssuerCert(userInfo)); //인증기관 인증서 설정
                initPro.setKeyBackup(false);    //개인키 백업 안 함
                initPro.setConnection(conn); // 네트워크 연결 객체 설정
                // Called with a Map of results. It saves the returned key bytes and two
                // certificates, then relocates the stored folder and sends the final result.
                initPro.setListener(new CMPEventListener() {
                    @Override
                    public void onSuccess(Object obj) throws CMPException {
                        // A raw Map is used; each value is cast to byte[] or SGCertificate
                        // according to the key it is looked up with.
                        Map certMap = (Map) obj;
                        try {
                            cmpUtil.saveCertificate(savePath, userInfo,
                                    (byte[]) certMap.get(ViewToBitmap.decodeValue("")),
                                    (SGCertificate) certMap.get(ContactData.decodeString("")),
                                    (SGCertificate) certMap.get(ViewToBitmap.decodeValue(""))
                            );

                            //정상적으로 인증서가 내부 저장소에 저장된 경우
                            String email = ((SGCertificate) certMap.get(ContactData.decodeString(""))).getSubjectDN();
                            // The folder name comes from the subject DN in the certificate the CA
                            // returned, not from the caller's input.
                            String orgFolder = CommonUtil.getOrgName(email);
                            // Goes through the static getStorageRoot with KICACertManager.this
                            // because this code sits inside an anonymous listener class.
                            String certPath = KICACertManager.getStorageRoot(KICACertManager.this) + orgFolder + ViewToBitmap.decodeValue("") + email + ContactData.decodeString("");
                            String keyPath = KICACertManager.getStorageRoot(KICACertManager.this) + orgFolder + ViewToBitmap.decodeValue("") + email + ContactData.decodeString("");
                            // Despite its name, keyFile refers to the path in certPath, which is
                            // the one moved to keyPath.
                            File keyFile = new File(certPath);
                            if (keyFile.exists()) {
                                // On API 30 and above the folder is copied and the source deleted;
                                // on older versions a single renameTo moves it.
                                if(Build.VERSION.SDK_INT > 29) {
                                    // filesCopy reports nothing here, so success is judged
                                    // afterwards by whether keyPath exists.
                                    CommonUtil.filesCopy(certPath, keyPath);

                                    File newKeyFile = new File(keyPath);
                                    if(newKeyFile.exists()) {
                                        // 복사 성공
                                        File copyKeyFile = new File(certPath);
                                        // The source is checked again before deletion; if it has
                                        // vanished the reply is 1003 even though the copy exists.
                                        if(copyKeyFile.exists()) {
                                            // 원본 삭제
                                            if(CommonUtil.deleteFolder(copyKeyFile)) {
                                                //성공
                                                InterfaceManager.getInstance().loadResponseUrl(callbackId, 0, "", "");
                                            } else {
                                                //실패
                                                InterfaceManager.getInstance().loadResponseUrl(callbackId, 1003, ViewToBitmap.decodeValue(""), ContactData.decodeString(""));
                                            }
                                        } else {
                                            //실패 (원본 파일 없음)
                                            InterfaceManager.getInstance().loadResponseUrl(callbackId, 1003, ViewToBitmap.decodeValue(""), ContactData.decodeString(""));
                                        }
                                    } else {
                                        // 복사 실패
                                        InterfaceManager.getInstance().loadResponseUrl(callbackId, 1003, ViewToBitmap.decodeValue(""), ContactData.decodeString(""));
                                    }
                                } else {
                                    // 파일 이동
                                    if (keyFile.renameTo(new File(keyPath))) {
                                        //성공한 경우
                                        InterfaceManager.getInstance().loadResponseUrl(callbackId, 0, "", "");
                                    } else {
                                        // renameTo returns false rather than throwing, for example
                                        // when the target already exists on some filesystems, so
                                        // this branch reports 1003.
                                        InterfaceManager.getInstance().loadResponseUrl(callbackId, 1003, ViewToBitmap.decodeValue(""), ContactData.decodeString(""));
                                    }
                                }
                            } else {
                                //저장된 인증서 파일이 없는 경우
                                InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1003, ViewToBitmap.decodeValue(""), ContactData.decodeString(""));
                            }
                        } catch (IOException e) {
                            // Wrapping the IOException lets it leave onSuccess through that
                            // method's CMPException throws clause.
                            throw new CMPException(e);
                        }
                    }
                });
                // Runs the issue exchange. The success reply comes from the listener, while a
                // failure thrown from here reaches the catch clauses below.
                initPro.execute();

            } catch(CMPException e)
            {
                // CMP protocol failures are reported as 1003 with the exception message.
                Log.e(logTag, ResponseData.decryptString(""));
                InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1003, e.getMessage(), defaultTextA);

            } catch(IOException e)
            {
                Log.e(logTag, PinPatternManager.decryptString(""));
                // I/O failures such as a failed connect are reported as 1002.
                InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1002, e.getMessage(), defaultTextA);

            } catch(Exception e)
            {
                // Two fixed patterns are removed from the message with replaceAll (regular
                // expressions) and the result is trimmed, then sent as 1100 in both text slots. If
                // the message is null, replaceAll throws a NullPointerException, which the inner
                // catch reports as 1004 with the null message.
                String retMsg = e.getMessage();
                try {
                    retMsg = retMsg.replaceAll(ResponseData.decryptString(""), "").replaceAll(PinPatternManager.decryptString(""), "").trim();
                    InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1100, retMsg, retMsg);
                } catch (Exception exception) {
                    // 별도의 에러 코드 처리
                    InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1004, retMsg, retMsg);
                }
            } finally
            {
                // Runs on every path through the try, including after a successful execute, so the
                // connection opened by connect is closed before the thread ends.
                if(!conn.isClosed()) conn.close();
            }
        });
        // Returns immediately; the outcome reaches the web view later through the callbackId.
        issueThread.start();
    }


  /**
   * The check and assignment are not synchronized. After the first call, the context argument is
   * ignored.
   */
  public static KICACertManager getInstance(Context context) {
    if (instance == null) {
      instance = new KICACertManager(context);
    }
    return instance;
  }

  /**
   * Static accessor used by the anonymous listeners to reach storageRoot of the outer instance.
   */
  public static String getStorageRoot(KICACertManager manager) {
      return manager.storageRoot;
  }
  
  /**
   * 전자서명 인증서 재발급
   * @param referenceNumber : 재발급용 인증번호
   * @param authCode: 재발급용 임시비밀번호
   * @param originPassword: 암호화된 인증서 비밀번호
   * @param password : 암호화된 인증서 비밀번호 확인
   */
  public void recoverCertificate(String callbackId, String referenceNumber, String authCode, String originPassword, String password) {
      // Same guard as issueCertificate, but it compares against the literal "" instead of
      // defaultTextC.
      if(referenceNumber.equals("") || authCode.equals("") || originPassword.equals("") || password.equals("")) {
          InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1001, defaultTextA, defaultTextB);
          return;
      }

    //전자서명 인증서 재발급은 백그라운드로 동작할 수 있도록 별도의 쓰레드에서 실행
    Thread recoverThread = new Thread(() -> {
        // From here on the steps match issueCertificate: decrypt, check policy, generate two key
        // pairs, then run the exchange.
        String safeOriginPassword = RaonKeypad.getInstance().decryptData(originPassword);
        String safePassword = RaonKeypad.getInstance().decryptData(password);

        String retPasswordString = getPasswordErrorMessage(safeOriginPassword, safePassword);
        if (!"".equals(retPasswordString)) {
            // A policy failure replies 1000 before any connection is created.
            InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1000, retPasswordString, defaultTextD);
            return;
        }

      //1.인증서 정보 설정
      UserInfo userInfo = new UserInfo();

      String host;
      if (Utils.isDefaultMode()) {
          host = "";
      } else {
          host = "";
      }

      // As in issue, the connection opens only at conn.connect below.
      CMPConnection conn = new CMPConnection(host, serverPort());
      userInfo.setReferNumber(referenceNumber); //재발급용 인증번호 설정
      userInfo.setAuthCode(authCode);//임시비밀번호 설정
      // Here the identity number is defaultTextD, where issue sets it explicitly.
      userInfo.setIdn(defaultTextD); //신원확인번호 설정


      //2.키쌍 생성 및 설정(서명용, 키관리용)
        userInfo.setSignKeyPair(SGKeyPairGenerator.getInstance(0).initialize(0, keySizeBits, null).generateKeyPair());  //서명용키쌍 설정
        // Both key pairs are always generated, since recovery replaces both the signing and the
        // key-management certificate.
        userInfo.setKmKeyPair(SGKeyPairGenerator.getInstance(0).initialize(1, keySizeBits, null).generateKeyPair());   //키관리용키쌍 설정

        //3.인증서 비밀번호 및 기타 설정
        userInfo.setPassword(safeOriginPassword); //인증서 비밀번호 설정
        // savePath is storageRoot, so recovered files land under the same root as issued ones.
        String savePath = storageRoot;  //인증서 저장 root

        //4. 인증서 재발급 수행
        CMPUtil cmpUtil = new CMPUtil(conn, savePath);
        try {
            conn.connect();
            // KeyRecovery takes the place of Initialization; the issuer certificate, backup flag,
            // connection and listener are set the same way.
            KeyRecovery initPro = new KeyRecovery(userInfo); //인증서재발급 프로세서 생성
            initPro.setIssuerCert(cmpUtil.getIssuerCert(userInfo)); //인증기관 인증서 설정
            initPro.setKeyBackup(false);    //개인키 백업 안 함
            initPro.setConnection(conn); // 네트워크 연결 객체 설정
            initPro.setListener(new CMPEventListener() {
                @Override
                public void onSuccess(Object obj) throws CMPException {
                    Map certMap = (Map) obj;
                    try {
                        // Same saving and relocation as in issue, except the map keys and path
                        // pieces come from InterfaceManager.xorDecode and
                        // FingerManager.decodeText.
                        cmpUtil.saveCertificate(savePath, userInfo,
                                (byte[]) certMap.get(InterfaceManager.xorDecode("")),
                                (SGCertificate) certMap.get(FingerManager.decodeText((Object) "")),
                                (SGCertificate) certMap.get(InterfaceManager.xorDecode(""))
                        );

                        // The folder is named from the subject DN of the returned certificate.
                        String email = ((SGCertificate) certMap.get(FingerManager.decodeText((Object) ""))).getSubjectDN();
                        String orgFolder = CommonUtil.getOrgName(email);
                        // certPath and keyPath are both rooted at storageRoot and differ only by
                        // their fixed pieces.
                        String certPath = KICACertManager.getStorageRoot(KICACertManager.this) + orgFolder + InterfaceManager.xorDecode("") + email + FingerManager.decodeText((Object) "");
                        String keyPath = KICACertManager.getStorageRoot(KICACertManager.this) + orgFolder + InterfaceManager.xorDecode("") + email + FingerManager.decodeText((Object) "");
                        File keyFile = new File(certPath);
                        if (keyFile.exists()) {
                            // The same API 30 split applies: copy, verify, then delete on newer
                            // versions, and rename on older ones.
                            if(Build.VERSION.SDK_INT > 29) {
                                CommonUtil.filesCopy(certPath, keyPath);

                                File newKeyFile = new File(keyPath);
                                if(newKeyFile.exists()) {
                                    // 복사 성공
                                    File copyKeyFile = new File(certPath);
                                    if(copyKeyFile.exists()) {
                                        // 원본 삭제
                                        if(CommonUtil.deleteFolder(copyKeyFile)) {
                                            //성공
                                            InterfaceManager.getInstance().loadResponseUrl(callbackId, 0, "", "");
                                        } else {
                                            //실패
                                            InterfaceManager.getInstance().loadResponseUrl(callbackId, 1003, InterfaceManager.xorDecode(""), FingerManager.decodeText((Object) ""));
                                        }
                                    } else {
                                        //실패 (원본 파일 없음)
                                        InterfaceManager.getInstance().loadResponseUrl(callbackId, 1003, InterfaceManager.xorDecode(""), FingerManager.decodeText((Object) ""));
                                    }
                                } else {
                                    // 복사 실패
                                    InterfaceManager.getInstance().loadResponseUrl(callbackId, 1003, InterfaceManager.xorDecode(""), FingerManager.decodeText((Object) ""));
                                }
                            } else {
                                // 파일 이동
                                if (keyFile.renameTo(new File(keyPath))) {
                                    //성공한 경우
                                    InterfaceManager.getInstance().loadResponseUrl(callbackId, 0, "", "");
                                } else {
                                    // A failed rename reports 1003 with fixed text.
                                    InterfaceManager.getInstance().loadResponseUrl(callbackId, 1003, InterfaceManager.xorDecode(""), FingerManager.decodeText((Object) ""));
                                }
                            }
                        } else {
                            //저장된 인증서 파일이 없는 경우
                            InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1003, InterfaceManager.xorDecode(""), FingerManager.decodeText((Object) ""));
                        }
                    } catch (IOException e) {
                        // IOException from saveCertificate is wrapped to fit the listener's throws
                        // clause.
                        throw new CMPException(e);
                    }
                }
            });
            // Failures thrown from execute fall to the catch clauses below; success is reported
            // only inside onSuccess.
            initPro.execute();

        } catch(CMPException e)
        {
            Log.e(logTag, PinPatternManager.decryptString(""));
            InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1003, e.getMessage(), defaultTextA);

        } catch(IOException e)
        {
            Log.e(logTag, ResponseData.decryptString(""));
            InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1002, e.getMessage(), defaultTextA);

        } catch(Exception e)
        {
            // Unlike issueCertificate, a generic exception here is reported directly as 1004 with
            // the raw message, with no pattern stripping.
            Log.e(logTag, PinPatternManager.decryptString(""));
            InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1004, e.getMessage(), defaultTextA);
        } finally
        {
            // The connection is closed on every exit from the try.
            if(!conn.isClosed()) conn.close();
        }
    });

    // Returns at once; the result arrives through the callback.
    recoverThread.start();
  }

  /**
   * 인증서 존재 여부 확인
   * @param subjectDN 사용자명
   */
  public void checkCertificateExists(Context context, String subjectDN, String callbackId) {
      // Runs on the caller's thread and makes no network call; it only searches storageRoot.
      Log.i(logTag, PinPatternManager.decryptString(""));

      try {
          // container is built only for the log lines.
          String container = ResponseData.decryptString("") + subjectDN;
          Log.i(logTag, container);

          String subjectDN2 = CommonUtil.getOrgName(subjectDN);
          // The search is limited to the organisation folder for this subjectDN.
          String searchRoot = storageRoot + subjectDN2;

          String foundDir;
          try {
              if (!isInsideStorage(searchRoot)) {
                  throw new FileNotFoundException(searchRoot);
              }
              // More than one directory named subjectDN makes the lookup ambiguous, so it stops
              // with 1010 and the lookup below runs only when the name is unique or absent.
              int count = Utils.countDirectoriesNamed(searchRoot, subjectDN);

              if (count > 1) {
                  // 중복 폴더가 존재하는 경우 예외 처리
                  InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1010, PinPatternManager.decryptString(""), defaultTextB);
                  return;
              }

              // The directory found by Utils.findParentDir is extended with fixed pieces and
              // subjectDN to form the final certificate path.
              foundDir = Utils.findParentDir(searchRoot, subjectDN);

              foundDir += ResponseData.decryptString("") + subjectDN + PinPatternManager.decryptString("");
              // Checked again because the found directory comes from the filesystem and could
              // resolve outside storageRoot.
              if (!isInsideStorage(foundDir)) {
                  throw new FileNotFoundException(foundDir);
              }
          }
          catch (Exception e) {
              //예외처리
              InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1009, e.getMessage(), defaultTextB);
              // Any failure in the search, including the isInsideStorage rejections, ends with
              // 1009 and the exception message.
              return;
          }

          container = ResponseData.decryptString("") + foundDir;
          Log.i(logTag, container);
          // Only existence is tested; the files are not opened or validated.
          File file = new File(foundDir);
          // 인증서 파일 존재 여부를 index 1로 전달.
          if(file.exists()) { // 인증서가 있으면 성공 전달.
            // The resolved path goes back as the message in both cases, 0 when it exists and 1002
            // when it does not.
            InterfaceManager.getInstance().loadResponseUrl(callbackId, 0, foundDir, defaultTextB);
          } else { // 없으면 실패 전달. errorCode는 정의하지 않아서 그냥 1002 전달.
            InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1002, foundDir, defaultTextB);
          }
      } catch(Exception e) {
          // An exception here is only logged, so the web view gets no callback in that case.
          Log.e(logTag, PinPatternManager.decryptString(""));
      }
  }

  /**
   * 전자서명 인증서 갱신
   * @param subjectDN 사용자명
   * @param password 암호화된 인증서 비밀번호
   */
  public void updateCertificate(String callbackId, String subjectDN, String password) {
      //인증서 갱신은 백그라운드로 동작할 수 있도록 별도의 쓰레드에서 실행
      Thread updateThread = new Thread(() -> {
          // Here the password is decrypted before the empty check, so the check applies to the
          // plain password, unlike issue and recover.
          String safePassword = RaonKeypad.getInstance().decryptData(password);
          if(subjectDN.equals("") || safePassword.equals("")) {
              InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1001, defaultTextA, defaultTextB);
              return;
          }

          String host;
          if (Utils.isDefaultMode()) {
              host = "";
          } else {
              host = "";
          }

          // The connection object is passed to CMPUtil below; this method never calls connect or
          // close on it itself.
          CMPConnection conn = new CMPConnection(host, serverPort());
          // Set when the certificate is found at the first candidate path. Its folder is then
          // moved after a successful update.
          boolean duplication = false;

          //1. 인증서 파일 경로 설정
            String subFolder = CommonUtil.getOrgName(subjectDN);
            // First candidate location; the else-branch below tries a second one built from the
            // same parts.
            String certPath = storageRoot + subFolder + ResponseData.decryptString("") + subjectDN + PinPatternManager.decryptString("");
            // A path outside storageRoot is reported as 1009 before any file check.
            if(!isInsideStorage(certPath)) {
                InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1009, ResponseData.decryptString(""), PinPatternManager.decryptString(""));
                return;
            }
            if(!new File(certPath).exists()) { //첫 경로에 없으면 두 번째 경로를 확인한다.
                certPath = storageRoot + subFolder + ResponseData.decryptString("") + subjectDN + PinPatternManager.decryptString("");
                // Both the containment check and existence must pass for the fallback path, or the
                // reply is 1009.
                if(!isInsideStorage(certPath) || !new File(certPath).exists()) {
                    InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1009, ResponseData.decryptString(""), PinPatternManager.decryptString(""));
                      return;
                }
            } else {
                //첫 경로에 있는 경우 => 갱신 후 인증서 폴더를 옮겨준다.
                duplication = true;
            }

            // CMPUtil is rooted at storageRoot, so updated certificates are written there.
            CMPUtil cmpUtil = new CMPUtil(conn, storageRoot);

            //2.인증서 정보 설정
            UserInfo userInfo = new UserInfo();
            // The identity number is defaultTextD, as in recovery.
            userInfo.setIdn(defaultTextD); //신원확인번호 설정

            //갱신용 키쌍 생성(서명용, 키관리용)
            userInfo.setSignKeyPair(SGKeyPairGenerator.getInstance(0).initialize(0, keySizeBits, null).generateKeyPair());  //서명용키쌍 설정

            // A new key-management pair is requested only when the stored key-management file
            // exists, since a certificate without one has nothing to renew on that side.
            File keyMgmtFile = new File(certPath + ResponseData.decryptString(""));
            if(keyMgmtFile.exists()) { // 키관리용 인증서 및 개인키가 존재하면 갱신용 관리용 키쌍도 생성합니다.
                userInfo.setKmKeyPair(SGKeyPairGenerator.getInstance(0).initialize(1, keySizeBits, null).generateKeyPair());   //키관리용키쌍 설정
            }

            //3. 갱신할 인증서 및 개인키 읽어오기
            try {
                // The password must be set before the private keys are decrypted with it.
                userInfo.setPassword(safePassword); //인증서 비밀번호 설정
                userInfo.setSignCert(SGFile.readBytes(certPath + PinPatternManager.decryptString("")));
                userInfo.setSignPriKey(SGFile.readBytes(certPath + ResponseData.decryptString("")), safePassword);
                File kmFile = new File(certPath + PinPatternManager.decryptString(""));
                if(kmFile.exists()) { // 키관리용 인증서 및 개인키가 존재 하면 인증서 정보에 설정하여야 합니다.
                    userInfo.setKmCert(SGFile.readBytes(certPath + ResponseData.decryptString("")));
                    // The key-management certificate and key are loaded only if present, matching
                    // the key pair choice above.
                    userInfo.setKmPriKey(SGFile.readBytes(certPath + PinPatternManager.decryptString("")), safePassword);
                }
            } catch (SGCryptoException e) {
                // 잘못된 비밀번호 입니다. Code:1006
                Log.e(logTag, ResponseData.decryptString(""));
                // A private key that cannot be decrypted, which usually means a wrong password,
                // becomes 1006.
                InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1006, e.getMessage(), defaultTextA);
                return;

            } catch(IOException e) {
                // 파일을 읽어올 수 없습니다. Code:1002
                Log.e(logTag, PinPatternManager.decryptString(""));
                // An unreadable file becomes 1002.
                InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1002, e.getMessage(), defaultTextA);
                return;

            } catch(SGException e) {
                // 인증서를 읽어올 수 없습니다. Code: 1005
                Log.e(logTag, ResponseData.decryptString(""));
                // Other library errors while reading the certificate become 1005.
                InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1005, e.getMessage(), defaultTextA);
                return;

            } catch(Exception e) {
                Log.e(logTag, PinPatternManager.decryptString(""));
                // Anything else becomes 1007; each case returns, so doUpdate is never reached
                // after a read failure.
                InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1007, e.getMessage(), defaultTextA);
                return;
            }

            try {
                // If doUpdate throws, no folder is moved and one of the catches below replies.
                cmpUtil.doUpdate(userInfo);
                if(!duplication) {
                    // 인증서 갱신에 성공하였습니다. Code: 0
                    InterfaceManager.getInstance().loadResponseUrl(callbackId, 0, "", "");
                    return;
                } else {
                    //경로 변경
                    String startFolder = storageRoot + subFolder + ResponseData.decryptString("") + subjectDN + PinPatternManager.decryptString("");
                    // The two folders are built from the same storageRoot, organisation folder and
                    // subjectDN, with fixed pieces between them.
                    String endFolder = storageRoot + subFolder + ResponseData.decryptString("") + subjectDN + PinPatternManager.decryptString("");

                    File fileA = new File(startFolder);

                    // Both folders must exist before the move is attempted; otherwise the reply is
                    // 1003.
                    if(!fileA.exists()) {
                        InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1003, ResponseData.decryptString(""), PinPatternManager.decryptString(""));
                        return;
                    }

                    File fileB = new File(endFolder);
                    if(!fileB.exists()) {
                        InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1003, ResponseData.decryptString(""), PinPatternManager.decryptString(""));
                        return;
                    }

                    // On API 30 and above the destination is deleted first, then the source is
                    // copied into it, checked, and deleted. Older versions rename the source onto
                    // the destination.
                    if(Build.VERSION.SDK_INT > 29) {
                        // 대상 폴더 삭제
                        if(CommonUtil.deleteFolder(fileB)) {

                            // 원본 폴더를 대상 폴더로 복사
                            CommonUtil.filesCopy(startFolder, endFolder);

                            // filesCopy reports nothing, so the destination's existence is the
                            // only success test.
                            File movedFile = new File(endFolder);
                            if(movedFile.exists()) {
                                File sourceFile = new File(startFolder);
                                // If the source has vanished after the copy, the result is
                                // reported as a failure even though the destination exists.
                                if(!sourceFile.exists()) {
                                    // 결과 실패 전달
                                    InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1003, ResponseData.decryptString(""), PinPatternManager.decryptString(""));
                                    return;
                                }
                                // 원본 폴더 삭제
                                if(CommonUtil.deleteFolder(sourceFile)) {
                                    // 인증서 갱신에 성공하였습니다. Code: 0
                                    InterfaceManager.getInstance().loadResponseUrl(callbackId, 0, "", "");
                                    return;
                                } else {
                                    // 결과 실패 전달
                                    InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1003, ResponseData.decryptString(""), PinPatternManager.decryptString(""));
                                    return;
                                }
                            } else {
                                // 결과 실패 전달
                                InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1003, ResponseData.decryptString(""), PinPatternManager.decryptString(""));
                                return;
                            }
                        } else {
                            // 결과 실패 전달
                            InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1003, ResponseData.decryptString(""), PinPatternManager.decryptString(""));
                            return;
                        }
                    } else {
                        // renameTo returns false instead of throwing, so a failed move is reported
                        // as 1003.
                        if(fileA.renameTo(new File(endFolder))) {
                            // 결과 성공 전달
                            InterfaceManager.getInstance().loadResponseUrl(callbackId, 0, "", "");
                            return;
                        } else {
                            // 결과 실패 전달
                            InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1003, ResponseData.decryptString(""), PinPatternManager.decryptString(""));
                            return;
                        }
                    }
                }
            } catch(CMPException e) {
                // A CMP failure during the update becomes 1003.
                Log.e(logTag, ResponseData.decryptString(""));
                InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1003, e.getMessage(), "");
                return;

            } catch(IOException e) {
                Log.e(logTag, PinPatternManager.decryptString(""));
                // Update I/O failures use 1008 here, not the 1002 used while reading the files.
                InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1008, e.getMessage(), "");
                return;

            } catch(Exception e) {
                Log.e(logTag, ResponseData.decryptString(""));
                // Any other exception becomes 1004.
                InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1004, e.getMessage(), "");
                return;
            }
      });
      //갱신 시작
      updateThread.start();
  }
  
  /**
   * 전자서명 인증서 폐기
   * @param referenceNumber 폐기할 인증서의 사용자명
   * @param code 암호화된 인증서 비밀번호
   */
  public void revokeCertificate(String callbackId, String referenceNumber, String code, int selectType) {
    //인증서 폐기는 백그라운드로 동작할 수 있도록 별도의 쓰레드에서 실행
    Thread revokeThread = new Thread(() -> {
        // Unlike the other network operations, this method has no empty-input check.
        String host;
        if (Utils.isDefaultMode()) {
            host = "";
        } else {
            host = "";
        }

        CMPConnection conn = new CMPConnection(host, serverPort());
        // The password is decrypted on this background thread.
        String pwd = RaonKeypad.getInstance().decryptData(code);

        // referenceNumber is used as the subject name to locate the certificate folder.
        String subFolder = CommonUtil.getOrgName(referenceNumber);
        //폐기할 인증서 및 개인키가 저장된 파일경로 설정
          String certPath = storageRoot + subFolder + ResponseData.decryptString("") + referenceNumber + PinPatternManager.decryptString("");
        // A path outside storageRoot is reported as 1004 with placeholder text.
        if (!isInsideStorage(certPath)) {
            Log.e(logTag, ResponseData.decryptString(""));
            InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1004, defaultTextA, defaultTextA);
            return;
        }

        // CMPUtil here is rooted at the certificate folder itself rather than at storageRoot.
        CMPUtil cmpUtil = new CMPUtil(conn, certPath);

        //2.인증서 정보 설정
        UserInfo userInfo = new UserInfo();

        //3. 폐기할 인증서 및 개인키 읽어들이기
        try {
            // The signing and key-management certificates and keys are all required. A failure
            // reading any one of them is reported as 1004 before revocation starts.
            userInfo.setPassword(pwd); //인증서 비밀번호 설정

            // 서명용 인증서 및 개인키
            userInfo.setSignCert(SGFile.readBytes(certPath + ResponseData.decryptString("")));
            userInfo.setSignPriKey(SGFile.readBytes(certPath + PinPatternManager.decryptString("")), pwd);

            // 키관리용 인증서 및 개인키
            userInfo.setKmCert(SGFile.readBytes(certPath + ResponseData.decryptString("")));
            userInfo.setKmPriKey(SGFile.readBytes(certPath + PinPatternManager.decryptString("")), pwd);
        } catch (Exception e) {
            Log.e(logTag, ResponseData.decryptString(""));
            InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1004, e.getMessage(), defaultTextA);
            return;
        }

        //4.폐기 수행
        try {
            // The numeric selectType from the web view is converted by mapKeyUsage before being
            // passed to doRevocation.
            cmpUtil.doRevocation(userInfo, mapKeyUsage(selectType));
            // Success uses the placeholder texts rather than empty strings.
            InterfaceManager.getInstance().loadResponseUrl(callbackId, 0, defaultTextA, defaultTextB);
        } catch(CMPException e) {
            Log.e(logTag, PinPatternManager.decryptString(""));
            InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1003, e.getMessage(), "");

        } catch(IOException e) {
            Log.e(logTag, ResponseData.decryptString(""));
            InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1002, e.getMessage(), "");

        } catch(Exception e) {
            Log.e(logTag, PinPatternManager.decryptString(""));
            InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1004, e.getMessage(), "");
        }
    });

    //폐기 수행
    revokeThread.start();
  }

  /**
   * 전자서명 인증서 재갱신
   * @param subjectDN 사용자명
   * @param code 암호화된 인증서 비밀번호
   */
  public void renewCertificate(String callbackId, String subjectDN, String code) {
      //인증서 재갱신은 백그라운드로 동작할 수 있도록 별도의 쓰레드에서 실행
      Thread renewThread = new Thread(() -> {
          // As in update, the password is decrypted before the empty-input check.
          String pwd = RaonKeypad.getInstance().decryptData(code);

          if(subjectDN.equals("") || pwd.equals("")) {
              InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1001, defaultTextA, defaultTextB);
              return;
          }


          String host;
          if (Utils.isDefaultMode()) {
              host = "";
          } else {
              host = "";
          }

          // The connection is handed to CMPUtil below; this method does not open or close it
          // directly.
          CMPConnection conn = new CMPConnection(host, serverPort());

          //1. renew할 인증서 및 개인키 파일 읽어오기
          String subFolder = CommonUtil.getOrgName(subjectDN);
            // Despite its name, subjectDN2 holds the organisation folder path under storageRoot.
            String subjectDN2 = storageRoot + subFolder;
            String foundDir;
            try {
                if (!isInsideStorage(subjectDN2)) {
                    throw new FileNotFoundException(subjectDN2);
                }
                // Duplicate folders with this subjectDN stop the renewal with 1010 before any
                // lookup.
                int count = Utils.countDirectoriesNamed(subjectDN2, subjectDN);

                if (count > 1) {
                    // 중복 폴더가 존재하는 경우 예외 처리
                    InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1010, ResponseData.decryptString(""), defaultTextB);
                    return;
                }

                // The found directory plus fixed pieces and subjectDN forms the certificate path
                // used for every read below.
                foundDir = Utils.findParentDir(subjectDN2, subjectDN);

                foundDir += PinPatternManager.decryptString("") + subjectDN + ResponseData.decryptString("");
                // Checked again because the directory comes from a filesystem search.
                if (!isInsideStorage(foundDir)) {
                    throw new FileNotFoundException(foundDir);
                }
            }
            catch (Exception e) {
                //예외처리
                InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1009, e.getMessage(), defaultTextB);
                return;
            }

            // A path that resolves but does not exist gets 1009 with the path as the message.
            File keyFile = new File(foundDir);
            if (!keyFile.exists()) {
                InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1009, foundDir, defaultTextB);
                return;
            }

          // Renewed certificates are written under storageRoot.
          CMPUtil cmpUtil = new CMPUtil(conn, storageRoot);

            //2.인증서 정보 설정
            UserInfo userInfo = new UserInfo();
            // The identity number is set explicitly here, as in issue.
            userInfo.setIdn(""); //신원확인번호 설정

            //2-1.갱신용 키쌍 생성(서명용, 키관리용)
            userInfo.setSignKeyPair(SGKeyPairGenerator.getInstance(0).initialize(0, keySizeBits, null).generateKeyPair());  //서명용키쌍 설정

            // The key-management pair is generated only when its file exists, as in update.
            File kmKeyFile = new File(foundDir + PinPatternManager.decryptString(""));
            if(kmKeyFile.exists()) { // 키관리용 인증서 및 개인키가 존재하면 갱신용 관리용 키쌍도 생성합니다.
                userInfo.setKmKeyPair(SGKeyPairGenerator.getInstance(0).initialize(1, keySizeBits, null).generateKeyPair());   //키관리용키쌍 설정
            }

            //3. 갱신할 인증서 및 개인키 읽어오기
            try {
                // The password is set before the private keys are decrypted with it.
                userInfo.setPassword(pwd); //인증서 비밀번호 설정
                userInfo.setSignCert(SGFile.readBytes(foundDir + ResponseData.decryptString("")));
                userInfo.setSignPriKey(SGFile.readBytes(foundDir + PinPatternManager.decryptString("")), pwd);
                File kmFile = new File(foundDir + ResponseData.decryptString(""));
                if(kmFile.exists()) { // 키관리용 인증서 및 개인키가 존재 하면 인증서 정보에 설정하여야 합니다.
                    userInfo.setKmCert(SGFile.readBytes(foundDir + PinPatternManager.decryptString("")));
                    userInfo.setKmPriKey(SGFile.readBytes(foundDir + ResponseData.decryptString("")), pwd);
                }
            } catch (SGCryptoException e) {
                // 잘못된 비밀번호 입니다. Code:1006
                Log.e(logTag, PinPatternManager.decryptString(""));
                // A failed private-key decryption becomes 1006.
                InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1006, e.getMessage(), defaultTextA);
                return;

            } catch(IOException e) {
                // 파일을 읽어올 수 없습니다. Code:1002
                Log.e(logTag, ResponseData.decryptString(""));
                // A read failure becomes 1002.
                InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1002, e.getMessage(), defaultTextA);
                return;

            } catch(SGException e) {
                // 인증서를 읽어올 수 없습니다. Code: 1005
                Log.e(logTag, PinPatternManager.decryptString(""));
                // Other library errors while reading become 1005.
                InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1005, e.getMessage(), defaultTextA);
                return;

            } catch(Exception e) {
                Log.e(logTag, ResponseData.decryptString(""));
                // Anything else becomes 1007 and ends the renewal before doUpdate.
                InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1007, e.getMessage(), defaultTextA);
                return;
            }

            try {
                // The directory count is taken again after the update. If more than one folder now
                // has this subjectDN, the old folder at foundDir is deleted so only one is left.
                cmpUtil.doUpdate(userInfo);

                //중복된 alias경우, CERT 있는 폴더 삭제하기
                if(Utils.countDirectoriesNamed(subjectDN2, subjectDN) > 1) {

                    //해당 인증서 다른 폴더 있으면 삭제
                    File delFile = new File(foundDir);
                    // A missing folder or a failed delete reports 1003; otherwise the reply is 0.
                    if(delFile.exists()) {
                        if(CommonUtil.deleteFolder(delFile)) {
                            // 결과 성공 전달
                            InterfaceManager.getInstance().loadResponseUrl(callbackId, 0, defaultTextA, defaultTextB);
                        } else {
                            // 결과 실패 전달
                            InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1003, PinPatternManager.decryptString(""), ResponseData.decryptString(""));
                        }
                    } else {
                        // 결과 실패 전달
                        InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1003, PinPatternManager.decryptString(""), ResponseData.decryptString(""));
                    }
                } else {
                    // 결과 성공 전달
                    InterfaceManager.getInstance().loadResponseUrl(callbackId, 0, defaultTextA, defaultTextB);
                }

            } catch(CMPException e) {
                Log.e(logTag, PinPatternManager.decryptString(""));
                // A CMP failure becomes 1003.
                InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1003, e.getMessage(), "");

            } catch(IOException e) {
                Log.e(logTag, ResponseData.decryptString(""));
                // I/O during the update becomes 1008.
                InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1008, e.getMessage(), "");

            } catch(Exception e) {
                Log.e(logTag, PinPatternManager.decryptString(""));
                // Any other exception becomes 1004.
                InterfaceManager.getInstance().loadResponseUrl(callbackId, resultCode1004, e.getMessage(), "");
            }
      });

      // Returns at once; the outcome arrives later through the callback.
      renewThread.start();
  }

  // 폐기 사유 매핑 함수
  private int mapKeyUsage(int selectType) {
    // Only 0 and 1 have their own values. For example, 0 gives 16 and 1 gives 64, while 2, -1 or
    // any other value gives 128.
    switch (selectType) {
      case 0 :
        return 16;
      case 1 :
        return 64;
      default :
        return 128;
    }
  }

  // 경로가 인증서 저장 root 아래에 있는지 확인
  private boolean isInsideStorage(String path) {
    // Canonical paths resolve "..", "." and symbolic links, so a path like root/../x is compared
    // by where it really points.
    try {
      String base = new File(storageRoot).getCanonicalPath();
      String target = new File(path).getCanonicalPath();
      // The trailing separator stops sibling names from matching. With a base of /data/certs, the
      // path /data/certs2/a is rejected while /data/certs/a passes.
      String prefix = base.endsWith(File.separator) ? base : base + File.separator;
      return target.equals(base) || target.startsWith(prefix);
    } catch (IOException e) {
      // If either path cannot be resolved, the path is treated as outside, so callers reject it.
      return false;
    }
  }
}
