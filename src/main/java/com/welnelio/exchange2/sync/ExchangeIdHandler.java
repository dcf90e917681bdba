package com.welnelio.exchange2.sync;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import com.welnelio.exchange2.model.KeyValue;
import com.welnelio.exchange2.model.NamedValue;

/**
 * 用于接收已授权总机id列表的处理者。
 * 
 */
public class ExchangeIdHandler extends DefaultHandler {
    private NamedValue response;

    private KeyValue message;

    /**
     * Holds the exchangeid strings of item elements whose isauth is "1". Other items are skipped.
     */
    private ArrayList exchangeIds = new ArrayList();

    public NamedValue getResponse() {
        return response;
    }

    public KeyValue getMessage() {
        return message;
    }

    public ArrayList getExchangeIds() {
        return exchangeIds;
    }

    @Override
    public void error(SAXParseException e) throws SAXException {
        super.error(e);
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);

        if (localName.equalsIgnoreCase("message")) {
            // A later message element replaces an earlier one, so only the last is kept.
            message = new KeyValue();
            message.setKey(attributes.getValue("result"));
            message.setValue(attributes.getValue("info"));
        } else if (localName.equalsIgnoreCase("response")) {
            response = new NamedValue();
            response.setLabel(attributes.getValue("result"));
            response.setValue(attributes.getValue("msg"));
        } else if (localName.equalsIgnoreCase("item")) {
            // Each item must carry isauth. Otherwise equals is called on null and parsing ends
            // with an exception.
            if (attributes.getValue("isauth").equals("1")) {
                String exchangeId = attributes.getValue("exchangeid");
                exchangeIds.add(exchangeId);
            }
        }

    }

}
