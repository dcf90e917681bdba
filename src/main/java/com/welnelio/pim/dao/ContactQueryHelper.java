/*
 * Reads the device's contacts through the ContentResolver and turns the rows into maps,
 * ContactItem objects, counts and phone-number strings. Contact rows come from
 * Contacts.CONTENT_URI and phone rows from Phone.CONTENT_URI. loadContactsWithPhone and getContact
 * join the two per contact by passing one phone cursor first to getPhoneByType, which leaves it
 * open, and then to concatContactData, which rewinds and closes it. Most methods catch every
 * exception, print it, and return a default such as 0, false, an empty string, null or the list
 * built so far; queryPhoneCursor and lookupSource catch nothing.
 */
package com.welnelio.pim.dao;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.util.Log;

import com.welnelio.pim.model.ContactItem;
import com.welnelio.pim.search.PinyinConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人数据接口工具
 */
public class ContactQueryHelper {

    /**
     * Used by every query and delete below; it is set once, in the constructor.
     */
    private ContentResolver contentResolver;

    public ContactQueryHelper(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    
    /**
     * Counts contacts whose HAS_PHONE_NUMBER flag is 1 by taking the row count of an ID-only
     * query; any failure, including a null cursor from the provider, gives 0.
     */
    public int countContactsWithPhone() {

        Cursor cursor = null;
        int count = 0;

        try {
            cursor = contentResolver.query(
                    Contacts.CONTENT_URI, new String[] {
                            Contacts._ID
                    },
                    Contacts.HAS_PHONE_NUMBER + " = 1", null, Contacts._ID);

            count = cursor.getCount();
        } catch (Exception ex) {
            ex.printStackTrace();
            count = 0;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return count;
    }
    
    /**
     * 统计指定联系人ID的数量
     * 
     * @param contactIds
     *            联系人ID
     */
    public int countContactsByIds(List contactIds) {

        Cursor cursor = null;
        int count = 0;
        try {
            // An empty list returns 0 without querying the provider.
            if (contactIds.size() > 0) {

                // Turns the list's toString form into an SQL IN list, e.g. [3, 7] becomes (3, 7);
                // the elements go into the selection text as they are, so they are expected to be
                // numeric IDs.
                String ids = "(" + contactIds.toString().replace("[", "").replace("]", "") + ")";

                cursor = contentResolver.query(
                        Contacts.CONTENT_URI,
                        new String[] {Contacts._ID}, Contacts._ID + " in " + ids, null, null);
                // The number of matching rows is the count, so IDs that match no contact are not
                // counted.
                count = cursor.getCount();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return count;

    }

    /**
     * 拼接联系人数据，完成后关闭游标
     */
    public String concatContactData(Cursor cursor) {
        // Expects a cursor with Phone.TYPE and Phone.NUMBER columns and builds type:number pairs
        // joined by commas; the cursor is always closed in finally, so the caller must not use it
        // afterwards.
        StringBuilder contactData = new StringBuilder();
        try {
            if (cursor.getCount() > 0) {
                // Rewinds to before the first row so every row is read, even if getPhoneByType has
                // already walked this cursor.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {

                    if (contactData.length() > 0) {
                        contactData.append(",");
                    }
                    // Colons, pipes, commas, spaces and hyphens are removed from both values so
                    // they cannot clash with the separators, e.g. type 2 and number 138-0000 1111
                    // give 2:13800001111.
                    contactData.append(cursor.getString(cursor
                            .getColumnIndex(Phone.TYPE)).replaceAll("[:|, \\-]", ""));
                    contactData.append(":");
                    contactData.append(cursor.getString(cursor
                            .getColumnIndex(Phone.NUMBER)).replaceAll("[:|, \\-]", ""));

                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        // If an exception stops the loop, the pairs built before it are returned.
        return contactData.toString();
    }

    /**
     * 获取联系人指定类型的号码
     */
    @SuppressLint("UseSparseArrays")
	public String getPhoneByType(Cursor cursor, boolean toCloseCursor) {

        // 1-->手机，2-->公司电话，3-->住宅电话，4-->其他，0-->其余类型；按1到4的顺序取第一个号码
        String phone = "";
        // With toCloseCursor false the cursor stays open for a second pass by the caller; with no
        // row of the four ranked types, or on any failure, the result is an empty string.
        try {
            if (cursor.getCount() > 0) {

                // Keyed by rank; a later number of the same rank overwrites an earlier one, so the
                // last row of each type wins.
                Map phones = new HashMap();
                int type = 0;
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {

                    // The type is read as text and parsed; a null or non-numeric value throws,
                    // which ends the scan with an empty result because phone is only set after the
                    // loop.
                    type = Integer.parseInt(cursor.getString(cursor
                            .getColumnIndex(Phone.TYPE)));
                    switch (type) {
                        case CommonDataKinds.Phone.TYPE_HOME:// 住宅电话
                            type = 3;
                            break;
                        case CommonDataKinds.Phone.TYPE_MOBILE:// 手机
                            type = 1;
                            break;
                        case CommonDataKinds.Phone.TYPE_WORK:// 公司电话
                            type = 2;
                            break;
                        case CommonDataKinds.Phone.TYPE_OTHER:// 其他
                        	type=4;
                        	break;
                        default:// 其余类型
                            type = 0;
                            break;
                    }

                    phones.put(type, cursor.getString(cursor
                            .getColumnIndex(Phone.NUMBER)));

                }
                // Worked example: rows (home, A), (mobile, B), (mobile, C) leave {3=A, 1=C}, so C
                // is returned; key 0 is never looked up.
                for (int j = 1; j <= 4; j++) {
                    if (null != phones.get(j)) {
                        phone = (String) phones.get(j);
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // When toCloseCursor is false the caller owns the cursor and must close it.
            if (null != cursor && toCloseCursor) {
                cursor.close();
            }
        }

        return phone;

    }

    /**
     * 查询联系人信息
     * 
     * @param contactIds
     *            待查询的联系人ID
     * @param kind
     *            操作类型<br>
     *            0-在contactIds中的联系人<br>
     *            1-不在contactIds中的联系人<br>
     *            2-所有联系人
     */
    public List queryContacts(List contactIds, int kind) {
        Cursor cursor = null;
        List contacts = new ArrayList();
        Map contact = null;

        try {
            String selection = null;
            String ids = "";
            // Kind 0 and 1 build an IN or NOT IN list from the IDs' toString form, e.g. [4, 9]
            // gives _id in (4, 9); any other kind, such as 2, applies no filter and returns all
            // contacts.
            switch (kind) {
                case 0:
                    ids = "(" + contactIds.toString().replace("[", "").replace("]", "") + ")";
                    selection = Contacts._ID + " in " + ids;
                    break;
                case 1:
                    ids = "(" + contactIds.toString().replace("[", "").replace("]", "") + ")";
                    selection = Contacts._ID + " not in " + ids;
                    break;
                case 2:
                    selection = null;
                    break;
                default:
                    selection = null;
                    break;
            }

            // Rows come back ordered by display name, which sets the order of the returned list.
            cursor = contentResolver.query(
                    Contacts.CONTENT_URI,
                    new String[] {
                            Contacts._ID,
                            Contacts.DISPLAY_NAME_PRIMARY,
                            Contacts.LOOKUP_KEY }, selection, null, Contacts.DISPLAY_NAME_PRIMARY);

            if (cursor.getCount() > 0) {
            	cursor.moveToPosition(-1);
            	while(cursor.moveToNext()){
                    contact = new HashMap();
                    // Each map holds _id, display_name, lookup (the L, C or G letter from
                    // lookupSource, not the raw key) and simplePinyin
                    // (PinyinConverter.toPinyinInitials applied to the display name).
                    contact.put("_id", cursor.getString(cursor.getColumnIndex(Contacts._ID)));
                    contact.put("display_name", cursor.getString(cursor
                            .getColumnIndex(Contacts.DISPLAY_NAME_PRIMARY)));
                    
                    contact.put("lookup", lookupSource(cursor.getString(cursor.getColumnIndex(Contacts.LOOKUP_KEY))));
                    
                    contact.put("simplePinyin", PinyinConverter.getInstance()
                            .toPinyinInitials(
                                    cursor.getString(cursor
                                            .getColumnIndex(Contacts.DISPLAY_NAME_PRIMARY))));

                    Log.v("LOOKUP_KEY", lookupSource(cursor.getString(cursor.getColumnIndex(Contacts.LOOKUP_KEY))));
                    contacts.add(contact);
            	}
            	
            }
        } catch (Exception ex) {
            // An exception stops the loop; the maps already added are still returned.
            ex.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return contacts;
    }

    /**
     * 判断是否存在联系人
     * 
     * @param id
     *            联系人ID
     */
    public boolean contactExists(String id) {

        // The id is bound through selectionArgs; the result is true when at least one row matches
        // and false on any failure.
        boolean has = false;

        Cursor cursor = null;
        int count = 0;

        try {
            cursor = contentResolver.query(
                    Contacts.CONTENT_URI, new String[] {
                            Contacts._ID
                    },
                    Contacts._ID + "=?",
                    new String[] { id }, null);

            count = cursor.getCount();

            has = count > 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            has = false;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return has;

    }

    /**
     * 加载本地通讯录中有号码的联系人信息
     */
    public List loadContactsWithPhone(){

        ContactItem item = null;
        List contacts = new ArrayList();

        Cursor cursor = null;
        try {
            // Only contacts with HAS_PHONE_NUMBER = 1 are read, ordered by _ID.
            cursor = contentResolver.query(
                    Contacts.CONTENT_URI,
                    new String[] {
                            Contacts._ID,
                            Contacts.DISPLAY_NAME_PRIMARY,
                            Contacts.LOOKUP_KEY 
                            }, 
                    Contacts.HAS_PHONE_NUMBER + " = 1", 
                    null,
                    Contacts._ID);

            if (cursor.getCount() > 0) {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    // Fields are filled as follows: name takes the contact _ID, which
                    // queryPhoneCursor uses below; sortKey the cleaned display name; company the
                    // lookupSource letter; nickname the spaced pinyin; pinyin its word initials;
                    // contactKey the preferred number; title the type:number list.
                    item = new ContactItem();
                    item.setName(cursor.getString(cursor
                            .getColumnIndex(Contacts._ID)));
                    
                    String display_name=cursor.getString(cursor
                            .getColumnIndex(Contacts.DISPLAY_NAME_PRIMARY));
                    
                    // A null name becomes empty so that the replacements and the pinyin conversion
                    // receive a string.
                    if(display_name==null){
                    	display_name="";
                    }
                    // Removes all whitespace, apostrophes and double hyphens, e.g. "Ann O'Neil"
                    // becomes "AnnONeil".
                    display_name = display_name.replaceAll("\\s", "").replace("'", "").replace("--", "");
                    
                    item.setSortKey(display_name);
                    
                    
                    item.setCompany(lookupSource(cursor.getString(cursor.getColumnIndex(Contacts.LOOKUP_KEY))));
                    String simplePinyin = PinyinConverter.getInstance().toPinyinSpaced(
                             display_name); 
                   
                    item.setPinyin(PinyinConverter.getInstance()
                            .toWordInitials(simplePinyin));
                    item.setNickname(simplePinyin);

                    // One phone cursor serves two passes: getPhoneByType is told not to close it,
                    // then concatContactData rewinds and closes it, so this order must be kept.
                    Cursor phoneCursor = queryPhoneCursor(item.getName());
                    // Spaces, hyphens and any other whitespace are removed from the preferred
                    // number.
                    item.setContactKey(getPhoneByType(phoneCursor, false)
                            .replaceAll("[ \\-]", "").replaceAll("\\s", ""));
                    item.setTitle(concatContactData(phoneCursor));
                    contacts.add(item);
                }
            }
        } catch (Exception ex) {
            // A failure stops the loop and returns the contacts read so far.
            ex.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return contacts;
    }
    
    /**
     * Deletes through the contact URI with the id appended; it returns true only when exactly one
     * row was removed, and a non-numeric id gives false through the caught NumberFormatException.
     */
    public boolean deleteContact(String id){
    	
    	int delete=0;
    	try{
    	Uri deleteUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, Long.parseLong(id));
    	delete=contentResolver.delete(deleteUri, null, null);
    	}catch(Exception ex){
    		ex.printStackTrace();
    		delete=0;
    	}
    	
    	return delete==1;
    }
    
    
    /**
     * Builds a single ContactItem the same way as loadContactsWithPhone; it returns null when the
     * id matches no contact or anything fails.
     */
    public ContactItem getContact(String id){

        ContactItem item = null;

        Cursor cursor = null;
        try {
            cursor = contentResolver.query(
                    Contacts.CONTENT_URI,
                    new String[] {
                            Contacts._ID,
                            Contacts.DISPLAY_NAME_PRIMARY,
                            Contacts.LOOKUP_KEY 
                            }, 
                        Contacts._ID + " = ?", 
                    new String[] { id },
                    Contacts._ID);

            // moveToLast positions on the matching row; since _ID identifies one contact, there is
            // at most one.
            if (cursor.getCount() > 0 && cursor.moveToLast()) {
                item = new ContactItem();
                item.setName(cursor.getString(cursor
                        .getColumnIndex(Contacts._ID)));
                
                String display_name=cursor.getString(cursor
                        .getColumnIndex(Contacts.DISPLAY_NAME_PRIMARY));
                
                if(display_name==null){
                	display_name="";
                }
                display_name = display_name.replaceAll("\\s", "").replace("'", "").replace("--", "");
                item.setSortKey(display_name);
                
                item.setCompany(lookupSource(cursor.getString(cursor.getColumnIndex(Contacts.LOOKUP_KEY))));
                String simplePinyin = PinyinConverter.getInstance().toPinyinSpaced(
                        display_name); 
                item.setPinyin(PinyinConverter.getInstance()
                        .toWordInitials(simplePinyin));
                item.setNickname(simplePinyin);
                

                Cursor phoneCursor = queryPhoneCursor(item.getName());
                item.setContactKey(getPhoneByType(phoneCursor, false).replaceAll(
                        "[ \\-]", "").replaceAll("\\s", ""));
                item.setTitle(concatContactData(phoneCursor));
                
                // Logs the raw lookup key, whereas company holds only the derived source letter.
                Log.v("PhoneSource", cursor.getString(cursor.getColumnIndex(Contacts.LOOKUP_KEY)));
                
                // concatContactData has already closed this cursor, so on the normal path the
                // isClosed check makes this step do nothing.
                if(null!=phoneCursor  && !phoneCursor.isClosed()){
                	phoneCursor.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return item;
    }
    
    /**
     * 查询电话号码联系人
     * 
     * @param contactId
     *            联系人ID
     */
    public List queryPhoneNumbers(String contactId) {
        // Returns one map per phone row, where data2 holds the type as an Integer and data1 holds
        // the number without spaces or hyphens; these keys are the column names behind Phone.TYPE
        // and Phone.NUMBER.
        Cursor cursor = null;
        List phones = new ArrayList();
        Map phone = null;

        try {

            cursor = contentResolver.query(
                    Phone.CONTENT_URI,
                    new String[] {
                            Phone.TYPE,
                            Phone.NUMBER
                    },
                    Phone.CONTACT_ID + " = ?",
                    new String[] { contactId }, null);

            if (cursor.getCount() > 0) {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    phone = new HashMap();
                    phone.put("data2", cursor.getInt(cursor
                            .getColumnIndex(Phone.TYPE)));
                    phone.put("data1", cursor.getString(
                            cursor.getColumnIndex(Phone.NUMBER)).replaceAll(
                            "[ \\-]", ""));
                    phones.add(phone);

                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }


        return phones;
    }

    /**
     * 查询电话号码
     */
    public Cursor queryPhoneCursor(String contactId) {

        // Returns the open cursor without reading or closing it; the caller owns it, and
        // exceptions from the provider are not caught here.
        Cursor cursor = null;

        cursor = contentResolver.query(
                Phone.CONTENT_URI,
                new String[] {
                        Phone.TYPE,
                        Phone.NUMBER
                },
                Phone.CONTACT_ID + " = ?",
                new String[] { contactId }, null);

        return cursor;
    }
    
    /***
     * 返回号码来源
     * 
     * @param lookup
     * @return <br>
     *         L、C 或 G
     */
    public String lookupSource(String lookup) {

        // 含 g-contacts -> G，含 c-contacts -> C，否则 L
        String source = "L";

        // A key containing both markers gives G because g-contacts is checked first; a null key
        // throws NullPointerException, which every caller in this class catches inside its try
        // block.
        if(lookup.contains("g-contacts")){
        	source="G";
        }else if(lookup.contains("c-contacts")){
        	source="C";
        }
        

        return source;
    }

}
