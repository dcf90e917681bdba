/*
 * Identifies a kind of client by a bracketed code string, with a display label.
 */
package com.welnelio.calendar2.constant;

public enum ClientType {
	WEB("[WebApplication]", "WebApp"), MOBILE("[MobileClient]", "手机客户端");
	public String code;
	public String label;
	private ClientType(String code, String label) {
		this.code = code;
		this.label = label;
	}
}
