package com.welnelio.broadcast.callshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.sync.Directory;
import com.welnelio.host.ReplacementServer;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class CallshowTest {

    @Before
    public void bindAndDownload() throws Exception {
        ReplacementServer.start();
        Directory.bind("13800000001", "246810");
        Directory.download("E1", "D11");
    }

    @After
    public void stopServer() {
        ReplacementServer.stop();
    }

    @Test
    public void aCallFromADirectoryNumberShowsTheCallersEntryUntilHangUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();

        app.sendBroadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "13900000101"));
        shadowOf(Looper.getMainLooper()).idle();
        View window = shownWindow(app);
        assertEquals("张伟", ((TextView) window.findViewById(R.id.toast_text_name)).getText().toString());
        assertEquals("华东总机\n总经理办公室\n经理室", ((TextView) window.findViewById(R.id.toast_text_dept)).getText().toString());
        assertEquals("总经理", ((TextView) window.findViewById(R.id.toast_text_position)).getText().toString());

        app.sendBroadcast(phoneState(TelephonyManager.EXTRA_STATE_IDLE, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(windows(app).isEmpty());
    }

    @Test
    public void theHideLeftFromAnAnsweredCallDoesNotHideTheNextCaller() throws Exception {
        Context app = RuntimeEnvironment.getApplication();

        app.sendBroadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "13900000101"));
        app.sendBroadcast(phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "13900000101"));
        app.sendBroadcast(phoneState(TelephonyManager.EXTRA_STATE_IDLE, null));
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "13900000101"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("张伟", ((TextView) shownWindow(app).findViewById(R.id.toast_text_name)).getText().toString());
    }

    private static Intent phoneState(String state, String number) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
    }

    private static List<View> windows(Context app) {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    private static View shownWindow(Context app) {
        List<View> views = windows(app);
        assertEquals(1, views.size());
        return views.get(0);
    }
}
