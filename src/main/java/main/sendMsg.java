package main;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends a text as an SMS through the Wireless Messaging API on its own thread. getSentmsg is ""
 * until the message has gone, then the text that was sent.
 */
public class sendMsg extends Thread {

    private String address;
    private String port;
    private String msg;
    private String sentmsg = "";

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSentmsg() {
        return sentmsg;
    }

    public void run() {
        MessageConnection connection = null;
        try {
            connection = (MessageConnection) Connector.open(address + ":" + port);
            TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(msg);
            connection.send(message);
            sentmsg = msg;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
