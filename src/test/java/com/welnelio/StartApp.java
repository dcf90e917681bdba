package com.welnelio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.welnelio.host.CallLogProvider;
import com.welnelio.host.PhoneContactsProvider;
import com.welnelio.host.ReplacementServer;
import com.welnelio.host.SmsProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start launcher, not a test (its name matches no surefire pattern):
 *   mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dclicks=idName,listId#row,wait,...]
 * Starts the replacement server and the system stand-ins, taps the app's icon (the manifest's
 * launcher activity), runs the services the app starts, waits through the splash, and then, for
 * each name in -Dclicks, presses that view (idName) or list row (idName#row) and follows the screen
 * it opens; "wait" gives the background work five seconds and shows the screen again. Each screen's texts are printed and its picture saved as target/screens/step-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        ReplacementServer.start();
        PhoneContactsProvider.register();
        CallLogProvider.register();
        SmsProvider.register();
        Application app = RuntimeEnvironment.getApplication();
        // a phone with one SIM that sends SMS
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
        ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
        // LocalActivityManager (the directory tab hosts its lists with it) asks about SDK sandboxes,
        // which Robolectric can't answer
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity a = start(launch);
        show(a, 0);
        // the splash counts down on a timer, then opens the chosen home screen
        a = follow(a, 20000);
        show(a, 1);
        int step = 1;
        for (String name : System.getProperty("clicks", "").split(",")) {
            if (name.trim().isEmpty()) {
                continue;
            }
            if (name.trim().equals("wait")) {
                // lets the background work (binding, downloads) finish, then shows the screen again
                a = follow(a, 5000);
                show(a, ++step);
                continue;
            }
            String[] parts = name.trim().split("#");
            View v = find(a.getWindow().getDecorView(), app.getResources().getIdentifier(parts[0], "id", app.getPackageName()));
            boolean done;
            if (v == null) {
                done = false;
            } else if (parts.length > 1) {
                AdapterView<?> list = (AdapterView<?>) v;
                int row = Integer.parseInt(parts[1]);
                done = list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
            } else {
                done = v.performClick();
            }
            System.out.println("CLICK " + name + " -> " + (v == null ? "no such view" : done));
            a = follow(a, 3000);
            show(a, ++step);
        }
    }

    /** Runs what the screen started (services, background work) and returns the screen it opened, if any. */
    private static Activity follow(Activity a, long waitMillis) throws Exception {
        long end = System.currentTimeMillis() + waitMillis;
        Intent next = null;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices();
            next = shadowOf(a).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(50);
            }
        } while (next == null && System.currentTimeMillis() < end);
        if (next == null || next.getComponent() == null) {
            return a;
        }
        Activity opened = start(next);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        runStartedServices();
        return opened;
    }

    @SuppressWarnings("unchecked")
    private static void runStartedServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            if (service.getComponent() == null) {
                continue;
            }
            Class<? extends Service> c = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
            System.out.println("SERVICE " + c.getSimpleName());
            Robolectric.buildService(c, service).create().startCommand(0, 1);
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent i) throws ClassNotFoundException {
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static void show(Activity a, int step) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File f = new File("target/screens/step-" + step + ".png");
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("SCREEN " + step + " " + a.getClass().getSimpleName() + ": " + texts + " -> " + f);
    }

    /** Like findViewById, but also inside the screens a tab hosts (their windows are root namespaces). */
    private static View find(View v, int id) {
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
