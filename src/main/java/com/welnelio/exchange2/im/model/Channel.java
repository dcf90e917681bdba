/*
 * Channel list entry; defaults are empty strings and zeros, time included.
 */
package com.welnelio.exchange2.im.model;

public class Channel {
	
	public String name;
	public String number;
	public int type;
	public int readFlag;
	public int status;
	public long time;
	
	public Channel () {
	    name = "";
		number = "";
		type = 0;
		readFlag = 0;
		status = 0;
	}
	
}
