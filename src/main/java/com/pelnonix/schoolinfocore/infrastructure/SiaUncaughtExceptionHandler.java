/*
 * Logs an uncaught exception, appends its time, thread name and stack trace to crash_log.txt in
 * the app's files directory, and then passes it on to whichever default handler was in place when
 * this one was built.
 */
package com.pelnonix.schoolinfocore.infrastructure;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Debug builds: appends the stack trace of an uncaught exception to files/crash_log.txt, then lets the
 * previous handler (normally the system's) deal with the crash.
 */
public class SiaUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "SiaUncaughtException";
    public static final String CRASH_LOG_FILE = "crash_log.txt";

    private final Context context;
    private final Thread.UncaughtExceptionHandler previousHandler;

    public SiaUncaughtExceptionHandler(Context context) {
        this.context = context;
        // Captured at construction, so the object must be built before it is installed as the
        // default; built afterwards, it would capture itself and recurse.
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(TAG, "Uncaught exception in thread " + thread.getName(), throwable);

        // Opens the file in append mode, so each crash adds a date line, the trace and a blank
        // line.
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(context.getFilesDir(), CRASH_LOG_FILE), true))) {
            writer.println(new Date() + " [" + thread.getName() + "]");
            throwable.printStackTrace(writer);
            writer.println();
        } catch (IOException e) {
            // A write failure is only logged; the exception is still passed on below.
            Log.e(TAG, "Could not write the crash log", e);
        }

        // With no previous handler the method just returns.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
