/*
 * Stand-in for the Wireless Messaging API (JSR 120), which no registry here serves: only the
 * members that main.sendMsg and the SMS stand-in call.
 */
package javax.wireless.messaging;

public interface Message {
}
