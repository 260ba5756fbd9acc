package org.jallanor.kchat.sdk;

import org.jallanor.kchat.ChatSession;
import org.jibble.pircbot.IrcException;
import org.jibble.pircbot.PircBot;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The line connection to the chat server, an IRC-style protocol spoken through PircBot. Channels
 * asked for before the connection stands are kept and joined once it does; server lines reach the
 * subclass through the on… methods.
 */
public abstract class ChatConnection {

    private final ArrayList<String> channels = new ArrayList<String>();
    private boolean autoReconnect;
    private volatile Thread inputThread;

    private final Bot bot = new Bot();

    private class Bot extends PircBot {
        void useName(String name) {
            setName(name);
        }

        @Override
        protected void onConnect() {
            synchronized (channels) {
                for (String channel : channels) {
                    joinChannel(channel);
                }
            }
        }

        @Override
        protected void onServerResponse(int code, String response) {
            inputThread = Thread.currentThread();
            ChatConnection.this.onServerResponse(code, response);
        }

        @Override
        protected void onMessage(String channel, String sender, String login, String hostname, String message) {
            inputThread = Thread.currentThread();
            ChatConnection.this.onMessage(channel, sender, login, hostname, message);
        }

        @Override
        protected void onPart(String channel, String sender, String login, String hostname) {
            ChatConnection.this.onPart(channel, sender, login, hostname);
        }

        @Override
        protected void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {
            ChatConnection.this.onQuit(sourceNick, sourceLogin, sourceHostname, reason);
        }

        @Override
        protected void onDisconnect() {
            inputThread = null;
            ChatConnection.this.onDisconnect();
            if (autoReconnect) {
                try {
                    reconnect();
                } catch (Exception e) {
                    // the next disconnect or connect reports it
                }
            }
        }
    }

    protected ChatConnection() {
        bot.setMessageDelay(0);
    }

    /**
     * Logs in under the session's user id.
     */
    public void connectTo(String host, int port) throws IOException, KChatException {
        String nick = ChatSession.getInstance().getUserId();
        bot.useName(nick == null || nick.length() == 0 ? "guest" : nick);
        try {
            bot.connect(host, port);
        } catch (org.jibble.pircbot.NickAlreadyInUseException e) {
            throw new NickAlreadyInUseException(e.getMessage());
        } catch (IrcException e) {
            throw new KChatException(e.getMessage());
        }
    }

    public boolean isConnected() {
        return bot.isConnected();
    }

    public void disconnect() {
        if (bot.isConnected()) {
            bot.disconnect();
        }
    }

    public void joinChannel(String channel) {
        synchronized (channels) {
            if (!channels.contains(channel)) {
                channels.add(channel);
            }
        }
        if (bot.isConnected()) {
            bot.joinChannel(channel);
        }
    }

    public void joinRoom(String room) {
        joinChannel(room);
    }

    public void sendCommand(String command) {
        bot.sendRawLine(command);
    }

    public void sendRaw(String line) {
        bot.sendRawLine(line);
    }

    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    /**
     * The thread that reads the server's lines, null while none has arrived on this connection.
     */
    public Thread getInputThread() {
        return inputThread;
    }

    protected void onServerResponse(int code, String response) {
    }

    protected void onMessage(String channel, String sender, String login, String hostname, String message) {
    }

    protected void onPart(String channel, String sender, String login, String hostname) {
    }

    protected void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {
    }

    protected void onDisconnect() {
    }
}
