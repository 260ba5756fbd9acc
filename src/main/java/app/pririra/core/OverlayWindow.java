package app.pririra.core;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.pririra.launcher.LauncherPririRa;
import com.pririra.network.dto.RequestFeedbackData;
import com.pririra.network.dto.RequestNfcFeedbackData;
import com.pririra.util.PririRaLog;

/**
 * 오버레이 창 표시 클래스
 */
public class OverlayWindow {

	private final Context context;
	private final Intent intent;
	private View overlayView;
	private WindowManager windowManager;
	private int timeoutSeconds;
	public static final int AUTO_TIMEOUT = -1;
	private boolean shown = false;
	private boolean inCallMode = false;  // 통화 중 위치 조정 여부
	private boolean fallbackSent = false;  // 표시 피드백 전송 여부
	private WindowManager.LayoutParams layoutParams;
	private CountdownBase timer;

	/**
	 * 생성자
	 * @param context 창 표시에 사용할 Context
	 * @param intent 이 창을 표시한 원인 Intent
	 */
	public OverlayWindow(Context context, Intent intent) {
		PririRaLog.d(OverlayStrings.decode(""), RequestNfcFeedbackData.decode(""));
		this.context = context;
		this.timeoutSeconds = 2;  // 기본값 설정: 2초
		this.intent = intent;
	}

	/**
	 * 표시할 뷰 반환
	 * @return 설정된 뷰, 없으면 null
	 */
	public View getView() {
		return overlayView;
	}

	/**
	 * 뷰 설정
	 * @param view 표시할 뷰
	 */
	public void setView(View view) {
		if(view == null){
			return;
		}
		overlayView = view;
		// 밀리초 단위: (초 + 1) * 1000
		timer = new CountdownTimer(this, (timeoutSeconds + 1) * 1000L, 1000L);
	}

	/**
	 * 타임아웃 설정
	 * @param seconds 표시할 시간(초) 또는 AUTO_TIMEOUT(-1)
	 */
	public void setTimeout(int seconds) {
		if(seconds == AUTO_TIMEOUT){
			timeoutSeconds = 600; // 10분
		} else {
			timeoutSeconds = Math.max(seconds, 2);  // 최소 2초
		}
	}

	/**
	 * 오버레이 창 표시
	 */
	public void show() {
		if (overlayView == null) {
			return;
		}
		if (context == null) {
			return;
		}
		PririRaLog.d(OverlayStrings.decode(""), RequestNfcFeedbackData.decode(""));
		layoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_TOAST,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
				PixelFormat.TRANSLUCENT);

