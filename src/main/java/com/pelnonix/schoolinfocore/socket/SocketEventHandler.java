package com.pelnonix.schoolinfocore.socket;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Receives the events of one class; the class is the type argument of the (anonymous) subclass,
 * e.g. {@code new SocketEventHandler<ConversationClosed>() { ... }}.
 */
public abstract class SocketEventHandler<T extends SocketEvent> {

    public abstract void onSocketEvent(T event);

    @SuppressWarnings("unchecked")
    public Class<T> getEventClass() {
        Class<?> type = getClass();
        while (type.getSuperclass() != SocketEventHandler.class) {
            type = type.getSuperclass();
        }
        Type argument = ((ParameterizedType) type.getGenericSuperclass()).getActualTypeArguments()[0];
        return (Class<T>) argument;
    }

    @SuppressWarnings("unchecked")
    void handle(SocketEvent event) {
        onSocketEvent((T) event);
    }
}
