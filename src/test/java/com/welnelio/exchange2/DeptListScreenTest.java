package com.welnelio.exchange2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welnelio.exchange2.dao.DeptColumn;
import com.welnelio.exchange2.dao.ExchangeColumn;
import com.welnelio.exchange2.sync.Directory;
import com.welnelio.host.ReplacementServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The departments of an exchange: their order (dragged, kept), the search filter and opening a row. */
@RunWith(RobolectricTestRunner.class)
public class DeptListScreenTest {
    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
        Directory.bind("13800000001", "246810");
        Directory.download("E1", "D11");
        Directory.download("E1", "D12");
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    private static ActivityController<DeptListActivity> open() throws Exception {
        // as ExchangeItemClickListener2 sends it
        Intent intent = new Intent().putExtra(ExchangeColumn.eId.toString(), "E1")
                .putExtra(ExchangeColumn.eName.toString(), "华东总机");
        final ActivityController<DeptListActivity> controller = Robolectric.buildActivity(DeptListActivity.class, intent).setup();
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return controller.get().adapter.getCount() == 2;
            }
        });
        return controller;
    }

    private static List<String> names(DeptListActivity screen) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < screen.adapter.getCount(); i++) {
            names.add(((Map) screen.adapter.getItems().get(i)).get(DeptColumn.dName.toString()).toString());
        }
        return names;
    }

    @Test
    public void draggedOrderIsKept() throws Exception {
        ActivityController<DeptListActivity> controller = open();
        assertEquals("[总经理办公室, 市场部]", names(controller.get()).toString());
        new DeptOrderChangeListener(controller.get()).onDrag(1, 0);
        controller.pause();
        assertEquals("[市场部, 总经理办公室]", names(open().get()).toString());
    }

    @Test
    public void searchFiltersAndRowOpensItsLevel() throws Exception {
        DeptListActivity screen = open().get();
        screen.condition.getmAutoCompleteTextView().setText("shichang");
        assertEquals("[市场部]", names(screen).toString());
        screen.condition.getmAutoCompleteTextView().setText("");
        assertEquals(2, screen.adapter.getCount());

        shadowOf(screen.listView).performItemClick(0); // 总经理办公室 has 行政组 below it
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DeptListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("D11", next.getStringExtra(DeptColumn.dId.toString()));
        shadowOf(screen.listView).performItemClick(1);
        assertEquals(ContactsListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
