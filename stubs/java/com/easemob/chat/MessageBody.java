// Stand-in for the chat SDK (com.easemob): the body of a chat message.
package com.easemob.chat;

public abstract class MessageBody {
}
