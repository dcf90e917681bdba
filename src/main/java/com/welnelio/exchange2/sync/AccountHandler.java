/*
 * SAX callback that reads account details from a reply. Each message element's result and info
 * attributes go into a new KeyValue. Each account element's exchange id, account and
 * last-login-time attributes go into fields. Only the account and the login time have getters.
 */
package com.welnelio.exchange2.sync;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import com.welnelio.exchange2.model.KeyValue;

/**
 * 用于接收账号信息的处理者。
 * 
 */
public class AccountHandler extends DefaultHandler {

    /**
     * 消息
     */
    private KeyValue message;
    
    private String userExchangeId;
    
    public String getUserAccount() {
        return userAccount;
    }



    /**
     * Null until an account element with a lastlogtime attribute has been read.
     */
    public String getLastLogTime() {
        return lastLogTime;
    }



    private String userAccount;
    private String lastLogTime;

    @Override
    public void error(SAXParseException e) throws SAXException {
        // DefaultHandler's error does nothing, so the trace is printed and parsing goes on.
        super.error(e);
        e.printStackTrace();
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);

        // Each match replaces the earlier value, so the last message or account element in the
        // document wins.
        if (localName.equalsIgnoreCase("message")) {
            message = new KeyValue();
            message.setKey(attributes.getValue("result"));
            message.setValue(attributes.getValue("info"));
        }
        if (localName.equalsIgnoreCase("account")) {
                // Attributes.getValue returns null for an absent attribute, so a missing attribute
                // leaves the field null rather than empty.
                userExchangeId = attributes.getValue("userexchangeid");
                userAccount=attributes.getValue("useraccount");
                lastLogTime=attributes.getValue("lastlogtime");
        }

    }
}
