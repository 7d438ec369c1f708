/*
 * Static wrapper over the default greenrobot EventBus that ignores null subscribers and null
 * events, and makes repeated register or unregister calls harmless no-ops.
 */
package com.pelnonix.schoolinfocore.service;

import static org.greenrobot.eventbus.EventBus.getDefault;

public class Bus {

    public static void register(Object object){
        if(object == null){
            return;
        }
        // The registration check is needed because EventBus throws if the same subscriber is
        // registered twice.
        if(!getDefault().isRegistered(object)){
            getDefault().register(object);
        }
    }

    public static void unregister(Object object){
        if(object == null){
            return;
        }
        // Unregistering an object that was never registered becomes a no-op instead of a logged
        // warning.
        if(getDefault().isRegistered(object)){
            getDefault().unregister(object);
        }
    }

    public static void post(Object object){
        if(null == object){
            return;
        }
        getDefault().post(object);
    }

    public static void postSticky(Object object){
        if(null == object){
            return;
        }
        getDefault().postSticky(object);
    }

    /**
     * Returns null when no sticky event of that exact type has been posted or kept.
     */
    public static <T> T getStickyEvent(Class<T> eventType) {
        return getDefault().getStickyEvent(eventType);
    }

    public static void removeStickyEvent(Class eventType) {
        getDefault().removeStickyEvent(eventType);
    }
}
