/*
 * SAX callback that reads a bind-status reply. It keeps the result/info pair of a message element
 * and the result/msg pair of a response element. It stores the binding flags from the response
 * element in a ContactDetail2, whose name, phone, mobile and email slots hold isauth, isopen,
 * secretarymode and issendsms. Readers of getAuthStatus must map those slots back the same way.
 */
package com.welnelio.exchange2.sync;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import com.welnelio.exchange2.model.ContactDetail2;
import com.welnelio.exchange2.model.KeyValue;
import com.welnelio.exchange2.model.NamedValue;

/**
 * 用于接收验证绑定状态结果的处理者。
 * 
 */
public class AuthStatusHandler extends DefaultHandler {
    /**
     * 响应
     */
    private NamedValue response;

    /**
     * 消息
     */
    private KeyValue message;

    /**
     * 获取到的验证状态内容
     */
    private ContactDetail2 authStatus;

    /**
     * Null until a response element has been parsed.
     */
    public NamedValue getResponse() {
        return response;
    }

    public KeyValue getMessage() {
        return message;
    }

    /**
     * Null if the reply had no response element; otherwise at least the name slot (isauth) has
     * been read.
     */
    public ContactDetail2 getAuthStatus() {
        return authStatus;
    }

    @Override
    public void error(SAXParseException e) throws SAXException {
        super.error(e);
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);

        if (localName.equalsIgnoreCase("message")) {
            message = new KeyValue();
            message.setKey(attributes.getValue("result"));
            message.setValue(attributes.getValue("info"));
        } else if (localName.equalsIgnoreCase("response")) {
            response = new NamedValue();
            response.setLabel(attributes.getValue("result"));
            response.setValue(attributes.getValue("msg"));

            // The holder is created before the success test, so a failed response still yields a
            // non-null status.
            authStatus = new ContactDetail2();// 防止接口出错时的报错
            // Boolean.valueOf accepts only a case-insensitive "true". For example, result="1" or a
            // missing result takes the else branch, which records just isauth.
            if (Boolean.valueOf(response.getLabel())) {
                authStatus.setName(attributes.getValue("isauth"));
                authStatus.setPhone(attributes.getValue("isopen"));
                authStatus.setMobile(attributes.getValue("secretarymode"));
                authStatus.setEmail(attributes.getValue("issendsms"));
            }else{// 请求失败时只记录绑定状态
                authStatus.setName(attributes.getValue("isauth"));
            }

        }

    }

}
