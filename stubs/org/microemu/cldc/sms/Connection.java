/*
 * STAND-IN: the phone's SMS. MicroEmulator's own sms:// connection is a no-op that opens to null;
 * this replacement, which the emulator looks up for sms://, keeps every text message sent in
 * Connection.sent instead of sending it over a network.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {

    /** The messages sent, in order. */
    public static final Vector sent = new Vector();
    private String address;

    public javax.microedition.io.Connection open(String name) throws IOException {
        address = name;
        return this;
    }

    public Message newMessage(String type) {
        return newMessage(type, address);
    }

    public Message newMessage(String type, String to) {
        // Rejects binary messages, which a real MessageConnection also creates.
        if (!TEXT_MESSAGE.equals(type))
            throw new IllegalArgumentException("only text messages: " + type);
        Text message = new Text();
        message.address = to;
        return message;
    }

    public int numberOfSegments(Message message) {
        String text = ((TextMessage) message).getPayloadText();
        return text == null ? 1 : Math.max(1, (text.length() + 69) / 70);
    }

    public Message receive() throws IOException {
        // Throws at once, unlike a real MessageConnection, whose receive blocks until a message
        // arrives.
        throw new IOException("receiving is not supported");
    }

    public void send(Message message) throws IOException {
        if (message.getAddress() == null)
            throw new IOException("no address");
        sent.addElement(message);
    }

    /**
     * Drops the listener, so nothing is ever notified of incoming messages, unlike the real
     * connection.
     */
    public void setMessageListener(MessageListener listener) {
    }

    public void close() {
    }

    static final class Text implements TextMessage {

        String address;
        private String payload;

        public String getPayloadText() {
            return payload;
        }

        public void setPayloadText(String text) {
            payload = text;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String value) {
            address = value;
        }

        public java.util.Date getTimestamp() {
            return null;
        }
    }
}
