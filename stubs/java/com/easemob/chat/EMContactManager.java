// Stand-in for the chat SDK (com.easemob): contacts. Adding one asks the stand-in server
// (hx.contact.add), which records the friendship both ways. Blocks on the network.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;
import com.google.gson.JsonObject;

public class EMContactManager {

    private static final EMContactManager instance = new EMContactManager();

    public static EMContactManager getInstance() {
        return instance;
    }

    public void addContact(String peer, String reason) throws EaseMobException {
        JsonObject entity = new JsonObject();
        entity.addProperty("username", EMChatManager.getInstance().getCurrentUser());
        entity.addProperty("peer", peer);
        entity.addProperty("reason", reason);
        ChatServer.call("hx.contact.add", entity);
    }
}
