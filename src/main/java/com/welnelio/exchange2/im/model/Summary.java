package com.welnelio.exchange2.im.model;

/**
 * Plain holder with no constructor; address and name start null.
 */
public class Summary {

	public long time;
	public int kind;
	public String address;
	public String name;
	
}
