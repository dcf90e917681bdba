package com.welnelio.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.welnelio.base.ExchangeApp;
import com.welnelio.exchange2.dao.DeptDao;
import com.welnelio.exchange2.dao.ExchangeDao;
import com.welnelio.exchange2.sync.Directory;
import com.welnelio.host.DirectoryService;
import com.welnelio.host.ReplacementServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The first directory download after binding: each account's first departments, from the broadcast. */
@RunWith(RobolectricTestRunner.class)
public class TopDeptContactsReceiverTest {
    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
        Directory.bind("13800000001", "246810");
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    @Test
    public void downloadBroadcastStoresTheFirstDepartmentsOfEveryAccount() throws Exception {
        ExchangeApp.getInstance().sendBroadcast(new Intent("com.welnelio.broadcast.ACTION_DOWNLOAD_TOP_DEPTCONTACTS"));
        final ExchangeApp app = ExchangeApp.getInstance();
        app.accountLoadAllowed = false;
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return app.accountLoadAllowed;
            }
        });
        DeptDao depts = new DeptDao(Directory.db());
        assertTrue(depts.exists("D11") && depts.exists("D111") && depts.exists("D12") && depts.exists("D21"));
        assertEquals(2, new ExchangeDao(Directory.db()).getExchangeCount());
        assertEquals(2, DirectoryService.get().received("deptlist").size());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("已经下载 2 个部门 5 位联系人"));
    }
}
