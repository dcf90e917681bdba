/*
 * SAX handler for a full sync reply that records the exchange, its departments and its contacts,
 * plus any message element's result and info. Dept and contact elements take the id of the latest
 * exchange element, so one must come before them. Each contact's phone list is split into typed
 * pairs by parsePhoneList, copied into up to six field pairs and reduced to one preferred number
 * by choosePhoneNo. The lists are rebuilt in startDocument.
 */
package com.welnelio.exchange2.sync;

import com.welnelio.exchange2.model.CardInfo;
import com.welnelio.exchange2.model.Contacts;
import com.welnelio.exchange2.model.ContactDetail;
import com.welnelio.exchange2.model.KeyValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

@SuppressWarnings("unchecked")
public class FullSyncHandler extends DefaultHandler {
	
	private KeyValue message;
	private ContactDetail currentExchange;
	private List depts;
	private List contacts;

	public KeyValue getMessage() {
		return this.message;
	}
	
	/**
	 * Returns the first trimmed number made of 133, 153, 180, 181 or 189 plus eight digits;
	 * failing that, the last untrimmed number typed mobile; otherwise an empty string. For office
	 * 13912345678 then mobile 13812345678, neither matches the pattern, so 13812345678 is
	 * returned.
	 */
	public String choosePhoneNo(List phoneList) {
		if(phoneList.size()>0) {
			String moblie="";
			for(Map map : (List<Map>)phoneList) {
				String no = (String) map.get("phoneNo");
				if(no.trim().matches("^(133|153|180|181|189)[\\d]{8}$")) {
					return ((String) map.get("phoneNo")).trim();
				}
				else {
					String type = (String) map.get("phoneType");
					if(type.equalsIgnoreCase("mobile")) {
						moblie =  ((String) map.get("phoneNo")); 
					}
				}
			}
			return moblie;
		}
		else {
			return "";
		}
	}
	
	/**
	 * Splits text of the form type^number|type^number into maps with phoneType and phoneNo.
	 * Entries without exactly one caret are dropped, so mobile^13312345678|fax|a^b^c yields one
	 * map, and mobile^ is also dropped because split removes the trailing empty piece. Null or
	 * empty input gives an empty list.
	 */
	public List parsePhoneList(String phoneListString) {
		List list = new ArrayList();
		if(phoneListString!=null && !phoneListString.equals("")) {
			String[] lines = phoneListString.split("\\|");
			for(int i=0;i<lines.length;i++) {
				String line = lines[i];
				if(line!=null && !line.equals("")) {
					String[] results = line.split("\\^");
					if(results.length==2) {
						Map map = new HashMap();
						map.put("phoneType", results[0]);
						map.put("phoneNo", results[1]);
						list.add(map);
					}
				}
			}
		}
		return list;
	}

	public ContactDetail getExchange() {
		return this.currentExchange;
	}
	
	public List getDepts() {
		return this.depts;
	}
	
	public List getContacts() {
		return this.contacts;
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
	}

	@Override
	public void error(SAXParseException e) throws SAXException {
		super.error(e);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		this.depts = new ArrayList();
		this.contacts = new ArrayList();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes att) throws SAXException {
		super.startElement(uri, localName, qName, att);
		if(localName.equalsIgnoreCase("message")) {
			//信息
			this.message = new KeyValue();
			this.message.setKey(att.getValue("result"));
			this.message.setValue(att.getValue("info"));
		}
		else if(localName.equalsIgnoreCase("exchange")) {
			//交换机
			this.currentExchange = new ContactDetail();
			this.currentExchange.setName(att.getValue("id"));
			this.currentExchange.setPhone(att.getValue("name"));
			this.currentExchange.setWebsite(att.getValue("exchangenum"));
			this.currentExchange.setEmail(att.getValue("pinyin"));
		}
		else if(localName.equalsIgnoreCase("dept")) {
			//部门
			CardInfo dept = new CardInfo();
			dept.setName(att.getValue("id"));
			dept.setCompany(currentExchange.getName());
			dept.setPhone(att.getValue("name"));
			dept.setDepartment(att.getValue("parentid"));
			// A missing or non-numeric orderby sorts last at 65535, and a bad count stays 0, so
			// that department is not kept.
			int orderby = 65535;
			int count = 0;
			try {
				orderby = Integer.parseInt(att.getValue("orderby"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				count = Integer.parseInt(att.getValue("count"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// CardInfo fields serve as slots: count holds orderby, level the member count,
			// department the parent id, fax the pinyin and email the synctime.
			dept.setCount(orderby);
			dept.setFax(att.getValue("pinyin"));
			dept.setEmail(att.getValue("synctime"));
			dept.setLevel(count);
			dept.setMemo(att.getValue("ext"));
			
			if(count>0)
				//count为0的分组不保存
				this.depts.add(dept);
		}
		else if(localName.equalsIgnoreCase("contact")) {
			// 分机
			Contacts contact = new Contacts();
			contact.setName(att.getValue("id"));
			contact.setEmail(att.getValue("deptid"));
			contact.setIndustry(att.getValue("email"));
			contact.setMobile(currentExchange.getName());
			contact.setSortKey(att.getValue("msn"));
			// All whitespace is removed from the name, so "A B" is stored as "AB".
			contact.setCompany(att.getValue("name").replaceAll("\\s", ""));
			contact.setTitle(att.getValue("pinyin"));
			contact.setPhone(att.getValue("position"));
			// An empty sex attribute is stored as "0".
			String itemSex = att.getValue("sex").equals("")?"0":att.getValue("sex");
			contact.setDepartment(itemSex);
			contact.setFax(att.getValue("topdeptid"));
			// As for dept, a missing or non-numeric orderby sorts last (65535).
			int contactOrderby = 65535;
			try {
				contactOrderby = Integer.parseInt(att.getValue("orderby"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			contact.setCount(contactOrderby);
			contact.setGroupName(att.getValue("useraccount"));
			contact.setPhotoUri(att.getValue("lastlogtime"));
			List phoneList = this.parsePhoneList(att.getValue("phonelist"));
			if(phoneList.size()>0) {
				// The first six entries fill six type and number field pairs in order; later
				// entries are ignored here but still count for choosePhoneNo.
				int i=1;
				for(Map map : (List<Map>)phoneList) {
					switch(i) {
					case 1:
						contact.setWebsite((String)map.get("phoneType"));
						contact.setAddress((String)map.get("phoneNo"));
						break;
					case 2:
						contact.setZipcode((String)map.get("phoneType"));
						contact.setCity((String)map.get("phoneNo"));
						break;
					case 3:
						contact.setState((String)map.get("phoneType"));
						contact.setCountry((String)map.get("phoneNo"));
						break;
					case 4:
						contact.setNote((String)map.get("phoneType"));
						contact.setNickname((String)map.get("phoneNo"));
						break;
					case 5:
						contact.setExecutive((String)map.get("phoneType"));
						contact.setAssistant((String)map.get("phoneNo"));
						break;
					case 6:
						contact.setExchange((String)map.get("phoneType"));
						contact.setExtension((String)map.get("phoneNo"));
						break;
					default:
						break;
					}
					i++;
				}
			}
			// Pager gets the preferred number, or an empty string when none qualifies.
			contact.setPager(this.choosePhoneNo(phoneList));
			
			this.contacts.add(contact);
		}
		
	}

}
