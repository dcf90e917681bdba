/*
 * Records the publish time last fetched for an announcement, so changed announcements can be
 * detected.
 */
package com.welnelio.exchange2.announcement.model;

import java.io.Serializable;

public class AnnouncementVisit implements Serializable {

    public String announcementId;
    
    public String exchangeId;
    
    public long publishTime = 0;

}
