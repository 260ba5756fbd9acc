package com.quarira.transkey.util;

import com.quarira.transkey.pattern.zhanghai.PatternStrings;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * 난수 생성용 SecureRandom(RNG) 인스턴스 제공
 */
public class SecureRandomSource {

    private final String logTag = getClass().getSimpleName();	
    private static SecureRandom random;
    
    /**
     * SecureRandom의 nextInt(int bound) 함수 제공
     * 
     * @param bound 상한 값 
     * @return 난수발생 결과 값 
     */
    public int nextInt(int bound) {
        return random.nextInt(bound);
    }
    
    /**
     * SecureRandom의  nextBoolean() 함수 제공
     * 
     * @return 난수 boolean 값
     */
    public boolean nextBoolean() {
        return random.nextBoolean();
    }

    /**
     * SecureRandom의 nextBytes(byte[] bytes) 함수 제공
     * 
     * @param bytes byte[] 배열
     */
    public void nextBytes(byte[] bytes) {
        random.nextBytes(bytes);
    }

    SecureRandomSource() {
        try {
            DebugLogger.logDebug(logTag, PatternStrings.decode(""));
            random = SecureRandom.getInstance(LicenseVerifier.decode(""));
        } catch (NoSuchAlgorithmException e) {
            DebugLogger.logDebug(logTag, PatternStrings.decode("") + e.getMessage());
        }
    }

    /**
     * SecureRandom 인스턴스 반환
     * 
     * @return SecureRandomSource 인스턴스
     */
    public static SecureRandomSource getInstance() {
        return SecureRandomSourceHolder.INSTANCE;
    }

}
