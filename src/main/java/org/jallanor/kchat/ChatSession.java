package org.jallanor.kchat;

/**
 * The one chat session of the app: server, site, room, user and agent of the consultation.
 * The phone id is the user id and the device number is the user name: the chat server knows the
 * user by them.
 */
public class ChatSession {
    private static ChatSession instance;

    private String serverIp;
    private int serverPort;
    private String siteId;
    private String userId;
    private String userName;
    private String chatRoom;
    private String deviceOs;
    private String deviceIp;
    private String agentGroup;
    private int chatType;
    private int chatMode;
    private String chatId;
    private String agentId;
    private String agentSipId;
    private String agentName;
    private String agentNick;
    private boolean agentTyping;
    private String channel;
    private String callId;
    private String virtualReferer;
    private boolean reconnect;
    private boolean transferred;
    private boolean noAvailableAgent;
    private boolean videoMode;
    private long startTime;

    public static synchronized ChatSession getInstance() {
        if (instance == null) {
            instance = new ChatSession();
        }
        return instance;
    }

    public String getServerIp() { return serverIp; }
    public void setServerIp(String serverIp) { this.serverIp = serverIp; }
    public int getServerPort() { return serverPort; }
    public void setServerPort(int serverPort) { this.serverPort = serverPort; }
    public String getSiteId() { return siteId; }
    public void setSiteId(String siteId) { this.siteId = siteId; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setPhoneId(String phoneId) { this.userId = phoneId; }
    public String getUserName() { return userName; }
    public void setDeviceNumber(String deviceNumber) { this.userName = deviceNumber; }
    public String getChatRoom() { return chatRoom; }
    public void setChatRoom(String chatRoom) { this.chatRoom = chatRoom; }
    public String getDeviceOs() { return deviceOs; }
    public void setDeviceOs(String deviceOs) { this.deviceOs = deviceOs; }
    public void setDeviceIp(String deviceIp) { this.deviceIp = deviceIp; }
    public String getAgentGroup() { return agentGroup; }
    public void setAgentGroup(String agentGroup) { this.agentGroup = agentGroup; }
    public int getChatType() { return chatType; }
    public void setChatType(int chatType) { this.chatType = chatType; }
    public int getChatMode() { return chatMode; }
    public void setChatMode(int chatMode) { this.chatMode = chatMode; }
    public String getChatId() { return chatId; }
    public void setChatId(String chatId) { this.chatId = chatId; }
    public String getAgentId() { return agentId; }
    public void setAgentId(String agentId) { this.agentId = agentId; }
    public String getAgentSipId() { return agentSipId; }
    public void setAgentSipId(String agentSipId) { this.agentSipId = agentSipId; }
    public void setAgentName(String agentName) { this.agentName = agentName; }
    public void setAgentNick(String agentNick) { this.agentNick = agentNick; }
    public void setAgentTyping(boolean agentTyping) { this.agentTyping = agentTyping; }
    public String getChannel() { return channel; }
    public String getChannelName() { return channel; }
    public void setChannel(String channel) { this.channel = channel; }
    public void setCallId(String callId) { this.callId = callId; }
    public String getVirtualReferer() { return virtualReferer; }
    public void setVirtualReferer(String virtualReferer) { this.virtualReferer = virtualReferer; }
    public boolean isReconnect() { return reconnect; }
    public void setReconnect(boolean reconnect) { this.reconnect = reconnect; }
    public boolean isTransferred() { return transferred; }
    public void setTransferred(boolean transferred) { this.transferred = transferred; }
    public void setNoAvailableAgent(boolean noAvailableAgent) { this.noAvailableAgent = noAvailableAgent; }
    public boolean isVideoMode() { return videoMode; }
    public void setVideoMode(boolean videoMode) { this.videoMode = videoMode; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
}
