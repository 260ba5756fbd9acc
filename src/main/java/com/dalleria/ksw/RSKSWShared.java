package com.dalleria.ksw;

import android.content.Context;

/** KSW 관리 클래스들이 함께 쓰는 상태 (앱 컨텍스트, 인증서 모드, 비밀번호 풀기). */
public abstract class RSKSWShared {
    /** 라이브러리 전체가 쓰는 앱 컨텍스트 */
    public static Context context;

    protected Context appContext;

    /** 인증서 모드 */
    protected static final class ModeInfo {
        private int id = RSKSWDefine.RSKSWConstCertMode_DEFAULT;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    protected final ModeInfo modeInfo = new ModeInfo();
    /** PIN/바이오 인증서 발급 시 함께 저장하는 추가 데이터 */
    protected byte[] bioCertExtraData = null;

    /** PIN/바이오 인증서 모드이면 0보다 큰 값 */
    protected static int IS_BIOCERT_MODE(int modeId) {
        return modeId == RSKSWDefine.RSKSWConstCertMode_BIOPIN ? 1 : 0;
    }

    /**
     * 입력받은 비밀번호를 쓸 수 있는 사본으로 만든다 (호출한 쪽이 다 쓰고 지운다).
     * @param cert 비밀번호의 인증서 (발급 전이면 null)
     */
    protected byte[] unwrapPassword(RSKSWCertificate cert, byte[] password) throws RSKSWException {
        if (password == null || password.length == 0)
            throw new RSKSWException(-8002);
        byte[] copy = new byte[password.length];
        System.arraycopy(password, 0, copy, 0, password.length);
        return copy;
    }
}
