/*
 * Serializable record of public key, value and label strings, with no methods.
 */
package com.welnelio.calendar2.model;

import java.io.Serializable;

public class KeyValueEntry implements Serializable {
	public String key; // 键
	public String value;
	public String label;

}
