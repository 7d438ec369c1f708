package com.pelnonix.schoolinfocore.app;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * Robolectric makes a new application for each test within one JVM, and uses this class in place of SchoolInfoApplication.
 * The default EventBus is static and may be installed only once, so each test's application starts without it.
 */
public class TestSchoolInfoApplication extends SchoolInfoApplication {

    @Override
    public void onCreate() {
        try {
            Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
            defaultInstance.setAccessible(true);
            defaultInstance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
