/*
 * Builds a fixed-height bar as wide as the default display, holding an icon, a SeekBar and an
 * action button, and forwards message ids to a Handler given through setHandler. The SeekBar and
 * the button get listener objects built with a reference to this layout. The static postMessage
 * and postMessageWithData pass any id, such as MSG_BUTTON_CLICK, MSG_SEEK_CHANGED or
 * MSG_SEEK_STOP, into the private send methods, which drop the message while no handler is set.
 * setControlsVisible and setSeekVisible show or hide the icon and SeekBar and swap the button
 * image. Only setControlsVisible also hides the button.
 */
package com.pririra.service.visualars.textview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.pririra.util.ResourceUtil;

import app.pririra.core.StateHolder;
import app.pririra.core.TopSeekBarListener;
import app.pririra.core.OverlayWindow;
import app.pririra.core.LayoutClickListener;

public class TVTopLayout extends LinearLayout {
    /**
     * 핸들러 메시지 :	버튼클릭, 컨트롤 변경신호 전송
     */
    public static final int MSG_BUTTON_CLICK = 40001;
    /**
     * 핸들러 메시지 :	seek bar 값 변경
     */
    public static final int MSG_SEEK_CHANGED = 40002;
    /**
     * 핸들러 메시지 :	seek bar 변경 중지
     */
    public static final int MSG_SEEK_STOP = 40003;

    /**
     * 탑 레이아웃 높이값 조정
     */
    private static final int LAYOUT_HEIGHT = 84;

    /**
     * 뷰 배경 컨테이너
     */
    private FrameLayout container;

    /**
     * 레이아웃 아이콘
     */
    private ImageView icon;
    /**
     * 레이아웃 SeekBar
     */
    private SeekBar seekBar;
    /**
     * 화면크기 조정 버튼
     */
    private ImageButton actionButton;
    /**
     * 핸들러
     */
    private Handler handler;
    /**
     * 컨텍스트
     */
    private Context context;

    /**
     * 레이아웃 컨트롤 설정
     *
     * @param isControl true: 컨트롤 표시
     */
    public void setControlsVisible(boolean isControl) {
        // release nulls all three views, so after it this method does nothing.
        if (icon == null || seekBar == null || actionButton == null)
            return;

        int visibility, actionId;
        // Each branch resolves its own drawable for the button, so its image follows the controls'
        // state.
        if( isControl ) {
            visibility = VISIBLE;
            actionId = ResourceUtil.getIdentifier( context,
                    StateHolder.decode( "" ), OverlayWindow.decode( "" ));
        } else {
            visibility = INVISIBLE;
            actionId = ResourceUtil.getIdentifier( context,
                    StateHolder.decode( "" ), OverlayWindow.decode("" ));
        }

        icon.setVisibility(visibility);  // 아이콘
        seekBar.setVisibility(visibility);  // SeekBar
        actionButton.setImageResource(actionId); // 컨트롤 버튼

        // The button is hidden together with the icon and SeekBar here, so the image set just
        // above is not seen when isControl is false.
        actionButton.setVisibility(visibility); // 액션버튼
    }

    /**
     * 아이콘과 SeekBar 표시 설정, 버튼 이미지 변경
     *
     * @param isControl SeekBar 표시 여부
     */
    public void setSeekVisible( boolean isControl ) {
        if( icon == null || seekBar == null || actionButton == null )
            return;

        int visibility, actionId;
        if( isControl ) {
            visibility = VISIBLE;
            actionId = ResourceUtil.getIdentifier( context,
                    StateHolder.decode( "" ), OverlayWindow.decode("" ));
        } else {
            visibility = INVISIBLE;
            actionId = ResourceUtil.getIdentifier( context,
                    StateHolder.decode( "" ), OverlayWindow.decode("" ));
        }

        icon.setVisibility(visibility);  // 아이콘
        seekBar.setVisibility(visibility);  // SeekBar
        // The button keeps its visibility; only its image changes.
        actionButton.setImageResource(actionId); // 컨트롤 버튼
    }

