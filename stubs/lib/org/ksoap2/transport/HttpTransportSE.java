/*
 * Sends one SOAP call: call() turns the envelope into XML through write and writeObject, POSTs it,
 * reads the whole reply as UTF-8, and leaves what read and readElement make of it in
 * envelope.bodyIn.
 */
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Stand-in for ksoap2-android's HttpTransportSE: writes the envelope (headerOut, bodyOut) as SOAP
 * 1.1 XML with kxml2, POSTs it to the URL with the SOAPAction header, and parses the reply's body
 * into envelope.bodyIn: a SoapObject for the response element, or a SoapFault.
 */
public class HttpTransportSE {
    /**
     * debug is never read in this stub, unlike ksoap2, where setting it keeps the request and
     * reply text in requestDump and responseDump.
     */
    public boolean debug;

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] request = write(envelope);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(20000);
        conn.setReadTimeout(20000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        OutputStream out = conn.getOutputStream();
        out.write(request);
        out.close();
        int code = conn.getResponseCode();
        InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
        if (in == null) {
            throw new IOException("HTTP " + code);
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buf.write(chunk, 0, n);
        }
        in.close();
        envelope.bodyIn = read(buf.toString("UTF-8"));
    }

    private static byte[] write(SoapEnvelope envelope) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        KXmlSerializer xml = new KXmlSerializer();
        xml.setOutput(buf, "UTF-8");
        xml.startDocument("UTF-8", null);
        xml.setPrefix("v", SoapEnvelope.ENV);
        xml.startTag(SoapEnvelope.ENV, "Envelope");
        xml.startTag(SoapEnvelope.ENV, "Header");
        if (envelope.headerOut != null) {
            for (int i = 0; i < envelope.headerOut.length; i++) {
                envelope.headerOut[i].write(xml);
            }
        }
        xml.endTag(SoapEnvelope.ENV, "Header");
        xml.startTag(SoapEnvelope.ENV, "Body");
        if (envelope.bodyOut instanceof SoapObject) {
            boolean dotNet = envelope instanceof SoapSerializationEnvelope
                    && ((SoapSerializationEnvelope) envelope).dotNet;
            SoapObject body = (SoapObject) envelope.bodyOut;
            writeObject(xml, body.getNamespace(), body, dotNet);
        }
        xml.endTag(SoapEnvelope.ENV, "Body");
        xml.endTag(SoapEnvelope.ENV, "Envelope");
        xml.endDocument();
        return buf.toByteArray();
    }

    /** dotNet: the children take the namespace of the method element; else they stand in none. */
    private static void writeObject(KXmlSerializer xml, String ns, SoapObject obj, boolean dotNet) throws IOException {
        xml.startTag(ns, obj.getName());
        String childNs = dotNet ? ns : "";
        for (int i = 0; i < obj.getPropertyCount(); i++) {
            Object value = obj.getProperty(i);
            if (value instanceof SoapObject) {
                writeObject(xml, childNs, (SoapObject) value, dotNet);
            } else {
                xml.startTag(childNs, obj.getPropertyName(i));
                if (value != null) {
                    xml.text(value.toString());
                }
                xml.endTag(childNs, obj.getPropertyName(i));
            }
        }
        xml.endTag(ns, obj.getName());
    }

    private static Object read(String reply) throws IOException, XmlPullParserException {
        KXmlParser parser = new KXmlParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(reply));
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG && "Body".equals(parser.getName())) {
                while (parser.nextTag() == XmlPullParser.START_TAG) {
                    Object element = readElement(parser);
                    if (element instanceof SoapObject) {
                        SoapObject body = (SoapObject) element;
                        if ("Fault".equals(body.getName())) {
                            return new SoapFault(body.getPropertySafelyAsString("faultcode"),
                                    body.getPropertySafelyAsString("faultstring"));
                        }
                        return body;
                    }
                }
            }
        }
        throw new XmlPullParserException("no SOAP body in the reply");
    }

    /** Reads the element at the parser: text only gives a String, anything else a SoapObject. */
    private static Object readElement(KXmlParser parser) throws IOException, XmlPullParserException {
        SoapObject obj = new SoapObject(parser.getNamespace(), parser.getName());
        StringBuilder text = new StringBuilder();
        boolean children = false;
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                obj.addProperty(name, readElement(parser));
                children = true;
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        if (!children && text.length() > 0) {
            return text.toString();
        }
        return obj;
    }
}
