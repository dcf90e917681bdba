/*
 * Applies a drag-and-drop move in the department list. The dragged row's map moves from
 * fromPostion to toPostion in the adapter items, the list is redrawn, and orderChanged is set.
 */
package com.welnelio.exchange2;

import java.util.Map;

import com.welnelio.control.OnDragListener;

class DeptOrderChangeListener implements OnDragListener {
    final DeptListActivity activity;

    DeptOrderChangeListener(DeptListActivity deptlistactivity) {
        activity = deptlistactivity;
    }

    @Override
    public void onDrag(int fromPostion, int toPostion) {
        // Positions at or beyond the item count are ignored; negative positions are not checked.
        if (fromPostion >= activity.adapter.getCount() || toPostion >= activity.adapter.getCount()) {
            return;
        } else {
            Map map = (Map) activity.adapter.getItems().get(fromPostion);
            // The map is removed first, and toPostion then indexes the shortened list. Moving 1 to
            // 3 in [A,B,C,D] gives [A,C,D,B].
            activity.adapter.getItems().remove(map);
            activity.adapter.getItems().add(toPostion, map);
            activity.adapter.notifyDataSetChanged();
            activity.orderChanged = true;
            return;
        }
    }
}
