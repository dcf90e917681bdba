package org.ksoap2;

import java.io.IOException;

/** Stand-in for ksoap2-android's SoapFault: the faultcode and faultstring of a SOAP Fault reply. */
public class SoapFault extends IOException {
    public String faultcode;
    public String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultcode + ": " + faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
