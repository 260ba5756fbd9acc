/*
 * Shows one entry at a time from a string array resource in a fixed-height bar as wide as the
 * default display, stepping through the array on request. The constructor looks up the array, the
 * layout, a color string and the view ids through ResourceUtil, inflates the layout into the bar
 * and shows the first entry. reset, nextText and setText change the text only while the text view
 * is shown and not yet released, and setTextVisible switches it between VISIBLE and INVISIBLE.
 * After release the text view is null, so every public method returns without effect.
 */
package com.pririra.service.visualars.textview;

import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pririra.util.ResourceUtil;

import app.pririra.core.PhoneStateMonitor;
import app.pririra.core.AppConfig;

/**
 * 문자열을 순차적으로 표시하는 하단 텍스트뷰 레이아웃 클래스
 */
public class TVBottomLayout extends LinearLayout {
    /**
     * 현재 보여지고 있는 문자열 인덱스
     */
    private int textIndex = 0;

    /**
     * 텍스트뷰 배경 레이아웃
     */
    private FrameLayout container;
    /**
     * 텍스트뷰
     */
    private TextView textView;

    /**
     * 텍스트뷰에 순차적으로 표시되는 문자열 목록
     */
    private final String[] texts;

    /**
     * 텍스트뷰의 높이값 고정
     */
    private static final int BAR_HEIGHT = 30;

    /**
     * 생성자
     *
     * @param context context
     */
    public TVBottomLayout( Context context ) {
        super( context );
        int textArrayId = ResourceUtil.getIdentifier( context, PhoneStateMonitor.xorDecode( "" ),
                AppConfig.decodeXor( "" ) );
        // The array is read once; it needs at least one entry, because the constructor shows
        // texts[0] right away.
        texts = context.getResources().getStringArray( textArrayId );

        int layoutId = ResourceUtil.getIdentifier( context, AppConfig.decodeXor( "" ),
                PhoneStateMonitor.xorDecode( "" ) );
        int colorId = ResourceUtil.getIdentifier( context, PhoneStateMonitor.xorDecode( "" ),
                AppConfig.decodeXor( "" ) );
        // This string goes to Color.parseColor, which throws IllegalArgumentException unless it is
        // a color such as "#RRGGBB".
        String color = context.getResources().getString( colorId );

        // 텍스트뷰의 폭값을 디스플레이 사이즈에 맞도록 조정
        WindowManager wm = (WindowManager) context.getSystemService( PhoneStateMonitor.xorDecode( "" ) );
        Display display = wm.getDefaultDisplay();
        int displayWidth = display.getWidth();
        // BAR_HEIGHT goes straight into LayoutParams, so it is 30 pixels, not dp.
        LayoutParams displayParams = new LayoutParams( displayWidth, BAR_HEIGHT );
        setLayoutParams( displayParams );

        // 뷰 생성
        LayoutInflater layoutInflater = LayoutInflater.from( context );
        // Inflating with this as parent but attachToRoot false gives the root layout params from
        // this bar; addView then attaches it.
        container = (FrameLayout) layoutInflater.inflate( layoutId, this, false );
        addView( container );

        // 컨테이너 레이아웃 조회
        LinearLayout containLayout = (LinearLayout) findViewById( ResourceUtil.getIdentifier( context,
                AppConfig.decodeXor( "" ), PhoneStateMonitor.xorDecode( "" ) ) );

        // 첫 문자열 초기화
        textView = (TextView) findViewById( ResourceUtil.getIdentifier( context, AppConfig.decodeXor( "" ),
                PhoneStateMonitor.xorDecode( "" ) ) );
        textView.setVisibility( VISIBLE );
        textView.setTextColor( Color.parseColor( color ) );
        textView.setText( texts[ textIndex ] );
        // Selecting the view is what lets a marquee ellipsis scroll, if the layout sets one.
        textView.setSelected( true );
    }

    /**
     * 텍스트뷰 표시 처리
     *
     * @param isVisible 표시 여부
     */
    public void setTextVisible( boolean isVisible ) {
        if( textView == null )
            return;

        textView.setVisibility( isVisible ? VISIBLE : INVISIBLE );
    }

    /**
     * 문자열 초기화
     */
    public void reset() {
        if( textView == null )
            return;

        // isShown is false while this view or any ancestor is hidden or detached, so the call is
        // dropped and the index is kept.
        if( !textView.isShown() )
            return;

        textIndex = 0;
        textView.setText( texts[ textIndex ] );
    }

    /**
     * 다음 문자열로 인덱스 변경
     * 문자열 맨 끝에 도달하면 첫 문자열로 초기화
     */
    public void nextText() {
        if( textView == null )
            return;

        if( !textView.isShown() )
            return;

        textIndex++;
        // With three entries, index 2 becomes 3, equals the length and wraps to 0.
        if( textIndex == texts.length ) {
            textIndex = 0;
        }

        textView.setText( texts[ textIndex ] );
    }

    /**
     * 특정문자열 표시하기
     *
     * @param str 표시할 문자열
     */
    public void setText( String str ) {
        if( textView == null )
            return;

        if( !textView.isShown() )
            return;

        textView.setText( str );
    }

    /**
     * 메모리 해제
     */
    public void release() {
        // The views stay attached; only the references are cleared, which the null checks above
        // rely on.
        textView = null;
        container = null;
    }
}
