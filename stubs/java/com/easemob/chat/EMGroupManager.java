// Stand-in for the chat SDK (com.easemob): group chats. The stand-in server keeps no groups, so
// there are none to load or fetch.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

public class EMGroupManager {

    private static final EMGroupManager instance = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return instance;
    }

    public void loadAllGroups() {
    }

    public void getGroupsFromServer() throws EaseMobException {
    }
}
