/*
 * Wraps a TCP socket with data streams and offers two ways to move data: typed, length-framed
 * packets through readPacket and writePacket, and raw bytes through readInto, readFully and write.
 * One constructor connects to a single host; the other tries a primary address, falls back to a
 * second and sets a read timeout. packetType keeps the type of the last packet read, and close
 * releases the streams and the socket.
 */
package com.dalleria.oms.auth.utility.crypto;

import com.priretec.fido.codec.SecureMessage;
import com.dalleria.oms.asm.command.Transaction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

public class SocketConnection {
   public static final int SOCKET_TIMEOUT_MS = 300000;
   protected Socket socket = null;
   protected DataOutputStream output = null;
   protected DataInputStream input = null;
   protected byte packetType;
   private boolean connected = false;

   /**
    * Any lookup or connect failure becomes CryptoException3; no read timeout is set here, so reads
    * can block indefinitely.
    */
   public SocketConnection(String host, int port) throws CryptoException3 {
      try {
         InetAddress address = InetAddress.getByName(host);
         this.socket = new Socket(address, port);
         this.output = new DataOutputStream(this.socket.getOutputStream());
         this.input = new DataInputStream(this.socket.getInputStream());
      } catch (IOException e) {
         throw new CryptoException3(SecureMessage.xorText(""));
      }
   }

   // Tries the primary host first and falls back to the second one.
   public SocketConnection(String host, int port, String fallbackHost, int fallbackPort) throws CryptoException3 {
      // connected becomes true only once the primary socket and both streams exist; an IOException
      // there is swallowed and the fallback is tried instead.
      try {
         InetAddress address = InetAddress.getByName(host);
         this.socket = new Socket(address, port);
         this.output = new DataOutputStream(this.socket.getOutputStream());
         this.input = new DataInputStream(this.socket.getInputStream());
         this.connected = true;
      } catch (IOException e) {
      }

      DebugLog.logInfoWithTag("", SecureMessage.xorText("") + this.connected);
      if (!this.connected) {
         try {
            InetAddress fallbackAddress = InetAddress.getByName(fallbackHost);
            DebugLog.logInfoWithTag("", Transaction.decodeXor(""));
            DebugLog.logInfoWithTag("", SecureMessage.xorText("") + fallbackAddress + Transaction.decodeXor("") + fallbackPort);
            this.socket = new Socket(fallbackAddress, fallbackPort);
            DebugLog.logInfoWithTag("", SecureMessage.xorText(""));
            this.output = new DataOutputStream(this.socket.getOutputStream());
            this.input = new DataInputStream(this.socket.getInputStream());
         } catch (IOException e) {
            throw new CryptoException3(Transaction.decodeXor(""));
         }
      }

      try {
         // 300000 ms, the value of SOCKET_TIMEOUT_MS, applies to whichever socket connected; after
         // five minutes without data a read throws SocketTimeoutException, which readPacket wraps
         // in CryptoException3.
         this.socket.setSoTimeout(300000);
      } catch (SocketException e) {
         e.printStackTrace();
      }

   }

   public void close() throws CryptoException3 {
      try {
         // Closes input, output, then the socket; an IOException from one skips the rest and is
         // rethrown with its message.
         if (this.input != null) {
            this.input.close();
         }

         if (this.output != null) {
            this.output.close();
         }

         if (this.socket != null) {
            this.socket.close();
         }

      } catch (IOException e) {
         throw new CryptoException3(Transaction.decodeXor("") + e.getMessage());
      }
   }

   // Packet: 1-byte type, 2-byte length, payload.
   public byte[] readPacket() throws CryptoException3 {
      byte[] packetHeader = new byte[3];

      try {
         // DataInputStream.readFully throws EOFException if the stream ends early, and it is
         // wrapped like any other IOException.
         this.input.readFully(packetHeader);
         this.packetType = packetHeader[0];
         // Example: header bytes 0x05 0x01 0x00 give type 5 and length 256.
         int length = (255 & packetHeader[1]) * 256 + (255 & packetHeader[2]);
         if (length >= 0 && length <= 65536) {
            byte[] payload;
            // A zero-length packet returns null rather than an empty array, so callers must check
            // for null.
            if (length == 0) {
               payload = null;
            } else {
               payload = new byte[length];
               this.input.readFully(payload);
            }

            return payload;
         } else {
            throw new CryptoException3(SecureMessage.xorText("") + length);
         }
      } catch (IOException e) {
         throw new CryptoException3(Transaction.decodeXor(""));
      }
   }

   public void writePacket(byte[] payload, byte type) throws CryptoException3 {
      try {
         byte[] packet = new byte[payload.length + 3];
         packet[0] = type;
         // The length goes big-endian into two bytes, the same layout readPacket parses.
         packet[1] = (byte)(payload.length >> 8 & 255);
         packet[2] = (byte)(payload.length & 255);
         System.arraycopy(payload, 0, packet, 3, payload.length);
         this.output.write(packet);
      } catch (IOException e) {
         throw new CryptoException3(SecureMessage.xorText(""));
      }
   }

   public void readInto(byte[] buffer) throws Exception, IOException {
      // Delegates to this class's readFully rather than DataInputStream's, so it does not throw at
      // end of stream.
      this.readFully(buffer);
   }

   public void write(byte[] data) throws IOException {
      // Raw bytes with no packet header.
      this.output.write(data);
   }

   // Fills the buffer, stopping early at end of stream.
   public void readFully(byte[] buffer) throws IOException {
      int offset = 0;
      int remaining = buffer.length;

      while(remaining > 0) {
         int read = this.input.read(buffer, offset, remaining);
         // Returns nothing on an early end, so bytes not filled keep whatever the buffer held
         // before.
         if (read == -1) {
            return;
         }

         remaining -= read;
         offset += read;
      }

   }
}
