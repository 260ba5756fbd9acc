package org.alvivik.mobile.authenticator.data.service;

import android.content.Context;
import android.os.Build;

import app.auth.AuthError;
import app.auth.DeviceKeyHolder;
import app.auth.PatternException;

import java.security.KeyPair;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.alvivik.mobile.CommonRepository;
import org.alvivik.mobile.authenticator.PatternManager;
import org.alvivik.mobile.authenticator.data.source.AndroidKeyStoreDAO;
import org.alvivik.mobile.cryptoutil.CryptoPreferences;
import org.alvivik.mobile.cryptoutil.exception.CryptoException;
import org.alvivik.mobile.cryptoutil.util.CryptoUtil;
import org.alvivik.mobile.data.source.SharedPreferenceDAO;
import org.alvivik.mobile.exception.IllegalImplementException;
import org.alvivik.mobile.exception.UnprocessableEnvironmentException;
import org.alvivik.mobile.util.StringUtil;

public class KeyStoreService  {

    private final AndroidKeyStoreDAO androidKeyStoreDAO;

    private final SharedPreferenceDAO sharedPreferenceDAO;


    private final static String PREF_AESKEY_POSTFIX = DeviceKeyHolder.decode("");

    // ======== function =======


    public SecretKey getSymmetricKey(String alias, String tailKey)
            throws IllegalImplementException, UnprocessableEnvironmentException, CryptoException, PatternException, AuthError {



        // 키 후위 문자열 추가
        String keyAlias = new StringBuilder().insert(0,alias).append(PatternManager.decode("")).append(tailKey).toString();



        // 키스토어에 키가 존재하지 않으면 예외 발생
        if(!androidKeyStoreDAO.containsAlias(keyAlias)){

            if(androidKeyStoreDAO.containsAliasStartWith(alias)) // alias 로 시작하는 다른 키 엔트리가 안드로이드 키스토어에 존재함.
                throw new PatternException(new StringBuilder().insert(0, DeviceKeyHolder.decode("")).append(keyAlias).append(PatternManager.decode("")).toString());
            else
             throw new AuthError(new StringBuilder().insert(0, DeviceKeyHolder.decode("")).append(keyAlias).append(PatternManager.decode("")).toString());
        }




        if( Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 ) // API 23+
            return ((KeyStore.SecretKeyEntry)androidKeyStoreDAO.getEntry(keyAlias)).getSecretKey();

        else{ // 낮은 버전 API 의 경우


            // 비대칭 키를 가져옴
            KeyStore.PrivateKeyEntry symKey = (KeyStore.PrivateKeyEntry)androidKeyStoreDAO.getEntry(keyAlias);

            // aes 대칭 키의 정보를 가지고 있는 레코드
            String strSymKey = sharedPreferenceDAO.read(new StringBuilder().insert(0, keyAlias).append(DeviceKeyHolder.decode("")).toString(), "");

            // aes 키가 없으면
            if("".equals(strSymKey))
                throw new AuthError(new StringBuilder().insert(0, PatternManager.decode("")).append(keyAlias).append(DeviceKeyHolder.decode("")).append(PatternManager.decode("")).toString());

            // 개인키로 aes 키 복호화
            byte[] decryptedKey = CryptoUtil.asymmetricDecrypt(symKey.getPrivateKey() // 개인키로 복호화
                    , StringUtil.hexStringToByteArray(strSymKey));  // 레코드는 헥스 스트링으로 저장되어있으므로 바이트 배열로 복원

            // 대칭키 AES 생성하여 변환
            SecretKey secretKey = new SecretKeySpec(decryptedKey,  // 개인키 복호화 결과
                    CryptoPreferences.getSymmetricTransformation());

            return secretKey;

        }

    }



