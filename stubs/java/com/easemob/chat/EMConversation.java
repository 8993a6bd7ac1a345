// Stand-in for the chat SDK (com.easemob): the messages between the current user and one peer,
// oldest first, as the stand-in server keeps them.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    final List<EMMessage> messages = new ArrayList<EMMessage>();

    public List<EMMessage> getAllMessages() {
        return messages;
    }
}
