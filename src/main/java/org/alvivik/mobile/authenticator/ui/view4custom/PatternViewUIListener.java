/*
 * Turns UI event ids from the pattern component into messages for the owning DefaultPatternView:
 * results and errors go to its handler, display changes go to its uiHandler.
 */
package org.alvivik.mobile.authenticator.ui.view4custom;

import app.auth.PatternException;

import org.alvivik.mobile.CommonRepository;
import org.alvivik.mobile.authenticator.AuthenticatorBuilder;
import org.alvivik.mobile.ui.componenet.UIEventListener;

class PatternViewUIListener implements UIEventListener {


  final DefaultPatternView patternView;

    @Override
    public void onUIEvent( int eventId, Object eventData) {

        switch (eventId){

            // The event data is posted as message 202 to the handler before UI message 5 is sent.
            case 0: // 완료: 결과 전달


                patternView.handler.obtainMessage(202, eventData).sendToTarget();

                patternView.uiHandler.obtainMessage(5).sendToTarget();
                break;

            case 2: // 경고 로그 후 화면 숨김


                CommonRepository.getLogUtil().warn(new StringBuilder().insert(0,PatternException.decode("")).append(String.valueOf(eventData)).toString());

                patternView.uiHandler.obtainMessage(6).sendToTarget();

                break;

            // Any id other than 0, 1 or 2 ends up here: it is logged, UI message 6 is sent as in
            // case 2, and error code 102 is then posted to the handler.
            default: // 그 외 이벤트는 에러로 처리

                // error 출력
                CommonRepository.getLogUtil().error(new StringBuilder().insert(0,AuthenticatorBuilder.decode("")).append(eventId).append(PatternException.decode("")).toString(),null);

                patternView.uiHandler.obtainMessage(6).sendToTarget();

                // handler error 전달
                patternView.handler.obtainMessage( 102 ).sendToTarget();

                break;


            // This case comes after default, but switch matching does not depend on order, so id 1
            // still lands here.
            case 1: // 로딩

                patternView.uiHandler.obtainMessage(2).sendToTarget(); // 핸들러 메시지 loading 송신
                break;
        }

    }


    PatternViewUIListener( DefaultPatternView patternView ){
        this.patternView = patternView;
    }
}
