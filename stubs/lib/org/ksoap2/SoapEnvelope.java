package org.ksoap2;

import org.kxml2.kdom.Element;

/**
 * Stand-in for ksoap2-android's SoapEnvelope (the library is not served by a registry): the
 * outgoing body and headers and the parsed incoming body of one SOAP 1.1 exchange.
 */
public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public Object bodyIn;
    public Object bodyOut;
    public Element[] headerOut;
    public int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
