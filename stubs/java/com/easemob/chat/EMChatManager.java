// Stand-in for the chat SDK (com.easemob): the chat session. Login is checked by the stand-in
// server (hx.login); the logged-in user name is kept in SharedPreferences "easemob_session" so the
// session survives restarts. Text messages are sent to and read from the server (hx.message.*).
package com.easemob.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class EMChatManager {

    private static final EMChatManager instance = new EMChatManager();

    public static EMChatManager getInstance() {
        return instance;
    }

    private SharedPreferences session() {
        return EMChat.getInstance().appContext.getSharedPreferences("easemob_session", Context.MODE_PRIVATE);
    }

    /** Runs on a background thread; the callback is called on that thread. */
    public void login(final String username, final String password, final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JsonObject entity = new JsonObject();
                entity.addProperty("username", username);
                entity.addProperty("password", password);
                try {
                    ChatServer.call("hx.login", entity);
                } catch (EaseMobException e) {
                    callback.onError(e.getErrorCode(), e.getMessage());
                    return;
                }
                session().edit().putString("username", username).commit();
                callback.onSuccess();
            }
        }).start();
    }

    public void logout(EMCallBack callback) {
        session().edit().clear().commit();
        callback.onSuccess();
    }

    public boolean isLoggedIn() {
        return getCurrentUser() != null;
    }

    public String getCurrentUser() {
        return session().getString("username", null);
    }

    /** Messages stay on the server and are read per peer, so there is nothing local to load. */
    public void loadAllConversations() {
    }

    /** Nothing here shows the nick, so it is not kept; fails when nobody is logged in. */
    public boolean updateCurrentUserNick(String nick) {
        return isLoggedIn();
    }

    /** Reads the conversation with the peer from the server. Blocks on the network. */
    public EMConversation getConversation(String username) throws EaseMobException {
        JsonObject entity = new JsonObject();
        entity.addProperty("username", getCurrentUser());
        entity.addProperty("peer", username);
        JsonObject reply = ChatServer.call("hx.message.list", entity);
        EMConversation conversation = new EMConversation();
        for (JsonElement e : reply.getAsJsonObject("data").getAsJsonArray("list")) {
            JsonObject m = e.getAsJsonObject();
            EMMessage message = new EMMessage();
            message.direct = m.get("from").getAsString().equals(getCurrentUser())
                    ? EMMessage.Direct.SEND : EMMessage.Direct.RECEIVE;
            message.addBody(new TextMessageBody(m.get("text").getAsString()));
            conversation.messages.add(message);
        }
        return conversation;
    }

    /** Sends a text message on a background thread; the callback is called on that thread. */
    public void sendMessage(final EMMessage message, final EMCallBack callback) {
        final JsonObject entity = new JsonObject();
        entity.addProperty("from", getCurrentUser());
        entity.addProperty("to", message.to);
        entity.addProperty("text", ((TextMessageBody) message.getBody()).getMessage());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ChatServer.call("hx.message.send", entity);
                } catch (EaseMobException e) {
                    callback.onError(e.getErrorCode(), e.getMessage());
                    return;
                }
                callback.onSuccess();
            }
        }).start();
    }
}
