/*
 * Checked exception holding a SOAP fault's code and text, filled field by field by the response
 * parsers; getMessage joins them as code:text and shows null for a missing part.
 */
package com.welnelio.calendar2.schedule.soap;

public class SoapFaultException extends Exception {

	public String faultCode;
	public String faultString;

	public SoapFaultException() {
	}

	public SoapFaultException(String faultCode, String faultString) {
		this.faultCode = faultCode;
		this.faultString = faultString;
	}

	@Override
	public String getMessage() {
		return (new StringBuilder(String.valueOf(faultCode)))
				.append(":").append(faultString).toString();
	}
}
