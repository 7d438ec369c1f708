/*
 * Carries a Set of Integer values; the set is stored by reference and returned unchanged.
 */
package com.pelnonix.schoolinfocore.event.conversation;

import java.util.Set;

public class OnlineUsersChangedEvent {
    private final Set<Integer> onlineUsers;

    public Set<Integer> getOnlineUsers() {
        return onlineUsers;
    }

    public OnlineUsersChangedEvent(Set<Integer> onlineUsers) {
        this.onlineUsers = onlineUsers;
    }
}
