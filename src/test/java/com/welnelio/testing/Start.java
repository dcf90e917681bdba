package com.welnelio.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.welnelio.base.ExchangeApp;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.exchange2.im.cache.ChatAndSmsCache;
import com.welnelio.exchange2.im.cache.ChatManager;
import com.welnelio.util.DeviceInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Test helper: the app started as a tap on its icon starts it, then a tab of the home screen it opens pressed. */
public final class Start {
    private Start() {
    }

    /**
     * Taps the icon (a later start: no first-run countdown), runs the services the splash starts,
     * presses the tab on the home screen (the directory tab) and returns the screen it opens.
     */
    @SuppressWarnings("unchecked")
    public static Activity tab(int tabId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a start is a new process: no chat singletons left from an earlier test's application
        ReflectionHelpers.setStaticField(ChatManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ChatAndSmsCache.class, "instance", null);
        new SystemDao(ExchangeApp.getInstance().getDatabase()).setValue(SystemKey.AppVersion, new DeviceInfo(app).getVersionName());
        Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(screen).getNextStartedActivity();
        }
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService((Class<? extends Service>) Class.forName(service.getComponent().getClassName()), service)
                    .create().startCommand(0, 1);
        }
        // the directory tab hosts its lists with LocalActivityManager, which asks about SDK sandboxes
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
        screen = open(next);
        find(screen.getWindow().getDecorView(), tabId).performClick();
        return open(shadowOf(screen).getNextStartedActivity());
    }

    /** Like findViewById, but also inside the screens a tab hosts (their windows are root namespaces). */
    private static View find(View v, int id) {
        if (v.getId() == id) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }
}
