/*
 * SAX callback that turns a sync reply into counts and id lists. startDocument allocates fresh
 * lists, so each parse starts clean. startElement reads a message element into a KeyValue and an
 * exchange element into a ContactDetail. It appends each dept element to the dept list as a
 * CardInfo. It turns each add, update and delete element into a count plus a list of
 * caret-separated ids. The list getters return null until a parse has started.
 */
package com.welnelio.exchange2.sync;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import com.welnelio.exchange2.model.CardInfo;
import com.welnelio.exchange2.model.ContactDetail;
import com.welnelio.exchange2.model.KeyValue;

/**
 * 用于接收同步结果的处理者。
 * 
 */
public class SyncResultHandler extends DefaultHandler {
    private ContactDetail exchange;
    private List deptList;

    /**
     * These take the server's count attribute rather than the length of the id lists, so the two
     * can differ. They stay 0 when the element is absent.
     */
    private int addCount;
    private int updateCount;
    private int deleteCount;

    private List addedIds;
    private List updatedIds;
    private List deletedIds;

    private KeyValue message;

    public ContactDetail getExchange() {
        return exchange;
    }

    public List getDepts() {
        return deptList;
    }

    public int getAddCount() {
        return addCount;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public int getDeleteCount() {
        return deleteCount;
    }

    @Override
    public void error(SAXParseException e) throws SAXException {
        super.error(e);
    }

    public List getAddedIds() {
        return addedIds;
    }

    public List getUpdatedIds() {
        return updatedIds;
    }

    public List getDeletedIds() {
        return deletedIds;
    }

    public KeyValue getMessage() {
        return message;
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // The lists are allocated here rather than in the field declarations, so any leftovers
        // from an earlier parse on the same handler are dropped.
        deptList = new ArrayList();

        addedIds = new ArrayList();
        updatedIds = new ArrayList();
        deletedIds = new ArrayList();
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);

        if (localName.equalsIgnoreCase("message")) {
            message = new KeyValue();
            message.setKey(attributes.getValue("result"));
            message.setValue(attributes.getValue("info"));
        } else if (localName.equalsIgnoreCase("exchange")) {
            exchange = new ContactDetail();
            exchange.setName(attributes.getValue("id"));
            // Only a case-insensitive "true" enables the exchange; "1" or a missing attribute
            // gives false.
            exchange.setEnabled(Boolean.valueOf(attributes.getValue("ismodify")));
            exchange.setNote(attributes.getValue("modifycount"));
        } else if (localName.equalsIgnoreCase("dept")) {
            CardInfo dept = new CardInfo();
            // The dept's fields are reused as holders: name keeps the id, department keeps
            // parentid and website keeps modifycount.
            dept.setName(attributes.getValue("id"));
            dept.setDepartment(attributes.getValue("parentid"));
            dept.setWebsite(attributes.getValue("modifycount"));
            deptList.add(dept);
        }
        else if (localName.equalsIgnoreCase("add")) {
            // Integer.valueOf throws NumberFormatException on a missing or non-numeric count,
            // which ends the parse.
            addCount=Integer.valueOf(attributes.getValue("count"));
            
            String newItems = attributes.getValue("msg");
            // split takes a regex, so the caret is escaped. Empty pieces are skipped. For example,
            // "^a^^b" splits into "", "a", "", "b" and adds a and b. A missing msg attribute
            // throws NullPointerException.
            String[] addedArr = newItems.split("\\^");
            for (String s : addedArr) {
                if (s.equals("")) {
                    continue;
                }
                addedIds.add(s);
            }
        }  else if (localName.equalsIgnoreCase("update")) {
            // Same parsing as the add element: the count comes from the attribute and the ids from
            // caret-separated msg.
            updateCount=Integer.valueOf(attributes.getValue("count"));
            
            String updatedItems = attributes.getValue("msg");
            String[] updatedArr = updatedItems.split("\\^");
            for (String s : updatedArr) {
                if (s.equals("")) {
                    continue;
                }
                updatedIds.add(s);
            }
        } else if (localName.equalsIgnoreCase("delete")) {
            // Same parsing as the add element, filling the delete count and the deleted ids.
            deleteCount=Integer.valueOf(attributes.getValue("count"));
            
            String newItems = attributes.getValue("msg");
            String[] deletedArr = newItems.split("\\^");
            for (String s : deletedArr) {
                if (s.equals("")) {
                    continue;
                }
                deletedIds.add(s);
            }
        }

    }

}
