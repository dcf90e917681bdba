/*
 * Exception carrying a string code and detail; getMessage joins them as "code:detail", giving
 * "null:null" after the empty constructor.
 */
package com.welnelio.exchange2.im.error;

public class ChatException extends Exception {
    public String code;
	public String detail;
	
	public ChatException () {}
	public ChatException (String code, String detail) {
	    this.code = code;
		this.detail = detail;
	}
	@Override
	public String getMessage() {
	    return code + ":" + detail;
	}
}
