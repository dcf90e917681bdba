/*
 * Runs three background directory jobs against ReplacementServer and checks what each one leaves
 * behind: account verification, the department ext upgrade and the secretary sync. Each test
 * starts its job the way the app does and then waits on a stored value that the job writes when it
 * finishes. The verification test waits for the VerifyAccount setting, the upgrade test waits for
 * DeptExUpgradeTime, and the secretary test joins its thread. The singleton handlers are reset
 * before each test, and the login's accounts are bound again.
 */
package com.welnelio.exchange2.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welnelio.base.ExchangeApp;
import com.welnelio.exchange2.dao.ConfigDao;
import com.welnelio.exchange2.dao.ConfigKey;
import com.welnelio.exchange2.dao.DeptDao;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.host.DirectoryService;
import com.welnelio.host.ReplacementServer;
import com.welnelio.util.DeviceInfo;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The periodic directory jobs, each started the way OnlineStartTask starts it, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class DirectorySyncTest {
    private final ExchangeApp app = ExchangeApp.getInstance();

    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
        // the handlers are singletons bound to the application of the test that made them
        ReflectionHelpers.setStaticField(VerifyAccountHandler.class, "instance", null);
        ReflectionHelpers.setStaticField(UpgradeDeptExtHandler.class, "instance", null);
        Directory.bind("13800000001", "246810");
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    @Test
    public void verifyAccountsBroadcastsWhenTheServerDroppedTheAccount() throws Exception {
        // The account is destroyed on the server first, so the verification finds it missing and
        // should broadcast.
        DirectoryService.get().destroyAccount("E1", "13800000001");
        final SystemDao settings = new SystemDao(Directory.db());
        final String version = new DeviceInfo(app).getVersionName();

        VerifyAccountHandler.getInstance().verifyAccounts();
        // The job records the app's version name under VerifyAccount. The test uses that as its
        // sign that the run has finished, because the job reports completion no other way.
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return version.equals(settings.getValue(SystemKey.VerifyAccount));
            }
        });

        boolean sent = false;
        // All broadcasts are scanned, because the verify broadcast need not be the last one sent.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            sent |= "com.welnelio.broadcast.ACTION_VERIFY_ACCOUNT".equals(intent.getAction());
        }
        assertTrue(sent);
        // Exactly one userinfo request reached the server during the run.
        assertEquals(1, DirectoryService.get().received("userinfo").size());
    }

    @Test
    public void deptExtUpgradeStoresTheServersExtOfKnownDepartments() throws Exception {
        Directory.download("E1", "D12");
        final DeptDao depts = new DeptDao(Directory.db());
        // The ext is cleared first, so after the run any stored value can only have come from the
        // server's reply.
        depts.updateExt("D12", "");
        final ConfigDao config = new ConfigDao(Directory.db());
        final String before = "2020-01-01 00:00:00"; // last run long ago: due now
        config.setValue(ConfigKey.DeptExUpgradeTime, before);

        UpgradeDeptExtHandler.getInstance().scheduleUpgrade();
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The job rewrites DeptExUpgradeTime when it runs, so a changed value means the
                // upgrade has been done.
                return !config.getValue(ConfigKey.DeptExUpgradeTime).equals(before);
            }
        });

        assertEquals("邮编^zipcode^200120", depts.getDept("D12").getMemo());
        // D11 was never downloaded, and the upgrade must not create a department that is only
        // known to the server.
        assertFalse(depts.exists("D11"));
    }

    @Test
    public void secretarySyncStoresTheServersAuthorisationAndSettings() throws Exception {
        // settings stored on the server earlier (as the secretary screen uploads them)
        Directory.post(ExchangeXmlBuilder.buildSecretarySettingsRequest(Directory.db(), new DeviceInfo(app), "1|2|0"));

        // SecretaryHelper.startSecretarySync runs this thread after the first directory download
        Thread sync = new SecretarySyncThread("secretary", Directory.db(), app);
        sync.start();
        // Waits at most 10 s. If the thread is still running after that, the assertions below fail
        // instead of the test hanging.
        sync.join(10000);

        ConfigDao config = new ConfigDao(Directory.db());
        // Both config values come from the server's reply to the sync, not from the upload above.
        assertEquals("true", config.getValue(ConfigKey.SecretaryAuth));
        assertEquals("1|2|0", config.getValue(ConfigKey.SecretarySetting));
    }
}
