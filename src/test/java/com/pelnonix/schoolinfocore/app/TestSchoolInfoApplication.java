package com.pelnonix.schoolinfocore.app;

import androidx.core.content.FileProvider;

import com.pelnonix.schoolinfocore.socket.SocketService;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Robolectric makes a new application for each test within one JVM, and uses this class in place of SchoolInfoApplication.
 * The default EventBus is static and may be installed only once, so each test's application starts without it; the
 * AndroidAnnotations singletons (the static instance_ of the X_ classes) would keep the previous test's application and
 * their subscriptions on its bus, so each test's application starts without them too, as a new process does.
 */
public class TestSchoolInfoApplication extends SchoolInfoApplication {

    /**
     * Three path segments; forgetSingletons drops exactly three names from each root, so the two
     * must change together.
     */
    private static final String PACKAGE_DIR = "com/pelnonix/schoolinfocore";

    @Override
    public void onCreate() {
        // EventBus.getDefault() locks EventBus.class: a previous test's background work waits here for the new bus
        synchronized (EventBus.class) {
            try {
                Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
                defaultInstance.setAccessible(true);
                // With the static instance cleared, the next EventBus.getDefault() makes a new
                // bus.
                defaultInstance.set(null, null);
                forgetSingletons();
                // FileProvider keeps the roots of the first application's data folder, which is new for each test
                Field fileProviderRoots = FileProvider.class.getDeclaredField("sCache");
                fileProviderRoots.setAccessible(true);
                ((Map<?, ?>) fileProviderRoots.get(null)).clear();
                // SocketService's one socket and its started instances belong to the process: a previous test's go with it
                for (String name : new String[]{"services", "connectedClients", "onlineUsers"}) {
                    Field set = SocketService.class.getDeclaredField(name);
                    set.setAccessible(true);
                    ((Set<?>) set.get(null)).clear();
                }
                for (String name : new String[]{"webSocket", "connected", "client"}) {
                    Field field = SocketService.class.getDeclaredField(name);
                    field.setAccessible(true);
                    // The primitive boolean cannot take null, so it goes back to false.
                    field.set(null, field.getType() == boolean.class ? false : null);
                }
            } catch (ReflectiveOperationException | IOException | URISyntaxException e) {
                throw new IllegalStateException(e);
            }
            // Runs after every reset and still inside the lock, so the application installs into
            // fresh singletons before any waiting work resumes.
            super.onCreate();
        }
    }

    /**
     * Scans the class directories on the classpath under PACKAGE_DIR for classes whose names end
     * in "_" and clears each one's static instance_.
     */
    private void forgetSingletons() throws ReflectiveOperationException, IOException, URISyntaxException {
        Enumeration<URL> roots = getClassLoader().getResources(PACKAGE_DIR);
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            // Only directory roots are scanned; classes inside jars keep their instance_.
            if (!root.getProtocol().equals("file")) continue;
            Path dir = Paths.get(root.toURI());
            // For example .../classes/com/pelnonix/schoolinfocore gives the base .../classes.
            Path base = dir.getRoot().resolve(dir.subpath(0, dir.getNameCount() - 3));
            List<Path> classFiles;
            try (Stream<Path> files = Files.walk(dir)) {
                // The walk is collected and closed before any class is loaded, so no directory
                // stream stays open.
                classFiles = files.filter(file -> file.toString().endsWith("_.class")).collect(Collectors.toList());
            }
            for (Path file : classFiles) {
                // For example base/com/pelnonix/schoolinfocore/activity/A_.class becomes
                // com.pelnonix.schoolinfocore.activity.A_.class; the suffix is then cut off.
                String name = base.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                // Loading with initialize set to false runs no static initializers of classes the
                // test has not used yet.
                Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()), false, getClassLoader());
                for (Field field : type.getDeclaredFields()) {
                    if (field.getName().equals("instance_") && Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        }
    }
}
