/*
 * Per-exchange refresh state: last refresh time and the server's total announcement count.
 */
package com.welnelio.exchange2.announcement.model;

import java.io.Serializable;

public class AnnouncementListInfo implements Serializable {

    public String exchangeId;

    public long lastRefreshTime = 0;

    public int totalCount = 0;

}
