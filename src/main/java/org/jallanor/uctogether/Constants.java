/*
 * Compile-time boolean flags, grouped in a nested interface, that switch lobby features on or off.
 */
package org.jallanor.uctogether;

public class Constants {

    /* コンパイル制御用フラグ */
    public interface COMPILE {
    	boolean USE_LOBBY_LOGIC = true;			// ロビーエリア機能
    	boolean USE_LOBBY_CONFIRM_DIALOG = true;// ロビー画面に入った際に入室・対戦開始のどちらにするかを選択させる機能
    }
	
}
