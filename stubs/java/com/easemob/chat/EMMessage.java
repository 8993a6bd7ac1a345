// Stand-in for the chat SDK (com.easemob): a chat message, text only, sent by the current user or
// received from a peer.
package com.easemob.chat;

public class EMMessage {

    public enum Type { TXT }

    public enum Direct { SEND, RECEIVE }

    public Direct direct;
    String to;
    private MessageBody body;

    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage();
        message.direct = Direct.SEND;
        return message;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public void setReceipt(String username) {
        to = username;
    }
}
