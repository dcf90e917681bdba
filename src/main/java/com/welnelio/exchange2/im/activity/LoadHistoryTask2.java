/*
 * Loads older messages for a pull-to-refresh on ChatAndSmsActivity. doInBackground fetches up to
 * 20 messages older than the activity's pendingTimestamp, prepends them to the shown messages and
 * marks which ones keep a time label, and onPostExecute pushes that list to the adapter and ends
 * the refresh. pendingTimestamp is the cursor shared across runs and moves after each load that
 * returns messages.
 */
package com.welnelio.exchange2.im.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.im.model.ChatMessage;
import com.welnelio.util.TimeFormatUtils;

import java.util.Iterator;

class LoadHistoryTask2 extends AsyncTask {
    final ChatAndSmsActivity activity;

    LoadHistoryTask2(ChatAndSmsActivity activity) {
        this.activity = activity;
    }

    protected Boolean loadHistory(Object[] param) {
        Boolean loaded = false;
        try {
            // A zero cursor means no page has been loaded yet: start from the oldest message
            // shown, or from now when the list is empty.
            if (this.activity.pendingTimestamp == 0L) {
                if (this.activity.messageAdapter.getItems().size() > 0)
                    this.activity.pendingTimestamp = ((ChatMessage) this.activity.messageAdapter.getItems().get(0)).timestamp;
                else
                    this.activity.pendingTimestamp = System.currentTimeMillis();
            }
            this.activity.chatCache.clear();
            // Up to 20 messages for the conversation's recipients, older than the cursor.
            this.activity.chatCache = this.activity.chatSender.loadMessagesBefore(this.activity.conversation.getRecipientNames(), this.activity.pendingTimestamp, 20);
            if (this.activity.chatCache.items.size() > 0) {
                // The result's total field becomes the cursor for the next pull.
                this.activity.pendingTimestamp = this.activity.chatCache.total;
                this.activity.messageQueue = this.activity.messageAdapter.getItems();
                // Walking the page backwards with addFirst keeps its order: page [a, b, c] before
                // [x] gives [c, x], then [b, c, x], then [a, b, c, x].
                for (int i = -1 + this.activity.chatCache.items.size(); i >= 0; i--)
                    this.activity.messageQueue.addFirst((ChatMessage) this.activity.chatCache.items.get(i));
                // Only the first message of each minute keeps its time label visible
                long lastMinute = 0L;
                Iterator iterator = this.activity.messageQueue.iterator();
                while (iterator.hasNext()) {
                    ChatMessage chatMessage = (ChatMessage) iterator.next();
                    // Minutes since the epoch: timestamps 120000, 150000 and 185000 give minutes
                    // 2, 2 and 3, so lockState becomes 0, 8, 0.
                    if (chatMessage.timestamp / 60000L == lastMinute) {
                        chatMessage.lockState = 8;
                        continue;
                    }
                    lastMinute = chatMessage.timestamp / 60000L;
                    chatMessage.lockState = 0;
                }
                try {
                    // Holds the background thread 1.5 s before reporting success; the refresh
                    // indicator stays until onPostExecute.
                    Thread.sleep(1500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                loaded = true;
            } else {
                loaded = false;
            }
        } catch (Exception e) {
            // Any exception leaves loaded false, so the no-history toast shows.
            e.printStackTrace();
        }
        return loaded;
    }

    protected void showHistoryResult(Boolean result) {
        try {
            // Runs on the UI thread; the adapter gets messageQueue even when nothing new was
            // loaded.
            this.activity.messageAdapter.setItems(this.activity.messageQueue);
            this.activity.messageAdapter.notifyDataSetChanged();
            this.activity.pullToRefreshList.onRefreshComplete();
            this.activity.pullToRefreshList.getLoadingLayoutProxy().setLastUpdatedLabel(String.format(this.activity.getString(R.string.chat_send_chatandsms_history_tips), TimeFormatUtils.formatHourMinute(this.activity, this.activity.pendingTimestamp)));
            if (result) {
                // Row 19 is the last of a full 20-message page prepended above the earlier list.
                this.activity.listView.setSelection(19);
            } else {
                Toast.makeText(this.activity, R.string.chat_send_chatandsms_nohistory_tips, Toast.LENGTH_SHORT).show();
            }
            Log.d("ChatAndSmsActivity", "PullToRefresh ChatAndSmsHistoryData!");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return this.loadHistory(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.showHistoryResult((Boolean) result);
    }
}
