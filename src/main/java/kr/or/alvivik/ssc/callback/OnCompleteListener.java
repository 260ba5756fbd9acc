package kr.or.alvivik.ssc.callback;

/**
 * SSC 요청 결과 콜백. 성공하면 result, 실패하면 exception이 전달된다.
 */
public interface OnCompleteListener<T> {
	void onComplete(T result, Exception exception);
}
