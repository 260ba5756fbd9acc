/*
 * Callbacks for connection outcomes, login and logout results, agent-initiated disconnects,
 * incoming text, and remote start (with agent id) and stop notices.
 */
package net.jallanor.koinoavc;

public interface JallanorAVCEvent {
    void onConnect(int res);
    void onConnectFail(int code);
    void onDisconnect(int code);
    void onDisconnectByAgent(int code);
    void onLogin(int res);
    void onLogout(int res);

    void onRecvMessage(String text);
    void onRecvStartRemote(String agentId);
    void onRecvStopRemote();
}
