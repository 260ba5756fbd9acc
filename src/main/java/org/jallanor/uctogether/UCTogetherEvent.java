/*
 * Callbacks for connecting, disconnecting, received chat messages, error and cancel codes, and
 * authentication results.
 */
package org.jallanor.uctogether;

public interface UCTogetherEvent {
	
    void onConnect();						// 接続時
    void onDisconnect();					// 切断時
    void onChatMessage(String message);		// チャットメッセージ受信時
    void onError(int code);					// エラー受信時
    void onCancel(int code);				// キャンセル受信時            
    void onAuthResult(String page);			// 認証結果受信時

}
