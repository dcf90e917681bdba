/*
 * A Robolectric test flips the version-notice switch on the settings screen twice and checks that
 * the stored VersionNotice value follows each flip, starting from "true".
 */
package com.welnelio.other;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welnelio.base.ExchangeApp;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.ConfigDao;
import com.welnelio.exchange2.dao.ConfigKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void turningTheVersionNoticeOffIsStoredForTheVersionCheck() {
        ConfigDao config = new ConfigDao(ExchangeApp.getInstance().getDatabase());
        // The stored default is "true" before the screen is opened.
        assertEquals("true", config.getValue(ConfigKey.VersionNotice));
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();

        screen.findViewById(R.id.setting_version_notice_image).performClick();
        // The main looper is idled so the first click's write lands before the value is read; the
        // toggle back is read straight after its click.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("false", config.getValue(ConfigKey.VersionNotice));

        screen.findViewById(R.id.setting_version_notice_image).performClick();
        assertEquals("true", config.getValue(ConfigKey.VersionNotice));
    }
}
