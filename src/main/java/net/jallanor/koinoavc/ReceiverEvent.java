/*
 * Single callback carrying one int, named isSpeaker, to an implementer.
 */
package net.jallanor.koinoavc;

public interface ReceiverEvent {
    void onReceiver(int isSpeaker);
}