    public void release() {
        handler = null;
        context = null;

        icon = null;
        seekBar = null;
        actionButton = null;
        container = null;
    }

    /**
     * 생성자
     *
     * @param context 컨텍스트
     */
    public TVTopLayout( Context context ) {
        super(context);
        // The context is kept because the visibility methods resolve drawable ids later.
        this.context = context;
        int layoutId = ResourceUtil.getIdentifier( context,
                OverlayWindow.decode( "" ), StateHolder.decode( "" ) );

        // 레이아웃 폭을 디스플레이 사이즈에 맞도록 조정
        WindowManager wm = (WindowManager) context.getSystemService( StateHolder.decode( "" ) );
        Display display = wm.getDefaultDisplay();
        int displayWidth = display.getWidth();
        // LAYOUT_HEIGHT is passed as is, so the bar is 84 pixels tall.
        LayoutParams displayParams = new LayoutParams( displayWidth, LAYOUT_HEIGHT );
        setLayoutParams( displayParams );

        // 뷰 생성
        LayoutInflater inflater = LayoutInflater.from( context );
        // The parent supplies layout params for the inflated root; addView attaches it.
        container = (FrameLayout) inflater.inflate( layoutId, this, false );
        addView( container );

        // 아이콘
        int id = ResourceUtil.getIdentifier( context, OverlayWindow.decode( "" ),
                StateHolder.decode( "" ) );
        icon = (ImageView) findViewById( id );
        icon.setVisibility( VISIBLE );

        // 크기조절 바
        id = ResourceUtil.getIdentifier( context, OverlayWindow.decode( "" ),
                StateHolder.decode( "" ) );
        seekBar = (SeekBar) findViewById( id );
        seekBar.setVisibility( VISIBLE );
        // With split track off, the track is drawn straight under the thumb with no gap around it.
        seekBar.setSplitTrack( false );
        seekBar.setOnSeekBarChangeListener( new TopSeekBarListener( this ) );

        // 화면크기 조절 버튼 클릭 설정
        id = ResourceUtil.getIdentifier( context, OverlayWindow.decode( "" ),
                StateHolder.decode( "" ) );
        actionButton = (ImageButton) findViewById( id );
        id = ResourceUtil.getIdentifier( context, OverlayWindow.decode( "" ),
                StateHolder.decode( "" ) );
        // This first image stays until setControlsVisible or setSeekVisible replaces it.
        actionButton.setImageResource( id );
        actionButton.setOnClickListener( new LayoutClickListener( this ) );
    }

    /**
     * These static wrappers are the only route from other classes into the private send methods.
     */
    public static void postMessage(TVTopLayout tvTopLayout, int messageId) {
        tvTopLayout.sendEmptyMessage(messageId);
    }

    public static void postMessageWithData(TVTopLayout tvTopLayout, int messageId, Object data) {
        tvTopLayout.sendHandlerMessage(messageId, data);
    }

    /**
     * seek bar 의 progress 값 설정
     *
     * @param progress progress 값
     */
    public void setProgress( float progress ) {
        // The fraction is scaled to the 0..100 range and truncated. For example 0.5 gives 50 and
        // 0.257 gives 25. SeekBar.setProgress clamps values outside its range.
        int value = (int) ( progress * 100 );
        seekBar.setProgress( value );
    }

    /**
     * 핸들러에 메시지 전송
     *
     * @param what 메시지
     * @param data data
     */
    private void sendHandlerMessage(int what, Object data) {
        // Messages sent before setHandler or after release are dropped here.
        if (handler != null) {
            // Message.obtain reuses a pooled message that targets handler and carries what and
            // data as obj; the handler receives it on its own looper thread.
            Message msg = Message.obtain(handler, what, data);
            handler.sendMessage(msg);
        }
    }

    /**
     * 빈 메시지 전송
     *
     * @param what 메시지 아이디
     */
    private void sendEmptyMessage(int what) {
        // Only the id is sent; obj stays null.
        sendHandlerMessage(what, null);
    }

    public void setHandler(Handler handler) {
        // A later call sends all following messages to the new handler, and null stops delivery.
        this.handler = handler;
    }
}
