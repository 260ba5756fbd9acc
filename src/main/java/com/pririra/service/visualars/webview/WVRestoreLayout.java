package com.pririra.service.visualars.webview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pririra.util.PririRaLog;
import com.pririra.util.ResourceUtil;

import app.pririra.core.ConfigHolder;
import app.pririra.core.SessionHandle;
import app.pririra.core.ErrorKeys;
import app.pririra.core.StringUtils;

/**
 * 웹화면 조정 이후, 원래 화면으로 복귀 버튼 레이아웃
 */
public class WVRestoreLayout extends FrameLayout
                             implements View.OnClickListener, View.OnTouchListener {
    /** 로그 태그	 */
    private static final String TAG = ErrorKeys.decode( "" );
    /** 핸들러	 */
    private Handler handler = null;
    /** 버튼 이동 이벤트 핸들러	 */
    private Handler restoreHandler = null;
    /** 마지막 터치 이벤트의 X 좌표값	 */
    private int lastX = 0;
    /** 마지막 터치 이벤트의 Y 좌표값	 */
    private int lastY = 0;
    /** context	 */
    private Context context;
    /** 버튼 깜빡임 애니메이션	 */
    private AnimationDrawable animation = null;
    /** 화면 복구 버튼이 있는 레이아웃	 */
    private RelativeLayout restoreLayout;
    /** 메시지 박스가 있는 레이아웃	 */
    private RelativeLayout messageLayout;
    /** 화면 복구 버튼	 */
    private Button restoreButton;
    /** 메시지창 텍스트뷰	 */
    private TextView messageText;

    /**
     * 클릭 이벤트 처리 구현
     *
     * @param view 이벤트 대상
     */
    @Override
    public void onClick( View view ) {
        PririRaLog.d( ErrorKeys.decode( "" ), SessionHandle.decode( "" ) );

        int viewId = view.getId( );
        if( view == restoreButton ) {
            sendEmptyMessage( 1002 );

        } else if( viewId == ResourceUtil.getIdentifier( context, ErrorKeys.decode( "" ),
                SessionHandle.decode( "" ))) {
            // 메시지창 버튼 클릭 이벤트 처리
            sendEmptyMessage( 1003 );
        }
    }

    /**
     * 메시지 레이아웃 표시
     *
     * @param config 설정 정보
     */
    public void showMessage( ConfigHolder config ) {
        if( messageLayout == null || restoreLayout == null )
            return;

        String message = config.getConfig( ).getMessage( );
        if( StringUtils.isEmpty( message ))
            return;

        PririRaLog.d( ErrorKeys.decode( "" ), SessionHandle.decode( "" ) + message );

        if( messageText == null ) {
            int id = ResourceUtil.getIdentifier( context,
                    ErrorKeys.decode( "" ), SessionHandle.decode( "" ));
            messageText = (TextView) findViewById( id );
        }

        try {
            messageText.setText( message );
            restoreLayout.setVisibility( GONE );
            messageLayout.setVisibility( VISIBLE );
        } catch( Exception exception ) {
            PririRaLog.printStackTrace( exception );
            if( context != null ) {
                PririRaLog.ExceptionErrorInfo( context, ErrorKeys.decode( "" ) + exception.getMessage());
            }
        }
    }

    /**
     * 복구 버튼 레이아웃 표시
     */
    public void showRestoreLayout( ) {
        if( messageLayout == null || restoreLayout == null )
            return;

        restoreLayout.setVisibility( VISIBLE );
        messageLayout.setVisibility( GONE );
    }

    /**
     * 버튼 터치 이벤트 처리 구현
     * ACTION_UP, ACTION_MOVE 이벤트시 메시지 전송
     *
     * @param view 이벤트 대상
     * @param motionEvent 모션 이벤트
     * @return 항상 false
     */
    @Override
    public boolean onTouch( View view, MotionEvent motionEvent ) {
        // 버튼 이동 처리
        if( view != restoreButton )
            return false;

        int x = (int) motionEvent.getRawX();
        int y = (int) motionEvent.getRawY();

        switch( motionEvent.getAction( )) {

            case MotionEvent.ACTION_DOWN:
                // DOWN 이벤트 발생시의 좌표를 lastX, lastY 에 기록한다.
                this.lastX = x;
                this.lastY = y;
                break;

            case MotionEvent.ACTION_MOVE:
                int dx = x - lastX;
                int dy = y - lastY;

                // 이동한 거리만큼 마지막 좌표를 갱신한다.
                lastX += dx;
                lastY += dy;

                sendRestoreMessage( 2002, dx, dy );
                break;

            case MotionEvent.ACTION_UP:
                sendRestoreMessage( 2001, x, y );
                break;
        }
        return false;
    }

    private int dpToPixels(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * 생성자
     *
     * @param context context
     */
    public WVRestoreLayout( Context context, Handler handler ) {
        super( context );
        this.setSystemUiVisibility( 0 );

        if( context == null || handler == null )
            return;

        this.context = context;
        this.handler = handler;

        initViews( );
    }

    /**
     * View 초기화
     */
    public void initViews( ) {
        Context context = this.context;
        // 화면 복구 화면 생성
        int layoutId = ResourceUtil.getIdentifier( context, ErrorKeys.decode( "" ),
                SessionHandle.decode( "" ));
        LayoutInflater inflater = LayoutInflater.from( context );
        restoreLayout = (RelativeLayout) inflater.inflate( layoutId, this, false );

        // 화면 복구 버튼 처리
        int id = ResourceUtil.getIdentifier( context, ErrorKeys.decode( "" ),
                SessionHandle.decode( "" )); // 버튼ID
        restoreButton = (Button) restoreLayout.findViewById(id);
        restoreButton.setTag( 100 );
        restoreButton.setOnClickListener( this );
        restoreButton.setOnTouchListener( this );
        restoreLayout.setVisibility( View.VISIBLE );

        // 깜빡이는 애니메이션 추가
        animation = (AnimationDrawable) restoreButton.getBackground();

        addView(restoreLayout);

        // 메시지 창 초기화
        PririRaLog.d( ErrorKeys.decode( "" ), SessionHandle.decode( "" ));
        id = ResourceUtil.getIdentifier( context, ErrorKeys.decode( "" ),
                SessionHandle.decode( "" ));
        inflater = LayoutInflater.from( context );
        messageLayout = (RelativeLayout) inflater.inflate( id, this, false );

        // 메시지 창 넓이를 스크린 사이즈와 동일하게 설정
        RelativeLayout.LayoutParams displayParams =
                new RelativeLayout.LayoutParams( getScreenWidth( ), LayoutParams.WRAP_CONTENT );
        messageLayout.setLayoutParams( displayParams );

        // messageText
        id = ResourceUtil.getIdentifier( context, ErrorKeys.decode( "" ),
                SessionHandle.decode( "" ));
        messageText = (TextView) messageLayout.findViewById( id );

        // 사용자 안내 메시지 확인 버튼
        id = ResourceUtil.getIdentifier( context, ErrorKeys.decode( "" ),
                SessionHandle.decode( "" ));
        ImageView imageButton = (ImageView) messageLayout.findViewById( id );
        imageButton.setOnClickListener( this );

        addView( messageLayout );
    }

    /**
     * 디스플레이 크기 취득
     *
     * @return 디스플레이 폭값 (픽셀)
     */
    private int getScreenWidth( ) {
        int screenWidth = 0;
        DisplayMetrics displayMetrics = new DisplayMetrics( );
        WindowManager wm = ((WindowManager) context.getSystemService( SessionHandle.decode( "" )));
        wm.getDefaultDisplay().getMetrics( displayMetrics );
        screenWidth = displayMetrics.widthPixels;
        return screenWidth;
    }

    /**
     * 버튼 이벤트 처리
     *
     * @param what 이벤트
     * @param data 데이터
     */
    private void sendHandlerMessage( int what, Object data ) {
        if( handler == null )
            return;

        Message msg = Message.obtain( handler, what, data );
        handler.sendMessage( msg );
    }

    /**
     * 메모리 해제
     */
    public void release( ) {
        handler = null;
        context = null;
        restoreHandler = null;
        restoreLayout = null;
        messageLayout = null;

        if( animation == null )
            return;

        if( animation.isRunning( )) {
            animation.stop( );
        }

        animation = null;
    }

    /**
     * 버튼 이동 기능 처리시의 이벤트 처리 구현
     *
     * @param what 이벤트
     * @param value1 데이터1
     * @param value2 데이터2
     */
    private void sendRestoreMessage( int what, int value1, int value2 ) {
        if( restoreHandler == null )
            return;

        Message msg = Message.obtain( restoreHandler, what, value1, value2 );
        restoreHandler.sendMessage( msg );
    }

    /**
     * 메시지 창 표시
     */
    public void showMessageLayout( ) {
        if( messageLayout == null || restoreLayout == null )
            return;

        try {
            restoreLayout.setVisibility( GONE );
            messageLayout.setVisibility( VISIBLE );
        } catch( Exception exception ) {
            PririRaLog.printStackTrace( exception );
            if( context != null ) {
                PririRaLog.ExceptionErrorInfo( context, SessionHandle.decode( "" ) + exception.getMessage());
            }
        }
    }

    /**
     * 빈 메시지 전송
     *
     * @param what 이벤트
     */
    private void sendEmptyMessage( int what ) {
        sendHandlerMessage( what, null );
    }

    /**
     * 버튼 깜빡임 효과 중지
     */
    public void stopBlink( ) {
        if( animation == null )
            return;

        if( !animation.isRunning( ))
            return;

        animation.stop( );
    }

    /**
     * 버튼 이동 이벤트 핸들러
     *
     * @param handler 핸들러 메시지
     */
    public void setRestoreHandler( Handler handler ) {
        if( handler != null ) {
            this.restoreHandler = handler;
        }
    }

    /**
     * 버튼 깜빡임 효과 시작
     */
    public void startBlink( ) {
        if( animation == null )
            return;

        if( animation.isRunning( ))
            return;

        animation.start( );
    }
}
