/*
 * Event carrying a disconnected user's id, which the constructor leaves at 0 until it is filled
 * from outside.
 */
package com.pelnonix.schoolinfocore.socket.event;

import com.pelnonix.schoolinfocore.socket.SocketEvent;

public class UserDisconnected extends SocketEvent {

    private int userId;
    public int getUserId() {
        return userId;
    }

    public UserDisconnected() {
        super("");
    }
}
