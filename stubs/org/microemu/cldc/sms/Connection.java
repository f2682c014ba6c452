/*
 * Stand-in for the phone's SMS service, a device: MicroEmulator's Connector loads this class for
 * "sms://" addresses. Nothing goes over a network; send appends the destination number and the
 * message text to an outbox file, named by the system property sms.outbox (default
 * sms-outbox.txt in the working directory).
 */
package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {

    private String number;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
        // name is "sms://" + number, with an optional ":" + port after it
        String target = name.substring("sms://".length());
        int colon = target.indexOf(':');
        number = colon < 0 ? target : target.substring(0, colon);
        return this;
    }

    public Message newMessage(String type) {
        return new TextMessage() {
            private String text;

            public void setPayloadText(String text) {
                this.text = text;
            }

            public String getPayloadText() {
                return text;
            }
        };
    }

    public void send(Message message) throws IOException {
        Writer out = new OutputStreamWriter(
                new FileOutputStream(System.getProperty("sms.outbox", "sms-outbox.txt"), true), "UTF-8");
        try {
            out.write("To: " + number + "\n" + ((TextMessage) message).getPayloadText() + "\n\n");
        } finally {
            out.close();
        }
    }

    public void close() {
    }
}