		PushMessageHandler messageHandler = new PushMessageHandler(intent);
		String queryStr = messageHandler.handleIntent();
		ServiceConfig serviceConfig = null;
		if(OverlayStrings.decode("").equals(queryStr))
		{
			serviceConfig = messageHandler.getStore();
		}
		// 번호에 맞는 TelephonyManager, 없으면 기본 TelephonyManager 사용
		TelephonyManager tm = serviceConfig != null
				? SimHelper.getTelephonyForNumber(context, serviceConfig.getPhoneNumber()) : null;
		if(tm == null) tm = (TelephonyManager) context.getSystemService(RequestNfcFeedbackData.decode(""));
		if(inCallMode){
			if(tm.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK){
				layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
				layoutParams.x = 0;
				layoutParams.y = getTopOffset();
			} else {
				layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			}
		} else {
			layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			layoutParams.x = 0;
			layoutParams.y = getTopOffset();
		}
		if(Settings.canDrawOverlays(context)){
			layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		}
		windowManager = (WindowManager) context.getSystemService(OverlayStrings.decode(""));
		try{
			if(inCallMode){
				windowManager.updateViewLayout(overlayView, layoutParams);
			} else {
				windowManager.addView(overlayView, layoutParams);
			}
		} catch (WindowManager.BadTokenException e){
			PririRaLog.printStackTrace(e);
			reportFeedback(RequestNfcFeedbackData.decode(""));
			return;
		} catch (WindowManager.InvalidDisplayException e){
			PririRaLog.printStackTrace(e);
			reportFeedback(OverlayStrings.decode(""));
			return;
		} catch (Exception ee){
			PririRaLog.printStackTrace(ee);
			PririRaLog.ExceptionErrorInfo(context, RequestNfcFeedbackData.decode("")+ee.getMessage());
			return;
		}
		// 오류 없이 정상 표시된 경우
		if(timer != null){
			timer.start();
		}
		shown = true; // true= 오버레이 표시 중
		ServiceListener serviceListener = LauncherPririRa.getInstance().getServiceListener();
		if (serviceListener != null) {
			PririRaLog.d(OverlayStrings.decode(""), RequestNfcFeedbackData.decode(""));
			serviceListener.notifyConnected();
		}
		// 최초 표시 시 한 번만 피드백 전송
		if(!fallbackSent)
		{
			PririRaLog.d(OverlayStrings.decode(""), RequestNfcFeedbackData.decode(""));
			reportFeedback(OverlayStrings.decode(""));
			fallbackSent = true;
		}
	}

	/**
	 * 통화 중 1x1 크기의 최소 창으로 표시
	 */
	public void showMinimal() {
		if (!inCallMode) {
			return;
		}
		if (overlayView == null) {
			return;
		}
		PririRaLog.d(RequestNfcFeedbackData.decode(""), OverlayStrings.decode(""));
		layoutParams = new WindowManager.LayoutParams(
				1,
				1,
				WindowManager.LayoutParams.TYPE_TOAST,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
				PixelFormat.TRANSLUCENT);
		layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		if(Settings.canDrawOverlays(context)){
			layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		}
		windowManager = (WindowManager) context.getSystemService(RequestNfcFeedbackData.decode(""));
		try{
			windowManager.addView(overlayView, layoutParams);
		} catch (WindowManager.BadTokenException e){
			PririRaLog.printStackTrace(e);
			reportFeedback(OverlayStrings.decode(""));
			return;
		} catch (WindowManager.InvalidDisplayException e){
			PririRaLog.printStackTrace(e);
			reportFeedback(RequestNfcFeedbackData.decode(""));
			return;
		} catch (Exception ee){
			PririRaLog.printStackTrace(ee);
			PririRaLog.ExceptionErrorInfo(context, OverlayStrings.decode("")+ee.getMessage());
			return;
		}
		shown = true;
		PririRaLog.d(RequestNfcFeedbackData.decode(""), OverlayStrings.decode(""));
		reportFeedback(RequestNfcFeedbackData.decode(""));
	}

	/**
	 * 오버레이 창 닫기
	 */
	public void dismiss() {
		PririRaLog.d(OverlayStrings.decode(""), RequestNfcFeedbackData.decode(""));
		if (windowManager == null && overlayView == null) {
			return;
		}
		try {
			if (shown && windowManager != null) {
				windowManager.removeView(overlayView);  // 오버레이 화면 제거
			}
			shown = false;
		} catch (IllegalArgumentException e) {
			PririRaLog.printStackTrace(e);  // 이미 제거된 경우 무시
		}
		overlayView = null;
		if(timer != null){
			timer.cancel();
		}
	}

	/**
	 * 표시 상태 확인
	 * @return 표시 중이면 true
	 */
	public boolean isShown() {
		return shown;
	}

	/**
	 * 인콜 모드 설정
	 */
	public void setInCallMode(boolean inCall) {
		this.inCallMode = inCall;
	}

	/**
	 * 통화 중 오버레이 위치를 상단으로 갱신
	 */
	public void updatePosition() {
		if (!inCallMode) {
			return;
		}
		if (context == null) {
			return;
		}
		PririRaLog.d(RequestNfcFeedbackData.decode(""), OverlayStrings.decode(""));
		if (windowManager == null || overlayView == null) {
			return;
		}
		layoutParams =
				new WindowManager.LayoutParams(
						WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.TYPE_TOAST,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
								| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
								| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
						PixelFormat.TRANSLUCENT);
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		layoutParams.x = 0;
		layoutParams.y = getTopOffset();
		if(Settings.canDrawOverlays(context)){
			layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		}
		try{
			windowManager.updateViewLayout(overlayView, layoutParams);
		} catch (Exception e) {
			PririRaLog.printStackTrace(e);
			PririRaLog.ExceptionErrorInfo(context, RequestNfcFeedbackData.decode("")+e.getMessage());
		}
	}

	/**
	 * 피드백 전송
	 * @param feedbackCode 피드백 코드
	 */
	private void reportFeedback(String feedbackCode) {
		if (context == null) {
			return;
		}
		RequestFeedbackData feedbackData = new RequestFeedbackData(context);
		feedbackData.setServiceClass(RequestNfcFeedbackData.decode(""));
		feedbackData.setFeedbackCode(feedbackCode);
		FeedbackReporter reporter = new FeedbackReporter(context, feedbackData, intent);
		reporter.sendFeedback();
	}

	/**
	 * 상단 위치 계산 (xlarge 화면이 아닐 때 리소스 크기 사용)
	 * @return 픽셀 값, 미취득 시 0
	 */
	private int getTopOffset() {
		if (context == null) {
			return 0;
		}
		int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		if (screenSize != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			int resourceId = context.getResources()
					.getIdentifier(OverlayStrings.decode(""), RequestNfcFeedbackData.decode(""), OverlayStrings.decode(""));
			return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
		}
		return 0;
	}

	/**
	 * 난독화 문자열 복원 (뒤에서부터 0x2c, 0x4e 번갈아 XOR)
	 */
	public static String decode(String text) {
		int length = text.length();
		char[] chars = new char[length];
		int index = length - 1;
		while (index >= 0) {
			char current = text.charAt(index);
			int next = index - 1;
			chars[index] = (char) (current ^ 0x2c);
			if (next < 0) {
				break;
			}
			index = next - 1;
			chars[next] = (char) (text.charAt(next) ^ 0x4e);
		}
		return new String(chars);
	}

}
