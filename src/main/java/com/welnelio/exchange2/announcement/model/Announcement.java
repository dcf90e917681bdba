/*
 * Data holder for one announcement; null content means the body has not been fetched, which makes
 * the detail screen request it.
 */
package com.welnelio.exchange2.announcement.model;

import java.io.Serializable;

public class Announcement implements Serializable {

    public String announcementId = "";
    
    /** 虚商标识. */
    public String exchangeId = "";
    
    /** 标题. */
    public String title = "";
    
    /** 发布时间. */
    public long publishTime = 0;
    
    public String content = null;

    public String extra;

}
