/*
 * Sets up process-wide services for the app. onCreate registers the connectivity monitor, but init
 * is not called from here: the deploymentConfiguration and preferencesManager fields must both be
 * assigned before init runs, or it fails with a NullPointerException. init loads the deployment
 * settings first, then applies the debug-only crash handler and WebView debugging, installs the
 * default event bus and resets the saved home grid page. getApplicationName reads the app label
 * from the manifest data.
 */
package com.pelnonix.schoolinfocore.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;

import com.pelnonix.schoolinfocore.event.SiaEventBusIndex;
import com.pelnonix.schoolinfocore.infrastructure.ConnectivityMonitor;
import com.pelnonix.schoolinfocore.infrastructure.SiaUncaughtExceptionHandler;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration;
import com.pelnonix.schoolinfocore.service.PreferencesManager;

import org.greenrobot.eventbus.EventBus;

public class SiaApplication extends MultiDexApplication {

    protected DeploymentConfiguration deploymentConfiguration;

    protected PreferencesManager preferencesManager;

    protected void init() {
        // Runs before the isDebugMode checks in the steps that follow it.
        deploymentConfiguration.setupDeploymentConfiguration(this, false);

        initExceptionHandler();
        initDefaultEventBus();
        initWebView();
        resetGridMenuPosition();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        setupConnectivityMonitor();
    }

    private void initExceptionHandler() {
        if (deploymentConfiguration.isDebugMode()) {
            Thread.setDefaultUncaughtExceptionHandler(new SiaUncaughtExceptionHandler(getApplicationContext()));
        }
    }

    private void setupConnectivityMonitor() {
        ConnectivityMonitor.setup(this);
    }

    private void initDefaultEventBus() {
        // Subscriber exceptions are logged, not rethrown. installDefaultEventBus throws if the
        // default bus already exists, so this must run once, before any EventBus.getDefault()
        // call.
        EventBus.builder().throwSubscriberException(false).addIndex(new SiaEventBusIndex()).installDefaultEventBus();
    }

    private void initWebView() {
        // setWebContentsDebuggingEnabled exists only from API 19 onward.
        if (deploymentConfiguration.isDebugMode() && Build.VERSION.SDK_INT >= 19) { // Enable Chrome debugging
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    private void resetGridMenuPosition() {
        preferencesManager.setCurrentHomeGridPage(0);
    }

    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // A labelRes of 0 means the label was given as a literal string, so nonLocalizedLabel is
        // used instead of a resource lookup.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }
}
