/*
 * Wraps an Android Handler and posts typed status messages to it: each send method logs, puts a
 * short type code into a new Bundle (sendData also adds the byte array), takes a Message from the
 * same handler and sends it, so the receiving thread sees them in the order they were sent. The
 * handler is given once through the constructor and is used by every send method; if it is null,
 * each send fails with a NullPointerException at obtainMessage.
 */
package org.alvivik.mobile.authenticator.interactor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.Serializable;

import org.alvivik.mobile.CommonRepository;
import org.alvivik.mobile.authenticator.AuthenticatorBuilder;
import org.alvivik.mobile.authenticator.data.source.AndroidKeyStoreDAO;

public class AuthenticatorMessenger  implements Serializable {


    // ===================== message arguments ==============================

    // 인증 요청 취소 됨
    protected final static short TYPE_CANCEL = 0x101;

    // 결과 이미지 활성화
    protected final static short TYPE_RESULT = 0x001;

    // 인터랙터 클래스 에러 발생
    protected final static short TYPE_ERROR = 0x0fe;


    // 데이터
    protected final static short TYPE_DATA = 0x000;
    protected final static String KEY_DATA = AndroidKeyStoreDAO.decode("");
    protected final static String KEY_TYPE = AuthenticatorBuilder.decode("");

    // ====================== fields ==============================================
    private Handler handler;

    // ================================ methods ==============================

    public void sendCancel(){
        CommonRepository.getLogUtil().info(AndroidKeyStoreDAO.decode(""));
        Bundle bundle = new Bundle();
        bundle.putShort(AuthenticatorBuilder.decode(""),TYPE_CANCEL);
        // obtainMessage takes a message from the pool and sets this handler as its target, so
        // sendMessage delivers it back to the same handler.
        Message msg = handler.obtainMessage();
        msg.setData(bundle);
        handler.sendMessage(msg);

    }



    public void sendResult(){
        CommonRepository.getLogUtil().info(AuthenticatorBuilder.decode(""));
        Bundle bundle = new Bundle();
        bundle.putShort(AndroidKeyStoreDAO.decode(""),TYPE_RESULT);
        Message msg = handler.obtainMessage();
        msg.setData(bundle);
        handler.sendMessage(msg);
    }



    /**
     * The only send method that carries a payload; the receiver gets the type short and the byte
     * array together in one Bundle.
     */
    public void sendData(byte[] data){
        CommonRepository.getLogUtil().info(AndroidKeyStoreDAO.decode(""));
        Bundle bundle = new Bundle();
        bundle.putShort(AuthenticatorBuilder.decode(""),TYPE_DATA);
        bundle.putByteArray(AndroidKeyStoreDAO.decode(""),data);
        Message msg = handler.obtainMessage();
        msg.setData(bundle);
        handler.sendMessage(msg);
    }


    /**
     *
     * 에러 메시지를 핸들러로 전달한다.
     *
     *
     */
    public void sendError(){
        CommonRepository.getLogUtil().info(AndroidKeyStoreDAO.decode(""));
        Bundle bundle = new Bundle();
        bundle.putShort(AuthenticatorBuilder.decode(""),TYPE_ERROR);
        Message msg = handler.obtainMessage();
        msg.setData(bundle);
        handler.sendMessage(msg);
    }





    // ================================ declarative ===========================

    /**
     * 결과 전달 위한 핸들러를 설정하여 객체를 생성한다.
     *
     */
    public AuthenticatorMessenger(Handler handler){
        this.handler = handler;
    }

}