    public void deleteSymmetricKey( String alias, String tailKey ) throws IllegalImplementException, PatternException, AuthError {




        // 키 후위 문자열 추가
        String keyAlias = new StringBuilder().insert(0,alias).append(DeviceKeyHolder.decode("")).append(tailKey).toString();

        // 키스토어에 키가 존재하지 않으면 예외 발생
        if(!androidKeyStoreDAO.containsAlias(keyAlias)){
            if(androidKeyStoreDAO.containsAliasStartWith(alias))
                throw new PatternException(new StringBuilder().insert(0, PatternManager.decode("")).append(keyAlias).append(DeviceKeyHolder.decode("")).toString());
            else
                throw new AuthError(new StringBuilder().insert(0, PatternManager.decode("")).append(keyAlias).append(DeviceKeyHolder.decode("")).toString());
        }


        // 키스토어 삭제
        androidKeyStoreDAO.removeEntry(keyAlias);

        if( Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 )
            sharedPreferenceDAO.remove( new StringBuilder().insert(0, keyAlias).append(PatternManager.decode("")).toString() );  // 안드로이드 키스토어의 사설 키 id 관련 issued alias 로 shared 저장되어 있는 값 삭제

    }

    public boolean existKey( String alias, String tailKey) throws IllegalImplementException {

        String keyAlias = new StringBuilder().insert(0,alias).append(PatternManager.decode("")).append(tailKey).toString();

        if (!androidKeyStoreDAO.containsAlias(keyAlias)) {
            if (androidKeyStoreDAO.containsAliasStartWith(alias)) {
                CommonRepository.getLogUtil().info(new StringBuilder().insert(0,DeviceKeyHolder.decode("")).append(keyAlias).append(PatternManager.decode("")).append(alias).append(DeviceKeyHolder.decode("")).toString());
                return true;
            }
            return false;
        }

        return true;
    }


    /**
     *
     * 만일 이미 alias 에 해당하는 값이 존재한다면 덮어씌워진다.
     *
     * @param ctx android activity context
     * @param alias .
     * @throws IllegalImplementException .
     * @throws UnprocessableEnvironmentException .
     * @throws CryptoException .
     */
     public SecretKey setSymmetricKey(Context ctx, String alias, String tailKey)
             throws IllegalImplementException, UnprocessableEnvironmentException, CryptoException {

        String keyAlias = new StringBuilder().insert(0,alias).append(PatternManager.decode("")).append(tailKey).toString();

         // alias 로 시작하는 기존 키 엔트리를 삭제한다.
         androidKeyStoreDAO.removeEntryStartWith(alias);




         if( Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 ) // API 23+
             return  androidKeyStoreDAO.generateSymkey(keyAlias);
         else{

             // 비대칭 키
             KeyPair asymkey = androidKeyStoreDAO.generateAsymkey( ctx, keyAlias );

             // 난수 발생 및 할당
             SecureRandom secureRandom = new SecureRandom();
             byte byteValue[] = new byte[16]; // 128-bit key
             secureRandom.nextBytes(byteValue);


            byte[] encryptedKey = CryptoUtil.asymmetricEncrypt(asymkey.getPublic(), // 공개키로
                     byteValue); // 대칭키 암호화


            // 안드로이드 디바이스가 암호화한 대칭키 저장/관리
            sharedPreferenceDAO.edit(
                    new StringBuilder().insert(0, keyAlias).append(DeviceKeyHolder.decode("")).toString(), // 암호화된 대칭키를 저장하는 레코드 키
                    StringUtil.byteArrayToHexString(encryptedKey));


            // 대칭 키 생성/변환
            SecretKey secretKey = new SecretKeySpec(byteValue, // 대칭키 바이트
                    CryptoPreferences.getSymmetricTransformation());

            return secretKey;

         }

    }




    // ==== constructor
    public KeyStoreService(AndroidKeyStoreDAO androidKeyStoreDAO, SharedPreferenceDAO sharedPreferenceDAO ){
        this.androidKeyStoreDAO = androidKeyStoreDAO;
        this.sharedPreferenceDAO = sharedPreferenceDAO;
    }

    public String getPreference(String key) {
        return sharedPreferenceDAO.read(key,"");
    }

     public void cleanSymmetricKey(String prefix) throws IllegalImplementException {
      androidKeyStoreDAO.removeEntryStartWith( prefix );
      sharedPreferenceDAO.removeStartWith(prefix);
    }

    public void setPreference(String key, String val) {
        sharedPreferenceDAO.edit( key, val );
    }




}
