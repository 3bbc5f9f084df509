package unnamed;

import java.util.Vector;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender {

    public SmsSender() {
        sendQueue = new Vector();
    }

    public void enqueue(SmsTask element[]) {
        if(element == null)
            return;
        for(int i = 0; i < element.length; i++)
            if(element[i] != null)
                sendQueue.addElement(element[i]);

    }

    /**
     * Returns true only when send completes; any exception closes the connection if it was opened
     * and returns false.
     */
    static boolean sendSms(String phoneNum, String msg) {
        MessageConnection conn = null;
        try {
            String destAddress = "sms://" + phoneNum;
            System.out.println("address=" + destAddress);
            conn = (MessageConnection)Connector.open(destAddress);
            TextMessage textMessage = (TextMessage)conn.newMessage("text");
            textMessage.setAddress(destAddress);
            textMessage.setPayloadText(msg);
            conn.send(textMessage);
            if(conn != null)
                conn.close();
            return true;
        } catch(Exception e) {
            try {
                if(conn != null)
                    conn.close();
            } catch(Exception ignored) {
            }
            return false;
        }
    }

    public static SmsSender instance;
    public Thread worker;
    public SmsListener listener;
    Vector sendQueue;
}
