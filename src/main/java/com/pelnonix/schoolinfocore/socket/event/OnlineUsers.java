/*
 * Event carrying a list of ids of online users.
 */
package com.pelnonix.schoolinfocore.socket.event;

import com.pelnonix.schoolinfocore.socket.SocketEvent;

import java.util.List;

public class OnlineUsers extends SocketEvent {

    /**
     * Not set by the constructor, so it is null until filled from outside this class.
     */
    private List<Integer> userIds;
    public List<Integer> getUserIds() {
        return userIds;
    }

    public OnlineUsers() {
        super("");
    }
}
