// Stand-in for the JPush client SDK (cn.jpush.android): a custom (in-app) message as JPush hands it to the app.
package cn.jpush.android.api;

public class CustomMessage {
    public String messageId = "";
    public String message = "";
    public String extra = "";

    @Override
    public String toString() {
        return "CustomMessage{messageId=" + messageId + ", message=" + message + ", extra=" + extra + "}";
    }
}
