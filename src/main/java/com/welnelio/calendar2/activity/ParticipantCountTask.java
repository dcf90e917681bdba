package com.welnelio.calendar2.activity;

import android.os.AsyncTask;

import com.welnelio.calendar2.sync.ListFetcher;

import java.text.MessageFormat;

class ParticipantCountTask extends AsyncTask<String, Void, Boolean> {

  final ScheduleDetailActivity activity;
  private final String template;
  private int count = 0;

  ParticipantCountTask(final ScheduleDetailActivity activity, final String template) {
    this.activity = activity;
    this.template = template;
  }

  @Override
  protected Boolean doInBackground(String... params) {
    return countParticipants(params);
  }

  @Override
  protected void onPostExecute(Boolean result) {
    showCount(result);
  }

  /**
   * Uses ListFetcher to load the list of participants for this schedule.
   *
   * @param params    not used
   * @return whether the list was successfully loaded
   */
  protected Boolean countParticipants(String... params) {
    ListFetcher fetcher = new ListFetcher();
    try {
      count = fetcher.fetchList(activity.accountManager.getDefaultAccount().getPinyin(), activity.schedule.getNote(), activity.schedule.getLocation()).size();
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    return true;
  }

  /**
   * Changes the text on the button to show the count.
   *
   * @param result    whether the list was successfully loaded
   */
  protected void showCount(Boolean result) {
    activity.inviteeMessButton.setText(MessageFormat.format(template, count));
    super.onPostExecute(result);
  }
}
