/*
 * Background task that fills the reply screen's messages list with invitee replies and then shows
 * them in the invitee_replay list view. Offline, it copies each reply stored for the schedule.
 * Online, it fetches the list for the default account and schedule, replaces the stored replies
 * with fresh copies tagged with a new id, and falls back to the stored replies when the fetch
 * returns null. doInBackground does the loading and onPostExecute builds a ReplyAdapter over
 * activity.messages, so that list must exist before the task runs.
 */
package com.welnelio.calendar2.activity;

import android.os.AsyncTask;
import android.widget.ListView;

import com.welnelio.calendar2.list.ReplyAdapter;
import com.welnelio.calendar2.model.ContactProfile;
import com.welnelio.calendar2.sync.ListFetcher;
import com.welnelio.exchange2.R;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

class InviteeLoadTask extends AsyncTask {
    /**
     * Fetcher for the online list, created once per task.
     */
    ListFetcher inviteeFetcher;

    /**
     * Holds the last list loaded, stored or fetched; it is null before loading and when the fetch
     * returns null.
     */
    List invitees;
    final ReplayMessageActivity activity;

    InviteeLoadTask(ReplayMessageActivity a) {
        this.activity = a;
        this.inviteeFetcher = new ListFetcher();
        this.invitees = null;
    }

    protected Boolean fetchInvitees(String... params) {
        if (activity.networkHelper.isNetworkAvailable() == false) {
            // offline: copy the stored replies
            invitees = activity.replyDao.findByPlatformId(activity.schedule.getLocation());
            if (invitees != null) {
                Iterator it = invitees.iterator();
                while (it.hasNext()) {
                    ContactProfile storedReply = (ContactProfile) it.next();
                    ContactProfile copy = new ContactProfile();
                    copy.setName(storedReply.getName());
                    copy.setDepartment(storedReply.getDepartment());
                    copy.setPosition(storedReply.getPosition());
                    copy.setEmail(storedReply.getEmail());
                    copy.setAddress(storedReply.getAddress());
                    copy.setMobile(storedReply.getMobile());
                    copy.setFax(storedReply.getFax());
                    copy.setWebsite(storedReply.getWebsite());
                    copy.setTitle(storedReply.getTitle());
                    copy.setStatus(storedReply.getStatus());
                    activity.messages.add(copy);
                }
            }
        } else {
            try {
                invitees = inviteeFetcher.fetchList(
                        activity.accountDao.getDefaultAccount().getPinyin(),
                        activity.schedule.getNote(), activity.schedule.getLocation());
                if (invitees != null) {
                    // Stored replies are deleted only when the fetch returned a list, so a null
                    // fetch leaves them in place for the fallback below.
                    activity.replyDao.deleteByPlatformId(activity.schedule.getLocation());
                } else {
                    List stored = activity.replyDao.findByPlatformId(activity.schedule.getLocation());
                    if (stored != null) {
                        Iterator st = stored.iterator();
                        while (st.hasNext()) {
                            activity.messages.add((ContactProfile) st.next());
                        }
                    }
                    // The fallback adds the stored objects themselves, not copies, and returns
                    // without changing storage.
                    return null;
                }
                Iterator it = invitees.iterator();
                while (it.hasNext()) {
                    ContactProfile fetched = (ContactProfile) it.next();
                    // Each fetched reply gets a new Title made of the account's pinyin value, an
                    // underscore and a random UUID; for example, pinyin "abc" gives "abc_"
                    // followed by the 36-character UUID.
                    UUID uuid = UUID.randomUUID();
                    String accountId = activity.accountDao.getDefaultAccount().getPinyin();
                    String uid = accountId + "_" + uuid.toString();
                    ContactProfile reply = new ContactProfile();
                    reply.setName(fetched.getName());
                    reply.setDepartment(fetched.getDepartment());
                    reply.setPosition(fetched.getPosition());
                    reply.setEmail(fetched.getEmail());
                    reply.setAddress(fetched.getAddress());
                    reply.setMobile(fetched.getMobile());
                    reply.setFax(fetched.getFax());
                    reply.setWebsite(fetched.getWebsite());
                    reply.setTitle(uid);
                    reply.setStatus(fetched.getStatus());
                    // Each reply is inserted into storage and added to messages in fetch order.
                    activity.replyDao.insert(reply);
                    activity.messages.add(reply);
                }
            } catch (Exception e) {
                // The exception is printed and the task still returns; messages keeps whatever was
                // added before the failure.
                e.printStackTrace();
            }
        }
        // Every path returns null, so updateList receives a null Boolean, which it passes on
        // without reading.
        return null;
    }

    protected void updateList(Boolean result) {
        super.onPostExecute(result);

        activity.messageList =
                (ListView) activity
                        .findViewById(R.id.invitee_replay);
        // A new ReplyAdapter is built on each run over the same messages list, and this task never
        // clears that list, so entries added by earlier runs remain.
        activity.adapter = new ReplyAdapter(
                activity, activity.messages);

        activity.messageList.setAdapter(activity.adapter);
        activity.adapter.notifyDataSetChanged();
    }

    /**
     * The raw params array is not used by fetchInvitees, so the task may be started with any
     * arguments or none.
     */
    protected Object doInBackground(Object[] params) {
        return fetchInvitees();
    }

    @SuppressWarnings("unchecked")
    protected void onPostExecute(Object result) {
        updateList((Boolean) result);
    }
}
